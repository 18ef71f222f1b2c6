/*
 * Draws a row of step nodes and lets the user pick one by tapping. The adapter keeps no copy of
 * the nodes. setSelectedNode changes the isSelected and isUnlock flags on the shared NodeStepsBean
 * objects and then redraws every item. onBindViewHolder reads those flags for the icon state,
 * dimming and clicks. A tap reaches the listener only when the node is unlocked and not already
 * selected.
 */
package cn.melberix.android.kids.lite.module.math.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.module.course.model.Step
import cn.melberix.android.kids.lite.module.math.model.NodeStepsBean

/**
 * The step progress bar of a maths link: one icon per node (steps of one type), lit when
 * unlocked, highlighted when selected; an unlocked node can be tapped to go to it.
 */
class NodeProgressAdapter(private val nodes: List<NodeStepsBean>) :
    RecyclerView.Adapter<NodeProgressAdapter.NodeHolder>() {

    interface OnNodeClickListener {
        fun onNodeClick(nodeStepsBean: NodeStepsBean)
    }

    private var listener: OnNodeClickListener? = null

    fun setOnNodeClickListener(listener: OnNodeClickListener) {
        this.listener = listener
    }

    fun getSelectedNode(): NodeStepsBean? = nodes.firstOrNull { it.isSelected }

    fun setSelectedNode(node: NodeStepsBean) {
        nodes.forEach { it.isSelected = it == node }
        // Selecting a node also unlocks it, so it stays reachable. Passing a node that is not in
        // the list still clears every selection.
        if (nodes.contains(node)) node.isUnlock = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeHolder =
        NodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_node_progress, parent, false))

    override fun getItemCount(): Int = nodes.size

    override fun onBindViewHolder(holder: NodeHolder, position: Int) {
        val node = nodes[position]
        holder.icon.setImageResource(iconOf(node.type))
        holder.icon.isSelected = node.isSelected
        // Locked nodes are drawn at 40% opacity and disabled.
        holder.itemView.alpha = if (node.isUnlock) 1f else 0.4f
        holder.itemView.isEnabled = node.isUnlock
        // The flags are read again at tap time, because setSelectedNode may have changed them
        // since this bind.
        holder.itemView.setOnClickListener {
            if (node.isUnlock && !node.isSelected) listener?.onNodeClick(node)
        }
    }

    /**
     * Maps a step type to its icon: the three video types share one, KIDS has its own, and any
     * other type falls back to the game icon.
     */
    private fun iconOf(type: Int): Int = when (type) {
        Step.TYPE.VIDEO.value, Step.TYPE.CONTROL_VIDEO.value, Step.TYPE.INTERACTIVE_VIDEO.value -> R.drawable.node_step_video
        Step.TYPE.KIDS.value -> R.drawable.node_step_kids
        else -> R.drawable.node_step_game
    }

    class NodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_node)
    }
}
