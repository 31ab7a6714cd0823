/*
 * Shows search results from a remote JSON search service in a ListView and pages through them.
 * update starts a SearchTask, which fetches a page on a background thread, builds new copies of
 * the url, snippet and source lists, and swaps them into the adapter on the UI thread. getView
 * inflates each row, colours it by whether its url was stored in the activity's preferences, and
 * starts a DownloadImageTask for the row's meta_image. Reaching the trailing placeholder row calls
 * additems, which asks for the next page unless a fetch is pending. Both task kinds share the
 * per-position arrays of bitmaps, tasks and icon views.
 */
package style.vegi;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import style.vegi.databinding.RowItemBinding;

/**
 * Adapter over search results. mData (urls), snippets (highlights) and sources (each hit's
 * _source object) are parallel lists with the same length and index. When more hits exist, the
 * last entry of all three is a placeholder: an empty url, an empty snippet and an empty
 * JSONObject.
 */
public class ListAdapter extends BaseAdapter {
    /**
     * Set by update and cleared in SearchTask.onPostExecute; while it is true, additems does
     * nothing, so repeated getView calls on the placeholder row start no second page fetch.
     */
    boolean flag_loading;

    List<String> mData = new ArrayList<String>();
    List<String> snippets = new ArrayList<String>();
    List<JSONObject> sources = new ArrayList<JSONObject>();
    /**
     * Taken from the parent's context on the first getView call and reused after that.
     */
    private LayoutInflater inflater;
    /**
     * Root view searched by id for the search box, progress bar, list view and hits text.
     */
    View mMain;
    Fragment mFragment;
    /**
     * These arrays are indexed by row position, the same index as the three lists, and grow with
     * them.
     */
    Bitmap bitmaps[]=new Bitmap[1000];
    DownloadImageTask tasks[]=new DownloadImageTask[1000];
    ImageView views[]=new ImageView[1000];
    /**
     * Set by update when it gets a string; cache and SearchTask call equals on it, so it must be
     * set before either of them runs.
     */
    String query;
    /**
     * update cancels this task before starting the next one, and a cancelled AsyncTask skips
     * onPostExecute, so an older answer is not swapped in after a newer search has started.
     */
    SearchTask search_task=null;
    /**
     * Activity-private preferences: each visited url is its own key, next to the history and lang
     * keys.
     */
    SharedPreferences settings;

    /**
     * The fragment must already be attached, because the activity's preferences are read here.
     */
    public ListAdapter(View main,Fragment fragment) {
        super();
        mMain=main;
        mFragment = fragment;
        settings = mFragment.getActivity().getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Counts the trailing placeholder row when there is one.
     */
    public int getCount() {
        return mData.size();
    }
    public String getItem(int position) {
        return mData.get(position);
    }
    public long getItemId(int position) {
        return position;
    }

    /**
     * Starts a download only when the row's source has meta_image, no task slot is filled and no
     * bitmap is stored; the size check skips positions past the lists. The slot stays filled after
     * the task ends, so a row is fetched once until the slots are cleared.
     */
    void trigger(int position) {
        if (position < sources.size() && sources.get(position).has("meta_image")) {
            String url = null;
            try { url = URLDecoder.decode(sources.get(position).getString("meta_image"), "UTF-8"); } catch (Exception e) { e.printStackTrace(); }
            if (tasks[position] == null)
                if (bitmaps[position] == null) {
                    tasks[position] = (DownloadImageTask) new DownloadImageTask(position).execute(url);
                }
        }
    }

    /**
     * Only the key's presence matters to visited, so the value is empty; commit writes
     * synchronously.
     */
    public void visit(String url) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(url, "");
        edit.commit();
    }

    public Integer visited(String url) {
        if (!settings.contains(url)) {
            return mFragment.getResources().getColor(R.color.unvisited);
        } else {
            return mFragment.getResources().getColor(R.color.visited);
        }
    }

    /**
     * History is a comma-wrapped list with the newest entry first: from the default "," adding
     * cats gives ",cats," and then dogs gives ",dogs,cats,". Searching for ",query," keeps cat
     * from matching inside cats. An empty query becomes news, and the search box is updated to
     * show it.
     */
    public void cache() {
        String words = settings.getString("history", ",");
        if (query.equals("")) {
            SearchView search = mMain.findViewById(R.id.search);
            query = "news";
            search.setQuery(query, false);
        }
        if (words.indexOf("," + query + ",") < 0) {
            SharedPreferences.Editor edit = settings.edit();
            edit.putString("history", "," + query + words);
            edit.commit();
        }
    }

