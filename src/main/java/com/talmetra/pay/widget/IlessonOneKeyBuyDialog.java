/*
 * Dialog offering two ways to buy. It shows a notice with the registered-purchase price in red and
 * routes both buttons to the OneKeyBuyCallBack given at construction, closing itself in either
 * case. Touches outside do not close it, so the user must pick a button.
 */
package com.talmetra.pay.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmetra.pay.R;

public class IlessonOneKeyBuyDialog extends BaseDialog {
    private Context context;
    private String codeStr;
    private TextView promoteText;
    private Button regBuy, oneKeyBuy;
    private OneKeyBuyCallBack mOneKeyBuyCallBack;

    public IlessonOneKeyBuyDialog(Context ctx, String price, OneKeyBuyCallBack call) {
        super(ctx);
        this.context = ctx;
        // Despite the field name, this holds the price text that is inserted into the notice.
        this.codeStr = price;
        this.mOneKeyBuyCallBack = call;
    }

    public IlessonOneKeyBuyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ilesson_pay_onkey_dialog_layout, null);
        setContentView(rootView);
        initView(rootView);
        setCanceledOnTouchOutside(false);
    }

    private void initView(View view) {
        promoteText = (TextView) view.findViewById(R.id.promoteText);
        // Html.fromHtml renders the font tag, so only the price and its unit appear in red. The
        // price string is inserted exactly as passed.
        promoteText.setText(Html.fromHtml("温馨提示：注册购买的价格为：<font color=red>" + codeStr + " 元</font> ,建议您注册购买。"));
        regBuy = (Button) view.findViewById(R.id.regBuy);
        regBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The register button dismisses before calling back, while the one-key button
                // calls back first and dismisses after.
                dismiss();
                mOneKeyBuyCallBack.regBuy();
            }
        });
        oneKeyBuy = (Button) view.findViewById(R.id.oneKeyBuy);
        oneKeyBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 一键支付
                mOneKeyBuyCallBack.onkeyBuy();

                dismiss();
            }
        });
    }

    public interface OneKeyBuyCallBack {
        public void onkeyBuy();

        public void regBuy();
    }
}
