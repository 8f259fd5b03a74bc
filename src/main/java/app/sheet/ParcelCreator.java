package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

import archive.ArchivedState;

import list.ListSavedState;

import persist.PersistedState;

import restore.RestoredState;

import retain.RetainedState;

import scope.ScopeSavedState;

import snapshot.SnapshotState;

import state.SavedStateBase;

import app.strings.StringDecryptor;

import widget.WidgetSavedState;

/**
 * One creator for several saved-state types, chosen by kind. Each type's CREATOR must pass its own
 * kind, for example 0 for BottomSheetState. Any kind outside 0 to 8 yields ArchivedState.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                return new BottomSheetState(parcel, classLoader);
            case 1:
                return new RestoredState(parcel, classLoader);
            case 2:
                return new RetainedState(parcel, classLoader);
            case 3:
                // Kind 3 only accepts a parcel whose first parcelable is null and then returns the
                // shared EMPTY instance; anything else throws.
                if (parcel.readParcelable(classLoader) == null) {
                    return SavedStateBase.EMPTY;
                }
                throw new IllegalStateException(StringDecryptor.decrypt(3830615906065813365L));
            case 4:
                return new PersistedState(parcel, classLoader);
            case 5:
                return new SnapshotState(parcel, classLoader);
            case 6:
                return new ScopeSavedState(parcel, classLoader);
            case 7:
                return new ListSavedState(parcel, classLoader);
            case 8:
                return new WidgetSavedState(parcel, classLoader);
            default:
                return new ArchivedState(parcel, classLoader);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new BottomSheetState(parcel, null);
            case 1:
                return new RestoredState(parcel, null);
            case 2:
                return new RetainedState(parcel, null);
            case 3:
                if (parcel.readParcelable(null) == null) {
                    return SavedStateBase.EMPTY;
                }
                throw new IllegalStateException(StringDecryptor.decrypt(3830615906065813365L));
            case 4:
                return new PersistedState(parcel, null);
            case 5:
                return new SnapshotState(parcel, null);
            case 6:
                return new ScopeSavedState(parcel, null);
            case 7:
                return new ListSavedState(parcel, null);
            case 8:
                return new WidgetSavedState(parcel, null);
            default:
                return new ArchivedState(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new BottomSheetState[i];
            case 1:
                return new RestoredState[i];
            case 2:
                return new RetainedState[i];
            case 3:
                return new SavedStateBase[i];
            case 4:
                return new PersistedState[i];
            case 5:
                return new SnapshotState[i];
            case 6:
                return new ScopeSavedState[i];
            case 7:
                return new ListSavedState[i];
            case 8:
                return new WidgetSavedState[i];
            default:
                return new ArchivedState[i];
        }
    }
}
