/*
 * Builds the main screen. It sets the toolbar as the action bar, fills a TabPagerAdapter with the
 * Home, Categories and Info fragments in that order, and attaches the adapter to the ViewPager.
 * The options menu then opens SearchActivity or tells the first page to reload its content. Both
 * the reload action and the tests that switch pages depend on the order in which fragments are
 * added.
 */
package com.talterio.english.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.talterio.english.R;
import com.talterio.english.adapter.TabPagerAdapter;
import com.talterio.english.fragment.CategoryFragment;
import com.talterio.english.fragment.HomeFragment;
import com.talterio.english.fragment.InfoFragment;

/**
 * Main screen that SplashActivity opens with the "topBanner" extra. Home, Categories and Info are
 * pages of a ViewPager; the toolbar opens search and reloads the Home page.
 */
public class MainActivity extends AppCompatActivity {

    TabPagerAdapter tabPagerAdapter;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.tool);
        setSupportActionBar(toolbar);

        // The order of the addFragment calls sets the page indexes: Home is 0, Categories is 1 and
        // Info is 2. The reload action and the tests that switch pages depend on these indexes.
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new HomeFragment(), getString(R.string.tab_home));
        tabPagerAdapter.addFragment(new CategoryFragment(), getString(R.string.tab_category));
        tabPagerAdapter.addFragment(new InfoFragment(), getString(R.string.tab_info));

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(tabPagerAdapter);
        // Home, Categories and Info keep their views, so Home keeps a reload's banners.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_reload:
                // Index 0 is Home only because it was added first. If the addFragment calls are
                // reordered, this reloads a different page.
                tabPagerAdapter.getContentFragment(0).reloadContent();
                return true;
            default:
                // Any other item, such as a system one, goes to the default handling, which
                // reports whether it was consumed.
                return super.onOptionsItemSelected(item);
        }
    }
}
