// Stand-in for com.github.jd-alexander:LikeButton (LikeButton), written from the app's callers.
// A heart drawn as text: red "\u2665" when liked, grey "\u2661" when not. A tap toggles the state and
// calls liked/unLiked; setLiked only sets the state.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class LikeButton extends TextView {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setLiked(false);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        setText(this.liked ? "\u2665" : "\u2661");
        setTextColor(this.liked ? Color.rgb(0xE5, 0x39, 0x35) : Color.GRAY);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        super.performClick();
        return true;
    }
}
