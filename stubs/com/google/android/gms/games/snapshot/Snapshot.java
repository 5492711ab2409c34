// Stand-in for Google Play Games services' Snapshot: an opened saved game; its contents are gone
// once it is committed and closed.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final SnapshotMetadata metadata;
	final int version;
	SnapshotContents contents;

	Snapshot(SnapshotMetadata metadata, int version, byte[] data) {
		this.metadata = metadata;
		this.version = version;
		this.contents = new SnapshotContents(data);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
