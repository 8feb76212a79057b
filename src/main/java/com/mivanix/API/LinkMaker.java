/*
 * Builds the shop server's endpoint addresses from the stored base address, packs an order into
 * request fields, and turns response bodies into order objects. Every address method re-reads the
 * setting through shop, so a changed base address takes effect on the next call. The parse methods
 * catch any failure and return an empty list, so a malformed answer looks the same to callers as
 * an empty one. The schedule parser also writes the schedule JSON into a static field that the
 * schedule screen reads later.
 */
package com.mivanix.API;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop server's addresses, request fields and answers. The address is the setting "SHOP_URL".
 */
public class LinkMaker {
    private static final Gson gson = new Gson();

    private static String shop(Context context) {
        // Falls back to a local default address when the setting has never been written.
        return new Pref(context).GetValue("SHOP_URL", "http://127.0.0.1:8080");
    }

    public static String getShippingMethodsURL(Context context) {
        return shop(context) + "/shipping_methods";
    }

    public static String getPaymentMethodsURL(Context context) {
        return shop(context) + "/payment_methods";
    }

    public static String getSubmitOrderURL(Context context) {
        return shop(context) + "/submit_order";
    }

    public static String getWalletURL(Context context) {
        return shop(context) + "/wallet";
    }

    public static String getOrderDetailURL(Context context, String token) {
        // The token is percent-encoded so characters such as '&' or spaces cannot break the query
        // string.
        return shop(context) + "/order?token=" + Uri.encode(token);
    }

    /**
     * The order as JSON in the field "order".
     */
    public static ArrayList<NameValuePair> getShippingMethodsParms(Context context, ObjOrder order) throws JSONException {
        ArrayList<NameValuePair> list = new ArrayList<>();
        // Gson writes the order's public field names, which are the JSON names the server reads;
        // BasketManager also sends this same field to the submit-order endpoint.
        list.add(new BasicNameValuePair("order", gson.toJson(order)));
        return list;
    }

    public static List<ObjOrderShippingMethod> getShippingMethodsParse(String response) {
        try {
            // Shipping methods arrive inside an object under shipping_methods, while payment
            // methods arrive as a bare top-level array; the inner array is turned back into text
            // so Gson can map it.
            String methods = new JSONObject(response).getJSONArray("shipping_methods").toString();
            // Arrays.asList is fixed-size, so the result is copied into an ArrayList that callers
            // can add to or remove from.
            return new ArrayList<>(Arrays.asList(gson.fromJson(methods, ObjOrderShippingMethod[].class)));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<ObjOrderPaymentMethod> getPaymentMethodsParse(String response) {
        try {
            return new ArrayList<>(Arrays.asList(gson.fromJson(response, ObjOrderPaymentMethod[].class)));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Keeps the answer's schedule for the schedule screen, which reads it from ScheduleOrder.JsonSchedule.
     */
    public static List<ScheduleOrder> getScheduleOrderParse(String response) {
        JSONObject schedule = null;
        try {
            schedule = new JSONObject(response).optJSONObject("schedule");
        } catch (JSONException ignored) {
        }
        // A body that is not JSON, or has no schedule object, stores an empty string. The list is
        // then built from that same stored value, so the screen and the caller see identical data.
        ScheduleOrder.JsonSchedule = schedule == null ? "" : schedule.toString();
        return ScheduleOrder.toList(ScheduleOrder.JsonSchedule);
    }
}
