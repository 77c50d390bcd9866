// Stand-in for Firebase's FirebaseMessaging: keeps the topics subscribed to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging s_Instance;

    private final Set<String> m_Topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (s_Instance == null) {
            s_Instance = new FirebaseMessaging();
        }
        return s_Instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Recorded at once; Firebase subscribes asynchronously over the network.
        m_Topics.add(topic);
        return new Task<Void>();
    }

    /** The topics subscribed to, in order (the live set: a test may clear it). */
    public Set<String> getTopics() {
        return m_Topics;
    }
}
