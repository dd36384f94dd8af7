/*
 * Converts polyline settings to and from a positional list. Slot 0 holds point lists, and slots 1
 * to 5 hold color, width, the two pattern widths and the arrow flag. toList emits the same order,
 * so its output matches what fromList expects.
 */
package com.dorvirex.tencent_map_flutter

data class PolylineOptionsM (
  val positions: List<Position>,
  val color: Int?,
  val width: Int?,
  val patternLineWidth: Int?,
  val patternEmptyWidth: Int?,
  val showArrow: Boolean?
) {
  companion object {
    fun fromList(list: List<Any?>): PolylineOptionsM {
      val positions = ArrayList<Position>()
      (list[0] as List<Any?>).forEach {
        positions.add(Position.fromList(
          it as List<Any?>
        ))
      }
      // Color is cast to Int here, unlike the Number casts in PolygonOptionsM, so a Long in this
      // slot throws ClassCastException. A null stays null, but a list with fewer than six slots
      // throws.
      val color = list[1] as Int?
      val width = list[2] as Int?
      val patternLineWidth = list[3] as Int?
      val patternEmptyWidth = list[4] as Int?
      val showArrow = list[5] as Boolean?
      return PolylineOptionsM(positions, color, width, patternLineWidth, patternEmptyWidth, showArrow)
    }
  }
  
  /**
   * Each point is re-encoded through Position.toList, which mirrors the Position.fromList call
   * used when reading.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      positions.map { it.toList() },
      color,
      width,
      patternLineWidth,
      patternEmptyWidth,
      showArrow
    )
  }
}
