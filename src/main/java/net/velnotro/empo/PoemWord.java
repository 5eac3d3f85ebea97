/*
 * Holds one word's text, position, type, strIcoFile and guessed state.
 */
package net.velnotro.empo;

public class PoemWord {
    public String strWord;
    public int intPosInStringNMB;
    public int intWordType;
    public String strIcoFile;
    boolean isGuessed;
}
