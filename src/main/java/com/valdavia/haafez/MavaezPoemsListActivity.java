/*
 * Shows a fixed list of eight poem categories beside a sliding side menu and opens the category
 * list screen for the tapped entry. onCreate sizes the menu from the stored MenuWidth, fills
 * SampleAdapter with the category titles, wires the back and menu buttons, starts battery and
 * clock updates, and hides ads when isPremium is set. onItemClick turns the list position into a
 * CatID and passes it with the database name mv1.
 */
package com.valdavia.haafez;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valdavia.haafez.UI.PersianTextView;

import ir.adad.Adad;
import ir.valdavia.saadi.R;

public class MavaezPoemsListActivity extends SlidingFragmentActivity implements View.OnClickListener,  AdapterView.OnItemClickListener {
    private static final String TAG = "NIMA";
    boolean isPremium = false;

	/**
	 * Paired with the unregisterReceiver call in onDestroy.
	 */
	private final BatteryStatusReceiver mBatInfoReceiver = new BatteryStatusReceiver(this);

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poems_list);


        // set the Behind View
        setBehindContentView(R.layout.menu_activity_divaan);
        // customize the SlidingMenu
        SlidingMenu menu = getSlidingMenu();
        //SlidingMenu.LEFT if you want the menu from the left
        //SlidingMenu.RIGHT if you want the menu from the right
        //SlidingMenu.LEFT_RIGHT if you want the menu from both

        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);

        // Uses the width measured on an earlier launch, or 110, until the first layout pass below.
        SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
        int width = settings.getInt("MenuWidth", 110);
        menu.setBehindWidth(width);

        ImageButton ib = findViewById(R.id.backButtonDivaan);
        ViewTreeObserver vto = ib.getViewTreeObserver();
        // Runs once, on the first global layout: the back button's height becomes the menu width
        // and is saved as MenuWidth, which the poem screen also starts from.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean measured =false;
            public void onGlobalLayout() {
                if(!measured) {
                    SlidingMenu menu = getSlidingMenu();
                    ImageButton ib = findViewById(R.id.backButtonDivaan);
                    menu.setBehindWidth(ib.getHeight());
                    measured = true;
                    SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("MenuWidth", ib.getHeight());
                    editor.commit();
                }

            }
        });

        // Every entry passes noIcon and noNumber as true, so getView shows only the title and
        // hides num_frame; onItemClick's position mapping relies on this exact order.
        SampleAdapter adapter = new SampleAdapter(this);
        adapter.add(new SampleItem("غزلیات", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("قصاید", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("مرثیه ها", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("قطعات", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("مثنویات", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("رباعیات", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("مفردات", R.drawable.menu_favourite, 172, true, true));
        adapter.add(new SampleItem("قصاید و قطعات عربی", R.drawable.menu_favourite, 172, true, true));
        ListView lv = findViewById(R.id.poemTypes);
        lv.setBackgroundColor(Color.TRANSPARENT);
        lv.setOnItemClickListener(this);

        lv.setAdapter(adapter);

        View detailView = this.findViewById(R.id.backButtonDivaan);
        detailView.setOnClickListener(this);


        detailView = this.findViewById(R.id.top_left_option);
        detailView.setOnClickListener(this);
        this.registerReceiver(this.mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        ClockTask ct = new ClockTask(this);
        ct.execute();
        // Called after the views exist, since only the ad check below depends on isPremium.
        loadData();
        if(isPremium){

            Adad.setDisabled(true);
            findViewById(R.id.adFrame).setVisibility(View.GONE);
        }
    }

    private void loadData() {
        SharedPreferences sp = getSharedPreferences("USERSETS", MODE_PRIVATE);
        isPremium = sp.getBoolean("isPremium", false);
        Log.d(TAG, "Saved data: NOADS = " + String.valueOf(isPremium));
    }

    @Override
    public void onClick(View v) {

    	if (v.getId() == R.id.backButtonDivaan){
    		finish();
    	}
    	else if(v.getId() == R.id.top_left_option){

    		toggle();
    	}

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    /**
     * Binds each SampleItem title into a poem_list_row view, reusing convertView when one is
     * passed in.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {

		
        public SampleAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.poem_list_row, null);
            }
            if (!getItem(position).noIcon) {

                ImageView icon = convertView.findViewById(R.id.row_icon);
                icon.setImageResource(getItem(position).iconRes);
            }
            // When the number is suppressed the whole num_frame is removed from the layout rather
            // than left empty.
            if (!getItem(position).noNumber) {
                PersianTextView  tv = convertView.findViewById(R.id.row_iconNum);
                tv.setText(""+getItem(position).numRes);
            }
            else
            {
               convertView.findViewById(R.id.num_frame).setVisibility(View.GONE);
            }

            PersianTextView  title = convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);

            return convertView;
        }

    }
    
    /**
     * Data for one category row: title, icon resource, number, and flags that suppress the icon
     * and the number.
     */
    private class SampleItem {
        public String tag;
        public int iconRes;
        public int numRes;
        public boolean noIcon;
        public boolean noNumber;

        public SampleItem(String tag, int iconRes, int numRes, boolean noIcon, boolean noNumber) {
            this.tag = tag;
            this.iconRes = iconRes;
            this.numRes = numRes;
            this.noIcon = noIcon;
            this.noNumber = noNumber;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

        // Scheme : NumberID
        //          1       غزلیات
        //          2       قصاید
        //          3       مرثیه ها
        //          4       قطعات
        //          5       مثنویات
        //          6       رباعیات
        //          7       مفردات
        //          9       قصاید و قطعات عربی



        Log.d(TAG , "Position Pressed: " + position );
        // Positions 0 to 6 map to CatID position + 1, e.g. a tap on the fourth row (position 3)
        // sends CatID 4.
        if(position < 7 ){
            Intent intent = new Intent(this, MasnaviManaviPoemCatListActivity.class);
            intent.putExtra("CatID", position + 1);
            intent.putExtra("dbName", "mv1" );
            startActivity(intent);
        }
        else if (position == 7){
            Intent intent = new Intent(this, MasnaviManaviPoemCatListActivity.class);
            intent.putExtra("CatID", 9);
            intent.putExtra("dbName", "mv1" );
            startActivity(intent);
        }


	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key toggles the sliding menu and consumes the event.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			this.toggle();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
