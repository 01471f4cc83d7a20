/*
 * Robolectric tests over the app's wiring. The first covers DownloadAppListActivity's
 * storage-permission rationale dialog leading on to the permission library's BridgeActivity. The
 * others cover the manifest's accessibility service entry and the Album loader the Application
 * sets up. They build on the app's own manifest and Application class.
 */
package com.ly.kaixinGame;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.ly.kaixinGame.activity.DownloadAppListActivity;
import com.ly.kaixinGame.http.MediaLoader;
import com.ly.kaixinGame.service.AccessibilitySampleService;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accessibility service, the permission rationale and the album loader. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    /**
     * Robolectric creates the manifest's Application and runs its onCreate; the last test relies
     * on that startup having configured Album.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deniedStoragePermissionShowsTheRationaleAndResumeAsksAgain() throws Exception {
        TestServer.start();
        // Marks every storage permission as needing a rationale, so the permission library takes
        // its rationale path.
        for (String permission : Permission.Group.STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // setup() runs create, start and resume, during which the dialog must appear.
        DownloadAppListActivity screen = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.title_dialog), shadowOf(dialog).getTitle().toString());
        // Pressing the positive button is what goes on to the permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until an activity start is recorded instead of checking right after the click.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manifestDeclaresTheAccessibilityServiceWithItsConfig() {
        Intent intent = new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // get(0) expects the service to be found; with none the list is empty and the test fails
        // with an exception.
        ServiceInfo service = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(AccessibilitySampleService.class.getName(), service.name);
        // That permission means only the system can bind the service.
        assertEquals(android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE, service.permission);
        assertEquals(R.xml.accessibility_service_config, service.metaData.getInt(AccessibilityService.SERVICE_META_DATA));
    }

    @Test
    public void applicationRegistersMediaLoaderWithAlbum() {
        assertTrue(Album.getAlbumConfig().getAlbumLoader() instanceof MediaLoader);
    }
}
