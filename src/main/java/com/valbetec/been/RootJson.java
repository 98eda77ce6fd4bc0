/*
 * Holds a row number, a date and a pushjson string, none marked @Expose.
 */
package com.valbetec.been;

public class RootJson {
    public String RowNumber;
    public String date;
    public String pushjson;
}
