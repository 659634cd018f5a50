// Stand-in for the Realtime Database's @Exclude annotation: the mapper skips the marked field.
package com.google.firebase.database;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.METHOD})
public @interface Exclude {
}
