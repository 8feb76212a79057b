/*
 * Shows the period times of one schedule day as radio rows and reports the one the user picks.
 * Disabled entries show their state label and a grey background, and they take no clicks. Tapping
 * an enabled row stores its value in the static selectedPeriodTime, redraws every row and passes
 * the PeriodTime to callBack. The checked state is worked out on each bind by comparing a row's
 * value with that static field, so every adapter instance shares one selection.
 */
package com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.aftab8.R;

import java.util.List;

public class adapterPeriodTime extends RecyclerView.Adapter<adapterPeriodTime.viewHolder> {


    List<ScheduleOrder.PeriodTime> items;
    Context context;
    int res;
    /**
     * Shared by all instances; an empty string means nothing is picked. The activity clears it on
     * start and checks it before submitting.
     */
    public static String selectedPeriodTime = "";
    callBack callBack;

    public adapterPeriodTime(List<ScheduleOrder.PeriodTime> items, Context context, int res, adapterPeriodTime.callBack callBack) {
        this.items = items;
        this.context = context;
        this.res = res;
        this.callBack = callBack;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {


        holder.title.setText(items.get(position).title);
        if (items.get(position).enable) {
            holder.state.setVisibility(View.GONE);
            // The position goes in the tag because one shared listener serves every row and must
            // find out at click time which row it was.
            holder.itemView.setTag(position);
            holder.selected.setTag(position);
            holder.itemView.setOnClickListener(onClickListener);
            holder.selected.setOnClickListener(onClickListener);
            holder.selected.setEnabled(true);
            // A recycled holder may still have a disabled row's background.
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.state.setVisibility(View.VISIBLE);
            // Holders are recycled, so a disabled row must drop the listener an enabled row may
            // have left on it.
            holder.itemView.setOnClickListener(null);
            holder.selected.setOnClickListener(null);
            holder.selected.setEnabled(false);
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.bblack_25));
        }
        // Runs for enabled and disabled rows alike, so a recycled holder never keeps a stale
        // checked state.
        if (items.get(position).value.equals(selectedPeriodTime)) {
            holder.selected.setChecked(true);
        } else {
            holder.selected.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * One listener for all rows; it reads the row from the view's tag, which only enabled rows are
     * given.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            selectedPeriodTime = items.get(pos).value;
            // Rebinds every row so the radio that was checked before is unchecked and the new one
            // is checked.
            notifyDataSetChanged();

            // Called after the static value is updated, so the receiver already sees the new
            // selection.
            callBack.ocClick(items.get(pos));


        }
    };

    public interface callBack {
        void ocClick(ScheduleOrder.PeriodTime periodTime);
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        RadioButton selected;
        TextView title;
        TextView state;
        RelativeLayout relativeLayout;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            // The app font is fetched once per holder and applied to the radio, title and state
            // views.
            Typeface TF = Pref.GetFontApp(itemView.getContext());
            selected = itemView.findViewById(R.id.radio);
            selected.setTypeface(TF);
            title = itemView.findViewById(R.id.textviewTitle);
            title.setTypeface(TF);
            state = itemView.findViewById(R.id.textviewState);
            state.setTypeface(TF);
            relativeLayout = itemView.findViewById(R.id.relativelayout);
        }
    }


}
