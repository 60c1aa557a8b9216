// Stand-in for Cloud Firestore (com.google.firebase.firestore): equality filters over one in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final Map<String, Map<String, Object>> documents;
    private final Map<String, Object> filters;

    Query(Map<String, Map<String, Object>> documents, Map<String, Object> filters) {
        this.documents = documents;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> moreFilters = new HashMap<>(filters);
        moreFilters.put(field, value);
        return new Query(documents, moreFilters);
    }

    // A document matches when it holds every filtered field with an equal value.
    public Task<QuerySnapshot> get() {
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> document : documents.values()) {
            if (document.entrySet().containsAll(filters.entrySet())) {
                matches.add(document);
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}
