/*
 * Fetches the panel's node list and turns each entry into a VpnNode.
 */
package ru.dravirio.client.data

suspend fun nodes(token: String): List<VpnNode> {
    val data = ApiClient.get(ApiClient.Routes.NODES, token)
    // A reply without a nodes array gives an empty list, not an error.
    val list = data.optJSONArray("nodes") ?: return emptyList()
    return (0 until list.length()).map { VpnNode.from(list.getJSONObject(it)) }
}
