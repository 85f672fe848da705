/*
 * Checks in the background whether the transfer server accepts a TCP connection, and reports
 * through the activity's handler: message 1 on success, message 2 when the host cannot be resolved
 * or the connect fails.
 */
package app.settings.ui;

import android.util.Log;

import com.elnovel.beescan.ui.settings.TransSettingActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ConnectionCheckThread extends Thread {
    public final TransSettingActivity activity;

    public ConnectionCheckThread(TransSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String logMessage="3333===============";
        try (Socket socket = new Socket()) {
            // Waits at most 2000 ms; the socket is closed when the try block is left either way,
            // and the return skips the failure message.
            socket.connect(new InetSocketAddress(TransSettingActivity.resolveHost(this.activity), this.activity.serverConfig.port), 2000);
            this.activity.handler.sendEmptyMessage(1);
            Log.i("TAG", "1111===============");
            return;
        } catch (UnknownHostException e) {
             logMessage="222===============";
        } catch (IOException e2) {
        }
        Log.i("TAG", logMessage);
        this.activity.handler.sendEmptyMessage(2);
    }
}
