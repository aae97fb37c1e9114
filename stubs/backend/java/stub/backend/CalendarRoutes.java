// Endpoints of the backend stand-in for the calendar: events and replies, exams, timetable, curricula.
package stub.backend;

final class CalendarRoutes {
    private CalendarRoutes() {}

    static void install(Backend b) {
    }
}
