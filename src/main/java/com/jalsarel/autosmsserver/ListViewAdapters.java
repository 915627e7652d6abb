/*
 * Adapts the row maps built by KeywordsActivity to colmn_row views, writing "First", "Second" and
 * "Third" into the date, name and idd text views. It holds the activity's own list and state list
 * rather than copies, so flags set by taps show when rows are redrawn. Each row view keeps a
 * myViewHolder in its tag, so the view lookups run only once per view.
 */
package com.jalsarel.autosmsserver;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class ListViewAdapters extends BaseAdapter {

	Activity activity;
			TextView txtFirst;
	
	TextView txtSecond;
	TextView txtThird;
	
	 public ArrayList<Map<String, String>> list;
	 LinkedList<Integer> id_state;
	


	  public ListViewAdapters(final Activity activity,ArrayList<Map<String, String>> list,LinkedList<Integer> pid_state)    {
		this.activity =activity;
	    this.list=list;
	      id_state=pid_state;
	 
	  }
 
	  public int getCount() {
	    return list.size();
	  }
	 
	  public Object getItem(int position) {
	    return list.get(position);
	  }
	 
	  /**
	   * Every row reports id 0, so callers locate rows by position instead.
	   */
	  public long getItemId(int position) {
	    return 0;
	  }
	 
	  public View getView(int position, View convertView, ViewGroup parent) {
		  
		  View vi =convertView;
		  
		  
		  if(null == convertView){
		     vi = activity.getLayoutInflater().inflate(R.layout.colmn_row, null,true);	        
	   			txtFirst=(TextView)vi.findViewById(R.id.date);
	   			txtSecond=(TextView)vi.findViewById(R.id.name);
	   			txtThird=(TextView)vi.findViewById(R.id.idd);
		  }
		 

		  
		 
		   // A freshly inflated view has no tag yet, so its holder is built here and then reused
		   // each time the view is recycled.
		   myViewHolder viewHolder = (myViewHolder) vi.getTag();
		   if (viewHolder == null) {
			    viewHolder = new myViewHolder();
			    viewHolder.txtFirst = (TextView) vi.findViewById(R.id.date);
			    viewHolder.txtSecond = (TextView) vi.findViewById(R.id.name);
			    viewHolder.txtThird = (TextView) vi.findViewById(R.id.idd);
			    viewHolder.lenlayout=(LinearLayout)vi.findViewById(R.id.lenyat);
			    vi.setTag(viewHolder);
			}
		  Map<String, String> map = list.get(position);
		  
		  viewHolder.txtThird.setText(map.get("Third"));

		  viewHolder.txtSecond.setText(map.get("Second"));
		  viewHolder.txtFirst.setText(map.get("First"));
		  // Both branches set a color because a recycled view keeps its old one. A flag of 1
		  // paints the row red, and anything else paints it black.
		  if(id_state.get(position)==1){
	    	  id_state.set(position, 1);
	    	  viewHolder.lenlayout.setBackgroundColor(Color.RED );
	      }else{
	    	  id_state.set(position, 0);
	    	  viewHolder.lenlayout.setBackgroundColor(Color.BLACK );
	      }
		  
		  
	    return vi;
	  }
	}
