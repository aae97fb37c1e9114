// Endpoints of the backend stand-in for a parent's jobs: child feed, school rating, absences, pick-up and drop-off persons.
package stub.backend;

final class ParentRoutes {
    private ParentRoutes() {}

    static void install(Backend b) {
    }
}
