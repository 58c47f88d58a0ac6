/*
 * Connects InfoActivity's annotated view fields to the views of its layout. bind looks up each ID
 * through the finder in the given source and casts the view to the field's type. findRequiredView
 * fails with the quoted field name in its message when an ID is absent, so every listed view must
 * exist in the layout. unbind sets the same fields back to null so the activity keeps no view
 * references after InfoActivity calls it from onDestroy.
 */
package net.torsavel.gallery.view.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.torsavel.gallery.R;

/**
 * ButterKnife finds this binder for InfoActivity by its name, and the type parameter also lets it
 * serve subclasses of InfoActivity.
 */
public class InfoActivity$$ViewBinder<T extends InfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One view variable is reused for every lookup; the lookups follow the field order and none
    // depends on another.
    view = finder.findRequiredView(source, R.id.activity_info_image, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.activity_info_image, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.activity_info_image_date_header, "field 'imageDateHeader'");
    target.imageDateHeader = finder.castView(view, R.id.activity_info_image_date_header, "field 'imageDateHeader'");
    view = finder.findRequiredView(source, R.id.activity_info_image_date_desc, "field 'imageDateDesc'");
    target.imageDateDesc = finder.castView(view, R.id.activity_info_image_date_desc, "field 'imageDateDesc'");
    view = finder.findRequiredView(source, R.id.activity_info_image_general_header, "field 'imageGeneralHeader'");
    target.imageGeneralHeader = finder.castView(view, R.id.activity_info_image_general_header, "field 'imageGeneralHeader'");
    view = finder.findRequiredView(source, R.id.activity_info_image_general_desc, "field 'imageGeneralDesc'");
    target.imageGeneralDesc = finder.castView(view, R.id.activity_info_image_general_desc, "field 'imageGeneralDesc'");
    view = finder.findRequiredView(source, R.id.activity_info_image_camera_header, "field 'imageCameraHeader'");
    target.imageCameraHeader = finder.castView(view, R.id.activity_info_image_camera_header, "field 'imageCameraHeader'");
    view = finder.findRequiredView(source, R.id.activity_info_image_camera_desc, "field 'imageCameraDesc'");
    target.imageCameraDesc = finder.castView(view, R.id.activity_info_image_camera_desc, "field 'imageCameraDesc'");
    view = finder.findRequiredView(source, R.id.activity_info_image_location_header, "field 'imageLocationHeader'");
    target.imageLocationHeader = finder.castView(view, R.id.activity_info_image_location_header, "field 'imageLocationHeader'");
    view = finder.findRequiredView(source, R.id.activity_info_image_location_desc, "field 'imageLocationDesc'");
    target.imageLocationDesc = finder.castView(view, R.id.activity_info_image_location_desc, "field 'imageLocationDesc'");
    view = finder.findRequiredView(source, R.id.activity_info_image_camera_container, "field 'cameraContainer'");
    target.cameraContainer = finder.castView(view, R.id.activity_info_image_camera_container, "field 'cameraContainer'");
    view = finder.findRequiredView(source, R.id.activity_info_image_map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.activity_info_image_map_container, "field 'mapContainer'");
  }

  @Override public void unbind(T target) {
    // Every field that bind sets is cleared here, so a newly bound view has to be added to both
    // methods.
    target.imageLayout = null;
    target.imageDateHeader = null;
    target.imageDateDesc = null;
    target.imageGeneralHeader = null;
    target.imageGeneralDesc = null;
    target.imageCameraHeader = null;
    target.imageCameraDesc = null;
    target.imageLocationHeader = null;
    target.imageLocationDesc = null;
    target.cameraContainer = null;
    target.mapContainer = null;
  }
}
