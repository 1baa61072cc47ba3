package com.yc.basis.utils.channel;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel that Walle writes into the APK Signing Block: the pair with id 0x71777777
 * holds JSON such as {"channel":"huawei"}.
 */
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    /**
     * The app's channel, or null where its APK holds none.
     */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readValue(apk, CHANNEL_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    private static String readValue(RandomAccessFile apk, int id) throws IOException {
        // The End of Central Directory record (22 bytes and a comment of up to 64 KB) names
        // where the central directory starts; the signing block ends right before it.
        long length = apk.length();
        int tail = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer end = read(apk, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0 && eocd < 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                eocd = i;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDir = end.getInt(eocd + 16) & 0xFFFFFFFFL;
        if (centralDir < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (!MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        // The block: its size (8 bytes), id-value pairs each led by its length (8 bytes), the size
        // again and the magic; the size counts all but the first 8 bytes.
        long size = footer.getLong(0);
        ByteBuffer pairs = read(apk, centralDir - size, (int) (size - 24));
        while (pairs.remaining() >= 12) {
            int pairLength = (int) pairs.getLong();
            int pairId = pairs.getInt();
            byte[] value = new byte[pairLength - 4];
            pairs.get(value);
            if (pairId == id) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
