/*
 * Shows a looping frame animation in place of a pull-to-refresh list while its content loads. The
 * constructor inflates the animation view, adds it hidden to the given RelativeLayout and keeps
 * the ImageView's background AnimationDrawable, after which startAnim and stopAnim swap visibility
 * between that view and the list.
 */
package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selratra.vcardsupplier.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AnimUtil {
    private View view = null;
    private AnimationDrawable animationDrawable = null;
    private PullToRefreshListView listView = null;

    /**
     * The view is added to layout here, so each new AnimUtil adds another hidden animation view to
     * the same container.
     */
    public AnimUtil(RelativeLayout layout, Context context, PullToRefreshListView listView, int model) {
        this.view = LinearLayout.inflate(context, R.layout.anim_layout, null);
        ImageView imageView = (ImageView) this.view.findViewById(R.id.imageview);
        this.view.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // model 1: 居中显示；其他: 顶部水平居中
        if (model == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        this.listView = listView;
        layout.addView(this.view, layoutParams);
        // The imageview background in anim_layout must be an AnimationDrawable, or this cast
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getBackground();

    }

    /**
     * Does nothing when no list was given, so the animation view only shows while there is a list
     * to hide.
     */
    public void startAnim() {
        if (listView != null) {
            animationDrawable.start();
            listView.setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);

        }
    }

    public void stopAnim() {
        if (listView != null) {
            animationDrawable.stop();
            listView.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
    }

}
