/*
 * Records this device's rating of the app in shared Realtime Database totals. recordRating first
 * reads the node once. If the node holds nothing, it writes zeroed ImpressionCounts and starts
 * over. Otherwise it runs a transaction that takes one from the bucket named by the stored
 * previous rating and adds one to the bucket for the new rating. The previous rating lives in the
 * preference app_rating_1, which the transaction reads and only the commit callback updates. Only
 * the three counts change, and the user maps are written back as they were read.
 */
package com.ixvivio.k40.db;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.ValidationPath;
import com.google.firebase.database.core.utilities.Validation;
import com.google.firebase.database.core.utilities.encoding.CustomClassMapper;
import com.google.firebase.database.snapshot.EmptyNode;
import com.google.firebase.database.snapshot.NodeUtilities;
import com.ixvivio.k40.model.ImpressionCounts;
import com.ixvivio.k40.util.AppSettings;

/**
 * Keeps shared per-rating totals under all_impressions/com_ixvivio_k40/v1 and moves this device's
 * vote from its previous rating to the new one.
 */
public final class ImpressionTracker {

    // Static helper for recording the app rating in shared impression counts.

    public static Context appContext;

    public static void recordRating(final int rating) {
        // Dots are replaced because Realtime Database keys may not contain '.'.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("all_impressions").child("com.ixvivio.k40".replace(".", "_")).child("v1");
        ref.addListenerForSingleValueEvent(new ValueEventListener()
                        {
                            // We need to get an initial value for counts so the subsequent
                            // transaction will work.
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // After the zeroed counts are written, the whole flow runs again
                                // with the same rating, so the transaction below only runs against
                                // a non-empty node.
                                if (dataSnapshot.node.node.isEmpty()) {
                                    // The node is empty. Write the initial value.
                                    ref.setValue(new ImpressionCounts());
                                    recordRating(rating);
                                    return;
                                }

                                ref.runTransaction(new Transaction.Handler(){
                                    @Override
                                    public Transaction.Result doTransaction(MutableData currentData) {
                                        // A null result means the transaction saw no data yet. The
                                        // data is returned unchanged, and the database reruns the
                                        // handler once it has the server value.
                                        ImpressionCounts counts = CustomClassMapper.convertToCustomClass(currentData.getNode().getValue(), ImpressionCounts.class);
                                        if (counts == null) {
                                            return Transaction.success(currentData);
                                        }

                                        // 0 means no earlier vote, so nothing is taken away. Each
                                        // decrement is guarded so a count never drops below zero.
                                        // Example: previous vote 2 and new rating 3 turn
                                        // rating2Count 5 into 4 and rating3Count 7 into 8. Voting
                                        // 2 again gives 5, then 4, then back to 5.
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

                                        // Ratings outside 1 to 3 add nothing, though the earlier
                                        // vote has still been removed.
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
                                        ValidationPath.validateWithObject(currentData.prefixPath, counts);
                                        // The counts are converted to plain Java maps and values
                                        // and checked as writable. The node at currentData's path
                                        // is then replaced with them.
                                        Object plainValue = CustomClassMapper.convertToPlainJavaTypes(counts);
                                        Validation.validateWritableObject(plainValue);
                                        currentData.holder.update(currentData.prefixPath, NodeUtilities.NodeFromJSON(plainValue, EmptyNode.Empty()));
                                        return Transaction.success(currentData);
                                    }

                                    // The preference is written once the new counts are stored, so a
                                    // retried body still reads the previous vote.
                                    @Override
                                    public void onComplete(Exception error, boolean committed, DataSnapshot currentData) {
                                        // On an error or an aborted transaction the preference
                                        // keeps the old rating, so the next call removes the vote
                                        // from the bucket that still holds it.
                                        if (committed) {
                                            AppSettings.putPrefInt("app_rating_1", rating);
                                        }
                                    }
                                });
                            }
                        });
                    }
            }
