package app.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

@Deprecated
public class MediaFrameLayout extends FrameLayout {
    private p1.m_2 mediaContent;
    private ImageView.ScaleType scaleType;

    public MediaFrameLayout(Context context) {
        super(context);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMediaContent(p1.m_2 mediaContent) {
        this.mediaContent = mediaContent;
    }
}
