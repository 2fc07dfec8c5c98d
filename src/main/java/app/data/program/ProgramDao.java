package app.data.program;

import androidx.room.Dao;

@Dao
public interface ProgramDao {
}
