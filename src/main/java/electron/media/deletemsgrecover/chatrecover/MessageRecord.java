/*
 * Holds one stored entry for both the store and the screens: ChatRecoverCounter builds it from a
 * row, and the adapters read its texts and formatted times. Because the constructor parses the
 * time text with Long.parseLong, non-numeric text throws NumberFormatException before any field is
 * usable.
 */
package electron.media.deletemsgrecover.chatrecover;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of every list: a message (user and text), a contact (with its last message) or a
 * file (its name). The time is given in milliseconds as text; id is the stored record's id.
 */
public class MessageRecord {

    private final String user;
    private final String message;
    private final String name;
    private final String info;
    public long time;
    int id;

    public MessageRecord(String user, String message, String name, String info, String time, int id) {

        this.user = user;
        this.message = message;
        this.name = name;
        this.info = info;
        this.time = Long.parseLong(time);
        this.id = id;
    }

    public String getUser() {

        return user;
    }

    public String getMessage() {

        return message;
    }

    public String getName() {

        return name;
    }

    String getInfo() {

        return info;
    }

    /**
     * The time of day, such as "14:05".
     */
    public String getTime() {

        // Formatted in the default time zone, so the same millisecond can show different hours on
        // different devices.
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    /**
     * The day, equal for any two times on one day.
     */
    public String getDateString() {

        return DateFormat.getDateInstance(DateFormat.FULL).format(new Date(time));
    }
}
