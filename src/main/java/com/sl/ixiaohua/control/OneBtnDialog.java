/*
 * Builds a one-button notice dialog: a Builder gathers the title, message, button text and a View
 * listener, then create inflates the one_btn_dialog layout and ties the button to that listener.
 * Unlike the two-button dialog, a tap on the button also closes the dialog.
 */
package com.sl.ixiaohua.control;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sl.ixiaohua.R;

/**
 * 自定义单按钮对话框：按钮执行监听后关闭对话框
 */
public class OneBtnDialog extends Dialog {

	public OneBtnDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the builder for chaining.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private View.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, View.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		// 构建对话框
		public OneBtnDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final OneBtnDialog dialog = new OneBtnDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.one_btn_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener runs first and receives the button view, then the dialog is
					// dismissed, so the listener need not close it; the field is read at tap time
					// and must be set.
					positiveButtonClickListener.onClick(v);
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
