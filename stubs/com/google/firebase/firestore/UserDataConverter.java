// Stand-in for Cloud Firestore's UserDataConverter (type of FirebaseFirestore.dataConverter, not named by the app): turns update() arguments into parsed update data.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.UserData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDataConverter {

    /** Takes field, value, field, value, ... */
    public UserData.ParsedUpdateData parseUpdateData(List<Object> fieldsAndValues) {
        if (fieldsAndValues.size() % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int k = 0; k < fieldsAndValues.size(); k += 2) {
            Object name = fieldsAndValues.get(k);
            String field = name instanceof FieldPath ? ((FieldPath) name).path : (String) name;
            fields.put(field, MemoryStore.normalize(fieldsAndValues.get(k + 1)));
        }
        return new UserData.ParsedUpdateData(fields);
    }
}
