/*
 * Parcelable wrapper around the SearchTask list that makes up one search. The list is written and
 * read as a typed list through SearchTask.CREATOR.
 */
package bluetooth.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索请求
 */
public class SearchRequest implements Parcelable {
    /**
     * 搜索任务
     */
    public List<SearchTask> tasks;

    /**
     * Leaves tasks null until the caller assigns a list.
     */
    public SearchRequest() {}

    /* Parcel */

    public static final Creator<SearchRequest> CREATOR = new Creator<SearchRequest>() {
        @Override
        public SearchRequest createFromParcel(Parcel source) {
            return new SearchRequest(source);
        }

        @Override
        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };

    public SearchRequest(Parcel in) {
        // A fresh list is created before reading, so a deserialized request always has a non-null,
        // possibly empty, tasks list.
        this.tasks = new ArrayList<>();
        in.readTypedList(tasks, SearchTask.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tasks);
    }
}
