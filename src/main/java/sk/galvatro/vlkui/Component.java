/*
 * Supplies the shared base of UI elements: an integer id from a static counter shared by all
 * instances, an attached data object, and defaults that subclasses override, namely the
 * THIN_BUTTON type code, a key handler that returns false, a timeout hook and a frame painter.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Graphics;

/**
 * Base UI component
 */
public class Component {
    public static final int THIN_BUTTON = 0;
    public static final int MENU = 2;
    public static final int INPUT_ITEM = 4;

    private static int nextId;

    private Component previous = null;
    private Component next = null;

    protected Object data;
    private int id;

    /**
     * An id of -1 means auto-assign. An explicit id also moves the shared counter just past it.
     */
    public Component(Object data, int id) {
        this.data = data;
        if(id == -1) {
            this.id = nextId++;
        } else {
            this.id = id;
            nextId = id + 1;
        }
    }

    public Component() {
        data = null;
        id = nextId++;
    }

    public Object getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return THIN_BUTTON;
    }

    /**
     * dummy here, needed for inputfield validators
     */
    public boolean updateTimeout() {
        return false;
    }

    public boolean handleKey(int key) {
        return false;//unused key
    }

    /**
     * Paints the border and fill only when focused, then leaves the clip inset 2 pixels on each
     * side, so a subclass painting after this call stays inside the border; w = 100 gives a
     * 96-pixel-wide clip.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, boolean focused) {
        g.setClip(x, y, w, h);
        if(focused) {
            g.setColor(0x00, 0x00, 0x00);
            g.drawRect(x, y, w - 1, h - 1);
            g.setColor(0x9f, 0x9f, 0xff);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
        }
        g.setClip(x + 2, y + 2, w - 4, h - 4);
    }
}
