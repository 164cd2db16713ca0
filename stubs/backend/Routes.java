/*
 * Stand-in for the app's backend (see BackendServer): the list of call groups it answers. Not the
 * real service.
 */
package backend;

final class Routes {
    private Routes() {
    }

    static void registerAll(BackendServer server) {
        SchoolRoutes.register(server);
        AuthRoutes.register(server);
        OnboardingRoutes.register(server);
        HomeRoutes.register(server);
        AgendaRoutes.register(server);
        DiscussionRoutes.register(server);
        TicketRoutes.register(server);
        CampusEventRoutes.register(server);
        EventRoutes.register(server);
        GroupRoutes.register(server);
        ChatRoutes.register(server);
        GuideRoutes.register(server);
        SettingsRoutes.register(server);
        CcrRoutes.register(server);
        SurveyRoutes.register(server);
        BuildingRoutes.register(server);
        CheckInRoutes.register(server);
    }
}
