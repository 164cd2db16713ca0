/*
 * Wires the views of an ImagesAdapter.VHImage holder to its fields. bind looks up each required
 * view in the source by id and casts it where the field type needs that, and unbind nulls those
 * fields again.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ImagesAdapter$VHImage$$ViewBinder<T extends ImagesAdapter.VHImage>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        // findRequiredView fails if the id is missing, and the quoted text names the field in that
        // error.
        View imageView = (View)finder.findRequiredView(source, R.id.picture_iv, "field 'imageView'");
        target.imageView = (ImageView)finder.castView(imageView, R.id.picture_iv, "field 'imageView'");
        View selectedView = (View)finder.findRequiredView(source, R.id.selected_iv, "field 'selectedView'");
        target.selectedView = selectedView;
        View videoLengthView = (View)finder.findRequiredView(source, R.id.video_length, "field 'videoLengthTv'");
        target.videoLengthTv = (TextView)finder.castView(videoLengthView, R.id.video_length, "field 'videoLengthTv'");
        View imageContainer = (View)finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
        target.imageContainer = imageContainer;
    }

    @Override
    public void unbind(T target)
    {
        // Clearing the fields drops the holder's references to the views.
        target.imageView = null;
        target.selectedView = null;
        target.videoLengthTv = null;
        target.imageContainer = null;
    }
}
