/*
 * Converts between challenge settings (minutes, increment seconds, rated value) and a topic string
 * "challenge_<min>_<inc>_<rated>". toString builds the string and the String constructor parses
 * it.
 */
package com.welvavo.chessfimee.utils;

import java.util.Locale;

public class ChallengeTopic {
    private static ChallengeTopic instance;
    private long timeMin;
    private long incrementSec;
    private long rated;

    /**
     * With milisec set, the inputs are milliseconds: 300000 and 3000 give "challenge_5_3_<rated>",
     * and integer division drops any remainder. The object built here is also kept in the static
     * instance field.
     */
    public static String generate(long minutes, long seconds, long rated, boolean milisec) {
        instance = new ChallengeTopic();
        instance.timeMin = milisec ? (minutes / (1000 * 60)) : minutes;
        instance.incrementSec = milisec ? (seconds / (1000)) : seconds;
        instance.rated = rated;

        return instance.toString();
    }

    public ChallengeTopic() {
    }

    public ChallengeTopic(String topic) throws Exception {
        // The shortest well-formed topic, such as "challenge_5_3_1", has exactly 15 characters.
        if (topic.length() < 15) {
            throw new Exception("Wrong topic type: topic = " + topic, new Throwable());
        }

        //remove challenge_ and split time, increment and rated
        String[] strings = topic.substring(10).split("_");
        if (strings.length != 3) {
            throw new Exception("Wrong topic params: topic = " + topic, new Throwable());
        }

        // A part that is not a number makes Long.valueOf throw NumberFormatException to the
        // caller.
        timeMin = Long.valueOf(strings[0]);
        incrementSec = Long.valueOf(strings[1]);
        rated = Long.valueOf(strings[2]);
    }

    public long getTimeMin() {
        return timeMin;
    }

    public long getIncrementSec() {
        return incrementSec;
    }

    public long getRated() {
        return rated;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "challenge_%d_%d_%d", timeMin, incrementSec, rated);
    }
}
