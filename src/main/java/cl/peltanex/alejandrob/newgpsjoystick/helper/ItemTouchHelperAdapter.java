/*
 * Contract the drag-and-swipe callback calls, passing the adapter positions of the rows involved.
 */
package cl.peltanex.alejandrob.newgpsjoystick.helper;

/**
 * An adapter whose rows can be moved and swiped away.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
