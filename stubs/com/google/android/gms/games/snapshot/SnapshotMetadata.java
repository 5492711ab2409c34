// Stand-in for Google Play Games services' SnapshotMetadata: the name and description of a saved
// game, as the saved-games screen returns it.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
	private final String uniqueName;
	private final String description;

	SnapshotMetadata(String uniqueName, String description) {
		this.uniqueName = uniqueName;
		this.description = description;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uniqueName);
		dest.writeString(description);
	}

	public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
		public SnapshotMetadata createFromParcel(Parcel in) {
			return new SnapshotMetadata(in.readString(), in.readString());
		}

		public SnapshotMetadata[] newArray(int size) {
			return new SnapshotMetadata[size];
		}
	};
}
