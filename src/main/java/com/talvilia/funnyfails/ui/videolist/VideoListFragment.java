/*
 * Builds one tab's video grid from the funny or the pranks list cached in AppData. The layout is
 * inflated and a two-column staggered grid is set up. One of two adapters is chosen, depending on
 * whether cross promotion is enabled in the stored configuration. That adapter gets the empty
 * mVideoList. The intent's "name" extra picks the source list, and the tab index picks which part
 * of it to add before the adapter is notified. updateList and filter are called from outside,
 * through VideoListTabLayoutAdapter, and forward to whichever adapter was chosen.
 */
package com.talvilia.funnyfails.ui.videolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.data.ApiVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListFragment extends Fragment {

    /**
     * Tab index read from the arguments: 0 new, 1 popular, 2 featured; any other value falls to
     * the default branch of the switches, the same as 0.
     */
    private int mCurrentTab;
    private RecyclerView mVideoListRecyclerView;
    /**
     * The same list instance is handed to the adapter and only filled afterwards, so each fill
     * must be followed by notifyDataSetChanged.
     */
    private List<ApiVideo> mVideoList;
    /**
     * Typed as a plain adapter because it holds either VideoListAdapter or
     * VideoListCrossPromotionAdapter; updateList and filter test with instanceof before calling
     * their own methods.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mVideoListAdapter;

    /**
     * Passes the tab through the arguments Bundle rather than a constructor, so the value is still
     * there when the system recreates the fragment.
     */
    public static VideoListFragment newInstance(int currentTab) {
        Bundle args = new Bundle();
        args.putInt("currentTab", currentTab);
        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setArguments(args);
        return videoListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was built through newInstance.
        mCurrentTab = getArguments().getInt("currentTab", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        mVideoListRecyclerView = view.findViewById(R.id.recyclerViewVideoList);
        mVideoListRecyclerView.setHasFixedSize(true);
        try {
            mVideoList = new ArrayList<>();
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // The configuration is fetched twice; a null configuration picks the plain adapter,
            // the same as cross promotion being disabled.
            if (AppData.getApiAppConfiguration(getActivity()) != null && AppData.getApiAppConfiguration(getActivity()).isApiAppCrossPromotionEnabled()) {
                mVideoListAdapter = new VideoListCrossPromotionAdapter(getActivity(), mVideoList);
            }
            else {
                mVideoListAdapter = new VideoListAdapter(getActivity(), mVideoList);
            }
            mVideoListRecyclerView.setLayoutManager(layoutManager);
            mVideoListRecyclerView.addItemDecoration(new VideoListDecorator(getActivity()));
            mVideoListRecyclerView.setAdapter(mVideoListAdapter);
            // The list type comes from the hosting activity's intent, not the fragment arguments,
            // so every tab of one screen reads the same source list; anything other than the funny
            // list name, including a missing extra, shows pranks.
            String listType = getActivity().getIntent().getStringExtra("name");
            if (listType != null && listType.equalsIgnoreCase(getString(R.string.apiFunnyVideoList))) {
                getApiFunnyVideoList();
            }
            else {
                getApiPranksVideoList();
            }
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        return view;
    }

    private void getApiFunnyVideoList() {
        // With a null or empty source nothing is added and the RecyclerView keeps whatever
        // visibility the layout gave it.
        if (AppData.getFunnyApiVideos(getActivity()) != null && AppData.getFunnyApiVideos(getActivity()).size() > 0) {
            List<ApiVideo> apiVideos = AppData.getFunnyApiVideos(getActivity());
            // Tab 0: new videos, tab 1: popular videos, tab 2: featured videos (most liked).
            switch (mCurrentTab) {
                case 0:
                default:
                    // Takes the first half of the source and then shuffles it, so the order
                    // changes on each view creation; with 10 videos, 5 are shown.
                    mVideoList.addAll(apiVideos.subList(0, apiVideos.size() / 2));
                    Collections.shuffle(mVideoList);
                    break;
                case 1:
                    // First quarter in source order, rounded down: 10 videos give 2, and 3 or
                    // fewer give none.
                    mVideoList.addAll(apiVideos.subList(0, apiVideos.size() / 4));
                    break;
                // Sorts a copy so the cached list in AppData keeps its order for the other tabs.
                case 2:
                    List<ApiVideo> videos = new ArrayList<>();
                    videos.addAll(apiVideos);
                    // Orders by likes, highest first; equal counts compare as 0, and since
                    // Collections.sort is stable they keep their source order.
                    Collections.sort(videos, new Comparator<ApiVideo>() {
                        @Override
                        public int compare(ApiVideo firstVideo, ApiVideo secondVideo) {
                            if (firstVideo.getApiVideoLikes() > secondVideo.getApiVideoLikes()) {
                                return -1;
                            }
                            else if (firstVideo.getApiVideoLikes() == secondVideo.getApiVideoLikes()) {
                                return 0;
                            }
                            else {
                                return 1;
                            }
                        }
                    });
                    // Top sixth by likes, rounded down: 12 videos give 2, and fewer than 6 give an
                    // empty list, though the grid is still made visible.
                    mVideoList.addAll(videos.subList(0, videos.size() / 6));
                    break;
            }
            // Notifying list adapter that data has been changed.
            mVideoListAdapter.notifyDataSetChanged();
            mVideoListRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same selection rules as the funny list, applied to the cached pranks list.
     */
    private void getApiPranksVideoList() {
        if (AppData.getPranksApiVideos(getActivity()) != null && AppData.getPranksApiVideos(getActivity()).size() > 0) {
            List<ApiVideo> apiVideos = AppData.getPranksApiVideos(getActivity());
            switch (mCurrentTab) {
                case 0:
                default:
                    mVideoList.addAll(apiVideos.subList(0, apiVideos.size() / 2));
                    Collections.shuffle(mVideoList);
                    break;
                case 1:
                    mVideoList.addAll(apiVideos.subList(0, apiVideos.size() / 4));
                    break;
                case 2:
                    List<ApiVideo> videos = new ArrayList<>();
                    videos.addAll(apiVideos);
                    Collections.sort(videos, new Comparator<ApiVideo>() {
                        @Override
                        public int compare(ApiVideo firstVideo, ApiVideo secondVideo) {
                            if (firstVideo.getApiVideoLikes() > secondVideo.getApiVideoLikes()) {
                                return -1;
                            }
                            else if (firstVideo.getApiVideoLikes() == secondVideo.getApiVideoLikes()) {
                                return 0;
                            }
                            else {
                                return 1;
                            }
                        }
                    });
                    mVideoList.addAll(videos.subList(0, videos.size() / 6));
                    break;
            }
            // Notifying list adapter that data has been changed.
            mVideoListAdapter.notifyDataSetChanged();
            mVideoListRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the adapter refresh its favourite state before redrawing; does nothing before
     * onCreateView has run.
     */
    public void updateList() {
        if (mVideoListAdapter != null) {
            if (mVideoListAdapter instanceof VideoListAdapter) {
                ((VideoListAdapter) mVideoListAdapter).updateFavourites(getActivity());
            }
            if (mVideoListAdapter instanceof VideoListCrossPromotionAdapter) {
                ((VideoListCrossPromotionAdapter) mVideoListAdapter).updateFavourites(getActivity());
            }
            mVideoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the query to the adapter's own Filter; the fragment's list is not touched here.
     */
    public void filter(String query) {
        if (mVideoListAdapter != null) {
            if (mVideoListAdapter instanceof VideoListAdapter) {
                ((VideoListAdapter) mVideoListAdapter).getFilter().filter(query);
            }
            if (mVideoListAdapter instanceof VideoListCrossPromotionAdapter) {
                ((VideoListCrossPromotionAdapter) mVideoListAdapter).getFilter().filter(query);
            }
        }
    }

}
