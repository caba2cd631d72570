package com.alratec.view.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.R;

/**
 * Builds a styled two-button dialog with a title row, an icon, a message and two buttons. Callers
 * set the texts, the icon and the listeners before show(). By default the second button cancels
 * the dialog. The first button does nothing until setFirstOnClickListener is called.
 */
public class TwoButDialog extends Dialog{
	private View titleView;
	private View view;
	private Context context;
	private TextView title;
	private TextView content;
	private ImageView image;
	private Button first;
	private Button second;
	
	public TwoButDialog(Context context) {
		super(context,R.style.mydialog);
		this.context=context;
		LayoutInflater layoutInflater =  (LayoutInflater) context.getSystemService("layout_inflater");
		view=layoutInflater.inflate(R.layout.dialog_two_button_icon, null);
		
		titleView=view.findViewById(R.id.twoButtonTitleIcon);
		title=(TextView)view.findViewById(R.id.twoButtonTitle);
		content=(TextView)view.findViewById(R.id.twoButtonText);
		image=(ImageView)view.findViewById(R.id.twoButtonIcon);
		
		first=(Button)view.findViewById(R.id.twoButtonFirst);
		second=(Button)view.findViewById(R.id.twoButtonSecond);
		
		// This default cancel stays in place only until setSecondOnClickListener installs another
		// listener, because a view keeps one click listener.
		second.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TwoButDialog.this.cancel();					
				
			}
		});
		setContentView(view);
	}
	
	/**
	 * Hides the whole title container, not just the title text.
	 */
	public void settitleViewGone(){
		titleView.setVisibility(View.GONE);
	}
	/**
	 * The animation is attached with setAnimation rather than started, so it runs when the icon is
	 * next drawn, for example after show().
	 */
	public void setImgAnim(){
		 Animation hyperspaceJumpAnimation =
       		 AnimationUtils.loadAnimation(context, R.anim.about_dialog_show);
         image.setAnimation(hyperspaceJumpAnimation);
	}
	/**
	 * This overload takes a String, so a String argument lands in the layout's title TextView and
	 * not the window title handled by Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String msg){
		title.setText(msg);
	}
	public void setContent(String msg){
		content.setText(msg);
	}
	/**
	 * The resource is set as the icon's background, not its image source.
	 */
	public void setIcon(int msg){
		image.setBackgroundResource(msg);
	}
	
	public ImageView getIcon(){
		return image;
	}
	public TextView getContent(){
		return content;
	}
	public TextView getTitle(){
		return title;
	}
	
	public Button getFriButton(){
		return first;
	}
	public Button getSecButton(){
		return second;
	}
	
	public void setFirstButtonText(String msg){
		first.setText(msg);
	}
	public void setSecondButtonText(String msg){
		second.setText(msg);
	}
	public void setFirstOnClickListener(View.OnClickListener onClick){
		first.setOnClickListener(onClick);;
	}
	public void setSecondOnClickListener(View.OnClickListener onClick){
		second.setOnClickListener(onClick);;
	}

	@Override
	public void show() {
		super.show();
	}

}
