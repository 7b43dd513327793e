package model;

/**
 * The reply to an event edit: the event as stored, in the shape of a created event.
 */
public class EventEditModel extends CreateEventModel {
}
