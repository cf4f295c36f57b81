/*
 * Wraps a file path in a FullTaggedText bound to the given tagset, opening the file as UTF-8.
 */
package fr.lorrafen.lgtools.text;

import fr.lorrafen.lgtools.tagging.lex.Tagset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFactory {
    public static FullTaggedText createDefaultTaggedTextInstance(String filename, Tagset tagset, int lastColumnIndex) throws IOException {
        FullTaggedText text = new FullTaggedText(tagset);
        // The reader is closed without being read, so the returned text holds no sentences.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "utf-8"));


        reader.close();
        return text;
    }
}
