/*
 * Holds one string's number and its words in position order.
 */
package net.velnotro.empo;

import java.util.List;

public class PoemString {
    public List<PoemWord> PoemWords;
    public int intStringNMB;
}
