/*
 * Login dialog with email and password fields and submit, register and cancel buttons. It checks
 * the input locally, then passes the credentials to IlessonController together with a response
 * handler. That handler shows a progress dialog while the request runs and parses the reply into a
 * UserInfo. On error code 0 it saves that user through AppConfigData, notifies the LoginCallBack
 * and closes. Register tells the callback the user chose to register and closes; cancel only
 * closes.
 */
package com.talmetra.pay.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmetra.pay.R;
import com.talmetra.pay.controller.IlessonController;
import com.talmetra.pay.interfaces.LoginCallBack;
import com.talmetra.pay.json.IlessonJsonUtils;
import com.talmetra.pay.moudle.UserInfo;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.AppConfigData;
import com.talmetra.pay.utils.DialogUtils;
import com.talmetra.pay.utils.MyStringUtils;
import com.talmetra.pay.utils.ToastUtil;

import org.apache.http.Header;

public class IlessonLoginDialog extends BaseDialog {
    private Context context;
    private EditText userEmail, userPwd;
    private Button userSubmitLogin, userRegit, userCancel;
    /**
     * Set only by the two-argument constructor and null with the theme constructor, so each use
     * checks it first.
     */
    private LoginCallBack mLoginCallBack;

    public IlessonLoginDialog(Context ctx, LoginCallBack loginCallBack) {
        super(ctx);
        context = ctx;
        mLoginCallBack = loginCallBack;
    }

    public IlessonLoginDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up on this inflated root, so initView must run after inflation and
        // before addListener, which dereferences the buttons it finds.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ilesson_pay_user_login_dialog_layout, null);
        setContentView(rootView);
        initView(rootView);
        addListener();
    }

    private void initView(View view) {
        userEmail = (EditText) view.findViewById(R.id.userEmail);
        userPwd = (EditText) view.findViewById(R.id.userPwd);
        userSubmitLogin = (Button) view.findViewById(R.id.userSubmitLogin);
        userRegit = (Button) view.findViewById(R.id.userRegit);
        userCancel = (Button) view.findViewById(R.id.userCancel);
    }

    /**
     * Checks run in order: empty password, empty email, then email format. The first failure shows
     * a toast and returns before any request is sent. Both fields are trimmed first, so input of
     * only spaces counts as empty.
     */
    private void submitLogin() {
        String pwdText = userPwd.getText().toString().trim();
        String emailText = userEmail.getText().toString().trim();
        if (MyStringUtils.isEmpty(pwdText)) {
            ToastUtil.showShort("密码不能为空!", context);
            return;
        }
        if (MyStringUtils.isEmpty(emailText)) {
            ToastUtil.showShort("邮箱不能为空!", context);
            return;
        }
        if (!MyStringUtils.isEmail(emailText)) {
            ToastUtil.showShort("邮箱格式不对！", context);
            return;
        }
        // A new controller is made on each submit, while the single handler field receives every
        // outcome.
        IlessonController mIlessonController = new IlessonController();
        mIlessonController.ilessonUserLoginController(handler, emailText, pwdText);
    }

    private void addListener() {
        userSubmitLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        userRegit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.userSelectReg();
                }
                dismiss();
            }
        });

        userCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Callbacks for the login request. onStart and onFinish bracket the request with the shared
     * progress dialog, and onFailure only shows a toast, leaving the dialog open.
     */
    private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            @SuppressWarnings("unused")
            int count = bytesWritten / totalSize * 100;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            ToastUtil.showShort("登录失败！", context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null body ends handling silently, and the dialog stays open.
            if (responseBody == null) {
                return;
            }
            String result = new String(responseBody);
            UserInfo mUserInfo = IlessonJsonUtils.parseUserInfo(result);
            if (mUserInfo != null) {
                // The server's message is shown for every reply that parses, whether or not the
                // login succeeded.
                ToastUtil.showShort(mUserInfo.errorInfoString, context);
                switch (mUserInfo.errorCode) {
                // Only code 0 counts as success. Any other code leaves the dialog open so the user
                // can try again.
                case 0:
                    // 登录成功 保存用户信息
                    AppConfigData.saveUserAppConfig(mUserInfo, context);
                    if (mLoginCallBack != null) {
                        mLoginCallBack.loginSuccess();
                    }
                    dismiss();
                    break;
                default:
                    break;
                }
            }
        }

        @Override
        public void onFinish() {

            DialogUtils.dismissProgressDialog();
        }

        @Override
        public void onStart() {
            DialogUtils.showProgressDialog(context, "登录中。。");
        }

        @Override
        public void onRetry(int retryNo) {
           
        }
    };

}
