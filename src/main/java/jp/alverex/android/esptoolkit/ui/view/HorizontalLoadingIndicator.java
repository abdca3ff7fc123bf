/*
 * Builds its two children in code: an indeterminate progress bar at its natural size, then a text
 * view beside it. setMessage sets the text, and hides the view while the text is null or empty, so
 * the indicator starts with only the spinner.
 */
package jp.alverex.android.esptoolkit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain indeterminate loading indicator: a spinning progress bar with a message beside it.
 * The message is hidden while it is empty.
 */
public class HorizontalLoadingIndicator extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public HorizontalLoadingIndicator(Context context) {
        this(context, null);
    }

    public HorizontalLoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels (32 px at density 2.0), used as the gap left of the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        // A width of 0 with weight 1 lets the message fill whatever width the progress bar leaves.
        LayoutParams messageParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        messageParams.leftMargin = padding;
        addView(messageView, messageParams);
        setMessage(null);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public String getMessage() {
        return messageView.getText().toString();
    }
}
