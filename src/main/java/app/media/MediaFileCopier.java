/*
 * Copies a picked video Uri into the app cache on a background thread when running on Android 10
 * or newer and a copy is requested or required; otherwise it hands back the original Uri.
 * saveVideo creates a loading dialog and a CopyProgressListener, then starts copyThread running
 * copyToFile. copyToFile posts progress, finish and error through the main-thread handler, so
 * listener code that touches the dialog runs on the UI thread. Dismissing the dialog interrupts
 * the thread and clears pending handler callbacks.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.calvenia.gifmake.dialog.VideoLoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.AppStorage;
import app.util.Logger;

public class MediaFileCopier {
  /**
   * Bound to the main looper; copyToFile runs on copyThread and posts every listener call through
   * this handler.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  VideoLoadingDialog dialog;
  /**
   * Only one copy runs at a time: saveVideo returns early while this thread is alive.
   */
  private Thread copyThread;
  CopyProgressListener listener;

  /**
   * Определяет расширение для Uri по MIME-типу или по самому Uri.
   * Если расширение не найдено, возвращает значение по умолчанию.
   */
  private String resolveExtension(Context context, Uri uri) {
    String extension = null;

    // The first branch asks the ContentResolver for the MIME type and maps it to an extension; the
    // second reads the extension from the Uri text; any other scheme falls through to the default.
    if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
      // 1. По MIME-типу
      ContentResolver contentResolver = context.getContentResolver();
      MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
      String mimeType = contentResolver.getType(uri);
      extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
    } else if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
      // 2. По строке Uri
      extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    // Если не нашли расширение → значение по умолчанию
    if (extension == null || extension.isEmpty()) {
      extension = StringDecryptor.decrypt("", "");
    }
    return extension;
  }

  /**
   * Returns the byte size, or -1 when the Uri is null, the query finds no row or size column, or
   * the query throws; one scheme is measured as a local File, every other scheme through a
   * resolver query. A size of 0 or less makes copyToFile skip progress.
   */
  private long getFileSize(Context context, Uri uri) {
    if (uri == null) return -1;

    if (StringDecryptor.decrypt("", "").equals(uri.getScheme())) {
      // File.length gives 0 for a missing file, which copyToFile also treats as an unknown size.
      File file = new File(uri.getPath());
      return file.length();
    } else {
      try {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
          if (cursor != null && cursor.moveToFirst()) {
            int i = cursor.getColumnIndex(StringDecryptor.decrypt("", ""));

            if (i != -1) {
              return cursor.getLong(i);
            }

          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return -1;
  }

  private void notifyProgress(int percent) {
    listener.onProgress(percent);
  }

  private void notifyFinished(File appFile) {
    listener.onFinished(appFile.getAbsolutePath());
  }

  private void notifyError() {
    listener.onError();
  }


  /**
   * Runs on copyThread. It first deletes every plain file in the cache directory, so only the
   * newest copy is kept, then streams the Uri into a timestamped file.
   */
  private void copyToFile(Context context, Uri uri) {
    AppStorage.getInstance();
    String cache = AppStorage.getAppCacheDir();
    File dir = new File(cache);
    if (dir.exists() && dir.isDirectory()) {
      // listFiles can return null, hence the fallback to an empty array; subdirectories are left
      // in place.
      Arrays
        .stream(
          Optional
            .ofNullable(dir.listFiles())
            .orElse(new File[0]))
        .filter(File::isFile)
        .forEach(f -> {
        if (!f.delete()) {
          Logger.logDebug(StringDecryptor.decrypt("", "") + f.getName());
        }
      });
    } else if (!dir.mkdirs()) {
      Logger
        .logDebug(StringDecryptor.decrypt("", ""));
    }

    String extension = resolveExtension(context, uri).toLowerCase();
    // The current time in milliseconds keeps successive file names distinct.
    String fileName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() + StringDecryptor.decrypt("", "") + extension;
    File appFile = new File(dir, fileName);

    try (InputStream in = context.getContentResolver().openInputStream(uri);
         FileOutputStream out = new FileOutputStream(appFile)) {

      // A null input stream ends the copy without any listener call.
      if (in == null) return;

      long totalSize = getFileSize(context, uri);// Размер файла
      byte[] buffer = new byte[4096];
      long copied = 0;
      int bytesRead;

      // Копируем, пока поток не прерван
      while (!Thread.currentThread().isInterrupted()) {
        bytesRead = in.read(buffer);
        if (bytesRead == -1) {
          break;
        }

        out.write(buffer, 0, bytesRead);
        copied += bytesRead;

        if (totalSize > 0) {
          // Example: with 10,000,000 bytes in total and 2,500,000 copied, 2,500,000*100/10,000,000
          // = 25. Multiplying as a long before dividing avoids truncation to 0; one post is queued
          // per buffer.
          int percent = (int) ((copied * 100) / totalSize);
          if (listener != null) {
            handler.post(() -> notifyProgress(percent));
          }
        }
      }

      // Проверяем прерывание перед завершением
      if (Thread.currentThread().isInterrupted()) {
        // Удаляем частично скопированный файл
        if (appFile.exists()) {
          appFile.delete();
        }
       Logger
         .logDebug(StringDecryptor.decrypt("", ""));
        return;
      }

      if (listener != null) {
        handler.post(() -> notifyFinished(appFile));
      }

    } catch (Exception e) {
      e.printStackTrace();
      // Удаляем частично скопированный файл при ошибке
      if (appFile.exists()) {
        appFile.delete();
      }
      if (listener != null) {
        handler.post(this::notifyError);
      }
    }
  }


  /**
   * On Android 10 and newer, isCopy forces a copy; without it, PermissionUtils.shouldCopyMedia or
   * the installer check must be true. In every other case callback.onUseOriginal gets the original
   * Uri at once. It creates and shows a dialog, so it must be called on the main thread.
   */
  public void saveVideo(Context context, Uri uri, boolean isCopy, ResultListener callback) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&//android 10+
      (isCopy || PermissionUtils.shouldCopyMedia(context) || InstallerChecker.isFromExpectedInstaller(context))) {
     Logger
       .logDebug(StringDecryptor.decrypt("", ""));

      // Проверяем, не идет ли уже копирование
      if (copyThread != null && copyThread.isAlive()) {
        // A call made while a copy is running is dropped without calling callback.
        return;
      }

      dialog = new VideoLoadingDialog(context);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
          Logger
            .logDebug(StringDecryptor.decrypt("", ""));

          // Прерываем копирование при закрытии диалога
          if (copyThread != null && copyThread.isAlive()) {
           Logger
             .logDebug(StringDecryptor.decrypt("", ""));
            copyThread.interrupt(); // Прерываем поток
          }

          // Отменяем все ожидающие задачи Handler
          handler.removeCallbacksAndMessages(null);
        }
      });
      if (!dialog.isShowing()) {
        dialog.show();
      }

      // Assigned before the thread starts, so copyToFile sees it. Each terminal callback dismisses
      // the dialog first, which triggers onDismiss and clears pending handler messages.
      listener = new MediaFileCopier.CopyProgressListener() {
        @Override public void onError() {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }

          //копирование не удалось
          callback.onUseOriginal(uri);
        }

        @Override public void onFinished(String path) {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
          File file = new File(path);
          // Uri.fromFile gives a file-scheme Uri pointing at the cached copy.
          Uri newUri = Uri.fromFile(file);
          callback.onCopied(newUri);
        }

        @Override public void onProgress(int percent) {
          if (dialog.isShowing()) {
            dialog.showMessage(StringDecryptor.decrypt("", "") + percent + StringDecryptor.decrypt("", ""));
          }
        }
      };

      // The thread keeps a reference to context until the copy ends.
      copyThread = new Thread(() -> copyToFile(context, uri));
      copyThread.start();
    } else {
      Logger
        .logDebug(StringDecryptor.decrypt("", ""));
      callback.onUseOriginal(uri);
    }
  }

  public interface CopyProgressListener {
    void onProgress(int progress);

    void onFinished(String appPath);

    void onError();
  }

  public interface ResultListener {
    void onUseOriginal(Uri uri);

    void onCopied(Uri newUri);
  }
}
