package com.dalrolio.pave.Utils;

import java.util.Random;

/**
 * A collection of utility methods for generating encouraging message for user
 */
public class ReminderUtils {
    /**
     *
     * Types of messages that can be generated
     */
    public static final int ALMOST_COMPLETE_TIME    = 0;
    /**
     * These values are the switch keys in getMessage. Any other value gives back an empty string.
     */
    public static final int ALMOST_COMPLETE_TASK    = 1;
    public static final int GOAL_COMPLETE_EXACTLY   = 2;
    public static final int TASK_OVERVIEW_PLENTY    = 3;
    public static final int TASK_OVERVIEW_SMALL     = 4;
    public static final int ENCOURAGEMENT           = 5;
    public static final int GOAL_NOT_COMPLETE       = 6;

    /**
     * If the user is almost on time completed all their goals
     * prompt them to keep working.
     */
    private static final String[] almostCompleteTime = {
        "Almost there! %s of work left to hist your daily goal.",
        "C'mon champ, you've got just %s of work left to hit your goal.",
        "You can do it! Only %s of work left to reach your goal.",
        "Dont' stop yet. you've still got %s of work to smash your goal.",
        "Keep going and don't stop till you reach your goal %s left to go."
    };

    /**
     * Each %s template here expects one value in params.
     */
    private static final String[] almostCompleteTask = {
        "Keep up the good work %s more tasks to hit your daily goal.",
        "%s more tasks to reach your goal.",
        "Close! %s tasks left to hit your goal.",
        "Almost there! %s tasks to hit your daily goal.",
        "You can do it %s more tasks to hit your daily goal."
    };

    /**
     * These templates have no format specifiers, so any params are ignored.
     */
    private static final String[] goalCompleted = {
        "Awesome job hitting your daily goals.",
        "Great job, you reached your goals.",
        "Amazing work achieving all your goals.",
        "Congrats on reaching your daily goals.",
        "Relax and reward yourself. You did great today completing all your goals for the day."
    };

    private static final String[] taskOverviewPlentyTasks = {
        "Heads up! %s tasks due today. Good luck!",
        "Brace yourself. You've got %s tasks due today.",
        "You have %s tasks due today.",
        "I'd hate to be you! %s tasks due this today."
    };

    /**
     * Every array must stay non-empty, because nextInt(0) throws IllegalArgumentException.
     */
    private static final String[] tasksOverviewMediumSize = {
        "You have %s tasks due today.",
        "Heads up! %s tasks due today. good luck!",
        "Look alive! %s tasks due today."
    };

    private static final String[] goalsNotReached = {
        "Almost but not quite, you need to put in more work for your daily goals.",
        "Don't be sad you didn't reach your goal for the day, tomorrow is another day to try harder",
        "Not quite there yet for your daily goals, i'm sure you'll nail it tomorrow",
        "Not your day today? perhaps tomorrow will be better to achieve all your goals"
    };

    private static final String[] encouragementMessages = {
        "Hey you I see you're working hard. Keep it up.",
        "Hey champ, keep working hard, I see you!",
        "Cheers, Cheers, Cheers! Good job so far",
        "Keep up the good work and keep going strong!"
    };

    /**
     * Generate a message of the category specified;
     *
     * @param type - the category of message expected
     * @param params - optional String params to inject into the message
     * @return The message string
     */
    public static String getMessage(int type, String[] params) {
        // An empty string marks an unknown type; callers test for it before publishing.
        String message = "";

        switch (type) {
            case ALMOST_COMPLETE_TIME:
                // The String[] is handed on as the varargs array itself, so its elements become
                // the format arguments in order.
                message = getRandomMessage(almostCompleteTime, params);
                break;
            case ALMOST_COMPLETE_TASK:
                message = getRandomMessage(almostCompleteTask, params);
                break;
            case GOAL_COMPLETE_EXACTLY:
                message = getRandomMessage(goalCompleted, params);
                break;
            case TASK_OVERVIEW_PLENTY:
                message = getRandomMessage(taskOverviewPlentyTasks, params);
                break;
            case TASK_OVERVIEW_SMALL:
                message = getRandomMessage(tasksOverviewMediumSize, params);
                break;
            case ENCOURAGEMENT:
                message = getRandomMessage(encouragementMessages, params);
                break;
            case GOAL_NOT_COMPLETE:
                message = getRandomMessage(goalsNotReached, params);
                break;
            default:
                break;
        }

        return message;
    }

    /**
     * Get a random message for your set
     * @param array - The array of messages to pick one from
     * @param params - Optional string params
     * @return The chosen message formatted with the params
     */
    private static String getRandomMessage(String[] array, String... params) {
        // Each pick is uniform and independent, so the same message can come up twice in a row.
        Random rand = new Random();
        String message = array[rand.nextInt(array.length)];

        // A null params becomes an empty array. A template containing %s then throws
        // MissingFormatArgumentException, so those types need at least one param. Extra params are
        // ignored.
        return String.format(message, params == null ? new String[]{} : params);
    }
}
