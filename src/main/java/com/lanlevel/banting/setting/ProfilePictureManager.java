/*
 * Supplies square and circular profile pictures for an id by choosing between an in-memory cache,
 * PNG files on disk and a fresh HTTP download. The get methods compare the caller's picture URL
 * with the one recorded in the game's profile picture setting. A match, or a missing caller URL,
 * serves the stored copy; any other URL queues the listener and starts a download. Each download
 * runs on its own thread, saves a center-cropped PNG and a circular-masked PNG, caches both
 * handles and posts each queued listener's callback to the application thread through
 * Gdx.app.postRunnable. Pending listeners are kept per id in two maps, one for square and one for
 * circular results, which the download thread drains and removes.
 */
package com.lanlevel.banting.setting;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;
import com.lanlevel.banting.AsianPoker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *	This class manages profile picture downloading from server and saving it, or loading it from disk
 *	It doesn't manage drawing of profile picture
 *	If external storage is available, profile picture after download is saved on external storage
 *	otherwise saved on local storage
 	
 *	This class uses {@link com.lanlevel.banting.setting.ProfilePictureSetting} to save meta data of current profile picture (just an url)
 *	to compare with picture stored on disk to check if user changed the profile picture

 *	When a picture is already downloaded, or picture url changed, this class calls {@link ProfilePictureListener#onProfilePictureDownloaded(String,FileHandle)} with FileHandle of profile picture
 *	then other classes can decide to create TextureRegion and draw it
 	
 *	so for using this class you need to implement {@link ProfilePictureListener} interface
 	
 *	this class also creates a circular profile picture and the same process happens for it
 	
 *	this class caches file handles of pictures in memory
 */
public class ProfilePictureManager
{
	
	/**
	 * Callback target, and the source of the id and current picture URL used by the
	 * single-argument methods; every callback is delivered on the application thread through
	 * Gdx.app.postRunnable.
	 */
	public interface ProfilePictureListener
	{
		 public void onProfilePictureDownloaded(String uniqueId,FileHandle profilePicture);
		 public void onCircularProfilePictureDownloaded(String uniqueId,FileHandle profilePicture);
		 public String getUniqueId();
		 public String getProfilePicture();
	}
	private final AsianPoker game;
	private final String directoryPath;
	/**
	 * Listeners waiting for the square picture, keyed by id. getPicture treats an existing entry
	 * as a pending download and only appends to it.
	 */
	private ObjectMap<String,Array<ProfilePictureListener>> downloadingListener = new ObjectMap<String, Array<ProfilePictureListener>>();
	/**
	 * Circular counterpart of downloadingListener; the download thread removes an id's entry after
	 * posting its callbacks or when the download fails.
	 */
	private ObjectMap<String,Array<ProfilePictureListener>> downloadingCircularListener = new ObjectMap<String, Array<ProfilePictureListener>>();
	/**
	 * Saved handles keyed by id for square pictures and by id plus CIRCULAR_SUFFIX for circular
	 * ones; nothing here removes entries, so a handle is served until a later download replaces
	 * it.
	 */
	private ObjectMap<String,FileHandle> cache = new ObjectMap<String, FileHandle>();
	
	private static final String PROFPIC_DIRECTORY = "profpic";
	private static final String CIRCULAR_SUFFIX = "_circular";
	
	public ProfilePictureManager(AsianPoker game)
	{
		this.game = game;
		// Pictures are stored as <game name>/profpic/<id>.png and <id>_circular.png, relative to
		// the external or local storage root.
		directoryPath = game.getGameName()+"/" + PROFPIC_DIRECTORY + "/";
	}
	
	/**
	 * Writes the picture to external storage if available, otherwise to local storage, and returns
	 * the handle, or null when neither is available; a non-square pixmap is first replaced by its
	 * centered square crop.
	 */
	private FileHandle savePixmap(String id, Pixmap realPixmap)
	{
		Pixmap pixmap = realPixmap;
		if(realPixmap.getHeight() != realPixmap.getWidth())
		{
			pixmap = fitPixmap(realPixmap);
		}
		String filePath = directoryPath+id+".png";
		FileHandle handle = null;
		if (Gdx.files.isExternalStorageAvailable() ) 
		{
			handle = Gdx.files.external(filePath);
			PixmapIO.writePNG(handle, pixmap); 
			
			// Android media scanners skip folders that hold a .nomedia file, which keeps these
			// pictures out of the gallery; the empty marker is written only when missing.
			if(Gdx.app.getType() == Application.ApplicationType.Android)
			{
				if(Gdx.files.external(directoryPath + ".nomedia").exists() == false)
				{
					Gdx.files.external(directoryPath + ".nomedia").writeString("", false);
				}
			}
		}
		else if (Gdx.files.isLocalStorageAvailable())
		{
			handle = Gdx.files.local(filePath);
			PixmapIO.writePNG(handle, pixmap); 
			
			if(Gdx.app.getType() == Application.ApplicationType.Android)
			{
				if(Gdx.files.local(directoryPath + ".nomedia").exists() == false)
				{
					Gdx.files.local(directoryPath + ".nomedia").writeString("", false);
				}
			}
		}
		
		return handle;
		
	}
	
	/**
	 * Copies the centered square of side min(width, height) pixel by pixel into a new RGBA8888
	 * pixmap. For a 100x80 source the size is 80, x_offset is (100-80)/2 = 10 and y_offset is 0,
	 * so source columns 10 to 89 are kept.
	 */
	private Pixmap fitPixmap(Pixmap sourcePixmap)
	{
		final int size = Math.min(sourcePixmap.getHeight(), sourcePixmap.getWidth());
		Pixmap resultPixmap = new Pixmap( size, size, Pixmap.Format.RGBA8888);
		final int x_offset = (sourcePixmap.getWidth() - size)/2;
		final int y_offset = (sourcePixmap.getHeight() - size)/2;
		
		for(int i = 0;i < size;i ++)
		{
			for(int j = 0;j < size;j ++)
			{
				resultPixmap.drawPixel(i, j, sourcePixmap.getPixel(i+x_offset, j+y_offset));
			}
		}
		
		return resultPixmap;
	}
	/**
	 * Builds a same-sized RGBA8888 pixmap and copies source pixels into it only where a circle
	 * around the center was painted.
	 */
	private Pixmap maskingPixmapToCircular(Pixmap sourcePixmap)
	{
		Pixmap data = null;
		// A 100x80 source gives a radius of 80/2 + 5 = 45, with the center at (49, 39).
		int radius = Math.min(sourcePixmap.getHeight(), sourcePixmap.getWidth())/2 + 5;
		data = new Pixmap( sourcePixmap.getWidth(), sourcePixmap.getHeight(), Pixmap.Format.RGBA8888);
		// Paints the circle opaque white, and that opaque alpha is what the loop below reads as
		// the mask.
		data.setColor(1, 1, 1, 1);
		data.fillCircle(sourcePixmap.getWidth()/2-1,sourcePixmap.getHeight()/2-1, radius);
		
		for (int i = 0; i < data.getWidth(); i++) 
		{
			for (int j = 0; j < data.getHeight(); j++) 
			{
				// getPixel returns an RGBA8888 int whose low byte is alpha, and a pixel painted by
				// fillCircle has alpha 0xff.
				boolean isInsideCircle = (data.getPixel(i, j)&(0xff)) == 0xff;

				if (isInsideCircle) 
				{
					data.drawPixel(i, j, sourcePixmap.getPixel(i, j));
				}
			}
		}
		return data;
	}
	
	/**
	 * Reads the id and URL from the listener and delegates; a null listener gives a null id, which
	 * the three-argument form ignores.
	 */
	public void getPicture(ProfilePictureListener listener)
	{
		String uniqueID = null;
		String profilePicture = null;
		if(listener != null)
		{
			uniqueID = listener.getUniqueId();
			profilePicture = listener.getProfilePicture();
		}
		getPicture(uniqueID, profilePicture, listener);
	}
	
	/**
	 * Serves the square picture for id. No download is forced when the setting is absent, when the
	 * recorded URL equals oldPictureUrl, or when oldPictureUrl is null or empty; in that last case
	 * the recorded URL, if any, becomes the fallback download address.
	 */
	public void getPicture(final String id,final String oldPictureUrl,final ProfilePictureListener listener)
	{
		if(id == null || id.isEmpty())
			return;
		boolean forceDownload = true;
		String pictureUrl = oldPictureUrl;
		if(game.getProfilePictureSetting() != null)
		{
			if(game.getProfilePictureSetting().contain(id))
			{
				String prevData = game.getProfilePictureSetting().getString(id);
				if(prevData != null && prevData.isEmpty() == false)
				{
					if(oldPictureUrl != null && oldPictureUrl.isEmpty() == false)
					{
						// Example: a recorded URL a with oldPictureUrl a takes the disk path,
						// while recorded a with oldPictureUrl b keeps forceDownload true and
						// fetches b.
						if(oldPictureUrl.contentEquals(prevData))
						{
							forceDownload = false;
						}
					}
					else 
					{
						forceDownload = false;
						pictureUrl = prevData;
					}
				}
				else if(oldPictureUrl == null || oldPictureUrl.isEmpty())
				{
					forceDownload = false;
				}
			}
			else if(oldPictureUrl == null || oldPictureUrl.isEmpty())
			{
				forceDownload = false;
			}
		}
		else
		{
			forceDownload = false;
		}
		
		if(forceDownload)
		{
			// forceDownload stays true only when oldPictureUrl is non-empty, so pictureUrl is
			// non-null here; without a listener nothing is downloaded.
			if(listener != null && pictureUrl.isEmpty() == false)
			{
				// Joins the pending download for this id instead of starting a second one.
				if(downloadingListener.containsKey(id))
				{
					Array<ProfilePictureListener> array = downloadingListener.get(id);
					array.add(listener);
				}
				else
				{
					Array<ProfilePictureListener> array = new Array<ProfilePictureManager.ProfilePictureListener>();
					array.add(listener);
					downloadingListener.put(id, array);
					downloadPictureAsync(id, pictureUrl);
				}
			}
		}
		else
		{
			// A cached handle is delivered without touching disk; with no listener this branch
			// does nothing.
			if(cache.containsKey(id))
			{
				if(listener != null)
				{
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run()
						{
							listener.onProfilePictureDownloaded(id, cache.get(id));
						}
					});
				}
			}
			else
			{
				// Only the storage that savePixmap would choose is checked: when external storage
				// is available, local storage is not searched.
				String filePath = directoryPath+id+".png";
				boolean exist = false;
				if (Gdx.files.isExternalStorageAvailable() ) 
				{
					if(Gdx.files.external(filePath).exists())
					{
						exist = true;
						// readFromFile caches the handle even when listener is null.
						readFromFile( id,Gdx.files.external(filePath), listener);
					}
				}
				else if (Gdx.files.isLocalStorageAvailable())
				{
					if(Gdx.files.local(filePath).exists())
					{
						exist = true;
						readFromFile( id,Gdx.files.local(filePath), listener);
					}
				}
				
				// No file on disk: download pictureUrl instead, which may be the recorded URL
				// picked above.
				if(listener != null && exist == false && pictureUrl != null && pictureUrl.isEmpty() == false)
				{
					
					if(downloadingListener.containsKey(id))
					{
						Array<ProfilePictureListener> array = downloadingListener.get(id);
						array.add(listener);
					}
					else
					{
						Array<ProfilePictureListener> array = new Array<ProfilePictureManager.ProfilePictureListener>();
						array.add(listener);
						downloadingListener.put(id, array);
						downloadPictureAsync( id,pictureUrl);
					}
				}
			}
		}
	}
	
	
	/**
	 * Single-listener form of forceGetPicture, using the listener's id and URL.
	 */
	public void forceGetPicture(ProfilePictureListener listener)
	{
		String uniqueID = null;
		String profilePicture = null;
		if(listener != null)
		{
			uniqueID = listener.getUniqueId();
			profilePicture = listener.getProfilePicture();
		}
		forceGetPicture(uniqueID, profilePicture, listener);
	}

	/**
	 * Always starts a new download, bypassing the URL comparison and the cache. Each listener is
	 * queued for both the square and the circular callback; if a download is already pending they
	 * join its lists, and whichever download finishes first notifies and removes them.
	 */
	public void forceGetPicture(final String id,final String pictureUrl,ProfilePictureListener... listener)
	{
		if(id == null || id.isEmpty())
			return;
		if(pictureUrl == null || pictureUrl.isEmpty())
			return;
		// A varargs call with no arguments passes an empty array, so this only skips queueing for
		// an explicit null array.
		if(listener != null)
		{
			Array<ProfilePictureListener> array;
			if(downloadingListener.containsKey(id))
			{
				array = downloadingListener.get(id);
			}
			else
			{
				array = new Array<ProfilePictureListener>();
			}
			
			Array<ProfilePictureListener> circularArray;
			if(downloadingCircularListener.containsKey(id))
			{
				circularArray = downloadingCircularListener.get(id);
			}
			else
			{
				circularArray = new Array<ProfilePictureListener>();
			}
			
			// Null elements are queued too; the download thread skips them when posting callbacks.
			for(ProfilePictureListener w : listener)
			{
				array.add(w);
				circularArray.add(w);
			}
			
			downloadingListener.put(id, array);
			downloadingCircularListener.put(id, circularArray);
		}
		downloadPictureAsync(id, pictureUrl);
	}
	
	public void getCircularPicture(ProfilePictureListener listener)
	{
		String id = null;
		String profilePicture = null;
		if(listener != null)
		{
			id = listener.getUniqueId();
			profilePicture = listener.getProfilePicture();
		}
		getCircularPicture(id, profilePicture, listener);
		
	}
	/**
	 * Same decision rules as the square getPicture, but answers through
	 * onCircularProfilePictureDownloaded and uses the circular pending map, the suffixed cache key
	 * and <id>_circular.png.
	 */
	public void getCircularPicture(final String id,final String oldPictureUrl,final ProfilePictureListener listener)
	{
		if(id == null || id.isEmpty())
			return;
		boolean forceDownload = true;
		String pictureUrl = oldPictureUrl;
		if(game.getProfilePictureSetting() != null)
		{
			if(game.getProfilePictureSetting().contain(id))
			{
				String prevData = game.getProfilePictureSetting().getString(id);
				if(prevData != null && prevData.isEmpty() == false)
				{
					if(oldPictureUrl != null &&  oldPictureUrl.isEmpty() == false)
					{
						if(oldPictureUrl.contentEquals(prevData))
						{
							forceDownload = false;
						}
					}
					else 
					{
						forceDownload = false;
						pictureUrl = prevData;
					}
				}
				else if(oldPictureUrl == null || oldPictureUrl.isEmpty())
				{
					forceDownload = false;
				}
			}
			else if(oldPictureUrl == null || oldPictureUrl.isEmpty())
			{
				forceDownload = false;
			}
		}
		else
		{
			forceDownload = false;
		}
		
		if(forceDownload == true)
		{
		
			if(listener != null && pictureUrl.isEmpty() == false)
			{
				if(downloadingCircularListener.containsKey(id))
				{
					Array<ProfilePictureListener> array = downloadingCircularListener.get(id);
					array.add(listener);
				}
				else
				{
					Array<ProfilePictureListener> array = new Array<ProfilePictureManager.ProfilePictureListener>();
					array.add(listener);
					downloadingCircularListener.put(id, array);
					// The download also saves and caches the square picture, but only listeners in
					// downloadingCircularListener are notified here.
					downloadPictureAsync( id,pictureUrl);
				}
			}
		}
		else
		{
			// Circular entries share the cache and directory with square ones and are told apart
			// only by this suffix.
			final String idCircular = id + CIRCULAR_SUFFIX;
			if(cache.containsKey(idCircular))
			{
				if(listener != null)
				{
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run()
						{
							listener.onCircularProfilePictureDownloaded(id,cache.get(idCircular));
							
						}
					});
				}
				
			}
			else
			{
				String filePath = directoryPath+idCircular+".png";
				boolean exist = false;
				if (Gdx.files.isExternalStorageAvailable() ) 
				{
					if(Gdx.files.external(filePath).exists())
					{
						exist = true;
						readFromFileCircular( id,Gdx.files.external(filePath), listener);
					}
				}
				else if (Gdx.files.isLocalStorageAvailable())
				{
					if(Gdx.files.local(filePath).exists())
					{
						exist = true;
						readFromFileCircular( id,Gdx.files.local(filePath), listener);
					}
				}
				
				if(listener != null && exist == false && pictureUrl != null && pictureUrl.isEmpty() == false)
				{
					if(downloadingCircularListener.containsKey(id))
					{
						Array<ProfilePictureListener> array = downloadingCircularListener.get(id);
						array.add(listener);
					}
					else
					{
						Array<ProfilePictureListener> array = new Array<ProfilePictureListener>();
						array.add(listener);
						downloadingCircularListener.put(id, array);
						downloadPictureAsync( id,pictureUrl);
					}
				}
			}
		}
	}
	
	/**
	 * Caches the handle found on disk and posts the square callback; the file is not decoded here,
	 * only its handle is passed on.
	 */
	private void readFromFile(final String id,final FileHandle fileHandle,final ProfilePictureListener profilePictureListener)
	{
		cache.put(id, fileHandle);
		if(profilePictureListener != null)
		{
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() 
				{
					profilePictureListener.onProfilePictureDownloaded(id, fileHandle);
				}
			});
		}
	}
	
	/**
	 * Circular counterpart of readFromFile, cached under id plus CIRCULAR_SUFFIX.
	 */
	private void readFromFileCircular(final String id,final FileHandle fileHandle,final ProfilePictureListener profilePictureListener)
	{
		cache.put(id+CIRCULAR_SUFFIX, fileHandle);
		if(profilePictureListener != null)
		{
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() 
				{
					profilePictureListener.onCircularProfilePictureDownloaded(id, fileHandle);
				}
			});
		}
	}
	
	/**
	 * Each call spawns a new thread for download, decoding, saving and queueing; only the listener
	 * callbacks run on the application thread.
	 */
	private void downloadPictureAsync(final String id,final String pictureUrl)
	{
		// download the picture in a separate thread
		Thread submitThread = new Thread(new Runnable() {
			
			// Streams the HTTP response body into temp<id> at the storage root, external if
			// available, otherwise local. Any exception, or no storage, gives null, and the stream
			// is closed in every case.
			private FileHandle download(String id ,String address)
			{
				InputStream in = null;
				FileHandle data = null;
				try 
				{
					URL url = new URL(address);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					
					con.setDoInput(true);
					
					con.setDoOutput(false);
					
					// Caches are disabled so the response is always fetched from the server.
					con.setUseCaches (false);
					con.connect();
					in = con.getInputStream();
					if (Gdx.files.isExternalStorageAvailable()) 
					{
						data = Gdx.files.external("temp"+id);
						data.write(in, false);
					}
					else if (Gdx.files.isLocalStorageAvailable())
					{
						data = Gdx.files.local("temp"+id);
						data.write(in, false);
					}
				} catch (Exception e) {
					data = null;
				}
				finally
				{
					StreamUtils.closeQuietly(in);
				}

				return data;
			}
			
			@Override
			public void run() 
			{
				try {
					FileHandle downloadedFile = download(id, pictureUrl);
					if(game.getProfilePictureSetting() != null)
					{
						// The URL is recorded before the result is checked, so it is stored even
						// when the download fails. A later request with that URL then skips the
						// forced download, finds no file on disk and, given a listener, downloads
						// again. The setting keeps it only in memory until save runs.
						game.getProfilePictureSetting().put(id, pictureUrl);
					}
					if(downloadedFile == null)
					{
						// On failure the pending listeners of both kinds are dropped without any
						// callback.
						downloadingListener.remove(id);
						downloadingCircularListener.remove(id);
						return;
					}
					// If the file cannot be decoded, libGDX throws, which ends the run at the
					// outer catch.
					Pixmap pixmap = new Pixmap(downloadedFile);
					final FileHandle savedFile = savePixmap(id, pixmap);
					if(savedFile != null)
					{
						cache.put(id, savedFile);
						if(downloadingListener.containsKey(id))
						{
							Array<ProfilePictureListener> array = downloadingListener.get(id,null);
							if(array != null)
							{
								for(final ProfilePictureListener w:array)
								{
									if(w != null)
									{
										Gdx.app.postRunnable(new Runnable()
										{
											@Override
											public void run() {
												w.onProfilePictureDownloaded(id,savedFile);
											}
										});
									}
								}
								// Removing the entry means a later getPicture for this id starts a
								// fresh download rather than joining this finished one.
								array.clear();
								downloadingListener.remove(id);
							}
						}
					}
					
					// Masks the uncropped decode, and savePixmap then crops the masked result. For
					// 100x80, the radius-45 circle centered at (49, 39) spans x 4 to 94, so in the
					// 80x80 crop of columns 10 to 89 the corners fall outside the circle.
					Pixmap circularPixmap = maskingPixmapToCircular(pixmap);
					final FileHandle circularSavedFile = savePixmap(id+CIRCULAR_SUFFIX, circularPixmap);
					if(circularSavedFile != null)
					{
						cache.put(id+CIRCULAR_SUFFIX, circularSavedFile);
						if(downloadingCircularListener.containsKey(id))
						{
							Array<ProfilePictureListener> array = downloadingCircularListener.get(id,null);
							if(array != null)
							{
								for(final ProfilePictureListener w:array)
								{
									if(w != null)
									{
										Gdx.app.postRunnable(new Runnable()
										{
											@Override
											public void run() {
												w.onCircularProfilePictureDownloaded(id,circularSavedFile);
											}
										});
									}
								}
								array.clear();
								downloadingCircularListener.remove(id);
							}
						}
					}
					
					try {
						pixmap.dispose();
					} catch (Exception e2) {}
					finally {
						// The temporary download is deleted even if disposing fails; the saved
						// PNGs stay.
						downloadedFile.delete();
					}
					
					try {
						circularPixmap.dispose();
					} catch (Exception e2) {}
					
				}
				catch (Exception e)
				{
					// An exception from decoding, saving or masking is only logged.
					Gdx.app.log("ProfilePictureManeger", e.getLocalizedMessage());
				}
			}
		});

		submitThread.start();
	}
}
