/*
 * Holds one timer's settings as public fields that Room maps to the timer_info table, with getters
 * and setters beside them. The same fields travel between components as a Parcelable, written and
 * read in one fixed order, and clone gives an independent copy. getRemainingTime turns the hour,
 * minute and second fields into one millisecond total.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

import common.utils.SettingsPrefs;

/**
 * A timer: its title, its duration in hours, minutes and seconds, its colour and its place in the
 * list. Stored by Room, and handed between screens and the service as a Parcelable.
 */
@Entity(tableName = "timer_info")
public class TimerInfo implements Parcelable, Cloneable {
    /**
     * With autoGenerate, an id of 0 tells Room to assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String title = "";
    public int hour;
    public int minute;
    public int second;
    /**
     * Read from SettingsPrefs each time a TimerInfo is constructed, including when Room loads a
     * row, before any stored value replaces it.
     */
    public int color = SettingsPrefs.Companion.getDefaultColor();
    /** When the timer was last edited, in ms. */
    public long date;
    /** Written by a drag reorder: the top of the list holds the highest value. */
    public int position;
    /** Orders the prepopulated timers, the longest first. */
    public long sortOrder;
    public int repeat;
    public String preference = "";
    /** Set by the card's fourth button: when it was selected, in ms, or 0. */
    public long updateTime;
    public boolean enabled = true;

    public TimerInfo() {
    }

    @Ignore
    protected TimerInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        color = in.readInt();
        date = in.readLong();
        position = in.readInt();
        sortOrder = in.readLong();
        repeat = in.readInt();
        preference = in.readString();
        updateTime = in.readLong();
        // enabled travels as an int, 1 for true and 0 for false.
        enabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
        dest.writeInt(color);
        dest.writeLong(date);
        dest.writeInt(position);
        dest.writeLong(sortOrder);
        dest.writeInt(repeat);
        dest.writeString(preference);
        dest.writeLong(updateTime);
        dest.writeInt(enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimerInfo> CREATOR = new Creator<TimerInfo>() {
        @Override
        public TimerInfo createFromParcel(Parcel in) {
            return new TimerInfo(in);
        }

        @Override
        public TimerInfo[] newArray(int size) {
            return new TimerInfo[size];
        }
    };

    @Override
    public TimerInfo clone() {
        try {
            // Every field is a primitive or an immutable String, so this shallow copy shares
            // nothing mutable with the original.
            return (TimerInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * The duration in ms.
     */
    public long getRemainingTime() {
        // Computed from the fields alone, in long arithmetic: 1 h 2 min 5 s gives (60 + 2) × 60 +
        // 5 = 3725 s, so 3,725,000 ms.
        return ((hour * 60L + minute) * 60L + second) * 1000L;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDate(Date date) {
        // Stores epoch milliseconds; a null date throws NullPointerException.
        this.date = date.getTime();
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
