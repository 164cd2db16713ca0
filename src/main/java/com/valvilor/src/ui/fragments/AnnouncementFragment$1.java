package com.valvilor.src.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valvilor.src.services.asynctasks.BlurTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.Executor;

class AnnouncementFragment$1
    implements Target
{
    final AnnouncementFragment fragment;

    AnnouncementFragment$1(AnnouncementFragment announcementfragment)
    {
        fragment = announcementfragment;
    }

    public void onBitmapFailed(Exception exception, Drawable drawable)
    {
        // Hides the indicator on failure as well, so it never stays visible once loading has
        // ended.
        fragment.avloadingIndicatorView.setVisibility(View.GONE);
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedfrom)
    {
        fragment.avloadingIndicatorView.setVisibility(View.GONE);
        fragment.mAvatarImageView.setImageBitmap(bitmap);
        (new Handler()).postDelayed(new Runnable() {

            public void run()
            {
                // During the 100 ms delay the fragment may have been detached or its activity may
                // be finishing; in that case the blur is skipped.
                FragmentActivity fragmentactivity = fragment.getActivity();
                if (fragmentactivity != null && !fragmentactivity.isFinishing())
                {
                    // The blur reads from mAvatarImageView, so it has to run after the bitmap is
                    // set above.
                    BlurTask blurtask = new BlurTask(fragment.mAvatarImageView, fragment.mBlurredImageView, fragmentactivity);
                    // The shared pool runs the blur alongside other AsyncTasks instead of queuing
                    // it on the serial default executor.
                    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    Void avoid[] = new Void[0];
                    AsyncTaskInstrumentation.executeOnExecutor(blurtask, executor, avoid);
                }
            }
        }
, 100L);
    }

    public void onPrepareLoad(Drawable drawable)
    {
    }
}