    /**
     * convertView is not reused; every call inflates a new row.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RowItemBinding binding = null;
        // Highlight tags are swapped for tags Html.fromHtml renders, e.g. "<em>x</em>" becomes
        // "<b>x</b>".
        String data = snippets.get(position).replaceAll("em>", "b>").replaceAll("strong>", "tt>");

        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        binding = DataBindingUtil.inflate(inflater, R.layout.row_item, parent, false);
        binding.desc.setText(Html.fromHtml(data));
        // The placeholder row has an empty snippet and an empty source, so it gets no title or
        // host; any hit with an empty snippet is left blank the same way.
        if (!data.equals("")) {
            try {
                binding.title.setText(Html.fromHtml(sources.get(position).getString("title") + " " + sources.get(position).getString("title2")));
                binding.url.setText(sources.get(position).getString("host"));
            } catch (Exception e) { e.printStackTrace(); }
        }
        Integer color = visited(getItem(position));
        binding.url.setTextColor(color);
        binding.title.setTextColor(color);
        // Without a bitmap a download starts; its onPostExecute stores the bitmap and
        // notifyDataSetChanged redraws this row with it.
        if (bitmaps[position] != null) {
            binding.icon.setImageBitmap(bitmaps[position]);
        } else {
            trigger(position);
        }
        views[position] = binding.icon;

        // the empty placeholder row at the end asks for the next page
        if (getItem(position).equals(""))
            additems();
        return binding.getRoot();
    }

    /**
     * Fetches and decodes one image off the UI thread; pos ties the result to its row. A failed
     * fetch stores null.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        int pos;
        public DownloadImageTask(int i) { pos=i; }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap icon = null;
            try (InputStream in = new URL(url).openStream()) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return icon;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            bitmaps[pos] = result;
            notifyDataSetChanged();
        }
    }

    /**
     * A non-null argument runs a new search that replaces the rows; null fetches the next page of
     * query and appends it. hits keeps the reported total.
     */
    public class SearchTask extends AsyncTask<String, Void, Void> {
        String arg;
        Integer hits=0;
        // doInBackground fills copies of the three lists; onPostExecute hands them to the adapter
        // on the UI thread, where getView reads them, and only when the whole answer was read.
        List<String> mData = new ArrayList<String>(ListAdapter.this.mData);
        List<String> snippets = new ArrayList<String>(ListAdapter.this.snippets);
        List<JSONObject> sources = new ArrayList<JSONObject>(ListAdapter.this.sources);
        /**
         * Set only after a 200 response was fully parsed; onPostExecute swaps lists in only when
         * it is true.
         */
        boolean loaded;

