/*
 * Last screen of the recharge flow: launch packs the phone and price into extras, and init reads
 * them back and shows them under the result title. Nothing else happens on this screen.
 */
package com.zc.jxcrtech.android.main.recharge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.TrafficPayResultBinding;

public class TrafficPayResultActivity extends BaseRxActivity {

    private TrafficPayResultBinding binding;
    private String phone;
    private double price;

    public static void launch(Activity activity, String phone, double price) {
        Intent intent = new Intent(activity, TrafficPayResultActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("price", price);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        phone = this.getIntent().getStringExtra("phone");
        // Without the extra, price is 0 and shows "0.0". Concatenation gives Java's double text,
        // so 9.99 shows "9.99".
        price = this.getIntent().getDoubleExtra("price", 0);
        setTitle(R.string.str_recharge_pay_result);
        binding.textPhone.setText(phone);
        binding.textPrice.setText("" + price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (TrafficPayResultBinding) bindContentView(R.layout.activity_traffic_pay_result);
        attachBinding(binding);
    }
}
