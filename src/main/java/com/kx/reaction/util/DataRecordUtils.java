/*
 * Keeps float results in the "Record" SharedPreferences file, one JSON string per key. Each string
 * holds Fastest (the lowest result seen), day (the date string of the last save) and dayTime (that
 * day's running figure). Each save method reads its entry through the matching getter, builds or
 * updates the JSON, and writes it back through the shared editor; the four save/get pairs differ
 * only in their key. Getters return "" when nothing is stored, which the save methods treat as a
 * first record. The static block needs MyApplication.context to be set before this class is first
 * touched.
 */
package com.kx.reaction.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kx.reaction.entity.ModelEntity;
import com.kx.reaction.entity.TangPoetryEntity;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.utils.DataUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRecordUtils {

    /**
     * One preferences handle and one editor serve every method; apply() updates memory at once and
     * writes to disk in the background.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;

    static {
        sp = MyApplication.context.getSharedPreferences("Record", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Merges one result into the record for modelEntity, keyed by modelEntity.id +
     * modelEntity.number, the same expression getModel reads, so the two must change together.
     */
    public static void saveModel(ModelEntity modelEntity, float number) {
        String model = getModel(modelEntity);
        JSONObject jsonObject = null;
        // First record: all three fields come straight from number, and dayTime is stored
        // unrounded here.
        if (DataUtils.isEmpty(model)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", number);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(model);
                // Lower is better, so Fastest only moves down; for example, a stored 0.42 stays
                // when number is 0.55.
                if (DataUtils.getDouble(jsonObject, "Fastest") > number) {
                    jsonObject.put("Fastest", number);
                }
                // On the same day, the new result is averaged with the current dayTime, so each
                // new result counts for half and earlier ones fade. For example, dayTime 0.5 and
                // number 0.25 give 0.375, which HALF_DOWN rounds to 0.37 at two places.
                if (DataUtils.getString(jsonObject, "day").equals(DataUtils.timeToData(System.currentTimeMillis()))) {
                    double v = (DataUtils.getDouble(jsonObject, "dayTime") + number) / 2;
                    float dayTime = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                } else {
                    // A new day resets dayTime to this result alone, rounded to two places, and
                    // stores today's date string.
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    float dayTime = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString(modelEntity.id + modelEntity.number, jsonObject.toString());
        editor.apply();
    }

    public static String getModel(ModelEntity modelEntity) {
        return sp.getString(modelEntity.id + modelEntity.number, "");
    }

    /**
     * Same merge as saveModel, keyed by the title alone. A title equal to another key in this
     * file, such as "number" or "color", would share that record.
     */
    public static void saveTang(TangPoetryEntity tangPoetryEntity, float number) {
        String model = getTang(tangPoetryEntity);
        JSONObject jsonObject = null;
        if (DataUtils.isEmpty(model)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", number);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(model);
                if (DataUtils.getDouble(jsonObject, "Fastest") > number) {
                    jsonObject.put("Fastest", number);
                }
                if (DataUtils.getString(jsonObject, "day").equals(DataUtils.timeToData(System.currentTimeMillis()))) {
                    double v = (DataUtils.getDouble(jsonObject, "dayTime") + number) / 2;
                    float dayTime = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                } else {
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    float dayTime = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString(tangPoetryEntity.title, jsonObject.toString());
        editor.apply();
    }

    public static String getTang(TangPoetryEntity tangPoetryEntity) {
        return sp.getString(tangPoetryEntity.title, "");
    }

    /**
     * Same merge as saveModel, for a single record under the fixed key "number".
     */
    public static void saveNumber(float number) {
        String model = getNumber();
        JSONObject jsonObject = null;
        if (DataUtils.isEmpty(model)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", number);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(model);
                if (DataUtils.getDouble(jsonObject, "Fastest") > number) {
                    jsonObject.put("Fastest", number);
                }
                if (DataUtils.getString(jsonObject, "day").equals(DataUtils.timeToData(System.currentTimeMillis()))) {
                    double v = (DataUtils.getDouble(jsonObject, "dayTime") + number) / 2;
                    float dayTime = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                } else {
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    float dayTime = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString("number", jsonObject.toString());
        editor.apply();
    }

    public static String getNumber() {
        return sp.getString("number", "");
    }


    /**
     * Same merge as saveModel, for a single record under the fixed key "color".
     */
    public static void saveColor(float number) {
        String model = getColor();
        JSONObject jsonObject = null;
        if (DataUtils.isEmpty(model)) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Fastest", number);
                jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                jsonObject.put("dayTime", number);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject = new JSONObject(model);
                if (DataUtils.getDouble(jsonObject, "Fastest") > number) {
                    jsonObject.put("Fastest", number);
                }
                if (DataUtils.getString(jsonObject, "day").equals(DataUtils.timeToData(System.currentTimeMillis()))) {
                    double v = (DataUtils.getDouble(jsonObject, "dayTime") + number) / 2;
                    float dayTime = BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                } else {
                    jsonObject.put("day", DataUtils.timeToData(System.currentTimeMillis()));
                    float dayTime = BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    jsonObject.put("dayTime", dayTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        editor.putString("color", jsonObject.toString());
        editor.apply();
    }

    public static String getColor() {
        return sp.getString("color", "");
    }

}
