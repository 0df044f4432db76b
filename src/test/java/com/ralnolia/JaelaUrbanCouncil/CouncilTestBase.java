package com.ralnolia.JaelaUrbanCouncil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;


import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import council.backend.CouncilBackend;

/**
 * Starts the stub backend once on a free port and points council.server at it before MainClass
 * is read; gives the tests a user account and a way to wait for the screens' requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CouncilTestBase {
    static final String PASSWORD = "pass@123";
    /** The backend these tests started, for council.backend.Outage. */
    static CouncilBackend backend;

    static {
        if (System.getProperty("council.server") == null) {
            backend = CouncilBackend.start(0);
            System.setProperty("council.server", "http://127.0.0.1:" + backend.port() + "/");
        }
    }

    /** Calls the backend as the app does: POST with a JSON body, optionally with a bearer token. */
    static JSONObject post(String path, String token, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(MainClass.SERVER + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        if (token != null) conn.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes("UTF-8"));
        }
        return new JSONObject(read(conn));
    }

    static String read(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** The last code the SMS stand-in sent to this mobile. */
    static String lastSmsCode(String mobile) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(MainClass.SERVER + "sms/outbox?mobile=" + mobile).openConnection();
        String text = read(conn);
        Matcher m = Pattern.compile("\\b\\d{6}\\b").matcher(text);
        String code = null;
        while (m.find()) code = m.group();
        return code;
    }

    /** Registers the mobile if it is new, logs in, and stores the user in the app as Login does. */
    static JSONObject loginUser(String mobile) throws Exception {
        String quoted = JSONObject.quote(mobile);
        JSONObject sent = post("user/sendverifycodeforsignup", null,
                "{\"LocationId\":\"JUC\",\"Mobile\":" + quoted + ",\"Email\":\"\"}");
        if (sent.getString("ReturnValue").equals("OK")) {
            post("user/registration", null, "{\"LocationId\":\"JUC\",\"FullName\":\"Test Resident\",\"Address\":\"1 Main Street\",\"Mobile\":"
                    + quoted + ",\"Email\":\"resident@example.com\",\"Password\":\"" + PASSWORD + "\",\"VerificationCode\":\"" + lastSmsCode(mobile) + "\"}");
        }
        JSONObject login = post("user/login", null, "{\"LocationId\":\"JUC\",\"UserName\":" + quoted + ",\"Password\":\"" + PASSWORD + "\"}");
        new myDbAdapter(RuntimeEnvironment.getApplication())
                .insertData(mobile, login.getString("Token"), login.getString("UserID"));
        MainClass.token = login.getString("Token");
        return login;
    }

    /** Runs the main looper until the condition holds, while the screens' requests finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the activity started another one, and returns that intent. */
    static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the latest toast contains the text, then forgets the toasts shown so far. */
    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text));
        ShadowToast.reset();
    }

    /** Waits until the latest dialog is not a progress dialog still showing. */
    static Dialog waitForDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }
}
