/*
 * Registers a user name. submitBtn trims the typed name, rejects an empty one, and posts it with
 * the stored registration number through UserController. submitHandler shows a loading view while
 * the request runs, toasts the server's message, and on CODE_SUCCESS saves the returned user id
 * and moves on to the main screen.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.controller.UserController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.UserModule;
import com.talmetra.arena.module.UserRegModule;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 用户注册界面
 */
@EActivity(R.layout.arena_user_reg)
public class RegeditActivity extends Activity {

	@ViewById
	protected EditText uNameText;

	@ViewById
	protected TextView submitBtn;

	@ViewById
	protected TextView ignoreBtn;

	/**
	 * The only error code acted on; every other code just shows the server's message.
	 */
	private final static int CODE_SUCCESS = 1;

	@SuppressWarnings("unused")
	private final static int CODE_UNKNOWN_ERROR = 2;
	@SuppressWarnings("unused")
	private final static int CODE_EMAIL_EXIST = 7;
	@SuppressWarnings("unused")
	private final static int CODE_USER_NAME_EXIST = 8;
	@SuppressWarnings("unused")
	private final static int CODE_DB_ERROR = 9;

	@Click
	void submitBtn() {
		submitInformation();
	}

	@Click
	void ignoreBtn() {
	}

	/**
	 * 进入主界面
	 */
	private void ignore() {
		// finish removes this screen, so Back from the main screen does not return to
		// registration.
		Intent mainIntent = new Intent(this, MainActivity_.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * 提交用户的注册信息
	 */
	private void submitInformation() {
		// Trimming first means a name of only spaces counts as empty and is rejected.
		String uName = uNameText.getText().toString().trim();
		if (TextUtils.isEmpty(uName)) {
			ToastUtil.showShort(this, "用户名不能为空！");
		} else {
			UserModule mUserModule = new UserModule();
			mUserModule.setUserName(uName);
			// The registration number comes from SharedUtils and is sent along with the chosen
			// name.
			mUserModule.setUserRegCode(SharedUtils.getUserRegNumber(this));
			submit(mUserModule);
		}
	}

	private void submit(UserModule mUserModule){
		UserController mUserController = new UserController();
		mUserController.userReg(mUserModule, submitHandler);
	}
	
	private AsyncHttpResponseHandler submitHandler = new AsyncHttpResponseHandler(){

		final long soleCode = ClassUtils.getSoleCode(RegeditActivity.class);
		
		@Override
		public void onStart() {
			LoadingView.showLoading(RegeditActivity.this, soleCode);
			super.onStart();
		}
		
		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String content) {
			super.onSuccess(statusCode, headers, content);
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			// The server message is shown for any parsed reply, whatever its error code; a reply
			// that fails to parse shows nothing.
			if(statusCode == HttpStatus.SC_OK){
				UserRegModule mUserRegModule = QuestionDataUtil.parseUserRegModule(content);
				if(mUserRegModule != null){
					ToastUtil.showShort(RegeditActivity.this, mUserRegModule.getMsg());
					switch (mUserRegModule.getErrorCode()) {
					case CODE_SUCCESS:
						// The saved user id is what later requests, such as score submission, read
						// back through SharedUtils.getUserID.
						SharedUtils.saveUserID(RegeditActivity.this,
								mUserRegModule.getUser_id());
						ignore();
						break;
					default:
						break;
					}
				}
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

		@Override
		public void onSuccess(String response) {
			
		}
	};
}
