/*
 * Builds the channel grid from tb_tv and tb_repo rows. Each row goes into three parallel lists
 * (name, stream, opc), which are handed to MainAdapter. A tv row whose stream is a spelling of
 * "peru" is kept out of the grid and recorded in code and isFound. That flag decides whether the
 * options menu appears. The delete item removes that tv row and every repo row, then restarts this
 * activity so onCreate rebuilds the lists. The floating add button opens AddTrans and slides out
 * of view while the grid is scrolled.
 */
package com.torrovan.teleperu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;

import com.torrovan.teleperu.adapter.MainAdapter;
import com.torrovan.teleperu.db.DataBaseManager;
import com.torrovan.teleperu.utils.AnimationManager;
import com.torrovan.teleperu.utils.HidingScrollListener;
import com.torrovan.teleperu.utils.Update;
import com.torrovan.teleperu.views.AddTrans;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Set only in onCreate and read by onCreateOptionsMenu, which the framework calls after
     * onCreate.
     */
    private boolean isFound = false;
    /**
     * Holds the stream of the last matching row if several match, and stays "" if none do.
     */
    private String code = "";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private ImageButton btn_add;
    private DataBaseManager db;

    /**
     * name, stream and opc stay index-aligned because every row appends exactly one entry to each.
     * MainAdapter reads all three by the same position.
     */
    private ArrayList<String> name;
    private ArrayList<String> stream;
    private ArrayList<String> opc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When the Vitamio check fails, onCreate returns before the layout, lists or adapter are
        // set up.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        name = new ArrayList<>();
        stream = new ArrayList<>();
        opc = new ArrayList<>();
        db = new DataBaseManager(this);
        // Rows whose stream is a form of "peru" are held back as code and enable the delete menu.
        // Other tv rows get opc "0", which means deletable, and repo rows get opc "1". An empty
        // table skips its loop.
        try {
            Cursor c = db.leerDataTv();
            Cursor cc = db.leerDataRepo();
            if (c.moveToFirst()) do {
                if (c.getString(1).equals("peru") || c.getString(1).equals("Perú") ||
                        c.getString(1).equals("Peru")) {
                    code = c.getString(1); isFound = true;
                } else {
                    name.add(c.getString(0));
                    stream.add(c.getString(1));
                    opc.add("0");
                }
            } while (c.moveToNext());

            // Repo rows read columns 1 and 2 because leerDataRepo puts the id at index 0.
            if (cc.moveToFirst()) do {
                name.add(cc.getString(1));
                stream.add(cc.getString(2));
                opc.add("1");
            } while (cc.moveToNext());
            c.close();
            cc.close();
        } catch (Exception e){}

        btn_add = (ImageButton) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        new AnimationManager().animationIntro(toolbar, btn_add, savedInstanceState);

        // number_col is a string resource parsed to an int. For example, "2" gives a two-column
        // grid, and a non-numeric value throws here.
        int num_col = Integer.parseInt(getResources().getString(R.string.number_col));
        mLayoutManager = new GridLayoutManager(this, num_col);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MainAdapter(this, name, stream, opc);
        mRecyclerView.setAdapter(mAdapter);
        // onHide moves the button 350 px down, out of view, and onShow returns it to its resting
        // place at 0.
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onShow() {
                btn_add.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onHide() {
                btn_add.animate().translationY(350).setInterpolator(new AccelerateInterpolator(2)).start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false when no "peru" row was found keeps the action bar menu from being shown.
        boolean val = false;
        if(isFound) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            val = super.onCreateOptionsMenu(menu);
        }
        return val;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_delete_repo) {
            try {
                // The menu exists only when isFound is true, so code holds a real stream here.
                // deleteTv removes every tv row with that stream.
                db.deleteTv(code);
                db.deleteRepo();
                // Restarting MainActivity with CLEAR_TOP and finishing this instance re-runs
                // onCreate, so the grid and menu reflect the deletion.
                // overridePendingTransition(0, 0) suppresses the switch animation.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityCompat.startActivity(this, i, null);
                overridePendingTransition(0, 0);
                finish();
            } catch (Exception e) {}
            return true;
        } else if (id == R.id.menu_delete_repo_update) {
            // After starting Update, control falls through to the superclass handler instead of
            // returning true.
            new Update(MainActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(this, AddTrans.class);
        int[] startingLocation = new int[2];
        v.getLocationOnScreen(startingLocation);
        // Only the vertical screen position of the tapped button is passed. For example, a button
        // at y=1500 sends 1500 under "arg_drawing_start_location".
        i.putExtra("arg_drawing_start_location", startingLocation[1]);
        ActivityCompat.startActivity(this, i, null);
        overridePendingTransition(0, 0);
    }
}
