/*
 * Base class for POST requests whose typed replies carry a result code. It shows an optional
 * progress dialog for the life of the request and routes each reply by code to onResponse, to a
 * session-expired path or to a failure dialog. It also turns transport errors into a user message.
 * Headers come from the UrlManager singleton, and timeouts or network errors rotate its base URL
 * list before the error dialog appears. A static flag and handler shared by all instances limit
 * error dialogs to one per three seconds.
 */
package com.selratra.vcardsupplier.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.VCardAppcation;
import com.selratra.vcardsupplier.http.data.BaseResponse;
import com.selratra.vcardsupplier.ui.LoginActivity;
import com.selratra.vcardsupplier.utils.DialogUtils;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.view.ProgressHUD;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class VCardVolleyRequest<T extends BaseResponse> extends
        BaseVolleyRequest<T> {
    private static final String TAG = VCardVolleyRequest.class.getSimpleName();

    private Context mContext;
    /**
     * String resource id for the progress dialog text. -1 means no dialog is shown.
     */
    private int mDialogText;

    private ProgressHUD mProgressDialog = null;

    public static final int TIPS_ERROR = 9880;
    /**
     * Shared by every request. It is false while an error dialog was shown within the last three
     * seconds, and mHandler resets it when the delayed TIPS_ERROR message arrives.
     */
    public static boolean isFastThree = true;
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIPS_ERROR:
                    isFastThree = true;

                    break;

                default:
                    break;

            }

        }

    };

    public VCardVolleyRequest(Context context, String url, Object requestBean,
            int dialogText) {
        super(Request.Method.POST, url, requestBean);
        mContext = context;
        mDialogText = dialogText;
        setShouldCache(false);
    }

    public VCardVolleyRequest(Context context, String url, Object requestBean,
            Type responseType, int dialogText) {
        super(Request.Method.POST, url, requestBean, responseType);
        mContext = context;
        mDialogText = dialogText;
        setCacheMaxAge(0);
    }

    /**
     * Constructors without dialogText pass -1, so they run without a progress dialog.
     */
    public VCardVolleyRequest(Context context, String url, Object requestBean) {
        this(context, url, requestBean, -1);
    }

    public VCardVolleyRequest(Context context, String url, Object requestBean,
            Type responseType) {
        this(context, url, requestBean, responseType, -1);
    }

    @Override
    public void start() {
        super.start();
        // mDialogText is looked up as a resource on mContext, so it must be a valid string id
        // unless it is -1.
        if (mDialogText != -1) {
            mProgressDialog = ProgressHUD.show(mContext,
                    mContext.getText(mDialogText), true, false, null);
        }
    }

    @Override
    public void finish(boolean completely) {
        super.finish(completely);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field turns a second finish call into a no-op for the dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Returns true for success and session expiry, and false for any other code. Only the success
     * path reaches onResponse, so subclasses never see expired-session replies there.
     */
    protected boolean processResponse(T response) {
        switch (response.getCode()) {
            case HttpUtils.CODE_SUCCESS:
                onResponse(response);
                break;
            case HttpUtils.CODE_SESSION_EXPIRED:
                handleSessionExpired(response);
                break;
            default:
                onResponseOperationFail(response);
                return false;
        }
        return true;
    }

    private void handleSessionExpired(T response) {
        // The login entity is cleared even when no dialog can be shown, so later headers omit
        // CardId.
        VCardAppcation.setLoginEntity(null);
        if (mContext instanceof Activity) {
            DialogUtils.showErrorDialog(mContext, response.getReason(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the user clicks the error dialog. It starts
                            // LoginActivity with the stored user name and isLogout set to true.
                            Intent intent = new Intent(mContext,
                                    LoginActivity.class);
                            intent.putExtra(LoginActivity.userName_logout,
                                    VCardAppcation.getUserName());
                            intent.putExtra(LoginActivity.isLogout, true);
                            mContext.startActivity(intent);
                        }
                    });
        }
    }

    protected void onResponseOperationFail(T response) {
        if (mContext instanceof Activity) {
            // Skips the dialog for an Activity that is finishing. Contexts that are not Activities
            // get no dialog at all.
            if (!((Activity) (mContext)).isFinishing()) {
                DialogUtils.showErrorDialog(mContext, response.getReason());
            }
        }
    }

    public abstract void onResponse(T response);

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return UrlManager.getInstance().getHeaders();
    }

    protected void onResponseError(VolleyError error, Context context) {
        // Example: three failures within one second show one dialog. A failure after the 3000 ms
        // message has reset isFastThree shows another.
        if (isFastThree && context instanceof Activity) {
            isFastThree = false;
            try {
                // Sent first, so that a dialog that fails to show does not stop later ones.
                mHandler.sendEmptyMessageDelayed(TIPS_ERROR, 3000);
                DialogUtils.showErrorDialog(context,
                        getMessageFromException(context, error));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean processError(VolleyError error) {
        error.printStackTrace();

        // Rotation runs before the dialog, so the next request already targets the next base URL.
        updateWeight(error);
        onResponseError(error, mContext);
        return false;
    }

    public static String getMessageFromException(Context mContext,
            VolleyError error) {

        String message;

        if (error instanceof TimeoutError) {
            message = mContext.getString(R.string.network_io_fail);
        }
          else if (error instanceof NoConnectionError) {
              message = mContext
                      .getString(R.string.network_client_fail);
          } 
          else if (error instanceof NetworkError) {
            message = mContext.getString(R.string.network_server_fail);
        } else if (error instanceof ParseError) {
            message = mContext.getString(R.string.network_json_fail);
        } else if (error instanceof ServerError) {
            // Example: an HTTP 500 gives the network_response_fail text followed by " error
            // code:500".
            message = mContext.getString(R.string.network_response_fail)
                    + " error code:" + error.networkResponse.statusCode;
        } else {
            message = mContext.getString(R.string.network_unknow_fail);
        }

        return message;
    }

    /**
     * Only TimeoutError and NetworkError, which covers NoConnectionError, rotate the URL list.
     * ParseError and ServerError keep the current base URL.
     */
    public void updateWeight(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NetworkError) {
            UrlManager.getInstance().updateWeight();
        }
    }
}
