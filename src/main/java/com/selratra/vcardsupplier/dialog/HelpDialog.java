/*
 * Shows the help text from a string resource with a close icon, painting the text from character
 * 52 to its end in the bg_orange color.
 */
package com.selratra.vcardsupplier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

public class HelpDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    private TextView tv_help;
    ImageView tv_close_hd;
    public HelpDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public HelpDialog(Context context,int themeResId) {
        super(context,themeResId);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The views only exist after setContentView, so init must follow it.
        init(mContext);
    }
    public void init(Context mContext) {
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_close_hd = (ImageView) findViewById(R.id.tv_close_hd);
        tv_close_hd.setOnClickListener(this);
        // Trimming first means the 52 is counted from the first non-blank character.
        String html = mContext.getResources().getString(R.string.first_help).trim();
        Spannable spannable = new SpannableString(html);
        // The trimmed text must be at least 52 characters long, or setSpan throws; for an
        // 80-character text, characters 52 to 79 are colored.
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bg_orange)), 52, html.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_help.setText(spannable);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_hd:
                // Dismissing only when shown avoids acting on a dialog that is already closed.
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
