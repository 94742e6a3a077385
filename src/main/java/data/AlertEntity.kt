package data

/**
 * One alert of one user, a row of table `alerts`. Java code reads the fields directly.
 */
data class AlertEntity(
    @JvmField val id: Int,
    @JvmField val title: String,
    @JvmField val text: String,
    @JvmField val timestamp: Long,
    @JvmField val type: Int,
    @JvmField val isRead: Boolean,
    @JvmField val userId: String,
)
