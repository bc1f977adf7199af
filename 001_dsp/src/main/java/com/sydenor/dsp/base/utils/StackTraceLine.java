package com.sydenor.dsp.base.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * parse the printStackTrace to serialize the current stackTraceLine and get it as strings
 */
public class StackTraceLine
{
    //-------- Variables de la clase -----------------------------------------
    private String className = null;
    private String methodName = null;
    private String fileName = null;
    private String lineNumber = null;


    //-------- Metodos estaticos de la clase ---------------------------------
    /** @return StackTraceLine parsed using java StackTrace */
    public static StackTraceLine[] parseException(Exception e) 
      throws IOException
    {
        // Builds the whole printStackTrace text first and parses that.
        return parseStackTrace(stackTraceToString(e));
    }

    /** @return StackTraceLine parsed using java StackTrace */
    public static StackTraceLine[] parseStackTrace(String stackTrace) 
      throws IOException
    {
        StackTraceLine[] stackTraceLines = null;
        BufferedReader br = null;

        try
        {
            br = new BufferedReader(new StringReader(stackTrace));
            String line;
            // The first line is the exception message, not a frame, so it is read and skipped.
            line = br.readLine();
            if(null != line )
            {
                // Returns null, not an empty array, when there are no frame lines. Only lines
                // starting with "at " reach the constructor; others such as "Caused by:" or
                // "... 3 more" are skipped.
                while(null != line)
                {
                    line = br.readLine();
                    if(null != line && line.trim().startsWith("at "))
                        stackTraceLines = append(stackTraceLines, new StackTraceLine(line));
                }
            }
        }
        catch (IOException ioex)
        {
            throw ioex;
        } 
        return stackTraceLines;
    }

    /**
     * Grows by copying into a new array one longer each time, so n frames cost O(n²) copies.
     */
    private static StackTraceLine[] append(StackTraceLine[] stackTraceLines,  StackTraceLine stackTraceLine)
    {
        StackTraceLine[] nueva = null; 

        if(null == stackTraceLines)
            nueva = new StackTraceLine[] {stackTraceLine};
        else
        {
            // Nueva tabla
            nueva = new StackTraceLine[stackTraceLines.length+1];          
            int index=0;
            // Copia del contenido anterior
            for (index=0;index<stackTraceLines.length; index++)
            {
                nueva[index] = stackTraceLines[index];                
            }
            // Se inserta el elemento
            nueva[index] = stackTraceLine;
        }

        return nueva;
    }


    //-------- Metodos de la clase -------------------------------------------

    private StackTraceLine(String line)
    {
        className = line;
        // Expects the form "\tat pkg.Cls.method(File.java:12)": the text after "at " up to "(" is
        // split at the last dot into class and method.
        className = className.substring(className.indexOf("at ")+3);
        className = className.substring(0, className.indexOf("("));
        methodName = className.substring(className.lastIndexOf(".")+1);
        className = className.substring(0, className.lastIndexOf("."));
        // Keeps "(" and drops the final ")", for example "(File.java:12".
        fileName = line.substring(line.indexOf("("), line.length()-1);
        if(fileName.indexOf("Unknown Source")==-1)
        {
            lineNumber = fileName.substring(fileName.indexOf(":") + 1);
            // Without ":" (e.g. "(Native Method") the line number becomes "Unknown" and fileName
            // keeps all after "(".
            if (fileName.indexOf(":") == -1)
                lineNumber = "Unknown";

            fileName = fileName.substring(1, (fileName.indexOf(":")==-1) ? fileName.length() : fileName.indexOf(":"));
        }
        else
        {   
            lineNumber = "Unknown";
            fileName = "Unknown Source";
        }
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public String toString()
    {
        return getClassName() + "." + methodName + "(" + fileName + ":" + lineNumber + ")";
    }
    
    private static String stackTraceToString(Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
    
}
