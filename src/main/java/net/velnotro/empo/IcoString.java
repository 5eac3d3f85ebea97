/*
 * Pairs an icon asset path with the word it stands for.
 */
package net.velnotro.empo;

public class IcoString {
	
	public String strIco;
	public String strIcoText;
	
}
