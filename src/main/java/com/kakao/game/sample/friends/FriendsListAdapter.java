/*
 * Binds a list of friends that the caller owns to a ListView, one nickname row per friend. The
 * adapter keeps the list by reference, so the owner appends pages to it and then calls
 * notifyDataSetChanged. A row click goes through the protected onItemSelected hook, which
 * subclasses override. Binding the last row asks the callback for the next page.
 */
package com.kakao.game.sample.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.sample.R;

import java.util.List;

/**
 * Shows friends by nickname. A tapped row is selected, and showing the last row asks for the next
 * page.
 */
public class FriendsListAdapter extends BaseAdapter {
    public interface IFriendListCallback {
        void onPreloadNext();

        void onItemSelected(int position, FriendInfo friendInfo);
    }

    private final Context context;
    private final List<? extends FriendInfo> friendInfoList;
    private final IFriendListCallback callback;

    public FriendsListAdapter(Context context, List<? extends FriendInfo> friendInfoList, IFriendListCallback callback) {
        this.context = context;
        this.friendInfoList = friendInfoList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return friendInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by ListView is reused, and only its nickname and click listener
        // are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_friend_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nickname)).setText(friendInfoList.get(position).getProfileNickname());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(position);
            }
        });
        // This fires every time the last row is bound; with 10 items, that is each bind of
        // position 9. The callback has to ignore the repeats itself.
        if (position == getCount() - 1) {
            callback.onPreloadNext();
        }
        return convertView;
    }

    protected void onItemSelected(int position) {
        callback.onItemSelected(position, friendInfoList.get(position));
    }
}
