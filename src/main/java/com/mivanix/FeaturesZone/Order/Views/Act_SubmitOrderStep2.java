/*
 * Second checkout screen: it loads shipping methods, prices and payment methods for the basket's
 * order from the server, and lets the user pick a shipping method, a payment method, a coupon and,
 * when offered, a delivery time slot before submitting. The order lives in BasketManager;
 * shipping, payment and coupon-removal choices are written back with getOrder/updateOrder before
 * the next request, since every request builds its parameters from that stored order. Requests
 * chain: onCreate fetches shipping methods, choosing one re-requests prices and then payment
 * methods, and any coupon change re-requests prices. Submit checks the choices, attaches the time
 * slot as order meta, and on success opens the order detail by token and empties the basket.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_PayMethod;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_ShipingLine;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderCoupon;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.view.Act_Submit_Schedule;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.HelperClass;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_SubmitOrderStep2 extends SuperActivity {
    private MyDirection dir;
    private Context context;
    private TextView coupon_1, coupon_1_remove, coupon_title, txt_stockwallet;
    private Button btn_chargwallet;
    private RelativeLayout rl_price_kol_kala, rl_price_roye_kala, rl_price_copon, rl_price_sod, rl_price_tax, rl_price_shipping, rl_price_wallet, rl_price_kol, rl_price_total;
    private TextView price_kol_kala, price_roye_kala, price_copon, price_sod, price_tax, price_shipping, price_wallet, price_kol, price_total, price_kol_foter;
    private TextView txtPaymentMethodsDesc;
    private NestedScrollView scroll;
    private ShimmerRecyclerView rvPaymentMethods;
    private Adp_PayMethod adp_payment;
    private ShimmerRecyclerView rvShippingMethods;
    private Adp_ShipingLine adp_shipping;
    private SubmitButton btn_submit;
    private List<ObjOrderPaymentMethod> lstPaymentMethods;
    private List<ObjOrderShippingMethod> lstShippingMethods;
    private BasketManager bm;
    private CardView cv_wallet, cvPaymentMethods, cvShippingMethods;
    private LinearLayout ll_back,lnSchedule;
    private Pref pref;

    /**
     * Request code for the time-slot screen; onActivityResult only accepts a result that carries
     * this code.
     */
    private final int RequestScheduleOrder=100;
    private Button btnSchedule;
    private TextView txtSchedule;
    /**
     * Filled from the shipping response; when it is non-empty the schedule row is shown and
     * submitOrder refuses to go on until a slot is chosen.
     */
    private List<ScheduleOrder> lstScheduleOrder;
    /**
     * Set by the submit callback and read by the result-end listener, which opens the order detail
     * with it.
     */
    private String resultOrderToken = "";
    private int selectedPaymentMethod=-1;
    /**
     * Stays null until the time-slot screen returns a slot; submitOrder checks it only when
     * lstScheduleOrder is non-empty.
     */
    private ScheduleOrder scheduleOrder=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        // The context returned by MyDirection.Init() is the one used from here on for fonts,
        // preferences and toast strings.
        context = dir.Init();
        pref = new Pref(context);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colors are stored as hex without the leading '#', so it is added before parsing; the
            // second argument is the fallback when the key is unset.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status-bar icons, which stay readable
                // on a light background color.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }


        setContentView(R.layout.act_submit_order_step2);
        FindViewSetSettings();
        Listiner();
        bm = new BasketManager(this);
        // The order's coupon is replaced with an empty one, so the first price request below is
        // made without a coupon.
        ObjOrder o = bm.getOrder();
        o.coupon = new ObjOrderCoupon();
        bm.updateOrder(o);
        // Starts the request chain; prices and payment methods are loaded from the shipping
        // callbacks, not from here.
        updateShippingMethods();
        btn_submit.doResult(false);

    }

    private void FindViewSetSettings() {
        Typeface tf = Pref.GetFontApp(context);
        Typeface fa = Pref.GetFontAwesome(context);
        pref = new Pref(this);
        lnSchedule = findViewById(R.id.ln_schedule);
        // Hidden until the shipping response lists time slots; fillShippingMethods shows it.
        lnSchedule.setVisibility(View.GONE);
        btnSchedule = findViewById(R.id.btn_schedule);
        txtSchedule = findViewById(R.id.txt_schedule);
        btnSchedule.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")));
        btnSchedule.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_SUBMITORDER_TEXT", "ffffff")));
        txtSchedule.setTypeface(tf,Typeface.BOLD);
        btnSchedule.setTypeface(tf);
        TextView bar_back_ic = findViewById(R.id.bar_back_ic);
        TextView bar_back_txt = findViewById(R.id.bar_back_txt);
        TextView bar_title_ic = findViewById(R.id.bar_title_ic);
        TextView bar_title_txt = findViewById(R.id.bar_title_txt);

        ll_back = findViewById(R.id.bar_ll_back);
        bar_back_txt.setTypeface(tf);
        bar_back_ic.setTypeface(fa);
        bar_title_txt.setTypeface(tf);
        bar_title_ic.setTypeface(fa);
        price_kol_kala = findViewById(R.id.frg_pay_txt_kole_kala);
        rl_price_kol_kala = findViewById(R.id.frg_pay_rl_kole_kala);
        TextView frg_pay_txt_kole_kala_title = findViewById(R.id.frg_pay_txt_kole_kala_title);
        price_kol_kala.setTypeface(tf);
        frg_pay_txt_kole_kala_title.setTypeface(tf);
        price_roye_kala = findViewById(R.id.frg_pay_txt_price_roye_kala);
        rl_price_roye_kala = findViewById(R.id.frg_pay_rl_price_roye_kala);
        TextView frg_pay_txt_price_roye_kala_title = findViewById(R.id.frg_pay_txt_price_roye_kala_title);
        price_roye_kala.setTypeface(tf);
        frg_pay_txt_price_roye_kala_title.setTypeface(tf);
        price_copon = findViewById(R.id.frg_pay_txt_dis_copon);
        rl_price_copon = findViewById(R.id.frg_pay_rl_dis_copon);
        TextView frg_pay_txt_dis_copon_title = findViewById(R.id.frg_pay_txt_dis_copon_title);
        price_copon.setTypeface(tf);
        frg_pay_txt_dis_copon_title.setTypeface(tf);
        price_sod = findViewById(R.id.frg_pay_txt_sod);
        rl_price_sod = findViewById(R.id.frg_pay_rl_sod);
        TextView frg_pay_txt_sod_title = findViewById(R.id.frg_pay_txt_sod_title);
        price_sod.setTypeface(tf, Typeface.BOLD);
        frg_pay_txt_sod_title.setTypeface(tf, Typeface.BOLD);
        price_shipping = findViewById(R.id.frg_pay_txt_shipping);
        rl_price_shipping = findViewById(R.id.frg_pay_rl_shipping);
        TextView frg_pay_txt_shipping_title = findViewById(R.id.frg_pay_txt_shipping_title);
        price_shipping.setTypeface(tf);
        frg_pay_txt_shipping_title.setTypeface(tf);
        price_tax = findViewById(R.id.frg_pay_txt_tax);
        rl_price_tax = findViewById(R.id.frg_pay_rl_tax);
        TextView frg_pay_txt_tax_title = findViewById(R.id.frg_pay_txt_tax_title);
        price_tax.setTypeface(tf);
        frg_pay_txt_tax_title.setTypeface(tf);
        price_total = findViewById(R.id.frg_pay_txt_total);
        rl_price_total = findViewById(R.id.frg_pay_rl_total);
        TextView frg_pay_txt_total_title = findViewById(R.id.frg_pay_txt_total_title);
        price_total.setTypeface(tf, Typeface.BOLD);
        frg_pay_txt_total_title.setTypeface(tf, Typeface.BOLD);
        price_wallet = findViewById(R.id.frg_pay_wallet);
        rl_price_wallet = findViewById(R.id.frg_pay_rl_wallet);
        TextView frg_pay_txt_wallet_title = findViewById(R.id.frg_pay_txt_wallet_title);
        price_wallet.setTypeface(tf);
        frg_pay_txt_wallet_title.setTypeface(tf);
        price_kol = findViewById(R.id.frg_pay_txt_kol);
        rl_price_kol = findViewById(R.id.frg_pay_rl_kol);
        TextView frg_pay_txt_kol_title = findViewById(R.id.frg_pay_txt_kol_title);
        price_kol.setTypeface(tf, Typeface.BOLD);
        frg_pay_txt_kol_title.setTypeface(tf, Typeface.BOLD);
        price_kol_foter = findViewById(R.id.frg_pay_txt_foter_sum_price);
        TextView frg_pay_txt_foter_sum_price_title = findViewById(R.id.frg_pay_txt_foter_sum_price_title);
        price_kol_foter.setTypeface(tf);
        frg_pay_txt_foter_sum_price_title.setTypeface(tf);


        scroll = findViewById(R.id.scroll);
        txtPaymentMethodsDesc = findViewById(R.id.frg_pay_txt_despeyment);
        txtPaymentMethodsDesc.setTypeface(tf);
        txtPaymentMethodsDesc.setTextDirection(dir.GetTextDirection());
        TextView txt = findViewById(R.id.frg_pay_txt_wallet);
        txt.setTypeface(tf);
        txt_stockwallet = findViewById(R.id.frg_pay_txt_stockwallet);
        txt_stockwallet.setTypeface(tf);
        btn_chargwallet = findViewById(R.id.frg_pay_btn_chargwallet);
        btn_chargwallet.setTypeface(tf);
        btn_chargwallet.setBackgroundDrawable(StyleShape.StrockShape(4, 1, Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")), Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"))));
        btn_chargwallet.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        btn_submit = findViewById(R.id.frg_pay_btn);
        btn_submit.setFontColors(tf, Color.parseColor("#" + pref.GetValue("COLOR_SUBMITORDER_TEXT", "ffffff")), Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")), Color.RED, Paint.Style.FILL);
        TextView txtPeyment = findViewById(R.id.frg_pay_txt_peyment);
        TextView txtShipping = findViewById(R.id.frg_pay_txt_shline);
        txtPeyment.setTypeface(tf, Typeface.BOLD);
        txtShipping.setTypeface(tf, Typeface.BOLD);
        cv_wallet = findViewById(R.id.frg_pay_cv_wallet);
        cvPaymentMethods = findViewById(R.id.frg_pay_cv_pay);
        cvShippingMethods = findViewById(R.id.frg_pay_cv_shipping);
        rvPaymentMethods = findViewById(R.id.frg_pay_lst_peyment);
        // Nested scrolling is turned off so both lists scroll with the outer NestedScrollView
        // instead of inside themselves.
        rvPaymentMethods.setNestedScrollingEnabled(false);
        rvPaymentMethods.setLayoutDirection(dir.GetLayoutDirection());
        rvPaymentMethods.setTextDirection(dir.GetTextDirection());
        LinearLayoutManager llpeyment = new LinearLayoutManager(Act_SubmitOrderStep2.this);
        llpeyment.setOrientation(LinearLayoutManager.VERTICAL);
        rvPaymentMethods.setLayoutManager(llpeyment);
        rvShippingMethods = findViewById(R.id.frg_pay_lst_shline);
        rvShippingMethods.setNestedScrollingEnabled(false);
        rvShippingMethods.setLayoutDirection(dir.GetLayoutDirection());
        rvShippingMethods.setTextDirection(dir.GetTextDirection());
        LinearLayoutManager llshipping = new LinearLayoutManager(Act_SubmitOrderStep2.this);
        llshipping.setOrientation(LinearLayoutManager.VERTICAL);
        rvShippingMethods.setLayoutManager(llshipping);

        coupon_title = findViewById(R.id.frg_pay_txt_copon);
        coupon_title.setTypeface(tf, Typeface.BOLD);
        coupon_1 = findViewById(R.id.frg_pay_txt_copon_1);
        coupon_1.setTypeface(tf);
        coupon_1_remove = findViewById(R.id.frg_pay_txt_copon_1_remove);
        coupon_1_remove.setTypeface(tf);

        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        bar_back_txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_back_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_title_txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_title_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void Listiner() {

        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Act_SubmitOrderStep2.this, Act_Submit_Schedule.class);
                // The chosen slot comes back through onActivityResult under the request code
                // RequestScheduleOrder.
                startActivityForResult(intent,RequestScheduleOrder);
            }
        });
        btn_chargwallet.setOnClickListener(v -> new ActionManager(context).goWallet());
        btn_submit.setOnClickListener(v -> {

            submitOrder();
        });
        // Tapping a row selects that payment method; only the position-only callback of the
        // two-method interface does anything.
        rvPaymentMethods.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<ObjProduct> lst) {

            }

            @Override
            public void onItemClick(View view, int position) {
                setPaymentMethod(position);
            }
        }));
        rvShippingMethods.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<ObjProduct> lst) {

            }

            @Override
            public void onItemClick(View view, int position) {
                setShippingMethod(position);
            }
        }));
        // One listener for the coupon title: the dialog hands the entered coupon to addCoupon when
        // it finishes.
        View.OnClickListener onClick_coupon = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_DiscountCopon dialog = new Dialog_DiscountCopon(Act_SubmitOrderStep2.this);
                dialog.onDone = new Dialog_DiscountCopon.OnDone() {
                    @Override
                    public void onDone(ObjOrderCoupon coupon) {
                        addCoupon(coupon);
                    }
                };
                dialog.show();
            }
        };
        coupon_title.setOnClickListener(onClick_coupon);
        // Tapping the shown coupon code and tapping its remove control both drop the coupon.
        coupon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCouponList();
            }
        });
        coupon_1_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCouponList();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void updatePaymentMethods() {
        // A fresh BasketManager reads the stored order, so the server receives the shipping method
        // that setShippingMethod has just saved.
        ObjOrder order = new BasketManager(Act_SubmitOrderStep2.this).getOrder();
        String link = LinkMaker.getPaymentMethodsURL(Act_SubmitOrderStep2.this);
        FetchData fetch = new FetchData(Act_SubmitOrderStep2.this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String response) {
                hideLoading();
                // Each successful response replaces the list, and fillPaymentMethods then builds a
                // new adapter for it.
                lstPaymentMethods = LinkMaker.getPaymentMethodsParse(response);
                fillPaymentMethods();
            }

            // With no list loaded yet, an empty one keeps submit on its "choose a method" message.
            @Override
            public void onError(Exception error) {
                hideLoading();
                if (adp_payment == null) {
                    lstPaymentMethods = new ArrayList<>();
                    fillPaymentMethods();
                }
            }
        });
        try {
            // The parameters are built with the shipping-method builder, the same set used for
            // shipping and price requests; a JSONException from it skips both the request and the
            // loading indicator.
            fetch.excute(link, LinkMaker.getShippingMethodsParms(context, order));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void fillPaymentMethods() {
        // A new adapter is made on every load; the payment_method already saved in the order is
        // not cleared here.
        adp_payment = new Adp_PayMethod(this, R.layout.cell_adp_paymethod, lstPaymentMethods);
        rvPaymentMethods.setAdapter(adp_payment);
        // With exactly one method there is nothing to choose, so it is selected at once and its
        // description shown.
        if (lstPaymentMethods.size() == 1) {
            setPaymentMethod(0);
        }
    }

    private void setPaymentMethod(int position) {
        // Shows the method's description under the list, then stores the whole method object in
        // the order.
        String txtPeymentDesc = lstPaymentMethods.get(position).description;
        txtPaymentMethodsDesc.setVisibility(View.VISIBLE);
        txtPaymentMethodsDesc.setText(txtPeymentDesc);
        ObjOrder order = bm.getOrder();
        order.payment_method = lstPaymentMethods.get(position);
        bm.updateOrder(order);
        // The adapter marks its row by trimmed id; submitOrder treats the id "-1" as nothing
        // chosen.
        adp_payment.selected = lstPaymentMethods.get(position).id.trim();
        adp_payment.notifyDataSetChanged();
    }

    private void updateShippingMethods() {
        ObjOrder order = new BasketManager(Act_SubmitOrderStep2.this).getOrder();
        String link = LinkMaker.getShippingMethodsURL(Act_SubmitOrderStep2.this);
        // If building the parameters throws, list stays null and the request below is still sent
        // with it.
        ArrayList<NameValuePair> list = null;
        try {
            list = LinkMaker.getShippingMethodsParms(Act_SubmitOrderStep2.this, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData fetch = new FetchData(Act_SubmitOrderStep2.this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String response) {
                hideLoading();
                lstShippingMethods = LinkMaker.getShippingMethodsParse(response);
                // Time slots come from the same response as the shipping methods.
                lstScheduleOrder = LinkMaker.getScheduleOrderParse(response);
                fillShippingMethods();
                parsePriceDetail(response);
                // This check runs after fillShippingMethods because that method may empty the
                // list; when methods remain, setShippingMethod(0) already loads payment methods,
                // so either path loads them once per response.
                if (lstShippingMethods.size() == 0)
                    updatePaymentMethods();
            }

            @Override
            public void onError(Exception error) {
                hideLoading();
                // On failure both lists are empty, so the shipping card hides, the schedule row
                // stays as it was, and payment methods are still requested.
                lstShippingMethods = new ArrayList<>();
                lstScheduleOrder = new ArrayList<>();
                fillShippingMethods();
                updatePaymentMethods();
            }
        });
        fetch.excute(link, list);
        showLoading();
    }

    private void fillShippingMethods() {
        BasketManager bm = new BasketManager(Act_SubmitOrderStep2.this);
        // When the basket needs no shipping, the server's methods are dropped and handled like an
        // empty list.
        if (!bm.shippingRequired()) {
            lstShippingMethods.clear();
        }
        adp_shipping = new Adp_ShipingLine(this, R.layout.cell_adp_paymethod, lstShippingMethods);
        rvShippingMethods.setAdapter(adp_shipping);

        // The schedule row is only ever shown here, never hidden again.
        if (lstScheduleOrder.size()>0){
            lnSchedule.setVisibility(View.VISIBLE);
        }
        // No methods: the shimmer placeholder is stopped, the card hidden, and the order gets an
        // empty shipping method so no earlier choice stays in it.
        if (lstShippingMethods.size() == 0) {
            rvShippingMethods.hideShimmerAdapter();
            cvShippingMethods.setVisibility(View.GONE);
            BasketManager bmnager = new BasketManager(Act_SubmitOrderStep2.this);
            ObjOrder order = bmnager.getOrder();
            order.shipping_method = new ObjOrderShippingMethod();
            bmnager.updateOrder(order);
        }
        if (lstShippingMethods.size() > 0) {
            // The first method is preselected, which also triggers the price and payment-method
            // requests.
            setShippingMethod(0);
        }
    }

    private void setShippingMethod(int position) {
        BasketManager bm = new BasketManager(Act_SubmitOrderStep2.this);
        ObjOrder o = bm.getOrder();
        // The choice must be saved before updatePrice and updatePaymentMethods, because both read
        // the order back to build their parameters.
        o.shipping_method = lstShippingMethods.get(position);
        bm.updateOrder(o);
        updatePrice();
        // The shipping adapter tracks its selection by position, unlike the payment adapter, which
        // uses an id string.
        adp_shipping.selected = position;
        adp_shipping.notifyDataSetChanged();
        updatePaymentMethods();

    }

    private void updatePrice() {
        // The loading indicator is shown before the request here; both callbacks hide it.
        showLoading();
        ObjOrder order = new BasketManager(Act_SubmitOrderStep2.this).getOrder();
        String link = LinkMaker.getShippingMethodsURL(Act_SubmitOrderStep2.this);
        ArrayList<NameValuePair> list = null;
        try {
            list = LinkMaker.getShippingMethodsParms(Act_SubmitOrderStep2.this, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData fetch = new FetchData(Act_SubmitOrderStep2.this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String response) {
                hideLoading();
                parsePriceDetail(response);
            }

            @Override
            public void onError(Exception error) {
                hideLoading();
                // A failed price request leaves the figures from the last successful one on
                // screen.
                ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_price), Toast.LENGTH_SHORT).show();
            }
        });
        fetch.excute(link, list);
    }

    // Values read before a parse error are kept; the total is only computed when every field was read.
    private void parsePriceDetail(String response) {
        // All amounts start at 0, so a missing field hides its row, and a parse error leaves the
        // total at 0.
        double kol = 0, shipping = 0, copon = 0, tax = 0, payment = 0, wallet = 0, total = 0;
        try {
            JSONObject v2 = new JSONObject(response).getJSONObject("v2");
            copon = v2.getDouble("discount");
            shipping = v2.getDouble("shipping_price");
            tax = v2.getDouble("tax");
            kol = v2.getDouble("kol");
            payment = v2.getDouble("payment");
            // isNull is true both for an absent key and for JSON null, so in either case the
            // wallet stays 0 and its row is hidden.
            if (!v2.isNull("current_wallet_amount")) {
                wallet = v2.getDouble("current_wallet_amount");
            }
            // Worked example: kol 100, shipping 10, tax 5 and discount 20 give a total of 100 + 10
            // + 5 - 20 = 95.
            total = shipping + tax + kol - copon;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The items subtotal is always shown, even when it is 0.
        price_kol_kala.setText(HelperClass.getFormatedAmount(kol, Act_SubmitOrderStep2.this));

        // The shipping, tax, coupon and wallet rows each appear only when their amount is above 0.
        if (shipping > 0) {
            price_shipping.setText(HelperClass.getFormatedAmount(shipping, Act_SubmitOrderStep2.this));
            rl_price_shipping.setVisibility(View.VISIBLE);
        } else {
            rl_price_shipping.setVisibility(View.GONE);
        }
        if (tax > 0) {
            price_tax.setText(HelperClass.getFormatedAmount(tax, Act_SubmitOrderStep2.this));
            rl_price_tax.setVisibility(View.VISIBLE);
        } else {
            rl_price_tax.setVisibility(View.GONE);
        }
        if (copon > 0) {
            price_copon.setText(HelperClass.getFormatedAmount(copon, Act_SubmitOrderStep2.this));
            rl_price_copon.setVisibility(View.VISIBLE);
        } else {
            rl_price_copon.setVisibility(View.GONE);
        }

        price_total.setText(HelperClass.getFormatedAmount(total, Act_SubmitOrderStep2.this));

        if (wallet > 0) {
            price_wallet.setText(HelperClass.getFormatedAmount(wallet, Act_SubmitOrderStep2.this));
            rl_price_wallet.setVisibility(View.VISIBLE);
        } else {
            rl_price_wallet.setVisibility(View.GONE);
        }
        // The server's payment figure, not the computed total, is what is shown as the amount to
        // pay, both in the summary and in the footer.
        price_kol.setText(HelperClass.getFormatedAmount(payment, Act_SubmitOrderStep2.this));
        price_kol_foter.setText(HelperClass.getFormatedAmount(payment, Act_SubmitOrderStep2.this));

        // Item-level savings come from the local basket, not from the server response.
        double kolRoyeKala = new BasketManager(Act_SubmitOrderStep2.this).getSumProductsDiscountPrice();
        if (kolRoyeKala > 0) {
            price_roye_kala.setText(HelperClass.getFormatedAmount(kolRoyeKala, Act_SubmitOrderStep2.this));
            rl_price_roye_kala.setVisibility(View.VISIBLE);
        } else {
            rl_price_roye_kala.setVisibility(View.GONE);
        }

        // Total savings add item discounts to the coupon discount, e.g. 30 + 20 = 50; the row
        // hides when both are 0.
        double sumSOD = kolRoyeKala + copon;
        if (sumSOD > 0) {
            price_sod.setText(HelperClass.getFormatedAmount(sumSOD, Act_SubmitOrderStep2.this));
            rl_price_sod.setVisibility(View.VISIBLE);
        } else {
            rl_price_sod.setVisibility(View.GONE);
        }
        // Nothing to pay hides the payment card, and submitOrder reads that visibility to decide
        // whether a payment method is needed; a parse error that leaves payment at 0 hides it as
        // well.
        if (payment == 0)
            cvPaymentMethods.setVisibility(View.GONE);
        else
            cvPaymentMethods.setVisibility(View.VISIBLE);
    }

    private void addCoupon(ObjOrderCoupon objOrderCoupon) {
        // Shows the coupon code and its remove control, then asks for new prices.
        coupon_1.setText(objOrderCoupon.code);
        coupon_1.setVisibility(View.VISIBLE);
        coupon_1_remove.setVisibility(View.VISIBLE);
        updatePrice();
    }

    private void clearCouponList() {
        // Hides the code and remove control and saves an empty coupon in the order before prices
        // are requested again without it.
        coupon_1.setText("");
        coupon_1.setVisibility(View.GONE);
        coupon_1_remove.setVisibility(View.GONE);
        ObjOrder order = bm.getOrder();
        order.coupon = new ObjOrderCoupon();
        bm.updateOrder(order);
        updatePrice();
    }

    private void submitOrder() {
        // The card's visibility, set by parsePriceDetail, decides the case: hidden means nothing
        // to pay, so the default method replaces any earlier choice.
        if(cvPaymentMethods.getVisibility()==View.GONE)
        {
            ObjOrder order=bm.getOrder();
            order.payment_method=ObjOrderPaymentMethod.getDefaultCodeWoocommerceMethod();
            bm.updateOrder(order);
        }else if (adp_payment.selected.equals("-1")) {
            ToastAlert.makeText(context, context.getResources().getString(R.string.select_payment_method), Toast.LENGTH_SHORT).show();
            // Every rejected check resets the button so it can be pressed again.
            btn_submit.reset();
            return;
        }

        // Ensures a shipping method is selected before going on.
        if (adp_shipping.selected == -1) {
            ToastAlert.makeText(context, context.getResources().getString(R.string.select_shipping_method), Toast.LENGTH_SHORT).show();
            btn_submit.reset();
            return;
        }

        // A slot is required only when the server offered time slots for the chosen shipping.
        if (lstScheduleOrder.size()>0){
            if (scheduleOrder==null){
                ToastAlert.makeText(context, context.getResources().getString(R.string.null_schedule_order), Toast.LENGTH_SHORT).show();
                btn_submit.reset();
                return;
            }
        }

        ObjOrder objOrder=bm.getOrder();
        if (scheduleOrder != null) {
            // The chosen slot travels with the order as meta key "order_time" with the slot's
            // selected value. The one stored by a failed attempt is replaced, not repeated.
            for (int i = objOrder.meta.size() - 1; i >= 0; i--)
                if ("order_time".equals(objOrder.meta.get(i).key)) objOrder.meta.remove(i);
            objOrder.meta.add(new ObjOrderMeta("order_time",scheduleOrder.selectedValue));
        }
        // The order is saved again even without a slot, so the payment method set above is
        // included in what is submitted.
        bm.updateOrder(objOrder);
        bm.submitOrder(new BasketManager.CallBack() {
            @Override
            public void onDone(String token) {
                resultOrderToken = token;
                btn_submit.doResult(true);
                Pref pref=new Pref(Act_SubmitOrderStep2.this);
                // The token is also kept in preferences under "LastOrderToken".
                pref.SetValue("LastOrderToken",resultOrderToken);
            }

            @Override
            public void onError() {
                // The button shows failure, and its result-end listener resets it.
                btn_submit.doResult(false);
                ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_submit_order), Toast.LENGTH_SHORT).show();
            }
        });
        
        // The listener is set again on every submit and fires once the button finishes showing its
        // result.
        btn_submit.setOnResultEndListener(() -> {
            if (btn_submit.isSucceed()) {
                new ActionManager(this).goOrderDetailWithToken(resultOrderToken);
                // The screen closes and the basket is emptied only after a success; on failure the
                // basket and choices remain for a retry.
                finish();
                bm.emptyBasket();
            } else {
                btn_submit.reset();
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the time-slot screen is handled; a cancelled one keeps the
        // previous slot.
        if (requestCode==RequestScheduleOrder && resultCode==RESULT_OK){
            try{
                if (data.hasExtra("data")){
                    scheduleOrder=new ScheduleOrder();
                    // The slot arrives as a JSON string under the "data" extra and is shown as
                    // "title , selectedValue"; any parse error is caught and printed.
                    scheduleOrder=ScheduleOrder.convertJson(new JSONObject(data.getExtras().getString("data")));
                    txtSchedule.setText(String.format("%s , %s", scheduleOrder.title, scheduleOrder.selectedValue));
                    txtSchedule.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
