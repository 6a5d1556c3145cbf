/*
 * Records how much work time was logged on one day against one item, where itemId is a task or an
 * action id and isAction says which. An id of -1 means the record is not stored yet: save inserts
 * it and takes the returned id, or updates it once an id exists, and delete does nothing until
 * then. The static methods look records up through TaskActionTimeDataSource, either by item, day
 * and kind, or as all records for a day.
 */
package com.dalrolio.pave.Models;

import com.dalrolio.pave.Database.DataSource.TaskActionTimeDataSource;

import java.util.ArrayList;

public class TaskActionTime {

    public long id = -1;
    private Integer dayId;
    private Long itemId; // id of the task or action
    long workTime;

    private boolean isAction = false;

    public TaskActionTime(int dayId, long itemId, long workTime, boolean isAction){

        this.dayId = dayId;
        this.itemId = itemId;
        this.workTime = workTime;
        this.isAction = isAction;
    }

    /**
     * Used when the id is already known; the other constructor leaves id at -1, so the first save
     * inserts.
     */
    public TaskActionTime(long id, int dayId, long itemId, long workTime, boolean isAction){

        this.dayId = dayId;
        this.itemId = itemId;
        this.workTime = workTime;
        this.isAction = isAction;
        this.id = id;
    }

    public int getDayId(){
        return this.dayId;
    }

    public long getWorkTime(){
        return this.workTime;
    }

    public long getItemId(){
        return this.itemId;
    }

    public boolean getIsAction(){
        return this.isAction;
    }

    public void setDayId(int dayId){
        this.dayId = dayId;
    }

    public void setWorkTime(long workTime){
        this.workTime = workTime;
    }

    public void setItemId(long itemId){
        this.itemId = itemId;
    }

    public void setIsAction(boolean isAction){
        this.isAction = isAction;
    }

    public void save(){

        if(this.id == -1){

            this.id = TaskActionTimeDataSource.saveTaskActionTimeToDB(this);
        } else {

            TaskActionTimeDataSource.updateTaskActionTime(this);
        }
    }

    public void delete(){

        if(this.id != -1){

            TaskActionTimeDataSource.deleteActionTimeFromDB(this);
        }
    }

    //static query methods
    public static TaskActionTime getTaskActionTime(long id, int dayId, boolean isAction){

        // Both the id and isAction are passed, so the same numeric id can be looked up either as a
        // task or as an action.
        return TaskActionTimeDataSource.getActionTimeForDay(id, dayId, isAction);
    }

    public static ArrayList<TaskActionTime> getAllTaskActionTimesForDay(int dayId){

        return  TaskActionTimeDataSource.getAllTaskActionTimesForDay(dayId);
    }
}
