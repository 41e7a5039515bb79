// Stand-in for com.github.jd-alexander:LikeButton (OnLikeListener), written from the app's callers.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
