package com.selratra.vcardsupplier.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.MemberDetailListViewAdapter;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.memberTrades.MemberTradeRequest;
import com.selratra.vcardsupplier.http.data.memberTrades.MemberTradesChildEntity;
import com.selratra.vcardsupplier.http.data.memberTrades.MemberTradesEntity;
import com.selratra.vcardsupplier.http.data.members.MemberChildEntity;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.view.RoundAngleGJImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Shows one member's header from the intent extra and loads that member's trade records in pages
 * of 15 through pull-up.
 */
public class MemberDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView name;
    private TextView menu;
    LinearLayout lly_back;
    RoundAngleGJImageView img_logo;
    TextView tv_name,tv_sex,tv_card,tv_level,tv_start_register_time,tv_follow_time;
    PullToRefreshListView refresh_member_list;
    MemberDetailListViewAdapter adapter;
    MemberChildEntity memberDetailInfo;
    public static final String MEMBER_DETAIL_INFO="member_detail_info";
    private TextView tv_empty;
    /**
     * Next page to request, starting at 1. It advances on every request, whatever the response.
     */
    int page = 1;
    ArrayList<MemberTradesChildEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        init();
    }

    public void init(){
        img_back=(ImageView) findViewById(R.id.img_back);
        name=(TextView) findViewById(R.id.name);
        menu=(TextView) findViewById(R.id.menu);
        menu.setVisibility(View.GONE);
        name.setText("会员详情");
        img_back.setOnClickListener(this);
        lly_back=(LinearLayout) findViewById(R.id.lly_back);
        lly_back.setOnClickListener(this);
        tv_empty=(TextView) findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.VISIBLE);
        // The caller must put a MemberChildEntity under MEMBER_DETAIL_INFO. showHeaderInfo reads
        // it directly.
        memberDetailInfo=(MemberChildEntity) getIntent().getSerializableExtra(MEMBER_DETAIL_INFO);
        refresh_member_list=(PullToRefreshListView) findViewById(R.id.refresh_member_list);
        // Only pull-up loads more. The pull-down handler does nothing.
        refresh_member_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        showHeaderInfo();
        refresh_member_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Waits one second and then sends the request. onRefreshComplete runs right after
                // sending, not when the response arrives.
                refresh_member_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMemberTrades();
                        refresh_member_list.onRefreshComplete();
                    }
                }, 1000);
            }
        });

    }

    /**显示头部信息**/
    public void showHeaderInfo(){
        img_logo=(RoundAngleGJImageView) findViewById(R.id.img_logo);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_sex=(TextView) findViewById(R.id.tv_sex);
        tv_card=(TextView) findViewById(R.id.tv_card);
        tv_level=(TextView) findViewById(R.id.tv_level);
        tv_start_register_time=(TextView) findViewById(R.id.tv_start_register_time);
        tv_follow_time=(TextView) findViewById(R.id.tv_follow_time);
        tv_name.setText(TextUtils.isEmpty(memberDetailInfo.getNickName()) ?"未填写":memberDetailInfo.getNickName());
        tv_sex.setText("[" + (TextUtils.isEmpty(memberDetailInfo.getSex()) ? "未知": memberDetailInfo.getSex()) +"]");
        tv_card.setText(memberDetailInfo.getCardId());
        // Example: level 3 is shown as "[VIP3]".
        tv_level.setText("[VIP" + memberDetailInfo.getLevel() +"]");
        tv_start_register_time.setText("注册时间:"+memberDetailInfo.getRegisterTime());
        tv_follow_time.setText("关注时间:"+memberDetailInfo.getFollowerTime());
        // The first page is requested as soon as the header is filled.
        getMemberTrades();
    }

    /**
     * 获取会员交易记录
     */
    public void getMemberTrades() {
        MemberTradeRequest request = new MemberTradeRequest();
        // Post-increment: page 1 is sent first, and the field then holds 2.
        request.setPage(page++);
        request.setPageSize(15);
        request.setShopId("all");
        request.setCardId(memberDetailInfo.getCardId());
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<MemberTradesEntity>>(this, "/getMemberTrades", request) {
            public void onResponse(CommonResponse<MemberTradesEntity> response) {
                MemberTradesEntity entity = response.getData();
                Log.d("","---------->" + entity);
                // A null entity or an empty page hides the list and shows the empty text, unless
                // earlier pages are shown.
                if (entity == null || entity.getList().size() < 1) {
                    if (list == null) {
                        tv_empty.setVisibility(View.VISIBLE);
                        refresh_member_list.setVisibility(View.GONE);
                    }
                } else {
                    refresh_member_list.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    // The first page's list becomes the backing list, and later pages are appended
                    // to it.
                    if(list != null){
                        list.addAll(entity.getList());
                    }else{
                        list = entity.getList();
                    }
                    // The adapter is created once. Later pages only refresh it with the grown
                    // list.
                    if(adapter == null){
                        adapter = new MemberDetailListViewAdapter(MemberDetailActivity.this,list);
                        refresh_member_list.setAdapter(adapter);
                    }else{
                        adapter.updateView(list);
                    }
                    // hasNext decides whether pull-up stays enabled. After the last page, pulling
                    // is disabled.
                    if(entity.getHasNext() == true){
                        refresh_member_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }else{
                        refresh_member_list.setMode(PullToRefreshBase.Mode.DISABLED);//设置禁用上下拉
                    }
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header layout and the back image both leave the screen.
            case R.id.lly_back:
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
