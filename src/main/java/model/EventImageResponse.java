package model;

/**
 * The reply to an event photo upload: the photo as stored.
 */
public class EventImageResponse extends UserPhotosItem {
}
