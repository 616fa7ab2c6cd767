/*
 * Maps rows of the trainings table to TrainingItem objects and back. The constructor sets the
 * table name, the id column and an item factory, which the inherited insert, update, delete,
 * getBySelection and getAll rely on. getValues writes the always-present _id plus only those
 * fields not equal to TrainingItem.NONE or null. fillItem reads only the columns present in the
 * cursor, so the narrow SELECTs below yield partly filled items. Query values are formatted
 * straight into the SQL text with no selection arguments.
 */
package com.brirevia.dataManagement.dataMappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevia.dataManagement.domain.TrainingItem;
import com.brirevia.dataManagement.sqlHelper.ITrainingConstants;

import java.util.Date;
import java.util.List;

public class TrainingDatamapper extends BaseDatamapper<TrainingItem> implements ITrainingConstants
{

    private static final String SQL_SELECT_MEMENTO_BY_ID = "SELECT memento FROM trainings WHERE _id = %s";
    /**
     * Both date bounds are inclusive, and rows with status 0 or below are excluded.
     */
    private static final String SQL_SELECT_TRAINING_FROM_DATE_TO_DATE = "SELECT _id, date, type FROM trainings WHERE date >= %s AND date <= %s AND status > 0 ORDER BY date";
    /**
     * Picks the single row with the latest date among rows with status > 0.
     */
    private static final String SQL_SELECT_LAST_SESSION_METADATA = "SELECT _id, date, memento FROM trainings WHERE status > 0 ORDER BY date DESC LIMIT 1";
    private static final String SQL_SELECT_IDS_WHERE_STATUS = "SELECT _id FROM trainings WHERE status = %s";

    /**
     * All three fields must be set here, because the base class uses them in every operation.
     */
    public TrainingDatamapper(SQLiteDatabase db) {
        super(db);
        tableName = "trainings";
        idCol = "_id";
        factory = new IItemFactory<TrainingItem>()
        {
            @Override
            public TrainingItem creatItem() {
                return new TrainingItem();
            }
        };

        this.db = db;
    }

    @Override
    protected ContentValues getValues(TrainingItem item) {
        ContentValues values = new ContentValues();

        // set id of the item
        values.put("_id", item.getId());

        // Skipping NONE fields means an update with a partly filled item leaves those columns
        // unchanged instead of overwriting them.
        if (item.getDate() != TrainingItem.NONE) {
            values.put("date", item.getDate());
        }

        if (item.getType() != TrainingItem.NONE) {
            values.put("type", item.getType());
        }
        if (item.getMemento() != null) {
            // The memento is stored as a blob of the string's bytes in the default charset, and
            // fillItem decodes it back with the same default.
            values.put("memento", item.getMemento().getBytes());
        }
        if (item.getStatus() != TrainingItem.NONE) {
            values.put("status", item.getStatus());
        }
        return values;
    }

    @Override
    protected void fillItem(Cursor cur, TrainingItem item) {

        int idx;

        // getColumnIndex returns -1 for a column the query did not select, and that field of the
        // item is then left untouched.
        idx = cur.getColumnIndex("_id");
        if (idx != -1) {
            item.setId(cur.getLong(idx));
        }

        idx = cur.getColumnIndex("date");
        if (idx != -1) {
            item.setDate(cur.getLong(idx));
        }

        idx = cur.getColumnIndex("type");
        if (idx != -1) {
            item.setType(cur.getInt(idx));
        }

        idx = cur.getColumnIndex("memento");
        if (idx != -1 && cur.getBlob(idx) != null) {
            item.setMemento(new String(cur.getBlob(idx)));
        }

        idx = cur.getColumnIndex("status");
        if (idx != -1) {
            item.setStatus(cur.getInt(idx));
        }
    }

    public TrainingItem getMetadata(long id) {
        return getBySelection(String.format(SQL_SELECT_MEMENTO_BY_ID, String.valueOf(id)), null);
    }

    /**
     * The start is cut down to whole seconds, so 12345 ms becomes 12000. A row dated 12100 then
     * falls inside the range.
     */
    public List<TrainingItem> getTrainings(Date startDate, Date endDate) {
        // start date is truncated to full seconds
        return getAll(
                String.format(SQL_SELECT_TRAINING_FROM_DATE_TO_DATE, String.valueOf(startDate.getTime() / 1000 * 1000),
                        String.valueOf(endDate.getTime())), null);
    }

    public TrainingItem getLastSessionMetadata() {
        return getBySelection(String.format(SQL_SELECT_LAST_SESSION_METADATA), null);
    }

    public List<TrainingItem> getIdsWhereStatus(int requestedStatus) {
        return getAll(String.format(SQL_SELECT_IDS_WHERE_STATUS, String.valueOf(requestedStatus)), null);
    }

    /**
     * The result is null when no row has this id. Otherwise the item carries only its id.
     */
    public TrainingItem existValue(int id) {
        return getBySelection(String.format("SELECT _id FROM " + tableName
                + " WHERE _id = %d", id), null);
    }
}
