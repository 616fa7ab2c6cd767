package com.brirevia.dataManagement.dataMappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a base class for datamappers.
 * 
 * @param <E>
 *            the type argument
 */
public abstract class BaseDatamapper<E>{

	protected SQLiteDatabase db;
	protected String tableName;
	protected IItemFactory<E> factory;
	protected String idCol;

	/**
	 * Instantiates a new data access object.
	 * 
	 * @param db
	 *            the db
	 */
	public BaseDatamapper(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Bereinigt die Zuordnungstabelle von allen Eintraegen.
	 */
	public void clearAll() {
		db.delete(tableName, null, null);
	}

	/**
	 * Get the values of the database entry and creates the value pairs.
	 * 
	 * @param item
	 *            the item
	 * @return the values
	 */
	abstract protected ContentValues getValues(E item);

	/**
	 * Creates one database entry with insert method in the table.
	 * 
	 * @param newItem
	 *            the new item
	 * @return the long
	 */
	public long insert(E newItem) {
		ContentValues values = getValues(newItem);
		return db.insert(tableName, null, values);
	}

	/**
	 * Creates or replaces one database entry with replace method in the table.
	 * 
	 * @param newItem
	 *            the new item
	 */
	public void replace(E newItem) {
		ContentValues values = getValues(newItem);
		db.replace(tableName, null, values);
	}

	/**
	 * Updates the entry in the table.
	 * 
	 * @param updateItem
	 *            the update item
	 * @param id
	 *            the id from the entry
	 */
	public void update(E updateItem, String id) {
		ContentValues values = getValues(updateItem);
		db.update(tableName, values, idCol + " = ?", new String[] { id });
	}

	/**
	 * Deletes one entry in the table.
	 * 
	 * @param id
	 *            the id
	 */
	public void delete(String id) {
		db.delete(tableName, idCol + " = ?", new String[] { id });
	}

	/**
	 * Gets the value from the entry with a selection.
	 * 
	 * @param sql
	 *            the sql
	 * @param selectionArgs
	 *            the selection args
	 * @return the entry, or null if there is none
	 */
	public E getBySelection(String sql, String[] selectionArgs) {
		E item = null;
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null) {
			item = factory.creatItem();
			try {
				if (cursor.moveToFirst()) {
					fillItem(cursor, item);
				} else {
					item = null;
				}
			} finally {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * Get all entries from the table.
	 * 
	 * @param sql
	 *            the sql
	 * @param selectionArgs
	 *            the selection args
	 * @return the list with all entries
	 */
	public List<E> getAll(String sql, String[] selectionArgs) {
		List<E> results = new ArrayList<E>();
		Cursor cur = db.rawQuery(sql, selectionArgs);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					E item = factory.creatItem();
					fillItem(cur, item);
					results.add(item);
				}
			} finally {
				cur.close();
			}
		}
		return results;
	}

	/**
	 * Fill the entry from the table.
	 * 
	 * @param cur
	 *            the cur
	 * @param item
	 *            the item
	 */
	abstract protected void fillItem(Cursor cur, E item);

	/**
	 * The Interface IItemFactory.
	 * 
	 * @param <E>
	 *            the type of the created items
	 */
	public interface IItemFactory<E>{
		public E creatItem();
	}
}
