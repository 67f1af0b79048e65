package com.torrovan.teleperu.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import com.torrovan.teleperu.MainActivity;
import com.torrovan.teleperu.R;
import com.torrovan.teleperu.db.DataBaseManager;

public class AddTrans extends Activity implements View.OnClickListener {

    private EditText name;
    private EditText stream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trans);

        name = (EditText) findViewById(R.id.name);
        stream = (EditText) findViewById(R.id.stream);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The content grows from the add button's on-screen Y, which MainActivity passes.
        if (savedInstanceState == null) {
            View content = findViewById(R.id.content);
            // Defaults to 0, so without the extra the content grows from its top edge.
            content.setPivotY(getIntent().getIntExtra("arg_drawing_start_location", 0));
            content.setScaleY(0.1f);
            content.animate().scaleY(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }
    }

    /**
     * Saves the channel and reopens the grid. The grid's tile title reads the name's first letter
     * and the player the stream's, so neither may be empty.
     */
    @Override
    public void onClick(View v) {
        String n = name.getText().toString();
        String s = stream.getText().toString();
        if (n.isEmpty() || s.isEmpty()) {
            Toast.makeText(this, "Ingrese el nombre y la transmisión", Toast.LENGTH_LONG).show();
            return;
        }
        new DataBaseManager(this).insertarTv(n, s);
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes activities above an existing MainActivity in the task, so back does not
        // return to this form.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityCompat.startActivity(this, i, null);
        // The form leaves the back stack even when no MainActivity was below it.
        finish();
    }
}
