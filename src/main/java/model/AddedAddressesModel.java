package model;

/**
 * The reply to adding an address; nothing in it is read yet.
 */
public class AddedAddressesModel {
}
