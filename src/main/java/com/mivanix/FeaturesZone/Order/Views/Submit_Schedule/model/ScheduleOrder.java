/*
 * Models schedule days and their period times, read from JSON with org.json. The activity turns
 * the raw JSON in the static JsonSchedule into a list of days with toList, and each day parses its
 * values array into PeriodTime items. getJsonSelectedItems builds the object that the activity
 * returns for the chosen day and period. Parse errors are caught, so callers get partly filled
 * objects or shorter lists.
 */
package com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleOrder {
    private static String ParamTitle = "title";
    private static String ParamKey = "key";
    private static String ParamDate = "date";
    private static String ParamTimeStamp = "timestamp";
    private static String ParamValues = "values";
    private static String ParamSelectedValue = "selectedValue";
    /**
     * Static and shared; it is read by the activity when its screen is created.
     */
    public static String JsonSchedule = "";

    /**
     * Action of the broadcast that the day pages send to each other to redraw their lists after a
     * pick.
     */
    public static final String RefreshRecyclerViewAction = "refresh_recyclerview_period_time";

    public String title;
    public String key;
    public String date;
    public long timeStamp;
    public String selectedValue;
    /**
     * The raw array is kept next to the parsed list because the activity passes its string form to
     * each page fragment, which parses it again.
     */
    public JSONArray valuesArray;
    public List<PeriodTime> values;


    /**
     * Parses valuesArray right away; selectedValue is left null here.
     */
    public ScheduleOrder(String title, String key, String date, long timeStamp, JSONArray valuesArray) {
        this.title = title;
        this.key = key;
        this.date = date;
        this.timeStamp = timeStamp;
        this.valuesArray = valuesArray;
        values = PeriodTime.toList(valuesArray);

    }

    /**
     * Used as the result holder and by convertJson. title is not set here and stays null until
     * assigned.
     */
    public ScheduleOrder() {
        key = "";
        date = "";
        timeStamp = 0;
        valuesArray = new JSONArray();
        values = new ArrayList<>();
        selectedValue = "";
    }

    public static class PeriodTime {
        private static String Name_Title = "title";
        private static String Name_Value = "value";
        private static String Name_Enable = "enable";
        public String value;
        public String title;
        public boolean enable;


        PeriodTime(String title, String value, boolean enable) {
            this.title = title;
            this.value = value;
            this.enable = enable;
        }

        PeriodTime() {
        }

        /**
         * Members that are missing or JSON null keep their defaults (null strings, enable false),
         * so an entry without "enable" is shown as disabled. An exception keeps the fields read
         * before it.
         */
        private static PeriodTime convertJson(JSONObject jsonObject) {
            PeriodTime periodTime = new PeriodTime();
            try {
                if (!jsonObject.isNull(Name_Title)) {
                    periodTime.title = jsonObject.getString(Name_Title);
                }
                if (!jsonObject.isNull(Name_Value)) {
                    periodTime.value = jsonObject.getString(Name_Value);
                }
                if (!jsonObject.isNull(Name_Enable)) {
                    periodTime.enable = jsonObject.getBoolean(Name_Enable);
                }
            } catch (Exception ignored) {

            }
            return periodTime;
        }

        /**
         * An element that is not an object is skipped, and order is kept. For example, three
         * elements with a number in the middle give two items.
         */
        public static List<PeriodTime> toList(JSONArray arr) {
            List<PeriodTime> ret = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++) {
                try {
                    ret.add(convertJson(arr.getJSONObject(i)));
                } catch (Exception ignore) {

                }
            }
            return ret;
        }
    }


    /**
     * Only members that are present and not null overwrite the defaults. If an exception happens,
     * the order is returned with whatever fields were set before it.
     */
    public static ScheduleOrder convertJson(JSONObject jsonObject) {
        ScheduleOrder order = new ScheduleOrder();
        try {
            if (!jsonObject.isNull(ParamTitle)) {
                order.title = jsonObject.getString(ParamTitle);
            }
            if (!jsonObject.isNull(ParamKey)) {
                order.key = jsonObject.getString(ParamKey);
            }
            if (!jsonObject.isNull(ParamDate)) {
                order.date = jsonObject.getString(ParamDate);
            }
            if (!jsonObject.isNull(ParamTimeStamp)) {
                order.timeStamp = jsonObject.getLong(ParamTimeStamp);
            }
            if (!jsonObject.isNull(ParamValues)) {
                // Both fields are set only when this member is an array. Otherwise the exception
                // leaves the empty defaults from the constructor.
                order.values = PeriodTime.toList(jsonObject.getJSONArray(ParamValues));
                order.valuesArray = jsonObject.getJSONArray(ParamValues);
            }
            if (!jsonObject.isNull(ParamSelectedValue)) {
                order.selectedValue = jsonObject.getString(ParamSelectedValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }


    /**
     * Every member of the top-level object becomes one entry, in JSONObject's key iteration order.
     * Members that are not objects are skipped. title, date, timestamp and values are required;
     * any exception ends the loop, keeping the entries already added and dropping the rest.
     */
    public static List<ScheduleOrder> toList(String json) {
        List<ScheduleOrder> list = new ArrayList<>();
        try {
            JSONObject allJson = new JSONObject(json);
            Iterator<String> keys = allJson.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                // Null for members that are not objects; the instanceof test below keeps it from
                // being dereferenced.
                JSONObject jsonObject = allJson.optJSONObject(key);
                if (allJson.get(key) instanceof JSONObject) {
                    list.add(
                            new ScheduleOrder(
                                    jsonObject.getString(ParamTitle),
                                    key,
                                    jsonObject.getString(ParamDate),
                                    jsonObject.getLong(ParamTimeStamp),
                                    jsonObject.getJSONArray(ParamValues)

                            )
                    );
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Writes only title, date and selectedValue, the three fields the activity fills when a period
     * is picked; timestamp, key and values are left out.
     */
    public JSONObject getJsonSelectedItems() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ParamTitle, title);
            jsonObject.put(ParamDate, date);
            jsonObject.put(ParamSelectedValue, selectedValue);
        } catch (Exception ignored) {

        }

        return jsonObject;
    }
}
