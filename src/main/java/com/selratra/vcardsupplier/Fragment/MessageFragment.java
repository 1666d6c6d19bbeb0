/*
 * Shows the message centre from a local database cache. Trade messages (type 1) and balance
 * messages (type 2) each collapse into one summary row, other messages are listed one by one, and
 * tapping a row marks it read both locally and on the server. Loading runs getCacheData, then
 * setList (read, sort newest first, split by type), then setAdapterData (count unread per group,
 * push to ListViewAdapter). Pulling down waits one second and calls getMsg, which asks
 * "/getMessages" for messages after latestId; a non-empty reply is stored and the cache reloaded.
 * A local REFRESH_PULL_DATA broadcast reloads from the cache without a request.
 */
package com.selratra.vcardsupplier.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.adapter.ListViewAdapter;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.mark.MarkRequest;
import com.selratra.vcardsupplier.http.data.mark.MarkResponse;
import com.selratra.vcardsupplier.http.data.message.MessageEntity;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.selratra.vcardsupplier.http.data.message.MessageRequest;
import com.selratra.vcardsupplier.http.data.message.MessageResponse;
import com.selratra.vcardsupplier.ui.BalanceMsgActivity;
import com.selratra.vcardsupplier.ui.TradeMsgActivity;
import com.selratra.vcardsupplier.ui.WebViewActivity;
import com.selratra.vcardsupplier.utils.AnimUtil;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessageFragment extends BaseFragment {
    View rootView;
    PullToRefreshListView listView;
    ListViewAdapter adapter;
    LinearLayout lly_empty;
    RefreshMsgInfo refreshMsgInfo;
    IntentFilter reMsgInfo;
    AnimUtil animUtil;
    ArrayList<MessageList> msgList_Cache;                   //本地数据库缓存数组
    /**
     * Rebuilt on every setList. advertList is the adapter's list: it holds the individual messages
     * plus the newest trade and newest balance message as group summary rows.
     */
    ArrayList<MessageList> balanceList, tradeList, advertList;
    ArrayList<MessageList> balanceList_showNumber = new ArrayList<>();  //用来存储是否是新的未读
    /**
     * Unread trade messages, the counterpart of balanceList_showNumber; setAdapterData refills
     * both on each load.
     */
    ArrayList<MessageList> tradeList_showNumber = new ArrayList<>();
    /**
     * Reused buffer in which upMsgMarkInfo builds the comma-separated id list.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Once a group is opened, its unread count shows as 0 and its marking runs only once.
     * getMsgData (when new messages arrive) and pullRefresh reset both flags.
     */
    boolean isClickTrade = false;
    boolean isClickBalance = false;
    MessageEntity entity;
    /**
     * The message tapped most recently; getAdart and goToWebViewActivity read it instead of taking
     * a parameter.
     */
    MessageList item;
    /**
     * The action RefreshMsgInfo listens for. BALANCE_SSL, TRADE_SSL and NOTICE are the actions
     * broadcast after messages are marked read.
     */
    public static final String REFRESH_PULL_DATA = "Refresh_pull_data";
    public static final String BALANCE_SSL = "balance_ssl";
    public static final String TRADE_SSL = "trade_ssl";
    public static final String NOTICE = "notice_item";              // 广告系统通知
    public static final String REFRESH_PULL = "Refresh_pull";
    /**
     * Preferences key under which setList stores latestId.
     */
    public static final String LATEST_ID = "latestId";
    /**
     * The id of the newest cached message, sent to the server as the point to fetch from; it stays
     * 0 until the cache has rows.
     */
    int latestId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated, so it is
        // detached from any old parent first.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        init(rootView);
        initPagingView(rootView);
        registerRefreshReceiver();
        return rootView;
    }

    public void init(View view) {
        lly_empty = (LinearLayout) view.findViewById(R.id.lly_empty);
        lly_empty.setVisibility(View.VISIBLE);
    }

    // 分页
    public void initPagingView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_msg_list);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.rl_msg_main);
        animUtil = new AnimUtil(parentLayout, getActivity(), listView, 1);
        // On first creation entity is still null, so this only loads the database cache.
        getCacheData(entity);
        // The mode changes only when entity is set, i.e. after a server reply: pull stays enabled
        // while the server reports more, otherwise it is disabled.
        pullUpReRefresh();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The fetch starts one second after the pull gesture.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMsg();
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is skipped and the rest shift down by one, so a tap at position 3
                    // reads adapter item 2.
                    if (position > 0) {
                        item = (MessageList) adapter.getItem(position - 1);
                        if (item.getMsgType() == 1) getTrade(position);
                        else if (item.getMsgType() == 2) getBalance(position);
                        else getAdart(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获得广告系统通告
    private void getAdart(int position) {
        // Only an unread notice is marked read in the database, announced with a NOTICE broadcast
        // and reported to the server; the web view opens on every tap.
        if (item.getIs_New() == 1) {
            DbMissionUtils.update(getActivity(), item);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(NOTICE));
            UpMsgToServer(String.valueOf(item.getMsgId()));
        }
        goToWebViewActivity();
        // The last argument is 3 for notices, as getBalance passes 2 and getTrade passes 1.
        adapter.updateItem(listView, position, 3);
    }

    //资金记录
    private void getBalance(int position) {
        // The activity opens on every tap, but marking the group read happens only on the first
        // tap after a reload.
        goToBalanceActivity();
        if (!isClickBalance) {
            isClickBalance = true;
            adapter.updateItem(listView, position, 2);
            writeDbState(balanceList, BALANCE_SSL);
            upMsgMarkInfo(balanceList);
        }
    }

    //交易记录
    private void getTrade(int position) {
        goToTradeActivity();
        if (!isClickTrade) {
            isClickTrade = true;
            adapter.updateItem(listView, position, 1);
            writeDbState(tradeList, TRADE_SSL);
            upMsgMarkInfo(tradeList);
        }
    }

    //点击条目时，向服务器发送未读消息的ID
    private void upMsgMarkInfo(ArrayList<MessageList> list) {
        try {
            // Clears ids left from the previous call.
            if (!TextUtils.isEmpty(sb)) sb.setLength(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_New() == 1) {
                    sb.append(list.get(i).getMsgId());
                    sb.append(",");
                }
            }
            int len = sb.length();
            // Drops the trailing comma: unread ids 7 and 9 give "7,9". With no unread entries an
            // empty string is still sent.
            if (len > 0) sb.deleteCharAt(len - 1);
            UpMsgToServer(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void UpMsgToServer(String msgStr) {
        MarkRequest request = new MarkRequest();
        request.setMessageList(msgStr);
        // Sent without tracking the result; failures fall to VCardVolleyRequest's own handlers.
        HttpUtils.request(new VCardVolleyRequest<MarkResponse>(getActivity(), "/markMessages", request) {
            @Override
            public void onResponse(MarkResponse response) {
                response.getData();
            }
        });

    }

    // 当点击条目时，改变标记
    private void writeDbState(ArrayList<MessageList> list, String action) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // Only unread entries are updated in the database, then the given action is
                // broadcast locally. A null list ends in the catch, and no broadcast is sent.
                if (list.get(i).getIs_New() == 1) DbMissionUtils.update(getActivity(), list.get(i));
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //前往交易记录
    public void goToTradeActivity() {
        Intent intent = new Intent(getActivity(), TradeMsgActivity.class);
        // The whole group list is passed as an extra, so MessageList must be Serializable for the
        // ArrayList extra to work.
        intent.putExtra("trade_list", tradeList);
        startActivity(intent);
    }

    //前往具体记录
    public void goToBalanceActivity() {
        Intent intent = new Intent(getActivity(), BalanceMsgActivity.class);
        intent.putExtra("balance_list", balanceList);
        startActivity(intent);
    }

    //前往广告系统
    public void goToWebViewActivity() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("sys_msg", item);
        intent.putExtra("sys_from_msg", true);
        startActivity(intent);
    }


    //刷新数据，获得是否从新请求的本地
    private void getCacheData(MessageEntity entity) {
        // The animation is stopped by setAdapterData when it reaches the adapter, by setList when
        // the cache is empty, or here on an exception.
        animUtil.startAnim();
        try {
            setList(entity);
            setAdapterData();
        } catch (Exception e) {
            e.printStackTrace();
            animUtil.stopAnim();
        }
    }

    // 更新适配数据
    private void setAdapterData() {
        // advertList is empty only when the cache is empty, because any trade or balance row adds
        // a summary row to it, so both checks return on the same case.
        if (msgList_Cache == null || msgList_Cache.size() <= 0) return;
        if (advertList == null || advertList.size() < 1) return;
        // Recounts unread entries each load. For example, 3 balance messages with 2 unread give a
        // badge of 2, or 0 once isClickBalance is set.
        if (balanceList_showNumber != null && balanceList_showNumber.size() > 0) balanceList_showNumber.clear();
        for (int i = 0; i < balanceList.size(); i++) {
            if (balanceList.get(i).getIs_New() == 1) {
                balanceList_showNumber.add(balanceList.get(i));
            }
        }
        if (tradeList_showNumber != null && tradeList_showNumber.size() > 0) tradeList_showNumber.clear();
        for (int i = 0; i < tradeList.size(); i++) {
            if (tradeList.get(i).getIs_New() == 1) {
                tradeList_showNumber.add(tradeList.get(i));
            }
        }
        // After the first load the existing adapter is refreshed in place; the first time, it is
        // created and attached to the list.
        if (adapter != null) {
            adapter.updateView(advertList, isClickBalance ? 0 : balanceList_showNumber.size(), isClickTrade ? 0 : tradeList_showNumber.size());
            animUtil.stopAnim();
        } else {
            adapter = new ListViewAdapter(getActivity(), advertList, isClickBalance ? 0 : balanceList_showNumber.size(), isClickTrade ? 0 : tradeList_showNumber.size());
            listView.setAdapter(adapter);
            animUtil.stopAnim();
        }
    }

    //  分页请求，判断还有没有数据,没有话，就不让刷新
    public void pullUpReRefresh() {
        if (entity != null) {
            if (entity == null || entity.isHasNext()) listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            else listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    //  添加数据入集合中
    private void setList(MessageEntity entity) {
        // Fresh lists on each call, so the groups never keep rows from an earlier load.
        tradeList = new ArrayList<>();
        balanceList = new ArrayList<>();
        advertList = new ArrayList<>();
        if (entity != null && entity.getMessageList().size() > 0) {
            msgList_Cache.clear();
            tradeList.clear();
            balanceList.clear();
            advertList.clear();
        }
        // The cache holds only rows stored for the current user name.
        this.msgList_Cache = DbMissionUtils.getMissions(getActivity(), VCardAppcation.getUserName());
        Collections.sort(msgList_Cache, new Comparator<MessageList>() {
            // Push times must match this pattern to sort by time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            @Override
            public int compare(MessageList lhs, MessageList rhs) {
                try {
                    // Sorts newest first: when lhs was pushed before rhs the result is positive, so
                    // later messages move to the front; equal times compare as 0. A push time that
                    // fails to parse makes the comparison return 0.
                    return sdf.parse(rhs.getPushTime()).compareTo(sdf.parse(lhs.getPushTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        if (msgList_Cache != null && msgList_Cache.size() >= 1) {
            lly_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // After the sort, index 0 is the newest message by push time; its id becomes latestId
            // and is saved to preferences.
            latestId = msgList_Cache.get(0).getMsgId();
            PrefsUtils.putInt(getActivity(), LATEST_ID, latestId);
            for (int i = 0; i < msgList_Cache.size(); i++) {
                if (msgList_Cache.get(i).msgType == 1) tradeList.add(msgList_Cache.get(i));
                else if (msgList_Cache.get(i).msgType == 2) balanceList.add(msgList_Cache.get(i));
                else advertList.add(msgList_Cache.get(i));
            }
            // Summary rows go after the individual notices, newest trade first. For example, 2
            // notices, 3 trades and 1 balance message give an advertList of 4 rows.
            if (tradeList != null && tradeList.size() > 0) advertList.add(tradeList.get(0));
            if (balanceList != null && balanceList.size() > 0) advertList.add(balanceList.get(0));
        } else {
            lly_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            animUtil.stopAnim();
        }
    }

    //获取服务器消息系统
    public void getMsg() {
        animUtil.startAnim();
        MessageRequest request = new MessageRequest();
        // Asks for at most 100 messages newer than latestId.
        request.setPageSize(100);
        request.setLatestId(latestId);
        HttpUtils.request(new VCardVolleyRequest<MessageResponse>(getActivity(), "/getMessages", request) {
            @Override
            public void onResponse(MessageResponse response) {
                entity = response.getData();
                // Ends the pull indicator before the reply is processed; both failure paths also
                // end it.
                listView.onRefreshComplete();
                getMsgData();
            }

            @Override
            protected void onResponseOperationFail(MessageResponse response) {
                super.onResponseOperationFail(response);
                animUtil.stopAnim();
                listView.onRefreshComplete();
            }

            @Override
            protected void onResponseError(VolleyError error, Context mContext) {
                super.onResponseError(error, mContext);
                animUtil.stopAnim();
                listView.onRefreshComplete();
            }
        });
    }

    // 拉下数据，重新刷数据
    private void getMsgData() {
        animUtil.stopAnim();
        // New messages reset both click flags so the group badges count again, are inserted into
        // the database, and the cache is reloaded. An empty reply leaves the list as it is.
        if (entity != null && entity.getMessageList().size() >= 1) {
            isClickTrade = false;
            isClickBalance = false;
            DbMissionUtils.insertMission(getActivity(), entity.getMessageList(), true);
            getCacheData(entity);
        } else if (entity != null && !entity.isHasNext()) {
            return;
        }
    }

    //广播用来拉下的刷新
    public void pullRefresh() {
        if (animUtil != null) animUtil.stopAnim();
        // Empties the lists and resets the flags, then rebuilds everything from the database using
        // the last server entity.
        if (msgList_Cache != null && msgList_Cache.size() > 0) msgList_Cache.clear();
        if (tradeList != null && tradeList.size() > 0) tradeList.clear();
        if (balanceList != null && balanceList.size() > 0) balanceList.clear();
        if (advertList != null && advertList.size() > 0) advertList.clear();
        isClickTrade = false;
        isClickBalance = false;
        getCacheData(entity);
    }

    //拉下刷新创建长广播
    public void registerRefreshReceiver() {
        refreshMsgInfo = new RefreshMsgInfo();
        reMsgInfo = new IntentFilter();
        reMsgInfo.addAction(REFRESH_PULL_DATA);
        // Registered in onCreateView and again in onResume when missing; onPause and onDestroy
        // unregister it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshMsgInfo, reMsgInfo);
    }

    //下拉刷新撤销广播
    private void unregisterRefreshReceiver() {
        try {
            if (refreshMsgInfo != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshMsgInfo);
                refreshMsgInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is dropped on pause as well as on destroy, and onResume registers it again.
        unregisterRefreshReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshMsgInfo == null) registerRefreshReceiver();
    }

    class RefreshMsgInfo extends BroadcastReceiver {   //通知查看过的消息
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the cache without contacting the server; any exception from the reload
            // is caught and logged.
            if (intent.getAction() == REFRESH_PULL_DATA) {
                try {
                    pullRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
