/*
 * Builds a themed feedback dialog from an inflated layout and sends its two buttons to a
 * FeedBackListener. The caller makes a Builder, sets the listener, then calls create. The dialog
 * never dismisses itself, so closing it is left to the listener, which can reach the dialog
 * through the public dialog field.
 */
package com.sl.ixiaohua.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sl.ixiaohua.BaseActivity;
import com.sl.ixiaohua.R;
import com.sl.ixiaohua.listener.FeedBackListener;

/**
 * 自定义反馈对话框
 */
public class FeedBackDialog extends Dialog {

	public FeedBackDialog(Context context, int theme) {
		super(context, theme);
	}
    
	public FeedBackDialog(Context context) {
		super(context);
	}

	public static class Builder
	{	
		/**
		 * Set by create and kept public so listener code can dismiss the dialog that was built
		 * last.
		 */
		public FeedBackDialog dialog;
		FeedBackListener listener;
		private Context context;
   
		public Builder(Context context)
		{		
			this.context = context;
		}
		
		//设置监听器
		public void setFeedBackListener(FeedBackListener listener) 
		{
			this.listener = listener;
		}
		
		//构建对话框
		public FeedBackDialog create()
		{	
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new FeedBackDialog(context,R.style.Dialog);
			View layout = inflater.inflate(R.layout.feedback_dialog, null);
	
			dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			final EditText edit_feedback = (EditText)layout.findViewById(R.id.edit_feedback);
            Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
            // Both click handlers call listener without a check, so setFeedBackListener must run
            // before either button is tapped.
            positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{	
					String content = edit_feedback.getText().toString();
					// trim makes input of only spaces count as empty, so the user gets a prompt
					// and sendFeedBack is not called.
					if(content == null || content.trim().equals(""))
					{
						BaseActivity.ToastInfoShort("请留下您的宝贵意见吧！");
					}
					else
					{
						listener.sendFeedBack(content);
					}
				}
			});
	
           Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);
           negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{			
				listener.close();
			}
           });

		   dialog.setContentView(layout);
		   return dialog;
		}
    }
}
