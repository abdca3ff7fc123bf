package app.printer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.ArrayList;
import java.util.List;

import entity.Router;

/**
 * Rows of the Wi-Fi list: the SSID of each access point the printer reported, with a lock when it
 * needs a password. A tap reports the access point.
 */
public final class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(Router item);
    }

    public final List<Router> items = new ArrayList<>();
    public final ItemClickListener listener;

    public WifiListAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wifi_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Router item = items.get(position);
        // The SSID arrives zero padded to 64 bytes.
        holder.ssid.setText(item.ssid == null ? "" : item.ssid.replace("\u0000", ""));
        holder.lock.setVisibility(item.hasPassword ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView ssid;
        public final ImageView lock;

        public ViewHolder(View itemView) {
            super(itemView);
            ssid = itemView.findViewById(R.id.wifiListItemSsid);
            lock = itemView.findViewById(R.id.wifiListItemLock);
        }
    }
}
