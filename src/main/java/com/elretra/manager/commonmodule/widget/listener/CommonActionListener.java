package com.elretra.manager.commonmodule.widget.listener;

/**
 * The actions on a post of the friends circle, handled by the screen that shows the list: a tap
 * on one of the post's controls, and the comment button, each with the post's position.
 */
public interface CommonActionListener {
    /**
     * position is the index of the post in the list the screen shows.
     */
    void onItemChildClick(int position);

    void onCommentClick(int position);
}
