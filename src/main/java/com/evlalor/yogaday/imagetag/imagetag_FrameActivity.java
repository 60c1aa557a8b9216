/*
 * Shows a staggered grid of remote frame images and returns the tapped one to the caller. onCreate
 * sets the layout and action bar background, fills frameArray, then passes that list to the grid
 * adapter. A tap puts the chosen address into a result intent under "frameURL" and finishes. The
 * caller only sees it if this activity was started for a result.
 */
package com.evlalor.yogaday.imagetag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.etsy.android.grid.StaggeredGridView;
import com.evlalor.yogaday.R;
import com.evlalor.yogaday.imagetag.Adapter.imagetag_Adpt_Frame;

import java.util.ArrayList;

public class imagetag_FrameActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate before the adapter is created; the adapter and the click handler
     * both index into it, so grid positions map one-to-one to entries.
     */
    private ArrayList<String> frameArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagetag_frame_dialog);
        setTitle("Select Frame");
        this.getSupportActionBar().setBackgroundDrawable(imagetag_FrameActivity.this.getResources().getDrawable(R.drawable.imagetag_background_theme));

        initAds();
        // Must run before the adapter is built, because the adapter receives this same list and
        // the grid reads it when laying out.
        loadFrameArray();

        StaggeredGridView gridView = findViewById(R.id.frame_view);
        gridView.setAdapter(new imagetag_Adpt_Frame(imagetag_FrameActivity.this,frameArray));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The target class only labels the result intent; setResult returns it to the
                // caller and nothing is started.
                Intent i=new Intent(imagetag_FrameActivity.this, imagetag_MainActivity.class);
                // position indexes frameArray directly, so tapping the third cell returns the
                // third address added in loadFrameArray.
                i.putExtra("frameURL",frameArray.get(position));
                setResult(RESULT_OK,i);
                finish();
            }
        });

    }

    private void initAds() {
    }

    /**
     * Appends a fixed list of twenty-nine PNG frame addresses in display order; calling it a
     * second time would append duplicates and double the grid.
     */
    private void loadFrameArray() {
        frameArray.add("https://i.imgur.com/8AwKTXT.png");
        frameArray.add("https://i.imgur.com/IHzDCY1.png");
        frameArray.add("https://i.imgur.com/oTttb93.png");
        frameArray.add("https://i.imgur.com/ll8boTh.png");
        frameArray.add("https://i.imgur.com/Yzs08uH.png");
        frameArray.add("https://i.imgur.com/7OtaIML.png");
        frameArray.add("https://i.imgur.com/ssGriGL.png");
        frameArray.add("https://i.imgur.com/wGj8V0C.png");
        frameArray.add("https://i.imgur.com/8uXvXn5.png");
        frameArray.add("https://i.imgur.com/swJiAfj.png");
        frameArray.add("https://i.imgur.com/Pt7fB3y.png");
        frameArray.add("https://i.imgur.com/82oBmOo.png");
        frameArray.add("https://i.imgur.com/dFAtZ06.png");
        frameArray.add("https://i.imgur.com/gecDdv7.png");
        frameArray.add("https://i.imgur.com/hPTbD7v.png");
        frameArray.add("https://i.imgur.com/wDxHeJY.png");
        frameArray.add("https://i.imgur.com/ijdKbih.png");
        frameArray.add("https://i.imgur.com/CBcdgFV.png");
        frameArray.add("https://i.imgur.com/NTrw8yJ.png");
        frameArray.add("https://i.imgur.com/UddTVAw.png");
        frameArray.add("https://i.imgur.com/8tFtB0e.png");
        frameArray.add("https://i.imgur.com/wyOvmFc.png");
        frameArray.add("https://i.imgur.com/coF4ow2.png");
        frameArray.add("https://i.imgur.com/8rLYiye.png");
        frameArray.add("https://i.imgur.com/Fkf3Wf3.png");
        frameArray.add("https://i.imgur.com/9JAOGUB.png");
        frameArray.add("https://i.imgur.com/CtXWzPr.png");
        frameArray.add("https://i.imgur.com/6OBnEYH.png");
        frameArray.add("https://i.imgur.com/sW4z129.png");
    }

}
