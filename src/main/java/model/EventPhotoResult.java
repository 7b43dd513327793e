package model;

/**
 * One event photo; the photo entry of a user's gallery, read with getCanEdit.
 */
public class EventPhotoResult extends UserPhotosItem {

    public boolean getCanEdit() {
        return canEdit;
    }
}
