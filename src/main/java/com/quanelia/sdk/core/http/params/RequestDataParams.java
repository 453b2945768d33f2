/*
 * Base class for request bodies: a subclass names its service and declares fields, and this class
 * reads them back by reflection. From them it builds both the JSON data and the flat text that
 * PostRequestParams signs. Both outputs come from getFieldAndValue, sort keys the same way and
 * drop null values, so they cover the same fields when the getters return the same values across
 * the two calls.
 */
package com.quanelia.sdk.core.http.params;

import android.text.TextUtils;

import com.quanelia.sdk.utils.WL;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestDataParams {
    private static final String TAG = RequestDataParams.class.getSimpleName();

    public abstract String getServiceSrting();

    /**
     * Keys are sorted by String.compareTo, which for ASCII names is code order with capitals
     * before lowercase, for example cp_data, desc, device, gain, game_id. Entries go into the JSON
     * in that sorted order.
     */
    public final JSONObject toJsonObject() {
        HashMap<String, Object> fields = getFieldAndValue();

        // 按字段名字的ASCII码从小到大排序
        List<Map.Entry<String, Object>> entrys = new ArrayList<>(fields.entrySet());
        Collections.sort(entrys, new StringASCIIComparator());

        JSONObject json = new JSONObject();

        try {
            for (Map.Entry<String, Object> entry : entrys) {
                if (entry != null && entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            WL.e(TAG, "toJsonString ---> JSONException");
        }

        WL.d(TAG, "toJsonString : " + json.toString());

        return json;
    }

    /**
     * Pairs are joined with no separator, so fields a=1 and b=x give a=1b=x; PostRequestParams
     * signs this text, so changing its format changes every signature.
     */
    @Override
    public String toString() {
        HashMap<String, Object> fields = getFieldAndValue();

        // 按字段名字的ASCII码从小到大排序
        List<Map.Entry<String, Object>> entrys = new ArrayList<>(fields.entrySet());
        Collections.sort(entrys, new StringASCIIComparator());

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, Object> entry : entrys) {
            if (entry != null && entry.getValue() != null) {
                builder.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        WL.d(TAG, "toString : " + builder.toString());

        return builder.toString();
    }

    /**
     * Declared field names are unique within a class, so each key appears once; fields whose
     * getter lookup fails map to null.
     */
    public final HashMap<String, Object> getFieldAndValue() {
        HashMap<String, Object> fieldMaps = new HashMap<>();

        String[] fieldNames = getClassFields();

        for (String field : fieldNames) {
            fieldMaps.put(field, getValueByFieldName(field));
        }

        return fieldMaps;
    }

    /**
     * getDeclaredFields sees only the runtime class's own fields, static ones included, not those
     * of its superclasses.
     */
    private String[] getClassFields() {
        Field[] fields = this.getClass().getDeclaredFields();

        String[] fieldNames = new String[fields.length];

        for (int i = 0; i < fields.length; i++) {
            fieldNames[i] = fields[i].getName();
        }

        return fieldNames;
    }

    // 通过字段对应的 getter 方法取值
    private Object getValueByFieldName(String fieldName) {
        try {
            if (!TextUtils.isEmpty(fieldName)) {
                // Builds the getter name from the field name; for example, goods_name gives
                // getGoods_name.
                String firstWord = fieldName.substring(0, 1).toUpperCase();
                String getter = "get" + firstWord + fieldName.substring(1);

                // getMethod finds only public methods; fields such as SERVICE or CREATOR have no
                // matching getter, so they log NoSuchMethodException and yield null, which keeps
                // them out of the payload.
                Method method = this.getClass().getMethod(getter);

                return method.invoke(this);
            }
        } catch (NoSuchMethodException e) {
            WL.e(TAG, "getValueByFieldName ---> NoSuchMethodException " + e.getMessage());
        } catch (IllegalAccessException e) {
            WL.e(TAG, "getValueByFieldName ---> IllegalAccessException");
        } catch (InvocationTargetException e) {
            WL.e(TAG, "getValueByFieldName ---> InvocationTargetException");
        }

        return null;
    }

    /**
     * Compares entries by key only; keys come from field names here, so none is null.
     */
    private static class StringASCIIComparator implements Comparator<Map.Entry<String, Object>>, Serializable {
        private static final long serialVersionUID = 1525697019388357094L;

        @Override
        public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
            return o1.getKey().compareTo(o2.getKey());
        }
    }
}
