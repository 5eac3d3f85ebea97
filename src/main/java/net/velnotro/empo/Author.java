/*
 * Plain data holder for an author's ids, name, logo string and poems.
 */
package net.velnotro.empo;

import java.util.List;

public class Author {

	public int id;
	public int id_lang;
	public String author;
	public String strImgAuthorLogo;
	public List<Poem> poems;
	
}
