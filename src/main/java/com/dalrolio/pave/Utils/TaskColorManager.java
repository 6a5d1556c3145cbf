package com.dalrolio.pave.Utils;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.HashMap;

/**
 * A utility for keeping track of task color values
 */
public class TaskColorManager {

    /**
     * There is one shared instance, created on first use, so colors stay fixed for the life of the
     * process.
     */
    private static TaskColorManager colorManager;

    /**
     * Entries are never removed by this class; the map grows with each distinct task ID.
     */
    private HashMap<Long, Integer> taskColorMap = new HashMap<Long, Integer>();
    private ColorGenerator generator = ColorGenerator.MATERIAL;

    /**
     * Returns the instance of TaskColor manager
     * @return The shared TaskColorManager
     */
    public static TaskColorManager getInstance() {
        return colorManager == null ? colorManager = new TaskColorManager() : colorManager;
    }

    /**
     * Returns the color for the given task ID
     * @param key - ID of the task
     * @return - The tasks colour
     */
    public int getTaskColor(long key) {
        int color;
        // The first request for an ID picks a random color and stores it, so later calls return
        // the same color. Different IDs can still share a color.
        if (taskColorMap.get(key) == null) {
            color = generator.getRandomColor();
            taskColorMap.put(key, color);
        } else {
            color = taskColorMap.get(key);
        }

        return color;
    }
}
