/*
 * Shows one image full-screen. The URL and a scale flag travel in fragment arguments, and
 * ImageLoader loads the image into the view. When loading reports back, a PhotoAttacher is set up
 * with scaling, a detail listener, a finish action and long-press saving. A tap on the root view
 * closes the activity only when scaling is off.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.image.ImageLoadCallback;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.views.PhotoAttacher;
import com.fenneLin.views.SkinProgressBar;

public final class ImageDetailFragment extends Fragment implements ImageLoadCallback {

    public static ImageDetailFragment newInstance(String imageUrl,boolean fit) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("scale", fit);
        f.setArguments(args);

        return f;
    }
    String url ;
    boolean scaleToFit = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments() != null ? getArguments().getString("url") : null;
        // A missing arguments bundle or a missing "scale" key both leave scaling on.
        scaleToFit = getArguments() != null ? getArguments().getBoolean("scale",true) : true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        progressBar = (SkinProgressBar) v.findViewById(R.id.sending_pb);
        // loadImage gets only the view, so the URL goes on tag_first and this fragment, as load
        // callback, on tag_third before the call.
        imageView.setTag(R.id.tag_first,url);
        imageView.setTag(R.id.tag_third, this);
        ImageLoader.getInstance().loadImage(imageView, false);
        
        v.setOnClickListener(new ImageDetailClickListener(this));

        return v;
    }

    private ImageView imageView;
    private SkinProgressBar progressBar;
    private PhotoAttacher mAttacher;

    @Override
    public void onImageLoaded(ImageView loadedView, boolean success,
    		String loadedUrl) {
    	// Runs whether or not loading succeeded. The attacher wraps the fragment's own image view,
    	// not loadedView.
    	progressBar.setVisibility(View.GONE);
        mAttacher = new PhotoAttacher(imageView);
        mAttacher.setScaleEnabled(scaleToFit);
        mAttacher.setImageDetailListener(new ImageDetailCallback(this, (byte) 0));
        mAttacher.setFinishAction(new ActivityFinishAction(this, (byte) 0));
		mAttacher.setOnLongClickListener(new ImageSaveLongClickListener(this));
		mAttacher.update();
    }
}
