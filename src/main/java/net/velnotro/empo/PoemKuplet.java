/*
 * Holds one kuplet's number and its strings, in order, from getPoemKuplets.
 */
package net.velnotro.empo;

import java.util.List;

public class PoemKuplet {
    public List<PoemString> PoemStrings;
    public int intKupletNMB;
}
