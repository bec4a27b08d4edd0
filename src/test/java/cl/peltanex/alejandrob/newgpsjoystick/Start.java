/*
 * Starts a Backend, signs in a user and grants fine-location permission before running
 * MainActivity's whole lifecycle. It then prints the visible view tree, the options menu and the
 * marker count, and draws the decor view into a PNG file. The finally block stops the Backend even
 * if any step throws.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part (a signed-in user, the location permission, the backend stand-in),
 * then MainActivity, and what its screen shows, as text and as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            FirebaseAuth.getInstance().signIn(new FirebaseUser("host", "Host", "host@example.com", false));
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            System.out.println("Screen of " + activity.getTitle() + ":");
            print(activity.getWindow().getDecorView(), "  ");
            // The Menu of a PopupMenu serves as an empty menu for onCreateOptionsMenu, so the
            // items the activity adds can be listed without an action bar.
            Menu menu = new PopupMenu(activity, null).getMenu();
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu item: " + menu.getItem(i).getTitle());
            }
            System.out.println("  map: " + activity.getmMap().getMarkers().size() + " markers");

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out decor view's size; a width or height of 0 would make
            // createBitmap throw. The class's NATIVE graphics mode is what lets draw() produce
            // real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/screen.png");
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the views depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints its class and text, and any other clickable view prints its
        // class only. The indent is passed on unchanged, so the output is flat rather than nested.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.isClickable()) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
