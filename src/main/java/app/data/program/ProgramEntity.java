package app.data.program;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

@Entity(
        tableName = "programs",
        indices = {@Index(value = {"pid", "username"}, unique = true)}
)
public final class ProgramEntity implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProgramEntityCreator();

    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo
    public int pid;
    @ColumnInfo
    public int type;
    @ColumnInfo
    public String name;
    @ColumnInfo
    public String price;
    @ColumnInfo
    public String username;

    public ProgramEntity(
            int id,
            int pid,
            int type,
            String name,
            String price,
            String username
    ) {
        super();
        if (username == null) {
            Intrinsics.checkNotNullParameter(null, "username");
        }

        this.id = id;
        this.pid = pid;
        this.type = type;
        this.name = name;
        this.price = price;
        this.username = username;
    }


    public final int getType() {
        return this.type;
    }

    public final String getUsername() {
        return username;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            Intrinsics.checkNotNullParameter(null, "parcel");
        }

        parcel.writeInt(this.id);
        parcel.writeInt(this.pid);
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.price);
        parcel.writeString(this.username);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProgramEntity) {
                ProgramEntity entity = (ProgramEntity) other;
                return (this.id == entity.id ? 1 : 0) != 0 && (this.pid == entity.pid ? 1 : 0) != 0 && (this.type == entity.type ? 1 : 0) != 0 && Intrinsics.areEqual(this.name, entity.name) && Intrinsics.areEqual(this.price, entity.price) && Intrinsics.areEqual(this.username, entity.username);
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = ((this.id * 31 + this.pid) * 31 + this.type) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        String price = this.price;
        result = (result + (price != null ? price.hashCode() : 0)) * 31;
        String username = this.username;
        return result + (username != null ? username.hashCode() : 0);
    }

    @Override
    public String toString() {
        int pidValue = this.pid;
        // Shown as "" where missing; the fields themselves stay as they are.
        String currentName = this.name == null ? "" : this.name;
        String currentPrice = this.price == null ? "" : this.price;

        StringBuilder builder = (new StringBuilder()).append(String.valueOf(pidValue)).append("--");
        return builder.append(currentName).append("--").append(currentPrice).toString();
    }

    // Kotlin default-arguments constructor: bits of defaultsMask select the defaulted parameters
    public ProgramEntity(int id, int pid, int type, String name, String price, String username, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? 0 : id, pid, type, (defaultsMask & 8) != 0 ? null : name, (defaultsMask & 16) != 0 ? null : price, username);
    }

    public static final class ProgramEntityCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            if (in == null) {
                Intrinsics.checkNotNullParameter(null, "in");
            }

            return new ProgramEntity(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return new ProgramEntity[size];
        }
    }
}
