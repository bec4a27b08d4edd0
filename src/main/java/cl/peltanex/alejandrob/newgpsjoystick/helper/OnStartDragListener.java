package cl.peltanex.alejandrob.newgpsjoystick.helper;

/**
 * The screen that holds a list whose rows are dragged.
 */
public interface OnStartDragListener {
}
