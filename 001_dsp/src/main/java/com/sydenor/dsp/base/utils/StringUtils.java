package com.sydenor.dsp.base.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtils {
    
    /**
     * Splits s on any char of sep1, then each piece on any char of sep2; only pieces yielding
     * exactly two tokens become a property, others are dropped silently. Example "a=1;b;c=2=3"
     * with ";" and "=" gives only a=1. A later duplicate key overwrites an earlier one.
     */
    public static Properties parseProperties(String s, String sep1, String sep2) {
        Properties props = new Properties();
        StringTokenizer mainStt = new StringTokenizer(s, sep1);
        // Counted but never read; the result carries only the properties.
        int numSucProp = 0;
        while (mainStt.hasMoreTokens()) {
            StringTokenizer stt = new StringTokenizer(mainStt.nextToken().trim(), sep2);
            if (stt.countTokens() == 2) {
                props.put(stt.nextToken().trim(), stt.nextToken().trim());
                numSucProp++;
            }
        }
        
        return props;
    }
    
    /**
     * Separators are single characters, not a string; consecutive separators produce no empty
     * tokens, so "a,,b" with "," gives two elements, each trimmed.
     */
    public static String[] split(String s, String separators) {
        StringTokenizer stt = new StringTokenizer(s, separators);
        String strings[] = new String[stt.countTokens()];
        int index = 0;
        while (stt.hasMoreTokens()) {
            strings[index] = stt.nextToken().trim();
            index++;
        }
        
        return strings;
    }
    
    /**
     * Copies a String character by character.
     * @param param the String to copy
     * @return copy of the String, or null if param is null
     */
    public static String copy(String param) {
        // Builds a new String from the chars, so the result is never the same instance as param.
        if (null == param)
            return null;
        StringBuffer sb = new StringBuffer(param.length());
        sb.setLength(0);
        int len = param.length();
        for (int i = 0; i < len; i++)
            sb.append(param.charAt(i));

        return sb.toString();
    }
    
    /**
     * 
     * @param param obtiene una copia de un String
     * @return copia del String
     */
    public static String clone(String param) {
        if (null == param)
            return null;
        StringBuffer sb = new StringBuffer(param.length());
        sb.setLength(0);
        int len = param.length();
        for (int i = 0; i < len; i++)
            sb.append(param.charAt(i));

        return sb.toString();
    }
    
    /**
     *
     * @param myStr string case for encoding
     * @param encoding name of the charset
     * @return byte[] of the string.
     */
    public static byte[] getBytes(String myStr, String encoding) {
        byte[] ret = null;
        try {
            ret = myStr.getBytes(encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to StringEncoding when the JVM rejects the charset name, so an unknown
            // encoding never throws here; a null myStr still throws.
            ret = StringEncoding.getBytes(myStr);
        }
        return ret;
    }
    
    /**
     *
     * @param myData byte array to convert to String
     * @param encoding charset for the specified encoding
     * @return String of bytes.
     */
    public static String newString(byte[] myData, String encoding) {
        String str = null;
        try {
            str = new String(myData, encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            // Same fallback as getBytes: an unsupported charset name decodes through
            // StringEncoding instead of failing.
            str = StringEncoding.getString(myData);
        }
        return str;
    }

    /**
     * Provides a replacement for b.replaceAll(a, b)
     * @param in
     * @param target
     * @param replacement
     * @return
     */
    public static String replaceChar(String in, char target, char replacement) {
        String rc = in;
        // String.replace already replaces every occurrence, so this loop runs at most once.
        while (rc.indexOf(target) != -1) {
            rc = rc.replace(target, replacement);
        }
        return rc;
    }

    /**
     * Provides a replacement for b.replaceAll(a, b) where a and b are Strings (char[]) not char
     * @param in
     * @param target
     * @param replacement
     * @return
     */
    public static String replaceAll(String in, String target, String replacement) {
        String rc = in;
        // Resumes the search after each inserted replacement, so a replacement that contains
        // target is not matched again (for example target "a", replacement "aa"). An empty target
        // is always found and never ends.
        int from = 0;
        while (rc.indexOf(target, from) != -1) {
            int idx = rc.indexOf(target, from);
            rc = rc.substring(0, idx) + replacement + rc.substring(idx + target.length(), rc.length());
            from = idx + replacement.length();
        }
        return rc;
    }

    /**
     * Divides a string by num of chars and returns an array which has string length= 'num' characteres.
     * Every string in the output array has a maximum number of characters specified.
     * @param source the string to divide.
     * @param num number max of chars.
     * @return a list of all substrings build from source
     */
    public static String[] splitByLength(String source, int num) {
        List res = new ArrayList();
        if(source== null) {
            return null;
        }else if (source.length() < num){
            return new String[] {source};
        } else {
            for(int i=0; i<source.length();) {
                // End index of this chunk, clamped to the source length; "abcdefg" with num 3
                // gives "abc", "def", "g".
                int tam =  i+num;
                if (tam> source.length()){
                    tam = source.length();
                }
                res.add(source.substring(i,tam));
                i = i + num;
            }
        }

        return (String[]) res.toArray(new String[0]);
    }

    /**
     * show the values of each object in the Object array
     * @param objs
     * @return
     */
    public static String formatObjects(Object[] objs) {
        StringBuffer sb = new StringBuffer();
        if (objs != null) {
            for (int i=0; i<objs.length; i++) {
                String name="null";
                if (objs[i] != null) {
                    name=objs[i].toString();
                }
                sb.append("["+name+"]");
            }
        }
        return sb.toString();
    }

    /**
     * show the values of each byte in the byte array
     * @param objs
     * @return
     */
    public static String formatBytes(byte[] objs) {
        StringBuffer sb = new StringBuffer();
        if (objs != null) {
            for (int i=0; i<objs.length; i++) {
                String name="null";
                // Each byte prints as a signed decimal, so 0xFF appears as [-1]; the "null"
                // default is never used.
                name="" + objs[i];
                sb.append("["+name+"]");
            }
        }
        return sb.toString();
    }


    /**
     * Split a String with a sep.
     * It also split a char with all the sep inside
     * @param source string with seps
     * @param sep separator
     * @param appendSep will split each sep ands append it to the array
     * @return a list splited
     */
    public static String[] splitKeepDelimiter(String source, String sep,boolean appendSep) {
        String newSource = source;
        String forParse = null;
        Vector v = new Vector();

        // Text before each sep is added even when empty, so a leading or doubled sep yields ""
        // elements; with appendSep the sep itself follows each piece. "a,,b" with "," and true
        // gives a , "" , b. An empty sep never ends the loop.
        while(newSource.indexOf(sep)!=-1) {
            int i= newSource.indexOf(sep);
            v.add(newSource.substring(0,i));
            newSource = newSource.substring(i);
            if(newSource.startsWith(sep)) {
                newSource = newSource.substring(sep.length());
                if(appendSep) {
                    v.add(sep);
                }
            }

        }

        // A trailing remainder is added only when not empty, so "a," yields just "a" (plus ","
        // when appendSep).
        if(!BasicUtils.isEmptyOrNull(newSource)) {
            v.add(newSource);
        }


        return (String[]) v.toArray(new String[0]);
    }

}
