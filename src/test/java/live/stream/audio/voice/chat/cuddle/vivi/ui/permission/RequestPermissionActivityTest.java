/*
 * Walks RequestPermissionActivity through its camera and microphone requests. Robolectric only
 * records the requests, so the test calls onRequestPermissionsResult itself, with code 23 for the
 * camera and 22 for the microphone. The screen must stay open while either permission is missing,
 * send a denial to the app's settings page, and finish once both are granted.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class RequestPermissionActivityTest {

    @Test
    public void closesOnceCameraAndMicAreGrantedAndOffersTheSettingsAfterADenialForGood() {
        RequestPermissionActivity screen = AppHost.launch(RequestPermissionActivity.class, new Intent());
        screen.findViewById(R.id.llCamera).performClick();
        // The camera row asks for CAMERA alone.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The shadow application is granted CAMERA, so any check the screen makes agrees with the
        // GRANTED result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        screen.onRequestPermissionsResult(23, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        AppHost.settle(0);
        // The granted camera row shows as selected, and the screen stays open because the
        // microphone is still missing.
        assertTrue(screen.findViewById(R.id.llCamera).isSelected());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.llMicrophone).performClick();
        // A denied microphone result starts the app details settings screen and does not finish
        // the activity.
        screen.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());

        screen.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_GRANTED});
        AppHost.settle(0);
        assertTrue(screen.isFinishing());
    }
}
