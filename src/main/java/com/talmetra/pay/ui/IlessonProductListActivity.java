/*
 * Shows purchasable products in a pull-to-refresh list that is fetched page by page through
 * IlessonController, and runs the buy flow for a chosen product. If a user is stored, a trade is
 * requested at once; otherwise a dialog offers a one-key buy without an account or registration
 * first. generHandler parses the trade response into mTradeModel and hands it to NewPayUtils. On a
 * successful payment the order status is synced, and the returned number is shown in a dialog
 * whose callback sends it back to the caller as "regNumber" and finishes. refresh and loadMore set
 * pageNo and isRefresh before each request, and loadListData reads them when the page arrives.
 */
package com.talmetra.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmetra.pay.BaseActivity;
import com.talmetra.pay.R;
import com.talmetra.pay.adapter.IlessonProductListAdapter;
import com.talmetra.pay.alipay.NewPayUtils;
import com.talmetra.pay.alipay.PayUtils;
import com.talmetra.pay.controller.IlessonController;
import com.talmetra.pay.json.IlessonJsonUtils;
import com.talmetra.pay.moudle.IlessonModel;
import com.talmetra.pay.moudle.IlessonProduct;
import com.talmetra.pay.moudle.PageModel;
import com.talmetra.pay.moudle.TradeModel;
import com.talmetra.pay.moudle.UserInfo;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.AppConfigData;
import com.talmetra.pay.utils.DialogUtils;
import com.talmetra.pay.utils.PullListViewUtils;
import com.talmetra.pay.utils.ToastUtil;
import com.talmetra.pay.widget.IlessonOneKeyBuyDialog;
import com.talmetra.pay.widget.IlessonProductInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IlessonProductListActivity extends BaseActivity {
	private PullToRefreshListView allBuyListView;
	private ListView actualListView;

	private TextView titleText;
	private TextView serviceBtn;

	public static final int PAY_REQUEST = 0x01;
	/**
	 * Request code for the registration screen; onActivityResult matches it to resume the purchase
	 * afterwards.
	 */
	public static final int PAY_REGREQUEST = 0x1001;

	private List<IlessonProduct> productList = new ArrayList<IlessonProduct>();
	private static int PAGENODEFAULT = 1;
	/**
	 * Holds the last page merged into productList, starting at 1.
	 */
	private int pageNo = PAGENODEFAULT;
	private int DEFALUTPAGESIZE = 20;
	/**
	 * Set by refresh and loadMore before a request and read by loadListData when the response
	 * arrives, to choose between replacing and appending.
	 */
	private boolean isRefresh = true;
	/**
	 * The product picked through the adapter callback. It is kept across the registration screen
	 * so that onActivityResult can retry fastBuy for the same product.
	 */
	private IlessonProduct mCurrentIlessonProduct;
	private IlessonController mIlessonController;
	private IlessonProductListAdapter mIlessonProductListAdapter;
	private String telNo = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilesson_product_layout);
		setUpViews();

		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setUpViews() {
		telNo = getResources().getString(R.string.service_tel);
		
		allBuyListView = (PullToRefreshListView) findViewById(R.id.allBuyListView);
		titleText = (TextView) findViewById(R.id.titleText);
		serviceBtn = (TextView) findViewById(R.id.normalTitleRightBtn);
		serviceBtn.setVisibility(View.VISIBLE);
		serviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call; any exception from startActivity is caught and printed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo )); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		titleText.setText("在线支付");

		// BOTH enables pull-down, which calls refresh, and pull-up, which calls loadMore.
		allBuyListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullListViewUtils.initLabelStatusText(allBuyListView);
		allBuyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PullListViewUtils.updateRefreshLabelText(
								IlessonProductListActivity.this, refreshView);
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});
		actualListView = allBuyListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 下拉刷新头部占用第一个位置
				int realID = position - 1;
				IlessonProduct mIlessonProduct = productList.get(realID);
				int productId = mIlessonProduct.id;
			}
		});
		registerForContextMenu(actualListView);
		mIlessonProductListAdapter = new IlessonProductListAdapter(this,
				productList, mUserSelectBuyCallBack);
		actualListView.setAdapter(mIlessonProductListAdapter);
	}

	/**
	 * The adapter calls this when a row's buy action is chosen; the product is stored before
	 * fastBuy because every later step reads the field.
	 */
	private IlessonProductListAdapter.IlessonUserSelectBuyCallBack mUserSelectBuyCallBack = new IlessonProductListAdapter.IlessonUserSelectBuyCallBack() {

		@Override
		public void userSelectBuy(IlessonProduct mIlessonProduct) {
			mCurrentIlessonProduct = mIlessonProduct;
			fastBuy();
		}

	};

	private TradeModel mTradeModel;

	/**
	 * Builds the trade from mCurrentIlessonProduct. With a user, userCode is the user's id and the
	 * price is productPrice; with null it is userCode -1 and onKeyBuyPrice. The local TradeModel
	 * shadows the field, which is set only when generHandler parses the reply.
	 */
	private void toBuy(IlessonProduct product, UserInfo mUserInfo) {
		if (mCurrentIlessonProduct != null) {
			TradeModel mTradeModel = new TradeModel();
			mTradeModel.productID = mCurrentIlessonProduct.id;
			mTradeModel.body = mCurrentIlessonProduct.productDetail;
			mTradeModel.subject = mCurrentIlessonProduct.productName;
			if (mUserInfo != null) {
				mTradeModel.userCode = mUserInfo.id;
				mTradeModel.price = mCurrentIlessonProduct.productPrice;
			} else {
				mTradeModel.userCode = -1;
				mTradeModel.price = mCurrentIlessonProduct.onKeyBuyPrice;
			}
			IlessonController mIlessonController = new IlessonController();
			mIlessonController.ilessonUsergenerationTrade(generHandler,
					mTradeModel);
		} else {
			ToastUtil.showShort("未知错误，请重新下单！", this);
		}
	}

	/**
	 * A stored user goes straight to toBuy. With no user, the one-key dialog is shown with
	 * productPrice. With no user and no selected product, nothing happens.
	 */
	private void fastBuy() {
		UserInfo mUserInfo = AppConfigData.readUserInfo(this);
		if (mUserInfo != null) {
			toBuy(mCurrentIlessonProduct, mUserInfo);
		} else if(mCurrentIlessonProduct != null) {
				IlessonOneKeyBuyDialog mOneKeyBuy = new IlessonOneKeyBuyDialog(
						this, mCurrentIlessonProduct.productPrice + "",
						mOneKeyBuyCallBack);
				mOneKeyBuy.show();
		}
	}

	/**
	 * onkeyBuy buys with a null user, so the no-account price applies; regBuy opens registration
	 * for a result handled in onActivityResult.
	 */
	private IlessonOneKeyBuyDialog.OneKeyBuyCallBack mOneKeyBuyCallBack = new IlessonOneKeyBuyDialog.OneKeyBuyCallBack() {

		@Override
		public void onkeyBuy() {
			String text = "土豪直接购买！";
			ToastUtil.showShort(text, IlessonProductListActivity.this);
			toBuy(mCurrentIlessonProduct, null);
		}

		@Override
		public void regBuy() {
			Intent intent = new Intent();
			intent.setClass(IlessonProductListActivity.this,
					UserRegeditActivity.class);
			startActivityForResult(intent, PAY_REGREQUEST);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PAY_REGREQUEST && resultCode == RESULT_OK) {
			if (mIlessonProductListAdapter != null) {
				mIlessonProductListAdapter.notifyDataSetChanged();
				// fastBuy reads the stored user again: if one is now present, the purchase goes to
				// toBuy, and otherwise the one-key dialog appears again.
				fastBuy();
			}
		}
	}

	private void refresh() {
		isRefresh = true;
		// A refresh always restarts at page 1 and replaces the list instead of appending to it.
		pageNo = PAGENODEFAULT;
		getByPageNo(pageNo);
	}

	private void getByPageNo(int page) {
		if (mIlessonController == null)
			mIlessonController = new IlessonController();
		mIlessonController.getIlessonProductList(handler, page, DEFALUTPAGESIZE);
	}

	/**
	 * Handles trade creation and keeps a progress dialog up for the request's duration. errorCode
	 * 0 goes on to payment; any other code shows the server's errorInfoString. A null body or
	 * unparsable reply only dismisses the dialog.
	 */
	private AsyncHttpResponseHandler generHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			int progress = (bytesWritten / totalSize) * 100;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			ToastUtil.netError(IlessonProductListActivity.this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null) {
				String result = new String(responseBody);
				// Stored in the field because toPay reads mTradeModel, not a parameter.
				mTradeModel = IlessonJsonUtils.parseTradeModel(result);
				if (mTradeModel != null) {
					switch (mTradeModel.errorCode) {
					case 0:
						toPay();
						break;
					default:
						ToastUtil.showShort(mTradeModel.errorInfoString,
								IlessonProductListActivity.this);
						break;
					}
				}

			}
		}

		@Override
		public void onFinish() {
			DialogUtils.dismissProgressDialog();
		}

		@Override
		public void onStart() {
			DialogUtils.showProgressDialog(IlessonProductListActivity.this,
					"正在生成订单。。");
		}

		@Override
		public void onRetry(int retryNo) {
		}
	};

	/**
	 * Handles product pages. A failure, a null body or a nonzero errorCode leaves the list as it
	 * was. onFinish also ends the pull indicator so the list can be pulled again.
	 */
	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			int progress = (bytesWritten / totalSize) * 100;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null) {
				String result = new String(responseBody);
				PageModel<IlessonProduct> mPageModel = IlessonJsonUtils
						.parseIlessonProductList(result);

				if (mPageModel != null) {
					switch (mPageModel.errorCode) {
					case 0:
						loadListData(mPageModel);
						break;
					default:
						break;
					}
				}

			}
		}

		@Override
		public void onFinish() {
			DialogUtils.dismissProgressDialog();
			allBuyListView.onRefreshComplete();
		}

		@Override
		public void onStart() {
			DialogUtils.showProgressDialog(IlessonProductListActivity.this,
					"加载中..");
		}

		@Override
		public void onRetry(int retryNo) {
		}
	};

	/**
	 * On success the merchant order number is passed on to sync the order status with the server;
	 * on failure only a toast is shown.
	 */
	public PayUtils.PayCallBack mPayCallBack = new PayUtils.PayCallBack() {

		@Override
		public void paySuccess(String outTradeNo) {
			userAsync(outTradeNo);
		}

		@Override
		public void payError() {
			ToastUtil.showShort("支付失败！", IlessonProductListActivity.this);
		}
	};

	private void userAsync(String outTradeNo) {
		IlessonController mIlessonController = new IlessonController();
		mIlessonController.ilessonUserAsyncTradeStatus(userAsyncHandler,
				outTradeNo);
	}

	/**
	 * Shows the raw response text as a toast, then parses it. If it parses, a dialog shows
	 * ilessonNo and can hand it back through mLocalUseCallBack.
	 */
	private AsyncHttpResponseHandler userAsyncHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			int progress = (bytesWritten / totalSize) * 100;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			ToastUtil.showNoNetWork(IlessonProductListActivity.this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null) {
				String result = new String(responseBody);
				ToastUtil.showShort(result, IlessonProductListActivity.this);
				IlessonModel mIlessonModel = IlessonJsonUtils
						.parseIlessonModel(result);
				if (mIlessonModel != null) {
					IlessonProductInfoDialog mNewDialog = new IlessonProductInfoDialog(
							IlessonProductListActivity.this,
							mIlessonModel.ilessonNo, mLocalUseCallBack);
					mNewDialog.show();
				}
			}
		}

		@Override
		public void onFinish() {
			DialogUtils.dismissProgressDialog();
		}

		@Override
		public void onStart() {
			DialogUtils.showProgressDialog(IlessonProductListActivity.this,
					"正在同步订单状态!");
		}

		@Override
		public void onRetry(int retryNo) {
		}
	};
	/**
	 * Returns the number to the starting activity as the "regNumber" extra with RESULT_OK, then
	 * closes this screen.
	 */
	private IlessonProductInfoDialog.LocalUseCallBack mLocalUseCallBack = new IlessonProductInfoDialog.LocalUseCallBack() {

		@Override
		public void localUse(String number) {
			Intent mIntent = new Intent();
			mIntent.putExtra("regNumber", number);
			IlessonProductListActivity.this.setResult(RESULT_OK, mIntent);
			IlessonProductListActivity.this.finish();
		}
	};

	/**
	 * Payment starts only once a trade has been parsed into mTradeModel.
	 */
	private void toPay() {
		if (mTradeModel != null) {
			NewPayUtils mNewPayUtils = new NewPayUtils(this);
			mNewPayUtils.android2Pay(mTradeModel, mPayCallBack);
		}
	}

	private void loadMore() {
		// pageNo advances only when the next page arrives (loadListData).
		isRefresh = false;
		getByPageNo(pageNo + 1);
	}

	/**
	 * A null list leaves productList as it was. isRefresh decides whether the adapter and
	 * productList replace their items or append them.
	 */
	private void loadListData(PageModel<IlessonProduct> mPageModel) {
		List<IlessonProduct> list = mPageModel.getList();
		if (list != null && isRefresh) {
			// On refresh the field now points at the parsed list itself, which is also what the
			// adapter receives below.
			productList = list;
		} else if (list != null) {
			productList.addAll(list);
			// Example: with pageNo 1, loadMore requests page 2 and pageNo becomes 2 only here. If
			// the request fails, pageNo stays 1, so the next pull-up asks for page 2 again.
			pageNo++;
		}
		if (isRefresh) {
			// On refresh the adapter always receives productList, which is the previous list when
			// the page held none.
			mIlessonProductListAdapter.refresh(productList);
		} else if (list != null) {
			mIlessonProductListAdapter.loadMore(list);
		}

	}
}
