/*
 * Applies the Gregorian leap-year rule: a year divisible by 4 is a leap year unless it is a
 * century not divisible by 400, so 2024 and 2000 are leap years and 1900 is not.
 */
package com.dalrolio.pave.Models;

public class PaveYear {

    public int year;
    private boolean isLeap;

    public PaveYear(int year) {
        this.year = year;
        this.isLeap = isLeap(year);
    }

    public static boolean isLeap(int year) {
        boolean leap = true;

        if(year%4 == 0){

            if( year%100 == 0 && year%400 != 0) {
                leap = false;
            }
        } else {
            leap = false;
        }

        return leap;
    }
}
