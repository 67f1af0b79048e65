/*
 * Binds MainActivity's three parallel lists to grid cells. Each cell shows a two-letter badge
 * built from the name and the full name, plus a menu button for opc "0" rows. Tapping a cell opens
 * Player with the stream. For a stream starting with '#', it instead asks for confirmation and
 * opens the rest as a URL in another app. The menu button's popup deletes that tv row by stream
 * through DataBaseManager and restarts MainActivity so its lists are rebuilt.
 */
package com.torrovan.teleperu.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrovan.teleperu.MainActivity;
import com.torrovan.teleperu.R;
import com.torrovan.teleperu.db.DataBaseManager;
import com.torrovan.teleperu.views.Player;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    /**
     * The lists are kept by reference and must all have the same length, since getItemCount uses
     * only name while binding indexes all three.
     */
    public ArrayList<String> name;
    public ArrayList<String> stream;
    public ArrayList<String> opc;
    public Activity activity;
    public MainAdapter(Activity activity, ArrayList<String> name, ArrayList<String> stream,
                       ArrayList<String> opc) {
        this.activity = activity;
        this.name = name;
        this.stream = stream;
        this.opc = opc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_a, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The badge uppercases the first char only if it is in ASCII a-z and lowercases the second
        // only if it is in ASCII A-Z. For example, "tvPeru" gives "Tv" and "ATV" gives "At". A
        // name must not be empty, because this charAt(0) sits outside the try.
        char first = name.get(position).charAt(0);
        if(first >= 'a' && first <= 'z') first -= 'a' - 'A';
        char last;
        try {
            last = name.get(position).charAt(1);
            if (last >= 'A' && last <= 'Z') last += 'a' - 'A';
        } catch (Exception e){
            // A one-character name has no index 1, so charAt throws and the badge gets a trailing
            // space: "A" becomes "A ".
            last = ' ';
        }

        // The Lobster font is loaded from assets again on every bind.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Lobster.ttf");
        viewHolder.titletx.setText("" + first + last);
        viewHolder.titletx.setTypeface(font);
        viewHolder.nametx.setText(name.get(position));
        // The final position is captured at bind time. The listeners read stream at that index
        // only when clicked.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stream must not be empty, since charAt(0) would throw on click.
                if(!(stream.get(position).charAt(0) == '#')) {
                    Intent i = new Intent(activity, Player.class);
                    i.putExtra("stream", stream.get(position));
                    ActivityCompat.startActivity(activity, i, null);
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getResources().getString(R.string.msg_title_redirec))
                            .setMessage(activity.getResources().getString(R.string.msg_trans_redirec))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // replace strips every '#', not only the leading one: "#abc#d"
                                    // becomes "abcd".
                                    String url = stream.get(position).replace("#", "");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    activity.startActivity(i);
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}
                            })
                            .show();
                }
            }
        });

        // Only opc "0" rows show the button; a recycled holder hides it again for an opc "1" row.
        viewHolder.item_menu.setVisibility(opc.get(position).equals("0") ? View.VISIBLE : View.GONE);
        viewHolder.item_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached just after show. Both calls run on the UI thread, so no
                // item click can arrive before it is set.
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.inflate(R.menu.loader);
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem arg0) {

                        // Every item in R.menu.loader triggers the delete, since arg0 is not
                        // checked. A new DataBaseManager is opened for each click.
                        DataBaseManager db = new DataBaseManager(activity);
                        // Deletion matches on stream, so every tv row sharing this stream is
                        // removed, not only the tapped one.
                        db.deleteTv(stream.get(position));

                        // CLEAR_TOP plus finishing the current activity makes MainActivity run
                        // onCreate again and reload both tables.
                        Intent i = new Intent(activity, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityCompat.startActivity(activity, i, null);
                        activity.finish();
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count comes from name alone.
        return name.size();
    }

    /**
     * Looks up the three child views once per inflated cell, so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nametx;
        public TextView titletx;
        public ImageButton item_menu;
        public ViewHolder(View v) {
            super(v);
            nametx = (TextView) v.findViewById(R.id.name);
            titletx = (TextView) v.findViewById(R.id.titleName);
            item_menu = (ImageButton) v.findViewById(R.id.item_menu);
        }
    }
}
