package HttpRequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds a context for a connectivity query and a simple alert.
 */
public class CheckInternetConnection {
	 
    public Context _context;
 
    public CheckInternetConnection(Context context){
        this._context = context;
    }
 
  /**
   * Check the status of internet connection
   *
   * @return true if internet is Connect and false if internet is Disconnected
   */
  public boolean isConnectingToInternet(){
	  ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
	  if (connectivity != null) 
	  {
		  NetworkInfo[] info = connectivity.getAllNetworkInfo();
		  if (info != null) 
			  for (int i = 0; i < info.length; i++) 
				  if (info[i].getState() == NetworkInfo.State.CONNECTED)
				  {
					  return true;
				  }
				  return false;
	  }
	  return false;
  }
 
  /**
   * Shows a simple alert dialog with an OK button
   * 
   * @param title - Title for Popup Message
   * @param message - Message For Popup Message
   * @param status - not used
   * */
	public void showAlertDialog(String title, String message, Boolean status) {
		// Needs an Activity context for the dialog window. Pressing OK only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(_context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}
}
