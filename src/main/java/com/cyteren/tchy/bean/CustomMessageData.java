package com.cyteren.tchy.bean;

/**
 * Payload of the app's own IM messages. type "1" is a location (data = place name, info =
 * "lat,lng", plus city and address), type "2" an image (data = image URL, info = image id).
 */
public class CustomMessageData {
    /**
     * Public, unlike the other fields; it is read directly to choose between location and image.
     */
    public String type;
    private String data;
    /**
     * For type "1", for example "31.23,121.47": split at the comma, latitude first.
     */
    private String info;
    private String city;
    private String address;

    public String getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
