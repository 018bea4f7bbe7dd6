/*
 * Talks to the app server over HTTP form POSTs to record or remove a GCM registration id.
 * registerDevice gathers device details from DeviceInfo and retries postForm up to five times with
 * a randomised, doubling back-off. It sets GCMRegistrar's on-server flag only after a 200 reply.
 * unregisterDevice tries once and clears the flag on success. Both report outcomes through
 * DeviceInfo.broadcastMessage. These calls block on network I/O and sleeps, so they must not run
 * on the main thread.
 */
package com.dalbetra;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerRegistrar {
    /**
     * Shared source of back-off jitter.
     */
    private static final Random random = new Random();


    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params   request parameters.
     * @throws java.io.IOException propagated from POST.
     */
    private static void postForm(String endpoint, Map params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint becomes an unchecked exception, which callers catching
            // IOException don't see.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry param = (Map.Entry) iterator.next();
            // Every key and value must be a non-null String. Each pair is URL-encoded as UTF-8 and
            // pairs are joined with an ampersand, giving a body such as a=1&b=2.
            bodyBuilder.append(URLEncoder.encode((String) param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        // After URL encoding the body is pure ASCII, so the default charset yields the same bytes
        // as UTF-8.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering the body.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Anything other than 200 becomes an IOException, which is what triggers a retry in
            // registerDevice.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // disconnect runs on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    static boolean registerDevice(Context context, String regId) {
        Log.i("Shop GCM", "registering device (regId = " + regId + ")");
        String serverUrl = System.getProperty("dalbetra.server", "http://203.0.113.75/appadmin");

        Map params = new HashMap();
        params.put("deviceid", regId);
        params.put("devicetype", "2");
        params.put("appversion", DeviceInfo.getVersionName(context));
        params.put("devicemodel", DeviceInfo.getModel());
        params.put("deviceversion", DeviceInfo.getOsVersion());

        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        int MAX_ATTEMPTS = 5;
        long BACKOFF_MILLI_SECONDS = 2000;


        // The first wait is 2000 ms plus 0 to 999 ms of jitter and doubles after each failure.
        // With a jitter of 300, the waits are 2300, 4600, 9200 and 18400 ms between the five
        // attempts.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("Shop GCM", "Attempt #" + i + " to register");
            try {
                postForm(serverUrl + "/push/regPushDeviceMobile.do", params);
                // The on-server flag is set only here, after a 200 reply;
                // GCMIntentService.onUnregistered and IntroActivity read it.
                GCMRegistrar.setRegisteredOnServer(context, true);
                DeviceInfo.broadcastMessage(context, context.getString(R.string.server_registered));
                return true;
            } catch (IOException e) {
                // Retry on any error.
                Log.e("Shop GCM", "Failed to register on attempt " + i, e);
                // There is no sleep after the last failure; the loop ends and falls through to the
                // error broadcast.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d("Shop GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - abort remaining retries.
                    Log.d("Shop GCM", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status for the caller and returns without sending the
                    // failure broadcast.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        // Reached only after every attempt failed; the attempt count is formatted into the
        // message.
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
        DeviceInfo.broadcastMessage(context, message);

        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregisterDevice(Context context, String regId) {
        Log.i("Shop GCM", "unregistering device (regId = " + regId + ")");
        String serverUrl = System.getProperty("dalbetra.server", "http://203.0.113.75/appadmin");
        Map params = new HashMap();
        // Unregistration sends the id under the key regId, unlike the deviceid key used for
        // registration.
        params.put("regId", regId);
        try {
            postForm(serverUrl + "/unregister", params);
            GCMRegistrar.setRegisteredOnServer(context, false);
            DeviceInfo.broadcastMessage(context, context.getString(R.string.server_unregistered));
        } catch (IOException e) {
            // The device stays registered on the server.
            DeviceInfo.broadcastMessage(context, context.getString(R.string.server_unregister_error, e.getMessage()));
        }
    }

}
