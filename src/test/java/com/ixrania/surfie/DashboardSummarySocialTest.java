/*
 * Opens children's dashboards through DashboardTestBase's open and showTab, reads the strings each
 * tab shows, and clicks into its parts. The third argument of showTab names the backend request
 * that tab loads. Effects are checked in two ways: by the requests the backend recorded, read as
 * JsonObjects with requests(name), and by the activities and dialogs that were started. Profile 11
 * has social accounts and two devices with batteries. Profile 12 has no social networks to watch.
 * Single views such as the header and a violation row are also fed hand-made JSON through the
 * app's own Gson.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.WhatsappActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.views.basic.ProfanityTextView;
import com.ixrania.surfie.views.social.PredatorView;
import com.ixrania.surfie.views.social.SocialProtectionItemView;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's summary and social tabs and the social-protection tiles, on the backend
 * stand-in.
 */
public class DashboardSummarySocialTest extends DashboardTestBase {

    @Test
    public void summaryShowsTimeBatteriesLastSeenTopItemsAndSocialStatus() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        List<String> texts = showTab(dashboard, R.id.dashboard_tab_summary, "GetChildOverviewActivity");
        // Strings containing a newline, such as the attempts count, are the whole text of a single
        // view.
        for (String expected : new String[]{"Total", "Video", "Communication", "Time today", "3 hours 30 minutes", "70%", "Batteries",
                "Dana's phone", "80%", "Dana's tablet", "35%", "Protection", "Set up", "Social networks", "Top sites",
                "wikipedia.org", "Blocked surfing", "3\nattempts", "Top apps", "Video Player", "Blocked apps", "Shooter"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // This entry is matched as a substring rather than as a whole text.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("Last seen")));
        assertTrue(texts.toString(), texts.contains("games.example\nDana used up the surfing time"));

        // a social violation opens the SOCIAL tab on its account
        views(dashboard.findViewById(R.id.dashboard_tab_content), com.ixrania.surfie.views.social.SocialViolationView.class).get(0).performClick();
        // The click only selects the social tab; this waits for its load request, which must name
        // the violation's account, fb-1.
        waitFor(() -> !backend.requests("GetChildSocialActivity").isEmpty());
        assertEquals("fb-1", backend.requests("GetChildSocialActivity").get(0).get("socialUserId").getAsString());
        assertTrue(dashboard.findViewById(R.id.dashboard_tab_social).isSelected());

        ChildDashboardActivity tom = open("12");
        texts = showTab(tom, R.id.dashboard_tab_summary, "GetChildOverviewActivity");
        // This child still shows a battery percentage but no Batteries entry, and an empty-state
        // text for social networks.
        assertTrue(texts.toString(), texts.containsAll(List.of("55%", "Social networks\n\nTom has no social networks to watch\n")));
        assertFalse(texts.toString(), texts.contains("Batteries"));
    }

    @Test
    public void socialTabShowsViolationsContactsAndStoresAnApprovedContact() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        List<String> texts = showTab(dashboard, R.id.dashboard_tab_social, "GetChildSocialActivity");
        // The double space in the direction text is part of the expected string.
        for (String expected : new String[]{"Dana B", "Rude words", "Friend Alex wrote to  Dana", "High risk", "Time on social networks",
                "45 minutes", "Suspicious contacts", "Mark, 34", "Much older than Dana", "Sam", "No friends in common with Dana", "New friends",
                "Noa", "Lior", "Talks to most", "Alex"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        Spanned message = (Spanned) ((ProfanityTextView) dashboard.findViewById(R.id.profanity)).getText();
        // The first appearance span over the message has to cover exactly the marked word.
        CustomTextAppearanceSpan[] marks = message.getSpans(0, message.length(), CustomTextAppearanceSpan.class);
        assertEquals("stupid", message.subSequence(message.getSpanStart(marks[0]), message.getSpanEnd(marks[0])).toString());

        PredatorView mark = (PredatorView) views(dashboard.findViewById(R.id.dashboard_tab_content), PredatorView.class).get(0);
        mark.findViewById(R.id.approve_button).performClick();
        // The approved contact's view is removed from its parent once the request is answered.
        waitFor(() -> mark.getParent() == null);
        JsonObject sent = backend.requests("SetSocialUserSettings").get(0);
        assertEquals("p-1", sent.get("socialUserId").getAsString());
        // The request carries the contact's id p-1 and action code 3.
        assertEquals(3, sent.get("action").getAsInt());
        // Reloading the tab shows that the approved contact is gone while the other suspicious
        // contact stays.
        texts = showTab(dashboard, R.id.dashboard_tab_social, "GetChildSocialActivity");
        assertFalse(texts.toString(), texts.contains("Mark, 34"));
        assertTrue(texts.toString(), texts.contains("Sam"));
    }

    @Test
    public void protectionTileOpensItsScreen() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        showTab(dashboard, R.id.dashboard_tab_summary, "GetChildOverviewActivity");
        List<View> tiles = views(dashboard.findViewById(R.id.dashboard_tab_content), SocialProtectionItemView.class);

        // Tile 1 is a protected service: its dialog's positive button only closes it, and no
        // screen is started.
        tiles.get(1).findViewById(R.id.socialProtectionItem).performClick();
        AlertDialog facebook = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Facebook is protected", shadowOf(facebook).getTitle().toString());
        facebook.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !facebook.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Tile 0 is unprotected: its positive button reads Activate and starts the protection
        // screen.
        tiles.get(0).findViewById(R.id.socialProtectionItem).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WhatsApp is not protected", shadowOf(dialog).getTitle().toString());
        assertEquals("Activate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is waited for rather than checked at once after the click.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WhatsappActivity.class.getName(), next.getComponent().getClassName());
        // The screen receives the profile id and the parcelable child data, and its title and
        // instructions use the child's name from that data.
        assertEquals("11", next.getStringExtra("profId"));
        assertEquals("Dana", next.<ChildDataResponseEntity>getParcelableExtra("com.poccadotapps.ixrania.CHILD_DATA").getName());
        Activity whatsapp = Robolectric.buildActivity(WhatsappActivity.class, next).setup().get();
        assertEquals("WhatsApp protection for Dana", text(whatsapp, R.id.whatsapp_title));
        assertTrue(text(whatsapp, R.id.whatsapp_text), text(whatsapp, R.id.whatsapp_text).startsWith("On Dana's phone, open WhatsApp"));
    }

    @Test
    public void aBatteryOpensTheMobileTabAHeaderShowsItsOneBatteryAgainAndAViolationToNobodyShows() throws Exception {
        ChildDashboardActivity dashboard = open("11");
        showTab(dashboard, R.id.dashboard_tab_summary, "GetChildOverviewActivity");
        // Clicking the first battery item switches the dashboard to the mobile tab.
        views(dashboard.findViewById(R.id.dashboard_tab_content), com.ixrania.surfie.views.battery.BatteryInfoItemView.class).get(0).performClick();
        assertTrue(dashboard.findViewById(R.id.dashboard_tab_mobile).isSelected());

        // The app's own Gson, so the JSON below is parsed with the same rules. Its unquoted names
        // and single quotes are accepted because Gson's fromJson on a string reads leniently.
        com.google.gson.Gson gson = com.ixrania.surfie.comm.requests.BaseGsonRequest.createGson();
        com.ixrania.surfie.views.summary.RichHeaderView header = new com.ixrania.surfie.views.summary.RichHeaderView(dashboard);
        header.setData(gson.fromJson("{batteryVisible:false}", com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity.class));
        // Data with the battery hidden comes first, then data showing one battery; the header must
        // show that battery again after having hidden it.
        header.setData(gson.fromJson("{batteryVisible:true,batteryInfoItems:[{batteryPercentage:'80%',batteryIconUrl:''}]}",
                com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity.class));
        assertTrue(StartApp.texts(header).toString(), StartApp.texts(header).contains("80%"));

        com.ixrania.surfie.views.social.SocialViolationView row = new com.ixrania.surfie.views.social.SocialViolationView(dashboard);
        // An empty recipient list: the direction text is then only the sender's title and name
        // followed by wrote, with no recipient after it.
        row.setData(gson.fromJson("{text:'hi',profanities:[],direction:1,risk:3,participants:{from:{name:'Alex',title:'Friend',image:''},to:[]}}",
                com.ixrania.surfie.comm.responseentities.ViolationResponseEntity.class));
        assertEquals("Friend Alex wrote", text(row, R.id.direction_text));
    }
}
