/*
 * A WanSDK server answer: {"state":{"code":..,"msg":..},"data":{..}}, read by Gson. Code 1 is
 * success; data's type is the subclass's.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanelia.sdk.core.http.params.bean.State;

/**
 * T must be Parcelable so the data slot can be written with writeParcelable next to the state.
 */
public abstract class ResponseParams<T extends Parcelable> implements Parcelable {

    private State state;
    private T data;

    /**
     * Leaves state and data null; Gson then sets them by their field names from the JSON keys
     * "state" and "data".
     */
    public ResponseParams() {
    }

    protected ResponseParams(Parcel in) {
        state = in.readParcelable(State.class.getClassLoader());
        // Uses the loader of the runtime subclass, which also loaded its nested data class, so
        // readParcelable can find that class's CREATOR.
        data = in.readParcelable(getClass().getClassLoader());
    }

    public State getState() {
        return state;
    }

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // state is written before data, the same order the Parcel constructor reads them in.
        dest.writeParcelable(state, flags);
        dest.writeParcelable(data, flags);
    }
}
