/*
 * Hosts a payment page in a WebView. onCreate builds a query string from intent extras and stored
 * ids, then loads it against a base address. The WebViewClient swaps a progress dialog for alerts
 * and shows a success alert that closes the activity when a link contains a receipt marker. It
 * also records the last finished page if it matches one of two response addresses. onBackPressed
 * reads that record: it either sets the payment flag and finishes, or clears the flag and asks
 * through dialog 10 whether to exit.
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.uhbvn.epayment.R;

import java.util.Arrays;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class Web extends Activity {
	

	/**
	 * True between onResume and onPause; shouldOverrideUrlLoading only loads an intercepted link
	 * while this is true, otherwise the navigation is dropped because it always returns true.
	 */
	Boolean resumed = false;
	private static final String TAG = "Main";
	private static final List<String> PERMISSIONS = Arrays
			.asList("offline_access", "publish_stream", "email",
					"user_photos", "publish_checkins", "photo_upload",
					"read_stream");


	
	AlertDialog alertDialog;
	Context con;
	private WebView webView;
	private Dialog progress;
	
	
	/**
	 * Starts empty so the contains checks in onBackPressed work before any page finishes.
	 */
	private String webUrl="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = this;
		// Non-cancelable; hidden by onPageFinished, onReceivedError or onPause, whichever comes
		// first.
		progress = new Dialog(con);
		
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		progress.setContentView(R.layout.progress);
		
		progress.setCancelable(false);
		
		webView = new WebView(this);
		
		setContentView(webView);
		
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		
		try {

			progress.show();
			
			webView.setWebViewClient(new WebViewClient() {

				
				

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true below stops the WebView from navigating on its own, so the
					// link is followed only here.
					if (resumed) {
						view.loadUrl(url);
					}

					// The receipt check runs whether or not the link was loaded; OK in this alert
					// closes the activity.
					if (url.contains("MobileReceiptDownload")) {

						alertDialog = new AlertDialog.Builder(con)
								.create();
						alertDialog.setTitle("Info");
						alertDialog.setIcon(R.drawable.ic_action_info);
						alertDialog.setMessage("Payment completed successfully.");

						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}

								});
						// The progress dialog goes first, so the alert never stacks under it.
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						alertDialog.show();
					}
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					
					
					// Every finished page hides the progress dialog, including intermediate
					// redirects.
					if (progress.isShowing()) {
						progress.dismiss();
					}
					
					
					// Other pages leave webUrl unchanged, so once a response page is seen it stays
					// recorded for the activity's life.
					if (url.contains("https://epayment.uhbvn.org.in/MobPaymentResponsepAYTM.aspx") || url.contains("https://epayment.uhbvn.org.in/MobPaymentResponse.aspx")) {
					webUrl=url;
					}

	}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {


					// This alert only dismisses itself, leaving the activity open to retry.
					alertDialog = new AlertDialog.Builder(con)
							.create();
					alertDialog.setTitle("Info");
					alertDialog.setIcon(R.drawable.ic_action_info);
					alertDialog.setMessage("User Cancelled The Request Or There Is Any Issue To  Connect With Payment Gateway. Please Try Again !");

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					if (progress != null && progress.isShowing()) {
						progress.dismiss();
					}
					alertDialog.show();

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String htmlUrl = null;
		
		
		try {
			
			
			
			

	// Values are appended unencoded, and a missing extra becomes the text "null", e.g.
	// "ReferenceID=R1&Amount=100&Name=null&...".
	htmlUrl =	"ReferenceID=" + getIntent().getStringExtra("ReferenceID") + "&Amount=" + getIntent().getStringExtra("Amount") + "&Name=" + getIntent().getStringExtra("Name")+"&RegId=" + PreferenceUtil.getInstance(this).getRegId()+"&TransactionType=" + getIntent().getStringExtra("TransactionType")+"&deviceid=" +PreferenceUtil.getInstance(this).getDeviceId()+"&mode=" + getIntent().getStringExtra("mode") ;


			
		} catch (Exception e) {
			e.printStackTrace();
		}
		EncodingUtils.getBytes(htmlUrl, "BASE64");
		
		
		// If building the query threw, htmlUrl stays null and the address ends in "?null".
		webView.loadUrl(Constants.API_URL1 + "MobilePayBill.aspx?" + htmlUrl);
		

	}

	
	
	@Override
	public void onPause() {
		super.onPause();
		// Dialogs are dismissed here so none stay attached to a paused window.
		resumed = false;
		if(progress!=null){
		progress.dismiss();
		}
		if(alertDialog!=null){
		    	alertDialog.dismiss();
			}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	
	@Override 
	public void onBackPressed() {

		// Reaching a response page means the payment round trip finished, so the flag is set and
		// the activity closes without prompting.
		if (webUrl.contains(
				"https://epayment.uhbvn.org.in/MobPaymentResponsepAYTM.aspx") 
				|| webUrl.contains("https://epayment.uhbvn.org.in/MobPaymentResponse.aspx")) {
		
			PreferenceUtil.getInstance(con).setISPAY(true);
			finish();
		} else  if (webView.isFocused() && webView.canGoBack()) {
				PreferenceUtil.getInstance(con).setISPAY(false);
				openMyDialog(null);
				webView.goBack();
			}else{
				PreferenceUtil.getInstance(con).setISPAY(false);
				openMyDialog(null);
			}
	

	}

	
	
	public void openMyDialog(View v) {
		// showDialog keeps the dialog built by onCreateDialog for id 10, so it is created once and
		// reused.
		showDialog(10);
	}


	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 10:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Info");
			builder.setIcon(R.drawable.ic_action_info);
			builder.setMessage("Do You Really Want To Exit? ")
					.setCancelable(true)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Yes closes the activity; No only dismisses the dialog, and
									// back also dismisses it since it is cancelable.
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								

								}
							});

			AlertDialog alertDialog = builder.create();

			return alertDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

}
