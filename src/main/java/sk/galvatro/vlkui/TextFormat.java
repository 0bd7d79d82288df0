/*
 * Integer-to-text helpers for zero-padded and fixed-point display, plus a decimal parser that
 * scales to int.
 */
package sk.galvatro.vlkui;

public class TextFormat {
  
  public static String intToString(int num) {
    return "" + num;
  }
  
  public static String toPadded(int num, int width) {
    // The sign is not counted in the width; toPadded(-7, 3) gives "-007".
    String r = "" + Math.abs(num);
    while (r.length() < width) r = "0" + r;
    return (num < 0 ? "-" : "") + r;
  }
  
  public static String toFixedPoint(int num, int quantum, int integers, int decimals) {
    int div = 10;
    for (int i=2; i<=decimals; i++) {
      div *= 10;
    }
    // The magnitude is split into whole quanta and a remainder scaled to the given decimals, with
    // long arithmetic against overflow. For example, toFixedPoint(-1234, 100, 2, 2) gives
    // "-12.34".
    return (num < 0 ? "-" : "") + toPadded(Math.abs(num) / quantum, integers) + "." + toPadded((int)((long)(Math.abs(num) % quantum) * div / quantum), decimals);
  }
  
  public static int parseScaled(String s, int multiplyer) {
    // The cast truncates toward zero, so parseScaled("1.999", 100) gives 199.
    return (int)(Double.parseDouble(s) * multiplyer);
  }
  
}
