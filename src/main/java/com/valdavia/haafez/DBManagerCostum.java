/*
 * Supplies a SQLite helper over a database file that ships as an asset; the schema comes entirely
 * from that file, since the helper stays at version 1 and creates or upgrades nothing.
 */
package com.valdavia.haafez;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a poem database: on first use assets/fileName is copied to the app's database folder,
 * and that copy, favourites included, is used from then on.
 */
public class DBManagerCostum extends SQLiteOpenHelper {

	public DBManagerCostum(Context context, String fileName) {
		super(context, fileName, null, 1);
		File dbPath = context.getDatabasePath(fileName);
		// The copy runs only while no file exists at the database path, so later constructions
		// reuse the stored copy and never overwrite its changes; a copy error is only printed.
		if (!dbPath.exists()) {
			try {
				dbPath.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(fileName);
				OutputStream out = new FileOutputStream(dbPath);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty because the tables already come with the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
