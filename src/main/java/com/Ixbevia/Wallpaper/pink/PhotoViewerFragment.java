/*
 * Builds a photo page from its arguments (path, title, caption) and from two fields set at
 * creation (caption state and cache), then fills its view. The photo comes from the cache at once,
 * or later from a ThumbnailLoader guarded by the view's tag. setCaptionVisible records the state
 * even when there is no view, and onCreateView applies it, so pages made after a toggle match the
 * rest.
 */
package com.Ixbevia.Wallpaper.pink;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys of the arguments bundle, which the system keeps when it recreates the fragment, unlike
     * the two fields below.
     */
    private static final String ARG_PATH = "path", ARG_TITLE = "title", ARG_CAPTION = "caption";

    /**
     * Defaults to true for a page the system recreates without newInstance.
     */
    private boolean captionVisible = true;
    private CaptionManager captionManager;
    private TextView captionView;

    /**
     * The caption manager is kept as it is given; a page that the system makes again takes the
     * shared instance, and the activity sets its caption state.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, CaptionManager captionManager) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        fragment.captionVisible = captionsVisible;
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only for a page not made through newInstance, or made with a null manager.
        if (captionManager == null) {
            captionManager = CaptionManager.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);

        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup, so a loader started by a miss finds its path here when
        // it finishes and applies the photo.
        photo.setTag(path);
        // A loader object is built on every call but only executed on a miss.
        BitmapDrawable drawable = captionManager.loadDrawable(path, new ThumbnailLoader(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A hit clears the tag at once, the same state a finished load leaves.
            photo.setTag(null);
        }
        // Registration is what lets a long press on the photo reach the activity's context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // No redraw is requested, because the view is not yet attached or drawn.
        setCaptionVisible(captionVisible, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view dropped, a toggle while the page has no view only records the state, and
        // the next onCreateView applies it.
        captionView = null;
    }

    /**
     * Shows or hides the caption; a page without a view yet takes the state when it makes one.
     * requestRender redraws the caption at once, for the page on screen.
     */
    public void setCaptionVisible(boolean visible, boolean requestRender) {
        captionVisible = visible;
        if (captionView != null) {
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (requestRender) {
                // Visibility already changed above; invalidate only schedules a redraw of the
                // caption.
                captionView.invalidate();
            }
        }
    }
}
