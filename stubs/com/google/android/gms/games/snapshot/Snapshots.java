// Stand-in for Google Play Games services' saved games (Snapshots): each snapshot is kept by name
// on the device with a version. Committing a snapshot opened from an older version whose data
// differs from the stored data leaves a conflict, which the next open reports (status 4004) until
// it is resolved.
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A class in this stub; in Play services Snapshots is an interface reached through
 * Games.Snapshots.
 */
public final class Snapshots {
	static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
	static final int STATUS_SNAPSHOT_CONFLICT = 4004;

	public static class LoadSnapshotsResult implements Result {
		private final List<SnapshotMetadata> snapshots;

		LoadSnapshotsResult(List<SnapshotMetadata> snapshots) {
			this.snapshots = snapshots;
		}

		/**
		 * Always success in this stub, whatever the store holds; the Play services result carries
		 * the real load status.
		 */
		public Status getStatus() {
			return new Status(0);
		}

		/**
		 * A plain list in this stub; Play services returns a SnapshotMetadataBuffer.
		 */
		public List<SnapshotMetadata> getSnapshots() {
			return snapshots;
		}

		/** Frees the metadata list (no native buffer here). */
		public void release() {
		}
	}

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflicting;

		OpenSnapshotResult(int status, Snapshot snapshot, Snapshot conflicting) {
			this.status = new Status(status);
			this.snapshot = snapshot;
			this.conflicting = conflicting;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflicting;
		}

		/**
		 * In this stub the conflict id is just the snapshot's unique name, so resolveConflict
		 * writes the chosen data under that name; Play services gives a separate conflict id.
		 */
		public String getConflictId() {
			return conflicting == null ? null : conflicting.metadata.getUniqueName();
		}
	}

	public static class CommitSnapshotResult implements Result {
		private final Status status;

		CommitSnapshotResult(int status) {
			this.status = new Status(status);
		}

		public Status getStatus() {
			return status;
		}
	}

	private static SharedPreferences store(GoogleApiClient client) {
		client.checkConnected();
		return client.getContext().getSharedPreferences("gms_snapshots", 0);
	}

	private static byte[] bytes(String stored) {
		return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
	}

	private static Snapshot current(SharedPreferences p, String name) {
		return new Snapshot(new SnapshotMetadata(name, p.getString(name + "#desc", "")),
				p.getInt(name + "#version", 0), bytes(p.getString(name, "")));
	}

	/**
	 * forceReload is ignored in this stub: the list always comes from the preferences on the
	 * device.
	 */
	public PendingResult<LoadSnapshotsResult> load(final GoogleApiClient client, boolean forceReload) {
		final SharedPreferences p = store(client);
		return new PendingResult<LoadSnapshotsResult>(new Callable<LoadSnapshotsResult>() {
			public LoadSnapshotsResult call() {
				List<SnapshotMetadata> list = new ArrayList<SnapshotMetadata>();
				for (String key : p.getAll().keySet())
					if (key.indexOf('#') < 0)
						list.add(new SnapshotMetadata(key, p.getString(key + "#desc", "")));
				return new LoadSnapshotsResult(list);
			}
		});
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, final String name, final boolean createIfNotFound) {
		final SharedPreferences p = store(client);
		return new PendingResult<OpenSnapshotResult>(new Callable<OpenSnapshotResult>() {
			public OpenSnapshotResult call() {
				synchronized (Snapshots.class) {
					if (!p.contains(name)) {
						if (!createIfNotFound)
							return new OpenSnapshotResult(STATUS_SNAPSHOT_NOT_FOUND, null, null);
						p.edit().putString(name, "").putInt(name + "#version", 0).commit();
					}
					String conflict = p.getString(name + "#conflict", null);
					if (conflict != null) {
						Snapshot other = new Snapshot(new SnapshotMetadata(name, p.getString(name + "#desc", "")), -1, bytes(conflict));
						return new OpenSnapshotResult(STATUS_SNAPSHOT_CONFLICT, current(p, name), other);
					}
					return new OpenSnapshotResult(0, current(p, name), null);
				}
			}
		});
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, final String conflictId, final Snapshot chosen) {
		final SharedPreferences p = store(client);
		return new PendingResult<OpenSnapshotResult>(new Callable<OpenSnapshotResult>() {
			public OpenSnapshotResult call() {
				synchronized (Snapshots.class) {
					p.edit().putString(conflictId, Base64.encodeToString(chosen.contents.data, Base64.NO_WRAP))
							.putInt(conflictId + "#version", p.getInt(conflictId + "#version", 0) + 1)
							.remove(conflictId + "#conflict").commit();
					return new OpenSnapshotResult(0, current(p, conflictId), null);
				}
			}
		});
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, final Snapshot snapshot, final SnapshotMetadataChange change) {
		final SharedPreferences p = store(client);
		return new PendingResult<CommitSnapshotResult>(new Callable<CommitSnapshotResult>() {
			public CommitSnapshotResult call() {
				synchronized (Snapshots.class) {
					SnapshotContents contents = snapshot.contents;
					if (contents == null)
						throw new IllegalStateException("Snapshot already closed");
					snapshot.contents = null;
					String name = snapshot.metadata.getUniqueName();
					String data = Base64.encodeToString(contents.data, Base64.NO_WRAP);
					SharedPreferences.Editor e = p.edit();
					if (change.description != null)
						e.putString(name + "#desc", change.description);
					int version = p.getInt(name + "#version", 0);
					if (snapshot.version == version)
						e.putString(name, data).putInt(name + "#version", version + 1);
					else if (!Arrays.equals(contents.data, bytes(p.getString(name, ""))))
						e.putString(name + "#conflict", data);
					e.commit();
					return new CommitSnapshotResult(0);
				}
			}
		});
	}

	public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
				.putExtra("title", title)
				.putExtra("allowAdd", allowAddButton)
				.putExtra("allowDelete", allowDelete)
				.putExtra("maxSnapshots", maxSnapshots);
	}
}
