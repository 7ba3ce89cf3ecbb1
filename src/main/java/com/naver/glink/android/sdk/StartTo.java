package com.naver.glink.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the plug opens: an article, the write screen of a menu, or a menu.
 */
public class StartTo implements Parcelable {

    public enum Type {
        ARTICLE, WRITE, MENU
    }

    public final Type type;
    public final int article;
    public final int write;
    public final int menu;

    /**
     * The id is the article's for ARTICLE and the menu's for WRITE and MENU.
     */
    public StartTo(Type type, int id) {
        this(type, type == Type.ARTICLE ? id : -1, type == Type.WRITE ? id : -1,
                type == Type.MENU ? id : -1);
    }

    private StartTo(Type type, int article, int write, int menu) {
        this.type = type;
        this.article = article;
        this.write = write;
        this.menu = menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeInt(article);
        dest.writeInt(write);
        dest.writeInt(menu);
    }

    public static final Creator<StartTo> CREATOR = new Creator<StartTo>() {
        @Override
        public StartTo createFromParcel(Parcel in) {
            return new StartTo(Type.valueOf(in.readString()), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public StartTo[] newArray(int size) {
            return new StartTo[size];
        }
    };
}
