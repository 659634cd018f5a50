// Stand-in for the Realtime Database's @Exclude annotation (obfuscated in the app): the mapper skips the marked field.
package com.google.firebase.b;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.METHOD})
public @interface e_2 {
}
