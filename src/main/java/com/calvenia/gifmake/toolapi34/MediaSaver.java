/*
 * Copies a media file from a local path into shared device storage and returns a URI for the copy,
 * or null on any failure. Each public static method first checks the source, then branches on the
 * platform level. On API 29 and above it inserts a MediaStore row, streams the bytes into it, and
 * updates a fourth column from 1 to 0. Below API 29 it writes straight into a public directory and
 * broadcasts the new file's URI. The methods differ only in target collection and folder, how the
 * name and MIME type are chosen, and whether the source is deleted after success; beyond two
 * constant strings they share no state, so calls can happen in any order.
 */
package com.calvenia.gifmake.toolapi34;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.export.StoragePaths;
import app.strings.StringDecryptor;
import app.util.Logger;

/**
 * Holds only static members and keeps no per-call state, so each method can be called on its own
 * without creating an instance.
 */
public class MediaSaver {

    /**
     * Tag passed to every Log.e call below. It is computed once when the class loads.
     */
    private static final String logTag = StringDecryptor.decrypt("", "");
    /**
     * Subfolder name placed under the Pictures directory. Only saveImageToPictures uses it, in
     * both the MediaStore relative path and the legacy directory path.
     */
    private static final String folderName = StringDecryptor.decrypt("", "");

    /**
     * Salva um arquivo no diretório de Downloads (via MediaStore no Android 10+)
     * @param context Contexto da aplicação
     * @param filePath Caminho completo do arquivo original
     * @param displayName Nome do arquivo a ser exibido
     * @param mimeType Tipo MIME do arquivo
     * @param deleteOriginal Se deve excluir o arquivo original após copiar
     * @return URI do arquivo salvo ou null em caso de erro
     */
    public static Uri saveFileToDownloads(
            Context context,
            String filePath,
            String displayName,
            String mimeType,
            boolean deleteOriginal
    ) {
        // Starts null and stays null on every early exit. On API 29+ it holds the inserted row's
        // URI during the copy, and the finally block reads it to decide whether the copy
        // succeeded.
        Uri result = null;
        // new File throws NullPointerException for a null filePath, so a null path fails here,
        // before the checks below can log anything.
        File sourceFile = new File(filePath);

        // A missing source file, a zero-byte source file or a null context makes the method log
        // and return null before any row or file is created. Context is tested last, so the two
        // filesystem checks run even when context is null.
        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        // API 29 (Q) and above write through MediaStore. Older levels write to the public
        // directory path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Four columns are set: the display name, the caller's MIME type, a relative path of
            // the Downloads directory, and a fourth key set to 1 here and changed to 0 only after
            // the bytes are copied.
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt("", ""), displayName);
            values.put(StringDecryptor.decrypt("", ""), mimeType);
            values.put(StringDecryptor.decrypt("", ""), Environment.DIRECTORY_DOWNLOADS);
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // insert returns the new row's URI, or null if the provider refused it. A null result
            // skips the copy entirely and is logged below; the source file is left untouched.
            result = resolver.insert(collection, values);

            if (result != null) {
                // The input stream is opened first, so a source that vanished after the check
                // throws an IOException here and the catch removes the inserted row.
                // Try-with-resources closes both streams before the catch and finally blocks run.
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    // openOutputStream can return null. Throwing an IOException sends that case
                    // through the same catch that deletes the row and clears result.
                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    // 16 * 1024 = 16384-byte buffer. A 40000-byte source, for example, is read as
                    // 16384, 16384 and 7232 bytes, and the fourth read returns -1.
                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    // Only bytesRead bytes are written on each pass, so a short final chunk never
                    // writes leftover bytes from the previous read.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    // Clearing the reused ContentValues removes the name, MIME type and path, so
                    // the update below changes only the fourth column.
                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    // The fourth column goes from 1 to 0 only after the copy has finished. A
                    // failed copy never reaches this step.
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    // The inserted row is deleted so a failed copy leaves no partial entry.
                    // Setting result to null also stops the finally block from deleting the
                    // source.
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // The source is removed only when the caller asked for it and the copy
                    // succeeded. On any failure the original stays in place.
                    if (deleteOriginal && result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            // Below API 29 the public Downloads directory is used as a plain filesystem path.
            File targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // mkdirs runs only when the directory is missing. If it returns false, the method
            // returns null before opening any stream.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            // The caller's displayName becomes the file name as given. FileOutputStream truncates
            // an existing file with the same name instead of choosing a new one.
            File destFile = new File(targetDir, displayName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                // Sends a broadcast whose data is the destination file's URI, so other components
                // are told about the new file.
                Intent intent = new Intent(StringDecryptor.decrypt("", ""));
                intent.setData(Uri.fromFile(destFile));
                context.sendBroadcast(intent);

                // result is assigned only after the copy and the broadcast both complete, so an
                // exception anywhere earlier leaves it null.
                result = Uri.fromFile(destFile);
            } catch (IOException e) {
                // Removes a partly written destination file after an I/O failure.
                if (destFile.exists()) destFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // Applies the same rule as the MediaStore branch: the original is deleted only
                // after a successful copy and only when deleteOriginal is true.
                if (deleteOriginal && result != null) sourceFile.delete();
            }
        }
        return result;
    }

