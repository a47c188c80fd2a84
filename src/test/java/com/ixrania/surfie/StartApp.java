package com.ixrania.surfie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the backend stand-in and the app as a device would (its Application, then the launcher
 * activity from the manifest), then swipes through the walk-through: each page is saved to
 * target/screens/ and its visible texts are printed. Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        ViewPager pager = activity.findViewById(R.id.walk_through_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            waitFor(() -> true);
            View shown = null;
            for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only the resumed fragment is the page on screen. If none is resumed, shown stays
                // null and the line lists no text.
                if (fragment.isResumed()) {
                    shown = fragment.getView();
                }
            }
            System.out.println("walk-through page " + (page + 1) + ": " + String.join(" | ", texts(shown)));
            save(activity, "walk_through_" + (page + 1));
        }
    }

    /** Saves what the activity's window shows as a PNG under target/screens/. */
    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored; an existing folder is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }

    /** The texts of the visible TextViews (buttons included) under a view. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Null, invisible and gone views give an empty list, and so do all their children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so blank labels do not add empty entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
