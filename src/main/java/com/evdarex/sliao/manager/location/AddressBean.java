package com.evdarex.sliao.manager.location;

/**
 * The formatted address found for a coordinate by reverse geocoding.
 */
public class AddressBean {
    private final String address;

    public AddressBean(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
