/*
 * A dialog that reads a coupon code and refuses a blank one by showing an error and staying open.
 * Any other code is written onto the stored basket order before onDone is notified and the dialog
 * closes.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderCoupon;
import com.mivanix.aftab8.R;

/**
 * Asks for a coupon code and puts it on the basket's order.
 */
public class Dialog_DiscountCopon extends Dialog {
    public OnDone onDone;

    public interface OnDone {
        void onDone(ObjOrderCoupon coupon);
    }

    public Dialog_DiscountCopon(Context context) {
        super(context);
        setContentView(R.layout.dialog_discount_copon);
        EditText code = findViewById(R.id.dialog_copon_code);
        TextView error = findViewById(R.id.dialog_copon_error);
        findViewById(R.id.dialog_copon_btn).setOnClickListener(v -> {
            ObjOrderCoupon coupon = new ObjOrderCoupon();
            // Trimming makes a code of only spaces count as empty.
            coupon.code = code.getText().toString().trim();
            if (coupon.code.isEmpty()) {
                error.setText(R.string.empty_coupon);
                error.setVisibility(View.VISIBLE);
                return;
            }
            // The order is read, changed and written back, because getOrder returns a fresh copy
            // and changing only that copy would not persist.
            BasketManager bm = new BasketManager(context);
            ObjOrder order = bm.getOrder();
            order.coupon = coupon;
            bm.updateOrder(order);
            // The order is already saved when onDone runs, so the listener can read the coupon
            // back from settings.
            if (onDone != null) onDone.onDone(coupon);
            dismiss();
        });
    }
}
