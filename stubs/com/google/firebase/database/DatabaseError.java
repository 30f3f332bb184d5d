// Stand-in for the Firebase Realtime Database (the activation server).
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's DatabaseError, which carries a code and a message.
 */
public class DatabaseError {
}
