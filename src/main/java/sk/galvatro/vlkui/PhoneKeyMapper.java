/*
 * Translates the raw key codes of several phone types into the codes the rest of the UI handles,
 * after a one-time setup. While keysMapped is false, mapKey passes each key to handleSetupKey
 * instead of translating it, and paintSetup draws the current prompt. Setup first asks for the
 * phone type and then asks about a QWERTY keyboard. All state is static and shared by the whole
 * application, and setPhoneType and setAnswerYes let restored settings skip the prompts.
 */
package sk.galvatro.vlkui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PhoneKeyMapper {
  
  private static int phoneType = 0;
  private static boolean answerYes = false;
  /**
   * This starts true, so there is no setup until setPhoneType(0) is called; with phoneType 0, keys
   * pass through unchanged.
   */
  private static boolean keysMapped = true;
    
  private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  
  public static int mapKey(int key) {
    if (!keysMapped) {
      handleSetupKey(key);
      // During setup, every key is consumed, and the caller gets 0.
      return 0;
    }
    
    switch (phoneType) {
          
      case 2: // Sony Ericsson
        // Sony Ericsson codes are remapped only after a yes to the keyboard question; otherwise
        // they fall through and are returned as they are.
        if (answerYes) {
          switch (key) {
            case -42: return -5;
            case -39: return -2;
            case -38: return -1;
            case -23: return -6;
            case -10: return -7;
          }          
        }
        break;
        
      case 5: // Siemens
        switch (key) {
          // For example, Siemens -26 becomes -5, which Menu.handleKey treats as select, and -12
          // becomes -11, a back key.
          case -62: return -4;
          case -61: return -3;
          case -60: return -2;
          case -59: return -1;
          case -26: return -5;
          case -12: return -11;
          case -11: return -8;
          case -4: return -7;
          case -1: return -6;
        }
        break;
        
      case 6: // Motorola
        switch (key) {
          // For Motorola, both -23 and -10 become the back key -11, and -6, a select code
          // elsewhere, becomes -2 and moves down.
          case -23: return -11;
          case -22: return -7;
          case -21: return -6;
          case -20: return -5;
          case -10: return -11;
          case -6: return -2;
          case -5: return -4;
          case -2: return -3;
        }
        break;
    }
    
    // Types 1, 3 and 4, and any code not listed for a type, are returned unchanged.
    return key;
  }

  public static int getPhoneType() {
    return phoneType;
  }
  
  public static void setPhoneType(int phoneType) {
    PhoneKeyMapper.phoneType = phoneType;
    // Setting type 0 restarts setup at the type prompt; any positive type ends setup at once.
    keysMapped = (phoneType > 0);
  }

  public static boolean isAnswerYes() {
    return answerYes;
  }
  
  public static void setAnswerYes(boolean answerYes) {
    PhoneKeyMapper.answerYes = answerYes;
    // Recording the answer ends setup whatever the phone type is.
    keysMapped = true;
  }
  
  public static void paintSetup(Graphics g) {
    if (keysMapped) return;
    g.setFont(font);
    g.setColor(0xe0, 0xe0, 0xe0);
    g.fillRect(10, 10, UiCanvas.screenWidth, UiCanvas.screenHeight);    
    // The prompt shown depends on the stage: the type list while phoneType is 0, and the keyboard
    // question after that.
    if (phoneType == 0) {
      g.setColor(0xff, 0x00, 0x00);
      g.drawString("CHOOSE YOUR PHONE", 15, 15, Graphics.TOP | Graphics.LEFT);
      g.setColor(0x00, 0x00, 0xff);
      g.drawString("1 = GENRIC", 15, 30, Graphics.TOP | Graphics.LEFT);
      g.drawString("2 = SONY ERICSSON", 15, 45, Graphics.TOP | Graphics.LEFT);
      g.drawString("3 = NOKIA S40", 15, 60, Graphics.TOP | Graphics.LEFT);
      g.drawString("4 = NOKIA S60", 15, 75, Graphics.TOP | Graphics.LEFT);
      g.drawString("5 = SIEMENS", 15, 90, Graphics.TOP | Graphics.LEFT);
      g.drawString("6 = MOTOROLA", 15, 105, Graphics.TOP | Graphics.LEFT);
    } else if (!keysMapped) {
      g.setColor(0xff, 0x00, 0x00);
      g.drawString("QWERTY KEYBOARD", 15, 15, Graphics.TOP | Graphics.LEFT);
      g.setColor(0x00, 0x00, 0xff);
      g.drawString("* = NO", 15, 30, Graphics.TOP | Graphics.LEFT);
      g.drawString("A = YES", 15, 45, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  public static void handleSetupKey(int key) {
    // Keys are compared with the character codes '1' to '6', and any other key is ignored.
    // Choosing a type leaves keysMapped false, so the next keys go to the keyboard question.
    if (phoneType == 0) {
      switch (key) {
        case '1':
          phoneType = 1;
          break;
          
        case '2':
          phoneType = 2;
          break;

        case '3':
          phoneType = 3;
          break;

        case '4':
          phoneType = 4;
          break;

        case '5':
          phoneType = 5;
          break;

        case '6':
          phoneType = 6;
          break;
      }      
    } else {
      // Only '*' (no) and 'a' or 'A' (yes) end setup; other keys leave the question open.
      switch (key) {
        case '*':
          answerYes = false;
          keysMapped = true;
          break;
          
        case 'a':
        case 'A':
          answerYes = true;
          keysMapped = true;
          break;
      }
    }
  }
  
}
