package com.mivorio.dev881393.app1054769;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the app's assets through content:// URIs.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;
    /**
     * Builds the localized error text, with the URI filled into the string resource, that both
     * open methods put in their FileNotFoundException.
     */
    private static String openFailureMessage(Uri u) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, u);
    }
    /** The URI's path without its leading slash, or null when the URI has no path. */
    private static String assetPath(Uri u) {
        // For example, "/images/a.jpg" gives "images/a.jpg", while an empty or null path gives
        // null so callers can fail before touching the assets.
        String p = u.getPath();
        return (p == null || p.isEmpty()) ? null : p.substring(1);
    }
    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String p = assetPath(uri);
        if (p == null) {
            // A URI without a path is reported as a missing file, the exception type that
            // openAssetFile declares.
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            return assets.openFd(p);
        } catch (IOException e) {
            // Turns the IOException from openFd, such as a missing asset, into
            // FileNotFoundException with the same message.
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        String p = assetPath(uri);
        if (p == null) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
        try {
            // Ignores mimeTypeFilter and opts, so it opens the same asset as openAssetFile.
            return assets.openFd(p);
        } catch (IOException e) {
            throw new FileNotFoundException(openFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String p = assetPath(uri);
        // The size stays 0 when the path is null, the asset cannot be opened, or its length is 0.
        long sz = 0;
        if (p != null) {
            // try-with-resources closes the descriptor, since only its length is needed here.
            try (AssetFileDescriptor fd = assets.openFd(p)) {
                if (fd != null) {
                    sz = fd.getLength();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
        String[] colNames;
        // Without a known size the SIZE column is left out rather than reported as 0, so the
        // column list and the row below must match: 3 values here, 4 otherwise.
        if (sz == 0) {
            colNames = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    "mime_type",
                    "_data"
            };
        } else {
            colNames = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    "mime_type",
                    "_data"
            };
        }
        MatrixCursor cur = new MatrixCursor(colNames);
        if (sz == 0) {
            // Both the display name and _data use the last path segment, so "/images/a.jpg" gives
            // "a.jpg".
            cur.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cur.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    sz,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cur;
    }

    @Override
    public String getType(Uri uri) {
        // This is the same fixed type that query puts in its mime_type column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
