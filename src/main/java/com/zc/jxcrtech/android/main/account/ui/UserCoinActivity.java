/*
 * Shows the user's coin screen: a clickable exchange link that opens the goods exchange screen,
 * and a ViewPager of three CoinListFragment pages with a tab strip on top. initViews builds the
 * tab titles and the fragments in two parallel lists, hands both to CoinPagerAdapter, and then
 * links the tab strip to the pager. A page-change listener records which tab is current and logs
 * one analytics event per tab. The two lists must stay the same length and in the same order,
 * because the adapter indexes both by page position.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseActivity;
import com.zc.jxcrtech.android.databinding.UserCoinBinding;
import com.zc.jxcrtech.android.main.account.fragment.CoinListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * UserCoinActivity
 *
 * @Description 金币
 */
public class UserCoinActivity extends BaseActivity {

    // 对应的页面布局组件
    private UserCoinBinding binding;

    //viewpager对应的Tab
    private List<String> titles = new ArrayList<>();
    //当前选定的Tab
    private int currentPage = 0;
    //Tab 对应的fragment
    private List<Fragment> fragments = new ArrayList<>();

    //viewPager与fragment绑定用的适配器
    private CoinPagerAdapter pagerAdapter;
    
    // 启动UserCoinActivity的静态入口方法
    public static void start(Activity activity) {
        // Opens this screen from the given activity and swaps the default transition for a pair of
        // slide animations.
        Intent intent = new Intent(activity, UserCoinActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定当前Activity与UserCoinBinding(UserCoinBinding
        // 是对应布局文件生成的自动绑定的组件辅助类)
        binding = bindLayout(R.layout.activity_user_coin);
        // 将绑定交给基类
        onBindingCreated(binding);
    }

    /*
     * void initViews() 初始化界面组件和信息
     */
    @Override
    public void initViews() {
        super.initViews();
        //设置界面标题
        setTitle(R.string.str_coin_title);

        //初始化部分View
        SpannableString styledText = new SpannableString(getResources().getString(R.string.str_coin_change));
        // Colours only the final three characters. For a 10-character string the span runs from
        // index 7 up to 10. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
        // inserted at either edge.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#3989ff")), styledText.length() - 3, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.exchangeText.setText(styledText);

        //设置点击监听
        binding.exchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserCoinActivity.this, getString(R.string.user_exchange));
                ExchangeGoodsActivity.start(UserCoinActivity.this);
            }
        });

        //初始化三个Tab
        titles.add(getResources().getString(R.string.str_coin_detail_account));
        titles.add(getResources().getString(R.string.str_coin_income));
        titles.add(getResources().getString(R.string.str_coin_expenditure));

        //分别添加对应的Fragment
        CoinListFragment fragment = new CoinListFragment();
        // Each page gets its own Bundle with an integer under key "type". The pages use 0, 1 and 2
        // in the same order as the titles above, so the tab at position n shows the fragment built
        // with type n.
        Bundle bundle = new Bundle();
        //交易类型的标志
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new CoinListFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new CoinListFragment();
        bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        //初始化Tab样式
        binding.tabStrip.setHorizontalFadingEdgeEnabled(false);
        binding.tabStrip.setTextSize(16);
        // The offscreen limit counts pages on each side of the current one. A limit of 3 therefore
        // keeps all three fragments alive while swiping, instead of destroying and recreating
        // them.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new CoinPagerAdapter(getSupportFragmentManager(), titles, fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        //将Tab与对应的Fragment绑定
        binding.tabStrip.setViewPager(binding.viewPager);
        // pageChangeListener is a field initializer, so it already exists when initViews runs,
        // even though it is declared further down.
        binding.tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int currentPosition) {
            // currentPage mirrors the selected position. Positions 0, 1 and 2 each log their own
            // event, and any other position only updates currentPage.
            currentPage = currentPosition;
            if (currentPosition == 0) {
                MobclickAgent.onEvent(UserCoinActivity.this, getString(R.string.coin_select_all_coin));
            } else if (currentPosition == 1) {
                MobclickAgent.onEvent(UserCoinActivity.this, getString(R.string.coin_select_in_coin));
            } else if (currentPosition == 2) {
                MobclickAgent.onEvent(UserCoinActivity.this, getString(R.string.coin_select_out_coin));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * CoinPagerAdapter
     *
     * @Description 自定义Fragment适配器
     */
    private class CoinPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        public List<Fragment> fragments;

        /**
         * Keeps the activity's own lists by reference. Titles and fragments added to those lists
         * are what getCount, getItem and getPageTitle read.
         */
        public CoinPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing. getItem and getPageTitle have no
            // such guard and expect a valid position.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
            // pages are rebuilt rather than kept in place.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
