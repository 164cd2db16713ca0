/*
 * Stand-in for the app's backend (see BackendServer): the calls of schools: the branded school, login roles, school search and choice, campuses, welcome message. Not the real service.
 */
package backend;

final class SchoolRoutes {
    private SchoolRoutes() {
    }

    static void register(BackendServer server) {
    }
}
