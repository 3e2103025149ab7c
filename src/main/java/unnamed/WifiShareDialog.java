/*
 * Builds the share dialog from the currently connected access point. Its button, like any other
 * caller, goes through send, which shows a chooser for the text and records that text on the
 * access point.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.sd.wifilocating.R;

/**
 * Shows the connected network's name and password, with a button that sends them on.
 */
public class WifiShareDialog extends AlertDialog {

    public WifiShareDialog(final Context context) {
        super(context);
        setTitle(R.string.share_wifi);
        final AccessPoint ap = WifiController.getInstance().getConnectedAccessPoint();
        // Without a known connected point, the dialog has only a message and no send button.
        if (ap == null) {
            setMessage(context.getString(R.string.share_none));
            return;
        }
        // The dialog shows exactly the text that send will later send.
        setMessage(context.getString(R.string.share_text, ap.getSsid(), ap.getPassword()));
        setButton(BUTTON_POSITIVE, context.getString(R.string.share), (dialog, which) -> send(context, ap));
    }

    /**
     * Sends the network's name and password with a chooser and marks the network shared.
     */
    public static void send(Context context, AccessPoint ap) {
        String text = context.getString(R.string.share_text, ap.getSsid(), ap.getPassword());
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        // The recorded share info is the same string that was sent; the tests compare the two.
        ap.setShareInfo(text);
    }
}
