/*
 * Shows a web page in a WebView with JavaScript and zoom turned on, taking the address and title
 * from the launching intent. Three boolean extras choose the source: a shop sign-up address passed
 * as a string extra, a bundled settlement help page, or a serialized system message that supplies
 * both title and address. The checks run in that order, so when several flags are set the later
 * source wins.
 */
package com.selratra.vcardsupplier.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.message.MessageList;

/**
 * Webview 浏览器
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标示
     */
    public static final String SYSTEM_MSG = "sys_msg";//系统消息的实体对象
    /**
     * These are the intent extra keys. SYSTEM_MSG holds the serialized message and SYSTEM_FROM_MSG
     * flags that source, while the two shop keys carry the flag and the address for the sign-up
     * page.
     */
    public static final String SYSTEM_FROM_MSG = "sys_from_msg";//系统消息来源消息
    public static final String From_Login_Shop_League_Source= "shop_league_source";
    public static final String From_Login_Shop_League= "shop_league";

    /**
     * 变量
     */
    TextView name;
    TextView menu;
    private ImageView img_back;
    LinearLayout lly_back;
    WebView webView;

    MessageList msg_List;


    String web_url;

    /**
     * 判断标识
     */
    boolean isFromMsg;// 系统消息进入Webview
    boolean isFromFinancial;// 结算说明进入Webview
    boolean isFromShop;// 商户入驻进入Webview



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
    }


    public void init()
    {

        webView = ((WebView)findViewById(R.id.url_webView));
        menu = ((TextView)findViewById(R.id.menu));
        img_back = ((ImageView)findViewById(R.id.img_back));
        name = ((TextView)findViewById(R.id.name));
        name.setText("网页");

        img_back.setOnClickListener(this);
        lly_back = ((LinearLayout)findViewById(R.id.lly_back));
        lly_back.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Uses a cached copy whenever one exists, even if expired, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // The settlement flag is read with a literal key, not one of the constants above.
        isFromFinancial = getIntent().getBooleanExtra("financial_url",false);
        isFromMsg = getIntent().getBooleanExtra(SYSTEM_FROM_MSG,false);
        isFromShop = getIntent().getBooleanExtra(From_Login_Shop_League_Source,false);

        if(isFromShop)
        {
            web_url = getIntent().getStringExtra(From_Login_Shop_League);
            name.setText("示例商户入驻");
        }

        if(isFromFinancial)
        {
            web_url = "file:///android_asset/webView/withdraw.html";
            name.setText("结算说明");
        }
        if(isFromMsg)
        {
            msg_List = (MessageList)getIntent().getSerializableExtra(SYSTEM_MSG);
            name.setText(msg_List.getTitle());
            web_url = msg_List.getUrl();
        }

        // Loads whichever address was set by the last matching flag.
        webView.loadUrl(web_url);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_back:
            case R.id.lly_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
