package com.ixvivio.k40.db;

import android.content.Context;

import com.google.firebase.b.d.c.m;
import com.google.firebase.b.d.w;
import com.google.firebase.b.d_2;
import com.google.firebase.b.f.g;
import com.google.firebase.b.f_2;
import com.google.firebase.b.i;
import com.google.firebase.b.n;
import com.google.firebase.b.o;
import com.ixvivio.k40.model.ImpressionCounts;
import com.ixvivio.k40.util.AppSettings;

/**
 * Keeps shared per-rating totals under all_impressions/com_ixvivio_k40/v1 and moves this device's
 * vote from its previous rating to the new one.
 */
public final class ImpressionTracker {

    // Static helper for recording the app rating in shared impression counts.

    public static Context appContext;

    /**
     * rating is expected to be 1, 2 or 3. Any other value only withdraws the previous vote. The
     * previous vote is stored in the preference app_rating_1, where 0 means none.
     */
    public static void recordRating(final int rating) {
        final d_2 ref = f_2.a().b().a("all_impressions").a("com.ixvivio.k40".replace(".", "_")).a("v1");
        ref.a(new o()
                        {
                            // We need to get an initial value for counts so the subsequent
                            // transaction will work.
                            @Override
                            public void a(com.google.firebase.b.a_2 dataSnapshot) {
                                if (dataSnapshot.a.b.G_()) {
                                    // The node is empty. Write the initial value.
                                    ref.a(new ImpressionCounts());
                                    // Runs the whole flow again now that the node holds zero
                                    // counts.
                                    recordRating(rating);
                                    return;
                                }

                                ref.a(new n.a_2(){
                                    @Override
                                    public n.b_2 a(i currentData) {
                                        ImpressionCounts counts = com.google.firebase.b.d.c.a.a_2.a(currentData.a().a(), ImpressionCounts.class);
                                        if (counts == null) {
                                            // There is nothing readable to update, so the data is
                                            // handed back unchanged.
                                            return n.a(currentData);
                                        }

                                        // For example, a previous vote of 2 and a new vote of 3
                                        // give rating2Count minus 1 and rating3Count plus 1.
                                        // Voting the same rating twice leaves the counts as they
                                        // were. No count drops below zero.
                                        int oldRating =  AppSettings.getPrefInt("app_rating_1", 0);
                                        if (oldRating == 1) {
                                            if (counts.rating1Count > 0) {
                                                counts.rating1Count--;
                                            }
                                        } else if (oldRating == 2) {
                                            if (counts.rating2Count > 0) {
                                                counts.rating2Count--;
                                            }
                                        } else if (oldRating == 3) {
                                            if (counts.rating3Count > 0) {
                                                counts.rating3Count--;
                                            }
                                        }

                                        switch (rating) {
                                            case 1:
                                                counts.rating1Count++;
                                                break;
                                            case 2:
                                                counts.rating2Count++;
                                                break;
                                            case 3:
                                                counts.rating3Count++;
                                                break;
                                        }

                                        // Store the updated counts as the new node value
                                        w.a(currentData.b, counts);
                                        Object plainValue = com.google.firebase.b.d.c.a.a_2.a(counts);
                                        m.a(plainValue);
                                        currentData.a.a(currentData.b, com.google.firebase.b.f.o.a(plainValue, g.h()));
                                        return n.a(currentData);
                                    }

                                    // The preference is written once the new counts are stored, so a
                                    // retried body still reads the previous vote.
                                    @Override
                                    public void a(Exception error, boolean committed, com.google.firebase.b.a_2 currentData) {
                                        if (committed) {
                                            AppSettings.putPrefInt("app_rating_1", rating);
                                        }
                                    }
                                });
                            }
                        });
                    }
            }
