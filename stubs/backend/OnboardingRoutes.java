/*
 * Stand-in for the app's backend (see BackendServer): the calls of onboarding: password reset, the checklist, birthday and photo, the data policy, campus choice. Not the real service.
 */
package backend;

final class OnboardingRoutes {
    private OnboardingRoutes() {
    }

    static void register(BackendServer server) {
    }
}
