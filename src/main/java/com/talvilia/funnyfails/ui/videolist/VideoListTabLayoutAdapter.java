/*
 * Supplies the three video-list tabs (new, popular, featured) to a ViewPager, and keeps a
 * reference to each tab's VideoListFragment. References come from getItem when a fragment is first
 * created, and from instantiateItem when the pager restores one. updateList and filter fan out
 * through those references, so a search or favourites change reaches every tab that exists at the
 * time.
 */
package com.talvilia.funnyfails.ui.videolist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvilia.funnyfails.R;

public class VideoListTabLayoutAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    /**
     * Each field stays null until its tab has been created or restored; updateList and filter skip
     * null ones.
     */
    private VideoListFragment mNewVideosFragment;
    private VideoListFragment mPopularVideosFragment;
    private VideoListFragment mFeaturedFragment;

    public VideoListTabLayoutAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall to the default branch and return the first tab's fragment.
        switch (position) {
            case 0:
            default:
                if (mNewVideosFragment == null) {
                    // The position doubles as the tab index, which VideoListFragment uses to pick
                    // new, popular or featured videos.
                    mNewVideosFragment = VideoListFragment.newInstance(position);
                }
                return mNewVideosFragment;
            case 1:
                if (mPopularVideosFragment == null) {
                    mPopularVideosFragment = VideoListFragment.newInstance(position);
                }
                return mPopularVideosFragment;
            case 2:
                if (mFeaturedFragment == null) {
                    mFeaturedFragment = VideoListFragment.newInstance(position);
                }
                return mFeaturedFragment;
        }
    }

    /**
     * After a recreate the pager hands back the fragments it restored without calling getItem, so
     * the fields are set from whichever fragment each position gets.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast holds because every fragment handed to this pager comes from
        // VideoListFragment.newInstance.
        VideoListFragment videoListFragment = (VideoListFragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
            default:
                mNewVideosFragment = videoListFragment;
                break;
            case 1:
                mPopularVideosFragment = videoListFragment;
                break;
            case 2:
                mFeaturedFragment = videoListFragment;
                break;
        }
        return videoListFragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
            default:
                return mContext.getString(R.string.tabLayoutNewVideosText);
            case 1:
                return mContext.getString(R.string.tabLayoutPopularVideosText);
            case 2:
                return mContext.getString(R.string.tabLayoutFeaturedVideosText);
        }
    }

    /**
     * Order does not matter; each tab refreshes only its own adapter.
     */
    public void updateList() {
        if (mNewVideosFragment != null) {
            mNewVideosFragment.updateList();
        }
        if (mFeaturedFragment != null) {
            mFeaturedFragment.updateList();
        }
        if (mPopularVideosFragment != null) {
            mPopularVideosFragment.updateList();
        }
    }

    public void filter(String query) {
        if (mNewVideosFragment != null) {
            mNewVideosFragment.filter(query);
        }
        if (mFeaturedFragment != null) {
            mFeaturedFragment.filter(query);
        }
        if (mPopularVideosFragment != null) {
            mPopularVideosFragment.filter(query);
        }
    }

}
