/*
 * Provides a two-character numeric entry field for forms. Releasing a number key fills the tens
 * place and then the units place, alternating through isFirstChar. validate runs when the second
 * digit arrives or when focus leaves the item; it clamps the value to the item's kind limit and
 * turns blanks into '0'. getInt and getString read the two characters back for callers. Size is
 * derived from the input-text font's height.
 */
package de.sytabex.simpletimer.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Digit extends CustomItem {
    /**
     * These act both as the kind tag passed to the constructor and as the upper limit validate
     * enforces, 24 for hours and 59 for minutes.
     */
    public static final short HOUR = 24;
    public static final short MINUTES = 59;

    private static final float PREFWIDTHPERCENT = 1.00F;
    private short kind;
    private Font font;
    private char[] chars;
    /**
     * True when the next digit goes into the tens place; it flips after every accepted digit and
     * is set back to true on traverseOut.
     */
    private boolean isFirstChar;

    public Digit(final short key_digit) {
        this("", key_digit);
    }

    public Digit(final String string, final short key_digit) {
        super(string);
        this.kind = key_digit;
        this.font = Font.getFont(Font.FONT_INPUT_TEXT);
        this.chars = new char[]{'0', '0'};
        this.isFirstChar = true;
        // Preferred width is the content width (font height × 1.00, floored); preferred height is
        // the item's minimum height, which includes getMinContentHeight.
        this.setPreferredSize(this.getMinContentWidth(), this.getMinimumHeight());
    }

    protected int getMinContentHeight() {
        return this.font.getHeight();
    }

    protected int getMinContentWidth() {
        return (int) Math.floor(this.font.getHeight() * PREFWIDTHPERCENT);
    }

    protected int getPrefContentHeight(int width) {
        return this.font.getHeight();
    }

    protected int getPrefContentWidth(int height) {
        return (int) Math.floor(this.font.getHeight() * PREFWIDTHPERCENT);
    }

    protected void paint(Graphics g, int x, int y) {
        g.setFont(this.font);
        g.setColor(0);
        // Both characters are drawn in black at content offset (0, 2); halfway through an entry
        // the second one is a blank, so only the tens digit shows.
        g.drawChars(this.chars, 0, 2, 0, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        char digit = '0';
        boolean hit = false;

        // Only the ten number keys count; any other key leaves hit false and nothing changes.
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                digit = '0';
                hit = true;
                break;
            case Canvas.KEY_NUM1:
                digit = '1';
                hit = true;
                break;
            case Canvas.KEY_NUM2:
                digit = '2';
                hit = true;
                break;
            case Canvas.KEY_NUM3:
                digit = '3';
                hit = true;
                break;
            case Canvas.KEY_NUM4:
                digit = '4';
                hit = true;
                break;
            case Canvas.KEY_NUM5:
                digit = '5';
                hit = true;
                break;
            case Canvas.KEY_NUM6:
                digit = '6';
                hit = true;
                break;
            case Canvas.KEY_NUM7:
                digit = '7';
                hit = true;
                break;
            case Canvas.KEY_NUM8:
                digit = '8';
                hit = true;
                break;
            case Canvas.KEY_NUM9:
                digit = '9';
                hit = true;
                break;
            default:
                break;
        }

        if (hit) {
            // The first digit is stored as tens with a blank units place and is not checked yet,
            // so typing 7 shows "7 ".
            if (this.isFirstChar) {
                this.chars[0] = digit;
                this.chars[1] = ' ';
            } else {
                this.chars[1] = digit;
                // The second digit completes the pair and is clamped at once, e.g. 3 then 0 on an
                // hours item gives 30, which becomes "24".
                this.validate();
            }
            this.isFirstChar = !this.isFirstChar;
            this.repaint();
        }
    }

    /**
     * A value above 24 on an HOUR item becomes "24"; otherwise control falls through to the
     * MINUTES check, which leaves 24 or less alone. Blanks are filled only after clamping, and
     * getInt reads a blank as 0, so "7 " on a minutes item counts as 70 and becomes "59", while "5
     * " counts as 50 and becomes "50".
     */
    private void validate() {
        switch (this.kind) {
            case HOUR:
                if (getInt() > HOUR) {
                    this.chars[0] = '2';
                    this.chars[1] = '4';
                    break;
                }
            case MINUTES:
                if (getInt() > MINUTES) {
                    this.chars[0] = '5';
                    this.chars[1] = '9';
                }
                break;
        }
        if (this.chars[0] == ' ') this.chars[0] = '0';
        if (this.chars[1] == ' ')this.chars[1] = '0';
    }

    protected void traverseOut() {
        // Leaving the item completes a half-entered value and makes the next focus start again at
        // the tens place.
        this.validate();
        this.repaint();
        this.isFirstChar = true;
        super.traverseOut();
    }

    public String getString() {
        return new StringBuffer().append(this.chars[0]).append(this.chars[1]).toString();
    }

    /**
     * Any character other than '1'..'9', including '0' and the blank, counts as 0; the result is
     * tens × 10 + units, e.g. "07" gives 7 and "4 " gives 40.
     */
    public int getInt() {
        int dec = 0;
        int bin = 0;
        switch (this.chars[0]) {
            case '1':
                dec = 1;
                break;
            case '2':
                dec = 2;
                break;
            case '3':
                dec = 3;
                break;
            case '4':
                dec = 4;
                break;
            case '5':
                dec = 5;
                break;
            case '6':
                dec = 6;
                break;
            case '7':
                dec = 7;
                break;
            case '8':
                dec = 8;
                break;
            case '9':
                dec = 9;
                break;
        }
        switch (this.chars[1]) {
            case '1':
                bin = 1;
                break;
            case '2':
                bin = 2;
                break;
            case '3':
                bin = 3;
                break;
            case '4':
                bin = 4;
                break;
            case '5':
                bin = 5;
                break;
            case '6':
                bin = 6;
                break;
            case '7':
                bin = 7;
                break;
            case '8':
                bin = 8;
                break;
            case '9':
                bin = 9;
                break;
        }
        return dec * 10 + bin;
    }
}
