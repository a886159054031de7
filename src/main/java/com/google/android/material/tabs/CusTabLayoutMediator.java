package com.google.android.material.tabs;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Links a TabLayout to a ViewPager2 like TabLayoutMediator, but a tab tap switches the page
 * without the smooth scroll, as the home pager does everywhere else.
 */
public final class CusTabLayoutMediator {

    private final TabLayoutMediator mMediator;

    public CusTabLayoutMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull TabConfigurationStrategy strategy) {
        mMediator = new TabLayoutMediator(tabLayout, viewPager, true, false, strategy::onConfigureTab);
    }

    public void attach() {
        mMediator.attach();
    }

    public interface TabConfigurationStrategy {

        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }
}
