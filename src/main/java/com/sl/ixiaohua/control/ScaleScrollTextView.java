/*
 * Cycles a TextView through a list of texts, playing a scale animation at each change, and reports
 * the link for the text on show. A background thread posts a tick to the view's thread and then
 * sleeps. Each tick raises time, and only every ShowIn-th tick advances index, so texts, links and
 * times all share that index.
 */
package com.sl.ixiaohua.control;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sl.ixiaohua.R;

public class ScaleScrollTextView extends TextView {
	

	private static final int ShowIn = 7; //每更新多少次切换一次文字
    private String[] txt_vscroll_strs; 
	private String[] url_link; //存储每个广告的链接地址
	private int[] scrollTime; //每条文字的显示时间
    private int time = 1; //记录已经更新的次数 用来让ScrollTextView滚动显示
    private int index = 0; //txt_vscroll_strs数组的遍历索引
    private Animation animOut;
    private Thread updater; //唯一的更新线程，控件离开窗口时结束

    Handler mHandler = new Handler();
    Runnable mUpdateResults = new Runnable() {
        public void run() {
            // Wrapping to 0 instead of overflowing keeps time non-negative for the modulo test; 0
            // counts as a multiple of ShowIn and so switches the text.
            time = time == Integer.MAX_VALUE ? 0 : time + 1;
            init_txt_vscroll();
        }
    };
    
	public ScaleScrollTextView(Context context) {
		super(context);
		animOut = AnimationUtils.loadAnimation(context,
                R.anim.scale_in_animation);
	}
	
	public ScaleScrollTextView(Context context, AttributeSet attr)
	{
		super(context, attr);
		animOut = AnimationUtils.loadAnimation(context,
                R.anim.scale_in_animation);
	}

   public ScaleScrollTextView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		animOut = AnimationUtils.loadAnimation(context,
                R.anim.scale_in_animation);
	}
	
	/**
	 * 初始化赋文字内容
	 * @param txts
	 */
	public void init(String[] txts)
	{ 
		txt_vscroll_strs = txts;
		setText(txt_vscroll_strs[index]);
		// The first init starts the ticking thread; later ones only change the texts.
		if (updater == null) {
			updater = new Thread(new updateThread());
			updater.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (updater != null)
			updater.interrupt();
	}
	
	/**
	 * 初始化赋上链接地址
	 * @param link
	 * @param time
	 */
	public void init_link(String[] link, int[] time)
	{
		// Each array needs one entry per text, since both are read at the current index.
		url_link = link;
		scrollTime = time;
	}
	
	private void init_txt_vscroll() 
	{
		// time starts at 1 and the first tick lands at once, so with no times set the first switch
		// comes on the sixth tick, about 15 s after init, and later switches every 7 ticks, about
		// 21 s apart.
		if(time % ShowIn == 0) //time为ShowIn的倍数时才切换到下一条文字
		{
			index = index < txt_vscroll_strs.length - 1 ? index + 1 : 0;
			
			setText(txt_vscroll_strs[index]);
			startAnimation(animOut);
		}
	}

    /**
     * 获取当前点击的广告链接地址
     * @return
     */
    public String getClickLink() 
    {
        return url_link[index];
    }
	
	class updateThread implements Runnable
	{
		public void run()
		{
		    while(true)
		    {
		    	mHandler.post(mUpdateResults);
            try {
				Thread.sleep(scrollTime == null ? 3000 : scrollTime[index]);
			} catch (InterruptedException e) {
				return; // 控件已离开窗口
			}
		     }
		}
	}
}
