/*
 * Builds the slide-out menu panel. The header shows the logged-in partner's logo and name from the
 * application's login entity, and taps on the menu rows go to the hosting activity. onAttach keeps
 * the activity as the selection callback. onCreateView inflates the layout, binds the two header
 * views, wires the five rows, fills the header and registers a local broadcast receiver, so that a
 * HomeFragment.UpdateLoginInfo broadcast repaints the header. onDestroy unregisters that receiver.
 */
package com.selratra.vcardsupplier.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.view.RoundAngleGJImageView;

/**
 * @说明 左侧菜单Fragment
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LeftMenuFragment";
    /**
     * The hosting activity, set in onAttach; every menu row click is forwarded to it.
     */
    private SLMenuListOnItemClickListener mCallback;
    RoundAngleGJImageView left_menu_avatar;
    TextView left_menu_name;
    /**
     * The receiver currently registered with LocalBroadcastManager, or null when none is
     * registered; registerReceivesLoginInfo and unReceives keep this field in step with the
     * registration.
     */
    RegisterLoginInfo registerLoginInfo = null;

    public interface SLMenuListOnItemClickListener {
        public void selectItem(int id);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The cast makes implementing SLMenuListOnItemClickListener a precondition of
            // attaching, so a host without it fails at attach time rather than on the first click.
            mCallback = (SLMenuListOnItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnResolveTelsCompletedListener");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_menu_fragment, container, false);
        // Views are bound before showInfo runs, because showInfo writes straight into
        // left_menu_avatar and left_menu_name.
        init(view);
        getAndSetViews(view);
        showInfo();
        registerReceivesLoginInfo();
        return view;
    }

    public void init(View view) {
        left_menu_avatar = (RoundAngleGJImageView) view.findViewById(R.id.left_menu_avatar);
        left_menu_name = (TextView) view.findViewById(R.id.left_menu_name);

    }

    /**
     * When no login entity is set it does nothing, and the header keeps the layout's defaults
     * until a login-info broadcast calls it again.
     */
    public void showInfo() {
        if (VCardAppcation.getLoginEntity() != null) {
            LoginEntity entity = VCardAppcation.getLoginEntity();
            left_menu_avatar.loadImagePath(entity.getLogo());
            left_menu_name.setText(entity.getPartnerName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unReceives();
    }

    public void registerReceivesLoginInfo() {
        // A recreated view replaces the receiver of the old one.
        unReceives();
        registerLoginInfo = new RegisterLoginInfo();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registerLoginInfo,
                new IntentFilter(HomeFragment.UpdateLoginInfo));

    }

    private void unReceives() {
        // The null check makes a second call a no-op, so onDestroy can call this even if no
        // receiver was ever registered.
        if (registerLoginInfo != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registerLoginInfo);
            registerLoginInfo = null;
        }
    }

    // 注册广播用来显示首页登录信息
    class RegisterLoginInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == HomeFragment.UpdateLoginInfo) {
                showInfo();
            }
        }
    }


    /**
     * All five rows share this fragment as their listener; onClick tells them apart only by view
     * id.
     */
    private void getAndSetViews(View view) {
        view.findViewById(R.id.left_menu_message_setting).setOnClickListener(this);
        view.findViewById(R.id.left_menu_contact_customer).setOnClickListener(this);
        view.findViewById(R.id.left_menu_share).setOnClickListener(this);
        view.findViewById(R.id.left_menu_pwd).setOnClickListener(this);
        view.findViewById(R.id.left_menu_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's resource id is passed on unchanged, so the host must switch on ids
        // such as R.id.left_menu_exit.
        if (mCallback != null)
            mCallback.selectItem(v.getId());
    }
}
