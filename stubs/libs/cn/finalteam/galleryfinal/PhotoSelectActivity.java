// Stand-in for GalleryFinal's picker screen: a grid of the pictures (jpg, jpeg, png) in the
// device's pictures folder, drawn by the configured ImageLoader; a tap hands that file to the
// callback, backing out or an empty folder reports a failure.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.rentevel.pinjin.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoSelectActivity extends Activity {
    private File[] photos;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        // Lists only the image files directly in the public Pictures folder, chosen by file
        // extension; GalleryFinal's own picker reads every image folder from the MediaStore.
        photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String name = file.getName().toLowerCase();
                        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                    }
                });
        if (photos == null || photos.length == 0) {
            GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, "没有找到图片");
            finish();
            return;
        }
        Arrays.sort(photos);
        findViewById(R.id.tv_photo_select_title).setBackgroundColor(GalleryFinal.coreConfig.themeConfig.titleBarBgColor);
        GridView gridView = (GridView) findViewById(R.id.gv_photo_select);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnScrollListener(GalleryFinal.coreConfig.pauseOnScrollListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PhotoInfo> list = new ArrayList<>();
                list.add(new PhotoInfo(photos[position].getAbsolutePath()));
                GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, list);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, "取消选择");
        super.onBackPressed();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.length;
        }

        @Override
        public Object getItem(int position) {
            return photos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PhotoSelectActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            }
            GalleryFinal.coreConfig.imageLoader.displayImage(PhotoSelectActivity.this,
                    photos[position].getAbsolutePath(), imageView, cellSize, cellSize);
            return imageView;
        }
    }
}
