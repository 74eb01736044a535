package com.sl.ixiaohua.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.sl.ixiaohua.R;
import com.sl.ixiaohua.bean.MyAdBean;

import java.util.LinkedList;

/**
 * 自制实现图片滚动的组件
 */
public class AutoHScrollImg extends ViewFlipper {

	/**
	 * Holds the ad beans, one child view each in the same order; index is the monitor thread's own
	 * count of the shown one, and getClickLink and getCoin read the child that is displayed.
	 */
	private LinkedList<MyAdBean> list;
	private int index;
	private int total;  //总个数 
	private Thread monitor; //监控线程，控件离开窗口时结束
    /**
     * Created on the thread that builds the view, so showNext runs on that thread even though the
     * monitor thread sends the message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                showNext();
        }
    };
	private Context context;

	
	public AutoHScrollImg(Context context) {
		super(context);
		this.context = context;
		setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_in));
		setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_out));
	}

	public AutoHScrollImg(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_in));
		setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_out));
	}
	
	/*
	 * 初始化数据
	 */
	public void init_imgs(LinkedList<MyAdBean> list) 
	{
		this.list = list;
		// An empty list gives total 0, and index then stays at 0.
		total = list.size();
		this.removeAllViews();
		
		for(int i = 0; i < total; i++)
		{
			ImageViewURL iv = new ImageViewURL(context);
			iv.startGetAdNewImg(list.get(i).getAdImgUrl()); 
			addView(iv);
		}
	    
	    //启动监控线程
	    UpdateMonitor um = new UpdateMonitor();
	    monitor = new Thread(um);
	    monitor.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (monitor != null)
			monitor.interrupt();
	}
	
	/**
	 * 获取当前点击的广告链接地址
	 * @return
	 */
	public String getClickLink() 
	{
		return list.get(getDisplayedChild()).getAdImgLink();
	}
	
	/**
	 * 获取当前广告弹出隐藏内容需要花费的金币数 
	 * @return
	 */
	public int getCoin() 
	{
		return list.get(getDisplayedChild()).getHideSpendCoin();
	}

	/*
	 * 设置图片索引的循环
	 */
	private void loop() 
	{
		// Wraps to 0 after the last item: with total 3, index goes 0, 1, 2, 0.
		index = index < total - 1 ? index + 1 : 0;
	}
	

    /**
     * 定时监控更新图片索引
     */
	private class UpdateMonitor implements Runnable
	{
		public UpdateMonitor()
		{
			super();
		}

		public void run() 
		{
			while( true )
			{
				try {
					// Waits for the current ad's scrollTime in seconds, or 5 seconds before a list
					// is set.
					if(list != null && list.size() > index)
						Thread.sleep(list.get(index).getScrollTime() * 1000);
					else
						Thread.sleep(5000);
				} catch (InterruptedException e) {
					return; // 控件已离开窗口
				}
				loop();
				// index moves on here and the shown child when showNext runs on the view's thread.
				handler.sendEmptyMessage(0);
			}
		}
	}

}
