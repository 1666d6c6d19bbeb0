package com.selratra.vcardsupplier.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcardsupplier.Fragment.BaseFragment;
import com.selratra.vcardsupplier.Fragment.HomeFragment;
import com.selratra.vcardsupplier.Fragment.LeftMenuFragment;
import com.selratra.vcardsupplier.Fragment.MemberFragment;
import com.selratra.vcardsupplier.Fragment.MessageFragment;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.db.DbMissionUtils;
import com.selratra.vcardsupplier.db.MessageDataBaseHelper;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.login.LoginEntity;
import com.selratra.vcardsupplier.http.data.message.MessageEntity;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.selratra.vcardsupplier.http.data.message.MessageRequest;
import com.selratra.vcardsupplier.http.data.message.MessageResponse;
import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;
import com.selratra.vcardsupplier.sligingMenu.app.SlidingFragmentActivity;
import com.selratra.vcardsupplier.utils.AppManager;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.utils.SlidingMenuTool;
import com.selratra.vcardsupplier.utils.ToastUtils;
import com.selratra.vcardsupplier.view.BadgeView;
import com.selratra.vcardsupplier.view.CustomDialog;
import com.selratra.vcardsupplier.view.RoundAngleGJImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * Hosts the three bottom tabs as fragments, the sliding side menu, and a badge with the count of
 * new messages. Tab fragments are kept in baseMap, keyed by the id of their tab view.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, LeftMenuFragment.SLMenuListOnItemClickListener{


	/**
	 * Keys are tab view ids, and the fragment manager tag of each fragment is String.valueOf(key).
	 * SparseArray keeps keys in ascending order, so an index reflects the numeric order of the
	 * ids, not insertion order.
	 */
	private SparseArray<BaseFragment> baseMap = new SparseArray<BaseFragment>();
    View view;
    TextView count;
    RoundAngleGJImageView img_back;
    ImageView img_three;
    LinearLayout lly_back;
    private static final String Title = "title";
    TextView name,menu;
    //是否通过友盟推送接收到的信息。
    public static final String UMENG_MSG_PUSH="msg_push";
    boolean isPushMsg;
    BadgeView tabShowNumber;
     /**
      * Number of cached messages whose Is_New is 1.
      */
     int Tip_Number = 0;
    ArrayList<MessageList> listInfo = new ArrayList<>();
    MessageDataBaseHelper helper;
    String userName;
    ArrayList<MessageList> msgList_Cache;
    RegisterLoginInfo registerLoginInfo = null;
    private IntentFilter mIntentFilter;

    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		// init must run first: it creates tabShowNumber and the header views that hideOrShow and
		// showTipNumber use.
		init();
		//设置fragment
		FragmentManager fm = getSupportFragmentManager();
        SlidingMenuTool.slidingMenuView(fm,this,this);
        // Fills baseMap and shows the home tab. The keyAt(1) lookup below depends on this having
        // run.
        intiFragment(fm);
        //设置标题
        infoTitle();
        registerReceivesLoginInfo();
		isPushMsg=getIntent().getBooleanExtra(UMENG_MSG_PUSH, false);
		if(isPushMsg){
			// Selects the second smallest tab id in baseMap. The empty title is not read;
			// hideOrShow takes the title from the fragment arguments.
			hideOrShow(getSupportFragmentManager(), baseMap.keyAt(1),"");
		}
		showTipNumber();
		UmengUpdateAgent.update(this);
	}

    /**
     * Rebuilds listInfo from the cached messages and updates the badge. Example: 5 new messages
     * show "5", 120 show "99+", and zero new or an empty or null cache hides it.
     */
    private void showTipNumber() {
        userName = PrefsUtils.getString(this, "user_name",null);
        helper= new MessageDataBaseHelper(this, userName);
        if(!TextUtils.isEmpty(VCardAppcation.getUserName())){
            msgList_Cache=DbMissionUtils.getMissions(this, userName);
        }
        msgList_Cache=DbMissionUtils.getMissions(this, VCardAppcation.getUserName());
        if(msgList_Cache != null && (msgList_Cache == null || msgList_Cache.size() >=1)){
            if(listInfo != null){
                // Cleared so that repeated calls do not count the same messages twice.
                listInfo.clear();
            }
            for(int i = 0; i < msgList_Cache.size(); i++){
                if(msgList_Cache.get(i).getIs_New() ==1){
                    listInfo.add(msgList_Cache.get(i));
                }
            }
            Tip_Number= listInfo.size();
            if(Tip_Number>0){
                tabShowNumber.show();
                if(Tip_Number>99){
                    tabShowNumber.setText("99+");
                }else{
                    tabShowNumber.setText(String.valueOf(Tip_Number));
                }
            }else{
                tabShowNumber.hide();
            }
        }else{
            tabShowNumber.hide();
        }
    }

    /**
     * Binds the header views. Only a tap on the header while the title contains "首页" opens the
     * sliding menu.
     */
    public void init(){
        view=findViewById(R.id.tab_bottom);
        view.setVisibility(View.VISIBLE);
        count=(TextView) findViewById(R.id.count);
        img_three=(ImageView) findViewById(R.id.img_three);
        img_back=(RoundAngleGJImageView) findViewById(R.id.img_back);
        lly_back=(LinearLayout) findViewById(R.id.lly_back);
        name=(TextView) findViewById(R.id.name);
        menu=(TextView) findViewById(R.id.menu);
        img_three.setVisibility(View.VISIBLE);
        lly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只有首页按钮才触发滑动菜单
                if (name.getText().toString().contains("首页")) {
                    toggle();
                }
            }
        });
        // The badge is attached to the count view. It must exist before showTipNumber or
        // showNumber runs.
        tabShowNumber = new BadgeView(this, count);
        tabShowNumber.setTextColor(Color.WHITE);
        tabShowNumber.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        tabShowNumber.setBadgeBackgroundColor(getResources().getColor(R.color.msg_tips));
    }
    /***顶部更新头像***/
    public void infoTitle() {
        if (VCardAppcation.getLoginEntity() != null) {
            LoginEntity entity = VCardAppcation.getLoginEntity();
            img_back.loadImagePath(entity.getLogo());
        }
    }

	/**
	 * Clears the map so that only the three tabs created here are registered. The home tab is
	 * shown first.
	 */
	private void intiFragment(FragmentManager fm){
		baseMap.clear();
        mapToFragment(R.id.home_tag_id, new HomeFragment(), "首页");
        mapToFragment(R.id.message_tag_id, new MessageFragment(),"消息");
        mapToFragment(R.id.member_tag_id, new MemberFragment(),"会员管理");
        hideOrShow(fm, R.id.home_tag_id,"首页");

    }

    /**
     * Stores the title in the fragment arguments under "title". hideOrShow reads it back for the
     * header text and to choose the header layout. Each tab view routes its clicks to onClick.
     */
    private void mapToFragment(int id, BaseFragment fragment,String title) {
        View view = findViewById(id);
        Bundle b= new Bundle();
        b.putString(Title, title);
        fragment.setArguments(b);
        view.setOnClickListener(this);
        view.setSelected(false);
        baseMap.put(id, fragment);
    }


    /**
     * Called from both onCreate and onResume. Unregistering first keeps a single receiver
     * registered at a time.
     */
    public void registerReceivesLoginInfo() {
        // 先注销旧的接收器，避免重复注册
        unReceives();
        registerLoginInfo = new RegisterLoginInfo();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(HomeFragment.UpdateLoginInfo);//登录成功后更新标题栏。
        mIntentFilter.addAction("trade_ssl");
        mIntentFilter.addAction("balance_ssl");
        mIntentFilter.addAction("notice_item");
        mIntentFilter.addAction("Refresh_pull");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(registerLoginInfo, mIntentFilter);
    }
    /**
     * Any exception is printed and swallowed. Setting the field to null makes a second call do
     * nothing.
     */
    private void unReceives(){
        try {
            if (registerLoginInfo != null) {
                LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(registerLoginInfo);
                registerLoginInfo = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**动态注册广播消息**/
    class RegisterLoginInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (HomeFragment.UpdateLoginInfo.equals(action)) {
                infoTitle();//更新标题
            }else if("trade_ssl".equals(action)){//交易记录
                showNumber();
            }else if("balance_ssl".equals(action)){//service 广播
                showNumber();
            }else if("notice_item".equals(action)){//公告
                showNumber();
            }else if("Refresh_pull".equals(action)){//拉取消息
                showNumber();
            }
        }
    }
    /**--如果有新消息-接收到通知后手动刷新提示数量--*/
    private void showNumber(){
        if(helper != null){
            helper= new MessageDataBaseHelper(this, userName);
        }

        // Clears the previous list before it is replaced with a fresh read.
        if(msgList_Cache!=null){
            msgList_Cache.clear();
        }
        msgList_Cache=DbMissionUtils.getMissions(this, userName);

        if(msgList_Cache != null && (msgList_Cache == null || msgList_Cache.size() >=1)){
            if(listInfo != null){
                listInfo.clear();
            }
            for(int i = 0; i < msgList_Cache.size(); i++){
                if(msgList_Cache.get(i).getIs_New() ==1){
                    listInfo.add(msgList_Cache.get(i));
                }
            }
            if(listInfo != null && (listInfo == null ||listInfo.size() >=1)){
                Tip_Number = listInfo.size();
                if(Tip_Number>0){
                    if(Tip_Number>99){
                        tabShowNumber.setText("99+");
                    }else{
                        tabShowNumber.setText(String.valueOf(Tip_Number));
                    }
                    tabShowNumber.show();
                }
            }else{
                tabShowNumber.hide();
            }
        }else{
            tabShowNumber.hide();
        }
    }
    /**
     * The first time a tab is chosen, replace adds its fragment with the id as tag. Later
     * selections only call show. The title then sets the header buttons and the sliding menu touch
     * mode.
     */
    private void hideOrShow(FragmentManager fm, int id,String title) {
        String tag = String.valueOf(id);
        final FragmentTransaction trans = fm.beginTransaction();
        if (fm.findFragmentByTag(tag) == null) {
            trans.replace(R.id.contentframe, baseMap.get(id), tag);
        } else {
            trans.show(baseMap.get(id));
        }
        //判断按钮
        if(baseMap.get(id).getArguments().getString(Title).contains("首页")) {
            img_back.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
            img_three.setVisibility(View.VISIBLE);//右上角三个点显示
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else if(baseMap.get(id).getArguments().getString(Title).contains("消息")){
            img_back.setVisibility(View.GONE);
            menu.setVisibility(View.GONE);
            img_three.setVisibility(View.GONE);//右上角三个点隐藏
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            // Opening the message tab also fetches new messages from the server.
            getMsg();
        }else if(baseMap.get(id).getArguments().getString(Title).contains("会员管理")){
            menu.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            img_three.setVisibility(View.GONE);//右上角三个点隐藏
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
        //设置title
        name.setText(baseMap.get(id).getArguments().getString(Title));
        // 应用用户的操作
        trans.commit();
        // Marks only the chosen tab view as selected. onClick relies on this state to ignore taps
        // on the current tab.
        final int size = baseMap.size();
        for (int i = 0; i < size; i++) {
            final int curId = baseMap.keyAt(i);
            if (curId == id) {
                findViewById(id).setSelected(true);
            } else {
                findViewById(curId).setSelected(false);
            }
        }
    }

    /**
     * 获得消息列表并存入本地数据库
     */
    public void getMsg(){
        // Sends the stored latestId, 0 if none is stored, with a page size of 100.
        final int lastedId = PrefsUtils.getInt(this, "latestId",0);
        MessageRequest request=new MessageRequest();
        request.setPageSize(100);
        request.setLatestId(lastedId);
        HttpUtils.request(new VCardVolleyRequest<MessageResponse>(this, "/getMessages", request) {
            @Override
            public void onResponse(MessageResponse response) {
                MessageEntity entity = response.getData();
                // Only a non-empty message list is written to the local database.
                if (entity != null && (entity == null ||entity.getMessageList().size() >= 1)) {
                    DbMissionUtils.insertMission(MainActivity.this, entity.getMessageList(), true);
                }
            }
        });
    }

    @Override
	public void selectItem(int id) {
		//做页面切换跳转
		toggle();
        Intent intent = null;
        switch (id){
            case R.id.left_menu_message_setting:
                intent = new Intent(this,MessageSetActivity.class);
                break;
            case R.id.left_menu_contact_customer:
                intent = new Intent(this,ContactCustomerActivity.class);
                break;
            case R.id.left_menu_share:
                intent = new Intent(this,SoftShareActivity.class);
                break;
            case R.id.left_menu_pwd:
                intent = new Intent(this,ForgetPasswordActivity.class);
                break;
            // Exit leaves intent null, so only the confirmation dialog appears.
            case R.id.left_menu_exit:
                showAlertDialog();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

	@Override
	public void onClick(View v) {
		final int id = v.getId();
        // Ignores views that are not tabs and taps on the tab that is already selected.
        if(baseMap.indexOfKey(id) >= 0) {
			if (!v.isSelected()) {
				hideOrShow(getSupportFragmentManager(), id,"");
			}
		}
	}

    protected void onDestroy() {
        // Unregisters the local receiver before the activity is torn down.
        unReceives();
        super.onDestroy();
    }

    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        // Registration repeats on every resume. The unregister step inside it prevents duplicate
        // receivers.
        registerReceivesLoginInfo();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * 退出操作
     */
    public void showAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_exit_message));
        builder.setTitle(getResources().getString(R.string.left_exit));
        builder.setPositiveButton(getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logs out and then closes this activity.
                VCardAppcation.getApplication().logout();
                ToastUtils.showCenterToast(MainActivity.this, "注销成功", Toast.LENGTH_SHORT);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
