/*
 * Downloads a remote feed as soon as it is constructed, reads a version string and a
 * Base64-encoded JSON channel list from it, and rewrites the local channel repository when the
 * stored version differs. The download runs in a background task. Parsing, database writes and
 * toasts happen in onPostExecute on the UI thread, which then opens MainActivity and finishes the
 * calling activity. The feed text and version are kept in fields shared between these steps.
 */
package com.torrovan.teleperu.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.widget.Toast;

import com.torrovan.teleperu.MainActivity;
import com.torrovan.teleperu.db.DataBaseManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Update {

    private static final String URL = "http://channels.example/feeds/posts/default";
    private Activity mActivity;
    private String data = null;
    private DataBaseManager db;
    private String VER = null;

    public Update(Activity activity){
        mActivity = activity;
        db = new DataBaseManager(mActivity);
        // Each new Update starts one download and, once it finishes, one switch to MainActivity.
        new Task().execute();
    }

    private JSONObject parse(){
        JSONObject jsonObject = null;
        try {
            Document document = Jsoup.parse(data, "UTF-8");
            String json_ = document.select("content").first().text();
            // The version is the title of the first entry, so parse must run before insertDB,
            // which stamps every row with it.
            VER = document.select("entry").first().select("title").first().text();

            // the post content is the Base64-encoded channel list
            byte[] decode = Base64.decode(json_, Base64.DEFAULT);
            json_ = new String(decode, "UTF-8");

            jsonObject = new JSONObject(json_);

        } catch (Exception e) {
            Toast.makeText(mActivity, "ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Null here means some step threw, and onPostExecute then skips the repository update.
        return jsonObject;
    }

    private void insertDB(JSONObject json_){
        try {
            JSONArray jsonArray_direct_tv = json_.getJSONArray("tv");
            for (int i = 0; i < jsonArray_direct_tv.length(); i++) {
                json_ = jsonArray_direct_tv.getJSONObject(i);
                // Each element of the tv array becomes one row of version, name and stream. A
                // missing key throws and ends the loop, and rows already inserted stay.
                db.insertarRepo(VER, json_.getString("name"), json_.getString("stream"));
            }
            Toast.makeText(mActivity, "Repositorio Actualizado", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mActivity, "ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public class Task extends AsyncTask<Object, Object, Object>{
        @Override
        protected Object doInBackground(Object[] params) {
            data = new Conexion().getDataUrl(URL, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            JSONObject json_ = parse();
            if(json_ != null){
                try{
                    Cursor mCursor_repo = db.leerDataRepo();
                    // An empty repository, or a first-row version that differs from the feed's,
                    // triggers a full delete and reinsert. Equal versions leave the data
                    // untouched.
                    if(!mCursor_repo.moveToFirst() || !VER.equals(mCursor_repo.getString(0))){
                        db.deleteRepo();
                        insertDB(json_);
                    }
                    mCursor_repo.close();
                } catch (Exception e){
                    // If reading the repository throws, the channels are inserted without deleting
                    // the old rows first.
                    insertDB(json_);
                }
            }
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityCompat.startActivity(mActivity, intent, null);
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
        }
    }
}