    /**
     * Salva um arquivo no diretório de Imagens
     * @param context Contexto da aplicação
     * @param filePath Caminho completo do arquivo de origem
     * @return URI do arquivo salvo ou null em caso de erro
     */
    public static Uri saveImageToPictures(Context context, String filePath) {
        Uri result = null;
        File sourceFile = new File(filePath);

        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        // Java evaluates + left to right, so 2 is added to the long millisecond count before the
        // string is joined. For example, 5000 ms gives "5002" followed by StoragePaths.outputName.
        String sourceFileName = System.currentTimeMillis() + 2 + StoragePaths.outputName;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // The generated name is used instead of a caller-supplied one. The MIME type is a
            // fixed decrypted string, and the relative path is Pictures, a separator, then
            // folderName.
            values.put(StringDecryptor.decrypt("", ""), sourceFileName);
            values.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""),
                    Environment.DIRECTORY_PICTURES + File.separator + folderName);
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows go into the external Images collection.
            result = resolver.insert(collection, values);

            if (result != null) {
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // There is no deleteOriginal parameter here, so a successful copy always
                    // deletes the source. This makes the method a move rather than a copy.
                    if (result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            File publicPicturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Nests folderName under the public Pictures directory so the legacy path matches the
            // MediaStore relative path above.
            File targetDir = new File(publicPicturesDir, folderName);

            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            // Uses the same timestamp-based name as the MediaStore branch.
            File destinationFile = new File(targetDir, sourceFileName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                Intent mediaScanIntent = new Intent(StringDecryptor.decrypt("", ""));
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                context.sendBroadcast(mediaScanIntent);

                result = Uri.fromFile(destinationFile);
            } catch (IOException e) {
                if (destinationFile.exists()) destinationFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // Always deletes the source after a successful copy, as in the MediaStore branch.
                if (result != null) sourceFile.delete();
            }
        }
        return result;
    }

    /**
     * Salva um arquivo em uma subpasta do DCIM
     * @param context Contexto da aplicação
     * @param filePath Caminho completo do arquivo de origem
     * @param displayName Nome do arquivo a ser exibido
     * @param mimeType Tipo MIME do arquivo
     * @param deleteOriginal Se deve excluir o arquivo original após salvar
     * @return URI do arquivo salvo ou null em caso de erro
     */
    public static Uri saveImageToDcim(
            Context context,
            String filePath,
            String displayName,
            String mimeType,
            boolean deleteOriginal
    ) {
        Uri result = null;
        File sourceFile = new File(filePath);

        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt("", ""), displayName);
            values.put(StringDecryptor.decrypt("", ""), mimeType);
            // Relative path is DCIM, a separator, then a subfolder name from its own decrypt call.
            // The caller's displayName and mimeType are stored as given.
            values.put(StringDecryptor.decrypt("", ""),
                    Environment.DIRECTORY_DCIM + File.separator + StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The row goes into the Images collection whatever MIME type the caller passes.
            result = resolver.insert(collection, values);

            if (result != null) {
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // Unlike the move methods, deletion here depends on deleteOriginal as well as
                    // success.
                    if (deleteOriginal && result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The DCIM subfolder is built from a separate decrypt call, parallel to the relative
            // path used on API 29+.
            File targetDir = new File(publicDcimDir, StringDecryptor.decrypt("", ""));

            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            // displayName is used unchanged, so an existing file with that name in the subfolder
            // is overwritten.
            File destinationFile = new File(targetDir, displayName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                Intent mediaScanIntent = new Intent(StringDecryptor.decrypt("", ""));
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                context.sendBroadcast(mediaScanIntent);

                result = Uri.fromFile(destinationFile);
            } catch (IOException e) {
                if (destinationFile.exists()) destinationFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // The source is kept unless deleteOriginal is true and the copy succeeded.
                if (deleteOriginal && result != null) sourceFile.delete();
            }
        }
        return result;
    }

    /**
     * Move um arquivo de imagem para uma subpasta do DCIM
     * @param context Contexto da aplicação
     * @param sourceFilePath Caminho completo do arquivo de origem
     * @param originalDisplayName Nome do arquivo a ser exibido
     * @return URI do arquivo movido ou null em caso de erro
     */
    public static Uri moveImageToDcim(Context context, String sourceFilePath, String originalDisplayName) {
        Uri result = null;
        File sourceFile = new File(sourceFilePath);

        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // The caller's name is stored as given, and the MIME type is a fixed decrypted string
            // rather than a parameter. The subfolder comes from its own decrypt call.
            values.put(StringDecryptor.decrypt("", ""), originalDisplayName);
            values.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""),
                    Environment.DIRECTORY_DCIM + File.separator + StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows go into the Images collection.
            result = resolver.insert(collection, values);

            if (result != null) {
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // With no deleteOriginal flag, a successful copy always removes the source,
                    // which is what turns the copy into a move.
                    if (result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File targetDir = new File(publicDcimDir, StringDecryptor.decrypt("", ""));

            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            // The legacy destination uses originalDisplayName unchanged.
            File destinationFile = new File(targetDir, originalDisplayName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                Intent mediaScanIntent = new Intent(StringDecryptor.decrypt("", ""));
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                context.sendBroadcast(mediaScanIntent);

                result = Uri.fromFile(destinationFile);
            } catch (IOException e) {
                if (destinationFile.exists()) destinationFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // Deletes the source only after a successful copy. On failure result is null, so
                // the original stays in place.
                if (result != null) sourceFile.delete();
            }
        }
        return result;
    }

    /**
     * Move um arquivo de vídeo para uma subpasta do DCIM
     * @param context Contexto da aplicação
     * @param sourceFilePath Caminho completo do arquivo de origem
     * @param originalDisplayName Nome do arquivo a ser exibido
     * @return URI do arquivo movido ou null em caso de erro
     */
    public static Uri moveVideoToDcim(Context context, String sourceFilePath, String originalDisplayName) {
        Uri result = null;
        File sourceFile = new File(sourceFilePath);

        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt("", ""), originalDisplayName);
            // The MIME type is fixed by a decrypted string, with the same DCIM relative-path
            // pattern as the image methods.
            values.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""),
                    Environment.DIRECTORY_DCIM + File.separator + StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            // Unlike moveImageToDcim, this inserts into the Video collection.
            Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            result = resolver.insert(collection, values);

            if (result != null) {
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // The source is deleted whenever the copy succeeded.
                    if (result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File targetDir = new File(publicDcimDir, StringDecryptor.decrypt("", ""));

            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            File destinationFile = new File(targetDir, originalDisplayName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                Intent mediaScanIntent = new Intent(StringDecryptor.decrypt("", ""));
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                context.sendBroadcast(mediaScanIntent);

                result = Uri.fromFile(destinationFile);
            } catch (IOException e) {
                if (destinationFile.exists()) destinationFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // Same move behaviour on the legacy path: the source is deleted only when result
                // is non-null.
                if (result != null) sourceFile.delete();
            }
        }
        return result;
    }

    /**
     * Salva um vídeo com o tipo MIME apropriado no DCIM
     * @param context Contexto da aplicação
     * @param filePath Caminho completo do arquivo de origem
     * @param displayName Nome do arquivo a ser exibido
     * @return URI do arquivo salvo ou null em caso de erro
     */
    public static Uri saveVideoWithMimeType(Context context, String filePath, String displayName) {
        Uri result = null;
        File sourceFile = new File(filePath);

        if (!sourceFile.exists() || sourceFile.length() == 0 || context == null) {
            Log.e(logTag, StringDecryptor.decrypt("", ""));
            return null;
        }

        // The stored name is a decrypted prefix, the current millisecond count, a decrypted
        // separator, and then displayName. With 5000 ms, for example, the name is the prefix,
        // "5000", the separator, then displayName.
        String finalDisplayName = StringDecryptor.decrypt("", "") + System.currentTimeMillis() +
                "" + StringDecryptor.decrypt("", "") + displayName;

        // Logs the generated name before either branch runs, so it is recorded even if the save
        // later fails.
        Logger.logDebug(StringDecryptor.decrypt("", "") + finalDisplayName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The lookup key is computed only on API 29+. Every occurrence of a decrypted
            // substring is removed from displayName, and the rest is lowercased and trimmed. The
            // whole remainder becomes the key, not just the text after a dot.
            String extension = displayName
                    .replace(StringDecryptor.decrypt("", ""), "")
                    .toLowerCase()
                    .trim();

            // getMimeTypeFromExtension returns null when the key is not known to the platform
            // table, which leads to the fallback chain below.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            // Tipos conhecidos que o MimeTypeMap do sistema pode não resolver
            if (mimeType == null) {
                // Each key is compared in turn and the first match wins. The final else assigns a
                // default, so mimeType is never null when the values are built.
                if (extension.equals(StringDecryptor.decrypt("", ""))) {
                    mimeType = StringDecryptor.decrypt("", "");
                } else if (extension.equals(StringDecryptor.decrypt("", ""))) {
                    mimeType = StringDecryptor.decrypt("", "");
                } else if (extension.equals(StringDecryptor.decrypt("", ""))) {
                    mimeType = StringDecryptor.decrypt("", "");
                } else if (extension.equals(StringDecryptor.decrypt("", ""))) {
                    mimeType = StringDecryptor.decrypt("", "");
                } else if (extension.equals(StringDecryptor.decrypt("", ""))) {
                    mimeType = StringDecryptor.decrypt("", "");
                } else {
                    mimeType = StringDecryptor.decrypt("", "");
                }
            }

            ContentValues values = new ContentValues();
            // The row gets finalDisplayName rather than displayName, so each call produces a fresh
            // timestamped name.
            values.put(StringDecryptor.decrypt("", ""), finalDisplayName);
            values.put(StringDecryptor.decrypt("", ""), mimeType);
            values.put(StringDecryptor.decrypt("", ""),
                    Environment.DIRECTORY_DCIM + File.separator + StringDecryptor.decrypt("", ""));
            values.put(StringDecryptor.decrypt("", ""), 1);

            ContentResolver resolver = context.getContentResolver();
            // Rows go into the Video collection.
            Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            result = resolver.insert(collection, values);

            if (result != null) {
                try (InputStream inputStream = new FileInputStream(sourceFile);
                     OutputStream outputStream = resolver.openOutputStream(result)) {

                    if (outputStream == null) {
                        throw new IOException(StringDecryptor.decrypt("", ""));
                    }

                    byte[] buffer = new byte[16 * 1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();

                    values.clear();
                    values.put(StringDecryptor.decrypt("", ""), 0);
                    resolver.update(result, values, null, null);
                } catch (IOException e) {
                    if (result != null) resolver.delete(result, null, null);
                    result = null;
                    Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
                } finally {
                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                    // The source is always removed after a successful copy, since this method
                    // takes no deleteOriginal flag.
                    if (result != null) sourceFile.delete();
                }
            } else {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
            }
        } else {
            File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File targetDir = new File(publicDcimDir, StringDecryptor.decrypt("", ""));

            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Log.e(logTag, StringDecryptor.decrypt("", ""));
                return null;
            }

            // The legacy branch uses the same timestamped name but computes no MIME type, because
            // the file is written directly.
            File destinationFile = new File(targetDir, finalDisplayName);
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[16 * 1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();

                Intent mediaScanIntent = new Intent(StringDecryptor.decrypt("", ""));
                mediaScanIntent.setData(Uri.fromFile(destinationFile));
                context.sendBroadcast(mediaScanIntent);

                result = Uri.fromFile(destinationFile);
            } catch (IOException e) {
                if (destinationFile.exists()) destinationFile.delete();
                result = null;
                Log.e(logTag, StringDecryptor.decrypt("", "") + e.getMessage());
            } finally {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
                // As in the MediaStore branch, deletion happens only when result is non-null after
                // the copy and broadcast.
                if (result != null) sourceFile.delete();
            }
        }
        return result;
    }
}
