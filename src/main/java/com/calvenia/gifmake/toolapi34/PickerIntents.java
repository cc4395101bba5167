/*
 * Builds the two picker Intents the app can launch: a document-style picker with an action, a
 * category and a MIME filter, and a photo-picker Intent that caps how many items may be chosen.
 * Both add multi-select settings only when more than one item is allowed, and both give the mixed
 * MIME constant special handling.
 */
package com.calvenia.gifmake.toolapi34;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import app.strings.StringDecryptor;

public class PickerIntents {

    // Mime type constants
    public static final String MIME_TYPE_PRIMARY = StringDecryptor.decrypt("", "");
    public static final String MIME_TYPE_SECONDARY = StringDecryptor.decrypt("", "");
    public static final String MIME_TYPE_ALTERNATE = StringDecryptor.decrypt("", "");
    public static final String MIME_TYPE_MIXED = StringDecryptor.decrypt("", "");

    public static Intent createFilteredPickerIntent(String mimeTypeFilter, int selectedImageLimitCount) {

        Intent pickerIntent = new Intent(StringDecryptor.decrypt("", ""));
        pickerIntent.addCategory(StringDecryptor.decrypt("", ""));
        pickerIntent.setType(mimeTypeFilter);

        // A mixed filter offers both the primary and the secondary type
        if (MIME_TYPE_MIXED.equals(mimeTypeFilter)) {
            // The mixed filter widens the choice to the primary and secondary types through an
            // array extra.
            pickerIntent.putExtra(StringDecryptor.decrypt("", ""), new String[]{MIME_TYPE_PRIMARY, MIME_TYPE_SECONDARY});
        }

        // Only when more than one item may be picked
        if (selectedImageLimitCount > 1) {
            pickerIntent.putExtra(StringDecryptor.decrypt("", ""), true);
        }

        return pickerIntent;
    }
    
    public static Intent createPhotoPickerIntent(String mimeTypeFilter, int selectedImageLimitCount) {
        Intent photoPickerIntent = new Intent(StringDecryptor.decrypt("", ""));

        // Set mime type, except for the mixed filter
        if (!MIME_TYPE_MIXED.equals(mimeTypeFilter)) {
            photoPickerIntent.setType(mimeTypeFilter);
        }

        // Set the maximum selection limit if needed
        if (selectedImageLimitCount > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Tiramisu on, the cap is the system's own picker maximum; older releases cap
                // at 100, so a request for 150 becomes 100. A limit of 1 or less sets no cap at
                // all.
                int visibleThumbnailCount = MediaStore.getPickImagesMaxLimit();
                photoPickerIntent.putExtra(StringDecryptor.decrypt("", ""), Math.min(selectedImageLimitCount, visibleThumbnailCount));
            } else {
                photoPickerIntent.putExtra(StringDecryptor.decrypt("", ""), Math.min(selectedImageLimitCount, 100));
            }
        }

        return photoPickerIntent;
    }
}
