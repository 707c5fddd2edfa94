/*
 * Unit-level checks of four list adapters fed with JSON parsed by Gson, each aimed at one
 * row-binding case: the row count, the colours of a recycled row, a member with no info, and the
 * share of a video without an id. A bare activity hosts inflation and records started intents, and
 * a fresh ListView is passed as the parent for getView and for creating view holders.
 */
package com.org.adscash.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.org.adscash.R;
import com.org.adscash.pojo.LatestRegistrationsPojo;
import com.org.adscash.pojo.MembersPojo;
import com.org.adscash.pojo.TeamCommunicationMessagesPojo;
import com.org.adscash.pojo.TrainingVideosPojo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterMendsTest {

    private Activity activity;
    private ListView parent;

    @Before
    public void host() {
        // @Before gives each test a new activity and parent, so an intent started in one test is
        // never seen by another.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(activity);
    }

    @Test
    public void latestSignUpsShowAsManyRowsAsTheListHolds() {
        // Only the first user has a sign-up date; the other two must still be counted and bound.
        LatestRegistrationsPojo page = new Gson().fromJson("{\"users\":[{\"name\":\"Ann\",\"signupDate\":\"2017-03-05T10:15:30.000Z\"},"
                + "{\"name\":\"Bob\"},{\"name\":\"Cid\"}]}", LatestRegistrationsPojo.class);
        LatestSignUpListAdapter adapter = new LatestSignUpListAdapter(activity, page.getUsers());
        assertEquals(3, adapter.getCount());
        String[] names = {"Ann", "Bob", "Cid"};
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(names[i], ((TextView) adapter.getView(i, null, parent).findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void aRecycledGreyMessageRowTurnsWhiteAtAnOddPosition() {
        TeamCommunicationMessagesPojo box = new Gson().fromJson("{\"messages\":[{\"subject\":\"One\",\"senderInfo\":{\"name\":\"Ann\"}},"
                + "{\"subject\":\"Two\",\"senderInfo\":{\"name\":\"Bob\"}}]}", TeamCommunicationMessagesPojo.class);
        TeamCommunicationListAdapter adapter = new TeamCommunicationListAdapter(activity, box.getMessages());
        // Row 0, an even position, gets the grey background.
        View row = adapter.getView(0, null, parent);
        assertEquals(activity.getResources().getColor(R.color.gray_white), ((ColorDrawable) row.getBackground()).getColor());
        // Passing row back as the convert view must reuse it. Binding position 1 must then reset
        // the colour to white rather than keep the grey, and replace the subject.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals("Two", ((TextView) row.findViewById(R.id.subjectName)).getText().toString());
    }

    @Test
    public void aFrontlineMemberWithoutMemberInfoBindsABlankRow() {
        // The second element is an empty object, so Gson leaves its memberInfo null.
        ArrayList<MembersPojo> members = new Gson().fromJson("[{\"memberInfo\":{\"name\":\"Ann\",\"email\":\"ann@example.com\",\"id\":\"7\"}},{}]",
                new TypeToken<ArrayList<MembersPojo>>() {}.getType());
        FrontlineRecyclerViewAdapter adapter = new FrontlineRecyclerViewAdapter(activity, null, members);
        FrontlineRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding Ann first fills the holder, so binding the empty member into the same holder
        // must blank the name and level and hide the email rather than keep Ann's values.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.emailTv).getVisibility());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.levelTv)).getText().toString());
    }

    @Test
    public void aVideoWithoutAnIdDoesNotShareThePreviousRowsVideo() {
        TrainingVideosPojo videos = new Gson().fromJson("{\"videos\":[{\"title\":\"One\",\"videoUrl\":\"https://www.youtube.com/watch?v=abc\"},"
                + "{\"title\":\"Two\",\"videoUrl\":\"https://youtu.be/xyz\"}]}", TrainingVideosPojo.class);
        TrainingVideosListAdapter adapter = new TrainingVideosListAdapter(activity, videos.getVideos());
        // Row 0 is bound first, so a video id left over from it could leak into row 1; sharing row
        // 1 must not carry abc, the first video's id.
        adapter.getView(0, null, parent);
        adapter.getView(1, null, parent).findViewById(R.id.shareIv).performClick();
        // The share click starts a chooser whose wrapped intent sits in EXTRA_INTENT; the text of
        // that inner intent is what gets checked.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(share.getStringExtra(Intent.EXTRA_TEXT).contains("abc"));
    }
}
