package com.fenneLin.views;

/** Marks the owner of a zoomable picture (PhotoAttacher keeps it while the picture is shown). */
public interface ImageDetailListener {
}
