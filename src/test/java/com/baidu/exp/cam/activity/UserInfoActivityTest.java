/*
 * Tests the profile screen of a signed-in user against a per-test server: saving a nickname and
 * signature, rejecting a blank nickname, the camera picker after recreation, and the full avatar
 * path from album pick through crop to upload. setUp registers a receiver for the edit and avatar
 * events, so tests wait on its fields rather than on the UI. The server's own view is read with
 * env.post under the same cookie the app uses.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import com.baidu.common.event.EventHandler;
import com.baidu.common.widgets.crop.CropImageActivity;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.activity.PhotoSelectActivity;
import com.baidu.exp.cam.core.event.EventUserAvatarChange;
import com.baidu.exp.cam.core.intentconfig.PhotoSelectActivityConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.event.EventUserInfoEdit;
import com.baidu.sapi2.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public TestServer env = new TestServer();
    /**
     * The receiver sets edits (info-edit events) and avatarUrl (the last avatar URL), and the
     * tests poll them.
     */
    private Receiver receiver;
    private int edits;
    private String avatarUrl;

    public class Receiver extends EventHandler implements EventUserInfoEdit, EventUserAvatarChange {
        Receiver() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onUserInfoEdit() {
            edits++;
        }

        @Override
        public void onAvatarChange(String url) {
            avatarUrl = url;
        }
    }

    @Before
    public void setUp() throws Exception {
        receiver = new Receiver();
        receiver.register();
        // login waits until UserManager holds the user, so every screen below opens with a cached
        // user.
        env.login("501", "bduss-me");
    }

    @After
    public void tearDown() {
        // Unregistering keeps this receiver from hearing events in later tests.
        receiver.unregister();
    }

    @Test
    public void savingTheProfileReachesTheServerAndTheCachedUser() throws Exception {
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.nickname)).setText("Neo");
        ((EditText) info.findViewById(R.id.signature)).setText("Skates");
        info.findViewById(R.id.submit).performClick();
        // The edit event marks that the save went through; the assertions below run only after it.
        TestSession.await(() -> edits > 0);

        // Exactly one event is expected, so a single save must not report twice.
        assertEquals(1, edits);
        assertTrue(info.isFinishing());
        assertEquals("Neo", UserManager.getInstance().getUser().userName);
        // An empty POST to user/userinfo with the same cookie reads back the server's stored
        // profile; the card doubles as the failure message, so a mismatch shows it.
        String card = env.post("bduss-me", "user/userinfo", "");
        assertTrue(card, card.contains("\"userName\":\"Neo\"") && card.contains("\"desc\":\"Skates\""));
    }

    @Test
    public void aRejectedEditKeepsTheScreenAndAFullNameTakesAReplacement() throws Exception {
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        EditText nickname = info.findViewById(R.id.nickname);
        // Two spaces form a blank nickname; the toast is the only sign of rejection, and the text
        // stays as typed.
        nickname.setText("  ");
        info.findViewById(R.id.submit).performClick();
        TestSession.await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(info.isFinishing());
        assertEquals("  ", nickname.getText().toString());

        // Twenty letters fill the field, and replacing that whole range with "Neo" must still go
        // through.
        nickname.setText("abcdefghijklmnopqrst");
        nickname.getText().replace(0, 20, "Neo");
        assertEquals("Neo", nickname.getText().toString());
    }

    @Test
    public void aRecreatedCameraPickerOpensNoSecondCamera() {
        Intent intent = PhotoSelectActivityConfig.createCameraConfig(RuntimeEnvironment.getApplication()).getIntent();
        ActivityController<PhotoSelectActivity> select = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup();
        // The camera config makes the picker start an image-capture request during setup.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(select.get()).getNextStartedActivityForResult().intent.getAction());
        // recreate rebuilds the activity as after a configuration change, and the new instance
        // must start no second capture.
        select.recreate();
        assertNull(shadowOf(select.get()).getNextStartedActivityForResult());
    }

    @Test
    public void aPickedImageIsCroppedAndUploadedAsTheAvatar() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 JPEG stands in for the image chosen from the album.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        info.findViewById(R.id.user_avatar).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();

        // The album button's id comes from the core module's R class, not the app's.
        select.findViewById(com.baidu.exp.cam.core.R.id.album).performClick();
        IntentForResult album = shadowOf(select).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(picked.getPath());
        // The album result is fed back by hand, with the picked path under selected_photos.
        shadowOf(select).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_photos", photos));
        IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        // The picker follows with a crop request, which must carry request code 6709.
        assertEquals(6709, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's own result is handed back to the picker, which must then finish with
        // RESULT_OK and a result intent.
        shadowOf(select).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Delivering the picker's result to the profile screen leads to the upload, and the avatar
        // event's URL is what the test waits for.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TestSession.await(() -> avatarUrl != null);
        assertEquals(avatarUrl, UserManager.getInstance().getUser().avatar);
        // The file the picker returned under result_photo_file is the one checked for size, and
        // the server's card must contain the new URL.
        File uploaded = (File) shadowOf(select).getResultIntent().getSerializableExtra("result_photo_file");
        String card = env.post("bduss-me", "user/userinfo", "");
        assertTrue(card, card.contains(avatarUrl));
        // The 300 by 200 source must come out 110 by 110, so cropping and scaling both happened
        // before upload.
        Bitmap avatar = android.graphics.BitmapFactory.decodeFile(uploaded.getPath());
        assertEquals(110, avatar.getWidth());
        assertEquals(110, avatar.getHeight());
    }
}
