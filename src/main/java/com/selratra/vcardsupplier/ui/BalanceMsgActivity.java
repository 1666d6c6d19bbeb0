/*
 * Shows a read-only list of settlement notices handed over by the starting activity. onCreate sets
 * the layout and calls init. init wires the back controls, hides the title-bar menu and reads the
 * MessageList list from the BALANCE_LIST extra. It then gives that list to a
 * BalanceListViewAdapter on a pull-to-refresh list whose pulling is turned off, so nothing is
 * fetched here.
 */
package com.selratra.vcardsupplier.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.BalanceListViewAdapter;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 结算 - 结算通知
 *
 */
public class BalanceMsgActivity extends BaseActivity implements View.OnClickListener {

    //Intent extras
    public static final String BALANCE_LIST = "balance_list";

    LinearLayout lly_back;
    ImageView img_back;

    TextView menu;
    TextView name;
    PullToRefreshListView refresh_list_balance;

    ArrayList<MessageList> balance_list;

    BalanceListViewAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_listview);
        init();
    }

    public void init() {
        lly_back = (LinearLayout) findViewById(R.id.lly_back);
        lly_back.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        menu = (TextView) findViewById(R.id.menu);
        name = (TextView) findViewById(R.id.name);

        menu.setVisibility(View.GONE);
        name.setText("结算通知");

        img_back.setOnClickListener(this);

        // The caller must put an ArrayList of MessageList under BALANCE_LIST; if the extra is
        // absent the adapter receives null, and any other Serializable type makes this cast fail.
        balance_list = (ArrayList<MessageList>) getIntent().getSerializableExtra(BALANCE_LIST);

        adapter = new BalanceListViewAdapter(this, balance_list);
        refresh_list_balance = (PullToRefreshListView) findViewById(R.id.refresh_list_balance);
        // DISABLED stops the list from offering pull-down or pull-up, since its data comes only
        // from the intent.
        refresh_list_balance.setMode(PullToRefreshBase.Mode.DISABLED);
        refresh_list_balance.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The back row and its arrow icon lead to the same back navigation.
        switch (v.getId()) {
            case R.id.lly_back:
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

}
