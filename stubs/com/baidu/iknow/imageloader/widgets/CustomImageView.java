// Stand-in for the maker's image loader view (com.baidu.iknow.imageloader.widgets.CustomImageView):
// shows the placeholder, loads the image through ImageLoaderManager, error image on failure (an empty source fails),
// optional circle shape.
package com.baidu.iknow.imageloader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.baidu.iknow.imageloader.core.ImageLoaderManager;

public class CustomImageView extends ImageView {
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_CIRCLE = 2;

    private final Builder builder = new Builder();
    private int placeholderRes;
    private int errorRes;
    private String source;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Builder getBuilder() {
        return builder;
    }

    public void load(String url) {
        source = url;
        if (TextUtils.isEmpty(url)) {
            showError();
            return;
        }
        Bitmap cached = ImageLoaderManager.getInstance().getCached(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        showRes(placeholderRes);
        ImageLoaderManager.getInstance().load(url, (loaded, bitmap) -> {
            if (loaded.equals(source)) {
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else {
                    showError();
                }
            }
        });
    }

    public void url(String url) {
        load(url);
    }

    public void loadUrl(String url) {
        load(url);
    }

    public void loadFile(String path) {
        load(path);
    }

    /** A failed load shows the error image when one is set, else the placeholder. */
    private void showError() {
        showRes(errorRes != 0 ? errorRes : placeholderRes);
    }

    private void showRes(int res) {
        if (res != 0) {
            setImageResource(res);
        } else {
            setImageDrawable(null);
        }
    }

    public class Builder {
        public Builder setShape(int shape) {
            boolean circle = shape == SHAPE_CIRCLE;
            setClipToOutline(circle);
            setOutlineProvider(circle ? new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            } : ViewOutlineProvider.BACKGROUND);
            return this;
        }

        public Builder setDrawerType(int type) {
            return setShape(type);
        }

        public Builder setDisplayMode(int mode) {
            setScaleType(mode == 0 ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
            return this;
        }

        public Builder setPlaceholder(int res) {
            placeholderRes = res;
            return this;
        }

        public Builder setBlankRes(int res) {
            return setPlaceholder(res);
        }

        public Builder setPlaceholderRes(int res) {
            return setPlaceholder(res);
        }

        public Builder setErrorRes(int res) {
            errorRes = res;
            return this;
        }

        public Builder setErrorImage(int res) {
            return setErrorRes(res);
        }

        public CustomImageView build() {
            return CustomImageView.this;
        }
    }
}
