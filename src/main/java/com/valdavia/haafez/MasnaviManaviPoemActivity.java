/*
 * Shows one poem from a per-collection SQLite database as a list of couplet rows, with favourite
 * toggling, sharing, font size steps and swipe navigation to neighbouring poems. onCreate reads
 * the PoemID, dbName, ListPoemIds and ListPosition extras, decrypts the two half-line columns of
 * the poem's table3 row, fills SampleAdapter and builds poem_body, then reads the favourite flag
 * from table2 into FAV. Afterwards onClick and onFling act on that state: the favourite button
 * writes the flipped flag back to table2, and a horizontal fling starts a fresh instance of this
 * activity for the adjacent id in ids and finishes this one. Settings such as FontSize, MenuWidth
 * and isPremium live in the USERSETS preferences.
 */
package com.valdavia.haafez;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valdavia.haafez.UI.PersianTextView;

import ir.adad.Adad;
import ir.valdavia.saadi.R;

/**
 * Acts as its own click, item click and gesture listener; gesture callbacks only fire for events
 * that onTouchEvent forwards to mDetector.
 */
public class MasnaviManaviPoemActivity extends SlidingFragmentActivity implements View.OnClickListener,  AdapterView.OnItemClickListener, GestureDetector.OnGestureListener {
    private static final String TAG = "NIMA";
    SampleAdapter adapter;
    private Cursor cursor;
    String dbName;
    /**
     * Replaced by loadData from FontSize (default 14) before the layout is built; changeFontLarger
     * and changeFontSmaller step it by one and store it back.
     */
    private int fontSize = 13 ;
    boolean isPremium = false;
    /**
     * Favourite flag of the current poem: 1 when table2's favourite column is 1, otherwise 0;
     * onClick flips it with 1 - FAV.
     */
    int FAV = 0;

    /**
     * Built in onCreate as each half-line pair joined by one newline with a blank line after every
     * pair, then sent as EXTRA_TEXT by the share button.
     */
    String poem_body = "";  // Sharing Variable!

    private int PoemID = 1;



    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private final BatteryStatusReceiver mBatInfoReceiver = new BatteryStatusReceiver(this);
    private ListView lv;


    /////////// GESTURES
    private GestureDetector mDetector;
    /**
     * Minimum horizontal travel in pixels and minimum horizontal speed in pixels per second that
     * onFling needs before a motion counts as a page swipe.
     */
    private int MIN_DISTANCE = 80;
    private float VELOCITY_THRESHOLD = 500;
    /**
     * Poem ids of the list this poem was opened from and this poem's index in it; onFling passes
     * both on so later swipes keep walking the same list.
     */
    int[] ids ;
    int position;


    Dialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists so isPremium and fontSize are ready when the adapter and the
        // ad check below use them.
        loadData();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_poem);
        // The detector only sees the events forwarded by onTouchEvent.
        mDetector = new GestureDetector(this);


        // set the Behind View
        setBehindContentView(R.layout.menu_activity_poem);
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

        // Starts from the width measured on an earlier launch, or 110 if none was stored, until
        // the layout listener below replaces it.
        SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
        int width = settings.getInt("MenuWidth", 110);
        menu.setBehindWidth(width);

        ImageButton ib = findViewById(R.id.backButtonDivaan);
        ViewTreeObserver vto = ib.getViewTreeObserver();
        // The measured flag limits the work to the first layout pass: the menu takes
        // imageButton55's height as its width and that value is committed as MenuWidth for the
        // next launch.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean measured =false;
            public void onGlobalLayout() {
                if(!measured) {
                    SlidingMenu menu = getSlidingMenu();
                    ImageButton ib = findViewById(R.id.imageButton55);
                    menu.setBehindWidth(ib.getHeight());
                    measured = true;
                    SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("MenuWidth", ib.getHeight());
                    editor.commit();
                }

            }
        });

        lv = findViewById(R.id.poemTypes);
        lv.setOnItemClickListener(this);
        adapter = new SampleAdapter(this);

        // getExtras() must be non-null here; ListPosition falls back to 0, and when ListPoemIds is
        // absent ids stays null.
        PoemID = getIntent().getExtras().getInt("PoemID") ;
        dbName = getIntent().getExtras().getString("dbName");
        ids = getIntent().getIntArrayExtra("ListPoemIds");
        position = getIntent().getIntExtra("ListPosition", 0);

        DBManagerCostum dbManager = new DBManagerCostum(this, dbName + ".db");
        Log.v(TAG, "Database is there with version: " + dbManager.getReadableDatabase().getVersion());


        // Reads the single table3 row whose id is PoemID; part1 and part2 are decrypted below into
        // the first and second half-lines.
        String sql = "select * from table3 where table3_id=" + PoemID;
        try {
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            Log.v(TAG, "Query Result:" + cursor);
            cursor.moveToFirst();
            String enc1 = cursor.getString(cursor.getColumnIndex("part1"));
            String enc2 = cursor.getString(cursor.getColumnIndex("part2"));
            Log.e(TAG, enc1);
            String s1 = AESHelper.defaultCostumeDecrypt(enc1);
            String s2 = AESHelper.defaultCostumeDecrypt(enc2);
            // Splitting on newlines makes index i of me1 and me2 one couplet row, so part2 must
            // yield at least as many lines as part1.
            String[] me1 = s1.split("\n");
            String[] me2 = s2.split("\n");
            for(int i = 0 ; i < me1.length ; i ++)
            {
                // Passing true for both flags means getView sets neither an icon nor a number on
                // these rows.
                adapter.add(new SampleItem( me1[i] , me2[i], R.drawable.like, 1, true, true));

                poem_body += me1[i];
                poem_body += "\n";
                poem_body += me2[i];
                poem_body += "\n\n";
            }
            // A trailing empty row follows the last couplet.
            adapter.add(new SampleItem( "","", R.drawable.like, 1, true, true));
            cursor.close();
            db.close();
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Closed whether or not the query above threw; after a SQLiteException the list keeps
        // whatever rows were already added.
        dbManager.close();

        DBManagerCostum dbManager2 = new DBManagerCostum(this, dbName + ".db");
        try {
            // A second helper on the same file reads this poem's favourite flag; any value other
            // than 1 leaves FAV at 0.
            String favouriteSql = "select * from table2 where table2_id=" + PoemID;
            SQLiteDatabase db = dbManager2.getWritableDatabase();
            Cursor favouriteCursor = db.rawQuery(favouriteSql, null);
            favouriteCursor.moveToFirst();
            if (favouriteCursor.getInt(favouriteCursor.getColumnIndex("favourite")) == 1)
                FAV = 1;
            favouriteCursor.close();
            db.close();
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }

        dbManager2.close();


        setListAdapter(adapter);





        View detailView = this.findViewById(R.id.backButtonDivaan);
        detailView.setOnClickListener(this);


        detailView = this.findViewById(R.id.top_left_option);
        detailView.setOnClickListener(this);


        detailView = this.findViewById(R.id.imageButton55);
        detailView.setOnClickListener(this);

        detailView = this.findViewById(R.id.share_poem);
        detailView.setOnClickListener(this);


        detailView = this.findViewById(R.id.changeFontLarger);
        detailView.setOnClickListener(this);

        detailView = this.findViewById(R.id.changeFontSmaller);
        detailView.setOnClickListener(this);

        this.registerReceiver(this.mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        ClockTask ct = new ClockTask(this);
        ct.execute();

        ImageView iv = findViewById(R.id.imageView5);
        // The initial star image reflects the FAV value just loaded.
        if(FAV ==1 )
            iv.setImageResource( R.drawable.fav_on);
        else
            iv.setImageResource( R.drawable.fav_off);



        // Premium users get the ad library disabled and the ad frame removed from the layout.
        if(isPremium){

            Adad.setDisabled(true);
            detailView = this.findViewById(R.id.adFrame);
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads isPremium (default false) and FontSize (default 14) from USERSETS.
     */
    private void loadData() {
        SharedPreferences sp = getSharedPreferences("USERSETS", MODE_PRIVATE);
        isPremium = sp.getBoolean("isPremium", false);
        Log.d(TAG, "Saved data: Tafsir = " + String.valueOf(isPremium));
        fontSize = sp.getInt("FontSize", 14);
    }



    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.backButtonDivaan){
            finish();
        }
        else if (v.getId() == R.id.imageButton55) {
            // nFAV is the flipped flag: 0 becomes 1 and 1 becomes 0.
            int nFAV = 1 - FAV;
            Log.v(TAG, "FAV!");

            DBManagerCostum dbManager = new DBManagerCostum(this, dbName + ".db");
            try {
                SQLiteDatabase db = dbManager.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("favourite", nFAV);
                // Updates only this poem's table2 row; on SQLiteException the handler returns
                // before the toast and before FAV changes, so the icon keeps matching the last
                // stored value.
                db.update("table2", cv, "table2_id=" + PoemID, null);
                db.close();
            }
            catch (SQLiteException e) {
                e.printStackTrace();
                dbManager.close();
                return;
            }

            dbManager.close();
            String text;
            // The message is chosen from the old value: FAV 0 means the poem was just added, FAV 1
            // means it was just removed.
            if(FAV==0)
                text = "به منتخبها افزوده شد!";
            else
                text = "از منتخبها حذف شد!";
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

            // The in-memory flag and the star image change only after the update succeeded.
            FAV = nFAV;
            ImageView iv = findViewById(R.id.imageView5);
            if(FAV ==1 )
                iv.setImageResource( R.drawable.fav_on);
            else
                iv.setImageResource( R.drawable.fav_off);
        }
        else if(v.getId() == R.id.top_left_option){
            toggle();
        }

        else if (v.getId() ==R.id.share_poem){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.poem_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, poem_body);
            // Hands poem_body as plain text to whichever app the user picks in the system chooser.
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }



        else if(v.getId() == R.id.changeFontLarger){
            changeFontLarger();
        }
        else if(v.getId() == R.id.changeFontSmaller){
            changeFontSmaller();
        }

    }



    /**
     * Increments before storing, e.g. fontSize 14 becomes 15 and FontSize is committed as 15;
     * notifyDataSetChanged then rebinds every row, and getView hands each row's text views the
     * USERSETS preferences again.
     */
    private void changeFontLarger() {
        SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("FontSize", ++fontSize);
        editor.commit();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as changeFontLarger with a decrement, e.g. 14 is stored as 13.
     */
    private void changeFontSmaller(){
        SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("FontSize", --fontSize);
        editor.commit();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }


    /**
     * Rows cannot be selected because isEnabled returns false for every position; each row shows
     * tag1 and tag2 in two PersianTextViews given the USERSETS preferences.
     */
    public class SampleAdapter extends ArrayAdapter<SampleItem> {


        public SampleAdapter(Context context) {
            super(context, 0);
        }



        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItemViewType returns 0 for each position, so this branch runs for every row.
            if (getItemViewType(position) != 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.poem_row, null);
                }
                if (!getItem(position).noIcon) {

                    ImageView icon = convertView.findViewById(R.id.row_icon);
                    icon.setImageResource(getItem(position).iconRes);
                }
                if (!getItem(position).noNumber) {
                    PersianTextView tv = convertView.findViewById(R.id.row_iconNum);
                    tv.setText("" + getItem(position).numRes);
                }
                PersianTextView title1 = convertView.findViewById(R.id.row_title1);
                title1.setText(getItem(position).tag1);
                SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
                title1.setSettings(settings);
                PersianTextView title2 = convertView.findViewById(R.id.row_title2);
                title2.setSettings(settings);
                title2.setText(getItem(position).tag2);

            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            if(getItem(position).tag1 == "" && getItem(position).tag2 == "") {
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }


    }

    /**
     * Holder for one couplet row: the two half-lines, an icon resource, a number, and flags that
     * suppress the icon and the number.
     */
    private class SampleItem {
        public String tag1;
        public String tag2;
        
        public int iconRes;
        public int numRes;
        public boolean noIcon;
        public boolean noNumber;

        public SampleItem(String tag1,String tag2,  int iconRes, int numRes, boolean noIcon, boolean noNumber) {
            this.tag1 = tag1;
            this.tag2 = tag2;
            this.iconRes = iconRes;
            this.numRes = numRes;
            this.noIcon = noIcon;
            this.noNumber = noNumber;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    public void setListAdapter(SampleAdapter adapter){
        lv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Returns false in every case, including after a neighbouring poem was started.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intent intent;
        if(e1 !=  null && e2 != null)
        {
            // Right-to-left swipe: a fling from x=300 to x=150 at -900 px/s qualifies, since 300 -
            // 150 = 150 > 80 and 900 > 500.
            if((e1.getX() - e2.getX()) > MIN_DISTANCE && Math.abs(velocityX) > VELOCITY_THRESHOLD)
            {
                // A next poem opens only when ids is set, position + 1 is still inside it, and the list's
                // rule lets it open (premium, or one of the first 3 poems).
                if(ids != null && position + 1 < ids.length && (isPremium || ids[position + 1] <= 3)) {
                    intent = new Intent(this, MasnaviManaviPoemActivity.class);
                    intent.putExtra("PoemID", ids[position + 1]);
                    intent.putExtra("dbName", dbName);
                    intent.putExtra("ListPosition", position + 1);
                    intent.putExtra("ListPoemIds", ids);
                    startActivity(intent);
                    // Finishing this instance after starting the new one replaces the screen
                    // instead of stacking poems on the back stack.
                    finish();
                }
                Log.d(TAG, "gesture: " + (PoemID + 1));
            }
            else if(e2.getX() - e1.getX() > MIN_DISTANCE && Math.abs(velocityX) > VELOCITY_THRESHOLD)
            {
                if(position -1 > -1 && (isPremium || ids[position - 1] <= 3)) {
                    intent = new Intent(this, MasnaviManaviPoemActivity.class);
                    intent.putExtra("PoemID", ids[position - 1]);
                    intent.putExtra("dbName", dbName);
                    intent.putExtra("ListPosition", position - 1);
                    intent.putExtra("ListPoemIds", ids);
                    startActivity(intent);
                    finish();
                }
                Log.d(TAG, "gesture: " + (PoemID - 1));
            }


        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to default handling only while mDetector has not yet been created in
        // onCreate.
        return (mDetector != null) ? mDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware menu key opens or closes the sliding menu and consumes the event.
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
