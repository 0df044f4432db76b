/*
 * Robolectric tests for Splash_screen routing. With a user stored by loginUser, the splash opens
 * Home; with none, it starts nothing and its Sign-up and Login buttons open their screens. Each
 * test advances the main looper by 300 ms so that navigation the splash posts with a delay has run
 * before the check.
 */
package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import zaltaNix.R;

/** The launcher opens Home for a stored user, else stays with its Login and Sign-up buttons. */
public class SplashScreenTest extends CouncilTestBase {

    @Test
    public void storedUserGoesHome() throws Exception {
        loginUser("0700000001");
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // idleFor runs main-looper tasks due within the next 300 ms, including a delayed jump to
        // Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUserStaysWithButtons() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With no stored user, nothing is started even after the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.btnSignUp).performClick();
        // Each press is read off the queue before the next one, so every assertion sees only its
        // own button's intent.
        assertEquals(SignUp.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.btnLogin).performClick();
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
