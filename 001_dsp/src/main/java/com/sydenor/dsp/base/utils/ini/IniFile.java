package com.sydenor.dsp.base.utils.ini;

import com.sydenor.dsp.base.exception.IniException;
import com.sydenor.dsp.base.utils.StringEncoding;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class IniFile {
    private Vector sections;

    /**
     * Long values are written over several lines, each extra line starting with this prefix;
     * parseReader joins them back together.
     */
    private final static String CONTINUATION_PREFIX = "_continue_=";

    public IniFile(InputStream stream) throws IniException{
        if (null == stream) {
            throw new IniException(1, "El \"stream\" proporcinado es null.");
        }
        sections = new Vector();
        load(stream);
    }

    public IniFile(String iniFilename) throws FileNotFoundException, IniException {
        if (null == iniFilename) {
            throw new IniException(1, "El valor del fichero proporcinado es null.");
        }

        sections = new Vector();
        // If load throws, this stream is not closed.
        InputStream stream = new FileInputStream(iniFilename);
        load(stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            stream = null;
        }
    }

    /**
     * @function: find the IniSection with the name provided. If create is true, then insert it at the end of the Vector
     * @param sectionName
     * @param createIfMissing
     * @return
     */
    private IniSection findSection(String sectionName, boolean createIfMissing) {
        // Names are compared ignoring case; the unnamed leading section (null name) is never
        // matched.
        Iterator it = sections.iterator();
        boolean sectionFound = false;
        IniSection is = null;
        IniSection newIs = null;

        while (it.hasNext()) {
            is = (IniSection) it.next();
            if(is.getName() != null) {
                if (is.getName().equalsIgnoreCase(sectionName)) {
                    sectionFound = true;
                    break;
                }
            }
        }

        // A new section goes at the end, so it is saved after every loaded one.
        if (!sectionFound && createIfMissing) {
            newIs = new IniSection(sectionName);
            sections.add(newIs);
            return newIs;
        }

        if (sectionFound) return is;

        return null;
    }

    /**
     * Method that save the vector array of IniFile section in a stream
     * @param stream
     */
    public synchronized void save (OutputStream stream) {
        PrintWriter writer = new PrintWriter(stream, true);
        for (Iterator it = sections.iterator(); it.hasNext();) {
            IniSection is = (IniSection) it.next();
            String sectionName =  is.getName();
            if (sectionName != null) {
                writer.println("[" + sectionName + "]");
            }
            for (Iterator it2 = is.getEntries().iterator(); it2.hasNext();) {
                IniEntry ie = (IniEntry) it2.next();
                String key = ie.getKey();
                String value = ie.getValue();
                if (ie.isCommentLine()) {
                    writer.println(";" + ie.getComment());
                } else if (ie.hasComment()) {
                    // Entries with a comment are never wrapped, however long.
                    writer.println(key + "=" + value + " ;" + ie.getComment());
                } else {
                    // Keeps each line near 72 chars: the first line holds 71 - key.length() value
                    // chars, then continuation lines of up to 61. Key "k", 100-char value: 70
                    // chars on the key line, then 30 on one continuation line.
                    if (value.length() > 71 - key.length()) //72 char max line + 1 char line continuation
                    {
                        int start = 0;
                        // With a key of 71 chars or more, Math.max makes the first line just
                        // "key=" and the whole value goes to continuation lines.
                        writer.println(key + "=" + value.substring(0, Math.max(0, 71 - key.length())));
                        start = Math.max(0, 71 - key.length());
                        int count = Math.min(61, value.length() - start);
                        while (start < value.length()) {
                            writer.println(CONTINUATION_PREFIX + value.substring(start, start + count));
                            start += count;
                            count = Math.min(61, value.length() - start);
                        }
                    } else {
                        writer.println(key + "=" + value);
                    }
                }
            }
            // Blank line after every section, including the unnamed one written without a header.
            writer.println("");
        }
    }


    public synchronized void load(InputStream stream) {
        // Drops any earlier content; load replaces rather than merges.
        sections = new Vector();

        // Decoding uses StringEncoding.DEFAULT_CHARSET rather than the platform default charset.
        BufferedReader nr = new BufferedReader(new InputStreamReader(stream,StringEncoding.DEFAULT_CHARSET));
        parseReader(nr);
        try {
            nr.close();
        }
        catch (IOException ioe) {}
        finally {
            nr = null;
        }
    }

    /**
     * Parse the line
     * @param theLine
     * @param trimVal
     * @return the parsed line as a IniEntry
     */
    private IniEntry parseLine(String theLine, boolean trimVal)
    {
        String cs = theLine;
        String com = null;
        String val = null;
        String key = null;
        IniEntry ie = null;
        // A leading ';' makes the whole line a comment; theLine must not be empty.
        if (theLine.charAt(0) == ';')
        {
            ie = new IniEntry(cs.substring(1,cs.length()));
            return ie;
        }

        // Always -1, so the branch from 756 never runs and text after ';' on a key line stays in
        // the value.
        int hash = -1;
        int equal = cs.indexOf('=');

        if (hash == -1)
        {
            if (equal == -1)
            {
                // A line with no '=' is kept as a comment-only entry, so it is written back with a
                // ';' prefix on save.
                com = cs;
            }
            else
            {
                key = cs.substring(0,equal).trim();
                // trimVal is false for joined continuation values so spaces at the split points
                // are kept.
                if (trimVal)
                    val = cs.substring(equal+1).trim();
                else
                    val = cs.substring(equal+1);
            }
        }
        else
        {
            com = cs.substring(hash+1);
            String dummy = cs.substring(0,hash);
            if (0 <= equal && equal < hash)
            {
                key = dummy.substring(0,equal).trim();
                if (trimVal)
                    val = dummy.substring(equal+1).trim();
                else
                    val = dummy.substring(equal+1);
            }
        }
       ie = new IniEntry(key,val,com);
       return ie;
    }

    /**
     * Parse the result of Buffer Reader
     * @param nr BufferedReader parsed
     */
    protected synchronized void parseReader(BufferedReader nr)
    {
        int sectionLen = 0;
        // Lines before the first header go into a section with a null name, added only if it gets
        // entries.
        IniSection currentSection = new IniSection(null);
        String line = null, rawLine = null, prevLine = null, ccc = null;
        boolean newLine = true;
        for (;;)
        {
            try
            {
                prevLine = rawLine;
                line = nr.readLine();
                if (line != null)
                {
                    rawLine = line;
                    line = line.trim();
                }
                // Blank lines are skipped, but prevLine is updated so a continuation can still
                // find the last non-blank raw line.
                while (line != null && line.length() < 1)
                {
                    if (rawLine != null &&  rawLine.length() > 0) prevLine = rawLine;
                    line = nr.readLine();
                    if (line != null)
                    {
                        rawLine = line;
                        line = line.trim();
                    }
                }
                if (line == null) break;
            }
            catch (IOException i)
            {
                return;
            }

            // A '[' line with no later ']' is skipped entirely.
            if (line.charAt(0) == '[')
            {
                sectionLen = line.lastIndexOf(']');
                if (sectionLen > 0)
                {
                    // The pending line belongs to the section before the header, so it is flushed
                    // before switching.
                    if (ccc != null)
                    {
                        currentSection.addEntry(parseLine(ccc,newLine));
                        newLine = true;
                        ccc = null;
                    }
                    if (currentSection.getName() != null ||
                        currentSection.getEntries().size() > 0)
                    {
                        sections.add(currentSection);
                    }
                    currentSection = new IniSection(line.substring(1,sectionLen));
                }
                continue;
            }

            // A continuation with no pending line is dropped.
            if (line.startsWith(CONTINUATION_PREFIX))
            {
                if (ccc != null)
                {
                    // On the first continuation the pending line is rebuilt from the untrimmed raw
                    // line so the value keeps its trailing spaces.
                    if (newLine && prevLine != null) ccc = prevLine;
                    newLine = false;
                    ccc = ccc.concat(rawLine.substring(rawLine.indexOf(CONTINUATION_PREFIX)+CONTINUATION_PREFIX.length()));
                }
                continue;
            }

            // Each line is held back one step so following continuation lines can be joined onto
            // it.
            if (ccc != null)
            {
                currentSection.addEntry(parseLine(ccc,newLine));
                newLine = true;
                ccc = line;
            }
            else
            {
                ccc = line;
            }
        }


        // Flushes the held line and last section at end of input; on IOException the return skips
        // this, losing them.
        if (ccc != null)
        {
            currentSection.addEntry(parseLine(ccc,newLine));
        }
        if (currentSection.getName() != null ||
            currentSection.getEntries().size() > 0)
        {
            sections.add(currentSection);
        } // Last section


    }

    /**
     * method that removes a section
     * @param sectionName
     * @return true if the section is removed, false otherwise
     */
    public synchronized boolean removeSection(String sectionName)
    {
        IniSection section = null;

        section = findSection(sectionName,false);

        if (section != null)
        {
            return sections.remove(section);
        }
        return false;
    }

    /**
     * method that removes a key from a section
     * @param sectionName
     * @param keyName
     * @return true if the key is removed, false otherwise
     */
    public synchronized boolean removeKey(String sectionName, String keyName)
    {
        IniSection section = findSection(sectionName,false);

        if (section != null)
        {
            return section.removeKey(keyName);
        }
        return false;
    }

    /**
     * Add lines to the ini file int the section provided
     * @param section
     * @param lines
     * @return true if the lines are anded, false otherwise
     */
    public synchronized boolean addLines(String section, Vector lines)
    {
        IniSection is = findSection(section,true);
        Iterator it = lines.iterator();
        while (it.hasNext())
        {
            String s = (String) it.next();
            int i = s.indexOf('=');
            if (i != -1)
            {
                // Lines without '=' are skipped; key and value are not trimmed, and an existing
                // key is overwritten.
                is.addEntry(s.substring(0,i),s.substring(i+1,s.length()));
            }
        }
        return true;
    }

    /**
     * Sets the key val of the section specified
     * @param section
     * @param key
     * @param value
     * @return true if the lines are set, false otherwise
     */
    public synchronized boolean setInt(String section, String key, int value)
    {
        return setValue(section, key,Integer.toString(value));
    }

    /**
     * Sets the key val of the section specified
     * @param section
     * @param key
     * @param value
     * @return true if the lines are set, false otherwise
     */
    public synchronized boolean setValue(String section, String key, String value)
    {
       IniSection is = findSection(section,true);
       is.addEntry(key,value);
       return true;
    }

    /**
     * Get the IniSection ini file int the section provided
     * @param sectionName
     * @return the IniSection of that this IniFile contains
     */
    public synchronized IniSection getSection(String sectionName)
    {
        return findSection(sectionName,false);
    }

    /**
     * Get the Lines contained in the section
     * @param section
     * @return the key=value lines of the section, or null if the section does not exist
     */
    public synchronized Vector getSectionLines(String section)
    {
        IniSection is = findSection(section,false);
        if (is == null) return null;
        Vector entries = is.getEntries();
        Vector tempVect = new Vector(entries.size());
        Iterator it = entries.iterator();
        while (it.hasNext())
        {
            IniEntry ie = (IniEntry) it.next();
            if (!ie.isCommentLine()) {
                // Comment-only entries made from lines without '=' still count here and come out
                // as "null=null".
                tempVect.add(ie.getKey()+"="+ie.getValue());
            }
        }
        return tempVect;
    }

    /**
     * Get the sections contained in this IniFile
     * @return the sections contained in this IniFile
     */
    public synchronized Enumeration getSections()
    {
        // Live view of the internal Vector, not a snapshot; structural changes during use are not
        // guarded.
        return sections.elements();
    }

    /**
     * Get the value of field corresponding to key.
     * Returns defaultVal if not found.
     * @param section
     * @param key
     * @param defaultVal
     * @return the value as int, or defaultVal if missing or not a number
     */
    public synchronized int getIntOrDefault(String section, String key, int defaultVal)
    {
        String tempStr = getValueOrDefault(section,key,null);
        if (tempStr == null) return defaultVal;

        try
        {
            // Surrounding spaces make this fail and return defaultVal, since values read with
            // trimming may still keep them.
            return Integer.parseInt(tempStr);
        }
        catch (NumberFormatException nfe)
        {
            return defaultVal;
        }
    }

    /**
     * Get the value of field corresponding to key.
     * @param section
     * @param key
     * @return the value as int, or 0 if missing or not a number
     */
    public synchronized int getInt(String section, String key)
    {
        return getIntOrDefault(section, key, 0);
    }

    /**
     * Get the value of field corresponding to key.
     * Returns defaultVal if not found.
     * @param section
     * @param key
     * @param defaultVal
     * @return the value, or defaultVal if not found
     */
    public synchronized String getValueOrDefault(String section, String key, String defaultVal)
    {
        String returnString = null;
        IniSection is = findSection(section,false);
        if (is != null)
        {
           returnString = is.getValue(key);
        }

        if (returnString == null)
            return defaultVal;
        else
            return returnString;
    }

    /**
     * Get the value of field corresponding to key.
     * @param section
     * @param key
     * @return the value, or an empty String if not found
     */
    public synchronized String getValue(String section, String key)
    {
        return getValueOrDefault(section,key,"");
    }

}
