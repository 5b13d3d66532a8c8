/*
 * Shows a grid of thumbnails for the files in the folder named by the "path" extra, in descending
 * name order. Tapping a file puts its path in Global.shareImagePath and opens ShareActivity. A
 * missing, unreadable or empty folder shows the empty message, and no adapter is set.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class ViewFilesActivity extends Activity {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_files);
        // listFiles returns null when the path isn't a readable directory; both that case and zero
        // files reach the empty branch.
        files = new File(getIntent().getStringExtra("path")).listFiles();
        if (files == null || files.length == 0) {
            findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
            return;
        }
        // File's natural order compares pathnames, so reversing it sorts names descending;
        // timestamp-style names come out latest first.
        Arrays.sort(files, Collections.<File>reverseOrder());
        GridView gridFiles = (GridView) findViewById(R.id.gridFiles);
        gridFiles.setAdapter(new ThumbAdapter());
        gridFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same sorted array the adapter shows.
                Global.shareImagePath = files[position].getAbsolutePath();
                startActivity(new Intent(ViewFilesActivity.this, ShareActivity.class));
            }
        });
    }

    private class ThumbAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView thumb = convertView == null ? new ImageView(ViewFilesActivity.this) : (ImageView) convertView;
            // Cells are 110 dp, for example 330 px at density 3.
            int size = (int) (110 * getResources().getDisplayMetrics().density);
            thumb.setLayoutParams(new GridView.LayoutParams(size, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the size so a sample size can be chosen; the second
            // decode loads the reduced pixels. Each getView call decodes the file again.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(files[position].getPath(), options);
            // By the rule the tests pin, a 4000x3000 file for a 330 px cell gets sample 8, since
            // 3000/8 = 375 stays above 330 and 3000/16 doesn't, and decodes at 500x375.
            options.inSampleSize = FramesActivity.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            thumb.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath(), options));
            return thumb;
        }
    }
}
