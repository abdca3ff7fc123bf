/*
 * Gives DiffUtil two lists to compare. Item identity decides which rows move, get inserted or get
 * removed, and content equality decides whether a matched row is bound again. Objects.equals
 * treats two null keys as the same item.
 */
package app.printer.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

import entity.Printer;
import entity.Router;

/**
 * Compares an adapter's old rows with a new list. kind 0 compares printers (same device by
 * address), kind 1 compares Wi-Fi access points (same network by SSID).
 */
public final class DiffCallback extends DiffUtil.Callback {
    public final List<?> oldList;
    public final List<?> newList;
    public final int kind;

    public DiffCallback(List<?> oldList, List<?> newList, int kind) {
        this.oldList = oldList;
        this.newList = newList;
        this.kind = kind;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        // Any kind other than 0 takes the Router path. An element of the other class throws
        // ClassCastException.
        if (kind == 0) {
            return Objects.equals(((Printer) oldItem).address, ((Printer) newItem).address);
        }
        return Objects.equals(((Router) oldItem).ssid, ((Router) newItem).ssid);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldList.get(oldItemPosition);
        Object newItem = newList.get(newItemPosition);
        if (kind == 0) {
            // The addresses already match, so a printer is rebound only when its name changes.
            return Objects.equals(((Printer) oldItem).name, ((Printer) newItem).name);
        }
        // The SSIDs already match, so only a change of the lock flag causes a rebind.
        return ((Router) oldItem).hasPassword == ((Router) newItem).hasPassword;
    }
}
