/*
 * Mutable point with float x and y, plus an int angle and a float current segment that the
 * two-argument constructor leaves at zero.
 */
package com.dalrolio.pave.Models;

public class CustomPoint {
    public float x = 0;
    public float y = 0;
    public int angle = 0;
    public float currentSegment = 0;

    public CustomPoint(float xPos, float yPos){
        this.x = xPos;
        this.y = yPos;
    }

    public CustomPoint(float xPos, float yPos, int angle, float currentSegment){
        this.x = xPos;
        this.y = yPos;
        this.angle = angle;
        this.currentSegment = currentSegment;
    }
}
