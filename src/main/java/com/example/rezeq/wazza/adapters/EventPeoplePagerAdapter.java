package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.activities.EventDetailsActivity;
import com.example.rezeq.wazza.fragments.EventPeopleFragment;
import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.EventPerson;

import java.util.ArrayList;

/**
 * One tab with the people invited to the event. The organizer can select them to send a
 * reminder.
 */
public class EventPeoplePagerAdapter extends FragmentPagerAdapter {

    private Event event;

    public EventPeoplePagerAdapter(EventDetailsActivity activity, FragmentManager fm, Event event) {
        super(fm);
        this.event = event;
    }

    @Override
    public Fragment getItem(int position) {
        // An event without people gets an empty list, so the page shows no rows.
        ArrayList<EventPerson> people = event.getEventPeople() != null ? event.getEventPeople() : new ArrayList<>();
        return EventPeopleFragment.newInstance(people, true, event.getId());
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "Invited";
    }
}
