/*
 * Holds MapPoi, a read-only pairing of a place's name and address set once by its constructor.
 */
package com.sk.weichat.map;

public class MapHelper {

    /**
     * A place near a position.
     */
    public static class MapPoi {
        private String name;
        private String address;

        public MapPoi(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
