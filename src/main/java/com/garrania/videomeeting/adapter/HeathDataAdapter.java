/*
 * Binds a list of health-metric records to RecyclerView rows, each showing a localized metric
 * name, a reading, a unit and a time. The constructor resolves every label and unit string once
 * from resources, and onBindViewHolder reuses them. It first picks the name and unit from the
 * record's field key, then fills the reading from the record's value map, which can blank the unit
 * again. It then formats a timestamp chosen by getTime. Tapping a heart-rate or step-count row
 * starts a chart activity, passing along the project, member and viewer identifiers given to the
 * constructor.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.videomeeting.AnotherBarActivity;
import com.garrania.videomeeting.ScatterChartActivity;
import com.garrania.videomeeting.entity.MemberappProfileSummary;

import java.util.HashMap;
import java.util.List;

/**
 * Rows come straight from the list reference passed to the constructor, which the adapter keeps
 * without copying, so changes made to that list outside the adapter show only after a notify call.
 */
public class HeathDataAdapter extends RecyclerView.Adapter<HeathDataAdapter.MyViewHolder> {
    private Context context;
    private List<MemberappProfileSummary.MemberappProfile> items;
    /**
     * Identifiers forwarded unchanged as intent extras when a chart row is tapped.
     */
    private String project_id;
    private String memappid;
    private String viewUserName;
    /**
     * Scratch state overwritten on every bind with the current record's field key, value map and
     * chosen time string; it is not kept per row, so only the values from the bind in progress
     * mean anything.
     */
    private String field;
    private HashMap<String, Object> value;
    private String str_time;

    /**
     * Localized labels and units, resolved once in the constructor so that binding only copies
     * them into views.
     */
    private String str_no_more_data;
    private String str_nothing;
    private String str_oxygenSaturation;
    private String str_heartRate;
    private String str_second;
    private String str_restingHeartRate;
    private String str_respiratoryRate;
    private String str_bodyTemperature;
    private String str_bloodGlucose;
    private String str_bloodGlucose_unit;
    private String str_steps_num;
    private String str_step_unit;
    private String str_numberOfTimesFallen;
    private String str_time_unit;
    private String str_basalEnergyBurned;
    private String str_energy_unit;
    private String str_activeEnergyBurned;
    private String str_flightsClimbed;
    private String str_layer_unit;
    private String str_exerciseTime;
    private String str_hour;
    private String str_pushCount;
    private String str_distanceWalkingRunning;
    private String str_standHour;
    private String str_activitySummary;
    private String str_nikeFuel;
    private String str_distanceSwimming;
    private String str_workout;
    private String str_bloodPressureSystolic;
    private String str_bloodPressureDiastolic;
    private String str_bloodPressure_unit;

