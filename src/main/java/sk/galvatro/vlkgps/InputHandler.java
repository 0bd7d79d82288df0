/*
 * Turns key and pointer events into map and menu actions on the shared static objects reached
 * through VlkGps. onPairEvent picks an action from the sum of its two arguments, so several
 * argument pairs reach each action. onTripleEvent splits the screen into horizontal bands: a top
 * band as tall as the status bar, a 20-pixel toolbar strip below it, a 20-pixel strip at the
 * bottom, and the map area between them. In the map area, a status of 0 records a drag origin in
 * the instance fields, and a later status of 2000 pans by the dragged vector, so the two calls
 * must reach the same instance in that order.
 */
package sk.galvatro.vlkgps;

import sk.galvatro.vlkui.PairListener;
import sk.galvatro.vlkui.TripleListener;
import sk.galvatro.vlkui.UiCanvas;
import sk.galvatro.gps.Angles;

public class InputHandler implements PairListener, TripleListener {

    /**
     * True only from a status-0 event in the map area until the next status-2000 event or any
     * event in a bar; while it is false, status 2000 does nothing.
     */
    private boolean dragging = false;
    private int startX;
    private int startY;
    
    public void onPairEvent(int type, int key) {
        
        // Only the sum is tested, so pairs with equal sums act alike: type 1000 with key 41 and
        // type 0 with key 1041 both give 1041 and pan. The sums 35, 42 and 49 to 55 equal the MIDP
        // Canvas key codes for pound, star and digits 1 to 7. Sums with no matching case reach the
        // default and are ignored.
        switch (type+key) {

            case -6:
            case -5:
            
                VlkGps.screen.pushScreen(VlkGps.mainScreen.mainMenu);
                break;
            
            case -4:
            case 41:
            case 996:
            case 1041:

                // The four pan branches differ only in the direction given to panStep: this
                // literal, RAD90, RAD180 and 0.
                VlkGps.mapLayers.panStep(486000000);
                break;

            case -3:
            case 40:
            case 997:
            case 1040:

                VlkGps.mapLayers.panStep(Angles.RAD90);
                break;
             
            case -2:
            case 33:
            case 998:
            case 1033:
                
                VlkGps.mapLayers.panStep(Angles.RAD180);
                break;
 
            case -1:
            case 47:
            case 999:
            case 1047:
                
                VlkGps.mapLayers.panStep(0);
                break;

            case 35:
            
                VlkGps.mainView.nextPanelMode();
                break;

            case 42:
            
                VlkGps.screen.pushScreen(VlkGps.mainScreen.quickMenu);
                break;

            case 49:
            case 1049:
                
                VlkGps.mapLayers.zoomIn();
                break;

            case 50:
            
                VlkGps.mapLayers.setFollowGps(true);
                break;

            case 51:
            case 1051:

                VlkGps.mapLayers.zoomOut();
                break;

            case 52:
            case 1052:
            
                VlkGps.mapLayers.rotateRight();
                break;

            case 53:
            
                VlkGps.mapLayers.resetToGps(true);
                break;

            case 54:
            case 1054:
            
                VlkGps.mapLayers.rotateLeft();
                break;

            case 55:

                // MapPainter chooses every background and drawing colour from isOverlayVisible, so
                // the cached map image is out of date until it is painted again.
                VlkGps.mainView.setOverlayVisible(!VlkGps.mainView.isOverlayVisible());
                VlkGps.mapLayers.requestRedraw();
                break;

            case 1053:
            
                // Sum 1053 only sets the bearing to 0, while sum 53 recentres on the GPS position
                // instead.
                VlkGps.mapLayers.setBearing(0);
                break;

            default:
                break;
             
        }
        
    }

    public void onTripleEvent(int x, int y, int status) {
 
        //-Title
        if(y < VlkGps.statusBar.getBarHeight()) {
            
            // An event in any bar clears dragging, so a drag begun on the map that ends over a bar
            // pans nothing.
            dragging = false;
            
            if(status == 0) {

                // The right half opens the main menu and the left half opens the quick menu; x
                // exactly at half the width counts as left.
                if (x>UiCanvas.screenWidth/2) {
                    
                    VlkGps.screen.pushScreen(VlkGps.mainScreen.mainMenu);
                    
                }
                else {
                    
                    VlkGps.screen.pushScreen(VlkGps.mainScreen.quickMenu);
                    
                }
                
            }
            
        }
        //-Tool bar
        else if(y < VlkGps.statusBar.getBarHeight() + 20) {
            
            dragging = false;
            
            if(status == 0) {

                // The zones have exclusive bounds around the screen centre, and x values on a
                // bound or in a gap do nothing. With a width of 176 the centre is 88, so x = 55
                // rotates left, while x = 60 (88 - 28) lies on a bound and is ignored.
                if(x > UiCanvas.screenWidth/2 - 44 && x < UiCanvas.screenWidth/2 - 28) {
                    
                    VlkGps.mapLayers.rotateLeft();
                    
                }
                else if(x > UiCanvas.screenWidth/2 - 26 && x < UiCanvas.screenWidth/2 - 10) {
                    
                    VlkGps.mapLayers.zoomIn();
                    
                }
                else if(x > UiCanvas.screenWidth/2 - 8 && x < UiCanvas.screenWidth/2 + 8) {
                    
                    VlkGps.mapLayers.resetToGps(true);
                    
                }
                else if(x > UiCanvas.screenWidth/2 + 10 && x < UiCanvas.screenWidth/2 + 26) {
                    
                    VlkGps.mapLayers.zoomOut();
                    
                }
                else if(x > UiCanvas.screenWidth/2 + 28 && x < UiCanvas.screenWidth/2 + 44) {
                    
                    VlkGps.mapLayers.rotateRight();
                    
                }
                
            }
            
        }
        //-Bottom bar
        else if(y > UiCanvas.screenHeight - 20) {
            
            // This test runs after the top and toolbar tests, so if the bands overlap on a short
            // screen, the earlier band wins. As at the top, x at exactly half the width counts as
            // left and toggles the overlay.
            dragging = false;
            
            if(status == 0) {

                if(x>UiCanvas.screenWidth/2) VlkGps.mainView.nextPanelMode();
                else
                {

                    VlkGps.mainView.setOverlayVisible(!VlkGps.mainView.isOverlayVisible());
                    VlkGps.mapLayers.requestRedraw();
                    
                }
                
            }
            
        }
        else {

            switch(status) {

                case 0:
                    
                    // Any status 0 overwrites the origin, so a second one before 2000 restarts the
                    // drag from the new point.
                    dragging = true;
                    startX = x;
                    startY = y;
                    break;
                    
                case 2000:
                    
                    if(dragging) {
                        
                        dragging = false;
                        // The direction comes from atan2Units of the offsets, and the distance is
                        // their Euclidean length truncated to int: 30 pixels across and 40 down
                        // give sqrt(900 + 1600) = 50. Other statuses reach the default, so
                        // intermediate events leave the origin unchanged.
                        VlkGps.mapLayers.panByPixels(Angles.atan2Units(x-startX, y-startY), (int)Math.sqrt(Angles.square(x-startX)+Angles.square(y-startY)));
                        
                    }
                    break;

                default:
                    break;
                    
            }
            
        }
        
    }

}
