/*
 * Mutable chat widget state with an optional agent; every field is nullable and starts null, so
 * readers must treat null as unset.
 */
package net.wellavik.core.core_domain_chat.entities

class ChatState {
    var enabled: Boolean? = null
    var visible: Boolean? = null
    var unreadCount: Int? = null
    var pendingCount: Int? = null
    var blocked: Boolean? = null
    var active: Boolean? = null
    var agent: ChatAgent? = null

    class ChatAgentKind

    class ChatAgent {
        var kind: String? =  null
        var name: String? = null
        var description: String? = null
        var rating: Int? = null
    }
}
