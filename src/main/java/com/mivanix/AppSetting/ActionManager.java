package com.mivanix.AppSetting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivanix.API.LinkMaker;

/**
 * Opens the shop's pages that live outside the app.
 */
public class ActionManager {
    private final Context context;

    public ActionManager(Context context) {
        this.context = context;
    }

    public void goWallet() {
        open(LinkMaker.getWalletURL(context));
    }

    public void goOrderDetailWithToken(String token) {
        open(LinkMaker.getOrderDetailURL(context, token));
    }

    private void open(String url) {
        // The context may be a configuration context rather than an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
