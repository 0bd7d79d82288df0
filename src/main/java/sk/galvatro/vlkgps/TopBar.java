/*
 * Paints the top bar: a background strip one small bold line tall, signal bars or a receiver
 * status mark at the left, a clock or battery gauge at the right, and status icons after the bars.
 * All displayed state is read from shared VlkGps objects and static helpers at draw time; an
 * instance keeps only its three icons. Each colour comes in a pair chosen by whether the main
 * view's overlay is visible.
 */
package sk.galvatro.vlkgps;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.galvatro.bluetooth.DeviceInquiry;
import sk.galvatro.io.Battery;
import sk.galvatro.io.Importer;
import sk.galvatro.vlkui.TextFormat;
import sk.galvatro.vlkui.UiCanvas;

public class TopBar {

    private static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * The strip is drawn this tall, and getBarHeight adds 2.
     */
    private static int height = boldFont.getHeight();

    private Image recordIcon;
    private Image bluetoothIcon;
    private Image busyIcon;

    public TopBar() {
        VlkGps.screen.resetFrameCounter();
        // All three icons load in one try block, so a failure leaves that icon and any after it
        // null, and the error is dropped.
        try {
            recordIcon = Image.createImage("/icons/record.png");
            bluetoothIcon = Image.createImage("/icons/bluetooth.png");
            busyIcon = Image.createImage("/icons/busy.png");
        } catch(Exception e) { }
    }

