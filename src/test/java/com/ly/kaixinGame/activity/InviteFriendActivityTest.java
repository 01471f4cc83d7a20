/*
 * Robolectric tests drive InviteFriendActivity and MyFriendActivity against two fake servers.
 * TestServer answers the text endpoints share/index and share/team, and a local MockWebServer
 * serves the poster images. setUp seeds the cached user with the share link and token, grants
 * storage access and stores a settings row listing three posters, one of which returns 404. Only
 * then does it build the activity. The poster test uses ZXing to read the QR codes both from the
 * generated files and from the pager's drawn pages, then checks that the poster is saved to
 * DCIM/Camera and shared. tearDown destroys the activity and then shuts the poster server down.
 */
package com.ly.kaixinGame.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.PostCardDB;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends (counts, posters with the QR code, save, share) and the my-friends list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class InviteFriendActivityTest {
    /**
     * The share link of the cached user; every decoded QR and the shared friend page must carry
     * exactly this string.
     */
    private static final String LINK = "https://invite.example/share?u=7";
    /**
     * Serves the poster and avatar images; it is started in setUp and shut down in tearDown, so
     * each test gets a fresh port and fresh URLs.
     */
    private final MockWebServer posters = new MockWebServer();
    private ActivityController<InviteFriendActivity> invite;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Registered before the activity is built, so its first share/index request gets team 3
        // and income 120, the numbers shareIndexFillsTheCounts looks for.
        TestServer.answer("share/index", "{\"status\":\"1\",\"data\":{\"team\":3,\"income\":120,"
                + "\"share\":{\"imgs\":\"\",\"title\":\"T\",\"description\":\"D\",\"link\":\"L\"}}}");
        UserDB user = new UserDB();
        user.setShare_link(LINK);
        // The cached user and token are set before setup so the activity has a share link to
        // encode and a token to send.
        CacheUtil.userDB = user;
        CacheUtil.token = "tk";
        // Granted up front so that saving a poster passes the storage check instead of waiting on
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Posters come from a second MockWebServer (TestServer answers text only): a light 500 x 700
        // PNG, and "missing.png" is not found.
        Bitmap poster = Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888);
        // A uniform light fill gives the QR reader a plain background, so the only code it can
        // find is the one drawn onto the poster.
        poster.eraseColor(0xFFFFF0C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A dispatcher, rather than queued responses, answers every request by path, however often
        // and in whatever order the activity fetches the posters.
        posters.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path containing "missing" gets 404, so only p1 and p2 can become PostCardDB
                // rows; the poster test waits for exactly 2.
                return request.getPath().contains("missing") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        posters.start();
        SystemConfigDB setting = new SystemConfigDB();
        setting.setKey("settingDataKey");
        // Three entries: p1 with model 1, p2 with model 2, and one with no model. The URLs carry
        // the server's port, which is why this row is built after posters.start().
        setting.setValue("{\"remind_friend_poster\":[{\"img\":\"" + posters.url("/p1.png") + "\",\"model\":\"1\"},"
                + "{\"img\":\"" + posters.url("/p2.png") + "\",\"model\":\"2\"},{\"img\":\"" + posters.url("/missing.png") + "\"}]}");
        setting.save();
        // Built last because the activity reads the settings row, the cached user and the token
        // while it is set up.
        invite = Robolectric.buildActivity(InviteFriendActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        invite.pause().stop().destroy();
        posters.shutdown();
    }

    @Test
    public void shareIndexFillsTheCounts() {
        final TextView num = invite.get().findViewById(R.id.tv_num);
        // share/index answers off the main thread, so the test polls for the team count before it
        // checks the income.
        TestServer.waitFor(() -> num.getText().toString().contains("3"));
        assertTrue(((TextView) invite.get().findViewById(R.id.tv_gold)).getText().toString().contains("120"));
        assertTrue(TestServer.body("share/index").contains("token=tk"));
    }

    @Test
    public void postersCarryTheQrAndAreSavedAndShared() throws Exception {
        // The pager first shows the posters from the settings; sharing them makes the posters.
        invite.get().findViewById(R.id.tv_share).performClick();
        // The posters are made off the main thread; then the pager shows them (and their QR).
        TestServer.waitFor(() -> DataSupport.findAll(PostCardDB.class).size() == 2 && pageQr() != null);
        List<PostCardDB> rows = DataSupport.findAll(PostCardDB.class);
        // The QR of the share link sits at the bottom centre (model 1) or bottom right (model 2).
        Result centre = decode(BitmapFactory.decodeFile(rows.get(0).getPicSdPath()));
        Result right = decode(BitmapFactory.decodeFile(rows.get(1).getPicSdPath()));
        assertEquals(LINK, centre.getText());
        assertEquals(LINK, right.getText());
        // The posters are 500 px wide, so x = 250 is the centre line. A centred QR has result
        // points on both sides of it, and a right-hand QR has all of them beyond it.
        assertTrue(minX(centre) < 250 && maxX(centre) > 250);
        assertTrue(minX(right) > 250);

        // Saving copies the poster turned to (index 0) into the gallery and tells the media scanner.
        ((ViewPager) ((ViewGroup) invite.get().findViewById(R.id.ultra_viewpager)).getChildAt(0)).setCurrentItem(0);
        invite.get().findViewById(R.id.tv_download).performClick();
        // The gallery copy keeps the poster file's name; equal file length is taken as the sign
        // that the copy has finished.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + new File(rows.get(0).getPicSdPath()).getName());
        // The storage permission is checked on a background task first.
        TestServer.waitFor(() -> saved.length() == new File(rows.get(0).getPicSdPath()).length());
        // The first broadcast the application sent is expected to be the media scanner request for
        // the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // Sharing now hands over the poster turned to.
        invite.get().findViewById(R.id.tv_share).performClick();
        // Once made posters are shown, sharing hands over the local file of the current page, not
        // the poster URL.
        assertEquals(new File(rows.get(0).getPicSdPath()), ((UMImage) ShareAction.lastShared).source);
    }

    @Test
    public void aSinglePosterIsTheOneSaved() {
        // Replaces the three-poster settings with a single poster and rebuilds the activity, since
        // the activity reads the settings while it is set up.
        DataSupport.deleteAll(SystemConfigDB.class);
        SystemConfigDB setting = new SystemConfigDB();
        setting.setKey("settingDataKey");
        setting.setValue("{\"remind_friend_poster\":[{\"img\":\"" + posters.url("/p1.png") + "\",\"model\":\"1\"}]}");
        setting.save();
        invite.pause().stop().destroy();
        invite = Robolectric.buildActivity(InviteFriendActivity.class).setup();
        invite.get().findViewById(R.id.tv_share).performClick();
        TestServer.waitFor(() -> pageQr() != null);

        invite.get().findViewById(R.id.tv_download).performClick();
        // With one poster configured there is only one PostCardDB row, so findFirst names the file
        // that the save must copy.
        File made = new File(DataSupport.findFirst(PostCardDB.class).getPicSdPath());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + made.getName());
        TestServer.waitFor(() -> saved.length() == made.length());
    }

    @Test
    public void myFriendsListFillsAndARowSharesTheLink() {
        // The avatar URL points at the poster server, so friend B's image request gets the test
        // PNG.
        String avatar = posters.url("/b.png").toString();
        // Friend A has no avatar; friend B has one, plus a speed block whose title becomes the
        // shared page's title.
        TestServer.answer("share/team", "{\"status\":\"1\",\"data\":[{\"nickname\":\"A\",\"progress\":20},"
                + "{\"nickname\":\"B\",\"avatar\":\"" + avatar + "\",\"current\":\"2\",\"progress\":50,"
                + "\"speed\":{\"title\":\"play 2 days\",\"text\":\"then 1 yuan\"}}]}");
        // Tapping the team count starts MyFriendActivity. The test reads that intent back and
        // builds the activity from it.
        invite.get().findViewById(R.id.tv_num).performClick();
        Intent next = shadowOf(invite.get()).getNextStartedActivity();
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class, next).setup().get();
        final RecyclerView list = friends.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertTrue(TestServer.body("share/team").contains("token=tk"));
        // A row that showed an avatar and is reused for a friend without one shows the placeholder.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ImageView head = row.itemView.findViewById(R.id.iv_head);
        // Binding B (position 1) loads its avatar asynchronously, so the test waits until the
        // drawable is no longer no_photo. Rebinding A must then put the placeholder back rather
        // than keep B's picture.
        list.getAdapter().bindViewHolder(row, 1);
        TestServer.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.no_photo);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(R.mipmap.no_photo, shadowOf(head.getDrawable()).getCreatedFromResId());
        // The second row's action shares B's page: the invite link as the URL, B's speed title,
        // and B's avatar URL as the thumbnail source.
        list.getChildAt(1).findViewById(R.id.tv_action).performClick();
        UMWeb web = (UMWeb) ShareAction.lastShared;
        assertEquals(LINK, web.url);
        assertEquals("play 2 days", web.title);
        assertEquals(avatar, web.thumb.source);
    }

    /** The share link read from the poster the pager shows, or null while none with a QR is shown. */
    private String pageQr() {
        // The ultra_viewpager holds the actual ViewPager as its first child. Only the pages
        // currently attached to that pager are scanned.
        ViewPager pager = (ViewPager) ((ViewGroup) invite.get().findViewById(R.id.ultra_viewpager)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable drawable = ((ImageView) pager.getChildAt(i)).getDrawable();
            // Pages with no drawable, or one whose intrinsic width is 0, have no image loaded yet
            // and are skipped.
            if (drawable != null && drawable.getIntrinsicWidth() > 0) {
                // The drawable is drawn at its intrinsic size into a fresh bitmap so that its
                // pixels can be handed to decode.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
                try {
                    // decode throws when a page holds no QR; the catch moves on to the next page,
                    // and null is returned if none decodes.
                    return decode(bitmap).getText();
                } catch (Exception e) {
                    // no QR on this page
                }
            }
        }
        return null;
    }

    /**
     * Reads one QR code from the whole bitmap. It throws if no code is found: tests then fail, and
     * pageQr treats it as a page without a QR.
     */
    private static Result decode(Bitmap bitmap) throws Exception {
        // The ARGB pixels are copied row by row, with the bitmap width as the stride, into the
        // single array that RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // TRY_HARDER makes the reader search more thoroughly, which suits posters where the QR
        // covers only part of a large image.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    /**
     * The smallest x among the decoded result points. It starts at Float.MAX_VALUE, so it stays
     * there only if the result has no points.
     */
    private static float minX(Result result) {
        float x = Float.MAX_VALUE;
        for (ResultPoint point : result.getResultPoints()) {
            x = Math.min(x, point.getX());
        }
        return x;
    }

    /**
     * The largest x among the result points; a start of 0 is enough because pixel coordinates are
     * not negative.
     */
    private static float maxX(Result result) {
        float x = 0;
        for (ResultPoint point : result.getResultPoints()) {
            x = Math.max(x, point.getX());
        }
        return x;
    }
}
