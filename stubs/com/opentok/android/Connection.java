// Stand-in for the OpenTok Android SDK's Connection (one client's connection to a session): the
// SDK is not served here. Compared by identity, as callers only test equals().
package com.opentok.android;

public class Connection {

    Connection() {
    }
}
