/*
 * Checks keypad typing in InputField and key handling in Menu, feeding raw key codes and asserting
 * only the results the code must give; each test class starts the emulator once before its tests
 * run.
 */
package sk.galvatro.vlkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;

/**
 * Typing on a phone keypad and moving through a menu, which every form of the app rests on.
 */
public class InputTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /**
     * Feeds the codes to handleKey one at a time, in the order given.
     */
    static void keys(InputField f, int... keys) {
        for (int k : keys) {
            f.handleKey(k);
        }
    }

    @Test
    public void multitapCyclesCommitsAndDeletes() {
        // The PhoneKeyMapper setting is static, so it is saved here, forced false for these
        // fields, and restored in the finally block so it cannot leak into other tests.
        boolean qwerty = PhoneKeyMapper.isAnswerYes();
        PhoneKeyMapper.setAnswerYes(false);
        try {
            InputField name = new InputField(null, 1, "Name", "", InputField.MODE_IP_ADDRESS, 8, 30);
            keys(name, -5, '2', '2', '3', 42, '3', '3', 35, '9', -8, -5);
            // Each assertion pins the exact text a key sequence yields, so a change to the key map
            // or to the commit rules shows up here.
            assertEquals("Bf ", name.getValue());

            InputField alt = new InputField(null, 1, "Alt", "7", InputField.MODE_MONEY, 5, 30);
            keys(alt, -5, '1', 35, '5', -5);
            assertEquals("71.5", alt.getValue());

            // After '9' and then -11, the value is still "71.5", so the pending '9' is not kept.
            keys(alt, -5, '9', -11);
            assertEquals("71.5", alt.getValue());

            // a cursor move commits the pending character, so the same key starts a new one
            InputField find = new InputField(null, 1, "Find", "", InputField.MODE_IP_ADDRESS, 8, 30);
            keys(find, -5, '2', -4, '2', -3, '3', -5);
            assertEquals("DAA", find.getValue());
        } finally {
            PhoneKeyMapper.setAnswerYes(qwerty);
        }
    }

    @Test
    public void menuWrapsAndBacksOut() {
        // A one-element array lets the lambda record the chosen item, because a lambda may only
        // capture effectively final locals.
        Component[] chosen = new Component[1];
        Menu menu = new Menu("Test", 0, 0, 100, 200, (m, item) -> chosen[0] = item);
        SelectItem a = new SelectItem(null, 2, "a");
        SelectItem b = new SelectItem(null, 1, "b");
        menu.addItem(a);
        menu.addItem(b);
        assertNull(menu.handleKey(-2));
        assertNull(menu.handleKey(-2));
        // On this two-item menu, two -2 presses return null, and then -5 returns b and also passes
        // b to the listener.
        assertSame(b, menu.handleKey(-5));
        assertSame(b, chosen[0]);
        assertNull(menu.handleKey(-1));
        assertSame(a, menu.handleKey(-5));
        // -7 returns the shared Menu.backItem and also sends it to the listener.
        assertSame(Menu.backItem, menu.handleKey(-7));
        assertTrue(chosen[0] == Menu.backItem);
    }

    @Test
    public void removingTheLastRowOfAScrolledListKeepsItPainting() {
        Menu list = new Menu("List", 0, 0, 100, 60, null);
        SelectItem last = null;
        for (int i = 0; i < 8; i++) {
            list.addItem(last = new SelectItem(null, 1, "row " + i));
        }
        // With 8 rows in a 60-pixel-high list, -1 moves the list off its first row before the last
        // row is removed; the test passes if paint then does not throw.
        list.handleKey(-1);
        list.removeItem(last);
        list.paint(Image.createImage(100, 200).getGraphics());
    }
}
