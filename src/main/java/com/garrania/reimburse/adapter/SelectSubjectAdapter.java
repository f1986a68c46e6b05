/*
 * Binds the mixed subject list to rows that show either a first-level header (ll_F with name and
 * expand icon) or a child name (tv_C). The adapter shares its list object with
 * SelectSubjectActivity. Expanding a header inserts its pact2list right after it, and collapsing
 * removes those children from the activity's list too. Row taps go back through the activity's
 * setId, and the rows matching idF_new or idC_new are drawn in the highlight color.
 */
package com.garrania.reimburse.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.reimburse.SelectSubjectActivity;
import com.garrania.reimburse.bean.GetAllPacct;

import java.util.ArrayList;

public class SelectSubjectAdapter  extends BaseAdapter {

    private SelectSubjectActivity context;
    private ArrayList<Object> os;
    private int color_2D2D2C, color_F5A623;

    public SelectSubjectAdapter(SelectSubjectActivity selectSubjectActivity, ArrayList<Object> os) {
        this.context = selectSubjectActivity;
        this.os = os;
        // color_2D2D2C holds the color_text_select resource and is used for rows that do not match
        // the current pick. color_F5A623 marks the matching row.
        color_2D2D2C = context.getResources().getColor(R.color.color_text_select);
        color_F5A623 = context.getResources().getColor(R.color.color_F5A623);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and then reused. The ViewHolder stored in the tag avoids repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_subject, null);
            viewHolder = new ViewHolder();

            viewHolder.ll_F = (LinearLayout) convertView.findViewById(R.id.ll_F);
            viewHolder.tv_F = (TextView) convertView.findViewById(R.id.tv_F);
            viewHolder.tv_C = (TextView) convertView.findViewById(R.id.tv_C);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Object o = os.get(position);
        if (o instanceof GetAllPacct.SubjectBean){
            final GetAllPacct.SubjectBean s = (GetAllPacct.SubjectBean)o;
            viewHolder.ll_F.setVisibility(View.VISIBLE);
            viewHolder.tv_C.setVisibility(View.GONE);
            viewHolder.tv_F.setText(s.acc_name);

            // The icon appears only for headers with children. It shows retract when the header is
            // expanded and spread when it is collapsed.
            if(s.pact2list != null && s.pact2list.size() > 0){
                viewHolder.iv.setVisibility(View.VISIBLE);
                if(s.isOpen){
                    viewHolder.iv.setImageResource(R.drawable.icon_retract);
                }else {
                    viewHolder.iv.setImageResource(R.drawable.icon_spread);
                }
            } else {
                viewHolder.iv.setVisibility(View.GONE);
            }

            // A header is highlighted when its pacct1_id is the current first-level pick. This
            // also holds after one of its children is chosen, because setId copies the child's
            // id_f.
            if(context.idF_new == s.pacct1_id){
                viewHolder.tv_F.setTextColor(color_F5A623);
            } else {
                viewHolder.tv_F.setTextColor(color_2D2D2C);
            }

        } else {
            GetAllPacct.Subject subject = (GetAllPacct.Subject)o;

            viewHolder.ll_F.setVisibility(View.GONE);
            viewHolder.tv_C.setVisibility(View.VISIBLE);

            viewHolder.tv_C.setText(subject.acc_name);
            // A child is highlighted by comparing only its pacct2_id with idC_new.
            if(context.idC_new == subject.pacct2_id){
                viewHolder.tv_C.setTextColor(color_F5A623);
            } else {
                viewHolder.tv_C.setTextColor(color_2D2D2C);
            }

        }
        // The listener is attached on every bind, but ll_F is hidden on child rows, so only header
        // rows can reach the SubjectBean cast below.
        viewHolder.ll_F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetAllPacct.SubjectBean s = (GetAllPacct.SubjectBean)o;
                if(s.pact2list != null && s.pact2list.size() > 0){
                    if(s.isOpen){
                        s.isOpen = false;
                        for(GetAllPacct.Subject subject : s.pact2list){
                            // Each child is removed by object equality, taking the first matching
                            // entry.
                            os.remove(subject);
                        }
                    } else {
                        s.isOpen = true;
                        // Example: a header at position 2 with three children puts them at
                        // positions 3, 4 and 5 and shifts the old row 3 to 6. A header in the last
                        // row simply appends them.
                        if(position == (os.size() - 1)){
                            os.addAll(s.pact2list);
                        } else {
                            os.addAll(position+1, s.pact2list);
                        }
                    }
                } else {
                    // A header with no children is itself the pick.
                    context.setId(o);
                }

                // Redraws the list so inserted or removed rows and the new highlight appear at
                // once.
                notifyDataSetChanged();
            }
        });

        viewHolder.tv_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setId(o);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return os.size();
    }

    @Override
    public Object getItem(int position) {
        return os.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        public LinearLayout ll_F;
        public TextView tv_F;
        public TextView tv_C;
        public ImageView iv;
    }
}
