// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

/** Login endpoints of sm-main. */
final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void register(SmServer server) {
        ServerState state = server.state();
        server.get("sm-main/userLogin/loginByAnnoy", request -> state.newVisitor().loginData());
    }
}
