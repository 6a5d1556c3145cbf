/*
 * Base for per-table database contracts: the constructor stores the table name, subclasses supply
 * the create and upgrade steps, and sqlDeleteTable builds its drop statement from the stored name.
 */
package com.dalrolio.pave.Interfaces;

public abstract class PaveDBContract {

    public String TABLE_TITLE = "";

    public PaveDBContract(String table_title){
        this.TABLE_TITLE = table_title;
    }

    public abstract String sqlCreateTable();

    public String sqlDeleteTable(){
        return "DROP TABLE IF EXISTS " + TABLE_TITLE;
    }

    public abstract void upgradeTable();

}
