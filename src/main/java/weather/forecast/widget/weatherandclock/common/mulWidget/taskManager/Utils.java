/*
 * Static helpers for process and memory queries, number and date formatting, bitmap conversion,
 * file copying, text and zip files, and clearing a notification. TaskManager uses
 * getMemorySizeByPid to size each running task; the other helpers stand alone. Most file helpers
 * print an exception and then report failure by returning false or a partial result instead of
 * throwing. startTracing and endTracing share one static start time and must be called in that
 * order.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Utils {
	
	public static final boolean isDebug = false;
	/**
	 * Flag that only disableNotification changes here, by clearing it.
	 */
	public static boolean NotificationEnabled = false;

    /**
     * Does nothing; messages passed in are discarded.
     */
    public static void log(String message) {
    }

    /**
     * Returns the process name for the pid, or "" when no running process matches. A name is
     * recorded only if it also resolves as an installed application. A failed lookup is swallowed
     * and leaves the result unchanged.
     */
    public static String getAppNameByPid(int pID, Context context) {
		String processName = "";
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					CharSequence c = pm
							.getApplicationLabel(pm
									.getApplicationInfo(
											info.processName,
											PackageManager.GET_META_DATA));
					processName = info.processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * Treats a package as a system package when its first signature equals the first signature of
	 * the "android" package. A null packageInfo, a package fetched without signatures, or any
	 * exception gives false.
	 */
	public static boolean isThisASystemPackage(PackageManager packageManager, PackageInfo packageInfo) {
		try {
			PackageInfo sys = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
			return (packageInfo != null)
					&& (packageInfo.signatures != null)
					&& sys.signatures[0].equals(packageInfo.signatures[0]);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Converts the process's total PSS, reported in kilobytes, to bytes: 20480 KB gives
	 * 20,971,520.
	 */
	public static long getMemorySizeByPid(Context cx, int pid) {

		int[] myMempid = new int[] {
				pid
		};
		ActivityManager mActivityManager2 = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfoArray = mActivityManager2.getProcessMemoryInfo(myMempid);

		return memoryInfoArray[0].getTotalPss() * 1024;
	}

	/**
	 * 格式化小数 ROUND_HALF_DOWN 五舍六入 ROUND_HALF_UP 四舍五入
	 */
	public static String formatDecimal(double num, int scale) {
		// new BigDecimal(double) keeps the double's exact binary value, and rounding sees that
		// value rather than the decimal literal. So 1.25, which is exact, becomes "1.2" at scale
		// 1, while a value whose binary form lies slightly above a half rounds up.
		BigDecimal bd = new BigDecimal(num);
		return bd.setScale(scale, BigDecimal.ROUND_HALF_DOWN).toString();
	}

	public static String formatDate(long time) {
		// Formats in the device's default time zone, so the same instant can give different dates
		// on different devices.
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	public static byte[] bitmapToByteArray(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap byteArrayToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Non-opaque drawables keep their alpha with ARGB_4444; opaque ones use RGB_565. A
		// drawable with no intrinsic size reports -1, which createBitmap rejects.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap resizeDrawableBitmap(Drawable drawable, int newWidth, int newHeight, boolean recycle) {
		Bitmap oldBitmap = drawableToBitmap(drawable);
		Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
		// createScaledBitmap can return the source itself when the size already matches, so
		// recycling is skipped in that case to keep the result usable.
		if (oldBitmap != newBitmap && recycle) {
			oldBitmap.recycle();
		}
		return newBitmap;
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest value for positive input: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Start time shared by the tracing pair; endTracing resets it to 0.
	 */
	private static long startTime = 0;
	
	public static void startTracing() {
		startTime = System.currentTimeMillis();
	}
	
	public static void endTracing(String message) {
			long endTime = System.currentTimeMillis();
			Log.d("AppBackup", message + ": " + (endTime - startTime));
			// Because of this reset, endTracing without a prior startTracing logs the time since
			// the epoch.
			startTime = 0;
	}
	
	/**
	 * Deletes the source only after a successful copy. When the delete fails it returns false,
	 * although the copy stays in place.
	 */
	public static boolean moveFileToDir(String srcFile, String dirPath, String newFileName) {
		File oldFile = new File(srcFile);
		if (copyFileToDir(srcFile, dirPath, newFileName)) {
			if (oldFile.delete()) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean copyFileToDir(String srcFile, String dirPath, String newFileName) {		
		boolean result = false;
		try {
			int byteread = 0;

			File dir = new File(dirPath);
			if (!dir.exists()) {
				// mkdir creates only the last directory level; a missing parent makes the output
				// stream below fail, and the method returns false.
				dir.mkdir();
			}
			
			File oldFile = new File(srcFile);
			long lastModified = oldFile.lastModified();
			File newFile = new File(dirPath + "/" + newFileName);
			
			FileInputStream inStream = new FileInputStream(oldFile);
			FileOutputStream fs = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			// Copies the source's modification time onto the new file.
			newFile.setLastModified(lastModified);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean makeTextFile(String path, String content) {
		boolean ret = false;
		try {
			// Overwrites any existing file and writes in the platform's default charset.
			FileWriter fw = new FileWriter(path);
			fw.write(content);
			fw.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean saveBitmapToFile(String path, Bitmap bmp) {
		boolean ret = false;
		try {
			FileOutputStream out = new FileOutputStream(path);
			if (out != null) {
				// PNG is lossless, so the quality value 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				ret = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean makeZipFile(String zipFile, String[] fileNames) {
		boolean ret = false;
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));

			for (String fileName : fileNames) {
				File file = new File(fileName);
				FileInputStream fis = new FileInputStream(file);
				// Entries take only the file's base name, so two inputs with the same name in
				// different folders collide. putNextEntry then throws, the method returns false,
				// and the finally block deletes the partial zip.
				ZipEntry entry = new ZipEntry(file.getName());
				zos.putNextEntry(entry);
				byte[] buffer = new byte[512];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					zos.write(buffer, 0, len);
				}
				fis.close();
			}
			zos.close();
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Any failure, including a missing input file, removes the partly written zip so no
			// truncated archive is left behind.
			if (ret == false) {
				// delete zip file
				File file = new File(zipFile);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return ret;
	}

	public static void unzipToCurrentPath(File zipFile) {
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
			// The trailing separator stops the prefix check below from accepting a sibling folder
			// whose name merely starts with the same text.
			String targetDir = zipFile.getParentFile().getCanonicalPath() + File.separator;
			ZipEntry entry = null;
			while ((entry = zis.getNextEntry()) != null) {
				// Directory entries are skipped and no folders are created. An entry inside a
				// folder that doesn't already exist throws FileNotFoundException, which ends the
				// whole extraction.
				if (entry.isDirectory() == false) {
					String path = zipFile.getParentFile().getAbsolutePath()
							+ File.separator +  entry.getName();
					File f = new File(path);
					// skip entries that would land outside the target directory
					if (!f.getCanonicalPath().startsWith(targetDir)) {
						continue;
					}
					
					FileOutputStream fos = new FileOutputStream(f);
					int len = 0;
					byte[] buffer = new byte[512];
					// zis.read returns -1 at the end of the current entry, not of the archive, so
					// each file receives only its own bytes.
					while ((len = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}			
					fos.close();
				}
			}
			zis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getFileContent(File file) {
		// Reads with the default charset; on error it returns whatever was read so far, possibly
		// "".
		StringBuilder sb = new StringBuilder();
		try {
			FileReader reader = new FileReader(file);
			char[] buffer = new char[512];
			int len = 0;
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	public static Bitmap loadBitmap(File file) {
		// BitmapFactory returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void disableNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification with id 0.
		nm.cancel(0);
		NotificationEnabled = false;
	}

	/**
	 * Returns the first installed app whose process name equals the given one, or null when the
	 * name is null or nothing matches.
	 */
	public static ApplicationInfo getApplicationInfo(String processName,PackageManager pm) {

		List<ApplicationInfo> installedAppsInfo = pm.getInstalledApplications(8192);

		if (processName != null) {
            for (ApplicationInfo appInfo : installedAppsInfo) {
                if (processName.equals(appInfo.processName)) {
                    return appInfo;
                }
            }

		}

		return null;
	}

}
