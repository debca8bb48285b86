/*
 * Fetches an avatar over HTTP with one shared OkHttp client and places it in an ImageView. display
 * first shows the default picture and tags the view with the user id. It then requests apiUrl plus
 * "avatar/" plus the id asynchronously. The reply is decoded off the main thread, posted back, and
 * set only if the view still carries the same tag. The group overload reuses this path with the
 * group's id.
 */
package com.sk.weichat.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.view.HeadView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads avatars from the server: the default avatar shows until, and unless, the user's arrives.
 */
public class AvatarHelper {
    /**
     * Eager singleton, so the one client and its connection pool serve every call.
     */
    private static final AvatarHelper instance = new AvatarHelper();
    private final OkHttpClient client = new OkHttpClient();

    public static AvatarHelper getInstance() {
        return instance;
    }

    public void display(String userId, ImageView imageView, boolean isThumb) {
        imageView.setImageResource(R.drawable.avatar_normal);
        // A recycled row may have been given another user before this one arrives
        imageView.setTag(userId);
        String url = LoginSession.getInstance(imageView.getContext()).getConfig().apiUrl + "avatar/" + userId;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // Reads the whole body into memory. decodeByteArray returns null for bytes
                    // that are not an image, and the check below skips that case.
                    byte[] bytes = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Views may only be touched on the main thread, so the result is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // If a row is rebound from user A to user B before A's reply arrives,
                            // the tag is B and A's bitmap is dropped.
                            if (bitmap != null && userId.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } finally {
                    // Releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    /**
     * A group's avatar, seen by the signed-in user selfUserId.
     */
    public void display(String selfUserId, Friend group, HeadView headView) {
        // Draws the group avatar the same way as a user's, keyed by the group's own id.
        display(group.getUserId(), headView, true);
    }
}
