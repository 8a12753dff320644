/*
 * Holds its own product list: the constructor fills it, refresh replaces its contents and loadMore
 * appends to it. Each row shows one product's name, detail, price and expiry. The row's buy button
 * hands that product to the callback given at construction.
 */
package com.talmetra.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.pay.R;
import com.talmetra.pay.moudle.IlessonProduct;

import java.util.ArrayList;
import java.util.List;

/** The products, one row each, with a buy button that hands its product to the callback. */
public class IlessonProductListAdapter extends BaseAdapter {
	private Context context;
	private List<IlessonProduct> products = new ArrayList<IlessonProduct>();
	private IlessonUserSelectBuyCallBack mCallBack;

	public IlessonProductListAdapter(Context context, List<IlessonProduct> list,
			IlessonUserSelectBuyCallBack callBack) {
		this.context = context;
		this.mCallBack = callBack;
		// addAll throws on a null list; the same holds for refresh and loadMore.
		products.addAll(list);
	}

	public void refresh(List<IlessonProduct> list) {
		// Clearing first and then going through loadMore means a single notify covers both steps.
		products.clear();
		loadMore(list);
	}

	public void loadMore(List<IlessonProduct> list) {
		products.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the products' own ids, not their positions.
		return products.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ilesson_product_list_item, parent, false);
		}
		final IlessonProduct product = products.get(position);
		((TextView) convertView.findViewById(R.id.productName)).setText(product.productName);
		((TextView) convertView.findViewById(R.id.productDetail)).setText(product.productDetail);
		((TextView) convertView.findViewById(R.id.productPrice)).setText("价格：" + product.productPrice + " 元");
		((TextView) convertView.findViewById(R.id.expireDate)).setText("有效期：" + product.expireDate);
		// The listener is set again on every bind, so the button of a recycled row always refers
		// to the product it now shows.
		convertView.findViewById(R.id.buyBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.userSelectBuy(product);
			}
		});
		return convertView;
	}

	/**
	 * Receives the product whose buy button was tapped.
	 */
	public interface IlessonUserSelectBuyCallBack {
		public void userSelectBuy(IlessonProduct product);
	}
}
