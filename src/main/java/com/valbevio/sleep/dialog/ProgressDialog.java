/*
 * Builds a small centred loading dialog with a spinning progress bar that ignores keys and outside
 * taps, plus a way to show a message in it. Both createDialog overloads apply the same style,
 * layout, animation, key handling and window size. setText then reveals the message view.
 */
package com.valbevio.sleep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevio.sleep.R;
import com.valbevio.sleep.utils.SystemUtils;

public class ProgressDialog extends Dialog
{
	private Context context = null;

	public ProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public ProgressDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * Must run on a dialog whose content view holds id_tv_loadingmsg, such as one from
	 * createDialog. The view is looked up on each call and made visible before its text is set.
	 */
	public void setText(String text)
	{
		TextView id_tv_loadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		id_tv_loadingmsg.setVisibility(View.VISIBLE);
		id_tv_loadingmsg.setText(text);
	}

	public static ProgressDialog createDialog(Context context)
	{
		ProgressDialog progressDialog = new ProgressDialog(context, R.style.progressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setCanceledOnTouchOutside(false);

		ProgressBar bar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
		bar.startAnimation(animation);

		progressDialog.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes every key, back included, so the user cannot cancel the
				// dialog by key. Together with the disabled outside touch, it closes through code.
				return true;
			}
		});

		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();

		lp.gravity= Gravity.CENTER;
		// Width is 40% of the screen and height is 80% of that width. A 1080px screen gives 432 by
		// 345px, the cast truncating 345.6.
		lp.width =(int)(SystemUtils.getScreenWidth(context)*0.4);
		lp.height=(int)(lp.width*0.8);

		progressDialog.getWindow().setAttributes(lp);

		return progressDialog;
	}

	public static ProgressDialog createDialog(Context context, String message)
	{
		ProgressDialog progressDialog = new ProgressDialog(context, R.style.progressDialog);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.setCanceledOnTouchOutside(false);

		ProgressBar bar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_anim);
		bar.startAnimation(animation);

		progressDialog.setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{

				return true;
			}
		});

		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();

		lp.gravity= Gravity.CENTER;
		lp.width =(int)(SystemUtils.getScreenWidth(context)*0.4);
		lp.height=(int)(lp.width*0.8);

		progressDialog.getWindow().setAttributes(lp);
 		return progressDialog;
	}
}
