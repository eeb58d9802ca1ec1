/*
 * Mutable holder for the arguments of SQLiteDatabase.query, read by DatabaseHelper.query in that
 * method's parameter order.
 */
package com.tencent.ysdk.shell.framework.database;

public class QueryArgs
{
    private String table;
    /**
     * columns, groupBy and having have no setters, so they stay null, which makes the query return
     * every column with no grouping or having clause.
     */
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    /**
     * Kept as text because SQLiteDatabase.query takes the row limit as a string, for example "10".
     */
    private String limit;

    public String getTable()
    {
        return table;
    }

    public void setTable(String table)
    {
        this.table = table;
    }

    public String[] getColumns()
    {
        return columns;
    }

    public String getSelection()
    {
        return selection;
    }

    public void setSelection(String selection)
    {
        this.selection = selection;
    }

    public String[] getSelectionArgs()
    {
        return selectionArgs;
    }

    public void setSelectionArgs(String[] selectionArgs)
    {
        this.selectionArgs = selectionArgs;
    }

    public String getGroupBy()
    {
        return groupBy;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public String getHaving()
    {
        return having;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    public String getLimit()
    {
        return limit;
    }
}
