/*
 * Shows a dialog listing teams to pick an opponent from, with radio buttons to sort by short or
 * full name and a switch that chooses which list is shown. onCreate reads the full team list and a
 * season from the arguments. onCreateView sets up the RecyclerView, filters candidates with
 * generateOppList and hands them to TeamPickerAdapter. Both sort methods reorder a list in place,
 * then pass either the full list or the filtered one to the adapter depending on the switch.
 */
package com.pelleno.itrackhockey.Presentation.ui.Fragments;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Presentation.ui.Adapters.TeamPickerAdapter;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpponentPickerDialog extends DialogFragment {

    private RecyclerView mRecyclerView;
    private TeamPickerAdapter teamAdapter;
    private List<Team> teamList = new ArrayList<Team>();
    /**
     * Holds the filtered subset of teamList: teams with at most five roster entries, further
     * limited to the given season when one is set.
     */
    private List<Team> oppList = new ArrayList<Team>();
    RadioGroup sortGroup;
    RadioButton sortNameButton;
    String season;
    SwitchCompat sortSwitch;

    public static OpponentPickerDialog newInstance(ArrayList<Team> teamList, String season){

        OpponentPickerDialog frag = new OpponentPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable("TeamList", teamList);
        args.putString("Season", season);
        frag.setArguments(args);
        return frag;

    }

    /**
     * Appends matches to oppList without clearing it first, then sorts by name. With an empty
     * season, teams with roster sizes 3, 5 and 6 yield the first two; with a season set, a team
     * must also match it, ignoring case. It must run after sortSwitch is assigned, because
     * sortByName reads it.
     */
    public void generateOppList(){
        for(Team team : teamList){
            if(!season.equalsIgnoreCase("")){
                if(team.getTeamSeason().equalsIgnoreCase(season) && team.getRoster().size() <=5 ){
                    oppList.add(team);
                }
            } else {
                if(team.getRoster().size() <=5 ){
                    oppList.add(team);
                }
            }

        }

        sortByName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamList = (List<Team>)this.getArguments().getSerializable("TeamList");
        season = this.getArguments().getString("Season");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.opponent_picker_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        sortGroup = (RadioGroup) v.findViewById(R.id.RadioGroup_Sort);
        sortSwitch = v.findViewById(R.id.Switch);
        sortNameButton = (RadioButton) v.findViewById(R.id.RadioGroup_SortName);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound so scrolling back reuses them without rebinding.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        teamAdapter = new TeamPickerAdapter( getActivity(), getActivity());
        mRecyclerView.setAdapter(teamAdapter);
        // Runs only when a team list was passed; otherwise the adapter is left without a list.
        if(teamList != null){
            generateOppList();
            teamAdapter.addTeamList(oppList);
        }

        // The checked id selects the comparator, and any other id is ignored.
        sortGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId){
                case R.id.RadioGroup_SortInitial: {
                    sortByInitial();
                    break;
                }
                case R.id.RadioGroup_SortName: {
                    sortByName();
                    break;
                }default:{}
            }
        });

        // Any toggle resets the sort to full name. Checking the name button fires the group
        // listener only if another button was checked. The direct sortByName call makes sure the
        // newly chosen list is sorted and shown either way.
        sortSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
           sortNameButton.setChecked(true);
           sortByName();
        });

        return v;
    }



    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction t = manager.beginTransaction();
            t.add(this, tag);
            t.commit();
        } catch(IllegalStateException ex){
            Log.d("OpponentPicker", "Exception", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sorts whichever list the switch selects in place by short name, ignoring case, so "abc"
     * comes before "ABD", then hands that list to the adapter.
     */
    public void sortByInitial(){
        if(sortSwitch.isChecked()){
            Collections.sort(teamList, (t1, t2) -> t1.getTeamShort().compareToIgnoreCase(t2.getTeamShort()));
            teamAdapter.addTeamList(teamList);
        } else {
            Collections.sort(oppList, (t1, t2) -> t1.getTeamShort().compareToIgnoreCase(t2.getTeamShort()));
            teamAdapter.addTeamList(oppList);
        }
    }

    /**
     * Same as sortByInitial but compares full team names.
     */
    public void sortByName(){
        if(sortSwitch.isChecked()){
            Collections.sort(teamList, (t1, t2) -> t1.getTeamName().compareToIgnoreCase(t2.getTeamName()));
            teamAdapter.addTeamList(teamList);

        } else {
            Collections.sort(oppList, (t1, t2) -> t1.getTeamName().compareToIgnoreCase(t2.getTeamName()));
            teamAdapter.addTeamList(oppList);
        }
    }

}
