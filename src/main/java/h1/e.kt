package h1

import androidx.recyclerview.widget.DiffUtil
import data.AlertEntity

/** The alert list's diff callback: the same alert id is the same item, equal fields the same content. */
class e(id: Int) : DiffUtil.ItemCallback<AlertEntity>() {
    override fun areItemsTheSame(oldItem: AlertEntity, newItem: AlertEntity): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AlertEntity, newItem: AlertEntity): Boolean = oldItem == newItem
}
