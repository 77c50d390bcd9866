// Stand-in for Firebase's FirebaseInstanceId: one random id, the same for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId s_Instance;

    /**
     * A new random id each process; the real id persists across app restarts.
     */
    private final String m_strId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (s_Instance == null) {
            s_Instance = new FirebaseInstanceId();
        }
        return s_Instance;
    }

    public String getId() {
        return m_strId;
    }
}
