/*
 * Tests the family overview's form for adding a child or a shared device, through to the new card
 * the backend's answer produces. Each test opens the form from familyOverview, fills the name,
 * picks gender and age with choose, submits, and waits for a third card next to the two existing
 * ones. The sent fields are then read back from backend.requests and the local child database. In
 * the picture tests, answerPickerAndCropper plays the picker and cropper apps. The tests then
 * compare centre pixels of the uploaded PNG, the header and the card against CROPPED.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make decoded bitmaps carry their real pixels, which centre reads and compares.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyDeviceFormTest extends AppTestBase {

    @Test
    public void aChildAddedInTheFormGetsACardFromTheBackend() throws Exception {
        FamilyOverviewActivity overview = familyOverview().get();
        View form = openFamilyDeviceForm(overview, 0);
        ((EditText) form.findViewById(R.id.family_device_form_name)).setText("Noa Levi");
        choose(form, R.id.family_device_form_gender, 1);
        choose(form, R.id.family_device_form_age, 6);
        // the presets for a child of 9, about her
        ViewGroup presets = form.findViewById(R.id.family_device_form_presets);
        // The presets fill in after the age is chosen, so the test waits for all three before
        // reading the first preset's text.
        waitFor(() -> presets.getChildCount() == 3);
        assertEquals("Noa Levi can't open adult or violent sites.", ((TextView) presets.getChildAt(0).findViewById(R.id.details)).getText().toString());

        form.findViewById(R.id.family_device_form_submit).performClick();
        ViewGroup cards = overview.findViewById(R.id.family_overview_cards);
        // The overview starts with two cards, so the new child's card is the third.
        waitFor(() -> cards.getChildCount() == 3);
        assertEquals("Noa Levi", ((TextView) cards.getChildAt(2).findViewById(R.id.family_overview_card_name)).getText().toString());
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.family_overview_card_child_sex_ImageView).getVisibility());
        JsonObject sent = backend.requests("AddChild").get(0);
        // The gender choice at index 1 is sent as 2.
        assertEquals(2, sent.get("gender").getAsInt());
        // The age choice at index 6 is nine years, and the birthday goes out in epoch seconds.
        // Read in the default zone, it falls on today's date nine years ago.
        assertEquals(LocalDate.now().minusYears(9), LocalDate.ofInstant(Instant.ofEpochSecond(sent.get("birthday").getAsLong()), ZoneId.systemDefault()));
        // The backend answers with profile 13, and the new child's name is stored locally under
        // that id.
        assertEquals("Noa Levi", ChildDataDbHelper.getInstance(overview).getChildNameFromDb("13"));
        // The form is removed from its container once the child is added.
        assertEquals(0, ((ViewGroup) overview.findViewById(R.id.family_overview_form_container)).getChildCount());
    }

    @Test
    public void aSharedDeviceAddedInTheFormGetsACardFromTheBackend() throws Exception {
        FamilyOverviewActivity overview = familyOverview().get();
        View form = openFamilyDeviceForm(overview, 1);
        ((EditText) form.findViewById(R.id.family_device_form_name)).setText("Kids tablet");
        form.findViewById(R.id.tablet).performClick();
        choose(form, R.id.family_device_form_age, 3);
        form.findViewById(R.id.family_device_form_submit).performClick();

        ViewGroup cards = overview.findViewById(R.id.family_overview_cards);
        waitFor(() -> cards.getChildCount() == 3);
        assertEquals("Kids tablet", ((TextView) cards.getChildAt(2).findViewById(R.id.family_overview_card_name)).getText().toString());
        // a device has no child figure, but the device pictures
        assertEquals(View.GONE, cards.getChildAt(2).findViewById(R.id.family_overview_card_child_sex_ImageView).getVisibility());
        // Choosing tablet shows the tablet picture on the card.
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.family_overview_card_device_tablet_ImageView).getVisibility());
        JsonObject sent = backend.requests("AddSharedDevice").get(0);
        // The name is sent URL-encoded and decodes as UTF-8 back to the typed text.
        assertEquals("Kids tablet", URLDecoder.decode(sent.get("name").getAsString(), "utf-8"));
        // A tablet is sent as type 4, and the age choice at index 3 as minimal age 6.
        assertEquals(4, sent.get("type").getAsInt());
        assertEquals(6, sent.get("minimalAge").getAsInt());
    }

    @Test
    public void aPictureChosenForAChildIsUploadedAndItsCardShowsTheNewPicture() throws Exception {
        FamilyOverviewActivity overview = familyOverview().get();
        View form = openFamilyDeviceForm(overview, 0);
        form.findViewById(R.id.family_device_form_picture).performClick();
        // The picture arrives only after the picker and cropper answer. The form then shows the
        // picture and its change-picture text.
        answerPickerAndCropper(overview);
        waitFor(() -> form.findViewById(R.id.change_picture_text).getVisibility() == View.VISIBLE
                && ((ImageView) form.findViewById(R.id.app_picture_image)).getDrawable() != null);

        ((EditText) form.findViewById(R.id.family_device_form_name)).setText("Noa");
        choose(form, R.id.family_device_form_gender, 1);
        choose(form, R.id.family_device_form_age, 6);
        form.findViewById(R.id.family_device_form_submit).performClick();
        ViewGroup cards = overview.findViewById(R.id.family_overview_cards);
        waitFor(() -> cards.getChildCount() == 3);

        JsonObject upload = backend.requests("UploadChildImage").get(0);
        // The picture is uploaded under the id the backend gave the new child, so it goes out
        // after the child is added.
        assertEquals("13", upload.get("profileId").getAsString());
        // the PNG the app saved from the crop
        byte[] picture = Base64.getMimeDecoder().decode(URLDecoder.decode(upload.get("image").getAsString(), "utf-8"));
        // The 200 by 200 crop has its centre at (100, 100). getRGB on an RGB image returns full
        // alpha, so it equals CROPPED exactly. The picked photo is all black, so a match proves
        // the crop was uploaded rather than the photo.
        assertEquals(CROPPED, ImageIO.read(new ByteArrayInputStream(picture)).getRGB(100, 100));
        String url = "http://127.0.0.1:18431/ChildImages/13.png";
        assertEquals(url, ChildDataDbHelper.getInstance(overview).getChildFromDb("13").getPicUrl());
        // The card's photo is a Volley NetworkImageView. Its private mUrl field holds the address
        // the card was told to load.
        Field cardUrl = NetworkImageView.class.getDeclaredField("mUrl");
        cardUrl.setAccessible(true);
        assertEquals(url, cardUrl.get(cards.getChildAt(2).findViewById(R.id.family_overview_card_photo)));
    }

    @Test
    public void aLongPressOnTheDashboardsPictureChangesItForTheDashboardAndTheCard() throws Exception {
        ChildDashboardActivity dashboard = Robolectric.buildActivity(ChildDashboardActivity.class, tapChildCard("11")).setup().get();
        // A long press on the header photo starts the same pick and crop sequence the form uses.
        dashboard.findViewById(R.id.dashboard_top_user_photo).performLongClick();
        answerPickerAndCropper(dashboard);
        String url = "http://127.0.0.1:18431/ChildImages/11.png";
        // The new address is stored in the local database only once the upload is answered.
        waitFor(() -> url.equals(ChildDataDbHelper.getInstance(dashboard).getChildFromDb("11").getPicUrl()));
        assertEquals("11", backend.requests("UploadChildImage").get(0).get("profileId").getAsString());

        Intent again = tapChildCard("11");
        // A later tap on the card passes the child data with the new picture address to the
        // dashboard.
        assertEquals(url, ((ChildDataResponseEntity) again.getParcelableExtra(ChildDashboardActivity.EXTRA_CHILD_DATA)).getPicUrl());
        // the header and the card show the picture the backend serves at that address, not their placeholders
        byte[] stored = Base64.getMimeDecoder().decode(URLDecoder.decode(backend.requests("UploadChildImage").get(0).get("image").getAsString(), "utf-8"));
        Integer picture = centre(BitmapFactory.decodeByteArray(stored, 0, stored.length));
        assertEquals(CROPPED, (int) picture);
        ImageView header = dashboard.findViewById(R.id.dashboard_top_user_photo);
        ViewGroup cards = overview().get().findViewById(R.id.family_overview_cards);
        ImageView card = cards.getChildAt(0).findViewById(R.id.family_overview_card_photo);
        waitFor(() -> {
            // Volley's image loader hands its answers over in batches, 100 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // centre returns null until a view holds a bitmap, and equals on null is false, so the
            // wait continues through placeholders.
            return picture.equals(centre(header)) && picture.equals(centre(card));
        });
    }

    private static Integer centre(ImageView view) {
        // Returns null when the view has no drawable or the drawable is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) view.getDrawable()).getBitmap()) : null;
    }

    private static Integer centre(Bitmap bitmap) {
        // Integer division picks the centre pixel; a 200 by 200 bitmap gives (100, 100).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour of the picture the cropper answers with. */
    private static final int CROPPED = 0xFFFF00FF;

    /** The picker and the cropper are other apps: they answer with pictures made here. */
    private static void answerPickerAndCropper(Activity host) throws Exception {
        // The first result request must be the picker. It is answered with a 300 by 200 all-black
        // PNG in the cache directory.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(host.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cropper is asked second and names its output file in the "output" extra.
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // the file the granted content Uri names, in the provider's picture path
        Uri output = crop.getParcelableExtra("output");
        // The output is a content Uri. The test writes the crop into external storage under that
        // Uri's last path segment, where the provider's picture path resolves.
        assertEquals("content", output.getScheme());
        BufferedImage cropped = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = cropped.createGraphics();
        paint.setColor(new Color(CROPPED));
        paint.fillRect(0, 0, 200, 200);
        ImageIO.write(cropped, "png", new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // The crop result carries no data, so the app must read the file written above.
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theFormRefusesAMissingNameOrAge() {
        FamilyOverviewActivity overview = familyOverview().get();
        View form = openFamilyDeviceForm(overview, 0);
        EditText name = form.findViewById(R.id.family_device_form_name);
        name.setText("Noa");
        choose(form, R.id.family_device_form_gender, 1);
        form.findViewById(R.id.family_device_form_submit).performClick();
        // No age was chosen, so the submit shows this prompt.
        assertEquals("Please fill in every detail.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        choose(form, R.id.family_device_form_age, 6);
        // A name of only a space counts as missing, even with the age now chosen.
        name.setText(" ");
        form.findViewById(R.id.family_device_form_submit).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> true);
        // Neither refused submit sent an AddChild request.
        assertTrue(backend.requests("AddChild").isEmpty());
    }
}
