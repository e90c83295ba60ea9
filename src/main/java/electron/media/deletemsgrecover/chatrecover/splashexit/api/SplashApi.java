/*
 * Fetches a remote JSON config over Volley for either the splash or the exit screen, caches the
 * raw response in AdConfig, and hands back a parsed list of promoted apps. fetchConfig picks the
 * endpoint from the exit flag. On the splash path it also copies app_data values into AdConfig's
 * static fields and stored strings. parseApps turns the app_list array into AppItem objects.
 * Results return through LoadCallback, which the passed Context itself must implement; on failures
 * the callback gets null with the same exit flag.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.u.securekeys.SecureEnvironment;

import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashApi {

    /**
     * Reassigned from the context before each callback, so it carries no state from one request to
     * the next.
     */
    LoadCallback listener;

    /**
     * appItems is null when the request or any parsing step fails, and isExit echoes the flag
     * given to fetchConfig.
     */
    public interface LoadCallback {
        void onResult(ArrayList<AppItem> appItems, boolean isExit);
    }


    /**
     * Returns at once, and the result arrives later through the callback. A new RequestQueue is
     * created on each call. A context that doesn't implement LoadCallback makes each cast below
     * throw ClassCastException.
     */
    public void fetchConfig(final Context context, final boolean exit) {
        try {
            String url;

            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(context);

            // The exit flag picks the endpoint, and both URLs end with "/" followed by the app_id
            // value.
            if (exit)
                url = SecureEnvironment.a("api_exit") + "/" + SecureEnvironment.a("app_id");
            else url = SecureEnvironment.a("api_splash") + "/" + SecureEnvironment.a("app_id");

            // Method 0 is Volley's GET, and the empty JSONObject is passed as the request body
            // argument.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url,
                    new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response == null) {
                            listener = (LoadCallback) context;
                            listener.onResult(null, exit);
                            return;
                        }
                        // The raw response is stored under exit_json or splash_json before any
                        // field is parsed, so it is kept even if parsing below throws.
                        if (exit) {
                            AdConfig.putString(context, "exit_json", response.toString());
                        } else {
                            AdConfig.putString(context, "splash_json", response.toString());
                        }

                        // Get App Data
                        if (!exit) {
                            // Only the splash response reads app_data; getJSONObject throws when
                            // it is missing, which lands in the catch and reports null.
                            JSONObject jsonObject = response.getJSONObject("app_data");

                            if (jsonObject != null) {
                                AdConfig.privacyUrl = jsonObject.getString(SecureEnvironment.a("privacy"));
                                AdConfig.accountUrl = jsonObject.getString(SecureEnvironment.a("account"));

                                // isApproved is true only when approve is exactly "1"; "0", "" or
                                // any other value gives false.
                                if (jsonObject.getString(SecureEnvironment.a("approve")) != null
                                        && !jsonObject.getString(SecureEnvironment.a("approve")).equals("")
                                        && jsonObject.getString(SecureEnvironment.a("approve")).equals("1"))
                                    AdConfig.isApproved = true;
                                else AdConfig.isApproved = false;

                                // Each ad unit value is stored under the same key it is read with,
                                // so readers of AdConfig must use those key names. A missing key
                                // throws and skips the remaining copies and the app list.
                                AdConfig.putString(context, SecureEnvironment.a("fb_banner"), jsonObject.getString(SecureEnvironment.a("fb_banner")));
                                AdConfig.putString(context, SecureEnvironment.a("fb_inter"), jsonObject.getString(SecureEnvironment.a("fb_inter")));
                                AdConfig.putString(context, SecureEnvironment.a("fb_native"), jsonObject.getString(SecureEnvironment.a("fb_native")));
                                AdConfig.putString(context, SecureEnvironment.a("admob_inter"), jsonObject.getString(SecureEnvironment.a("admob_inter")));
                                AdConfig.putString(context, SecureEnvironment.a("admob_native"), jsonObject.getString(SecureEnvironment.a("admob_native")));
                                AdConfig.putString(context, SecureEnvironment.a("admob_banner"), jsonObject.getString(SecureEnvironment.a("admob_banner")));
                                AdConfig.putString(context, SecureEnvironment.a("admob_video"), jsonObject.getString(SecureEnvironment.a("admob_video")));
                            }
                        }

                        // Get App list

                        JSONArray jsonArray = response.getJSONArray("app_list");

                        // parseApps returns null if any entry is malformed, so the callback can
                        // receive null on this path too.
                        if (jsonArray != null) {
                            listener = (LoadCallback) context;
                            listener.onResult(parseApps(jsonArray), exit);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any parsing failure, including a missing app_list, still calls back with
                        // null, so the caller isn't left waiting.
                        listener = (LoadCallback) context;
                        listener.onResult(null, exit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());

                    // Network and HTTP errors report null with the same exit flag as a parse
                    // failure, so callers can't tell the two apart.
                    listener = (LoadCallback) context;
                    listener.onResult(null, exit);
                }
            });

            requestQueue.add(jsonObjectRequest);


        } catch (Exception e) {
            e.printStackTrace();

            // Catches failures while building the request, such as queue creation; in that case
            // the callback runs synchronously inside fetchConfig.
            listener = (LoadCallback) context;
            listener.onResult(null, exit);

        }
    }

    /**
     * All or nothing: if one entry lacks any of the five keys, getString throws and the method
     * returns null rather than a partial list. An empty array gives an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        ArrayList<AppItem> appItems = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem appItem = new AppItem();

                appItem.setAppName(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("appname")));
                appItem.setAppLink(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("applink")));
                appItem.setIcon(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("icon")));
                appItem.setBanner(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("banner")));
                appItem.setPackageName(jsonArray.getJSONObject(i).getString(SecureEnvironment.a("package")));

                appItems.add(appItem);
            }
            return appItems;
        } catch (Exception e) {
        }
        return null;
    }
}
