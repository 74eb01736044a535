/*
 * Builds a themed dialog that shows three images, each loaded asynchronously from a relative path,
 * above a button that closes it. setImgPath must be called before create, because create reads the
 * three paths once and hands them to the image views.
 */
package com.sl.ixiaohua.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sl.ixiaohua.R;

/**
 * 自定义滚动图片组件对话框
 */
public class HScrollImgDialog extends Dialog {

	public HScrollImgDialog(Context context, int theme) {
		super(context, theme);
	}
    
	public HScrollImgDialog(Context context) {
		super(context);
	}

	public static class Builder
	{	
		private Context context;
		private String imgPath1, imgPath2, imgPath3;

		public Builder(Context context)
		{		
			this.context = context;
		}
		
		/**
		 * 提供要显示图片的路径
		 * @param imgPath1
		 * @param imgPath2
		 * @param imgPath3
		 */
		public void setImgPath(String imgPath1, String imgPath2, String imgPath3)
		{	
			this.imgPath1 = imgPath1;
			this.imgPath2 = imgPath2;
			this.imgPath3 = imgPath3;
		}
		
		//构建对话框
		public HScrollImgDialog create()
		{	
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Declared final so the button's click handler can capture it and dismiss it.
			final HScrollImgDialog dialog = new HScrollImgDialog(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.hscroll_imgv_dialog, null);
	
			dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
	        // Each path goes to ImageViewURL.startGetImg, which prefixes it with a fixed base
	        // address. A null, empty, "null" or single-space path starts no load and leaves that
	        // view blank.
	        ImageViewURL url_img1 = (ImageViewURL)layout.findViewById(R.id.imgvurl1);
	        url_img1.startGetImg(imgPath1);
	        
	        ImageViewURL url_img2 = (ImageViewURL)layout.findViewById(R.id.imgvurl2);
	        url_img2.startGetImg(imgPath2);
	        
	        ImageViewURL url_img3 = (ImageViewURL)layout.findViewById(R.id.imgvurl3);
	        url_img3.startGetImg(imgPath3);
	        
            Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{	
					dialog.dismiss();
				}
			});

		    // Each call to create inflates a fresh layout and returns a new dialog.
		    dialog.setContentView(layout);
		    return dialog;
		}

    }
}