        /**
         * Cancels every pending icon download and empties its slot, so trigger may start it again
         * later; stored bitmaps are kept.
         */
        @Override
        protected void onPreExecute() {
            for (int j = 0; j < tasks.length; j++) {
                if (tasks[j] != null) {
                    tasks[j].cancel(true);
                    tasks[j] = null;
                }
            }
        }
        @Override
        protected Void doInBackground(String... params) {
            String data, url;

            arg = params[0];
            url = "https://search-site.example/search.php?q=" + Uri.encode(query);

            // The offset is the number of real rows, leaving out the placeholder: 20 hits plus the
            // placeholder give a count of 21 and start=20.
            if (arg == null) {
                url += "&start=" + (getCount() - 1);
            }
            if (query.equals("news") || query.equals("")) url += "&news=1";
            url += "&lang=" + settings.getString("lang", "");

            HttpGet httpget = new HttpGet(url);
            try {
                // The https scheme on port 443 uses the default SSL socket factory with the
                // browser-compatible hostname verifier, which is also set as HttpsURLConnection's
                // default.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
                DefaultHttpClient client = new DefaultHttpClient();
                SchemeRegistry registry = new SchemeRegistry();
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                socketFactory.setHostnameVerifier(hostnameVerifier);
                registry.register(new Scheme("https", socketFactory, 443));
                SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
                HttpResponse response = httpClient.execute(httpget);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    data = EntityUtils.toString(response.getEntity());
                    JSONObject obj = new JSONObject(data);
                    // A response without hits.hits, or a hit without highlight.content or
                    // _source.url, throws; the catch below leaves loaded false and the page is
                    // dropped.
                    JSONArray results = obj.getJSONObject("hits").getJSONArray("hits");

                    if (arg != null) {
                        mData.clear();
                        sources.clear();
                        snippets.clear();
                    }

                    // On an appended page the last entry is the placeholder row that asked for it,
                    // so it is removed before the new hits are added.
                    int i = mData.size();
                    if (i != 0) {
                        sources.remove(i - 1);
                        snippets.remove(i - 1);
                        mData.remove(i - 1);
                    }
                    for (i = 0; i < results.length(); i++) {
                        JSONObject hit = results.getJSONObject(i);
                        String chunk = hit.getJSONObject("highlight").getJSONArray("content").getString(0);
                        if (chunk == null) chunk = "";
                        snippets.add(chunk);
                        mData.add(hit.getJSONObject("_source").getString("url"));
                        sources.add(hit.getJSONObject("_source"));
                    }
                    // With a total of 45 and 40 rows held, a placeholder is added; at 45 rows none
                    // is.
                    if ((hits = obj.getJSONObject("hits").getInt("total")) > mData.size()) {
                        mData.add("");
                        snippets.add("");
                        sources.add(new JSONObject());
                    }
                    loaded = true;
                } else {Log.i("Server response", "Failed to get server response" );}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * An IllegalStateException from any step is swallowed, and the steps after it are skipped.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                    final ProgressBar bar = mMain.findViewById(R.id.bar);
                    // A failed request hands over nothing, so the old rows, icons and count stay.
                    if (loaded) {
                        // Positions now belong to other hits, so every download is cancelled and
                        // every bitmap dropped.
                        if (arg != null) {
                            for (int j = 0; j < tasks.length; j++) {
                                if (tasks[j] != null) {
                                  tasks[j].cancel(true);
                                }
                                tasks[j] = null;
                                bitmaps[j]=null;
                            }
                        }
                        // Read before the swap, so for an appended page it is the old placeholder
                        // position that the first new hit takes: an old count of 21 gives 20.
                        int first = arg != null ? 0 : getCount() - 1;
                        ListAdapter.this.mData = mData;
                        ListAdapter.this.snippets = snippets;
                        ListAdapter.this.sources = sources;
                        // Arrays.copyOf keeps the existing entries and pads with null, so each row
                        // index stays in range.
                        if (getCount() > bitmaps.length) {
                            bitmaps = Arrays.copyOf(bitmaps, getCount());
                            tasks = Arrays.copyOf(tasks, getCount());
                            views = Arrays.copyOf(views, getCount());
                        }
                        for (int j = first; j < getCount(); j++) trigger(j);
                    }
                    notifyDataSetChanged();
                    flag_loading = false;
                    bar.setIndeterminate(false);
                    if (arg != null)
                        ((ListView) mMain.findViewById(R.id.list_view)).setSelection(0);
                    // getLocalVisibleRect tells whether any part of each recorded icon view is on
                    // screen; those rows are triggered again, which restarts downloads that
                    // onPreExecute cancelled.
                    Rect scrollBounds = new Rect();
                    ((ListView) mMain.findViewById(R.id.list_view)).getHitRect(scrollBounds);
                    for (int j = 0; j < tasks.length; j++) {
                        if (views[j] != null) {
                            if (views[j].getLocalVisibleRect(scrollBounds)) {
                                trigger(j);
                            }
                        }
                    }

                    // A count of 1234 shows as 1,234 in an English locale, and exactly 1 takes the
                    // singular string.
                    if (query.equals("news") || query.equals("")) {
                        ((TextView) mMain.findViewById(R.id.hits)).setText(mFragment.getString(R.string.news));
                    } else if (loaded) {
                        ((TextView) mMain.findViewById(R.id.hits)).setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(hits) + " " + (hits == 1 ? mFragment.getString(R.string.hit) : mFragment.getString(R.string.hits)));
                    }
            } catch (IllegalStateException ex) { }
        }
    }

    /**
     * A string starts a new search and shows the busy bar; null asks for the next page of the
     * current query.
     */
    public void update(String s) {
        flag_loading = true;
        if (search_task != null) search_task.cancel(true);
        search_task = new SearchTask();
        if (s != null) {
            query = s;
            ProgressBar bar = mMain.findViewById(R.id.bar);
            bar.setIndeterminate(true);
        }
        search_task.execute(s);
    }

    public void additems() {
        if (flag_loading == false) update(null);
    }
}
