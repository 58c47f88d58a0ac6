/*
 * Screen that shows a grid of images under day headers, either for one folder or for a list of
 * images passed in by the caller. The "type" extra picks the mode: TYPE_FOLDER reads a folder path
 * from "data" and loads its images through Utils, while TYPE_MAP takes a parcelable list from
 * "list" and uses "lat-lon" as its header text. In both modes the images are grouped by
 * Utils.sortImagesByDate, shown through a RecyclerAdapter wrapped in
 * SectionedGridRecyclerViewAdapter, and the first image becomes a blurred header. Tapping an item
 * opens FullScreenActivity with that image's index in the plain list and enough data to rebuild
 * the same list.
 */
package net.torsavel.gallery.view.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.torsavel.gallery.R;
import net.torsavel.gallery.adapters.RecyclerAdapter;
import net.torsavel.gallery.adapters.SectionedGridRecyclerViewAdapter;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.utils.Utils;

public class ImagesActivity extends AppCompatActivity implements RecyclerAdapter.ItemClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy, so it is
     * valid only between those calls.
     */
    @Bind(R.id.activity_images_header_image)
    ImageView headerImage;
    @Bind(R.id.activity_images_header_text)
    TextView headerText;
    @Bind(R.id.activity_images_recycler_view)
    RecyclerView recyclerView;

    /**
     * Values of the "type" intent extra; a missing extra defaults to 0, which is folder mode.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_MAP = 1;

    /**
     * Set only in map mode; onItemClick passes it on unchanged.
     */
    List<MediaStoreData> DATA_LIST;
    SectionedGridRecyclerViewAdapter mSectionedAdapter;
    LayoutInflater sectionedLayoutInflater;
    Utils utils;
    /**
     * DATA holds the folder path in folder mode only. THEME is the theme key read at creation,
     * which onResume compares against the current setting.
     */
    String DATA, THEME;
    int TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance(this);
        // The theme key is saved before the theme is applied so that onResume can detect a later
        // change.
        THEME = utils.getTheme();
        utils.setTheme(this);
        setContentView(R.layout.activity_images);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("");

        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        sectionedLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        utils.setTheme(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        TYPE = getIntent().getIntExtra("type", 0);
        if (TYPE == TYPE_FOLDER) {
            DATA = getIntent().getStringExtra("data");
            if (DATA != null) {
                headerText.setText(utils.getFolderNameFromPath(DATA));
                List<MediaStoreData> data = utils.getFolderImages(DATA);
                RecyclerAdapter adapter = new RecyclerAdapter(this, data, 2);
                List<SectionedGridRecyclerViewAdapter.Section> sections =
                        utils.sortImagesByDate(data);
                adapter.setClickListener(this);
                // A zero-length array would serve as well; this one is sized to the list so
                // toArray can fill it directly.
                SectionedGridRecyclerViewAdapter.Section[] dummy =
                        new SectionedGridRecyclerViewAdapter.Section[sections.size()];
                mSectionedAdapter = new
                        SectionedGridRecyclerViewAdapter(this,
                        R.layout.section,
                        R.id.section_text,
                        recyclerView,
                        adapter, sectionedLayoutInflater);
                // Sections hold start positions within the plain list; the sectioned adapter adds
                // header rows at those points.
                mSectionedAdapter.setSections(sections.toArray(dummy));
                recyclerView.setAdapter(mSectionedAdapter);

                // RenderScript's ScriptIntrinsicBlur needs API 17 (JELLY_BEAN_MR1); older devices
                // blur with Glide instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        // The try discards any failure, such as an empty list or an image that
                        // cannot be decoded, and leaves the header without an image.
                        headerImage.setImageBitmap(getHeaderImage(data.get(0).data));
                    } catch (Exception ignored) {
                    }
                } else {
                    MultiTransformation multi = new MultiTransformation<>(new CenterCrop(),
                            new BlurTransformation(30));
                    Glide.with(this).load(data.get(0).uri).apply(RequestOptions.bitmapTransform
                            (multi)).into(headerImage);
                }
            }
        } else if (TYPE == TYPE_MAP) {
            Intent i = getIntent();
            // getParcelableArrayList returns an ArrayList, which is why onItemClick can cast
            // DATA_LIST back to one.
            DATA_LIST = i.getExtras().getParcelableArrayList("list");
            headerText.setText(i.getStringExtra("lat-lon"));
            RecyclerAdapter adapter = new RecyclerAdapter(this, DATA_LIST, 2);
            List<SectionedGridRecyclerViewAdapter.Section> sections =
                    utils.sortImagesByDate(DATA_LIST);
            adapter.setClickListener(this);
            SectionedGridRecyclerViewAdapter.Section[] dummy =
                    new SectionedGridRecyclerViewAdapter.Section[sections.size()];
            mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(this,
                    R.layout.section,
                    R.id.section_text,
                    recyclerView,
                    adapter, sectionedLayoutInflater);
            mSectionedAdapter.setSections(sections.toArray(dummy));
            recyclerView.setAdapter(mSectionedAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    headerImage.setImageBitmap(getHeaderImage(DATA_LIST.get(0).data));
                } catch (Exception ignored) {
                }
            } else {
                MultiTransformation multi = new MultiTransformation<>(new CenterCrop(),
                        new BlurTransformation(30));
                Glide.with(this).load(DATA_LIST.get(0).uri).apply(RequestOptions.bitmapTransform
                        (multi)).into(headerImage);
            }
        }
    }

    //Handle back button click on ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Decodes the file, shrinks it to 40% of its size and blurs it with RenderScript. A 4000x3000
     * image becomes 1600x1200 before blurring, which makes the blur cheaper and stronger once the
     * result is scaled up for display. The radius of 25 is the largest that ScriptIntrinsicBlur
     * accepts. If decodeFile returns null, the call to getWidth throws, and the caller's try
     * catches it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap getHeaderImage(String path) {
        float BLUR_RADIUS = 25f;
        float BITMAP_SCALE = 0.4f;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // Creates a second bitmap of the same size to receive the result, so the scaled input is
        // left untouched.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach writes into the Allocation, and copyTo moves the pixels back into the Java
        // bitmap that is returned.
        tmpOut.copyTo(outputBitmap);
        // The script, its allocations and the context hold native memory and threads until destroyed.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent i = new Intent(this, FullScreenActivity.class);
        i.putExtra("type", 3);
        // The clicked position counts header rows, so it is converted to an index in the plain
        // image list before being passed on.
        i.putExtra("id", mSectionedAdapter.sectionedPositionToPosition(position));
        if (TYPE == TYPE_FOLDER) {
            // Folder mode sends only the path, and the next screen can reload the same list from
            // it.
            i.putExtra("data", DATA);
            i.putExtra("image_type", "folder");
        } else if (TYPE == TYPE_MAP) {
            Bundle b = new Bundle();
            b.putParcelableArrayList("list", (ArrayList<MediaStoreData>) DATA_LIST);
            i.putExtras(b);
            i.putExtra("image_type", "map");
        }
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme only when the stored key differs from the one saved in onCreate.
        if (!THEME.equals(utils.getTheme()))
            utils.setTheme(this);
    }
}
