/*
 * Shows a grid of bundled asset images and lets the user open one, set it as wallpaper, or share
 * it. onCreate sizes square cells from the display and builds a GalleryAdapter. Its view holders
 * send taps to openPhotoDetail and add context-menu entries that onContextItemSelected routes by
 * group id and adapter position. Setting a wallpaper asks for storage write permission, copies the
 * asset into public Pictures, registers it with MediaStore and offers an attach-data chooser, with
 * WallpaperManager as fallback.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery223286 extends MivorioActivity implements PhotoClickListener {

	/**
	 * onCreate resolves a theme color only when this is -1, so with white as the start value it
	 * stays white.
	 */
	int themeColor = Color.WHITE;	

	GalleryAdapter adapter;
	/**
	 * Static, so it is shared by every instance and can be read by the static nested view holder
	 * when it decides whether to attach a context menu.
	 */
	static private boolean shareEnabled = true;
	/**
	 * Computed once when the class loads; later changes to the device restriction are not seen
	 * until the process restarts.
	 */
	static private boolean wallpaperEnabled = !DeviceInfo.isWallpaperRestricted();
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	/**
	 * Shared by all instances; only isParentReachable uses it here.
	 */
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

	private int lastPosition = -1;
	/**
	 * Set just before WallpaperManager.setStream and cleared by the receiver after its toast or on
	 * IOException, so the chooser path never produces the success toast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    @SuppressWarnings("FieldCanBeLocal")
	private int itemSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;          // 0=List, 1=Grid

	// for permissions
	int permissionRequestCode;
	/**
	 * Holds the tapped position across the asynchronous permission request so
	 * onRequestPermissionsResult can set that same image.
	 */
	private int selectedPosition;   			
	
	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED; a change made by another app while no
	 * direct set is pending shows nothing.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
	    public void onReceive(Context context, Intent intent) {
			
			if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;					            
			}
		}	
	}
	
	/**
	 * Maps a grid position to an asset path by prefixing the gallery folder to the entry of the
	 * photo_files array; an empty entry gives "". The position must be a valid index of that
	 * array, and it is assumed to line up with the photo_index_files array the adapter shows.
	 */
	private String getPhotoPath(int position){
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery223286_photo_files);		
		if (!"".equals(photoFiles[position])) {
			return "Gallery223286/gallery_1054769_881393_223286/" + photoFiles[position];
		}
		else{
			return "";
		}
	}
	
	/**
	 * Does nothing when wallpapers are restricted; otherwise picks between the copy-and-chooser
	 * route and writing the asset straight to WallpaperManager.
	 */
	private void setWallpaper(int position){    

		if (wallpaperEnabled) {

			// On API 9 or later, or when the helper says a chooser works, the image goes through a
			// public file and a chooser; older builds take the direct branch below.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserSupported()) {            			
				if (wallpaperEnabled) {
					String photoAsset = getPhotoPath(position);
					if (photoAsset != "") {		
						Uri photoUri = copyAssetToPictures(position, wallpaperEnabled);                
						File wfile = null;
						if (photoUri != null)
							wfile = new File(photoUri.getPath());

						String filePath = wfile.getAbsolutePath();
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							// Builds the row's content URI from its id, for example id 42 gives
							// the images URI followed by /42.
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (wfile.exists()) {
							// No row yet but the file is there, so a new row is inserted holding
							// only its path.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						else {
							photoUri = null;
						}
						// Closed only after both branches have read from it.
						if (cursor != null)
							cursor.close();

						if (photoUri != null) {	
							// ACTION_ATTACH_DATA with an image type lets the user pick any app
							// that accepts an image to attach, such as a wallpaper setter; the
							// grant flags let that app open the content URI.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);		                    	
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// Return value is discarded here.
							getActivityTitleForAnalytics();		            
							try {
								startActivity(chooser);                                
							}  
							catch (ActivityNotFoundException ex) { 

								// When the helper can show instructions it does so and stops,
								// without setting the wallpaper itself.
								if (WallpaperHelper.canShowWallpaperHelp()) {
                                    WallpaperHelper.showWallpaperHelp(this);	
									return;
								}
								
								try {

									String data = photoAsset;							

									if (data != "") {

										// Set before setStream so the wallpaper-changed broadcast
										// that follows finds it true.
										wallpaperPending = true;

										// Reads the asset itself, not the copy, and closes the
										// stream in finally even when setStream throws.
										InputStream wallPaper = getResources().getAssets().open(data);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream(wallPaper);
										} finally {
											wallPaper.close();
										}

										getActivityTitleForAnalytics();								
									}
								} catch (IOException e) {
									// Cleared so a later unrelated wallpaper change does not show
									// the success toast.
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
								catch (NullPointerException npe) {
								}			                                                   

							}
						}			    	    
					}
				}      
			}
			else {
				try {

					// This branch skips the file copy and MediaStore steps and writes the asset
					// directly.
					String data = getPhotoPath(position);							

					if (data != "") {

						wallpaperPending = true;

						InputStream wallPaper = getResources().getAssets().open(data);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(wallPaper);
						} finally {
							wallPaper.close();
						}

						getActivityTitleForAnalytics();								
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * Copies the asset into a fixed subfolder of public Pictures. For a wallpaper the base name
	 * becomes "wallpaper" with the asset's extension, so ".../sunset.png" becomes wallpaper.png,
	 * then wallpaper1.png if that exists; other callers keep the asset's own name.
	 */
	private Uri copyAssetToPictures(int position, boolean wallpaper) {

		String photoAsset = getPhotoPath(position);

		if (photoAsset != "") {
			Uri photoUri = Uri.parse(photoAsset);
			Uri pictureUri = null;

			if (photoUri != null) {
				String fileName = photoUri.getLastPathSegment();

				// The extension keeps its leading dot, for example ".jpg", because substring
				// starts at the last dot.
				String fileExtension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
				if (wallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExtension = ".jpg";							    	    		    		
					}
					else {
						fileExtension = fileName.substring(fileName.lastIndexOf("."), fileName.length());				    	    		    		
						fileName = "wallpaper";
					}
				}
				else   if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					fileExtension = ".jpg";						    	    		
				}

				File picturesDir = null;
				// API 8 and later ask the platform for the public Pictures directory; older builds
				// join the same path by hand, so both lead to the same subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Poker Wallpapers");
				else
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Poker Wallpapers");			

				// Created with any missing parents.
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String sPath = picturesDir.getAbsolutePath();

				if (sPath != null)
					sPath = buildUniqueFileUri(sPath, fileName, fileExtension);

				if (sPath != null) {
					pictureUri = Uri.parse(sPath);

					File newFile = null;
					if (pictureUri != null)
						newFile = new File(pictureUri.getPath());

					if (newFile != null) {
						try {                            
							// openFd works only for assets stored uncompressed in the package; on
							// failure the IOException lands below and the partial file is deleted.
							// After a copy the media scanner broadcast lets gallery apps index the
							// file.
							copyStream(getResources().getAssets().openFd(photoAsset), newFile);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
						} 
						catch (IOException ioex) {
							ioex.printStackTrace();
							newFile.delete();
						}
					}
				}
			}

			if (pictureUri != null)
				return pictureUri;
		}

		return null;
	}

	private static String buildUniqueFileUri(String path, String prefix, String ext) {
		String newUri = prefix + ext;
		File outFile = new File(path, newUri);
		int i = 0;
		while (outFile.exists()) {
			newUri = prefix + ++i + ext;
			outFile = new File(path, newUri);
		}

		return "file://" + path + File.separator + newUri;
	}

	/**
	 * Copies in 8 KiB chunks and writes only the count each read returns, so the last partial
	 * chunk is not padded.
	 */
	private static void copyStream(AssetFileDescriptor afDescriptor, File dest) throws IOException {
		byte [] buffer = new byte[8192];
		InputStream  in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int size = 0;
			while ( (size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			// Rethrown after logging so the caller can delete the partial file.
			throw ioe;
		}
		finally {
			// Input is closed before output; closing the buffered output flushes its last bytes,
			// so an error there is also rethrown.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException ioe2) {
				ioe2.printStackTrace();
				throw ioe2;
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the value stored in permissionRequestCode and passed literally in
			// onContextItemSelected. Only the first result is checked since one permission is
			// requested, and a denial does nothing.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, both set
        // in onCreateContextMenu; NO_POSITION means the holder was not bound.
        final int position = item.getItemId();
        if(position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch(item.getGroupId()) {
			case 1: // Wallpaper
			    if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    // Write permission is needed because the wallpaper route copies the image to
                    // external storage; when already granted the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // After an earlier denial a dialog explains the request first. Both
                        // buttons share one listener, but only the positive button requests the
                        // permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery223286.this, new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 2);
                        }
                    } else {
                        setWallpaper(position);
                    }
                }
				return true;

			// Group 2 is never added by this class's context menu; it is consumed with no action.
			case 2:
				return true;

			case 3: // Share this
			    if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        // Sharing skips the copy and points a content provider URI at the asset
                        // path, so no storage permission is asked. The type is always image/jpeg
                        // whatever the file extension.
                        String imageAsset = getPhotoPath(position);
                        if(imageAsset != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev881393.app1054769.provider.FileAssetProvider/" + imageAsset));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    if (intent != null)
                        startActivity(intent);
                }
			    return true;
		}

		return super.onContextItemSelected(item);
	}
	
	/**
	 * Loads the detail screen by class name and passes the tapped position as index_position;
	 * CLEAR_TOP removes screens above an existing instance. If the class cannot be found the tap
	 * does nothing.
	 */
	@Override
	public final void openPhotoDetail(int index) {

		@SuppressWarnings("rawtypes")
		Class detailActivity = null;

		try {
			detailActivity = Class.forName("com.mivorio.dev881393.app1054769.Gallery223286_Content");

			if (detailActivity != null) {

				Intent intent = new Intent(this, detailActivity);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("index_position", index);				

				Navigator.navigate(this, intent);
			}
		} catch (ClassNotFoundException e) {
			// ignore
		}		
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		// Also called from setWallpaper, where the result is discarded.
		return this.getString(R.string.Gallery223286_activity_title);
	}	

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean isDetailActivity() {	
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Names the screens this one treats as parents, read from a resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	@Override
	protected void onPause() {
		super.onPause();				
	}	
	
	@Override
	protected void onResume() {
		super.onResume();				
	}
	
	@Override
	protected void onStart() {
		super.onStart();				

	}

	@Override
	protected void onStop() {
		super.onStop();				
	}	
	
	/**
	 * Gets its item count from photo_index_files and binds thumbnails through the shared
	 * ImageCache; each holder is sized to the square cell computed in onCreate.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int fileArrayId = R.array.Gallery223286_photo_index_files;
		Resources resources;
		String[] photoFiles;      
        private PhotoClickListener clickListener;
        private int itemSize;
		
		public GalleryAdapter(Context context, int size, PhotoClickListener listener) {
		    inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);			
			resources = context.getResources();			    
		    photoFiles = resources.getStringArray(fileArrayId);
            itemSize = size;
            clickListener = listener;
		}		

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
			ThumbnailViewHolder holder = (ThumbnailViewHolder)view;
			
			if (holder != null && holder.thumbnail != null) {
				
				// Uses the same folder prefix as getPhotoPath but reads names from the index
				// array.
				String photoFilePath = "Gallery223286/gallery_1054769_881393_223286/" + photoFiles[position];

				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, photoFilePath);
			
				// The tag records which path this view currently expects; it is cleared when a
				// cached drawable is set at once and stays set while the image is not ready.
				holder.thumbnail.setTag(photoFilePath);

				// On a null result the view keeps whatever drawable it had before, which on a
				// recycled view is the previous thumbnail.
				BitmapDrawable cachedImage = imageCache.getOrLoad(photoFilePath, loadTask);
				
				if (cachedImage != null) {
					holder.thumbnail.setImageDrawable(cachedImage);
					holder.thumbnail.setTag(null);
				}
				
			}
		}


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context rather than the inflater stored in the field.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, itemSize, clickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Forces the thumbnail to size by size, so every cell is square; the context menu is
             * attached only when wallpaper or sharing is enabled.
             */
            public ThumbnailViewHolder(View view, int size, PhotoClickListener listener) {
                super(view);

                clickListener = listener;
                view.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if(thumbnail != null){
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null){
                    // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and
                    // it is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the item id so onContextItemSelected can tell which image
                // was pressed; group 1 is wallpaper and group 3 is share.
                final int position = getAdapterPosition();
               contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
	}
	
	
    @Override
    protected boolean isParentReachable() {
    	// The up arrow to the parent screen is offered only when the material theme is active.
    	return themeHelper.isThemeEnabled(this, "material");
    }
    
    @Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		
		return false;
	}	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}		
	
	    
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
    	
        // Shows the banner again once the delayed ad load fires; onCreate has already shown it
        // once.
        AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));    		    
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeColor == -1)
			themeColor = ColorHelper.resolveThemeColor(this);

		setToolbarTitle(R.string.Gallery223286_activity_title);		

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null){
			final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();
			final int desiredNumberPerRow = 3;  // adjust this to get the grid size you want
			// Cells are sized from the shorter screen side so a square fits three per row in
			// either orientation, and the span count is then rounded up. The sizes are rounded up
			// too, or a width such as 320 would give 106, 320 / 106 = 3.02 and so 4 columns.
			// Portrait 1080x1920: min(360, 640) = 360, 1080 / 360 = 3.0, so 3 columns of 360.
			// Landscape 1920x1080: min(640, 360) = 360, 1920 / 360 = 5.33, so 6 columns.
			itemSize = Math.min((display.getWidth() + desiredNumberPerRow - 1) / desiredNumberPerRow, (display.getHeight() + desiredNumberPerRow - 1) / desiredNumberPerRow);
			// Column count is the width over the cell size, rounded up when the division leaves a
			// fraction.
			spanCount = (int)((float)display.getWidth() / (float)itemSize);
			if(spanCount < (float)(display.getWidth()) / (float)(itemSize)){
				++spanCount;
			}
			// Cells are then resized so the columns exactly fill the width, for example 1920 / 6 =
			// 320 in landscape.
			itemSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);  // true if all items will be the same size
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, itemSize, this);
			if(layoutType == 1)
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			recyclerView.setAdapter(adapter);		
		}
        // Shown even when the recycler view is missing from the layout.
        AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));    		    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering twice or without registering
		// would throw.
		unregisterReceiver(wallpaperReceiver);
	}
}
