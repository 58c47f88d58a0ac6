/*
 * Pages through a list of MediaStoreData items in a PagerAdapter, inflating one full-screen layout
 * per page and using that layout itself as the page key. An image is loaded from its uri into a
 * zoomable SubsamplingScaleImageView. A video shows a Glide thumbnail and a play button that
 * starts VideoPlayerActivity with a file-path extra. When the hosting activity is a
 * FullScreenActivity, tapping the image or the video thumbnail toggles its bar and stops its
 * slideshow.
 */
package net.torsavel.gallery.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

import net.torsavel.gallery.R;
import net.torsavel.gallery.entity.MediaStoreData;
import net.torsavel.gallery.view.activities.FullScreenActivity;
import net.torsavel.gallery.view.activities.VideoPlayerActivity;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private List<MediaStoreData> _items;

    public FullScreenImageAdapter(Activity activity,
                                  List<MediaStoreData> items) {
        this._activity = activity;
        this._items = items;
    }

    @Override
    public int getCount() {
        return this._items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching. The view is then added to the container explicitly, as the
        // PagerAdapter contract requires.
        View viewLayout = inflater.inflate(R.layout.layout_full_screen, container,
                false);
        SubsamplingScaleImageView imgDisplay = viewLayout.findViewById(R.id.layout_full_screen_imgDisplay);
        RelativeLayout video = viewLayout.findViewById(R.id.layout_full_screen_video);
        ImageView videoThumb = viewLayout.findViewById(R.id.layout_full_screen_video_image);
        ImageView play = viewLayout.findViewById(R.id.layout_full_screen_video_play);

        if (this._items.get(position).type == MediaStoreData.Type.VIDEO) {
            imgDisplay.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            Glide.with(_activity).load(this._items.get(position).uri).into(videoThumb);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(_activity, VideoPlayerActivity.class);
                    // Passes the file path, not the uri, to the player. Trash and vault rows hold
                    // the file in their file uri and only its folder in data.
                    Uri uri = _items.get(position).uri;
                    i.putExtra("path", ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : _items.get(position).getData());
                    _activity.startActivity(i);
                }
            });
            videoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (_activity instanceof FullScreenActivity) {
                        ((FullScreenActivity) _activity).toggleHideBar();
                        ((FullScreenActivity) _activity).stopSlideShow();
                    }
                }
            });
        } else {
            video.setVisibility(View.GONE);
            imgDisplay.setVisibility(View.VISIBLE);
            // Allows zooming up to a scale of 10.
            imgDisplay.setMaxScale(10);
            imgDisplay.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            imgDisplay.setImage(ImageSource.uri(this._items.get(position).uri));
        }

        container.addView(viewLayout);

        // Set in both branches. For a video, imgDisplay is GONE and gets no taps, so the video
        // thumbnail carries its own listener.
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_activity instanceof FullScreenActivity) {
                    ((FullScreenActivity) _activity).toggleHideBar();
                    ((FullScreenActivity) _activity).stopSlideShow();
                }
            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs layout_full_screen's root to be a RelativeLayout, or a ClassCastException
        // is thrown.
        container.removeView((RelativeLayout) object);
    }

}
