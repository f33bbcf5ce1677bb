/*
 * Background download of a PDF from a URL into a temporary file in a UHBVN folder on external
 * storage, with a progress dialog around it. onPreExecute creates the target file on the UI
 * thread, and doInBackground streams the connection into it. onPostExecute dismisses the dialog
 * and picks a failure, receipt or bill message. A null pdfFile is the failure signal for every
 * step.
 */
package com.zalneno.dhbvn.mRaghav.mUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;

import com.zalneno.uhbvn.epayment.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPDF extends AsyncTask<Void, Void, Void> {
	String Url;
	File pdfFile=null;
	Context context;
	/**
	 * Static, so it is shared by all instances, and each constructor overwrites it. A dialog
	 * passed by the caller is dismissed here but never shown here. When null is passed,
	 * onPreExecute builds and shows its own progress dialog.
	 */
	public static Dialog dialog = null;
	public String fileName, name;
	private static final int MEGABYTE = 1024 * 1024;

	public DownloadPDF(Dialog d, String Url, Context context,
			String fileName, String name) {

		DownloadPDF.dialog = d;
		this.Url = Url;
		this.context = context;
		this.fileName = fileName;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {
		if (DownloadPDF.dialog == null) {
			DownloadPDF.dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.progress);
			dialog.setCancelable(false);
			dialog.show();
		}

		try {
			// If the file cannot be created, pdfFile stays null. doInBackground then returns at
			// once and onPostExecute reports failure.
			pdfFile = createPdfFile(context, fileName );
		} catch (IOException e) {

			e.printStackTrace();
		}
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (pdfFile == null)
			return null;
		try {
			URL url = new URL(Url);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);

			byte[] buffer = new byte[MEGABYTE];
			int bufferLength = 0;

			// Copies in chunks of up to 1 MiB until read returns -1 at the end of the stream.
			while ((bufferLength = inputStream.read(buffer)) > 0) {

				fileOutputStream.write(buffer, 0, bufferLength);
			}
			fileOutputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
			// Removes the partial file and nulls the reference, which onPostExecute reads as
			// failure.
			pdfFile.delete();
			pdfFile = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		dialog.dismiss();
		super.onPostExecute(result);
		// Example: a name of "Receipt_123" with a finished download gives the receipt message. Any
		// name without "Receipt" gives the bill message.
		if (pdfFile == null)
			DialogUtil.showDialogOK("Alert!", "Download Failed! Please Try Again", context);
		else if (name.contains("Receipt"))
			DialogUtil.showDialogOK("Success", "Receipt Download Successfull!\n Internal Storage/UHBVN", context);
		else
			DialogUtil.showDialogOK("Success", "Bill Download Successfull!\n Internal Storage/UHBVN", context);
	}

	/**
	 * The file prefix is the name field, and createTempFile adds a random number plus ".pdf". A
	 * null name throws NullPointerException, and a name shorter than three characters throws
	 * IllegalArgumentException.
	 */
	public File createPdfFile(Context mContext, String fileName) throws IOException {



		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/UHBVN");

		try {
			// The mkdir result is not checked. An existing folder is fine, and an unusable one
			// surfaces as an IOException from createTempFile.
			myDir.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File pdf = File.createTempFile(name, ".pdf",
				myDir);

		return pdf;

	}
}
