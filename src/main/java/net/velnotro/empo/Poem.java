/*
 * Plain holder for one tblpoems row, including its demo and extracted flags.
 */
package net.velnotro.empo;

public class Poem {
    public int id;
    public String strPoemName;
    public int id_lang;
    public int id_author;
    public int is_demo;
    public int is_extracted;
}
