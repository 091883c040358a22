/*
 * Opens a URL through a system chooser so the user picks the browser, adding an http scheme when
 * the URL has none.
 */
package at.solsavio.connect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public  class HTTPUpdater {
  public HTTPUpdater() {
  }

  private static final String HTTP="http://";
  private static final String HTTPS="https://";

  public static void openBrowser(Context context, String url){
    if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)){
      url = HTTP + url;
    }
    context.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)), "Chose browser"));
  }
}
