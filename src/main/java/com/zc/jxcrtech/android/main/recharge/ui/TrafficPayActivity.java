/*
 * Payment step: reads the phone and price extras, shows them, and lets the user toggle between two
 * pay-type tiles. The chosen tile is kept both as the views' selected state and as payType. The
 * pay button passes the same phone and price on to TrafficPayResultActivity.
 */
package com.zc.jxcrtech.android.main.recharge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.TrafficPayBinding;

public class TrafficPayActivity extends BaseRxActivity {

    private TrafficPayBinding binding;
    private String phone;
    private double price;
    private int payType = 1;

    /**
     * The extra keys "phone" and "price" must match the ones init reads.
     */
    public static void launch(Activity activity, String phone, double price) {
        Intent intent = new Intent(activity, TrafficPayActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("price", price);
        activity.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        phone = this.getIntent().getStringExtra("phone");
        // A missing price extra becomes 0. Concatenation prints the double as Java does, so 49.99
        // shows "49.99" and 0 shows "0.0".
        price = this.getIntent().getDoubleExtra("price", 0);
        setTitle(R.string.str_recharge_pay);
        binding.textPhone.setText(phone);
        binding.textPrice.setText("" + price);

        // The two tiles are exclusive: 1 means the first and 2 the second. Each listener sets both
        // views and payType together so they stay in step.
        binding.layoutPayTypeOne.setSelected(true);
        binding.layoutPayTypeTwo.setSelected(false);
        payType = 1;

        binding.layoutPayTypeOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutPayTypeOne.setSelected(true);
                binding.layoutPayTypeTwo.setSelected(false);
                payType = 1;
            }
        });
        binding.layoutPayTypeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutPayTypeOne.setSelected(false);
                binding.layoutPayTypeTwo.setSelected(true);
                payType = 2;
            }
        });
        binding.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficPayResultActivity.launch(TrafficPayActivity.this,
                        phone, price);
                TrafficPayActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (TrafficPayBinding) bindContentView(R.layout.activity_data_traffic_pay);
        attachBinding(binding);
    }
}
