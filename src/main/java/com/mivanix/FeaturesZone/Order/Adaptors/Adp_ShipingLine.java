package com.mivanix.FeaturesZone.Order.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.Helper.HelperClass;

import java.util.List;

/**
 * Shipping methods with their cost, the one at position selected marked.
 */
public class Adp_ShipingLine extends RecyclerView.Adapter<Adp_PayMethod.Holder> {
    private final Context context;
    private final int layout;
    private final List<ObjOrderShippingMethod> items;
    /**
     * Starts at 0 rather than -1: a basket that needs no shipping never selects a method, and its order must still submit.
     */
    public int selected = 0;

    public Adp_ShipingLine(Context context, int layout, List<ObjOrderShippingMethod> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    @NonNull
    @Override
    public Adp_PayMethod.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Adp_PayMethod.Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Adp_PayMethod.Holder holder, int position) {
        ObjOrderShippingMethod method = items.get(position);
        holder.bind(method.title, HelperClass.getFormatedAmount(method.cost, context), position == selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
