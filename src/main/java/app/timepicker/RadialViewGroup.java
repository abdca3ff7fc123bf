package app.timepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.Objects;
import java.util.WeakHashMap;

import l0.o_2;
import l0.s_2;

import u3.f_2;
import u3.g_2;
import u3.i_2;

/**
 * Lays children out in a ring around the circle_center child, and re-arranges them when children
 * are added or removed.
 */
public class RadialViewGroup extends ConstraintLayout {
    // Radius at which the children are placed around the center view.
    public int radialOffset;
    public f_2 backgroundDrawable;
    public final Runnable updateRunnable;

    public RadialViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public RadialViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);
		backgroundDrawable = new f_2();
		g_2 cornerSize = new g_2(0.5f);
		i_2 shape = backgroundDrawable.m.a;
		Objects.requireNonNull(shape);
		i_2.b_2 builder = new i_2.b_2(shape);
		// All four corners get the same size.
		builder.e = cornerSize;
		builder.f = cornerSize;
		builder.g = cornerSize;
		builder.h = cornerSize;
		i_2 p = builder.a();
		f_2 decoration = backgroundDrawable;
		decoration.m.a = p;
		decoration.invalidateSelf();

		backgroundDrawable.p(ColorStateList.valueOf(Color.WHITE));
		View view = this;
		f_2 decoration1 = backgroundDrawable;
		WeakHashMap<View, s_2> weakHashMap = o_2.a;
		view.setBackground(decoration1);
		TypedArray attributes =
		context.obtainStyledAttributes(
		attrs, x2.a_2.w, defStyleAttr, 0);
		// Reads index 0 of the styleable array, or 0 pixels when the attribute is absent.
		radialOffset = attributes.getDimensionPixelSize(0, 0);

		updateRunnable =
		new Runnable() {
		    @Override
		    public void run() {
		      arrangeChildren();
		    }
		  };
		attributes.recycle();
    }

    public void setBackgroundColor(int color) {
		backgroundDrawable.p(ColorStateList.valueOf(color));
    }

    @Override
    public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// The handler is null while the view is detached, so nothing is scheduled then;
		// onFinishInflate covers the inflated case.
		Handler handler = this.getHandler();
		if (handler != null) {
		  // Removing the pending callback first collapses a burst of changes into one arrangement
		  // on the next tick.
		  handler.removeCallbacks(updateRunnable);
		  handler.post(updateRunnable);
		}
    }

	@Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child.getId() == View.NO_ID) {
		  WeakHashMap<View, s_2> weakHashMap = o_2.a;
		  child.setId(View.generateViewId());
		}

		// Constraints of this view change based on which child views are present. In order to
		// properly update the constraints we wait for the next tick to arrange the children.
		Handler handler = this.getHandler();
		if (handler != null) {
		  handler.removeCallbacks(updateRunnable);
		  handler.post(updateRunnable);
		}
    }

	@Override
    public void onFinishInflate() {
		super.onFinishInflate();
		arrangeChildren();
    }

    /**
     * Arranges the children in a circle around the view with id circle_center, at equal angles.
     *
     * <p>Children tagged "skip" are not positioned.
     */
    public void arrangeChildren() {
		// Consider any view that should be manually rotated "invisible" as far as constraining.
		int totalVisibleChildren = 1;
		// The starting 1 counts the center view, and each skipped child adds one, so the total is
		// the number of children left off the ring.
		for (int i = 0, count = this.getChildCount(); i < count; i++) {
		  View child = this.getChildAt(i);
		  if ("skip".equals(child.getTag())) {
		    totalVisibleChildren++;
		  }
		}

		androidx.constraintlayout.widget.b_2 set = new androidx.constraintlayout.widget.b_2();
		set.c(this);

		float angle = 0f;
		for (int i = 0, count = this.getChildCount(); i < count; i++) {
		  View child = this.getChildAt(i);
		  if (child.getId() == R.id.circle_center || "skip".equals(child.getTag())) {
		    // Don't manually position the center circle or views whose tag is "skip."
		    continue;
		  }
		  int id = child.getId();
		  int radius = radialOffset;
		  if (!set.c.containsKey(id)) {
		    set.c.put(id, new androidx.constraintlayout.widget.b_2.a_2());
		  }
		  androidx.constraintlayout.widget.b_2.b_3 layout = set.c.get(id).d;
		  // Each ring child sits radialOffset away from the center, at the current angle.
		  layout.z = R.id.circle_center;
		  layout.A = radius;
		  layout.B = angle;

		  // Ring children are spaced equally: 13 children with one center and none skipped sit
		  // 360/12 = 30 degrees apart.
		  angle += 360f / (count - totalVisibleChildren);
		}
		set.b(this, true);
		this.setConstraintSet(null);
		this.requestLayout();
    }
}
