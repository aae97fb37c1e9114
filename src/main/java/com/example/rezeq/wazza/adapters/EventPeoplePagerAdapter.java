package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.EventDetailsActivity;
import com.example.rezeq.wazza.fragments.EventPeopleFragment;
import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.EventPerson;

import java.util.ArrayList;

/**
 * The people invited to the event: all of them (the organizer can select them to send a
 * reminder), then those who answered yes, then those who answered no.
 */
public class EventPeoplePagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.invited, R.string.going, R.string.not_going};
    private EventDetailsActivity activity;
    private Event event;

    public EventPeoplePagerAdapter(EventDetailsActivity activity, FragmentManager fm, Event event) {
        super(fm);
        this.activity = activity;
        this.event = event;
    }

    @Override
    public Fragment getItem(int position) {
        // An event without people gets an empty list, so the page shows no rows.
        ArrayList<EventPerson> people = event.getEventPeople() != null ? event.getEventPeople() : new ArrayList<>();
        if (position == 0)
            return EventPeopleFragment.newInstance(people, true, event.getId());
        ArrayList<EventPerson> answered = new ArrayList<>();
        for (EventPerson person : people)
            if (Boolean.valueOf(position == 1).equals(person.getAnswer()))
                answered.add(person);
        return EventPeopleFragment.newInstance(answered, false, event.getId());
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(TITLES[position]);
    }
}
