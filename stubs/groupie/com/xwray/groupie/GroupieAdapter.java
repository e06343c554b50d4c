// Stands in for Groupie's GroupieAdapter (com.xwray:groupie): a GroupAdapter of plain GroupieViewHolders.
package com.xwray.groupie;

public class GroupieAdapter extends GroupAdapter<GroupieViewHolder> {
}
