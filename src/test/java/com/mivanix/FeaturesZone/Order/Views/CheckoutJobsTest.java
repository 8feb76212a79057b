/*
 * Drives the checkout screen and the schedule screen through Robolectric against a local shop
 * server loaded from stubs/basket.json, one test per job. Each test checks what the user sees,
 * what the basket holds in settings and what the server received. Helpers click or tap and then
 * call StartApp.settle, so later assertions see finished requests. Server state is changed before
 * a screen opens, because screens load their data at setup. ScheduleOrder.JsonSchedule is static,
 * so picked slots are compared with the schedule the app last parsed rather than with fixed
 * strings.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_PayMethod;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb.adapterSchedule;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.view.Act_Submit_Schedule;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.aftab8.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import shopserver.ShopServer;
import shopserver.StartApp;

/**
 * Each job of the two screens, run through the app against the shop server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    private ShopServer server;

    @Before
    public void startShop() throws Exception {
        // Each test gets a fresh server. The fixed clock makes the set of past periods the same on
        // any day the suite runs.
        server = StartApp.startShop("stubs/basket.json");
        // Today's first period (09-12) is past at 13:00.
        server.clock = Clock.fixed(LocalDate.now().atTime(13, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @After
    public void stopShop() {
        // Stopping after every test frees the server for the next test.
        server.stop();
    }

    private static Act_SubmitOrderStep2 open() throws Exception {
        // setup runs create, start and resume; settle then lets the requests started on open
        // complete.
        Act_SubmitOrderStep2 activity = Robolectric.buildActivity(Act_SubmitOrderStep2.class).setup().get();
        StartApp.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static boolean loadingShown(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // SuperActivity appends its indicator as the last child of the content frame, so only that
        // child is checked.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof ProgressBar && last.getVisibility() == View.VISIBLE;
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        StartApp.settle();
    }

    /** A finger's tap on a row of a list. */
    private static void tap(Activity activity, int listId, int position) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // A down and an up with the same timestamp, 2 px inside the row, form a single tap that
        // reaches any item touch listener on the list as a finger would; performClick on the row
        // would bypass such listeners.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.getX() + 2, row.getY() + 2, 0));
        StartApp.settle();
    }

    private static ObjOrder order() {
        // Decodes a fresh copy on every call, so it shows what is stored at that moment.
        return new BasketManager(RuntimeEnvironment.getApplication()).getOrder();
    }

    /** Taps submit and waits out the button's result display. */
    private static void submit(Activity activity) throws Exception {
        click(activity, R.id.frg_pay_btn);
        // Two seconds outlasts the button's 800 ms result display, so its result listener has run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void addCoupon(Activity activity, String code) throws Exception {
        // Opens the coupon dialog, types the code and confirms. The dialog is left as it is, so a
        // refused code keeps it open for checks.
        click(activity, R.id.frg_pay_txt_copon);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copon_code)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copon_btn).performClick();
        StartApp.settle();
    }

    private void noSchedule() throws Exception {
        // Setting days_ahead to 0 lets job10 submit without picking a slot.
        server.shop.put("days_ahead", 0);
    }

    private static Act_Submit_Schedule openSchedule(Act_SubmitOrderStep2 checkout) throws Exception {
        click(checkout, R.id.btn_schedule);
        // The checkout started the schedule screen through an intent, which is replayed into a
        // real activity so its result can be read back.
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        Act_Submit_Schedule schedule = Robolectric.buildActivity(Act_Submit_Schedule.class, intent).setup().get();
        StartApp.settle();
        return schedule;
    }

    /** The row of a period on a day's page. */
    private static View period(Act_Submit_Schedule schedule, int page, int row) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, and each page's root view is the period list.
        RecyclerView list = (RecyclerView) schedule.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static void pick(Act_Submit_Schedule schedule, int page, int row) throws Exception {
        // Picking a period means clicking the row's radio button.
        period(schedule, page, row).findViewById(R.id.radio).performClick();
        StartApp.settle();
    }

    @Test
    public void job1_openLoadsShippingPricesAndTheSinglePaymentMethod() throws Exception {
        // Keeps only the first payment gateway, so the screen has a single method to choose
        // without a tap.
        server.shop.put("payment_gateways", new JSONArray().put(server.shop.getJSONArray("payment_gateways").get(0)));
        Pref pref = new Pref(RuntimeEnvironment.getApplication());
        pref.SetValue("COLOR_GENERAL_ACTIONBAR_BG", "336699");
        pref.SetValue("COLOR_GENERAL_STATUSBAR_BG", "112233");
        // A coupon saved before opening must be cleared when the screen opens.
        ObjOrder stale = order();
        stale.coupon.code = "SAVE10";
        new BasketManager(RuntimeEnvironment.getApplication()).updateOrder(stale);
        Act_SubmitOrderStep2 activity = open();

        assertEquals("", order().coupon.code);
        assertEquals(View.GONE, visibility(activity, R.id.frg_pay_rl_dis_copon));
        assertEquals("courier", order().shipping_method.id);
        // The figures add up: goods 75 + shipping 5 + tax 6.75 = total 86.75, and paying 20 from
        // the wallet leaves 66.75 in the footer.
        assertEquals("75 $", text(activity, R.id.frg_pay_txt_kole_kala));
        assertEquals("5 $", text(activity, R.id.frg_pay_txt_shipping));
        assertEquals("6.75 $", text(activity, R.id.frg_pay_txt_tax));
        assertEquals("86.75 $", text(activity, R.id.frg_pay_txt_total));
        assertEquals("20 $", text(activity, R.id.frg_pay_wallet));
        assertEquals("66.75 $", text(activity, R.id.frg_pay_txt_foter_sum_price));
        // With one method available, bacs is stored without a tap, and its description is shown.
        assertEquals("bacs", order().payment_method.id);
        assertEquals(server.shop.getJSONArray("payment_gateways").getJSONObject(0).getString("description"), text(activity, R.id.frg_pay_txt_despeyment));
        // Both colours come from the hex settings written above, with '#' put in front.
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) activity.findViewById(R.id.bar).getBackground()).getColor());
        assertEquals(Color.parseColor("#112233"), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void job2_choosingAShippingMethodStoresItRepricesAndReloadsPayments() throws Exception {
        Act_SubmitOrderStep2 activity = open();
        RecyclerView payments = activity.findViewById(R.id.frg_pay_lst_peyment);
        RecyclerView.Adapter<?> before = payments.getAdapter();
        // Row 1 of the shipping list is express; choosing it stores express, reprices shipping to
        // 12 and reloads payments.
        tap(activity, R.id.frg_pay_lst_shline, 1);
        assertEquals("express", order().shipping_method.id);
        assertEquals("12 $", text(activity, R.id.frg_pay_txt_shipping));
        // A new adapter instance, now with two methods, shows the payment list was reloaded rather
        // than just redrawn.
        assertTrue(payments.getAdapter() != before && payments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void job3_choosingAPaymentMethodShowsStoresAndMarksIt() throws Exception {
        Act_SubmitOrderStep2 activity = open();
        tap(activity, R.id.frg_pay_lst_peyment, 1);
        JSONObject card = server.shop.getJSONArray("payment_gateways").getJSONObject(1);
        assertEquals(card.getString("description"), text(activity, R.id.frg_pay_txt_despeyment));
        assertEquals("card", order().payment_method.id);
        RecyclerView payments = activity.findViewById(R.id.frg_pay_lst_peyment);
        // The adapter's selected id and the row's selected_row background both mark the tapped
        // method.
        assertEquals("card", ((Adp_PayMethod) payments.getAdapter()).selected);
        int marked = activity.getResources().getColor(R.color.selected_row);
        assertEquals(marked, ((ColorDrawable) payments.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());
    }

    @Test
    public void job4_aCouponIsShownAndDiscountedAndAnEmptyCodeIsRefused() throws Exception {
        Act_SubmitOrderStep2 activity = open();
        // Two spaces trim to an empty code, so the dialog stays open with its error shown and
        // nothing is stored.
        addCoupon(activity, "  ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copon_error).getVisibility());
        assertEquals("", order().coupon.code);

        ShadowDialog.getLatestDialog().dismiss();
        addCoupon(activity, "SAVE10");
        assertEquals("SAVE10", text(activity, R.id.frg_pay_txt_copon_1));
        assertEquals("SAVE10", order().coupon.code);
        // The coupon shows 7.5 off the 75 of goods, and the total is recomputed from 86.75 to
        // 78.58.
        assertEquals("7.5 $", text(activity, R.id.frg_pay_txt_dis_copon));
        assertEquals("27.5 $", text(activity, R.id.frg_pay_txt_sod));
        assertEquals("78.58 $", text(activity, R.id.frg_pay_txt_total));

        // With the server's coupons removed, applying MINUS5 fails, so the price-error toast
        // appears and the loading indicator is hidden again.
        server.shop.remove("coupons");
        addCoupon(activity, "MINUS5");
        assertEquals(activity.getString(R.string.error_on_price), ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown(activity));
    }

    @Test
    public void job5_removingTheCouponByItsCodeOrItsRemoveText() throws Exception {
        Act_SubmitOrderStep2 activity = open();
        // Both the code text and its remove text must clear the coupon; each pass adds MINUS5
        // first, so there is one to remove.
        for (int remover : new int[]{R.id.frg_pay_txt_copon_1, R.id.frg_pay_txt_copon_1_remove}) {
            addCoupon(activity, "MINUS5");
            assertEquals("5 $", text(activity, R.id.frg_pay_txt_dis_copon));
            click(activity, remover);
            assertEquals(View.GONE, visibility(activity, R.id.frg_pay_txt_copon_1));
            assertEquals(View.GONE, visibility(activity, R.id.frg_pay_txt_copon_1_remove));
            assertEquals("", order().coupon.code);
            assertEquals(View.GONE, visibility(activity, R.id.frg_pay_rl_dis_copon));
        }
    }

    @Test
    public void job6_theWalletButtonOpensTheWalletPage() throws Exception {
        Act_SubmitOrderStep2 activity = open();
        click(activity, R.id.frg_pay_btn_chargwallet);
        // The wallet page opens as a view intent on the server's /wallet address.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "/wallet", opened.getDataString());
    }

    @Test
    public void job7and14_aConfirmedSlotComesBackAsTitleAndValue() throws Exception {
        Act_SubmitOrderStep2 checkout = open();
        // The slot row shows for the stock basket, which needs shipping.
        assertEquals(View.VISIBLE, visibility(checkout, R.id.ln_schedule));
        Act_Submit_Schedule schedule = openSchedule(checkout);
        // Confirming with no period picked toasts null_schedule_order, keeps the screen open and
        // restores the confirm label.
        click(schedule, R.id.submitSchedule_btn);
        assertEquals(schedule.getString(R.string.null_schedule_order), ShadowToast.getTextOfLatestToast());
        assertFalse(schedule.isFinishing());
        assertEquals(schedule.getString(R.string.confirm), text(schedule, R.id.submitSchedule_btn));

        // Row 0 of today is past at the fixed clock, so row 1 is picked.
        pick(schedule, 0, 1);
        click(schedule, R.id.submitSchedule_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        Intent result = shadowOf(schedule).getResultIntent();
        ScheduleOrder today = ScheduleOrder.toList(ScheduleOrder.JsonSchedule).get(0);
        // The result carries the picked period's value as selectedValue, inside JSON under the
        // data extra.
        assertEquals(today.values.get(1).value, new JSONObject(result.getStringExtra("data")).getString("selectedValue"));
        assertTrue(schedule.isFinishing());

        // Delivers the schedule screen's result to the checkout as the system would after the
        // screen finishes.
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // The checkout shows the day title and the period value joined by " , ".
        assertEquals(today.title + " , " + today.values.get(1).value, text(checkout, R.id.txt_schedule));
    }

    @Test
    public void job8_submitSendsTheOrderWithItsSlotAndOpensItsDetail() throws Exception {
        Act_SubmitOrderStep2 checkout = open();
        // Row 0 of the payment list is bacs, as the sent order confirms below.
        tap(checkout, R.id.frg_pay_lst_peyment, 0);
        Act_Submit_Schedule schedule = openSchedule(checkout);
        pick(schedule, 0, 2);
        click(schedule, R.id.submitSchedule_btn);
        shadowOf(checkout).receiveResult(new Intent(checkout, Act_Submit_Schedule.class), Activity.RESULT_OK, shadowOf(schedule).getResultIntent());

        submit(checkout);
        // The checkout stores the server's token under LastOrderToken, and the server keys the
        // orders it receives by that token.
        String token = new Pref(checkout).GetValue("LastOrderToken", "");
        JSONObject sent = server.orders.get(token);
        // The slot travels as the first meta entry, with key order_time.
        assertEquals("order_time", sent.getJSONArray("meta").getJSONObject(0).getString("key"));
        assertEquals(ScheduleOrder.toList(ScheduleOrder.JsonSchedule).get(0).values.get(2).value, sent.getJSONArray("meta").getJSONObject(0).getString("value"));
        assertEquals("bacs", sent.getJSONObject("payment_method").getString("id"));
        // After a successful submit, the order's detail page opens, the checkout finishes and the
        // basket is emptied.
        assertEquals(server.url() + "/order?token=" + token, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(checkout.isFinishing());
        assertTrue(order().line_items.isEmpty());
    }

    @Test
    public void submitRefusals_paymentNotChosen_slotNotChosen_serverRefusesAnEmptyOrder() throws Exception {
        Act_SubmitOrderStep2 checkout = open();
        // Refusals come in order, payment first and then slot. Neither one sends an order, and the
        // button label is restored afterwards.
        submit(checkout);
        assertEquals(checkout.getString(R.string.select_payment_method), ShadowToast.getTextOfLatestToast());
        tap(checkout, R.id.frg_pay_lst_peyment, 0);
        submit(checkout);
        assertEquals(checkout.getString(R.string.null_schedule_order), ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());
        assertEquals(checkout.getString(R.string.submit_order), text(checkout, R.id.frg_pay_btn));

        // With no gateways, the payment list loads empty and the loading indicator is hidden
        // again.
        server.shop.remove("payment_gateways");
        Act_SubmitOrderStep2 noPayments = open();
        assertFalse(loadingShown(noPayments));
        submit(noPayments);
        assertEquals(noPayments.getString(R.string.select_payment_method), ShadowToast.getTextOfLatestToast());

        // An empty basket gets as far as the server, which refuses it, so the error toast shows,
        // the screen stays open and the label returns.
        new BasketManager(checkout).emptyBasket();
        Act_SubmitOrderStep2 empty = open();
        submit(empty);
        assertEquals(empty.getString(R.string.error_on_submit_order), ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());
        assertFalse(empty.isFinishing());
        assertEquals(empty.getString(R.string.submit_order), text(empty, R.id.frg_pay_btn));
    }

    @Test
    public void job9_aBasketWithoutShippingHidesTheShippingCardAndStillSubmits() throws Exception {
        ObjOrder order = order();
        // Marking every line virtual makes shippingRequired false.
        for (ObjProduct line : order.line_items) line.virtual = true;
        new BasketManager(RuntimeEnvironment.getApplication()).updateOrder(order);
        Act_SubmitOrderStep2 checkout = open();
        // Without shipping, the shipping card and the slot row hide, and the order still submits
        // with no shipping method chosen.
        assertEquals(View.GONE, visibility(checkout, R.id.frg_pay_cv_shipping));
        assertEquals(View.GONE, visibility(checkout, R.id.ln_schedule));
        assertEquals(2, ((RecyclerView) checkout.findViewById(R.id.frg_pay_lst_peyment)).getAdapter().getItemCount());
        tap(checkout, R.id.frg_pay_lst_peyment, 1);
        submit(checkout);
        assertEquals(1, server.orders.size());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void job10_nothingLeftToPayHidesPaymentsAndSendsTheDefaultMethod() throws Exception {
        // A wallet of 1000 covers the whole total and leaves 0 to pay.
        server.shop.put("wallet_balance", 1000);
        noSchedule();
        Act_SubmitOrderStep2 checkout = open();
        assertEquals(View.GONE, visibility(checkout, R.id.frg_pay_cv_pay));
        assertEquals("0 $", text(checkout, R.id.frg_pay_txt_kol));
        submit(checkout);
        // With nothing to pay and no method chosen, the order goes out with the cod method.
        assertEquals("cod", server.orders.values().iterator().next().getJSONObject("payment_method").getString("id"));
    }

    @Test
    public void priceRowsHideAtZero() throws Exception {
        // With tax and wallet at 0, one line left and that line virtual, every optional price row
        // has a zero value.
        server.shop.put("tax_rate", 0).put("wallet_balance", 0);
        ObjOrder order = order();
        order.line_items.remove(0);
        order.line_items.get(0).virtual = true;
        new BasketManager(RuntimeEnvironment.getApplication()).updateOrder(order);
        Act_SubmitOrderStep2 checkout = open();
        for (int row : new int[]{R.id.frg_pay_rl_shipping, R.id.frg_pay_rl_tax, R.id.frg_pay_rl_dis_copon, R.id.frg_pay_rl_wallet,
                R.id.frg_pay_rl_price_roye_kala, R.id.frg_pay_rl_sod})
            assertEquals(View.GONE, visibility(checkout, row));
        // With every extra at zero, the total and the amount payable are both 15.
        assertEquals("15 $", text(checkout, R.id.frg_pay_txt_total));
        assertEquals("15 $", text(checkout, R.id.frg_pay_txt_kol));
    }

    @Test
    public void job11and15_backInTheBarClosesEachScreen() throws Exception {
        Act_SubmitOrderStep2 checkout = open();
        Act_Submit_Schedule schedule = openSchedule(checkout);
        // Each screen's back view finishes only its own screen.
        click(schedule, R.id.bar_ll_back);
        assertTrue(schedule.isFinishing());
        click(checkout, R.id.bar_ll_back);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void job12_oneHeaderCellAndPagePerDayMovingTogether() throws Exception {
        Act_Submit_Schedule schedule = openSchedule(open());
        RecyclerView header = schedule.findViewById(R.id.recyclerview);
        ViewPager pager = schedule.findViewById(R.id.pager);
        // The stock schedule has three days, and the header and the pager each have one entry per
        // day.
        assertEquals(3, header.getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
        // A header tap moves the pager, and a page change moves the header's selection, so the two
        // stay in step.
        header.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartApp.settle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        StartApp.settle();
        assertEquals(1, ((adapterSchedule) header.getAdapter()).selectedPos);
    }

    @Test
    public void job13_pickingAPeriodChecksItOnEveryPageAndPastPeriodsCantBePicked() throws Exception {
        Act_Submit_Schedule schedule = openSchedule(open());
        List<ScheduleOrder> days = ScheduleOrder.toList(ScheduleOrder.JsonSchedule);
        // Today's row 0 is past: it shows its state text, and neither a row click nor a radio
        // click fills the info text.
        View past = period(schedule, 0, 0);
        assertEquals(View.VISIBLE, past.findViewById(R.id.textviewState).getVisibility());
        past.performClick();
        past.findViewById(R.id.radio).performClick();
        assertEquals("", text(schedule, R.id.txtInfoSchedule));

        pick(schedule, 0, 1);
        // The info text is the day title, " , ", the date, a line break, then the period title.
        assertEquals(days.get(0).title + " , " + days.get(0).date + "\n" + days.get(0).values.get(1).title, text(schedule, R.id.txtInfoSchedule));
        ((ViewPager) schedule.findViewById(R.id.pager)).setCurrentItem(1);
        StartApp.settle();
        // Picking on day 1 unchecks the pick on day 0, so only one period is checked across all
        // pages.
        pick(schedule, 1, 0);
        assertTrue(((RadioButton) period(schedule, 1, 0).findViewById(R.id.radio)).isChecked());
        assertFalse(((RadioButton) period(schedule, 0, 1).findViewById(R.id.radio)).isChecked());
        assertEquals(days.get(1).title + " , " + days.get(1).date + "\n" + days.get(1).values.get(0).title, text(schedule, R.id.txtInfoSchedule));

        RecyclerView list = (RecyclerView) period(schedule, 0, 0).getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding one holder to the past row and then to an open row must reset its background to
        // white.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        assertEquals(Color.WHITE, ((ColorDrawable) recycled.itemView.getBackground()).getColor());

        // A screen built without the checkout's intent and recreated, as after rotation, still
        // picks from the schedule held in ScheduleOrder.JsonSchedule.
        ActivityController<Act_Submit_Schedule> rotated = Robolectric.buildActivity(Act_Submit_Schedule.class).setup();
        rotated.recreate();
        StartApp.settle();
        pick(rotated.get(), 0, 2);
        assertEquals(days.get(0).title + " , " + days.get(0).date + "\n" + days.get(0).values.get(2).title, text(rotated.get(), R.id.txtInfoSchedule));
    }

    @Test
    public void scheduleParsingSkipsMembersAndPeriodsThatAreNotObjects() {
        String day = "{\"title\":\"Mon\",\"date\":\"12/3\",\"timestamp\":1,\"values\":[{\"title\":\"Morning\",\"value\":\"m\",\"enable\":true},5]}";
        // The member 7 and the period 5 are not objects, so they are skipped, leaving two days
        // with one period each.
        List<ScheduleOrder> days = ScheduleOrder.toList("{\"a\":" + day + ",\"b\":7,\"c\":" + day + "}");
        assertEquals(2, days.size());
        assertEquals(1, days.get(1).values.size());
        assertTrue(days.get(0).values.get(0).enable);
        // A day whose period list is empty yields no entry.
        assertTrue(ScheduleOrder.toList("{\"a\":{\"title\":\"Mon\",\"values\":[]}}").isEmpty());
        // convertJson accepts missing fields: title stays null and selectedValue defaults to an
        // empty string.
        ScheduleOrder lenient = ScheduleOrder.convertJson(new JSONObject());
        assertEquals(null, lenient.title);
        assertEquals("", lenient.selectedValue);
    }
}
