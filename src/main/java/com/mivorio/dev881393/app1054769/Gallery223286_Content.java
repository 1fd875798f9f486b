/*
 * Shows the gallery's bundled photo assets in a swipeable pager. Each page is a fragment built
 * from three parallel string arrays holding file names, titles and captions. The adapter keeps
 * weak references to live pages so the caption toggle can reach them, and captionsShown is saved
 * and restored when the activity is recreated. Menu actions copy the current photo either to a
 * private file shared through a content provider, or to a public pictures folder that is handed to
 * a "set as" chooser, with WallpaperManager as a direct fallback. A receiver registered in
 * onCreate and unregistered in onDestroy confirms a wallpaper this activity set.
 */
package com.mivorio.dev881393.app1054769;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev881393.app1054769.ads.AdSizes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery223286_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Page count and content come from the photo arrays. FragmentStatePagerAdapter may destroy
     * off-screen pages and later rebuild them through getItem.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps a page index to a weak reference to the fragment last instantiated there. Destroyed
         * pages have their entry cleared but not removed, so a lookup can return a reference whose
         * get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // The superclass destroys the page first. Clearing the reference afterwards stops the
            // caption loop in onOptionsItemSelected from reaching a destroyed fragment.
            WeakReference<Fragment> weakreference = fragmentRefs.get(i);
            if (weakreference != null)
            {
                weakreference.clear();
            }
        }

        public final int getCount()
        {
            // Only the files array sets the count. getItem reads titles and captions at the same
            // index, so those arrays need at least as many entries.
            return getResources().getStringArray(R.array.Gallery223286_photo_files).length;
        }

        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                String photoFiles[] = resources.getStringArray(R.array.Gallery223286_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery223286_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery223286_photo_captions);
                if (photoFiles != null && titles != null && captions != null)
                {
                    // Asset path is the gallery folder prefix plus the file name, e.g. "a.jpg"
                    // becomes "Gallery223286/gallery_1054769_881393_223286/a.jpg". Captions state
                    // and image cache are captured when the page is built.
                    return PhotoViewerFragment.newInstance("Gallery223286/gallery_1054769_881393_223286/" + photoFiles[i], titles[i], captions[i], captionsShown, imageCache);
                }
            }
            // Reached only when the resources or one of the arrays is unavailable.
            return null;
        }

        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            // The superclass returns the fragment it still holds for this position, or else calls
            // getItem. The cast expects every page to be a PhotoViewerFragment.
            Object obj = super.instantiateItem(viewgroup, i);
            if (obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                // Clears any earlier reference for this index before replacing it, so each
                // position keeps one reference.
                WeakReference<Fragment> weakreference = fragmentRefs.get(i);
                if (weakreference != null)
                {
                    weakreference.clear();
                }
                fragmentRefs.put(i, new WeakReference<Fragment>(photoviewerfragment));
            }
            return obj;
        }

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
        }
    }

    /**
     * Listens for the system wallpaper-changed broadcast. It shows a toast only while
     * wallpaperPending is set, so wallpaper changes made outside this activity stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {

        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Resetting the flag limits each pending request to one success message.
                wallpaperPending = false;
            }
        }

        private WallpaperChangeReceiver()
        {
        }
    }


    /**
     * A pendingPosition of -1 means no page. captionsShown starts from captionsEnabled, and
     * onCreate can override it from saved state.
     */
    public Gallery223286_Content()
    {
        pendingPosition = -1;
        useIndexExtra = true;
        // Wallpaper actions are on unless the device restricts them.
        wallpaperEnabled = !DeviceInfo.isWallpaperRestricted();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperReceiver = new WallpaperChangeReceiver();
        wallpaperPending = false;
        captionsShown = captionsEnabled;
        imageCache = null;
    }

    private Uri exportPhoto(int i, boolean wallpaper)
    {
        String assetPath = getPhotoAssetPath(i);
        File file = null;
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String extension = name.substring(name.lastIndexOf("."));
                if (wallpaper)
                {
                    if (name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // From API 8 on, the standard public pictures directory is used. Earlier versions
                // build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Poker Wallpapers");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Poker Wallpapers");
                }
                if (!directory.exists())
                {
                    // Also creates any missing parent folders.
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null)
                {
                    path = getUniqueFilePath(path, name, extension);
                }
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                    {
                        file = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // The scan adds the new file to the media store, where applyWallpaper
                        // looks it up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        // Removes the partial copy. The caller still gets fileUri.
                        file.delete();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file of that name exists in the directory.
    private static String getUniqueFilePath(String directory, String name, String extension)
    {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int i = 0;
        // Tries the bare name first, then counts up. If "wallpaper.jpg" and "wallpaper1.jpg" both
        // exist, the loop stops at "wallpaper2.jpg".
        for (; file.exists(); file = new File(directory, fileName))
        {
            i++;
            fileName = name + i + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Applies the wallpaper for the current page once write-storage permission is held. If it is
     * not held, either a rationale dialog is shown whose OK button requests it, or it is requested
     * directly. The result reaches onRequestPermissionsResult with code 2, which then applies the
     * wallpaper.
     */
    private void requestStoragePermissionThenSet()
    {
        // onRequestPermissionsResult matches this code.
        permissionRequestCode = 2;
        // When already granted the wallpaper is applied at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialogInterface, int i)
                    {
                        switch (i)
                        {
                        default:
                            return;

                        // The negative button only dismisses, and no request is made.
                        case DialogInterface.BUTTON_POSITIVE: 
                            ActivityCompat.requestPermissions(Gallery223286_Content.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, permissionRequestCode);
                            break;
                        }
                    }

            };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
                return;
            } else
            {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
                return;
            }
        } else
        {
            applyWallpaper(pager.getCurrentItem());
            return;
        }
    }

    /**
     * Indices outside the adapter's range are ignored, for example i + 1 past the last page coming
     * from onPageScrolled. instantiateItem returns the live fragment or builds one through
     * getItem, so this call can create a page that is not yet shown.
     */
    private void applyCaptionState(int i, boolean visible, boolean animate)
    {
        if (i >= 0 && i < pagerAdapter.getCount())
        {
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, i);
            if (photoviewerfragment != null)
            {
                photoviewerfragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the whole asset in 8 KB chunks. Both streams are closed in finally, and any
     * IOException is logged and rethrown. An exception thrown while closing replaces one raised
     * during the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            byte buffer[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            do
            {
                int i = inputstream.read(buffer);
                if (i == -1)
                {
                    break;
                }
                // Writes only the bytes read in this pass, since the last chunk is usually shorter
                // than the buffer.
                outputstream.write(buffer, 0, i);
            } while (true);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if (inputstream != null)
                {
                    inputstream.close();
                }
                if (outputstream != null)
                {
                    outputstream.close();
                }
            }
            catch (IOException ioexception1)
            {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a "<current
     * millis><extension>" name, such as "<millis>.jpg". It then exposes the file through the
     * provider authority packageName + ".provider" as EXTRA_STREAM. Returns null when sharing is
     * off, the path is empty, or any exception occurs during the copy or URI lookup.
     */
    private Intent createShareIntent(int i)
    {
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getPhotoAssetPath(i);
            if (assetPath != "")
            {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try (InputStream inputstream = getAssets().open(assetPath);
                     FileOutputStream fileoutputstream = new FileOutputStream(file))
                {
                    byte buffer[] = new byte[1024];
                    do
                    {
                        // read returns -1 at end of stream, and the loop stops on any count of
                        // zero or less.
                        int j = inputstream.read(buffer, 0, 1024);
                        if (j <= 0)
                        {
                            break;
                        }
                        fileoutputstream.write(buffer, 0, j);
                    } while (true);
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The receiving app may read the shared file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch (Exception exception)
                {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Puts the share intent inside a titled chooser. A null from createShareIntent gives null
     * here, and callers skip startActivity.
     */
    private Intent createShareChooser(int i)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(i);
            if (intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for an out-of-range index or an empty file name, and callers test for that value.
     */
    private String getPhotoAssetPath(int i)
    {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery223286_photo_files);
        if (i >= 0 && i < photoFiles.length && !"".equals(photoFiles[i]))
        {
            return "Gallery223286/gallery_1054769_881393_223286/" + photoFiles[i];
        } else
        {
            return "";
        }
    }

    /**
     * Takes one of two routes. On older devices without chooser support it streams the asset
     * straight into WallpaperManager. Otherwise it exports the photo, finds or creates its media
     * store entry, and opens an ATTACH_DATA chooser. If no activity can handle that chooser, it
     * shows help where available or else falls back to the direct stream.
     */
    private void applyWallpaper(int i)
    {
        if (wallpaperEnabled)
        {
            // Without chooser support the asset is set directly through the WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported())
            {
                String assetPath = getPhotoAssetPath(i);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is set before setStream so that the wallpaper-changed broadcast
                        // triggers the success toast. It is cleared again on failure.
                        wallpaperPending = true;
                        InputStream inputstream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        } finally
                        {
                            inputstream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException ioexception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled)
            {
                String assetPath = getPhotoAssetPath(i);
                if (assetPath != "")
                {
                    // wallpaperEnabled is true on this branch, so the export uses the "wallpaper"
                    // base name.
                    Uri uri = exportPhoto(i, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String path = file.getAbsolutePath();
                    // Looks up the media store row whose DATA column equals the exported path. A
                    // found _ID of 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID
                    }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                        path
                    }, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if (file.exists())
                    {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put(MediaStore.Images.Media.DATA, path);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                    } else
                    {
                        contentUri = null;
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    if (contentUri != null)
                    {
                        // ATTACH_DATA with a content URI and read and write grants lets the user
                        // choose an app to set the image with. The chooser is started in a new
                        // task.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException activitynotfoundexception)
                        {
                            // Reached when no activity handles the chooser. It shows help when the
                            // helper allows it, otherwise it sets the wallpaper directly from the
                            // asset as on the older-device route.
                            if (WallpaperHelper.canShowWallpaperHelp())
                            {
                                WallpaperHelper.showWallpaperHelp(this);
                                return;
                            }
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream inputstream1 = getResources().getAssets().open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inputstream1);
                                        } finally
                                        {
                                            inputstream1.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch (IOException ioexception1)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException nullpointerexception)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    /**
     * During a swipe, both the page at the position and the next one are visible, so each gets the
     * current caption state without animation.
     */
    public final void onPageScrolled(int i, float f, int j)
    {
        applyCaptionState(i, captionsShown, false);
        applyCaptionState(i + 1, captionsShown, false);
    }

    public final void onPageSelected(int i)
    {
        // Clears the pager's pendingPageState once a page is actually selected.
        pager.pendingPageState = null;
        applyCaptionState(i, captionsShown, false);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery223286_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions, and passes any other style
     * through unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (i == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        } else
        {
            return i;
        }
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    /**
     * parentChecker is static, so every instance shares one checker.
     */
    protected boolean isParentReachable()
    {
        return parentChecker.isThemeEnabled(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Group ids match onCreateContextMenu: 1 sets the wallpaper and 3 shares. Group 2 is consumed
     * without action, and other groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = pager.getCurrentItem();
        if (i != -1)
        {
            switch (menuitem.getGroupId())
            {
            default:
                return super.onContextItemSelected(menuitem);

            case 1:
                if (wallpaperEnabled)
                {
                    requestStoragePermissionThenSet();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent intent = createShareChooser(i);
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;
            }
            return true;
        } else
        {
            return super.onContextItemSelected(menuitem);
        }
    }

    /**
     * The order matters: the caption state and imageCache are set before the adapter is attached,
     * the receiver is registered, and then the pager is configured and moved to the requested
     * page.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery223286_activity_title);
        boolean shown;
        if (bundle != null)
        {
            // Falls back to showing captions when the key is absent.
            shown = bundle.getBoolean("CaptionState", true);
        } else
        {
            shown = captionsEnabled;
        }
        captionsShown = shown;
        // Must be set before setAdapter below, because getItem hands imageCache to every page it
        // builds.
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intentfilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // 16 dp page gap converted to pixels, e.g. 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // The "index_position" extra picks the starting page, with no animation. A missing extra
        // or -1 leaves the pager on its first page.
        if (useIndexExtra)
        {
            Bundle extras = getIntent().getExtras();
            int i;
            if (extras != null)
            {
                i = extras.getInt("index_position", -1);
            } else
            {
                i = -1;
            }
            if (i != -1)
            {
                pager.moveToPage(i, false);
            }
        }
        // onDelayedAdLoad repeats this load into the same layout.
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
    }

    /**
     * Adds only the enabled actions. Groups 1 and 3 are the values onContextItemSelected switches
     * on.
     */
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes inflated items for disabled features and adds a share action that is always shown in
     * the bar.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuitem != null)
            {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuitem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdManager.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSizes.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
        default:
            return super.onOptionsItemSelected(menuitem);

        // This route has no wallpaperEnabled check here, but onCreateOptionsMenu removes the item
        // when the feature is off.
        case R.id.set_as_wallpaper: 
            requestStoragePermissionThenSet();
            return true;

        case R.id.captions: 
            // The current page is updated with animate true, other live pages with false through the
            // weak references. Released pages pick up captionsShown when getItem rebuilds them.
            captionsShown = !captionsShown;
            int i = pager.getCurrentItem();
            applyCaptionState(i, captionsShown, true);
            // Loops over every index. The current page is skipped because it was already updated
            // with animation above.
            for (int j = 0; j < pagerAdapter.getCount(); j++)
            {
                Fragment fragment = null;
                WeakReference<Fragment> weakreference = pagerAdapter.fragmentRefs.get(j);
                if (weakreference != null)
                {
                    fragment = weakreference.get();
                }
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
                if (j != i && photoviewerfragment != null)
                {
                    photoviewerfragment.setCaptionsVisible(captionsShown, false);
                }
            }

            return true;

        case R.id.share: 
            Intent chooser = createShareChooser(pager.getCurrentItem());
            if (chooser != null)
            {
                startActivity(chooser);
            }
            return true;
        }
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only code 2 is handled here. A single permission was requested, so only the first result is
     * checked, and a denial does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    protected void onRestoreInstanceState(Bundle bundle)
    {
        if (bundle != null)
        {
            // Uses the same key and the same true default as onCreate.
            captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            // onCreate and onRestoreInstanceState read this key back.
            bundle.putBoolean("CaptionState", captionsShown);
        }
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    private static MivorioActivity.ThemeHelper parentChecker = new MivorioActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Written by requestStoragePermissionThenSet and passed from the rationale dialog's request.
     */
    private int permissionRequestCode;
    int pendingPosition;
    private boolean useIndexExtra;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsEnabled;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver's
     * toast.
     */
    private boolean wallpaperPending;
    /**
     * Current caption visibility, shared by every page and persisted under "CaptionState".
     */
    private boolean captionsShown;
    /**
     * Set in onCreate and handed to every page that getItem builds.
     */
    private ImageCache imageCache;

}
