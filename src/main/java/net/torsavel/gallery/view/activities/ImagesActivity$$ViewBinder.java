/*
 * Binds ImagesActivity's three annotated view fields: bind looks each view up by id and assigns
 * it, and unbind sets the fields back to null. The fields must not be private so that this class
 * in the same package can assign them.
 */
package net.torsavel.gallery.view.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.torsavel.gallery.R;

public class ImagesActivity$$ViewBinder<T extends ImagesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, and the field description is
   * used in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_images_header_image, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.activity_images_header_image, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.activity_images_header_text, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.activity_images_header_text, "field 'headerText'");
    view = finder.findRequiredView(source, R.id.activity_images_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.activity_images_recycler_view, "field 'recyclerView'");
  }

  /**
   * Releases the views so the activity no longer holds them once it is destroyed.
   */
  @Override public void unbind(T target) {
    target.headerImage = null;
    target.headerText = null;
    target.recyclerView = null;
  }
}
