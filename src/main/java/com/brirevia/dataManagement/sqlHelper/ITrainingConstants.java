/*
 * Table and column names for stored trainings, used when building the table's SQL.
 */
package com.brirevia.dataManagement.sqlHelper;

public interface ITrainingConstants {
	String TRAINING_TABLE_NAME = "trainings";

	String COLUMN_TRAINING_ID = "_id";
	String COLUMN_DATE = "date";
	String COLUMN_TYPE = "type";
	String COLUMN_MEMENTO = "memento";
	String COLUMN_STATUS = "status";
}
