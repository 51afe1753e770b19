/*
 * Feeds a list view of FailedHistory rows, each showing its claim number in the app font plus a
 * delete icon and an open icon. Tapping delete saves the row index in the static deletePosition
 * and shows a confirmation dialog tagged 1001, so the handler of that dialog can tell which row
 * was meant. Tapping open casts the Context to InterfaceFailedItemListner and passes it the row
 * index.
 */
package com.sybero.inspection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.inspection.interfaces.InterfaceFailedItemListner;
import com.sybero.inspection.model.FailedHistory;
import com.sybero.inspection.util.Util;

import java.util.ArrayList;

public class InspectionFailedAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the inflater held by every instance.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<FailedHistory> failedList = new ArrayList<FailedHistory>();
    private Context context;
    Typeface type;
    public static int deletePosition;
    InterfaceFailedItemListner failedItemListener;

    public InspectionFailedAdapter(Context activity, ArrayList<FailedHistory> rows) {
        context = activity;
        // Stores the caller's list by reference, so later changes to it show up once the list is
        // redrawn.
        failedList = rows;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return failedList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FailedHistory at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled view is reused as is; the text, font and both listeners below are set again,
        // so nothing carries over from an earlier row.
        if (convertView == null)
            vi = inflater.inflate(R.layout.inspectionfailed_listrow, null);
        
        type=Util.fontStyle(context);
        
        TextView txt_inspection = (TextView) vi.findViewById(R.id.inspection_listtext);
        txt_inspection.setText(failedList.get(position).getClaimnumber());
        txt_inspection.setTypeface(type);
        ImageView imgbtn =(ImageView)vi.findViewById(R.id.inspection_right);
        
        ImageView imgwrong = ( ImageView) vi.findViewById(R.id.inspection_wrong);
        
        imgwrong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Static and shared by all adapters; the most recent delete tap overwrites it.
				InspectionFailedAdapter.deletePosition=position;
				Util.showAlertDialogWithTwoButtons(context, "", "This will delete this inspection. Are you sure you want to continue?", "Yes", "No",1001);
			}
		});
        
        imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the context does not implement InterfaceFailedItemListner, the
				// ClassCastException is caught and the tap does nothing. Any exception thrown by
				// onFailedItemPressed is swallowed the same way.
				if(context!=null){
					
					try {
						failedItemListener=(InterfaceFailedItemListner)context;
						failedItemListener.onFailedItemPressed(position);
					} catch (Exception e) {
					}
					
					
					}
					
				
			}
		});
        
      
        return vi;
    }
}