    /**
     * The context is used here for string lookups, and later for inflating rows and starting the
     * chart activities.
     */
    public HeathDataAdapter(Context context, List<MemberappProfileSummary.MemberappProfile> items, String project_id,
                            String memappid, String viewUserName){
        this.context = context;
        this.items = items;
        this.project_id = project_id;
        this.memappid = memappid;
        this.viewUserName = viewUserName;

        str_no_more_data = context.getString(R.string.str_no_more_data);
        str_nothing = context.getString(R.string.nothing);
        str_oxygenSaturation = context.getString(R.string.str_oxygenSaturation);
        str_heartRate = context.getString(R.string.str_heartRate);
        str_second = context.getString(R.string.str_second);
        str_restingHeartRate = context.getString(R.string.str_restingHeartRate);
        str_respiratoryRate = context.getString(R.string.str_respiratoryRate);
        str_bodyTemperature = context.getString(R.string.str_bodyTemperature);
        str_bloodGlucose = context.getString(R.string.str_bloodGlucose);
        str_bloodGlucose_unit = context.getString(R.string.str_bloodGlucose_unit);
        str_steps_num = context.getString(R.string.str_steps_num);
        str_step_unit = context.getString(R.string.str_step_unit);
        str_numberOfTimesFallen = context.getString(R.string.str_numberOfTimesFallen);
        str_time_unit = context.getString(R.string.str_time_unit);
        str_basalEnergyBurned = context.getString(R.string.str_basalEnergyBurned);
        str_energy_unit = context.getString(R.string.str_energy_unit);
        str_activeEnergyBurned = context.getString(R.string.str_activeEnergyBurned);
        str_flightsClimbed = context.getString(R.string.str_flightsClimbed);
        str_layer_unit = context.getString(R.string.str_layer_unit);
        str_exerciseTime = context.getString(R.string.str_exerciseTime);
        str_hour = context.getString(R.string.hour);
        str_pushCount = context.getString(R.string.str_pushCount);
        str_distanceWalkingRunning = context.getString(R.string.str_distanceWalkingRunning);
        str_standHour = context.getString(R.string.str_standHour);
        str_activitySummary = context.getString(R.string.str_activitySummary);
        str_nikeFuel = context.getString(R.string.str_nikeFuel);
        str_distanceSwimming = context.getString(R.string.str_distanceSwimming);
        str_workout = context.getString(R.string.str_workout);
        str_bloodPressureSystolic = context.getString(R.string.str_bloodPressureSystolic);
        str_bloodPressureDiastolic = context.getString(R.string.str_bloodPressureDiastolic);
        str_bloodPressure_unit = context.getString(R.string.str_bloodPressure_unit);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row itself; passing the
        // parent still applies the layout root's parameters.
        View view =  LayoutInflater.from(context).inflate(R.layout.layout_heath_data_item, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The click listener below captures this local record rather than the shared field member,
        // so it stays tied to this row after later binds overwrite that member.
        MemberappProfileSummary.MemberappProfile item = items.get(position);
        field  = item.field;
        value = item.value;
        // Maps the field key to a label and unit with case-sensitive matching; an unknown or null
        // field blanks both. For example, "HeartRate" gives str_heartRate with str_second, and
        // "Workout" gives str_workout with no unit.
        if("OxygenSaturation".equals(field)) {
            holder.tv_name.setText(str_oxygenSaturation);
            holder.tv_unit.setText("%");
        }else if("HeartRate".equals(field)) {
            holder.tv_name.setText(str_heartRate);
            holder.tv_unit.setText(str_second);
        }else if("RestingHeartRate".equals(field)) {
            holder.tv_name.setText(str_restingHeartRate);
            holder.tv_unit.setText(str_second);
        }else if("RespiratoryRate".equals(field)){
            holder.tv_name.setText(str_respiratoryRate);
            holder.tv_unit.setText(str_second);
        }else if("BloodPressureSystolic".equals(field)){
            holder.tv_name.setText(str_bloodPressureSystolic);
            holder.tv_unit.setText(str_bloodPressure_unit);
        } else if("BloodPressureDiastolic".equals(field)){
            holder.tv_name.setText(str_bloodPressureDiastolic);
            holder.tv_unit.setText(str_bloodPressure_unit);
        }else if("BodyTemperature".equals(field)){
            holder.tv_name.setText(str_bodyTemperature);
            holder.tv_unit.setText("ºC");
        }else if("BloodGlucose".equals(field)){
            holder.tv_name.setText(str_bloodGlucose);
            holder.tv_unit.setText(str_bloodGlucose_unit);
        } else if("StepCount".equals(field)) {
            holder.tv_name.setText(str_steps_num);
            holder.tv_unit.setText(str_step_unit);
        } else if("NumberOfTimesFallen".equals(field)){
            holder.tv_name.setText(str_numberOfTimesFallen);
            holder.tv_unit.setText(str_time_unit);
        }else if("BasalEnergyBurned".equals(field)){
            holder.tv_name.setText(str_basalEnergyBurned);
            holder.tv_unit.setText(str_energy_unit);
        } else if("ActiveEnergyBurned".equals(field)) {
            holder.tv_name.setText(str_activeEnergyBurned);
            holder.tv_unit.setText(str_energy_unit);
        }else if("FlightsClimbed".equals(field)) {
            holder.tv_name.setText(str_flightsClimbed);
            holder.tv_unit.setText(str_layer_unit);
        }else if("AppleExerciseTime".equals(field)) {
            holder.tv_name.setText(str_exerciseTime);
            holder.tv_unit.setText(str_hour);
        }else if("PushCount".equals(field)) {
            holder.tv_name.setText(str_pushCount);
            holder.tv_unit.setText(str_time_unit);
        } else if("DistanceWalkingRunning".equals(field)) {
            holder.tv_name.setText(str_distanceWalkingRunning);
            holder.tv_unit.setText("km");
        }else if("AppleStandHour".equals(field)) {
            holder.tv_name.setText(str_standHour);
            holder.tv_unit.setText(str_hour);
        }else if("ActivitySummary".equals(field)) {
            holder.tv_name.setText(str_activitySummary);
            holder.tv_unit.setText("");
        }else if("NikeFuel".equals(field)) {
            holder.tv_name.setText(str_nikeFuel);
            holder.tv_unit.setText("");
        }else if("DistanceSwimming".equals(field)) {
            holder.tv_name.setText(str_distanceSwimming);
            holder.tv_unit.setText("km");
        }else if("Workout".equals(field)) {
            holder.tv_name.setText(str_workout);
            holder.tv_unit.setText("");
        } else {
            holder.tv_name.setText("");
            holder.tv_unit.setText("");
        }
        // Runs after the label chain so that it can blank the unit set there; a null map clears
        // value, unit and time.
        if(value!=null) {
            String str_value = "";
            // Takes the reading from the first of these keys that is present, in this fixed order
            // and regardless of field; for example, a map holding both HeartRate 72 and StepCount
            // 5000 shows 72.
            if(value.get("OxygenSaturation")!=null) {
                str_value = value.get("OxygenSaturation").toString();
                holder.tv_value.setText(str_value);
            } else if(value.get("HeartRate")!=null) {
                str_value = value.get("HeartRate").toString();
                holder.tv_value.setText(str_value);
            } else if(value.get("RestingHeartRate")!=null) {
                str_value = value.get("RestingHeartRate").toString();
                holder.tv_value.setText(str_value);
            }else if(value.get("RespiratoryRate")!=null) {
                str_value = value.get("RespiratoryRate").toString();
                holder.tv_value.setText(str_value);
            }else if(value.get("BloodPressureSystolic")!=null) {
                str_value = value.get("BloodPressureSystolic").toString();
                // A systolic reading whose text is exactly "0" counts as no reading and blanks
                // both value and unit, so "0" shows nothing while "0.0" is still shown.
                if (str_value != null&& !"0".equals(str_value)) {
                    holder.tv_value.setText(str_value);
                } else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("BloodPressureDiastolic")!=null) {
                str_value = value.get("BloodPressureDiastolic").toString();
                if (str_value != null) {
                    holder.tv_value.setText(str_value);
                } else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("BodyTemperature")!=null) {
                str_value = value.get("BodyTemperature").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("BloodGlucose")!=null) {
                str_value = value.get("BloodGlucose").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            } else if(value.get("StepCount")!=null) {
                str_value = value.get("StepCount").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            } else if(value.get("NumberOfTimesFallen")!=null) {
                str_value = value.get("NumberOfTimesFallen").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("BasalEnergyBurned")!=null) {
                str_value = value.get("BasalEnergyBurned").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("ActiveEnergyBurned")!=null) {
                str_value = value.get("ActiveEnergyBurned").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("FlightsClimbed")!=null) {
                str_value = value.get("FlightsClimbed").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("AppleExerciseTime")!=null) {
                str_value = value.get("AppleExerciseTime").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("PushCount")!=null) {
                str_value = value.get("PushCount").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("DistanceWalkingRunning")!=null) {
                str_value = value.get("DistanceWalkingRunning").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("AppleStandHour")!=null) {
                str_value = value.get("AppleStandHour").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("ActivitySummary")!=null) {
                str_value = value.get("ActivitySummary").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("NikeFuel")!=null) {
                str_value = value.get("NikeFuel").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("DistanceSwimming")!=null) {
                str_value = value.get("DistanceSwimming").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else if(value.get("Workout")!=null) {
                str_value = value.get("Workout").toString();
                if(str_value!=null) {
                    holder.tv_value.setText(str_value);
                }else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
            }else {
                // None of the known keys is present, so it falls back to the entry stored under
                // the record's own field, blank if that is absent, and drops the unit. For
                // example, field "Weight" with {Weight=60} shows 60 with no label and no unit.
                holder.tv_value.setText(value.get(field) != null ? value.get(field).toString() : "");
                holder.tv_unit.setText("");
            }

            // An empty result from getTime clears the time view instead of passing an empty string
            // to the formatter.
            str_time = getTime(value);
            if(str_time!=null&&str_time.length()>0) {
                // Passes the raw stored time text to AndroidMethod.getIsTodayTime for display.
                holder.tv_time.setText(AndroidMethod.getIsTodayTime(str_time));
            } else{
                holder.tv_time.setText("");
            }
        }else {
            holder.tv_value.setText("");
            holder.tv_unit.setText("");
            holder.tv_time.setText("");
        }

        // Each bind installs a new listener that replaces the previous one, so a recycled row
        // never keeps the listener of its earlier record.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String field = item.field;
                // Only heart-rate and step-count rows navigate; taps on any other row do nothing.
                if("HeartRate".equals(field)) {
                    // Both chart screens receive the same three extras under these key names.
                    Intent intent = new Intent(context, ScatterChartActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("memappid", memappid);
                    intent.putExtra("viewUserName", viewUserName);
                    context.startActivity(intent);
                } else if("StepCount".equals(field)) {
                    Intent intent = new Intent(context, AnotherBarActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("memappid", memappid);
                    intent.putExtra("viewUserName", viewUserName);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Picks the record's time in the priority order end_time, then start_time, then trandate,
     * converting with toString, and returns an empty string, never null, when none is present. For
     * example, a map with start_time and trandate but no end_time yields the start_time text. The
     * caller must pass a non-null map.
     */
    private String getTime(HashMap<String, Object> value) {
        String str_time="";
        if(value.get("end_time")!=null) {
            str_time = value.get("end_time").toString();
        } else if(value.get("start_time")!=null) {
            str_time = value.get("start_time").toString();
        }else if(value.get("trandate")!=null) {
            str_time = value.get("trandate").toString();
        }
        return str_time;
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the row count follows whatever that list holds when
        // RecyclerView asks.
        return items.size();
    }

    /**
     * Caches the four text views and the clickable row container, looked up once per inflated row.
     * Every bind path writes all four text views, so recycled rows show no leftover text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public  View view;
        public LinearLayout ll_item;
        public TextView tv_name,tv_time,tv_value,tv_unit;
        

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            view=itemView;
            ll_item=itemView.findViewById(R.id.ll_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_value = itemView.findViewById(R.id.tv_value);
            tv_unit = itemView.findViewById(R.id.tv_unit);
        }
    }
}
