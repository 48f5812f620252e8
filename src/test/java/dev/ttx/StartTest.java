/*
 * With no saved session, the splash screen built from scratch must start the login screen, which
 * has its username field.
 */
package dev.ttx;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import dev.ttx.common.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void withoutSessionTheLauncherOpensTheLoginScreen() throws Exception {
        // The Controller singleton must already exist before any activity is built.
        assertTrue(Controller.getInstance() != null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(next);
        assertNotNull((EditText) login.findViewById(R.id.fieldUsername));
    }
}
