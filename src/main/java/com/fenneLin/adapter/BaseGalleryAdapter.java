package com.fenneLin.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters whose items a MyGallery shows side by side.
 */
public abstract class BaseGalleryAdapter extends BaseAdapter {
}
