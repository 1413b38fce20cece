/*
 * Hosts a two-page ViewPager of nested fragments under a row of header TextViews and keeps the
 * header colors in step with the page shown. onCreateView inflates the layout once and returns the
 * same root on later calls. onActivityCreated then binds the headers and builds the pager. A
 * header click moves the pager through txListener, and each page change restyles the headers
 * through MyOnPageChangeListener. Both listeners read view1 to view3, so InitTextView must run
 * before any click or page event arrives.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentPage5 extends Fragment {

    /**
     * Cached root view, so the layout is inflated at most once for each fragment instance.
     */
    private View view;//初始化布局文件的
    private TextView view1;//三个按钮
    private TextView view2;
    private TextView view3;
    /**
     * Set by onPageSelected to the selected page index, which is 0 or 1 for the two pages added in
     * InitViewPager.
     */
    private int currIndex;//当前页卡编号
    private ViewPager mPager;//页卡内容

    private ArrayList<Fragment> fragmentList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is attached only by the container that receives
        // the returned view.
        if (view == null) {
            view = inflater.inflate(R.layout.my, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }


    /**
     * This runs after onCreateView, so view is non-null here. The headers are bound before the
     * pager because the pager's listener restyles them.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitTextView();
        // Each of the three checked exceptions is printed and swallowed, and the fragment is still
        // shown.
        try {
            InitViewPager();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化头标
     */
    public void InitTextView() {
        view1 = (TextView) view.findViewById(R.id.tv_guid1);
        view2 = (TextView) view.findViewById(R.id.tv_guid2);
        view3 = (TextView) view.findViewById(R.id.tv_guid3);

        // The number given to each listener is the pager page it asks for.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));
        // With GONE, view2 takes no space in the header row.
        view2.setVisibility(View.GONE);

    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager() throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();

        Fragment homePage = PersonalCenterClass.newInstance("this is one fragment", 1); //个人中心

        // The fragment returned here is not stored, so fragmentList ends with two entries: index 0
        // is homePage and index 1 is thirdFragment.
        InviteFriendsClass.newInstance("this is second fragment", 2);//邀请好友，未加入页卡

        Fragment thirdFragment = TaskClass.newInstance("this is third fragment", 3);//任务

        fragmentList.add(homePage);
        fragmentList.add(thirdFragment);

        // getChildFragmentManager nests the page fragments under this fragment, so they are
        // managed within its lifecycle.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));

        mPager.setCurrentItem(0);//显示第一页
        // The listener is registered after setCurrentItem(0), so the first page does not trigger
        // onPageSelected. The headers keep their layout colors until the first change.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 头标点击监听
     */
    private class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        /**
         * Scrolls the pager smoothly and then restyles the headers. The chosen header gets white
         * text on titleback, and the others get black text on bluelan_page_title. Case 1 styles
         * view3. A click on view3 passes index 2, which matches no case, so its colors come only
         * from onPageSelected if the page changes.
         */
        public void onClick(View v) {
            mPager.setCurrentItem(index, true);
            switch (index) {

                case 0:
                    view1.setTextColor(getResources().getColor(R.color.white));
                    view2.setTextColor(getResources().getColor(R.color.black));
                    view3.setTextColor(getResources().getColor(R.color.black));

                    view1.setBackgroundColor(getResources().getColor(R.color.titleback));
                    view2.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));
                    view3.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));

                    break;
                case 1:
                    view3.setTextColor(getResources().getColor(R.color.white));
                    view1.setTextColor(getResources().getColor(R.color.black));

                    view3.setBackgroundColor(getResources().getColor(R.color.titleback));
                    view1.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));

                    break;

            }

        }
    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Uses the same styling as txListener.onClick, keyed on the selected page: page 0
         * highlights view1 and page 1 highlights view3. view2 is only touched in case 0, and any
         * other index leaves every color as it was.
         */
        public void onPageSelected(int arg0) {
            currIndex = arg0;
            switch (currIndex) {
                case 0:
                    view1.setTextColor(getResources().getColor(R.color.white));
                    view2.setTextColor(getResources().getColor(R.color.black));
                    view3.setTextColor(getResources().getColor(R.color.black));
                    view1.setBackgroundColor(getResources().getColor(R.color.titleback));
                    view2.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));
                    view3.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));

                    break;

                case 1:
                    view3.setTextColor(getResources().getColor(R.color.white));
                    view1.setTextColor(getResources().getColor(R.color.black));

                    view3.setBackgroundColor(getResources().getColor(R.color.titleback));
                    view1.setBackgroundColor(getResources().getColor(R.color.bluelan_page_title));


                    break;

            }

        }


        public void onPageScrollStateChanged(int arg0) {

        }


        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }


}
