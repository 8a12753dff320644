/*
 * Startup screen that checks with the server whether the stored registration number belongs to a
 * registered user, then routes to the right screen. Once the views are bound, init sends the check
 * through UserController with checkHandler. While the request runs, the handler shows a loading
 * indicator and status text. On an HTTP 200 reply the body is parsed: error code 1 leads to
 * registration, and code 2 stores the returned user id and leads to the main screen, each after a
 * two-second delay. A network failure shows a toast and closes the activity.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.controller.UserController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.UserRegModule;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EActivity(R.layout.arena_user_login)
public class LoginActivity extends Activity {

	/**
	 * Delay in milliseconds, passed to postDelayed, before either jump opens the next screen.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 2000;
	@ViewById
	protected TextView statusText;
	private static final int NOT_REG = 1;
	private static final int ALREADY_REG = 2;

	private AsyncHttpResponseHandler checkHandler = new AsyncHttpResponseHandler() {
		// Computed once per handler and passed to both showLoading and hideLoading, so the
		// indicator opened in onStart is the same one closed in onFinish.
		final long soleCode = ClassUtils.getSoleCode(LoginActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(LoginActivity.this, soleCode);
			statusText.setText("正在进行登录检测..");
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			statusText.setText("检测完毕");
			super.onFinish();
		}

		@Override
		public void onSuccess(String response) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// A reply other than 200, a null parse result, or an error code other than 1 or 2
			// leaves the user on this screen without navigating anywhere.
			if (statusCode == HttpStatus.SC_OK) {
				UserRegModule mUserRegModule = QuestionDataUtil
						.parseUserRegModule(content);
				if (mUserRegModule != null) {
					ToastUtil.showShort(LoginActivity.this,
							mUserRegModule.getMsg());
					switch (mUserRegModule.getErrorCode()) {
					case NOT_REG:
						jump2Reg();
						break;
					case ALREADY_REG:
						// The user id is stored right away, before the delayed jump, so it is
						// already saved when the main screen starts.
						SharedUtils.saveUserID(LoginActivity.this,
								mUserRegModule.getUser_id());
						jump2Main();
						break;
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showShort(LoginActivity.this, "登录检测失败，请检查网络后重试");
			// Closes this screen right after the toast, so the user leaves the login check on any
			// failure.
			finish();
			super.onFailure(error, content);
		}
	};

	@AfterViews
	void init() {
		checkUserReg();
	}

	private void checkUserReg() {
		UserController mUserController = new UserController();
		mUserController.checkUserReg(SharedUtils.getUserRegNumber(this),
				checkHandler);
	}

	private void jump2Main() {
		// The runnable finishes this activity after starting the next one, so pressing back from
		// the main screen does not return to the login check.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(LoginActivity.this,
						MainActivity_.class);
				LoginActivity.this.startActivity(mainIntent);
				LoginActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	private void jump2Reg() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(LoginActivity.this,
						RegeditActivity_.class);
				LoginActivity.this.startActivity(mainIntent);
				LoginActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

}
