package model;

/**
 * The user's saved addresses; nothing in it is read yet.
 */
public class AddressesModel {
}
