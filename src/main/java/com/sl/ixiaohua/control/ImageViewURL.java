/*
 * Loads an image over the network through AsyncImageLoader and, when the callback arrives, shows
 * it on this view in one of three styles chosen by type. The start methods differ in whether the
 * address is full or relative to a fixed base, whether a second call reloads, and the flag handed
 * to the loader. Every one of them skips null, empty, "null" and single-space addresses.
 */
package com.sl.ixiaohua.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sl.ixiaohua.net.AsyncImageLoader;
import com.sl.ixiaohua.util.ImageTools;

/*
 * 自定义控件,显示网络图片
 */
public class ImageViewURL extends ImageView implements AsyncImageLoader.ImageCallback  
{
	private String img_url; //图片URL地址
	/**
	 * Type_Full (2) shows the whole image as the view's content, the others as its background.
	 */
	private byte type = Type_NoRound; //2：完全显示；1：圆角显示；0：无圆角显示
	public static final byte Type_Full = 2;
	public static final byte Type_Round = 1;
	public static final byte Type_NoRound = 0;

	public ImageViewURL(Context context) {
		super(context);
	}
	
	public ImageViewURL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startGetImg(String url, byte type)
	{	
		//url为完整地址,按指定方式显示
		if(url != null && !url.equals("") && !url.equals("null") && !url.equals(" ")) 
		{
			// type changes only for a usable address, and imageLoaded reads it when the image
			// arrives, so it also governs any load still pending.
			this.type = type;
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(url, this,false);
		}
	}
	
	public void startGetImg(String url)
	{	
		// Only the first call loads: after startGetImg("a.png"), a later startGetImg("b.png") is
		// ignored, unless the first url was null, which leaves img_url null.
		if(img_url == null)
		{
			img_url = url;
			if(url != null && !url.equals("") && !url.equals("null") && !url.equals(" ")) 
			{
				AsyncImageLoader imgLoader = new AsyncImageLoader();
				imgLoader.loadDrawable("http://images.example/"+url, this,false);
			}
		}
	}
	
	public void startGetNewImg(String url)
	{	
		if(url != null && !url.equals("") && !url.equals("null") && !url.equals(" ")) 
		{
			img_url = url;
			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable("http://images.example/"+url, this,true);
		}
	}
	
	//滚动广告 专用
    public void startGetAdNewImg(String url)
    {   
        if(url != null && !url.equals("") && !url.equals("null") && !url.equals(" ")) 
        {
            AsyncImageLoader imgLoader = new AsyncImageLoader();
            imgLoader.loadDrawable("http://images.example/"+url, this,true);
        }
    }

	@Override
	public void imageLoaded(BitmapDrawable d) 
	{	
		if(d != null)
		{
			Bitmap roundImg;
			switch( type ) {
			    case Type_NoRound:
			        setBackgroundDrawable( d );
			        break;
			        
			    case Type_Round:
			    	// Converts the drawable to a bitmap and rounds its corners with radius 30
			    	// before setting it as the background.
			    	roundImg = ImageTools.toRoundCorner(ImageTools.DrawableToBitmap(d), 30);
			        setBackgroundDrawable( new BitmapDrawable(roundImg) );
			        break;

			    case Type_Full:
			        setImageDrawable( d );
			        break;
			        
			    default:
			        break;
			}
		}
	}
}
