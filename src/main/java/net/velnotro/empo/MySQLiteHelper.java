/*
 * Keeps the app's SQLite database of authors, poems and poem words: on creation it runs SQL
 * statements from bundled raw resources, then fills the words table for demo poems in a background
 * AsyncTask. The constructor opens the database, which triggers onCreate or onUpgrade. It then
 * sets istblWordsNeedToUpdate when demo poems are still unextracted. StartUpdatetblWordsIfNeed
 * must then be given the loaded author list, so the task can mark each finished poem both in
 * tblpoems and in that list. getAuthors and getPoemKuplets read the tables into object trees and
 * leave the database open while the fill is pending, because the task writes through this helper's
 * shared connection.
 */
package net.velnotro.empo;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing install, which
     * drops and rebuilds all three tables.
     */
    private static final int DATABASE_VERSION = 57;
    private static final String DATABASE_NAME = "empoDB";
    private Context mycontext;
    private List<Author> myAuthors;
    /**
     * True while the demo words fill is pending or running; the readers check it to decide whether
     * they may close the database, and onPostExecute clears it.
     */
    private Boolean istblWordsNeedToUpdate = false;
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mycontext = context;
        // Opening here runs onCreate or onUpgrade up front, and a read-only open is tried if the
        // writable open throws SQLiteException. The flag onCreate sets is then overwritten by the
        // count query below, so only unextracted demo poems decide it.
        try{
            getWritableDatabase();
        } catch (SQLiteException ex){
            getReadableDatabase();
        }
        //words of a demo poem not extracted yet: the fill did not end
        istblWordsNeedToUpdate = DatabaseUtils.queryNumEntries(getReadableDatabase(), "tblpoems", "is_demo=1 AND is_extracted=0") > 0;
    }

    /**
     * Ignores both version numbers: any version change discards every row, including is_extracted
     * flags, and rebuilds the tables through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_authors");
        db.execSQL("DROP TABLE IF EXISTS tblpoems");

        db.execSQL("DROP TABLE IF EXISTS tblpoemswordszip");

        onCreate(db);
    }

    /**
     * Stores the author list that onProgressUpdate changes in place, then starts the fill only if
     * the constructor found unextracted demo poems. When a fill starts, the list must be non-null,
     * since onProgressUpdate calls size on it.
     */
    public void StartUpdatetblWordsIfNeed(List<Author> myauthors){
        this.myAuthors = myauthors;
        if (istblWordsNeedToUpdate){
            SQLiteDatabase db = this.getWritableDatabase();
            new InsertFromFileTask().execute(db);
        }

    }
    /**
     * Each line of the dbsrc raw resource is run as one SQL statement to create and fill the
     * default tables. An IOException is only printed, which leaves in place whatever statements
     * already ran.
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        //insert default data
        try {
            insertFromFile(db, R.raw.dbsrc);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //tblpoemswordszip, filled later by InsertFromFileTask
        try {
            // Any SQLiteException from creating this table is ignored, so creation still reaches
            // the flag below.
            String sql = "CREATE TABLE \"tblpoemswordszip\" (\"id_pw\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , \"strWord\" VARCHAR, \"intKupletNMB\" INTEGER, \"intStringNMB\" INTEGER, \"intPosInStringNMB\" INTEGER, \"id_poems\" INTEGER, \"intWordType\" INTEGER, \"strIcoFile\" VARCHAR, \"id_lang\" INTEGER);\n";
            db.execSQL(sql);
        }catch (SQLiteException ignored) {

        }
        // Marks the words table as needing its fill; the constructor recomputes this flag from
        // tblpoems right after opening.
        istblWordsNeedToUpdate = true;
    }

    /**
     * Builds the kuplet, string and word tree for one poem in one language from rows sorted by
     * kuplet, string and position. It returns null on any exception and an empty list when no rows
     * match.
     */
    public List<PoemKuplet> getPoemKuplets(int lang_id, int id_poem){
        List<PoemKuplet> poemkuplets;
        String query;
        Cursor cursor;
        PoemWord poemword;
        PoemString poemstring;
        PoemKuplet poemkuplet;
        List<PoemString> poemstrings = null;
        List<PoemWord> poemwords = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            query = "Select strWord, intKupletNMB, intStringNMB, intPosInStringNMB,  intWordType, strIcoFile FROM tblpoemswordszip WHERE "+
                    "(id_lang='" + lang_id + "')AND(id_poems='" + id_poem + "')" +
                    " ORDER BY intKupletNMB ASC, intStringNMB ASC, intPosInStringNMB ASC";
            cursor = db.rawQuery(query, null);
            poemkuplets = new LinkedList<>();
            int iintKupletNMB, iintStringNMB, iintPosInStringNMB;
            int intKupletNMB = -1, intStringNMB = -1, intPosInStringNMB = -1;
            poemkuplet = new PoemKuplet();
            poemstring = new PoemString();
            poemword = new PoemWord();
            if (cursor.moveToFirst()) {
                do {
                    iintKupletNMB = Integer.parseInt(cursor.getString(1));
                    iintStringNMB = Integer.parseInt(cursor.getString(2));
                    iintPosInStringNMB = Integer.parseInt(cursor.getString(3));
                    // A new position or string closes the previous word into the current word
                    // list. This must run before the string check below replaces poemwords. For
                    // rows (kuplet, string, pos) (1,1,1), (1,1,2), (1,2,1): the second row adds
                    // word one, and the third adds word two, stores string 1 with two words and
                    // starts a new list.
                    if ((iintPosInStringNMB!=intPosInStringNMB)||(iintStringNMB!=intStringNMB)) {
                        if (intPosInStringNMB!=-1) {
                            poemwords.add(poemword);
                            poemword = new PoemWord();
                        }
                        intPosInStringNMB = iintPosInStringNMB;
                    }
                    // A finished string goes into the current kuplet's list before the kuplet
                    // check below can replace poemstrings.
                    if (iintStringNMB!=intStringNMB) {
                        if (intStringNMB!=-1) {
                            poemstring.intStringNMB = intStringNMB;
                            poemstring.PoemWords = poemwords;
                            poemstrings.add(poemstring);
                            poemstring = new PoemString();
                        }
                        intStringNMB = iintStringNMB;
                        poemwords = new LinkedList<>();
                    }
                    // On the first row all three counters are -1, so nothing is flushed and only
                    // the fresh lists are created.
                    if (iintKupletNMB != intKupletNMB){
                        if (intKupletNMB!=-1) {
                            poemkuplet.intKupletNMB = intKupletNMB;
                            poemkuplet.PoemStrings = poemstrings;
                            poemkuplets.add(poemkuplet);
                            poemkuplet = new PoemKuplet();
                        }
                        intKupletNMB = iintKupletNMB;
                        poemstrings = new LinkedList<>();
                    }
                    //populate word
                    poemword.strWord = cursor.getString(0);
                    poemword.intPosInStringNMB = Integer.parseInt(cursor.getString(3));
                    poemword.intWordType = Integer.parseInt(cursor.getString(4));
                    poemword.strIcoFile = cursor.getString(5);
                    poemword.isGuessed = false;
                }  while (cursor.moveToNext());
                //add last
                poemwords.add(poemword);
                // The last word, string and kuplet are never closed inside the loop, so they are
                // added here; this runs only when at least one row was read.
                poemstring.intStringNMB = intStringNMB;
                poemstring.PoemWords = poemwords;
                poemstrings.add(poemstring);
                poemkuplet.intKupletNMB = intKupletNMB;
                poemkuplet.PoemStrings = poemstrings;
                poemkuplets.add(poemkuplet);
            }
        } catch (Exception e) {
            return null;
        }
        if (!istblWordsNeedToUpdate) db.close(); //the words fill shares this database
        return poemkuplets;
    }
    /**
     * Loads every author of a language sorted by name, then runs a second query per author for
     * that author's poems sorted by title. One call therefore costs one query plus one per author,
     * and any exception returns null.
     */
    public List<Author> getAuthors(int lang_id){
        String query;
        Cursor cursor;
        Cursor cursor1;
        Author author;
        Poem poem;
        List<Author> authors;
        List<Poem> poems;
        SQLiteDatabase  db = this.getReadableDatabase();
        try {
            query = "Select id, author, id_lang, strImgAuthorLogo FROM tbl_authors WHERE " +
                    "(id_lang='" + lang_id + "')" +
                    " ORDER BY author ASC";
            cursor = db.rawQuery(query, null);
            authors=new LinkedList<>();
            if (cursor.moveToFirst()) {
                do {
                    author = new Author();
                    author.id=Integer.parseInt(cursor.getString(0));
                    author.author=cursor.getString(1);
                    author.id_lang=Integer.parseInt(cursor.getString(2));
                    author.strImgAuthorLogo = cursor.getString(3);
                    //poems of this author
                    query = "Select id, strPoemName, id_lang, id_author, is_demo, is_extracted FROM tblpoems WHERE " +
                            "(id_lang='" + lang_id + "')AND(id_author='"+author.id+"')" +
                            " ORDER BY strPoemName ASC";
                    cursor1 = db.rawQuery(query, null);
                    poems=new LinkedList<>();
                    if (cursor1.moveToFirst()) {
                        do {
                            poem = new Poem();
                            poem.id=Integer.parseInt(cursor1.getString(0));
                            poem.strPoemName=cursor1.getString(1);
                            poem.id_lang=Integer.parseInt(cursor1.getString(2));
                            poem.id_author=Integer.parseInt(cursor1.getString(3));
                            poem.is_demo=Integer.parseInt(cursor1.getString(4));
                            poem.is_extracted=Integer.parseInt(cursor1.getString(5));
                            poems.add(poem);
                        } while (cursor1.moveToNext());
                    }
                    author.poems = poems;
                    authors.add(author);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            return null;
        }
        if (!istblWordsNeedToUpdate) db.close(); //the words fill shares this database
        return authors;
    }
    /**
     * Each resource goes through insertFromFile; IO failures are printed and the method continues.
     */
    private void insertDwPoems(SQLiteDatabase db){
        Boolean isBought=false;
        int id=0;
        Resources res = mycontext.getResources();
        try {
            insertFromFile(db, id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isBought) {
            // getIdentifier resolves the raw resource by name at run time and returns 0 when none
            // exists.
            id = res.getIdentifier("tblpoemswordsby", "raw", mycontext.getPackageName());
            try {
                insertFromFile(db, id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs each line of a raw resource as a single SQL statement, so every statement must fit on
     * one line. It returns the number of lines executed.
     */
    private int insertFromFile(SQLiteDatabase db, int resourceId) throws IOException {
        int result = 0;
        InputStream insertsStream = mycontext.getResources().openRawResource(resourceId);
        BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));
        while (insertReader.ready()) {
            String insertStmt = insertReader.readLine();
            db.execSQL(insertStmt);
            result++;
        }
        insertReader.close();
        return result;
    }
    /**
     * Returns the ids of poems that are demos or are marked bought in tblpoemscache; the LEFT JOIN
     * keeps poems with no cache row, so demo poems still qualify. An SQLiteException is swallowed,
     * and the ids gathered so far are returned, possibly none.
     */
    public ArrayList<Integer> getPosToDw(SQLiteDatabase db){
        ArrayList<Integer> PosToDw=new ArrayList<>();
        String query;
        Cursor cursor;
        try {
                query = "SELECT tblpoems.id as id FROM tblpoems "+
                        "LEFT JOIN tblpoemscache ON tblpoems.id=tblpoemscache.id "+
                        "WHERE ((tblpoemscache.is_bought=1)OR(tblpoems.is_demo=1))";
                cursor = db.rawQuery(query, null);
                //make list of entries to dl
                if (cursor.moveToFirst()) {
                    do {
                        PosToDw.add(Integer.parseInt(cursor.getString(0)));
                    } while (cursor.moveToNext());
                }
        } catch (SQLiteException e) {

        }
        return PosToDw;
    }
    /**
     * Fills tblpoemswordszip for demo poems. doInBackground runs the statements on a worker
     * thread, while onProgressUpdate and onPostExecute run on the main thread to mark poems
     * extracted and to end the fill.
     */
    class InsertFromFileTask extends AsyncTask<SQLiteDatabase, Integer, Void> {
        SQLiteDatabase db;
        BufferedReader insertReader;
        InputStream insertsStream;
        @Override
        protected Void doInBackground(SQLiteDatabase... params) {
            int intcurpoem;
            db = params[0];
            try {
                Resources res = mycontext.getResources();
                int resourceId = res.getIdentifier("tblpoemswordsdemo", "raw", mycontext.getPackageName());
                insertsStream = mycontext.getResources().openRawResource(resourceId);
                insertReader = new BufferedReader(new InputStreamReader(insertsStream));
                intcurpoem = 0;
                if (db.isOpen()) {
                    // Demo rows left by an interrupted fill are deleted first, so rerunning the
                    // whole file does not duplicate words.
                    db.execSQL("DELETE FROM tblpoemswordszip WHERE id_poems IN (SELECT id FROM tblpoems WHERE is_demo=1)");
                    while (insertReader.ready()) {
                        String insertStmt = insertReader.readLine();
                        db.execSQL(insertStmt);
                        // Statements must be grouped by poem: a change of poem id means the
                        // previous poem is complete and is reported. For lines of poems 3, 3, 5,
                        // the third line reports 3 and the call after the loop reports 5; the
                        // value 0 means no poem has been seen yet.
                        int intcurpoeminstring = getIdPoem(insertStmt);
                        if (intcurpoem!=intcurpoeminstring) {
                            if (intcurpoem != 0) {
                                publishProgress(intcurpoem);
                            }
                            intcurpoem = intcurpoeminstring;
                        }
                    }
                    // The last poem is never followed by a different id, so it is reported here.
                    publishProgress(intcurpoem);

                    insertReader.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Takes the poem id as the number that comes before a comma, one digit, a comma and a
         * quote; for ",12,3,'" group 1 is "12". When several matches occur, their groups are
         * joined before parsing.
         */
        public int getIdPoem(String insertStmt){
            String res="";
            Pattern p = Pattern.compile("\\,(\\d+),\\d\\,'");
            Matcher m = p.matcher(insertStmt);
            while(m.find()) {
                res+=m.group(1);
            }
            return Integer.parseInt(res);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread once per finished poem: it saves is_extracted=1 and also
            // sets it on the matching poem in the author list, so the UI list agrees with the
            // table without a reload.
            db.execSQL("UPDATE tblpoems SET is_extracted=1 WHERE id=" + values[0].toString());
            boolean brext = false;
            //refresh authors
            for(int i=0; i<myAuthors.size(); i++){
                for (int j=0; j<myAuthors.get(i).poems.size(); j++){
                    if (myAuthors.get(i).poems.get(j).id==values[0]){
                        myAuthors.get(i).poems.get(j).is_extracted=1;
                        brext = true;
                        break;
                    }
                    if (brext) break;
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The connection is closed only here, because the readers skip closing while the flag
            // is still set.
            db.close();
            //words table is filled, no update needed anymore
            istblWordsNeedToUpdate = false;
        }
    }
}
