/*
 * Keeps the basket order as Gson JSON in the settings under the key Order and decodes it again on
 * every read. Each getOrder therefore returns a new object, and changes persist only through
 * updateOrder. The shipping check and the discount sum read the stored order each time.
 * submitOrder posts the stored order and reports either the token from the answer or a failure,
 * both on the main thread.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The basket's order, kept in the settings under "Order".
 */
public class BasketManager {
    private final Context context;
    private final Pref pref;

    public interface CallBack {
        void onDone(String token);

        void onError();
    }

    public BasketManager(Context context) {
        this.context = context;
        pref = new Pref(context);
    }

    public ObjOrder getOrder() {
        // An absent setting decodes from an empty JSON object, which gives an ObjOrder with its
        // field defaults and empty lists.
        return new Gson().fromJson(pref.GetValue("Order", "{}"), ObjOrder.class);
    }

    public void updateOrder(ObjOrder order) {
        pref.SetValue("Order", new Gson().toJson(order));
    }

    public void emptyBasket() {
        updateOrder(new ObjOrder());
    }

    public boolean shippingRequired() {
        for (ObjProduct line : getOrder().line_items) {
            // One non-virtual line is enough; an empty basket needs no shipping.
            if (!line.virtual) return true;
        }
        return false;
    }

    /**
     * What the sale prices save on the regular prices, over the whole basket.
     */
    public double getSumProductsDiscountPrice() {
        double sum = 0;
        for (ObjProduct line : getOrder().line_items) {
            // Only a positive sale price below the regular price counts; e.g. regular 30, sale 25,
            // quantity 2 adds (30 − 25) × 2 = 10.
            if (line.sale_price > 0 && line.sale_price < line.regular_price)
                sum += (line.regular_price - line.sale_price) * line.quantity;
        }
        return sum;
    }

    /**
     * Sends the order; the server answers the new order's token.
     */
    public void submitOrder(CallBack callBack) {
        FetchData fetch = new FetchData(context);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String response) {
                try {
                    // A 2xx answer that is not JSON, or has no token, is reported as an error too.
                    callBack.onDone(new JSONObject(response).getString("token"));
                } catch (JSONException e) {
                    callBack.onError();
                }
            }

            @Override
            public void onError(Exception error) {
                callBack.onError();
            }
        });
        try {
            // The order goes in the field named order, packed the same way as for shipping-method
            // requests.
            fetch.excute(LinkMaker.getSubmitOrderURL(context), LinkMaker.getShippingMethodsParms(context, getOrder()));
        } catch (JSONException e) {
            callBack.onError();
        }
    }
}
