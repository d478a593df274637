package com.lanvevex.commons.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Text related routines
 *
 */
public class TextUtil {

    /** Read a text file from the given path.
     * 
     * @param filename Input filename
     * @return Text contained in file
     * @throws IOException Thrown on IO errors
     * @throws FileNotFoundException If the file is not found
     */
    public static String readTextFile(String filename) throws IOException, FileNotFoundException {
        if (filename == null) {
            throw new FileNotFoundException();
        }

        StringBuffer buffer = new StringBuffer(512);
        File file = new File(filename);
        FileReader fin = new FileReader(file);
        try {
            char[] buf = new char[2048];
            int nchars = 0;
            while ((nchars = fin.read(buf)) > 0) {
                buffer.append(buf, 0, nchars);
            }
        } finally {
            fin.close();
        }
        return buffer.toString();
    }

    /** Save a file to the given filename.
     * 
     * @param data Data to be saved
     * @param filename Filename specified
     * @throws FileNotFoundException If the file is not found
     * @throws IOException In case of IO errors
     */
    public static void saveTextFile(String data, String filename) throws FileNotFoundException, IOException {
        if (filename == null) {
            throw new FileNotFoundException();
        }

        File file = new File(filename);
        FileWriter fout = new FileWriter(file);
        try {
            PrintWriter writer = new PrintWriter(fout);
            writer.print(data);
            writer.close();
        } finally {
            fout.close();
        }
    }

    /**
     * This method splits up a string into an array of strings, based on a
     * specified delimiter. The substrings in the return array do <I>not</I>
     * contain the delimiter itself.
     */
    public static String[] tokenize(String to_be_tokenized, char[] delimiters) throws NullPointerException {
        String delim = new String(delimiters);
        return tokenize(to_be_tokenized, delim, false);
    }

    /**
     * This method splits up a string into an array of strings, based on a
     * specified delimiter. The substrings in the return array do <I>not</I>
     * contain the delimiter itself.
     *
     * @return an array filled with the tokens, empty for an empty input,
     *         null if no token was found.
     *
     * @param to_be_tokenized
     *            the string to be split up.
     * @param delimiters
     *            the delimiters to use while splitting up the string.
     * @param exact_split  When set to true, delimiters in the middle of the
     *                     string are not ignored.
     * @exception NullPointerException
     *                if the delimiters do not point to an actual string value.
     */
    public static String[] tokenize(
            String to_be_tokenized,
            String delimiters,
            boolean exact_split) {

        if ((to_be_tokenized == null) || to_be_tokenized.length() == 0) {
            return new String[0];
        }

        Vector v = new Vector();
        String[] results = null;

        if (exact_split) {
            int  position = 0;
            int  token_length = to_be_tokenized.length();

            while (position < token_length) {
                int next = to_be_tokenized.indexOf(delimiters, position);

                if (next < 0) {
                    v.addElement(to_be_tokenized.substring(position));
                    position = token_length;

                } else {
                    v.addElement(to_be_tokenized.substring(position, next));
                    position = next + delimiters.length();
                }
            }

        } else {
            if (to_be_tokenized.indexOf(delimiters) == 0) {
                v.addElement("");
            }

            StringTokenizer st = new StringTokenizer(to_be_tokenized, delimiters);

            while (st.hasMoreTokens()) {
                v.addElement(st.nextToken());
            }
        }

        int  size = v.size();

        if (size > 0) {
            results = new String[size];
            v.copyInto(results);
        }

        return  results;
    }
    /**
     * <TT>comma_list_to_vector</TT> accepts a comma delimited string of
     * tokens and returns the tokens as a vetor.
     * @return A vector of the tokens
     */
    public static List<String> commaListToVector(String comma_list) {
        List v = new ArrayList();

        if (comma_list == null) {
            return v;
        }

        // Don't do any work (fill the vector) if we are just processing a
        // single item. Or an empty string.
        if (comma_list.indexOf(',') == -1 && comma_list.length() > 0) {
            v.add(comma_list);
            return v;
        }

        boolean another_comma_exists = true;
        int    next_begin = 0;

        while (another_comma_exists && comma_list.length() > next_begin) {
            int  index_of_comma = comma_list.indexOf(',', next_begin);

            if (index_of_comma == -1) {
                v.add(comma_list.substring(next_begin));
                another_comma_exists = false;

            } else {

                v.add(comma_list.substring(next_begin, index_of_comma));
                next_begin = index_of_comma + 1;
            }
        }

        return  v;
    }

    public static List< String> tokenize(String comma_list, String delimiter) {
        List v = new ArrayList();

        if (comma_list == null) {
            return v;
        }

        // Single item, no delimiter found.
        if (comma_list.indexOf(delimiter) == -1 && comma_list.length() > 0) {
            v.add(comma_list);
            return v;
        }

        boolean another_comma_exists = true;
        int    next_begin = 0;

        while (another_comma_exists && comma_list.length() >= next_begin) {
            int  index_of_comma = comma_list.indexOf(delimiter, next_begin);

            if (index_of_comma == -1) {
                v.add(comma_list.substring(next_begin));
                another_comma_exists = false;

            } else {

                v.add(comma_list.substring(next_begin, index_of_comma));
                next_begin = index_of_comma + delimiter.length();
            }
        }

        return  v;
    }

    public static String vectorToCommaList(List<String> vectorFiles) {
        StringBuffer comma_list = new StringBuffer();

        if (vectorFiles == null) {
            return "";
        }

        Iterator i = vectorFiles.iterator();
        while (i.hasNext()) {
            if (comma_list.length() > 0) {
                comma_list.append(",");
            }
            comma_list.append((String) i.next());
        }

        return  comma_list.toString();
    }

    /**
     * Tells whether the value contains one of the illegal characters.
     *
     * @param value text to check.
     * @return true if an illegal character is found
     */
    public static boolean containsIllegalCharacter(String value) {

        char[] ILLEGAL_CHARS = {'<', '>', ':', '/', '\\', '|', '?', '*',};

        for (char ch : ILLEGAL_CHARS) {
            if (value.indexOf("" + ch)>=0 ) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsOnlySpaces(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            if (' ' != currentChar) {
                return false;
            }
        }
        return true;
    }

    public static String toStringWithDigits(int number, int pad) {
        String digits = "";
        for (int i = 0; i < pad; i++) {
            digits += "0";
        }
        DecimalFormat df = new DecimalFormat(digits);
        return df.format(number);
    }
}
