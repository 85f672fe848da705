package ical;

/**
 * iCalendar component names.
 */
public final class CalendarComponent {
    public enum ComponentType {
        VEVENT
    }
}
