/*
 * Fetches a JSON array of apps over HTTP on a background thread and turns each entry's name and
 * package into a MoreApp. On the main thread, onPostExecute then replaces the contents of
 * MoreApp's shared static list with them. Any read or parse failure is logged and gives null,
 * which leaves the list as it was.
 */
package alrarix.artfilter.artphotoeffect.prismapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the maker's list of other apps, a JSON array of
 * {"name": ..., "package": ...}, into MoreApp's list.
 */
public class LoadMoreAppsTask extends AsyncTask<Void, Void, ArrayList<MoreApp>> {
    private static final String logTag = LoadMoreAppsTask.class.getSimpleName();
    private final String feedUrl;

    /** feedUrl null reads the app's setting more_apps_url. */
    public LoadMoreAppsTask(Context context, String feedUrl) {
        // A null feedUrl falls back to the string resource more_apps_url; the context is used only
        // here and is not kept.
        this.feedUrl = feedUrl != null ? feedUrl : context.getString(R.string.more_apps_url);
    }

    @Override
    protected ArrayList<MoreApp> doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            StringBuilder feed = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    feed.append(line).append('\n');
                }
                reader.close();
            } finally {
                // Disconnecting in finally releases the connection even when reading throws; the
                // IOException still reaches the catch below.
                connection.disconnect();
            }
            JSONArray array = new JSONArray(feed.toString());
            ArrayList<MoreApp> loaded = new ArrayList<MoreApp>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                // getString throws JSONException when an entry lacks name or package, so one bad
                // entry discards the whole feed, not just that entry.
                loaded.add(new MoreApp(app.getString("name"), app.getString("package")));
            }
            return loaded;
        } catch (IOException e) {
            Log.w(logTag, "more apps feed not read: " + feedUrl, e);
        } catch (JSONException e) {
            Log.w(logTag, "more apps feed not parsed: " + feedUrl, e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<MoreApp> loaded) {
        if (loaded != null) {
            MoreApp.getApps().clear();
            MoreApp.getApps().addAll(loaded);
        }
    }
}
