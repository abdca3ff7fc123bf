/*
 * Keeps printer rows in dataList and binds each one to an inflated row that shows its name and
 * address. addAllItems diffs the new list against the current rows with DiffCallback kind 0, swaps
 * the contents, then sends the changes to the view. Each bound row forwards its own Printer to
 * listener when tapped.
 */
package app.printer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.ArrayList;
import java.util.List;

import entity.Printer;

/**
 * Rows of the printer list: name and address of each printer found. A tap reports the printer.
 */
public final class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(Printer item);
    }

    /**
     * The rows shown, in order; also reached as items.
     */
    public final List<Printer> dataList = new ArrayList<>();
    public final ItemClickListener listener;

    public PrinterListAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy. Changes made through it send no notification, so the view
     * is not updated.
     */
    public List<Printer> getItems() {
        return dataList;
    }

    /**
     * Replaces the rows with items and animates the difference.
     */
    public void addAllItems(List<Printer> items) {
        // The diff has to run before clear: DiffCallback keeps dataList itself as its old list, so
        // clearing first would compare against an empty list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(dataList, items, 0));
        dataList.clear();
        dataList.addAll(items);
        // Dispatched only after dataList holds the new rows, so getItemCount agrees with the
        // notifications.
        result.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printer_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Printer item = dataList.get(position);
        holder.name.setText(item.name);
        holder.address.setText(item.address);
        // Set again on every bind, so a recycled row reports the printer it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.printerListItemName);
            address = itemView.findViewById(R.id.printerListItemAddress);
        }
    }
}
