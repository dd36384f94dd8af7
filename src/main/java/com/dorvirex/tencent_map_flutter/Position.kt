package com.dorvirex.tencent_map_flutter

data class Position (
  val latitude: Double,
  val longitude: Double
) {
  companion object {
    /**
     * Slot 0 is the latitude and slot 1 the longitude. A wrong type throws ClassCastException.
     */
    fun fromList(list: List<Any?>): Position {
      val latitude = list[0] as Double
      val longitude = list[1] as Double
      return Position(latitude, longitude)
    }
  }

  fun toList() = listOf(latitude, longitude)
}
