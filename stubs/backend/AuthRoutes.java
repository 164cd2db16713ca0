/*
 * Stand-in for the app's backend (see BackendServer): the calls of sign-in: phone, email and password, sign-up, email codes, school credentials, sessions. Not the real service.
 */
package backend;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(BackendServer server) {
    }
}
