/*
 * Builds the footer row from the xlistview_footer layout and lets the owning list change it in two
 * ways: a state number picks the hint text and whether the spinner shows, and a bottom margin
 * pushes the content up.
 */
package com.dorrevex.dc.parent.views.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;

/**
 * Footer row of XFooterListView. States: 0 more can be loaded, 2 loading, 3 everything loaded.
 */
public class FooterView extends LinearLayout {

    private final View contentView;
    private final View progressBar;
    private final TextView hintView;

    public FooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
        contentView = findViewById(R.id.xlistview_footer_content);
        progressBar = findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // The spinner shows only in state 2. Every other number hides it, including 1, which also
        // gets the normal hint through the default branch.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 2:
                hintView.setText(R.string.xlistview_footer_hint_loading);
                break;
            case 3:
                hintView.setText(R.string.xlistview_footer_hint_all);
                break;
            default:
                hintView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    public void setBottomMargin(int margin) {
        // Negative margins are ignored, so the content never moves below its resting place; the
        // content view's params must be LinearLayout params for the cast to work.
        if (margin < 0) return;
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.bottomMargin = margin;
        contentView.setLayoutParams(params);
    }
}
