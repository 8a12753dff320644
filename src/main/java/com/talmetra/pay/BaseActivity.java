/*
 * Base activity that runs a login and registration flow through dialog and activity callbacks.
 * Success in the login dialog returns RESULT_OK and closes the activity, and a registration
 * attempt for an existing user opens the login dialog.
 */
package com.talmetra.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talmetra.pay.interfaces.LoginCallBack;
import com.talmetra.pay.interfaces.RegCallBack;
import com.talmetra.pay.ui.UserRegeditActivity;
import com.talmetra.pay.utils.ToastUtil;
import com.talmetra.pay.widget.IlessonLoginDialog;

public class BaseActivity extends Activity {
	private LoginCallBack mLoginCallBack=new LoginCallBack() {
		
		@Override
		public void userSelectReg() {
			showReg();
		}
		
		@Override
		public void userCancelDialog() {
		}
		
		@Override
		public void loginSuccess() {
			// The result is set before finish() so the caller receives RESULT_OK.
			BaseActivity.this.setResult(RESULT_OK);
			BaseActivity.this.finish();
			ToastUtil.showShort("登录成功！", BaseActivity.this);
		}
	};

	private RegCallBack mRegCallBack=new RegCallBack() {
		
		@Override
		public void userRegCancelDialog() {
		}
		
		@Override
		public void userExist() {
			// Sends a user who is already registered straight to the login dialog.
			showLogin();
		}
		
		@Override
		public void RegSuccess() {
			ToastUtil.showShort("注册成功！", BaseActivity.this);
		}
	};
	
	protected void showLogin() {
		new IlessonLoginDialog(this, mLoginCallBack).show();
	}
	
	protected void showReg() {
		Intent it=new Intent();
		it.setClass(this, UserRegeditActivity.class);
		startActivity(it);
	} 
	/**
	 * Takes a View so it can be named as a layout's onClick handler.
	 */
	public void backButton(View view){
		finish();
	}
}
