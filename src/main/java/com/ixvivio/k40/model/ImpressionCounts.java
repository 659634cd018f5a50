/*
 * Shape of the shared rating totals node. The zero defaults make new ImpressionCounts() the
 * starting value that ImpressionTracker writes.
 */
package com.ixvivio.k40.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class ImpressionCounts {
    public int rating1Count = 0;
    public int rating2Count = 0;
    public int rating3Count = 0;

    public Map<String, Boolean> rating1Users = new HashMap<>();
    public Map<String, Boolean> rating2Users = new HashMap<>();
    public Map<String, Boolean> rating3Users = new HashMap<>();
}
