package com.selratra.vcardsupplier.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selratra.vcardsupplier.R;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

	/**
	 * 登录信息更新后发出的本地广播，标题栏和左侧菜单收到后刷新头像和名称。
	 */
	public static final String UpdateLoginInfo = "UpdateLoginInfo";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}
}