    public void draw(Graphics g) {
        // Draw top bar
        if(VlkGps.mainView.isOverlayVisible()) {
            g.setColor(0xdf, 0xdf, 0xdf);
        } else {
            g.setColor(0x0f, 0x0f, 0x0f);
        }
        g.fillRect(0, 0, UiCanvas.screenWidth, height);

        // Draw top bar info
        g.setFont(boldFont);
        // Bars appear only while the connect box is checked and the provider is active. The switch
        // falls through from larger to smaller counts. 10 or more, and any value not listed, draws
        // green, yellow-green, yellow and orange bars; 8-9 starts at yellow-green, 6-7 at yellow,
        // and 4-5 draws orange only. 3 draws none of these. All of these cases then get the short
        // red bar, while 0 to 2 leave the block and draw nothing.
        signalBars:
        if(VlkGps.mainScreen.connectCheckBox.isChecked() && VlkGps.provider.isActive()) {
            switch(VlkGps.provider.getSatellitesUsed()) {
                case 0:
                case 1:
                case 2:
                        // Fewer than three satellites: no bars at all
                        break signalBars;
                case 3:
                        break;
                default:
                        if(VlkGps.mainView.isOverlayVisible()) {
                            g.setColor(0x00, 0xbf, 0x00);
                        } else {
                            g.setColor(0x00, 0xff, 0x00);
                        }
                        // Bars are 3 pixels wide at x = 1, 5, 9, 13 and 17, rising from a fifth of
                        // the bar height for red to the full height for green.
                        g.fillRect(17, 1, 3, height);
                case 8:
                case 9:
                        if(VlkGps.mainView.isOverlayVisible()) {
                            g.setColor(0x5f, 0xbf, 0x00);
                        } else {
                            g.setColor(0x7f, 0xff, 0x00);
                        }
                        g.fillRect(13, 1 + (1 * height) / 5, 3, (4 * height) / 5);
                case 6:
                case 7:
                        if(VlkGps.mainView.isOverlayVisible()) {
                            g.setColor(0xa0, 0xa0, 0x00);
                        } else {
                            g.setColor(0xe0, 0xe0, 0x00);
                        }
                        g.fillRect(9, 1 + (2 * height) / 5, 3, (3 * height) / 5);
                case 4:
                case 5:
                        if(VlkGps.mainView.isOverlayVisible()) {
                            g.setColor(0xbf, 0x5f, 0x00);
                        } else {
                            g.setColor(0xff, 0x7f, 0x00);
                        }
                        g.fillRect(5, 1 + (3 * height) / 5, 3, (2 * height) / 5);
                        break;
            }
            if(VlkGps.mainView.isOverlayVisible()) {
                g.setColor(0xbf, 0x00, 0x00);
            } else {
                g.setColor(0xff, 0x00, 0x00);
            }
            g.fillRect(1, 1 + (4 * height) / 5, 3, (1 * height) / 5);
        }
        // Without a battery reading, the right side shows the GPS clock or dashes. The left side
        // shows X when the provider is inactive and OFF when the connect box is unchecked. With a
        // battery reading, a gauge is drawn instead.
        if(Battery.isUnavailable()) {
            if(VlkGps.mainScreen.connectCheckBox.isChecked()) {
                if(VlkGps.provider.isActive()) {
                    if(VlkGps.mainView.isOverlayVisible()) {
                        g.setColor(0x00, 0x00, 0x3f);
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    // Hours, minutes and seconds from the provider's calendar, each padded to two
                    // digits and right-aligned at the screen edge.
                    g.drawString(TextFormat.toPadded(VlkGps.provider.getCalendar().get(Calendar.HOUR_OF_DAY), 2) + ":"
                        + TextFormat.toPadded(VlkGps.provider.getCalendar().get(Calendar.MINUTE), 2) + ":"
                        + TextFormat.toPadded(VlkGps.provider.getCalendar().get(Calendar.SECOND), 2),
                        UiCanvas.screenWidth - 1, 1, Graphics.RIGHT | Graphics.TOP);
                } else {
                    if(VlkGps.mainView.isOverlayVisible()) {
                        g.setColor(0x7f, 0x00, 0x00);
                    } else {
                        g.setColor(0x7f, 0x00, 0x00);
                    }
                    g.drawString("X", 3, 1, Graphics.LEFT | Graphics.TOP);
                    if(VlkGps.mainView.isOverlayVisible()) {
                        g.setColor(0x3f, 0x3f, 0x3f);
                    } else {
                        g.setColor(0x7f, 0x7f, 0x7f);
                    }
                    g.drawString("--:--:--", UiCanvas.screenWidth - 1, 1, Graphics.RIGHT | Graphics.TOP);
                }
            } else {
                g.setColor(0x7f, 0x7f, 0x7f);
                g.drawString("OFF", 1, 1, Graphics.LEFT | Graphics.TOP);
                if(VlkGps.mainView.isOverlayVisible()) {
                    g.setColor(0x3f, 0x3f, 0x3f);
                } else {
                    g.setColor(0x7f, 0x7f, 0x7f);
                }
                g.drawString("--:--:--", UiCanvas.screenWidth - 1, 1, Graphics.RIGHT | Graphics.TOP);
            }
        } else {
            // Battery indicator
            if(VlkGps.mainView.isOverlayVisible()) {
                g.setColor(0x00, 0x00, 0x00);
            } else {
                g.setColor(0xbf, 0xbf, 0xbf);
            }
            // The outline spans 53 pixels and the fill starts 2 pixels in, with a width of level /
            // 2. A level of 100 therefore fills 50 pixels, leaving a 1-pixel gap inside the
            // outline on each side.
            g.drawRect(UiCanvas.screenWidth - 55, 1, 53, height - 1);
            if(VlkGps.mainView.isOverlayVisible()) {
                g.setColor(0x00, 0x00, 0x7f);
            } else {
                g.setColor(0x00, 0x00, 0x7f);
            }
            g.fillRect(UiCanvas.screenWidth - 53, 3, Battery.getLevel() / 2, height - 4);
        }

        // Draw icons
        int iconOffset = 24;
        // Icons start at x = 24, right of the signal bars, and each one shown moves the next 14
        // pixels right, in the order Bluetooth inquiry, import, recording.
        if(DeviceInquiry.isInquiring()) {
            g.drawImage(bluetoothIcon, iconOffset, (height + 2) / 2, Graphics.LEFT | Graphics.VCENTER);
            g.setFont(plainFont);
            iconOffset += 14;
        }

        if(Importer.isRunning()) {
            g.drawImage(busyIcon, iconOffset, (height + 2) / 2, Graphics.LEFT | Graphics.VCENTER);
            g.setFont(plainFont);
            iconOffset += 14;
        }

        if(VlkGps.tracker.isRecording()) {
            g.drawImage(recordIcon, iconOffset, (height + 2) / 2, Graphics.LEFT | Graphics.VCENTER);
            g.setFont(plainFont);
            iconOffset += 14;
            // The track count follows the record icon, in the plain font set just above.
            g.drawString(String.valueOf(VlkGps.tracker.getTrack().getTrackCount()), iconOffset, 1, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Font height plus 2, the same height the icons are vertically centred within.
     */
    public int getBarHeight() {
        return height + 2;
    }

}
