/*
 * Shows the paged member list. Pages of 15 members are fetched from "/getMembers" through a
 * PagingHelper, the total member count is shown, and tapping a row opens MemberDetailActivity for
 * that member. onCreateView inflates the layout and calls initPagListView, which builds the
 * loading animation, the adapter and the helper, then starts the first refresh. The helper calls
 * sendRequest with a page number. Each response branch stops the animation and reports back
 * through onFinishRequest, which lets the helper add the rows or stop paging.
 */
package com.selratra.vcardsupplier.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.MemberListAdapter;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.members.MemberChildEntity;
import com.selratra.vcardsupplier.http.data.members.MemberEntity;
import com.selratra.vcardsupplier.http.data.members.MemberRequest;
import com.selratra.vcardsupplier.ui.MemberDetailActivity;
import com.selratra.vcardsupplier.utils.AnimUtil;
import com.selratra.vcardsupplier.utils.PagingHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MemberFragment extends BaseFragment {
    /**
     * This instance's list; item clicks read through it.
     */
    PullToRefreshListView listView;
    ListAdapter adapter;
    AnimUtil animUtil;
    View rootView;
    /**
     * The data of the most recent successful page response; it is replaced on every response.
     */
    MemberEntity entity = null;
    PagingHelper mPagingHelper;
    TextView tv_count_member;
    LinearLayout lly_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member, container, false);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
        }
        // A view returned from onCreateView must not already have a parent, so any existing parent
        // is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initPagListView(rootView);
        return rootView;
    }

    //  分页
    public void initPagListView(View view) {
        tv_count_member = (TextView) view.findViewById(R.id.tv_count_member);
        lly_empty = (LinearLayout) view.findViewById(R.id.lly_empty);
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_list);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.rl_member_main);
        animUtil = new AnimUtil(parentLayout, getActivity(), listView, 1);
        // The adapter is created only when null, so it survives view recreation and is attached to
        // each new list view.
        if (adapter == null) adapter = new MemberListAdapter(getActivity());
        listView.setAdapter(adapter);
        mPagingHelper = new PagingHelper(listView, true) {
            // The last request sent, kept so that a new page request can cancel the one still in
            // flight.
            private VCardVolleyRequest<CommonResponse<MemberEntity>> mRequest = null;

            @Override
            public void sendRequest(final int page) {
                MemberRequest request = new MemberRequest();
                // Fixed page size: page 3, for example, asks the server for members 31 to 45.
                request.setPageSize(15);
                request.setPage(page);
                animUtil.startAnim();
                if (mRequest != null) mRequest.cancel();
                mRequest = new VCardVolleyRequest<CommonResponse<MemberEntity>>(getActivity(), "/getMembers", request) {
                    @Override
                    public void onResponse(CommonResponse<MemberEntity> response) {
                        entity = response.getData();
                        // A response counts as success only when it has data and a list; a missing
                        // data object or a null list takes the empty branch.
                        if (entity != null && entity.getList() != null) {
                            lly_empty.setVisibility(View.GONE);
                            Log.d("", "---------->" + entity);
                            animUtil.stopAnim();
                            // The count is shown with a "人" suffix, e.g. 42 members gives "42人".
                            tv_count_member.setText(entity.getMembersNum() + "人");
                            // The server's hasNext decides whether the helper may ask for the next
                            // page.
                            mPagingHelper.onFinishRequest(false, entity.getHasNext(), entity.getList());
                        } else {
                            // No data shows the empty placeholder and reports the same (true,
                            // false, null) result as the failure paths.
                            lly_empty.setVisibility(View.VISIBLE);
                            animUtil.stopAnim();
                            mPagingHelper.onFinishRequest(true, false, null);
                        }
                    }

                    @Override
                    protected void onResponseOperationFail(CommonResponse<MemberEntity> response) {
                        // Failures stop the animation and report (true, false, null) but leave the
                        // empty placeholder as it is.
                        super.onResponseOperationFail(response);
                        animUtil.stopAnim();
                        mPagingHelper.onFinishRequest(true, false, null);
                    }

                    @Override
                    protected void onResponseError(VolleyError error, Context mContext) {
                        super.onResponseError(error, mContext);
                        animUtil.stopAnim();
                        mPagingHelper.onFinishRequest(true, false, null);
                    }
                };
                // mHttpUtils comes from BaseFragment; when it is null the request is built but
                // never sent.
                if (mHttpUtils != null) mHttpUtils.performRequest(mRequest);
            }

            @Override
            public void onListItemClick(View view, int position, long id) {
                // The position from the helper is used directly against the inner ListView's
                // adapter to get the tapped member.
                MemberChildEntity item = (MemberChildEntity) listView.getRefreshableView().getAdapter().getItem(position);
                goToMemberDetailActivity(item);
            }
        };
        // The first page is requested as soon as the helper exists, before the empty-view text is
        // set.
        mPagingHelper.refresh();
        mPagingHelper.setEmptyView(-1, R.string.not_entry_member);
    }


    //前往会员详情
    public void goToMemberDetailActivity(MemberChildEntity item) {
        Intent intent = new Intent(getActivity(), MemberDetailActivity.class);
        // The member travels as an intent extra under "member_detail_info", so MemberChildEntity
        // must be Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("member_detail_info", item);
        startActivity(intent);
    }
}
