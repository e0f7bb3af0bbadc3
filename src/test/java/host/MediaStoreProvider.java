/*
 * Serves a media store from one in-memory SQLite table named files, which starts empty each time
 * onCreate runs, so onCreate must come before any other call. Every read, update and delete is
 * first narrowed by uriWhere, which turns the uri's media-type segment and any trailing numeric id
 * into SQL. The caller's own clause is then added with AND. The Bundle form of query folds its
 * arguments into the five-argument form. getType and openFile are built on query, and insert hands
 * back the uri with the new row id appended.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The device's media store (MediaStore's "media" authority) as its provider answers it: one SQL table of the files on
 * the device's storage, read with the caller's SQL selection, order and limit (content://media/external/file, and
 * .../images/media, .../video/media, .../audio/media for one media type), and a row's file opened by its id.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * These are the media_type values uriWhere matches, so inserted rows need one of them to show
     * under the images, audio or video uris.
     */
    static final int IMAGE = 1, AUDIO = 2, VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so its rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // orientation falls back to 0 when an insert leaves it out; every other column is null
        // unless given.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER,"
                + " width INTEGER, height INTEGER, duration INTEGER, _size INTEGER, orientation INTEGER DEFAULT 0,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The where-clause the uri itself sets: its media type, and its row when it ends with an id. */
    private static String uriWhere(Uri uri) {
        List<String> s = uri.getPathSegments();
        String type = s.size() > 1 ? s.get(1) : "file";
        String where = type.equals("images") ? "media_type=" + IMAGE : type.equals("video") ? "media_type=" + VIDEO
                : type.equals("audio") ? "media_type=" + AUDIO : "1";
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? where + " AND _id=" + last : where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
        // Without a Bundle there is no selection, order or limit, so the whole table for the uri
        // is read.
        if (args == null) return query(uri, projection, null, null, null);
        String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        // The five-argument path has no limit parameter, so the limit is carried on the end of the
        // order clause. With limit "10" and no sort this gives "_id LIMIT 10", keeping a valid
        // ORDER BY before the LIMIT.
        if (limit != null) sort = (sort == null ? "_id" : sort) + " LIMIT " + limit;
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder q = new SQLiteQueryBuilder();
        q.setTables("files");
        // SQLiteQueryBuilder joins this appended clause to the caller's selection with AND, so a
        // selection cannot reach rows outside the uri's type or id.
        q.appendWhere(uriWhere(uri));
        return q.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri adds no media_type here, so values must carry it. If SQLite fails the insert it
        // returns -1, and the uri then ends in -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The caller's selection is put in parentheses so that an OR inside it cannot widen the
        // uri's filter. The return value is the number of rows changed.
        return db.update("files", values, uriWhere(uri) + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", uriWhere(uri) + (selection == null ? "" : " AND (" + selection + ")"), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // On a collection uri this is the mime_type of whichever row comes back first. It is null
        // when nothing matches.
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            // A row that is missing and a path in _data that does not exist both end in
            // FileNotFoundException; the second comes from ParcelFileDescriptor.open.
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // parseMode turns strings such as "r" or "rw" into open flags.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
