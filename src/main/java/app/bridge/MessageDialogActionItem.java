/*
 * One dialog button: its title, an ActionStyle, and a no-argument function run on click. Equality
 * includes the run function itself, so equal titles and styles are not enough to make two items
 * equal.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

/**
 * 弹窗按钮
 */
public final class MessageDialogActionItem {
    /**
     * 显示标题
     */
    public final String title;

    /**
     * 按钮的显示样式
     */
    public final ActionStyle style;

    /**
     * 点击后执行操作
     */
    public final Function0<Unit> run;

    public MessageDialogActionItem(String title, ActionStyle style, Function0<Unit> run) {
        this.title = title;
        this.style = style;
        this.run = run;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageDialogActionItem)) return false;

        MessageDialogActionItem other = (MessageDialogActionItem) o;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        // style is an enum and is compared by identity. A null title or run passes equals but
        // makes hashCode throw.
        if (this.style != other.style) return false;
        if (!Intrinsics.areEqual(this.run, other.run)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + style.hashCode();
        result = 31 * result + run.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MessageDialogActionItem(title=" + title + ", style=" + style + ", run=" + run + ')';
    }
}
