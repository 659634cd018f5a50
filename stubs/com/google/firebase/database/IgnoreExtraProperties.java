// Stand-in for the Realtime Database's @IgnoreExtraProperties annotation: unknown keys are ignored when mapping.
package com.google.firebase.database;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
