package app.data.program;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

/**
 * Represents a DAO which issue queries.
 */
public final class ProgramDaoImpl implements ProgramDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<ProgramEntity> insertionAdapter;

    public Completable insert(final ProgramEntity program) {
        Callable<Object> callable = new Callable<Object>() {
            public Object call() {
                database.beginTransaction();
                try {

                    insertionAdapter.insert(program);
                    database.setTransactionSuccessful();

                } finally {
                    database.endTransaction();
                }

                return null;
            }
        };
        return Completable.fromCallable(callable);
    }

    public DataSource.Factory<Integer, ProgramEntity> getProgramsByUsername(String username) {
        final String sql = "select * from programs where username=? order by id desc";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);

        if (username == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, username);
        }

        return new DataSource.Factory<Integer, ProgramEntity>() {
            @Override
            public DataSource create() {
                return new ProgramDataSource(
                        this,
                        database,
                        query,
                        false,
                        "programs"
                );
            }
        };
    }

    public ProgramDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ProgramEntity>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `programs`(`id`,`pid`,`type`,`name`,`price`,`username`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt,
                             ProgramEntity value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.pid);
                stmt.bindLong(3, value.getType());
                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }
                if (value.price == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.price);
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUsername());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<ProgramEntity>(__db) {
            public String createQuery() {
                return "DELETE FROM `programs` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt,
                             ProgramEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String query = "delete from programs where username=?";
                return query;
            }
        };
    }
}
