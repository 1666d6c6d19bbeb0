/*
 * Shows a paged list of trade records for one day and one shop, plus a total fee, and opens a
 * detail screen when a record is tapped. The day starts as today and the shop as all shops.
 * Picking a shop from the drop-down, or receiving a local broadcast with action trade_time, resets
 * the list and reloads page one, while pulling up from the end fetches the next page and appends
 * it. getTrades is the single path to the trade server: it reads the shared page counter,
 * year_month_day and the isTimeAndShop flag, and its callback fills childList and the adapter. The
 * shop list is loaded once at start and must arrive before the shop drop-down can open.
 */
package com.selratra.vcardsupplier.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.SpinnerTradeDetailAdapter;
import com.selratra.vcardsupplier.adapter.TradeDetailListViewAdapter;
import com.selratra.vcardsupplier.dialog.TradePopWindow;
import com.selratra.vcardsupplier.dialog.TradeTimePopWindow;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.Trades.TradesChildEntity;
import com.selratra.vcardsupplier.http.data.Trades.TradesEntity;
import com.selratra.vcardsupplier.http.data.Trades.TradesRequest;
import com.selratra.vcardsupplier.http.data.shop.ShopEntity;
import com.selratra.vcardsupplier.http.data.shop.ShopEntityResponse;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener,SpinnerTradeDetailAdapter.IOnItemSelectListener
{
    private TextView name;
    private TextView menu;
    private ImageView img_back;

    /**
     * 交易记录流水
     */
    PullToRefreshListView refresh_trade_record_list;
    ArrayList<TradesChildEntity> childList;
    TradeDetailListViewAdapter adapter;

    /**
     * Receiver for date picks; it is created in registerReceivesTimeInfo and set back to null once
     * unregistered, so a second unregister is skipped.
     */
    RegisterTimeInfo registerTimeInfo = null;
    private IntentFilter mIntentFilter;
    LinearLayout lly_mem_pop,lly_time_pop,lly_all_time,lly_all_shop,lly_back;
    TradePopWindow pop;

    TextView tv_all_shop,tv_time_sp;

    /**
     * Last picked date parts, -1 until a trade_time broadcast sets them, and handed to the time
     * drop-down as they stand. Month is kept as received, and one is added only when the day
     * string is built.
     */
    int Year = -1;
    int Month = -1;
    int Day = -1;

    /**
     * 请求流水交易主要条件年月日,门店id
     */
    String year_month_day;
    /**
     * Id of the picked shop: null before any pick and empty after picking all shops, and getTrades
     * sends both as all.
     */
    String posId ;
    private TextView tv_day_money;
    private TextView tv_no;
    /**
     * Next page to request; getTrades sends it and then advances it, so after the first load it
     * holds 2. A failed request moves it back.
     */
    int page=1;//pageSize(15)
    /**
     * Set by opening either drop-down, so the next getTrades starts over at page 1 with an emptied
     * list; a pull-up clears it, so later pages are appended.
     */
    boolean isTimeAndShop;//是否选择了其中一个

    /**
     * Shops from /getShops, filled asynchronously; drop-down position n maps to entry n-1 because
     * position 0 is all shops.
     */
    ArrayList<ShopEntity> data_shop;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);

        init();

        registerReceivesTimeInfo();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so no later trade_time broadcast reaches this activity once it
        // is torn down.
        unReceives();
        super.onDestroy();
    }

    class RegisterTimeInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the three date parts with 0 as the default, rebuilds the day string and
            // reloads for the current shop. For example, Month 4 and Day 9 give Year-5-9, which
            // matches how init turns Calendar's zero-based month into a one-based one.
            if (intent.getAction() == "trade_time") {
                Year = intent.getIntExtra("trade_time_year",0);
                Month = intent.getIntExtra("trade_time_year_month",0);
                Day = intent.getIntExtra("trade_time_year_month_day",0);

                year_month_day = Year+"-"+(Month+1)+"-"+Day;
                tv_time_sp.setText(year_month_day);

                if(!TextUtils.isEmpty(posId))
                {
                    getTrades(year_month_day, posId);
                }
                else
                {
                    getTrades(year_month_day, "");
                }

            }
        }
    }

    public void registerReceivesTimeInfo() {
        registerTimeInfo = new RegisterTimeInfo();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("trade_time");
        LocalBroadcastManager.getInstance(this).registerReceiver(registerTimeInfo, mIntentFilter);
    }
    /**
     * Does nothing once the receiver is null; any exception from unregistering is only printed.
     */
    private void unReceives()
    {
        try
        {
            if (registerTimeInfo != null)
            {
                LocalBroadcastManager.getInstance(this).unregisterReceiver
                        (registerTimeInfo);
                registerTimeInfo = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void init()
    {
        img_back = ((ImageView)findViewById(R.id.img_back));
        name = ((TextView)findViewById(R.id.name));
        menu = ((TextView)findViewById(R.id.menu));
        menu.setVisibility(View.GONE);
        name.setText("交易记录");

        img_back.setOnClickListener(this);
        tv_no = ((TextView)findViewById(R.id.tv_no));
        lly_back = ((LinearLayout)findViewById(R.id.lly_back));
        lly_all_time = ((LinearLayout)findViewById(R.id.lly_all_time));
        lly_all_shop = ((LinearLayout)findViewById(R.id.lly_all_shop));
        lly_all_time.setOnClickListener(this);
        lly_all_shop.setOnClickListener(this);
        lly_back.setOnClickListener(this);
        lly_mem_pop = ((LinearLayout)findViewById(R.id.lly_mem_pop));
        lly_time_pop = ((LinearLayout)findViewById(R.id.lly_time_pop));
        tv_all_shop = ((TextView)findViewById(R.id.tv_all_shop));
        tv_time_sp = ((TextView)findViewById(R.id.tv_time_sp));
        Calendar c = Calendar.getInstance();
        // Today as year-month-day without zero padding, the same format the broadcast handler
        // builds.
        year_month_day = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
        tv_time_sp.setText(year_month_day);
        tv_all_shop.setText("全部门店");


        tv_day_money =((TextView)findViewById(R.id.tv_day_money));
        /**
         * 交易记录
         */
        refresh_trade_record_list = ((PullToRefreshListView)findViewById(R.id.refresh_trade_record_list));
        // Only pulling from the end is offered, and it loads the next page; the mode is switched
        // later according to hasNext.
        refresh_trade_record_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Loads the first page for all shops; shopInfo runs alongside it and is needed only by the
        // shop drop-down.
        getTrades(year_month_day,"");
        shopInfo();

        refresh_trade_record_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a one-second delay the next page is requested for the current date and
                // shop. The refresh indicator is closed right after the request is sent, not when
                // the reply arrives.
                refresh_trade_record_list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isTimeAndShop = false;
                        getTrades(year_month_day,posId);

                        refresh_trade_record_list.onRefreshComplete();
                    }
                }, 1000);
            }
        });


        refresh_trade_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter items, so position 0 is ignored and
                // position n opens item n-1 by its serial number.
                if (position > 0 && position <= adapter.getCount()) {
                    final TradesChildEntity entity = adapter.getItem(position - 1);

                    Intent intent = new Intent(TransactionRecordActivity.this,TradeDetailActivity.class);
                    intent.putExtra("msg_trade_detail",entity.getSerialNumber());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 门店信息
     */
    public void shopInfo()
    {
        HttpUtils.request(new VCardVolleyRequest<ShopEntityResponse>(this,"/getShops",null){

            @Override
            public void onResponse(ShopEntityResponse response) {
                data_shop = response.getData();
            }
        });
    }




    /**
     * @param year_month_day 年月日
     * @param shopId         门店Id
     */

    public void getTrades(String year_month_day, String shopId)
    {
        // A fresh date or shop pick empties the shown rows and restarts paging. isTimeAndShop
        // stays set until a pull-up clears it, so every pick in the meantime also starts over.
        if(isTimeAndShop)
        {
            if(childList!=null) childList.clear();
            page = 1;
        }

        TradesRequest request = new TradesRequest();
        request.setDay(year_month_day);
        request.setPageSize(15);
        request.setShopId(TextUtils.isEmpty(shopId) ? "all" : shopId);
        // Sends the current page and advances the counter before the reply arrives, so a pull made
        // while a request is pending asks for the following page.
        request.setPage(page++);


        HttpUtils.request(new VCardVolleyRequest<CommonResponse<TradesEntity>>(this,"/getTrades",request) {
            @Override
            public void onResponse(CommonResponse<TradesEntity> response) {
                TradesEntity entity = response.getData();
                // A non-null result with at least one record shows the list. Otherwise the empty
                // hint is shown instead, unless earlier pages' rows are on the list.
                if ((entity!= null && (entity != null && entity.getList().size() >= 1))) {
                    tv_no.setVisibility(View.GONE);
                    refresh_trade_record_list.setVisibility(View.VISIBLE);
                }
                else if (childList == null || childList.isEmpty()) {
                    tv_no.setVisibility(View.VISIBLE);
                    refresh_trade_record_list.setVisibility(View.GONE);
                }
                Log.d("", "---------->" + entity);
                if (entity == null) {
                    return;
                }

                // The total shown comes from the latest reply and replaces the previous value.
                tv_day_money.setText("￥"+entity.getAllFee());
                // The first reply's list becomes childList itself; later replies are appended to
                // it.
                if(childList!=null) {
                    childList.addAll(entity.getList());
                }
                else {
                    childList = entity.getList();
                }

                // The adapter is built once around the first reply's list, which is the same
                // object as childList, and afterwards it is only refreshed with the growing list.
                if(adapter!=null)
                {
                    adapter.updateView(childList);
                }
                else
                {
                    adapter = new TradeDetailListViewAdapter(TransactionRecordActivity.this, entity.getList());
                    refresh_trade_record_list.setAdapter(adapter);
                }
                // Pull-up stays on while the server reports more pages and is turned off after the
                // last one.
                if (entity.getHasNext())
                {
                    refresh_trade_record_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else
                {
                    refresh_trade_record_list.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            // The failed page is asked for again by the next pull.
            @Override
            protected void onResponseError(VolleyError error, Context context) {
                super.onResponseError(error, context);
                page--;
            }
        });
    }


    /**
     *
     * @param pos 门店列表点击监听
     */
    @Override
    public void onItemClick(int pos) {
        // Position 0 is all shops; the request gets an explicit empty id, so posId can be cleared
        // after the call.
        if(pos==0)
        {
            tv_all_shop.setText("全部门店");
            getTrades(year_month_day, "");
            posId = "";
        }
        else {
            tv_all_shop.setText(data_shop.get(pos-1).getName());
            posId = data_shop.get(pos-1).getShopId();
            Toast.makeText(this,data_shop.get(pos-1).getName(),Toast.LENGTH_SHORT).show();
            getTrades(year_month_day, posId);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.lly_back:
                onBackPressed();
                break;
            case R.id.lly_all_shop:
                // Shops load asynchronously, so until /getShops has returned at least one shop the
                // drop-down is not opened and a loading toast is shown instead.
                if(data_shop == null || data_shop.size()<1)
                {
                    Toast.makeText(this,"获取数据中",Toast.LENGTH_SHORT).show();
                    break;
                }
                isTimeAndShop = true;

                pop = new TradePopWindow(this,data_shop);
                // Only a picked shop is passed to the drop-down; for all shops nothing is set.
                if(!TextUtils.isEmpty(posId))
                {
                    pop.setPosition(posId);
                }
                pop.setItemSelectListener(this);
                pop.showAsDropDown(findViewById(R.id.head_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);

                break;
            case R.id.lly_all_time:
                // The time drop-down gets the last picked date parts, -1 each before any pick;
                // this screen learns a new date only through the trade_time broadcast.
                isTimeAndShop = true;

                TradeTimePopWindow time_pop = new TradeTimePopWindow(this,Year,Month,Day);
                time_pop.showAsDropDown(findViewById(R.id.head_title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);


                break;


          default:
                break;

        }
    }










}
