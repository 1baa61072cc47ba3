#!/usr/bin/env bash
# 1) unzip every AAR copied by dependency:copy-dependencies into its own folder
# 2) aapt: R.java for the app package, every AAR package and com.yc.basis,
#    plus the resource APK that Robolectric loads in BINARY resources mode.
# usage: android-prep.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; fw=$3
gen=$build/generated-sources/r
out=$build/android

for scope in main test; do
  dest=$build/aar-$scope
  rm -rf "$dest"; mkdir -p "$dest"
  for f in "$build"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$dest/$n"
  done
done

# aapt 1 rejects the aapt2-style <id name="x"/> that newer AARs carry in
# res/values*/values.xml ("Found tag id where item is expected").
for d in "$build"/aar-main/*/res; do
  [ -d "$d" ] || continue
  find "$d" -path '*/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
done

rm -rf "$gen" && mkdir -p "$gen" "$out"
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$build"/aar-main/*/; do
  d=${d%/}
  m="$d/AndroidManifest.xml"
  [ -f "$m" ] || continue
  p=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
done
pkgs+=(com.yc.basis)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.kx.reaction' | sort -u | paste -sd: -)

cmd=(aapt package -f -m --auto-add-overlay
  -M "$base/src/main/AndroidManifest.xml"
  -I "$fw"
  "${res_args[@]}"
  -A "$base/src/main/assets"
  -J "$gen"
  --extra-packages "$extra"
  -F "$out/resources.ap_")
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"; echo >> "$out/aapt-command.txt"
"${cmd[@]}"
