// Endpoints of the backend stand-in for messages: inbox, sent, read, reply, compose, unread counts.
package stub.backend;

final class MessageRoutes {
    private MessageRoutes() {}

    static void install(Backend b) {
    }
}
