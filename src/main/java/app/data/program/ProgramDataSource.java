package app.data.program;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramDataSource extends LimitOffsetDataSource<ProgramEntity> {
    public ProgramDataSource(
            DataSource.Factory<Integer, ProgramEntity> sourceFactory,
            RoomDatabase db,
            RoomSQLiteQuery query,
            boolean inTransaction,
            String... tables) {
        super(db, query, inTransaction, tables);
    }

    @Override
    public List<ProgramEntity> convertRows(Cursor cursor) {
        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int pidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pid");
        int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
        int usernameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "username");

        List<ProgramEntity> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            ProgramEntity temp = new ProgramEntity(
                    cursor.getInt(idIndex),
                    cursor.getInt(pidIndex),
                    cursor.getInt(typeIndex),
                    cursor.getString(nameIndex),
                    cursor.getString(priceIndex),
                    cursor.getString(usernameIndex)
            );
            list.add(temp);
        }

        return list;
    }
}
