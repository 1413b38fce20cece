/*
 * Shows a self-advancing picture carousel with a row of dots, built from the shared
 * GlobalVariableClass.imageDatasource list of Carousel_imageModel entries. A registered broadcast,
 * or a reattach once data is present, posts message 1 to contentCheck. contentCheck then makes
 * fresh lists, copies each model's URL into imageUrls, inflates the pager and dots, and starts the
 * ticker, in that order because each step reads what the one before built. The ticker runs
 * SlideShowTask on its own thread, which advances currentItem and posts message 4 so handler moves
 * the ViewPager on the thread that owns it. Page changes write currentItem back and recolor the
 * dots, and tapping a picture opens a screen chosen by the model's link text.
 */
package cn.alvenix.cycleviewpager.lib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrotix.shuliaonet.ActivityDetailClass;
import com.fenrotix.shuliaonet.Carousel_imageModel;
import com.fenrotix.shuliaonet.DynamicsImageClassViewPagerAdapater;
import com.fenrotix.shuliaonet.GlobalVariableClass;
import com.fenrotix.shuliaonet.NewsContentClass;
import com.fenrotix.shuliaonet.PersonalHomePageClass;
import com.fenrotix.shuliaonet.R;
import com.fenrotix.shuliaonet.TopicDetailClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SliderShowViewImage extends FrameLayout {
    
    private ViewPager viewPager;
    /**
     * Static, so every instance shares it; getImage overwrites it with the source size on each
     * load, and it sets how many views destoryBitmaps walks.
     */
    private static int IMAGE_COUNT = 5;
    private List<ImageView> imageViewsList;
    private List<View> dotViewsList;
    private Context context;
    private static final boolean isAutoPlay = true;
    /**
     * One URL per picture, in source order; initUI builds nothing while this is null or empty.
     */
    private String[] imageUrls;
    private MyPagerAdapter adapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the page shown or about to be shown. SlideShowTask advances it on the ticker thread
     * and onPageSelected overwrites it, so auto-play resumes from wherever the user left the
     * pager.
     */
    private int currentItem = 0;
    private static final int TIME_INTERVAL = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so message
     * 4 sent from the ticker thread is handled there, where the ViewPager can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    viewPager.setCurrentItem(currentItem);
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Runs the whole load in one place, so the broadcast receiver and onAttachedToWindow both
     * start it the same way, by posting message 1.
     */
    private Handler contentCheck = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // initData must come first because initUI calls clear on both lists, and the
                    // task that startPlay schedules reads imageViewsList.
                    initData();
                    getImage();
                    startPlay();
            }
        }
    };
    
    
    public SliderShowViewImage(Context context) {
        this(context, null);
    }
    
    public SliderShowViewImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }
    
    /**
     * The receiver is registered here, before the view is attached, so a broadcast sent early
     * still triggers a load; because msgReceiver is then non-null, the first onAttachedToWindow
     * does nothing extra.
     */
    public SliderShowViewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Called with this context before the adapter asks imageLoader for any picture.
        DynamicsImageClassViewPagerAdapater.initImageLoader(context);
        msgReceiver =new MsgReceiver();
        this.context = context;
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("com.xiazdong");
        getContext().registerReceiver(msgReceiver,intentFilter);

    }

    /**
     * Leaving the screen detaches the view: the ticker stops and the receiver is released, so a
     * discarded view neither ticks nor reloads. Attached again, both come back, and pictures that
     * were published while it was away are loaded.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null receiver means no detach has happened since it was registered, so there is
        // nothing to restore.
        if (msgReceiver == null) {
            msgReceiver = new MsgReceiver();
            getContext().registerReceiver(msgReceiver, new IntentFilter("com.xiazdong"));
            // If the pager was already built, only the ticker needs restarting; otherwise, once
            // data has arrived, the full load runs through message 1.
            if (viewPager != null) {
                startPlay();
            } else if (GlobalVariableClass.imageDatasource != null) {
                contentCheck.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(msgReceiver);
        // Setting this to null is what lets onAttachedToWindow tell that a detach happened.
        msgReceiver = null;
        // The ticker exists only after startPlay has run, so a view detached before any load skips
        // stopPlay.
        if (scheduledExecutorService != null) {
            stopPlay();
        }
    }
    


    /**
     * 开始轮播图切换
     */

    private void startPlay() {
        // A reload replaces the ticker of the previous one, so only one ever advances the pages.
        if (scheduledExecutorService != null) {
            stopPlay();
        }
        // One thread is enough because the task only computes the next index and posts a message;
        // the first tick comes after 1 second, then one every 4 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay(){
        // shutdown stops further periodic runs of the task; a run already in progress finishes and
        // may still post its message.
        scheduledExecutorService.shutdown();
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        // Fresh lists replace the old ones; the adapter reads these fields on every call, so it
        // sees the new lists.
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();


    }


    /**
     * Serves one page per entry in imageViewsList and uses the ImageView itself as the page key.
     */
    public class MyPagerAdapter extends PagerAdapter {


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = imageViewsList.get(position);
            // initUI stored the URL in the view's tag; concatenating it with an empty string gives
            // displayImage a String, and the loader fills this view from that URL.
            imageLoader.displayImage("" + imageView.getTag(), imageView);
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return  imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so an identity check is the
            // match.
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, and restoreState ignores
            // whatever it is given.
            return null;
        }
    }

    private void initUI(Context context) {
        // With no URLs the method leaves the view untouched, so viewPager stays as it was, which
        // is null before the first successful load.
        if(imageUrls==null||imageUrls.length==0){
            return;
        }
        // attachToRoot true adds the inflated layout as children of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);


        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();

        // 热点个数与图片特殊相等
        imageViewsList.clear();
        dotViewsList.clear();
        // Example: three URLs give three pages and three dots, and page i's click listener holds
        // index i.
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView view = new ImageView(context);
            // The tag carries the URL to instantiateItem, which loads the picture only when the
            // pager asks for that page.
            view.setTag(imageUrls[i]);
            view.setOnClickListener(new clickListener(i));
            if (i == 0){//给一个默认图
                // Only the first page gets a placeholder background, drawn behind whatever picture
                // loads into it.
                view.setBackgroundResource(R.drawable.personalhomepage);
            }
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(view);

            ImageView dotView = new ImageView(context);

            // Dot size and margins are raw pixels, not dp; the dots get a drawable only when
            // onPageSelected runs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,10);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);

            dotViewsList.add(dotView);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);

        // setOnPageChangeListener replaces any earlier listener, so a rebuild still leaves only
        // one.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Walks the first IMAGE_COUNT views, which getImage sets to the source size, and clears each
     * drawable's callback so the drawable no longer refers back to its view.
     */
    private void destoryBitmaps() {
        for (int i = 0; i < IMAGE_COUNT; i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Copies each Carousel_imageModel's URL into imageUrls at the same index, then rebuilds the
     * UI. With a null source nothing changes; with an empty one imageUrls becomes empty and initUI
     * returns early.
     */
    public void getImage(){
        if(GlobalVariableClass.imageDatasource!=null){
            imageUrls=new String[GlobalVariableClass.imageDatasource.size()];

            IMAGE_COUNT=GlobalVariableClass.imageDatasource.size();
            for(int i=0;i<GlobalVariableClass.imageDatasource.size();i++){
                Carousel_imageModel imageModel=(Carousel_imageModel) GlobalVariableClass.imageDatasource.get(i);
                imageUrls[i]=imageModel.getUrlString();

            }
            initUI(context);
        }
    }


    /**
     * Wraps around at the ends on manual swipes. Its own isAutoPlay field hides the static
     * constant and records whether the last scroll settled onto another page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动，空闲中
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                // Example with 4 pages: on page 3 the user drags further left, the pager cannot
                // move, so the state goes from DRAGGING to IDLE without SETTLING, isAutoPlay stays
                // false, and the pager jumps to page 0. Drags that change page, and ticker moves,
                // pass through SETTLING and are left alone.
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕

                   // 当前为最后一张，此时从右向左滑，则切换到第一张
                   if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()
                           - 1  && !isAutoPlay) {
                       viewPager.setCurrentItem(0);
                        // 当前为第一张，此时从左向右滑，则切换到最后一张
                   } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                       viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                   }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }


        @Override
        public void onPageSelected(int pos) {
            // Recording the page here keeps the ticker in step after a manual swipe: from page 2,
            // its next tick goes to page 3.
            currentItem = pos;
            // Only the dot at pos gets the highlight drawable; every other dot gets the dim one.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.icon_point_pre);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

    }


    /**
     * 执行轮播图切换任务
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Example with 3 pictures: currentItem 2 becomes (2 + 1) % 3 = 0, so the show
                // wraps to the first picture. Only the index changes here; message 4 makes handler
                // apply it on its own thread.
                currentItem = (currentItem + 1) % imageViewsList.size();
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.sendToTarget();
            }
        }

    }

    /**
     * Holds the picture's index from initUI and, on tap, reads the model at that index in the
     * shared source to pick which screen to open.
     */
    private class clickListener implements OnClickListener {
        private int tag;
        public clickListener(int x){
            tag=x;
        }
        @Override
        public void onClick(View v) {
            for (int i=0;i<GlobalVariableClass.imageDatasource.size();i++){
                // Only the entry at the stored index is handled; the loop just counts up to it.
                if(i==tag){
                    // 根据链接类型打开对应页面
                    Carousel_imageModel   imageModel= (Carousel_imageModel) GlobalVariableClass.imageDatasource.get(i);
                    // Example: "space.php?do=event&id=42" splits into typeAndId = ["event", "42"], which
                    // opens ActivityDetailClass with id "42".
                    if(imageModel.getTypeString().contains("space.php?do=")){
                        String[] linkParts = imageModel.getTypeString().split("do=");
                        String[] typeAndId =linkParts[1].split("&id=");
                        if(typeAndId[0].equals("event")){//活动
                            Intent intent=new Intent();
                            intent.putExtra("id",typeAndId[1]);
                            intent.setClass(SliderShowViewImage.this.getContext(), ActivityDetailClass.class);
                            SliderShowViewImage.this.getContext().startActivity(intent);

                        }
                        // A type other than event or thread opens nothing.
                        if(typeAndId[0].equals("thread")){//话题
                            Intent intent=new Intent();
                            intent.putExtra("topic_id",typeAndId[1]);
                            intent.setClass(SliderShowViewImage.this.getContext(), TopicDetailClass.class);
                            SliderShowViewImage.this.getContext().startActivity(intent);

                        }
                    }
                    // The three link checks are separate ifs, so a link matching more than one
                    // pattern starts more than one screen. Example: "space.php?uid=7" splits on
                    // "uid=" into ["space.php?", "7"], and "7" is passed as extra uid.
                    if(imageModel.getTypeString().contains("space.php?uid=")){//个人
                        String[] linkParts = imageModel.getTypeString().split("uid=");

                        Intent intent=new Intent();
                        intent.putExtra("uid",linkParts[1]);
                        intent.setClass(SliderShowViewImage.this.getContext(), PersonalHomePageClass.class);
                        SliderShowViewImage.this.getContext().startActivity(intent);
                    }
                    // Example: text ending in "newsid=15" passes "15" as extra newsid to
                    // NewsContentClass.
                    if (imageModel.getTypeString().contains("newsid=")){
                        String[] linkParts = imageModel.getTypeString().split("newsid=");
                        Intent intent=new Intent();
                        intent.putExtra("newsid",linkParts[1]);
                        intent.setClass(SliderShowViewImage.this.getContext(), NewsContentClass.class);
                        SliderShowViewImage.this.getContext().startActivity(intent);
                    }
                }
            }
        }
    }

    // 收到广播后加载图片并开始轮播
    private MsgReceiver msgReceiver;
    /**
     * Whatever the broadcast carries, it only posts message 1, so every matching broadcast reloads
     * from the shared source and restarts the ticker.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String name=intent.getExtras().getString("name");
            Message msg=new Message();
            msg.what=1;
            contentCheck.sendMessage(msg);
        }
    }
}
