// Endpoints of the backend stand-in for a teacher's day: room counters and feed, attendance, activities, naps, pictures, pick-up.
package stub.backend;

final class TeacherRoutes {
    private TeacherRoutes() {}

    static void install(Backend b) {
    }
}
