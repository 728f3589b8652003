/*
 * Shows up to MAX photos in a three-column grid. While there are fewer than MAX items, one extra
 * cell at the end shows the add image. Each photo loads its local file when set, otherwise its
 * url. Every click, on a photo or on the add cell, goes to callback with its adapter position.
 */
package fm.castbox.audio.radio.podcast.ui.personal

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import fm.castbox.audio.radio.podcast.ui.personal.wallet.CoverItem
import live.stream.audio.voice.chat.cuddle.R

/**
 * The profile photos, three a row, with an add slot after them while there are fewer than five.
 */
class CoverAdapter(context: Context) : RecyclerView.Adapter<CoverAdapter.Holder>() {

    interface OnItemClickCallback {
        fun onItemClick(position: Int, view: View)
    }

    var callback: OnItemClickCallback? = null

    val layoutManager = GridLayoutManager(context, 3)

    val items: MutableList<CoverItem> = ArrayList()

    fun getItemList(): List<CoverItem> = items

    /**
     * Three items give four cells, the fourth being the add cell; five items give five cells and
     * no add cell.
     */
    override fun getItemCount() = if (items.size < MAX) items.size + 1 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_personal_cover, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val image = holder.itemView.findViewById<ImageView>(R.id.cover)
        if (position < items.size) {
            Glide.with(image).load(items[position].file ?: items[position].url).into(image)
        } else {
            image.setImageResource(R.drawable.ic_cover_add)
        }
        // adapterPosition is read at click time, so it reflects moves made since binding. A
        // position equal to items.size means the add cell was clicked.
        holder.itemView.setOnClickListener { callback?.onItemClick(holder.adapterPosition, it) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val MAX = 5
    }
}
