/*
 * Lets the user pick a schedule day and a period time and returns the pick to the caller. It
 * parses ScheduleOrder.JsonSchedule once, then shows the days in a horizontal header list and one
 * ViewPager page per day, a ContentFragment with that day's period times. Header taps move the
 * pager, and page changes move the header highlight, so both follow one day. A pick on any page
 * reaches infoItemSelected, which fills selectedSchedule and the summary text; the submit button
 * then checks the static selectedPeriodTime and finishes with RESULT_OK and the selection as JSON.
 * Colours come from Pref as hex strings stored without the '#'.
 */
package com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb.adapterPeriodTime;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb.adapterSchedule;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class Act_Submit_Schedule extends AppCompatActivity {

    private Context context;
    private Typeface TF;
    private MyDirection dir;
    private Pref pref;

    private List<ScheduleOrder> data;
    RecyclerView recyclerView;
    ViewPager viewPager;
    TextView txtInfoScheduleSelected;
    PagerAdapter adapter;
    adapterSchedule adapterSchedule;
    private SubmitButton btn_next;
    TextView txtTitle;
    /**
     * Built anew by the page callback on each period pick; goNextStep reads it.
     */
    ScheduleOrder selectedSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the window draw the status bar background in the configured colour
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The preference holds hex digits only, so '#' is added before parsing, and the
            // default is used when the key is missing.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag exists only from API 23, hence the nested version
                // check.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    View decor = getWindow().getDecorView();
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        // Set before setContentView so the inflated layout follows the language's direction.
        window.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        setContentView(R.layout.act_submit_schedule);

        // Both look up views, so they must come after setContentView. findView must also run
        // before the recycler is configured below, because it assigns recyclerView.
        actionbarConfig();
        findView();


        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Header adapter and pager pages are both built from this one list, so header position i
        // and page i are the same day.
        data = ScheduleOrder.toList(ScheduleOrder.JsonSchedule);
        adapterSchedule = new adapterSchedule(data, this, R.layout.cell_header_schedule, new adapterSchedule.onClickListener() {
            @Override
            public void onClick(int pos) {
                // The pager's page listener then sets the header's selectedPos again, which keeps
                // the two in step.
                viewPager.setCurrentItem(pos);
            }
        });
        // Clears a pick left from an earlier visit, which would otherwise pass validation and show
        // as checked.
        adapterPeriodTime.selectedPeriodTime = "";
        recyclerView.setAdapter(adapterSchedule);

        if (viewPager != null) {
            setupViewPager(viewPager);
        }


    }

    private void findView() {
        txtTitle = findViewById(R.id.title);
        txtTitle.setTypeface(TF, Typeface.BOLD);
        txtInfoScheduleSelected = findViewById(R.id.txtInfoSchedule);
        txtInfoScheduleSelected.setTypeface(TF, Typeface.BOLD);
        recyclerView = findViewById(R.id.recyclerview);
        int top, right, bottom, left;
        // Each header cell gets 12 of spacing on every side.
        top = bottom = 12;
        right = left = 12;
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(top, right, bottom, left);
        recyclerView.addItemDecoration(itemDecoration);

        viewPager = findViewById(R.id.pager);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the header highlight on the day being shown when the user swipes.
                adapterSchedule.selectedPos = i;
                adapterSchedule.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        btn_next = findViewById(R.id.submitSchedule_btn);
        // The same background preference is passed for two colour slots.
        btn_next.setFontColors(TF,
                Color.parseColor("#" + pref.GetValue("COLOR_SUBMITORDER_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a"))
                , Color.RED, Paint.Style.FILL);
        btn_next.setOnClickListener(v -> goNextStep());

    }

    /**
     * Does nothing unless a period has been picked. The result sent back is selectedSchedule, the
     * one from the most recent pick.
     */
    private void goNextStep() {

        if (!checkFormValidation()) {
            return;
        }
        Intent intent = new Intent();
        // The caller reads the "data" extra: a JSON object with title, date and selectedValue.
        intent.putExtra("data", selectedSchedule.getJsonSelectedItems().toString());
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Checks the static pick from the period adapters, not selectedSchedule. When it is empty the
     * user sees a toast, and the button is reset so it can be pressed again.
     */
    private boolean checkFormValidation() {
        if (!adapterPeriodTime.selectedPeriodTime.equals("")) {
            return true;
        }
        ToastAlert.makeText(context, getString(R.string.null_schedule_order), Toast.LENGTH_SHORT).show();
        btn_next.reset();
        return false;
    }

    private void actionbarConfig() {
        // Icon views use the icon font and text views use the app font.
        final Typeface TF_Text = Pref.GetFontAwesome(this);
        TextView icon_title = findViewById(R.id.bar_title_ic);
        TextView txt_title = findViewById(R.id.bar_title_txt);

        TextView icon_back = findViewById(R.id.bar_back_ic);
        TextView txt_back = findViewById(R.id.bar_back_txt);

        LinearLayout back_ll = findViewById(R.id.bar_ll_back);

        icon_back.setTypeface(TF_Text);
        txt_back.setTypeface(TF);

        icon_title.setTypeface(TF_Text);
        txt_title.setTypeface(TF);

        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        icon_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        icon_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this way sets no result, so the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });
    }

    /**
     * Adds one page per day in the order of data. Each page gets only the string form of that
     * day's values array, plus a callback shared by all pages in how it behaves.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new PagerAdapter(getSupportFragmentManager(), this);

        for (ScheduleOrder so : data) {

            adapter.addFragment(ContentFragment.newInstance(so.valuesArray.toString(), new ContentFragment.callBack() {
                @Override
                public void infoItemSelected(ScheduleOrder.PeriodTime periodTime) {
                    // A fresh object on each pick. The day is taken from the page being shown when
                    // the pick happens, not from the loop variable.
                    selectedSchedule = new ScheduleOrder();

                    selectedSchedule.selectedValue = periodTime.value;
                    selectedSchedule.title = data.get(viewPager.getCurrentItem()).title;
                    selectedSchedule.date = data.get(viewPager.getCurrentItem()).date;
                    // For example, title "A", date "B" and period "C" give "A , B" on one line and
                    // "C" below.
                    txtInfoScheduleSelected.setText(String.format("%s , %s\n%s", data.get(viewPager.getCurrentItem()).title, data.get(viewPager.getCurrentItem()).date, periodTime.title));
                }
            }), "");

        }


        // The pages must all be added before the adapter is set, because getCount reads the list
        // size.
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds the prebuilt fragments in page order. getItem returns those instances instead of
     * building new ones.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> myFragments = new ArrayList<>();
        private final List<String> myFragmentTitles = new ArrayList<>();
        private Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        public void addFragment(Fragment fragment, String title) {
            myFragments.add(fragment);
            myFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int index) {
            return myFragments.get(index);
        }

        /**
         * A page that the fragment manager restores after the activity is recreated was built without
         * a callback, so it takes the one of the page made for its position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ContentFragment fragment = (ContentFragment) super.instantiateItem(container, position);
            fragment.callBack = ((ContentFragment) myFragments.get(position)).callBack;
            return fragment;
        }

        @Override
        public int getCount() {
            return myFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return myFragmentTitles.get(position);
        }

    }


}
