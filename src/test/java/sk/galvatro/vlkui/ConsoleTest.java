/*
 * Starts the emulator once, then logs 100 copies of a 24-character text (2,400 characters), which
 * the test treats as wrapping past the log's slots, and a short line after it; the test passes if
 * neither call throws.
 */
package sk.galvatro.vlkui;

import org.junit.BeforeClass;
import org.junit.Test;

import sk.galvatro.Emulator;

/**
 * The on-screen log that every part writes to.
 */
public class ConsoleTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Test
    public void longMessageWrapsPastTheLogSlots() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 100; i++) {
            text.append("importing file:///c/imp/");
        }
        Console.log(text.toString());
        Console.log("next");
    }
}
