/*
 * A download-progress dialog with a text line, a progress bar and a clickable background area.
 * Clicks on that area go to the DownloadingDialogListener passed to the three-argument
 * constructor. exception() switches the dialog to an error message and hides the progress text.
 */
package com.alratec.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alratec.R;
import com.alratec.communication.service.OctopusApplication;

public class DownloadingDialog extends Dialog implements View.OnClickListener{
 
  /**
   * Only set by the three-argument constructor; it stays null with the one-argument form.
   */
  Context mcontext;
  
  private TextView num = null,download = null;
  private ProgressBar progressbar = null;
  private LinearLayout updateback = null;
  
  DownloadingDialogListener mlistener;
 
  /**
   * Uses the default dialog theme and sets neither mcontext nor a listener.
   */
  public DownloadingDialog(Context context) {
   super(context);
   this.initDownloadingDialog();
  }
 
  public DownloadingDialog(Context context, int theme,DownloadingDialogListener l) {
   super(context, theme);
   this.mcontext = context;
   this.mlistener = l;
   this.initDownloadingDialog();
  }
 
  /**
   * Both constructors run this before returning, so the setters below always find their views.
   * Only the background area gets the click handler.
   */
  protected void initDownloadingDialog() {
   this.setContentView(R.layout.update_download);
   num = (TextView) this.findViewById(R.id.downloadnumber);
   progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
   updateback = (LinearLayout) this.findViewById(R.id.backgroundupdate);
	   
   updateback.setOnClickListener(this);
 
  }
  
  @Override
  public void onClick(View v) {
	  // the single-argument constructor sets no listener
	  if (mlistener != null) {
		  mlistener.onClick(v);
	  }
  }
  
  public void setContent(String msg) {
   num.setText(msg);
  }
  
  /**
   * The value goes straight to ProgressBar.setProgress, which clamps it into the bar's 0 to max
   * range.
   */
  public void setPrgressbar(int rate) {
	  progressbar.setProgress(rate);
  }

  /**
   * INVISIBLE keeps the bar's space in the layout, unlike the GONE used by updateButtonHide.
   */
  public void processbarInvisible(){
	  progressbar.setVisibility(View.INVISIBLE);
  }

  public void processbarVisible(){
	  progressbar.setVisibility(View.VISIBLE);
  }
  
  /**
   * Looks up the status TextView only when called, replaces its text with the error string, and
   * hides the number view.
   */
  public void exception() {
	download = (TextView) this.findViewById(R.id.downloading);
	download.setText(OctopusApplication.getResStr(R.string.custom_guide_txt45));
	num.setVisibility(View.INVISIBLE);
  }
  
  public void updateButtonShow() {
	updateback.setVisibility(View.VISIBLE);
  }
  /**
   * GONE removes the area from the layout, and updateButtonShow brings it back.
   */
  public void updateButtonHide() {
	updateback.setVisibility(View.GONE);
  }
  
  
  /**
   * Implemented by callers who need to react when the dialog's background area is clicked.
   */
  public interface DownloadingDialogListener {
	  public void onClick(View v);
  }
  
}
