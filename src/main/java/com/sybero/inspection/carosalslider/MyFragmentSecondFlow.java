/*
 * Builds one carousel page for the second flow, labelled from SecondFlowActivity.list at the "pos"
 * argument. The page image is the saved "<label>.jpg" photo when it exists, and otherwise a
 * placeholder: a damage image for position 0 and add_more for all others. Tapping the last page's
 * image while the list holds fewer than six entries asks the host activity, through
 * OnItemAddonViewPager, to add an item. Scale and blur are applied from the arguments, as in the
 * first flow.
 */
package com.sybero.inspection.carosalslider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.inspection.Const;
import com.sybero.inspection.R;
import com.sybero.inspection.SecondFlowActivity;
import com.sybero.inspection.interfaces.OnItemAddonViewPager;
import com.sybero.inspection.util.Util;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

public class MyFragmentSecondFlow extends Fragment {
    public int                 position;
    public int                 windowwidth;
    public int                 windowheight;
    OnItemAddonViewPager             onitemaddonviewpager;
    ImageView                  img;
    public ArrayList<String>   listDeals = new ArrayList<String>();
    int pos;  

    /**
     * The Bundle keys must match those read in onCreateView; Fragment.instantiate lets the
     * framework rebuild the page with the same arguments.
     */
    public static Fragment newInstance(final SecondFlowActivity context, int pos, float scale, boolean IsBlured) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("IsBlured", IsBlured);
        return Fragment.instantiate(context, MyFragmentSecondFlow.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        
        listDeals.add("Retake 1");
        listDeals.add("Retake 2");
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.carosal_itemview, container, false);
        try{
        	// If this throws, the error is printed and pos stays at its default of 0.
        	pos = getArguments().getInt("pos");
            TextView label = (TextView) itemView.findViewById(R.id.viewID);
            label.setText(SecondFlowActivity.list.get(pos).toString());    
            label.setTextSize(10);
        }catch (Exception e) {
			e.printStackTrace();
		}
        
        img = (ImageView) itemView.findViewById(R.id.content);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the last item adds a new one, up to six items
				if(SecondFlowActivity.list.size()<6){
					// Only the last page adds an item; for example, with a list of size 3 a tap on
					// pos 2 calls onItemAdd, while with a list of size 6 no tap does anything.
					if (pos == SecondFlowActivity.list.size()-1) {
						// getActivity is null while the fragment is detached, and then the tap is
						// ignored.
						if (getActivity() != null) {
							try {
								// A host that does not implement OnItemAddonViewPager throws
								// ClassCastException, which is swallowed, so the tap does nothing.
								onitemaddonviewpager = (OnItemAddonViewPager) getActivity();
								onitemaddonviewpager.onItemAdd();
							} catch (ClassCastException e) {
							}
						}
					}
				}
			}
		});
        try{
        File fileDirectory = Const.getFileDirectory(getActivity());
        // The photo name is the list label plus ".jpg" in Const's file directory, and an index
        // outside the list is caught below.
        File photoFile = new File(fileDirectory.getPath() + File.separator + SecondFlowActivity.list.get(pos).toString() + ".jpg");
        if (photoFile.exists()) {
            img.setImageBitmap(Util.decodeSampledBitmapFromUri(photoFile.getPath(), 250, 250));
        } else {
            // Position 0 shows the second-flow damage placeholder; every later empty slot shows
            // add_more, marking where a new item can be added.
            if(pos == 0){
                img.setImageResource(R.drawable.damage_center_second_flow);
            } else {
                img.setImageResource(R.drawable.add_more);
            }
        }
        }catch (Exception e) {
			e.printStackTrace();
		}

        MyLinearLayout root = (MyLinearLayout) itemView.findViewById(R.id.root);
        root.setScaleBoth(getArguments().getFloat("scale"));
        boolean isBlured = getArguments().getBoolean("IsBlured");
        // Blurred pages start at MyPagerAdapter's minimum alpha and Y rotation.
        if (isBlured) {
            ViewHelper.setAlpha(root, MyPagerAdapter.getMinAlpha());
            ViewHelper.setRotationY(root, MyPagerAdapter.getMinDegree());
        }
        return itemView;

    }
    
    public void update() {
    }
}
