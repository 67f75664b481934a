package org.apache.lucene.demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/** A utility for making Lucene Documents from a File. */

public class FileDocument {
  /** Makes a document for a File.
    <p>
    A document has three fields:
    <ul>
    <li><code>path</code>--containing the pathname of the file, as a stored,
    untokenized field;
    <li><code>modified</code>--containing the last modified date of the file as
    a field as created by DateTools; and
    <li><code>contents</code>--containing the full contents of the file, as a
    Reader field;
    */
  public static Document Document(File f)
       throws FileNotFoundException, UnsupportedEncodingException {

    // make a new, empty document
    Document doc = new Document();

    // Add the path of the file as a field named "path".  Use a Text field, so
    // that the index stores the path, and so that the path is searchable
    doc.add(new Field("path", f.getPath(), Field.Store.YES, Field.Index.UN_TOKENIZED));

    // Add the last modified date of the file a field named "modified".  Use a
    // Text field, so that the index stores the time in addition to the date.
    doc.add(new Field("modified",
              DateTools.timeToString(f.lastModified(), DateTools.Resolution.MINUTE),
              Field.Store.YES, Field.Index.UN_TOKENIZED));

    // Add the contents of the file named "contents".  Specify a Reader,
    // so that the text of the file is tokenized and indexed, but not stored.
    // The file is read as UTF-8.
    doc.add(new Field("contents", new InputStreamReader(new FileInputStream(f),"UTF-8")));

    // return the document
    return doc;
  }  

  /**
   * Private so the class is used only through its static Document method. That method is named
   * after the Lucene type it returns, so callers write FileDocument.Document(f) instead of
   * creating an instance.
   */
  private FileDocument() {}
}
