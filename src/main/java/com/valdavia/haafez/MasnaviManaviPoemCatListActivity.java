/*
 * Shows a list of poems read from one or more SQLite files and lets the user open a poem or flip
 * its favourite flag. The launching intent picks the source: a category (CatID with dbName), a
 * text search (SearchPattern) run over each database in db_list, or favourites (fav) gathered from
 * those databases. The adapter row at position p is matched by PoemIds, dbNames and Favs at the
 * same p, so any add or removal must touch all of them together. onResume builds the list the
 * first time and later refreshes only the three lists, so favourite changes made while a poem was
 * open show up. Poems past the free ones open only when the stored premium flag is set; otherwise
 * a payment dialog appears.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import ir.valdavia.saadi.StoreActivity;

import java.util.ArrayList;
import java.util.List;

public class MasnaviManaviPoemCatListActivity extends SlidingFragmentActivity implements OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "NIMA";
	SampleAdapter adapter;
	private ListView lv;
	private String SearchPattern;
	private String dbName;
	private Cursor cursor;
	Dialog myDialog;
	
	/**
	 * Cleared when a load finds nothing, so the lone message row added in that case cannot be
	 * opened.
	 */
	boolean foundAny = true;
	/**
	 * Read from preferences by loadData; it gates both the ad frame and which poems may be opened.
	 */
	boolean isPremium = false;
	
	/**
	 * These three lists run in parallel with the adapter rows: poem id, the database file it came
	 * from, and its favourite flag as 1 or 0.
	 */
	List<Integer> PoemIds = new ArrayList<Integer>();
	List<String> dbNames = new ArrayList<String>();
	List<Integer> Favs = new ArrayList<Integer>();
	
	private int CatID = 1;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
	 * unregister fails.
	 */
	private final BatteryStatusReceiver mBatInfoReceiver = new BatteryStatusReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Setting this window full screen and hiding title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_poems_list);
		
		// Sliding Menu Elements
		setBehindContentView(R.layout.menu_activity_divaan);
		SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
        // Uses the width saved by an earlier layout pass, or 110 before any pass has run, so the
        // menu has a size before the listener below fires.
        int width = settings.getInt("MenuWidth", 110);
        sm.setBehindWidth(width);
        sm.setFadeDegree(0.35f);
        ImageButton ib = findViewById(R.id.backButtonDivaan);
        ViewTreeObserver vto = ib.getViewTreeObserver();
        // Once laid out, the menu width follows the back button's height and is remembered
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            // Global layout fires many times; this flag limits the width update and the save to
            // the first pass of this listener.
            boolean measured =false;
            @Override
            public void onGlobalLayout() {               
                    if(!measured){
                            SlidingMenu sm = getSlidingMenu();
                            ImageButton ib = findViewById(R.id.backButtonDivaan);
                            sm.setBehindWidth(ib.getHeight());
                            measured = true;
                            SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                        	editor.putInt("MenuWidth", ib.getHeight()); // value to store
                            editor.commit();
                    }
            }
        });
		
		lv = findViewById(R.id.poemTypes);
		
		View v = findViewById(R.id.backButtonDivaan);		
		v.setOnClickListener(this);
		findViewById(R.id.top_left_option).setOnClickListener(this);
		
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		ClockTask ct = new ClockTask(this);
		ct.execute();
		
		// Must run before the premium check below, which reads the flag this call sets.
		loadData();
		
		if(isPremium)
		{
			Adad.setDisabled(true);
			findViewById(R.id.adFrame).setVisibility(View.GONE);
		}
	}
	
	private void loadData() {
		SharedPreferences settings = getSharedPreferences("USERSETS", MODE_PRIVATE);
		isPremium  = settings.getBoolean("isPremium", false);
		Log.d(TAG,"Saved data: NOADS = " + String.valueOf(isPremium));
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backButtonDivaan)
		{
			finish();
		}
		else if(v.getId() == R.id.top_left_option)
		{
			toggle();
		}
	}	
	
	@Override
    protected void onDestroy() {
        this.unregisterReceiver(this.mBatInfoReceiver);
        super.onDestroy();
    }
	
	/**
	 * Starts the poem screen for a row, or shows the payment dialog when the poem is locked.
	 */
	public void openUpPoem(int position){
		// Open up poem once clicked on
			if(foundAny)
			{
				// A search whose stored pattern is the empty string leaves only a message row
				// without clearing foundAny, so this check keeps that row from opening.
				if(!getIntent().getExtras().containsKey("SearchPattern") || !SearchPattern.equals("")){
					// Message rows have a position but no entry in PoemIds, so this bound keeps
					// them from reaching the list lookups.
					if(position<PoemIds.size())
					{
						int poemid = PoemIds.get(position);
						String dbN = dbNames.get(position);
						// Without premium only poem ids 1 to 3 open; id 4 and up go to the dialog.
						if(isPremium || poemid<=3){ //first 3 poems are free
							Intent intent = new Intent(MasnaviManaviPoemCatListActivity.this, MasnaviManaviPoemActivity.class);
							intent.putExtra("PoemID", poemid);
							Log.d("CATLIST","    poemId = "+poemid+"   dbName = "+dbN+"   CATID = "+CatID);
							intent.putExtra("dbName", dbN);
							intent.putExtra("ListPosition", position);
							// The full id list and this row's position are passed along, so the
							// poem screen can step through the same list.
							int [] ids = new int[PoemIds.size()];
							for(int i = 0; i<ids.length; i++)
								ids[i] = PoemIds.get(i);
							intent.putExtra("ListPoemIds", ids);
							
							startActivity(intent);
							Log.d(TAG,"Clicked PoemID="+poemid);
						}else{
							myDialog = new Dialog(MasnaviManaviPoemCatListActivity.this);
							myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
							myDialog.setContentView(R.layout.activity_tafsirpayment);
							ImageButton button = myDialog.findViewById(R.id.okPaymentButton);
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Going to the store also finishes this activity, so the list
									// is rebuilt when the user comes back.
									Intent intent = new Intent(MasnaviManaviPoemCatListActivity.this, StoreActivity.class);
									startActivity(intent);
									finish();
									myDialog.cancel();
								}
							});
							
							button = myDialog.findViewById(R.id.noPaymentButton);
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.cancel();
								}
							});
							
							myDialog.show();
						}
					}
				}
			}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// Open up poem once selected
		openUpPoem(position);
	}
	
	public void setListAdapter(SampleAdapter d) {
		lv.setAdapter(d);
		
	}

	/**
	 * Creates a new adapter and fills it along with the three lists, appending to whatever the
	 * lists already hold, so a reload must clear them first as onResume does.
	 */
	@SuppressWarnings("deprecation")
	private void populateList() {
		adapter = new SampleAdapter(MasnaviManaviPoemCatListActivity.this);
		lv.setAdapter(adapter);
		if(getIntent().getExtras().containsKey("CatID"))
		{
				//Retreive cat id
				CatID = getIntent().getExtras().getInt("CatID");
				dbName = getIntent().getExtras().getString("dbName");
			
				//connecting to database....
			
				DBManagerCostum dbManager = new DBManagerCostum(MasnaviManaviPoemCatListActivity.this, dbName+".db");
				Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
			
				// CatID is an int from the extras, so concatenating it yields a plain numeric
				// filter.
				String sql = "select * from table2 where table1_id="+CatID;
			
				//Retrieving the needed data
		    
				try {
					SQLiteDatabase db = dbManager.getReadableDatabase();
					cursor = db.rawQuery(sql, null);
					Log.v("NIMA", "Query Result:"+cursor);
					// Check to see if any of the poems in the category are found
					if(cursor.getCount()<1)
					{
						Toast.makeText(getApplicationContext(),"موردی یافت نشد.", Toast.LENGTH_LONG).show();
						adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt("موردی یافت نشد."), R.drawable.like, 495, true, true));
						foundAny = false;
					}
					// On an empty cursor moveToFirst leaves it after the last row, so the loop
					// below adds nothing and only the message row remains.
					cursor.moveToFirst();
			    
					//Populating the listview
					addCursorToListView(cursor, dbName);
					cursor.close();
					db.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			
				dbManager.close();
		}
		else if(getIntent().getExtras().containsKey("SearchPattern"))
		{
			// The pattern is encoded before matching, so the LIKE compares it with the encoded
			// text stored in table3.
			SearchPattern = AESHelper.defaultCostumeEncrypt(getIntent().getExtras().getString("SearchPattern"));
			
			//Doing the seachForString
			
			searchForString(SearchPattern);
		}
		else if(getIntent().getExtras().containsKey("fav"))
		{
			// Each database is read in turn and rows append in that order; rowNum is not reset
			// between them, so numbering runs on across databases.
			String [] dbs = getResources().getStringArray(R.array.db_list);
			for(String db : dbs)
				getFavsInDb(db);
			
			if(PoemIds.size()<1)
			{
				Toast.makeText(getApplicationContext(),"موردی یافت نشد.", Toast.LENGTH_LONG).show();
				adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt("موردی یافت نشد."), R.drawable.like, 495, true, true));
				foundAny = false;
			}
		}
	}
	
	/**
	 * Appends up to 500 favourite rows from one database to the adapter and the three lists.
	 */
	private void getFavsInDb(String dbName)
	{
		DBManagerCostum dbManager = new DBManagerCostum(this, dbName+".db");
		Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
	
		String sql = "select * from table2 where favourite=1 LIMIT 0, 500";
		
		//Retrieving the needed data
    
		try {
			SQLiteDatabase db = dbManager.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			Log.v("NIMA", "Query Result:"+cursor);
	    
			cursor.moveToFirst();
			//Populating the listview
			addCursorToListView(cursor, dbName);
			
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	
		dbManager.close();
	}
	/**
	 * Same query as getFavsInDb, but refreshes only the lists and leaves the adapter rows in
	 * place.
	 */
	private void getFavsInDbUpdateArray(String dbName)
	{
		DBManagerCostum dbManager = new DBManagerCostum(this, dbName+".db");
		Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
	
		String sql = "select * from table2 where favourite=1 LIMIT 0, 500";
		
		//Retrieving the needed data
    
		try {
			SQLiteDatabase db = dbManager.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			Log.v("NIMA", "Query Result:"+cursor);
	    
			cursor.moveToFirst();
			addCursorToListViewUpdateArray(cursor, dbName);
	    
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	
		dbManager.close();
	}
	
	/**
	 * Shared counter for the row number prefix; updateArrays resets it to 1. With two favourites
	 * in the first database and one in the second, the labels start 1-, 2-, 3-.
	 */
	private int rowNum = 1;
	public void addCursorToListView(Cursor cursor, String dbName){
		
		while (!cursor.isAfterLast()) {
			
			int PoemID = cursor.getInt(cursor.getColumnIndex("table2_id"));
			PoemIds.add(PoemID);
			dbNames.add(dbName);
			if(cursor.getInt(cursor.getColumnIndex("favourite")) == 1)
			{
				// The label is the encoded prefix followed by the stored title, and the adapter
				// decodes the whole string, so the title column must be in the same encoded form.
				adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt(rowNum++ +"- ") + cursor.getString(cursor.getColumnIndex("title")), R.drawable.like, 495, false, true));
				Favs.add(1);
			}
			else
			{
				adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt(rowNum++ +"- ") + cursor.getString(cursor.getColumnIndex("title")), R.drawable.dislike, 495, false, true));
				Favs.add(0);
				
			}
			cursor.moveToNext();

		}
	}
	/**
	 * List-only counterpart of addCursorToListView: the same ids, names and flags, in the same
	 * order, with no adapter rows.
	 */
	public void addCursorToListViewUpdateArray(Cursor cursor, String dbName){
		
		while (!cursor.isAfterLast()) {
			
			int PoemID = cursor.getInt(cursor.getColumnIndex("table2_id"));
			PoemIds.add(PoemID);
			dbNames.add(dbName);
			if(cursor.getInt(cursor.getColumnIndex("favourite")) == 1)
			{
				Favs.add(1);
			}
			else
			{
				Favs.add(0);
				
			}
			cursor.moveToNext();

		}
	}
	/**
	 * Finds up to 300 table3 rows per database whose part1 or part2 contains the pattern, then
	 * reads each match's title and favourite flag from table2.
	 */
	@SuppressWarnings("deprecation")
	public void searchForStringInDb(String SearchPattern, String dbName){
		// Connecting to the database
		DBManagerCostum dbManager = new DBManagerCostum(this, dbName+".db");
		Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
	
		String sql = "select * from table3 where (part1 like ?) OR (part2 like ?) LIMIT 0, 300";
		// The wildcards on both sides make this a substring match; the pattern is passed as a
		// bound argument to both placeholders.
		String likePattern = "%"+ SearchPattern + "%";
		
		//Retrieving the needed data
    
		try {
			SQLiteDatabase db = dbManager.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { likePattern, likePattern });
			Log.v("NIMA", "Query Result:"+cursor);
	    
			cursor.moveToFirst();
			
			// A second connection serves the per-match table2 lookups while the first cursor is
			// still being walked.
			DBManagerCostum dbManager2 = new DBManagerCostum(this, dbName+".db");
			SQLiteDatabase db2 = dbManager2.getReadableDatabase();
			
			//Populating the listview
			while (!cursor.isAfterLast()) {
				int PoemID = cursor.getInt(cursor.getColumnIndex("table3_id"));
				PoemIds.add(PoemID);
				dbNames.add(dbName);
				
				// The table3 id is used as the table2 key, so a search hit is shown under the poem
				// with that id.
				sql = "select * from table2 where table2_id='"+PoemID+"'";
				Cursor cursor2 = db2.rawQuery(sql, null);
				cursor2.moveToFirst();
				if(cursor2.getInt(cursor2.getColumnIndex("favourite")) == 1)
				{
					// Search rows carry the title alone, with no row number prefix.
					adapter.add(new SampleItem(cursor2.getString(cursor2.getColumnIndex("title")), R.drawable.like, 495, false, true));
					Favs.add(1);
				}
				else
				{
					adapter.add(new SampleItem(cursor2.getString(cursor2.getColumnIndex("title")), R.drawable.dislike, 495, false, true));
					Favs.add(0);
				}
				cursor2.close();
				cursor.moveToNext();
	
			}
			db2.close();
			dbManager2.close();
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	
		dbManager.close();
	}
	/**
	 * List-only counterpart of searchForStringInDb, used when the adapter rows are kept.
	 */
	public void searchForStringInDbUpdateArray(String SearchPattern, String dbName){
		// Connecting to the database
		DBManagerCostum dbManager = new DBManagerCostum(this, dbName+".db");
		Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
	
		String sql = "select * from table3 where (part1 like ?) OR (part2 like ?) LIMIT 0, 300";
		String likePattern = "%"+ SearchPattern + "%";
		
		//Retrieving the needed data
    
		try {
			SQLiteDatabase db = dbManager.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { likePattern, likePattern });
			Log.v("NIMA", "Query Result:"+cursor);
	    
			cursor.moveToFirst();
			
			DBManagerCostum dbManager2 = new DBManagerCostum(this, dbName+".db");
			SQLiteDatabase db2 = dbManager2.getReadableDatabase();
			
			while (!cursor.isAfterLast()) {
				int PoemID = cursor.getInt(cursor.getColumnIndex("table3_id"));
				PoemIds.add(PoemID);
				dbNames.add(dbName);
				
				sql = "select * from table2 where table2_id='"+PoemID+"'";
				Cursor cursor2 = db2.rawQuery(sql, null);
				cursor2.moveToFirst();
				if(cursor2.getInt(cursor2.getColumnIndex("favourite")) == 1)
				{
					Favs.add(1);
				}
				else
				{
					Favs.add(0);
				}
				cursor2.close();
				cursor.moveToNext();
	
			}
			db2.close();
			dbManager2.close();
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	
		dbManager.close();
	}
	
	/**
	 * List-only search over each database; an empty pattern leaves the lists empty, and foundAny
	 * is cleared only when a real search finds nothing.
	 */
	private void searchForStringUpdateArray(String SearchPattern){
		if(!SearchPattern.equals(""))
		{
			
			String [] dbs = getResources().getStringArray(R.array.db_list);
			
			for(String db : dbs)
				searchForStringInDbUpdateArray(SearchPattern, db);
			
			if(PoemIds.size()<1)
			{
				foundAny = false;
			}
		}
	}

	/**
	 * Searches each database and adds a message row when nothing matched, or a different message
	 * row when the pattern is empty; neither message row gets list entries.
	 */
	private void searchForString(String SearchPattern){
		if(!SearchPattern.equals(""))
		{
			String [] dbs = getResources().getStringArray(R.array.db_list);
			
			for(String db : dbs)
				searchForStringInDb(SearchPattern, db);
			
			if(PoemIds.size()<1)
			{
				Toast.makeText(getApplicationContext(),"موردی یافت نشد.", Toast.LENGTH_LONG).show();
				adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt("موردی یافت نشد."), R.drawable.like, 495, true, true));
				foundAny = false;
			}
		}
		else
			adapter.add(new SampleItem(AESHelper.defaultCostumeEncrypt("شما در بخش جستجو متنی را وارد نکردید."), R.drawable.like, 495, true, true));
	}
	
	/**
	 * Rebuilds PoemIds, Favs and dbNames from the databases for the same source as populateList,
	 * without touching the adapter, so rows keep their titles while icons pick up current flags.
	 */
	private void updateArrays()
	{
		PoemIds.clear();
		Favs.clear();
		dbNames.clear();
		// Reset here so a later populateList starts numbering at 1.
		rowNum = 1;
		Log.d(TAG,"Arrays Cleared!");
		if(getIntent().getExtras().containsKey("CatID"))
		{
				//Retreive cat id
				CatID = getIntent().getExtras().getInt("CatID");
				dbName = getIntent().getExtras().getString("dbName");
			
				//connecting to database....
			
				DBManagerCostum dbManager = new DBManagerCostum(this, dbName+".db");
				Log.v("NIMA", "Database is there with version: "+dbManager.getReadableDatabase().getVersion());
			
				String sql = "select * from table2 where table1_id="+CatID;
			
				//Retrieving the needed data
		    
				try {
					SQLiteDatabase db = dbManager.getReadableDatabase();
					cursor = db.rawQuery(sql, null);
					Log.v("NIMA", "Query Result:"+cursor);
					// Check to see if any of the poems in the category are found
					if(cursor.getCount()<1)
					{
						Toast.makeText(getApplicationContext(),"موردی یافت نشد.", Toast.LENGTH_LONG).show();
						foundAny = false;
					}
					cursor.moveToFirst();
			    
					while (!cursor.isAfterLast()) {
						
						int PoemID = cursor.getInt(cursor.getColumnIndex("table2_id"));
						PoemIds.add(PoemID);
						dbNames.add(dbName);
						if(cursor.getInt(cursor.getColumnIndex("favourite")) == 1)
						{
							Favs.add(1);
						}
						else
						{
							Favs.add(0);
							
						}
						cursor.moveToNext();

					}
					cursor.close();
					db.close();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			
				dbManager.close();
		}
		else if(getIntent().getExtras().containsKey("SearchPattern"))
		{
			SearchPattern = AESHelper.defaultCostumeEncrypt(getIntent().getExtras().getString("SearchPattern"));
			
			//Doing the seachForString
			
			searchForStringUpdateArray(SearchPattern);
		}
		else if(getIntent().getExtras().containsKey("fav"))
		{
			String [] dbs = getResources().getStringArray(R.array.db_list);
			for(String db : dbs)
				getFavsInDbUpdateArray(db);
			
			if(PoemIds.size()<1)
			{
				Toast.makeText(getApplicationContext(),"موردی یافت نشد.", Toast.LENGTH_LONG).show();
				foundAny = false;
			}
		}
	}

	/**
	 * With empty lists (the first resume, or a load that found nothing) the list is built from
	 * scratch; otherwise only the lists are refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(PoemIds.isEmpty())
			populateList();
		else
		{
			updateArrays();
			// In favourites mode a changed count means a favourite was added or removed elsewhere,
			// e.g. 2 flags against 3 rows, so the adapter is rebuilt rather than left misaligned.
			if(getIntent().getExtras().containsKey("fav") && Favs.size() != adapter.getCount())
			{
				adapter.clear();
				PoemIds.clear();
				dbNames.clear();
				Favs.clear();
				populateList();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws each row from its SampleItem and takes the favourite icon from Favs at the same
	 * position, not from the item.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.poem_list_row, null);
			}
			// Message rows set noIcon, which keeps them from reading Favs, where they have no
			// entry.
			if(!getItem(position).noIcon)
			{
				ImageView icon = convertView.findViewById(R.id.row_icon);
				if(Favs.get(position) == 1)
				{
					icon.setImageResource(R.drawable.like);
				}
				else
				{
					icon.setImageResource(R.drawable.dislike);
				}
			}
			// Each item built in this activity passes noNumber as true, so the number frame is
			// hidden.
			if(!getItem(position).noNumber)
			{
				PersianTextView tv = convertView.findViewById(R.id.row_iconNum);
				tv.setText(""+getItem(position).numRes);
			}
			else
			{
				convertView.findViewById(R.id.num_frame).setVisibility(View.GONE);
			}
			PersianTextView title = convertView.findViewById(R.id.row_title);
			// Row text is kept encoded in the item and decoded only here for display.
			title.setText(AESHelper.defaultCostumeDecrypt(getItem(position).tag));
			
			View PoemFavIcon = convertView.findViewById(R.id.row_icon_frame);
			if(!getItem(position).noIcon)
			{
				// The position is stored on the view, so the shared listener knows which row was
				// tapped; notifyDataSetChanged rebinds it after rows shift.
				PoemFavIcon.setTag(position);
	        	PoemFavIcon.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	int position = (Integer)v.getTag();
		            	// Flips 1 to 0 or 0 to 1, then writes the new value to the row's own
		            	// database file.
		            	Favs.set(position, 1 - Favs.get(position));
		            	
		            	DBManagerCostum dbManager = new DBManagerCostum(MasnaviManaviPoemCatListActivity.this, dbNames.get(position)+".db");
		        		try {
		        			SQLiteDatabase db = dbManager.getWritableDatabase();
		        			ContentValues cv = new ContentValues();
		        			cv.put("favourite", Favs.get(position));
		        			// Updates only the table2 row whose id matches this position in
		        			// PoemIds.
		        			db.update("table2", cv, "table2_id="+String.valueOf(PoemIds.get(position)), null);
		        			db.close();
		        		} catch (SQLiteException e) {
		        			e.printStackTrace();
		        		}
		        		dbManager.close();

		            	// In favourites mode an unfavourited row leaves the list, and the same
		            	// index is removed from all three lists to keep them aligned with the
		            	// adapter.
		            	if(getIntent().getExtras().containsKey("fav"))
						{
		            		//Remove Current Item
		            		adapter.remove(adapter.getItem(position));
		            		//Reindexing rows
		            		Favs.remove(position);
		            		PoemIds.remove(position);
		            		dbNames.remove(position);
						}
		            	adapter.notifyDataSetChanged();
		            }
		        });
			}
			
			View PoemRow = convertView.findViewById(R.id.imageButton15);
			// Tapping the row body opens the poem through the same checks as a list item click.
			PoemRow.setTag(position);
			PoemRow.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	int position = (Integer)v.getTag();
	            	openUpPoem(position);
	
	            }
	        });
			
			return convertView;
		}
		
	}

	/**
	 * Holds a row's encoded label plus flags that hide the favourite icon and the number frame.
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
	protected void onStop() {
		super.onStop();
	}
	/**
	 * The hardware menu key opens or closes the sliding menu instead of the default menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	toggle();
	        return true;
	    } 
	    else 
	        return super.onKeyDown(keyCode, event);
	}

}
