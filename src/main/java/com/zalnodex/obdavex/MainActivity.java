/*
 * Hosts the main screen: a four-tab bottom navigation bar whose tabs swap fragments in one
 * container. On creation it shows the index tab and starts HeartService. Each tab switch runs the
 * same steps: look up the tab's fragment by tag, add it only if absent, hide every other fragment,
 * show it and commit. Tabs map by position to tags (0 index, 1 get_message, 2 send_message, 3
 * self), matching the order the items are added in onCreate. selectedTab skips repeated work for
 * the tab already shown.
 */
package com.zalnodex.obdavex;

import app.obdavex.core.ViewIds;
import app.ui.support.BaseActivity;
import app.obdavex.ui.message.GetMessageFragment;
import app.client.core.fragment.IndexFragment;
import app.client.core.fragment.SelfFragment;
import app.obdavex.ui.message.SendMessageFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

public final class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener
{
    /**
     * Position of the tab now shown. It starts at 0 because onCreate shows the index fragment
     * directly, without a tab event.
     */
    public int selectedTab;
    /**
     * Lazily created id-to-View cache used by findCachedViewById.
     */
    public HashMap viewCache;

    @Override
    public void onTabSelected(int position)
    {
        // Selecting the current tab again does nothing, so no empty transaction is committed.
        if (position == this.selectedTab)
        {
        }
        else
        {
            // Set before the switch, so a position above 3 is recorded even though no fragment
            // changes.
            this.selectedTab = position;
            switch (position)
            {
                case 0:
                    this.showIndexFragment();
                    break;
                case 1:
                    FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                    Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                    // Reusing the tagged fragment keeps its state and avoids a second copy in the
                    // container, including after the fragment manager restores fragments on
                    // recreation.
                    Fragment found = this.getSupportFragmentManager().findFragmentByTag("get_message");
                    Fragment fragment2;
                    if (found == null)
                    {
                        fragment2 = (Fragment) GetMessageFragment.Companion.newInstance();
                        transaction.add(R.id.container, fragment2, "get_message");
                    }
                    else
                    {
                        fragment2 = found;
                    }

                    FragmentManager fragmentManager = this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    // Hides every fragment except the message one. A freshly added fragment is not
                    // in this list yet because the transaction is uncommitted. Fragments without a
                    // tag are hidden too, since equals(null) is false.
                    Iterable fragments = (Iterable) fragmentManager.getFragments();
                    Iterator iterator = fragments.iterator();

                    while (iterator.hasNext())
                    {
                        Object element = iterator.next();
                        Fragment it = (Fragment) element;
                        if (it != null && !"get_message".equals(it.getTag()))
                        {
                            transaction.hide(it);
                        }
                    }

                    // show() makes a found fragment visible again after an earlier hide; commit()
                    // is applied asynchronously.
                    transaction.show(fragment2);
                    transaction.commit();
                    break;
                case 2:
                    // Same steps as tab 1, with the send_message tag.
                    FragmentTransaction transaction2 = this.getSupportFragmentManager().beginTransaction();
                    Intrinsics.checkNotNullExpressionValue(transaction2, "supportFragmentManager.beginTransaction()");
                    Fragment found2 = this.getSupportFragmentManager().findFragmentByTag("send_message");
                    Fragment fragment3;
                    if (found2 == null)
                    {
                        fragment3 = (Fragment) SendMessageFragment.Companion.newInstance();
                        transaction2.add(R.id.container, fragment3, "send_message");
                    }
                    else
                    {
                        fragment3 = found2;
                    }

                    FragmentManager fragmentManager2 = this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager2, "supportFragmentManager");
                    Iterable fragments2 = (Iterable) fragmentManager2.getFragments();
                    Iterator iterator2 = fragments2.iterator();

                    while (iterator2.hasNext())
                    {
                        Object element2 = iterator2.next();
                        Fragment it2 = (Fragment) element2;
                        if (it2 != null && !"send_message".equals(it2.getTag()))
                        {
                            transaction2.hide(it2);
                        }
                    }

                    transaction2.show(fragment3);
                    transaction2.commit();
                    break;
                case 3:
                    // Same steps with the self tag; as the last case it needs no break.
                    FragmentTransaction transaction3 = this.getSupportFragmentManager().beginTransaction();
                    Intrinsics.checkNotNullExpressionValue(transaction3, "supportFragmentManager.beginTransaction()");
                    Fragment found3 = this.getSupportFragmentManager().findFragmentByTag("self");
                    Fragment fragment4;
                    if (found3 == null)
                    {
                        fragment4 = (Fragment) SelfFragment.Companion.newInstance();
                        transaction3.add(R.id.container, fragment4, "self");
                    }
                    else
                    {
                        fragment4 = found3;
                    }

                    FragmentManager fragmentManager3 = this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager3, "supportFragmentManager");
                    Iterable fragments3 = (Iterable) fragmentManager3.getFragments();
                    Iterator iterator3 = fragments3.iterator();

                    while (iterator3.hasNext())
                    {
                        Object element3 = iterator3.next();
                        Fragment it3 = (Fragment) element3;
                        if (it3 != null && !"self".equals(it3.getTag()))
                        {
                            transaction3.hide(it3);
                        }
                    }

                    transaction3.show(fragment4);
                    transaction3.commit();
            }
        }

    }

    @Override
    public void onTabUnselected(int position)
    {
        // Unselect and reselect events are only logged; no fragment changes on them.
        com.blankj.utilcode.util.LogUtils.d("onTabUnselected", position);
    }

    @Override
    public void onTabReselected(int position)
    {
        com.blankj.utilcode.util.LogUtils.d("onTabReselected", position);
    }

    /**
     * Caches each looked-up View by id. If findViewById returns null, null is stored, but the next
     * call sees null and looks it up again, so a missing view is never cached for good. Example:
     * the three navigation-bar calls in onCreate do one real lookup and two cache hits.
     */
    public View findCachedViewById(int id)
    {
        if (this.viewCache == null)
        {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null)
        {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Same show-by-tag steps as the tab cases, for the index fragment; called from onCreate and
     * from tab 0.
     */
    public final void showIndexFragment()
    {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        Fragment found = this.getSupportFragmentManager().findFragmentByTag("index");
        Fragment fragment;
        if (found == null)
        {
            fragment = (Fragment) IndexFragment.Companion.newInstance();
            transaction.add(R.id.container, fragment, "index");
        }
        else
        {
            fragment = found;
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        Iterable fragments = (Iterable) fragmentManager.getFragments();
        Iterator iterator = fragments.iterator();

        while (iterator.hasNext())
        {
            Object element = iterator.next();
            Fragment it = (Fragment) element;
            if (it != null && !"index".equals(it.getTag()))
            {
                transaction.hide(it);
            }
        }

        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before findCachedViewById. Otherwise the lookup returns
        // null and the first call on the bar throws a NullPointerException.
        this.setContentView(R.layout.activity_main);
        ((BottomNavigationBar) this.findCachedViewById(ViewIds.navigation)).setTabSelectedListener(this);
        ((BottomNavigationBar) this.findCachedViewById(ViewIds.navigation)).setMode(BottomNavigationBar.MODE_FIXED);
        ((BottomNavigationBar) this.findCachedViewById(ViewIds.navigation)).addItem(new BottomNavigationItem(R.drawable.home, R.string.nav_index)).addItem(new BottomNavigationItem(R.drawable.ic_get_message, R.string.nav_get_message)).addItem(new BottomNavigationItem(R.drawable.ic_send_message, R.string.nav_send_message)).addItem(new BottomNavigationItem(R.drawable.ic_mine, R.string.nav_self)).initialise();
        // The listener is set and the items are added before initialise(). The index fragment is
        // then shown directly, matching selectedTab's initial 0, so the first screen needs no tab
        // event.
        this.showIndexFragment();
        // Starting a service that is already running only delivers another start command and does
        // not rerun onCreate, so recreation does not create a second heartbeat subscription.
        this.startService(new Intent(this, HeartService.class));
    }
}
