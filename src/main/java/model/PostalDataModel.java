package model;

/**
 * The address found for a postal code; nothing in it is read yet.
 */
public class PostalDataModel {
}
