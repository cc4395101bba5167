/*
 * Thumbnail load listener for one font row. The image is shown only after a successful load and
 * hidden when loading fails or is cancelled. onLoadingStarted leaves the view unchanged.
 */
package com.calvenia.gifmake.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ThumbnailLoadingListener implements ImageLoadingListener {
                        final FontListAdapter adapter;
                        final ImageView thumbnail;

                        ThumbnailLoadingListener(FontListAdapter adapter, ImageView thumbnail) {
                            this.adapter = adapter;
                            this.thumbnail = thumbnail;
                        }
                        
                        @Override
                        public void onLoadingStarted(String s, View view) {}

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // INVISIBLE rather than GONE keeps the thumbnail's space, so row
                            // layout stays the same whether or not the image loads.
                            thumbnail.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            thumbnail.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            thumbnail.setVisibility(View.INVISIBLE);
                        }
                    }
