package com.zalsalia.person.fireworksconvergence;

import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Application Robolectric uses in place of MyApplication. It does only what Android does for an
 * installed app and Robolectric does not, then runs MyApplication's own onCreate.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Android sets the app's native library dir; Fresco's SoLoader reads it.
        getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        // Android binds FileDownloader's service in its own process; Robolectric answers binds with
        // a null binder unless the service's real binder is registered.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(this, service);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
        // On Android that service runs in its own process, with its own message flow; here both
        // sides share one, so the app's side must be the one that receives the messages.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        super.onCreate();
    }
}
