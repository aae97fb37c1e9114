// Endpoints of the backend stand-in for the administrator's school: totals, rooms, teachers, children.
package stub.backend;

final class AdminRoutes {
    private AdminRoutes() {}

    static void install(Backend b) {
    }
}
