/*
 * Checks that MainActivity, started under Robolectric with a signed-in user who is not anonymous,
 * finishes setup with its map already available.
 */
package cl.peltanex.alejandrob.newgpsjoystick;

import static org.junit.Assert.assertNotNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheMapScreenAndItsMap() {
        // The last argument false marks the user as not anonymous. Signing in before setup means
        // the activity starts with a current user in place.
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ana", "ana@example.com", false));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.getmMap());
    }
}
