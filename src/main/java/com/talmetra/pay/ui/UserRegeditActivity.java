/*
 * Runs the new-user registration screen: the user enters an email and a name, and can pick a
 * school in SchoolSelectActivity. The chosen school comes back through onActivityResult and is
 * kept in mSchoolModel. submitRegInfo checks the email and passes the form to IlessonController
 * along with the shared handler. The handler brackets the request with the DialogUtils progress
 * dialog and toasts the server message. On error code 0 it saves the user through AppConfigData
 * and finishes with RESULT_OK; on code 4 it calls showLogin.
 */
package com.talmetra.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetra.pay.BaseActivity;
import com.talmetra.pay.R;
import com.talmetra.pay.controller.IlessonController;
import com.talmetra.pay.json.IlessonJsonUtils;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.moudle.UserInfo;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.AppConfigData;
import com.talmetra.pay.utils.DialogUtils;
import com.talmetra.pay.utils.MyStringUtils;
import com.talmetra.pay.utils.ToastUtil;

import org.apache.http.Header;

public class UserRegeditActivity extends BaseActivity {
    private TextView schoolSelect;
    private TextView titleText;
    private Button userConfirmRegit;
    private Button userRegCancel;
    private EditText userName;
    private EditText userEmail;
    private TextView normalTitleRightBtn;
    /**
     * Stays null until a school result arrives, and it is read only when the form is submitted.
     */
    private SchoolModel mSchoolModel;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilesson_pay_user_reg_dialog_layout);
        initView();
    }
    private void initView() {
        userEmail=(EditText) findViewById(R.id.userEmail);
        normalTitleRightBtn= (TextView) findViewById(R.id.normalTitleRightBtn);
        normalTitleRightBtn.setVisibility(View.VISIBLE);
        // The right-hand title button hands off to showLogin without registering.
        normalTitleRightBtn.setText("直接登录");
        normalTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
        userConfirmRegit = (Button) findViewById(R.id.userConfirmRegit);
        userRegCancel = (Button) findViewById(R.id.userRegCancel);
        userName = (EditText) findViewById(R.id.userName);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("新用户注册");
        userRegCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller receives the activity's default
                // RESULT_CANCELED.
                finish();
            }
        });
        userConfirmRegit.setOnClickListener(okClick);

        schoolSelect = (TextView) findViewById(R.id.schoolSelect);
        schoolSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSchool();
            }
        });
    }
    private void showSchool() {
        Intent mIntent=new Intent();
        mIntent.setClass(this, SchoolSelectActivity.class);
        // The request code is checked in onActivityResult so that only results from the school
        // picker are read.
        startActivityForResult(mIntent, SCHOOLREQUEST);
    }
    public static final int SCHOOLREQUEST=0x10;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==SCHOOLREQUEST){
            // Reads the SchoolModel from the "schoolSelect" extra; if that is null, the field
            // becomes null and the label keeps its previous text.
            mSchoolModel=(SchoolModel) data.getExtras().get("schoolSelect");
            if(mSchoolModel!=null)
            schoolSelect.setText(mSchoolModel.getSchoolName());
        }
    }

    private View.OnClickListener okClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitRegInfo();
        }
    };
    private void submitRegInfo() {
        // The name is trimmed but not validated, so an empty name is still sent.
        String nameText=userName.getText().toString().trim();
        String emailText=userEmail.getText().toString().trim();
        // The empty check runs before the format check, so each failure gets its own toast and no
        // request is made.
        if(MyStringUtils.isEmpty(emailText)){
            ToastUtil.showShort("邮箱不能为空!", this);
        }else if(!MyStringUtils.isEmail(emailText)){
            ToastUtil.showShort("邮箱格式不对！", this);
        }else{
        IlessonController mIlessonController=new IlessonController();
        // -1 when no school was selected
        int schoolId=-1;
        if(mSchoolModel!=null)schoolId=mSchoolModel.getSchoolId();
        // The call returns at once; the outcome arrives later through the handler's callbacks.
        mIlessonController.ilessonUserRegController(handler ,emailText,nameText,schoolId);
        }
    }
    /**
     * A single handler instance serves every submission from this activity.
     */
    private AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
        @Override
        public void onCancel() {

    }
        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            int count = bytesWritten / totalSize * 100;
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Every failure, whatever its status code, shows the same toast.
            ToastUtil.showShort("注册失败！", UserRegeditActivity.this);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (responseBody != null) {
                // Decodes the body with the platform default charset before it is parsed.
                String result = new String(responseBody);
                UserInfo mUserInfo= IlessonJsonUtils.parseUserInfo(result);
                if(mUserInfo!=null){
                    // The server's message is shown for every error code; ToastUtil ignores an
                    // empty message.
                    ToastUtil.showShort(mUserInfo.errorInfoString, UserRegeditActivity.this);
                    // Only codes 0 and 4 lead to an action; every other code just leaves the toast
                    // and keeps the form open.
                    switch (mUserInfo.errorCode) {
                    case 0:
                        // Saving happens before finish, so a caller that reads
                        // AppConfigData.readUserInfo after RESULT_OK finds the new user.
                        AppConfigData.saveUserAppConfig(mUserInfo, UserRegeditActivity.this);
                        setResult(RESULT_OK);
                         finish();
                        break;
                   case 4:
                       showLogin();
                       break;
                    default:
                        break;
                    }
                }
            }
        }
        @Override
        public void onFinish() {
            // Pairs with onStart, and closes the one static dialog that DialogUtils keeps.
            DialogUtils.dismissProgressDialog();
        }
        @Override
        public void onStart() {
            DialogUtils.showProgressDialog(UserRegeditActivity.this,"请稍等。。");
        }
        @Override
        public void onRetry(int retryNo) {

        }
    };
}
