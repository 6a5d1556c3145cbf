/*
 * Represents one calendar month as a year plus a zero-based month id (0 is January, 11 is
 * December) and derives names, day counts and neighbouring months from that pair. getNextMonth and
 * getPrevMonth build new instances rather than changing this one, and they roll the year over at
 * the boundaries. Day counts ask PaveYear.isLeap about February. compareTo orders by year first
 * and month id second, so months sort in calendar order.
 */
package com.dalrolio.pave.Models;

public class PaveMonth implements Comparable<PaveMonth> {

    private static String TAG = "PaveMonth";

    private int monthId;
    private int monthYear;

    public PaveMonth(int monthYear, int monthId){
        this.monthYear = monthYear;
        this.monthId = monthId;
    }

    public int getMonthId() {
        return monthId;
    }

    public int getMonthYear() {
        return monthYear;
    }

    public String getMonthName(){
        return getMonthName(this.monthId);
    }

    /**
     * Example: December 2023 is (2023, 11); adding one gives 12, which wraps to (2024, 0), January
     * 2024.
     */
    public PaveMonth getNextMonth(){
        int nYear = this.monthYear;
        int nMonthId = this.monthId + 1;
        if(nMonthId == 12){
            nMonthId = 0;
            nYear ++;
        }
        return new PaveMonth(nYear, nMonthId);
    }

    /**
     * Example: January 2024 is (2024, 0); stepping back gives -1, which wraps to (2023, 11),
     * December 2023.
     */
    public PaveMonth getPrevMonth(){
        int nYear = this.monthYear;
        int nMonthId = this.monthId - 1;

        if( nMonthId == -1){
            nMonthId = 11;
            nYear--;
        }

        return  new PaveMonth(nYear, nMonthId);
    }

    /**
     * Ids outside 0..11 match no case and return an empty string.
     */
    public static String getMonthName(int mId){

        String retval = "";

        switch(mId){
            case 0:
                retval = "January";
                break;
            case 1:
                retval =  "February";
                break;
            case 2:
                retval =  "March";
                break;
            case 3:
                retval =  "April";
                break;
            case 4:
                retval =  "May";
                break;
            case 5:
                retval =  "June";
                break;
            case 6:
                retval =  "July";
                break;
            case 7:
                retval =  "August";
                break;
            case 8:
                retval =  "September";
                break;
            case 9:
                retval =  "October";
                break;
            case 10:
                retval =  "November";
                break;
            case 11:
                retval =  "December";
                break;
        }
        return retval;
    }

    /**
     * Starts from 31 and lowers it for ids 3, 5, 8 and 10 (April, June, September, November) and
     * for February; any other id, including one out of range, keeps 31.
     */
    public int getNumberOfDays() {
        int retval = 31;
        switch (monthId) {
            case 3:
            case 5:
            case 8:
            case 10: {
                retval = 30;
                break;
            }
            case 1: {
                // February 2024 gives 29 and February 2023 gives 28.
                if (PaveYear.isLeap(this.monthYear)) {
                    retval = 29;
                } else {
                    retval = 28;
                }
                break;
            }
        }

        return retval;
    }

    /**
     * Unlike the instance version, an id outside 0..11 gives -1 instead of 31.
     */
    public static int getNumberOfDays(int mId, int year){
        int days;

        if(mId < 0 || mId > 11 ){
            days = -1;
        } else {

            days = 31; //assume 31 initially

            switch(mId){

                case 3:
                case 5:
                case 8:
                case 10:
                    days = 30;
                    break;
                case 1:
                    // This case runs on into default, which only breaks, so the leap-year result
                    // stands.
                    days = PaveYear.isLeap(year) ? 29 : 28;
                default:
                    break;
            }
        }

        return days;
    }

    public String getDisplayName(){
        return getMonthName() + " " + monthYear;
    }

    @Override
    public int compareTo(PaveMonth another) {
        // Example: (2023, 11) against (2024, 0) returns -1 from the year check alone; month ids
        // are only compared when the years are equal.
        int result = -1;

        if(this.getMonthYear() < another.getMonthYear()){
            result = -1;
        } else if(this.getMonthYear() > another.getMonthYear()){
            result = 1;
        }

        else if (this.getMonthId() < another.getMonthId()){
            result = -1;
        } else if (this.getMonthId() > another.getMonthId()){
            result = 1;
        } else {

            result = 0;
        }

        return result;
    }
}
