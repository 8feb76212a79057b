/*
 * Binds payment methods into rows and marks the row whose trimmed id equals the public selected
 * field. Adp_ShipingLine reuses the Holder, so the row layout must contain the title and txt
 * views. Changing selected does not redraw any rows; the caller must notify the adapter or replace
 * it.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.aftab8.R;

import java.util.List;

/**
 * Payment methods, the one whose id is selected marked.
 */
public class Adp_PayMethod extends RecyclerView.Adapter<Adp_PayMethod.Holder> {
    private final Context context;
    private final int layout;
    private final List<ObjOrderPaymentMethod> items;
    /**
     * -1 marks nothing selected; it is compared as a string against each method's id.
     */
    public String selected = "-1";

    public Adp_PayMethod(Context context, int layout, List<ObjOrderPaymentMethod> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Ids are trimmed before comparing, so an id with surrounding spaces still matches. The
        // value column stays empty for payments.
        holder.bind(items.get(position).title, "", items.get(position).id.trim().equals(selected));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row of cell_adp_paymethod: a title, a value at its end, and a background that marks the selected one.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, value;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.txt);
            // Pref caches the font, so creating rows does not reload the asset each time.
            title.setTypeface(Pref.GetFontApp(view.getContext()));
            value.setTypeface(Pref.GetFontApp(view.getContext()));
        }

        void bind(String titleText, String valueText, boolean selected) {
            title.setText(titleText);
            value.setText(valueText);
            // The background is set on every bind, so a recycled row that was marked is cleared
            // when it is bound to an unselected method.
            itemView.setBackgroundColor(selected ? itemView.getContext().getResources().getColor(R.color.selected_row) : Color.TRANSPARENT);
        }
    }
}
