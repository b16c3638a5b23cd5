import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The texts of the current language. helpTexts and legalTexts hold one entry a line of the
 * resource files /text_CODE.txt and /legal_CODE.txt (UTF-8); the constants below are their line
 * numbers, from 0. The help page is /help_CODE.txt, which TextScreen reads.
 */
public final class TextResources {
    /** Page word of the footer. */
    public static final int pageLabel = 0;
    /** Between the page and the page count. */
    public static final int pageOfLabel = 1;
    /** Left soft key: back. */
    public static final int backKeyLabel = 2;
    /** No. */
    public static final int noLabel = 3;
    /** Yes. */
    public static final int yesLabel = 4;
    /** Game select title. */
    public static final int gameSelectTitle = 5;
    /** Mode 0 name. */
    public static final int marathonLabel = 6;
    /** Mode 0 rules. */
    public static final int marathonRules = 7;
    /** Mode 1 name. */
    public static final int timedLabel = 8;
    /** Mode 1 rules. */
    public static final int timedRules = 9;
    /** Mode 2 name. */
    public static final int sprintLabel = 10;
    /** Mode 2 rules. */
    public static final int sprintRules = 11;
    /** Exit: confirm title and right soft key. */
    public static final int exitLabel = 12;
    /** Loading. */
    public static final int loadingLabel = 13;
    /** Left soft key: OK. */
    public static final int okKeyLabel = 14;
    /** Locked-mode notice. */
    public static final int lockedNotice = 15;
    /** Closing screen, three lines. */
    public static final int closingLine1 = 16;
    /**
     * These constants are line positions in the text file. A line moved in the file without its
     * constant shows the wrong text.
     */
    public static final int closingLine2 = 17;
    public static final int closingLine3 = 18;
    public static final int GAMEOVER = 19;
    public static final int PAUSE = 20;
    public static final int ON = 21;
    public static final int OFF = 22;
    public static final int optionsTitle = 23;
    public static final int backLabel = 24;
    public static final int startLevelLabel = 25;
    public static final int previewLabel = 26;
    public static final int soundLabel = 27;
    public static final int clearScoresLabel = 28;
    public static final int websiteTitle = 29;
    /** Game screen: left soft key. */
    public static final int footerLabel = 30;
    public static final int languageMenuTitle = 31;
    /** Clear-records dialog: title, No, Yes. */
    public static final int mainMenuTitle = 32;
    public static final int mainMenuFirstLabel = 33;
    public static final int mainMenuSecondLabel = 34;
    public static final int scLanguageLabel = 35;
    public static final int tcLanguageLabel = 36;
    /** Main menu. */
    public static final int startMenuTitle = 37;
    public static final int playLabel = 38;
    public static final int recordsLabel = 39;
    public static final int helpLabel = 40;
    public static final int aboutLabel = 41;
    /** Pause menu. */
    public static final int resumeLabel = 42;
    public static final int endGameLabel = 43;
    /** Records. */
    public static final int scoreLabel = 44;
    public static final int levelLabel = 45;
    public static final int linesLabel = 46;
    public static final int speedLabel = 47;
    public static final int gravityLabel = 48;
    public static final int timeLabel = 49;
    public static final int newRecordLabel = 50;

    /** Legal and about lines, in legalTexts. */
    public static final int textIndexAlt1 = 0;
    public static final int textIndexAlt2 = 1;
    public static final int textIndexAlt3 = 2;
    public static final int textIndexAlt4 = 3;
    public static final int textIndexAlt5 = 4;
    public static final int textIndexAlt6 = 5;
    public static final int textIndexAlt7 = 6;
    public static final int textIndexAlt8 = 7;
    public static final int textIndexAlt9 = 8;
    public static final int textIndexAlt10 = 9;
    public static final int textIndexAlt11 = 10;
    public static final int textIndexAlt12 = 11;
    public static final int textIndexAlt13 = 12;
    public static final int textIndexAlt14 = 13;
    public static final int textIndexAlt15 = 14;
    public static final int textIndexAlt16 = 15;
    public static final int textIndexAlt17 = 16;
    public static final int textIndexAlt18 = 17;
    public static final int textIndexAlt19 = 18;
    public static final int textIndexAlt20 = 19;
    public static final int textIndexAlt21 = 20;
    public static final int textIndexAlt22 = 21;
    public static final int textIndexAlt23 = 22;
    public static final int textIndexAlt24 = 23;
    public static final int textIndexAlt25 = 24;
    public static final int textIndexAlt26 = 25;
    public static final int textIndexAlt27 = 26;
    public static final int textIndexAlt28 = 27;
    public static final int textIndexAlt29 = 28;
    public static final int textIndexAlt30 = 29;
    public static final int textIndexAlt31 = 30;
    public static final int textIndexAlt32 = 31;
    public static final int textIndexAlt33 = 32;

    /**
     * Null until loadLanguage runs; indexed by the constants above.
     */
    public static String[] helpTexts;
    public static String[] legalTexts;
    /**
     * Only the resource name of the current language's help page; TextScreen opens it.
     */
    public static String lastHelpFile;

    /** Loads the texts of a language: "sc" (Simplified Chinese) or "tc" (Traditional Chinese). */
    public static final void loadLanguage(String code) {
        // Screens built before this call keep their old strings until they are rebuilt.
        helpTexts = readLines("/text_" + code + ".txt");
        legalTexts = readLines("/legal_" + code + ".txt");
        lastHelpFile = "/help_" + code + ".txt";
    }

    public static final String[] readLines(String name) {
        Vector lines = new Vector();
        try {
            // A missing resource gives a null stream and the reader throws. The catch then returns
            // an empty array, and any lookup by constant is out of range.
            InputStreamReader reader = new InputStreamReader(TextResources.class.getResourceAsStream(name), "UTF-8");
            StringBuffer line = new StringBuffer();
            int ch;
            while ((ch = reader.read()) != -1) {
                // Every \r is dropped, so files with CRLF endings give the same lines.
                if (ch == '\n') {
                    // An empty line still takes an entry, so blank lines keep the numbering.
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (ch != '\r') {
                    line.append((char) ch);
                }
            }
            // A last line without a newline is kept; a final newline adds no empty entry.
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In file order, so index n is line n from 0.
        String[] texts = new String[lines.size()];
        lines.copyInto(texts);
        return texts;
    }
}
