/*
 * Provides one shared Room database holding the programs table. It is created lazily through the
 * companion's getDatabase and exposes a ProgramDao for reading and writing that table.
 */
package com.zalnodex.obdavex.persistence;

import app.data.program.ProgramDao;
import app.data.program.ProgramEntity;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Database(entities = ProgramEntity.class, version = 1)
public abstract class ProgramDb extends RoomDatabase {

	/**
	 * Set on the first getDatabase call and returned by every later call.
	 */
	public static ProgramDb instance;

	public abstract ProgramDao getProgramDao();

	public static final Companion companion = new Companion(null);

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
		}

		public final ProgramDb getDatabase(Context context) {
			// Locking on the companion makes concurrent first calls build a single database rather
			// than two.
			synchronized (this) {
				if (context == null) {
					Intrinsics.checkNotNullParameter(null, "context");
					throw null;
				}
				if (instance == null) {
					// The application context is passed so that the database does not keep the
					// caller's activity alive.
					RoomDatabase.Builder bb = Room.databaseBuilder(
						context.getApplicationContext(),
						ProgramDb.class,
						"obdavex_db"
					);
					instance = (ProgramDb)bb.build();
				}
				ProgramDb db = instance;
				if (db != null) {
					return db;
				}
				Intrinsics.throwNpe();
				throw null;
			}
		}
	}
}
