/*
 * Shows one schedule day's period times as a vertical list inside the activity's pager. onCreate
 * parses the day's JSON array from the arguments, and onCreateView builds the list with
 * adapterPeriodTime. When a period is picked, the page broadcasts RefreshRecyclerViewAction so
 * that every page registered for it redraws against the shared static selection, which clears the
 * check on other days. It then passes the pick to the activity's callback. The receiver is
 * registered with the activity in onCreateView and removed in onDestroy.
 */
package com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb.adapterPeriodTime;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.aftab8.R;

import java.util.List;

import org.json.JSONArray;

public class ContentFragment extends Fragment {
    /**
     * The JSON travels in the arguments, which outlive the fragment instance, unlike the callback.
     */
    private static final String ARG_Json = "json";
    private RecyclerView recyclerView;
    private List<ScheduleOrder.PeriodTime> items;
    View myView;
    adapterPeriodTime adapterPeriodTime;

    public ContentFragment() {

    }

    /**
     * The callback is set here. The no-argument constructor leaves it null, and it is not stored in
     * the arguments, so the activity's pager adapter hands it to a page restored that way.
     */
    public ContentFragment(callBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Public so the activity's pager adapter can copy it onto a restored page.
     */
    public callBack callBack;

    public interface callBack {
        void infoItemSelected(ScheduleOrder.PeriodTime periodTime);
    }


    /**
     * Stores the day's values array as a string under ARG_Json.
     */
    public static ContentFragment newInstance(String json, callBack back) {
        ContentFragment fragment = new ContentFragment(back);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_Json, json);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_Json);
            try {
                // If parsing fails, items stays null.
                items = ScheduleOrder.PeriodTime.toList(new JSONArray(json));
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_schedule_shiping, container, false);
        // Registered with the activity so that a broadcast from any page reaches this one.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ScheduleOrder.RefreshRecyclerViewAction));
        findView();

        return myView;

    }

    private void findView() {
        recyclerView = myView.findViewById(R.id.recyclerView);
        int top, right, bottom, left;
        // Spacing of 16 on the top and right, 10 on the bottom and left.
        top = right = 16;
        bottom = left = 10;
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(top, right, bottom, left);
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapterPeriodTime = new adapterPeriodTime(items, getContext(), R.layout.cell_adapter_period_time, new adapterPeriodTime.callBack() {
            @Override
            public void ocClick(ScheduleOrder.PeriodTime periodTime) {
                if (getActivity() != null) {
                    // The broadcast goes out first so the other pages drop their checked rows;
                    // this page's adapter has already redrawn itself.
                    getActivity().sendBroadcast(new Intent(ScheduleOrder.RefreshRecyclerViewAction));
                }
                ContentFragment.this.callBack.infoItemSelected(periodTime);
            }
        });
        recyclerView.setAdapter(adapterPeriodTime);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinding works out each radio's checked state again from the static selection.
            adapterPeriodTime.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // The activity may already be detached here, in which case nothing is unregistered.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
