package com.mivanix.Helper;

import android.content.Context;

import com.mivanix.aftab8.R;

import java.text.DecimalFormat;

public class HelperClass {
    /**
     * The amount with digit grouping and the shop's currency, e.g. "1,250.5 $".
     */
    public static String getFormatedAmount(double amount, Context context) {
        return new DecimalFormat("#,##0.##").format(amount) + " " + context.getString(R.string.currency);
    }
}
