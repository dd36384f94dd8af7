/*
 * Converts polygon settings to and from a positional list. Slot 0 holds a list of point lists, and
 * slots 1 to 3 hold fill color, stroke color and stroke width, in the same order that toList
 * writes them back.
 */
package com.dorvirex.tencent_map_flutter

data class PolygonOptionsM (
  val positions: List<Position>,
  val fillColor: Number?,
  val strokeColor: Number?,
  val strokeWidth: Int?
) {
  companion object {
    fun fromList(list: List<Any?>): PolygonOptionsM {
      val positions = ArrayList<Position>()
      (list[0] as List<Any?>).forEach {
        positions.add(Position.fromList(it as List<Any?>))
      }
      // Both colors are cast as Number, so an Int or a Long is accepted. A null slot gives null,
      // but a list shorter than four slots throws.
      val fillColor = list[1] as Number?
      val strokeColor = list[2] as Number?
      val strokeWidth = list[3] as Int?
      return PolygonOptionsM(positions, fillColor, strokeColor, strokeWidth)
    }
  }
  
  fun toList(): List<Any?> {
    return listOf<Any?>(
      positions.map { it.toList() },
      fillColor,
      strokeColor,
      strokeWidth
    )
  }
}
