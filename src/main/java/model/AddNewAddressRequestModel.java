package model;

/**
 * The JSON body of a new address; no screen fills it yet.
 */
public class AddNewAddressRequestModel {
}
