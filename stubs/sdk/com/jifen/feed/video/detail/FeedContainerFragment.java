// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jifen.feed.video.config.FeedConfig;
import com.jifen.feed.video.config.IAbilityFromHost;
import com.jifen.feed.video.config.IAbilityFromHost.VIDEO_FEED_STATUS;

/**
 * The feed: a vertical pager of placeholder items, there being no feed server. Every fourth item
 * is an ad card; the others are videos of {@link #VIDEO_MILLIS} that play in a loop while the
 * feed is resumed; a tap pauses or resumes the video, "赞" likes it for the host's member. The
 * feed reports to the host ability: FRAGMENT_RESUME/PAUSE/DESTROY; on reaching an item
 * GOTO_VIDEO_ITEM then PLAYER_LOAD_START, PLAYER_LOAD_END, PLAYER_FIRST_FRAME_START (or
 * GOTO_CPC_ITEM); each second of play PLAYER_UPDATE_PLAY_DURATION with {"playTime": ms}; at the
 * end PLAYER_COMPLETION and, looping, PLAYER_FIRST_FRAME_START; PLAYER_MEDIA_PAUSE and
 * PLAYER_RESUME_START; PLAYER_PERFORM_DESTROY on leaving a video. No panel or ad layer ever
 * covers the player here, so isVisible and isInShow are always false.
 */
public class FeedContainerFragment extends Fragment {

    static final long VIDEO_MILLIS = 15_000L;
    private static final long UPDATE_MILLIS = 1_000L;
    private static final int ITEMS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = this::update;
    private ViewPager2 pager;
    private int current = -1;
    private boolean resumed;
    private boolean playing;
    private boolean pausedByUser;
    private long playTime;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager2(inflater.getContext());
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pager.setAdapter(new Items());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position != current) {
                    select(position);
                }
            }
        });
        FeedConfig.setSessionListener(() -> pager.getAdapter().notifyDataSetChanged());
        return pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed || pager == null) {
            return;
        }
        resumed = true;
        send(VIDEO_FEED_STATUS.FRAGMENT_RESUME, null);
        if (current < 0) {
            select(pager.getCurrentItem());
        } else if (!pausedByUser) {
            play(VIDEO_FEED_STATUS.PLAYER_RESUME_START);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!resumed) {
            return;
        }
        resumed = false;
        stop(VIDEO_FEED_STATUS.PLAYER_MEDIA_PAUSE);
        send(VIDEO_FEED_STATUS.FRAGMENT_PAUSE, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stop(VIDEO_FEED_STATUS.PLAYER_PERFORM_DESTROY);
        FeedConfig.setSessionListener(null);
        pager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        send(VIDEO_FEED_STATUS.FRAGMENT_DESTROY, null);
    }

    private static boolean isAd(int position) {
        return position % 4 == 3;
    }

    private void select(int position) {
        stop(VIDEO_FEED_STATUS.PLAYER_PERFORM_DESTROY);
        current = position;
        playTime = 0;
        pausedByUser = false;
        if (isAd(position)) {
            send(VIDEO_FEED_STATUS.GOTO_CPC_ITEM, null);
            return;
        }
        send(VIDEO_FEED_STATUS.GOTO_VIDEO_ITEM, null);
        if (resumed) {
            send(VIDEO_FEED_STATUS.PLAYER_LOAD_START, null);
            send(VIDEO_FEED_STATUS.PLAYER_LOAD_END, null);
            play(VIDEO_FEED_STATUS.PLAYER_FIRST_FRAME_START);
        }
    }

    /** Starts the current video (if it is one and not playing), reporting it as status. */
    private void play(VIDEO_FEED_STATUS status) {
        if (playing || current < 0 || isAd(current)) {
            return;
        }
        playing = true;
        send(status, null);
        handler.postDelayed(update, UPDATE_MILLIS);
    }

    private void stop(VIDEO_FEED_STATUS status) {
        if (playing) {
            playing = false;
            handler.removeCallbacks(update);
            send(status, null);
        }
    }

    private void update() {
        playTime += UPDATE_MILLIS;
        if (playTime >= VIDEO_MILLIS) {
            playTime = 0;
            send(VIDEO_FEED_STATUS.PLAYER_COMPLETION, null);
            send(VIDEO_FEED_STATUS.PLAYER_FIRST_FRAME_START, null);
        } else {
            send(VIDEO_FEED_STATUS.PLAYER_UPDATE_PLAY_DURATION, "{\"playTime\":" + playTime + "}");
        }
        handler.postDelayed(update, UPDATE_MILLIS);
    }

    private void onTap(int position) {
        if (position != current || !resumed) {
            return;
        }
        if (playing) {
            pausedByUser = true;
            stop(VIDEO_FEED_STATUS.PLAYER_MEDIA_PAUSE);
        } else {
            pausedByUser = false;
            play(VIDEO_FEED_STATUS.PLAYER_RESUME_START);
        }
        pager.getAdapter().notifyItemChanged(position);
    }

    private void send(VIDEO_FEED_STATUS status, String params) {
        FeedConfig.ability().sendShortStatus(status, params, getActivity(), false, false);
    }

    private final class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            FrameLayout page = new FrameLayout(context);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER);
            page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int padding = FeedConfig.ability().getHeadAndDescriptionPaddingBottom();
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            title.setPadding(0, padding, 0, 0);
            page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
            TextView like = new TextView(context);
            like.setTextColor(Color.WHITE);
            like.setTextSize(18);
            like.setPadding(padding / 2, padding / 2, padding / 2, padding);
            page.addView(like, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            ImageView cover = (ImageView) page.getChildAt(0);
            TextView title = (TextView) page.getChildAt(1);
            TextView like = (TextView) page.getChildAt(2);
            boolean ad = isAd(position);
            page.setBackgroundColor(ad ? Color.rgb(0x3A, 0x2F, 0x12) : position % 2 == 0 ? Color.rgb(0x20, 0x24, 0x30) : Color.rgb(0x30, 0x24, 0x2C));
            page.setOnClickListener(v -> onTap(position));
            IAbilityFromHost host = FeedConfig.ability();
            // Placeholder items have no cover address: the host shows the error image.
            host.loadImage(page.getContext(), null, cover, 0, 0, android.R.drawable.ic_media_play,
                    android.R.drawable.ic_media_play, false, 0, false);
            title.setText(ad ? "广告" : "视频 " + (position + 1) + (position == current && pausedByUser ? " · 已暂停" : ""));
            like.setVisibility(ad ? View.GONE : View.VISIBLE);
            like.setText(FeedConfig.isLiked(position) ? "已赞" : "赞");
            like.setOnClickListener(v -> {
                // The host opens its login when it has no member.
                if (!FeedConfig.ability().needToLogin() && FeedConfig.like(position)) {
                    like.setText("已赞");
                }
            });
        }

        @Override
        public int getItemCount() {
            return ITEMS;
        }
    }
}
