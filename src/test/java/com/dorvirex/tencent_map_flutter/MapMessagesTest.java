/*
 * Round-trips polygon and polyline option lists through fromList and toList and expects the same
 * list back, Long and Boolean slots included.
 */
package com.dorvirex.tencent_map_flutter;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class MapMessagesTest {
    /**
     * Each position is a latitude and longitude pair, in the order Position.fromList reads it.
     */
    private final List<Object> positions = List.of(List.of(39.90, 116.39), List.of(39.91, 116.40));

    @Test
    public void polygonFromListAndBack() {
        PolygonOptionsM polygon = PolygonOptionsM.Companion.fromList(List.of(positions, 4294901760L, 4278190335L, 3));
        assertEquals(List.of(positions, 4294901760L, 4278190335L, 3), polygon.toList());
    }

    @Test
    public void polylineFromListAndBack() {
        PolylineOptionsM polyline = PolylineOptionsM.Companion.fromList(List.of(positions, 16711680, 6, 2, 1, true));
        assertEquals(List.of(positions, 16711680, 6, 2, 1, true), polyline.toList());
    }
}
