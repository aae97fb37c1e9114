// Endpoints of the backend stand-in for the drawers: profiles, school details, accounting, feedback.
package stub.backend;

final class DrawerRoutes {
    private DrawerRoutes() {}

    static void install(Backend b) {
    }
}
