/*
 * Records one latency measurement for a node. A null latency means the node is unreachable.
 */
package ru.dravirio.client.data

data class NodeProbe(
  val nodeId: Long,
  val latencyMs: Long?,
  val measuredAt: Long,
) {
  val reachable: Boolean get() = latencyMs != null

  /**
   * Upper bounds are exclusive, so 80 ms falls in the second band and 400 ms in the last.
   */
  val quality: String get() = when {
    latencyMs == null -> "нет связи"
    latencyMs < 80 -> "отличная"
    latencyMs < 180 -> "хорошая"
    latencyMs < 400 -> "средняя"
    else -> "медленная"
  }
}
