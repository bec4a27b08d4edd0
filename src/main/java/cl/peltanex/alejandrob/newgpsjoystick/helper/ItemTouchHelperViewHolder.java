/*
 * Callbacks a row gets when a drag or swipe starts and ends.
 */
package cl.peltanex.alejandrob.newgpsjoystick.helper;

/**
 * A row that is told when it is picked up and let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
