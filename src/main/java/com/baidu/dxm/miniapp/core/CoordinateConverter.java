/*
 * Takes and returns degrees. Offsets from the point 105E, 35N give two polynomial-plus-sine shifts
 * in metres, which are then turned into degrees with the ellipsoid's radii of curvature at the
 * input latitude.
 */
package com.baidu.dxm.miniapp.core;

/**
 * WGS-84 (GPS) to GCJ-02 (the coordinates of maps in China) by the published offset formula on the
 * Krasovsky ellipsoid. Points outside China keep their coordinates.
 */
public class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static Coordinate wgs84ToGcj02(double lat, double lng) {
        // A plain rectangle rather than the border, so lng 2.35 returns unchanged, while points of
        // neighbouring countries inside the box are still shifted.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new Coordinate(lat, lng);
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * sinPi(y) + 40.0 * sinPi(y / 3.0)) * 2.0 / 3.0
                + (160.0 * sinPi(y / 12.0) + 320.0 * sinPi(y / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * sinPi(x) + 40.0 * sinPi(x / 3.0)) * 2.0 / 3.0
                + (150.0 * sinPi(x / 12.0) + 300.0 * sinPi(x / 30.0)) * 2.0 / 3.0;
        double radLat = Math.toRadians(lat);
        // This is 1 - e²sin²φ; the meridian radius is a(1-e²)/magic^1.5 and the parallel radius
        // a·cosφ/sqrt(magic), and metres × 180 / (radius × π) give degrees.
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Coordinate(lat + dLat, lng + dLng);
    }

    private static double sinPi(double v) {
        return Math.sin(v * Math.PI);
    }

    private static double wave(double x) {
        return (20.0 * sinPi(6.0 * x) + 20.0 * sinPi(2.0 * x)) * 2.0 / 3.0;
    }
}
