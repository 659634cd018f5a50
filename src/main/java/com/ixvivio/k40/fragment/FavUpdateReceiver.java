/*
 * Keeps an ItemsFragment's rows in step with local broadcasts: depending on the action it swaps or
 * drops one favourite category row, reloads the whole list, or copies a new use count into the
 * matching link. Each change edits fragment.items and then notifies fragment.adapter at the same
 * index, so the list and the adapter stay aligned. The filter built in ItemsFragment.onStart()
 * decides which actions arrive.
 */
package com.ixvivio.k40.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.SettingsItem;

final class FavUpdateReceiver extends BroadcastReceiver {
	final ItemsFragment fragment;

	FavUpdateReceiver(ItemsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ImageLink item;
		int index;
		// Replaces the first favorite category with this ID by a fresh copy from LinkStore, or removes
		// it when it holds no favourite any more.
		if (intent.getAction().equals("ACTION_UPDATE_FAV_LIST_ITEM")) {
			try {
				String id = intent.getStringExtra("ID");
				index = 0;
				for (Model favoriteItem : fragment.items) {
					if ((favoriteItem instanceof SettingsItem) && ((SettingsItem) favoriteItem).id.equals(id)) {
						// The loop returns after handling the first row whose id matches, so any
						// later row with the same id is left as it is.
						SettingsItem category = LinkStore.findCategoryById(fragment.getContext(), id);
						if (category == null) {
							// its last favourite is gone: the row leaves the list
							fragment.items.remove(index);
							fragment.adapter.notifyItemRemoved(index);
							return;
						}
						fragment.items.set(index, category);
						fragment.adapter.notifyItemChanged(index, category);
						return;
					}
					++index;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("ACTION_ITEMS_UPDATED")) {
			fragment.refresh();
		} else if (intent.getAction().equals("ACTION_UPDATE_ITEM")) {
			try {
				// A missing bundle or a parcelable of another type throws here; the catch below
				// leaves the list unchanged.
				Bundle bundle = intent.getBundleExtra("item");
				item = (ImageLink) bundle.getParcelable("item");
				if (item != null) {
					for (index = 0; index < fragment.items.size(); ++index) {
						if (fragment.items.get(index) instanceof ImageLink) {
							ImageLink existingLink = (ImageLink) fragment.items.get(index);
							if (item.photoId.equals(existingLink.photoId)) {
								// The shown object is kept and only uses is copied into it; the
								// incoming link is passed as the change payload.
								existingLink.uses = item.uses;
								fragment.items.set(index, existingLink);
								fragment.adapter.notifyItemChanged(index, item);
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
