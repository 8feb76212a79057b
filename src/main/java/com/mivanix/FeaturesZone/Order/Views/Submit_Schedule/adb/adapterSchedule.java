/*
 * Draws the horizontal header of schedule days, with each cell showing a day's title and date on
 * two lines. The cell at selectedPos gets a green marker and white bold text, and the others get a
 * light background and black text. Tapping a cell sets selectedPos, redraws all cells and reports
 * the position through the listener. The activity also writes selectedPos when the pager page
 * changes, which keeps this header and the pager pointing at the same day.
 */
package com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.adb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Views.Submit_Schedule.model.ScheduleOrder;
import com.mivanix.aftab8.R;

import java.util.List;

public class adapterSchedule extends RecyclerView.Adapter<adapterSchedule.viewHolder> {
    final List<ScheduleOrder> items;
    final Context context;
    final int res;
    Typeface TF;
    /**
     * Starts at 0, so the first day is highlighted before any tap. It is public so the activity
     * can move it from the pager.
     */
    public int selectedPos = 0;
    onClickListener onClickListener;

    public adapterSchedule(List<ScheduleOrder> items, Context context, int res, adapterSchedule.onClickListener onClickListener) {
        this.items = items;
        this.context = context;
        this.res = res;
        this.onClickListener = onClickListener;
        TF = Pref.GetFontApp(context);
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Title on the first line, date on the second.
        String info = String.format("%s\n%s", items.get(position).title, items.get(position).date);
        holder.title.setText(info);
        // A new listener is made on each bind, but it reads the position from the tag at click
        // time.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                selectedPos = pos;
                notifyDataSetChanged();
                // The listener is told after the redraw; the activity uses the position to switch
                // the pager page.
                onClickListener.onClick(pos);
            }
        });
        // Both branches set the two backgrounds, the text colour and the typeface, because
        // recycled holders keep the previous cell's styling.
        if (position == selectedPos) {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.bblack_25));
            holder.relativeLayoutSelected.setBackgroundColor(context.getResources().getColor(R.color.flat_green_2));
            holder.title.setTextColor(Color.WHITE);
            holder.title.setTypeface(TF, Typeface.BOLD);
        } else {
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.bblack_5));
            holder.relativeLayoutSelected.setBackgroundColor(context.getResources().getColor(R.color.bblack_5));
            holder.title.setTextColor(Color.BLACK);
            holder.title.setTypeface(TF);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class viewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RelativeLayout relativeLayout;
        final RelativeLayout relativeLayoutSelected;

        viewHolder(View v) {
            super(v);
            Context context = v.getContext();
            title = v.findViewById(R.id.txt);
            // Bold here is only the starting look; onBindViewHolder sets the typeface again on
            // every bind.
            title.setTypeface(Pref.GetFontApp(context), Typeface.BOLD);
            relativeLayout = v.findViewById(R.id.relativelayout);
            relativeLayoutSelected = v.findViewById(R.id.relativelayout_selected);
        }
    }

    public interface onClickListener {
        void onClick(int pos);
    }
}
