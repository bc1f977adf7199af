/*
 * Parses a properties-format byte array into a file access policy, then answers read, write and
 * text-read checks by throwing PermissionException when a path is refused. The constructor fills
 * every field once, and the check methods only read them. A check runs in a fixed order: the
 * global access flag, then the path rules unless the matching all-paths flag is set, then the
 * extension lists. Path rules are held as PathRule objects. Each one has any $...$ token in its
 * base directory replaced by a system property, and a trailing ** makes it recursive.
 */
package com.sydenor.dsp.base;

import com.sydenor.dsp.base.exception.PermissionException;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 *         <p> // Permiso general para lectura/escritura a disco
 *         file.access.permission=true
 *         <p> // Permiso Para lecturas en estas rutas
 *         file.path.read.list=C:\;D:\macros\**
 *         <p> // Permiso Para escrituras en estas rutas
 *         file.path.write.list=C:\;D:\macros\**
 *         <p> // Preguntar por sobreescritura
 *         file.ask.for.overwrite=true
 *         <p> // readFileInText function
 *         available.function.readFileInText=false
 *         <p> // extensiones no permitidas
 *         file.extensions.black.list=.exe;.com
 *         <p> // extensiones permitidas
 *         file.extensions.white.list=.mac;.txt;.pkt;.dat;.text;.inc;.macro
 */
public class FileAccessPolicy
{

  /**
   * Used only by toString, to report an error while formatting.
   */
  private final Log log = LogFactory.getLog();
  /**
   * False until the constructor reads file.access.permission. While it is false, checkRead,
   * checkWrite and checkReadText refuse every path.
   */
  private boolean accessEnabled = false;
  /**
   * Set when the write list holds a bare ** entry. The write rules are then skipped and left null.
   */
  private boolean writeAllPaths = false;
  /*
   * Paths allowed for write actions.
   */
  private PathRule[] writeRules = null;
  /**
   * Set when the read list holds a bare ** entry. The read rules are then skipped and left null.
   */
  private boolean readAllPaths = false;
  /*
   * Paths allowed for read actions.
   */
  private PathRule[] readRules = null;
  /**
   * Defaults to true when the key is absent. It is only exposed through isAskForOverwrite and is
   * not consulted by the checks in this class.
   */
  private boolean askForOverwrite = true;
  /**
   * Gate used only by checkReadText. It is false unless the key is present with the value true.
   */
  private boolean readFileInTextAvailable = false;
  /**
   * Null when the key is absent, which skips the blacklist test.
   */
  private String[] blackListExtensions = null;
  /**
   * Null or empty means any extension passes the whitelist stage.
   */
  private String[] whiteListExtensions = null;

  /**
   * Placeholders that PathRule replaces with the java.io.tmpdir, user.home and user.dir system
   * properties.
   */
  static String TMP_DIR_TOKEN = "$java.io.tmp$";
  static String USER_HOME_TOKEN = "$user.home$";
  static String USER_DIR_TOKEN = "$user.dir$";

  /**
   * Property names read by the constructor and echoed by toString.
   */
  private static String ACCESS_PERMISSION_KEY = "file.access.permission";
  private static String READ_LIST_KEY = "file.path.read.list";
  private static String WRITE_LIST_KEY = "file.path.write.list";
  private static String ASK_OVERWRITE_KEY = "file.ask.for.overwrite";
  private static String READ_IN_TEXT_KEY = "available.function.readFileInText";
  private static String BLACK_LIST_KEY = "file.extensions.black.list";
  private static String WHITE_LIST_KEY = "file.extensions.white.list";

  /**
   * The array is parsed with Properties.load as ISO-8859-1 properties text. An IOException from
   * loading is rethrown wrapped in a PermissionException.
   */
  public FileAccessPolicy( byte[] path ) throws PermissionException
  {
    try
    {
      Properties policy = new Properties();
    	policy.load(new ByteArrayInputStream(path));

      //accessEnabled
      String accessEnabledStr = policy.getProperty(ACCESS_PERMISSION_KEY);
      if (accessEnabledStr == null)
      {
        accessEnabled = false;
      }
      else
      {
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text, such
        // as yes, disables access.
        accessEnabled = Boolean.valueOf( accessEnabledStr ).booleanValue();
      }

      //readRules & readAllPaths
      String pathList = policy.getProperty(READ_LIST_KEY);
      // An absent or blank list leaves readRules null and readAllPaths false, so checkPath refuses
      // every read.
      if ((pathList == null) || "".equals( pathList.trim() ))
      {
        readAllPaths = false;
      }
      else
      {
        // Each semicolon-separated entry becomes a PathRule. A bare ** entry anywhere stops the
        // loop, drops the rules built so far and allows every read path. Example: "C:\tmp;**"
        // yields readAllPaths true and readRules null.
        String aux[] = StringUtils.split( pathList, ";" );
        readRules = new PathRule[aux.length];
        for (int i = 0; i < aux.length; i++ )
        {
          if ("**".equals( aux[i] ))
          {
            readAllPaths = true;
            readRules = null;
            break;
          }
          readRules[i] = new PathRule( aux[i] );
        }
      }

      //writeRules & writeAllPaths
      pathList = policy.getProperty(WRITE_LIST_KEY);
      if ((pathList == null) || "".equals( pathList.trim() ))
      {
        writeAllPaths = false;
      }
      else
      {
        // Same parsing as the read list, applied to the write list and writeAllPaths.
        String aux[] = StringUtils.split( pathList, ";" );
        writeRules = new PathRule[aux.length];
        for (int i = 0; i < aux.length; i++ )
        {
          if ("**".equals( aux[i] ))
          {
            writeAllPaths = true;
            writeRules = null;
            break;
          }
          writeRules[i] = new PathRule( aux[i] );
        }
      }

      //askForOverwrite
      String askForOverwriteStr = policy.getProperty(ASK_OVERWRITE_KEY);
      if (askForOverwriteStr == null)
      {
        askForOverwrite = true;
      }
      else
      {
        // Any value other than true, in any case, turns the overwrite flag off.
        askForOverwrite = Boolean.valueOf( askForOverwriteStr ).booleanValue();
      }

      //readFileInTextAvailable
      String readFileInTextAvailableStr = policy.getProperty(READ_IN_TEXT_KEY);
      if (readFileInTextAvailableStr == null)
      {
        readFileInTextAvailable = false;
      }
      else
      {
        readFileInTextAvailable = Boolean.valueOf( readFileInTextAvailableStr ).booleanValue();
      }

      //blackListExtensions
      String blackExt = policy.getProperty(BLACK_LIST_KEY);
      if (blackExt == null)
      {
        blackListExtensions = null;
      }
      else
      {
        // Entries are matched against the end of the raw path, ignoring case, and should
        // include the dot.
        blackListExtensions = StringUtils.split( blackExt, ";" );
      }

      //whiteListExtensions
      String whiteExt = policy.getProperty(WHITE_LIST_KEY);
      if (whiteExt == null)
      {
        whiteListExtensions = null;
      }
      else
      {
        // Unlike the blacklist, whitelist entries are compared case-sensitively by checkExtension.
        whiteListExtensions = StringUtils.split( whiteExt, ";" );
      }
    }
    catch (IOException ioe)
    {
      throw new PermissionException( 2, ioe );
    }
  }

  /**
   * Getter
   */
  public boolean isAccessEnabled()
  {
    return accessEnabled;
  }
  /**
   * Getter
   */
  public boolean isAskForOverwrite()
  {
    return askForOverwrite;
  }
  /**
   * Getter
   */
  boolean isWriteAllPaths()
  {
    return writeAllPaths;
  }
  /**
   * Getter
   */
  PathRule[] getWriteRules()
  {
    return writeRules;
  }
  /**
   * Getter
   */
  boolean isReadAllPaths()
  {
    return readAllPaths;
  }
  /**
   * Getter
   */
  PathRule[] getReadRules()
  {
    return readRules;
  }
  /**
   * Getter
   */
  boolean isReadFileInTextAvailable()
  {
    return readFileInTextAvailable;
  }
  /**
   * Getter
   */
  String[] getBlackListExtensions()
  {
    return blackListExtensions;
  }
  /**
   * Getter
   */
  String[] getWhiteListExtensions()
  {
    return whiteListExtensions;
  }

  /**
   * Refuses the read when access is off. Otherwise it checks the canonical path against the read
   * rules unless ** was configured, then always runs the extension test, so ** does not lift
   * extension limits.
   */
  public void checkRead( String path ) throws PermissionException
  {
    if (!isAccessEnabled())
    {
      //Access deny
      throw new PermissionException( 3, "File: " + path );
    }
    if (!isReadAllPaths())
    {
      checkPath( path, getReadRules() );
    }
    // Check extension
    checkExtension( path );
  }

  /**
   * Write counterpart of checkRead, using writeAllPaths and the write rules.
   */
  public void checkWrite( String path ) throws PermissionException
  {
    if (!isAccessEnabled())
    {
      //Access deny
      throw new PermissionException( 3, "File: " + path );
    }
    if (!isWriteAllPaths())
    {
      checkPath( path, getWriteRules() );
    }
    // Check extension
    checkExtension( path );
  }
  /**
   * Check write permission
   */
  public void checkWriteFile( String fileName ) throws PermissionException
  {
    // Same as checkWrite, with no extra test on the file name.
    checkWrite( fileName );
  }

  /**
   * Needs both the access flag and the readFileInText flag, then applies every read check.
   * checkRead tests the access flag again.
   */
  public void checkReadText( String path ) throws PermissionException
  {
    if (!isAccessEnabled())
    {
      //Access deny
      throw new PermissionException( 3, "File: " + path );
    }
    if (!isReadFileInTextAvailable())
    {
      //Access deny
      throw new PermissionException( 3, "File: " + path );
    }
    checkRead( path );
  }

  /**
   * Resolves the path and its parent to canonical form, so that .. segments and links are resolved
   * before comparison. The path is accepted if any rule matches, and a null rule array refuses
   * every path.
   */
  private void checkPath( String path, PathRule rules[] ) throws PermissionException
  {
    File file = new File( path );
    String canonicalPath;
    String canonicalParent;

    try
    {
      canonicalPath = file.getCanonicalPath();
      // The parent comes from the absolute form, so a bare relative name such as a.txt still has a
      // parent: the current directory.
      canonicalParent = file.getAbsoluteFile().getParentFile().getCanonicalPath();
    }
    catch (IOException ioe)
    {
      throw new PermissionException( 2, "Not valid file. File: " + path );
    }
    boolean correctPath = false;
    if (rules != null)
    {
      for (int i = 0; i < rules.length; i++ )
      {
        PathRule rule = rules[i];

        String basePath;
        try
        {
          // Each rule's base is canonicalised on every call, so links in the configured base are
          // resolved at check time, not when the policy is built.
          basePath = rule.getFile().getCanonicalPath();
        }
        catch (IOException ioe)
        {
          throw new PermissionException( 2, "Not valid conf. File: " + rule.getFile() );
        }
        // Prefix test with a separator after the base, so a recursive rule "D:\macros" does not
        // match "D:\macros2\x.mac".
        String baseDir = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
        // A base that already ends in a separator, such as a root like C:\, is used as is, so the
        // separator is not doubled.
        if (canonicalPath.equals( basePath ) || canonicalPath.startsWith( baseDir ))
        {
          // A recursive rule accepts any depth below its base, and also the base itself.
          if (rule.isRecursive())
          {
            correctPath = true;
            break;
          }
          else
          {
            // A non-recursive rule accepts only files directly inside its base. With rule C:\data,
            // C:\data\a.txt has parent C:\data and passes, while C:\data\x\a.txt has parent
            // C:\data\x and is refused, as is C:\data itself.
            if (canonicalParent.equals( basePath ))
            {
              correctPath = true;
              break;
            }
          }
        }
      }
    }
    if (!correctPath)
    {
      //Access deny
      throw new PermissionException( 3, "Not valid folder. File: " + path );
    }
  }

  /**
   * The blacklist runs first, so an extension on both lists is refused.
   */
  private void checkExtension( String path ) throws PermissionException
  {
    String[] blackList = getBlackListExtensions();
    if (blackList != null)
    {
      for (int i = 0; i < blackList.length; i++ )
      {
        // The region starts at path.length() minus the entry length. regionMatches returns false
        // when that offset is negative, so a path shorter than an entry never matches it. Example:
        // blacklist .exe refuses SETUP.EXE.
        if (path.regionMatches( true, path.length() - blackList[i].length(), blackList[i], 0, blackList[i].length() ))
        {
          throw new PermissionException( 3, "Not valid extension. File: " + path );
        }
      }
    }

    String[] whiteList = getWhiteListExtensions();
    // With no whitelist, anything that passed the blacklist is accepted.
    if (whiteList == null || whiteList.length <= 0)
    {
      return;
    }

    boolean correctPath = false;
    for (int i = 0; i < whiteList.length; i++ )
    {
      String auExt = whiteList[i];
      // endsWith is case-sensitive: with whitelist .txt, notes.TXT is refused.
      if (path.endsWith( auExt ))
      {
        correctPath = true;
        break;
      }
    }
    if (!correctPath)
    {
      // Access deny
      throw new PermissionException( 3, "Not valid extension. File: " + path );
    }
  }

  @Override
  public String toString()
  {
    // Builds key=value pairs joined by |, showing null or empty lists as "empty". Any exception is
    // logged and the text built so far is returned.
    StringBuffer sb = new StringBuffer();
    try
    {
      sb.append( ACCESS_PERMISSION_KEY + "=" + accessEnabled );
      sb.append( "|" );
      sb.append( READ_LIST_KEY + "=" + formatRules( readRules ) );
      sb.append( "|" );
      sb.append( WRITE_LIST_KEY + "=" + formatRules( writeRules ) );
      sb.append( "|" );
      sb.append( ASK_OVERWRITE_KEY + "=" + askForOverwrite );
      sb.append( "|" );
      sb.append( READ_IN_TEXT_KEY + "=" + readFileInTextAvailable );
      sb.append( "|" );
      sb.append( BLACK_LIST_KEY + "=" + formatList( blackListExtensions ) );
      sb.append( "|" );
      sb.append( WHITE_LIST_KEY + "=" + formatList( whiteListExtensions ) );
    }
    catch (Exception e)
    {
      log.info( "toString() error: " + e.getMessage() );
    }
    return sb.toString();
  }

  private String formatRules( PathRule[] rules )
  {
    if (rules == null || rules.length == 0)
    {
      return "empty";
    }
    return StringUtils.formatObjects( rules );
  }
  private String formatList( String[] list )
  {
    if (list == null || list.length == 0)
    {
      return "empty";
    }
    return StringUtils.formatObjects( list );
  }

  /**
   * Inner class holding one configured path entry: its pattern, its resolved base path and File,
   * and whether it covers subdirectories.
   */
  class PathRule
  {
	private File file = null;
	private String path = null;
	private String pattern = null;
	private boolean recursive = false;

    PathRule( String pattern )
    {
      this.pattern = pattern;
      // A pattern ending in ** drops its last three characters, the separator and both asterisks,
      // so D:\macros\** becomes D:\macros.
      if (this.pattern.endsWith( "**" ))
      {
        path = this.pattern.substring( 0, this.pattern.length() - 3 );
        // Only the first token found, checked in the order tmp, home, dir, is substituted. Any
        // other token in the same entry stays as literal text.
        if (path.indexOf( TMP_DIR_TOKEN ) != -1)
        {
          // Replace $java.io.tmp$ token.
          path = StringUtils.replaceAll( path, TMP_DIR_TOKEN, System.getProperty( "java.io.tmpdir" ) );
        }
        else if (path.indexOf( USER_HOME_TOKEN ) != -1)
        {
          // Replace $user.home$ token.
          path = StringUtils.replaceAll( path, USER_HOME_TOKEN, System.getProperty( "user.home" ) );
        }
        else if (path.indexOf( USER_DIR_TOKEN ) != -1)
        {
          // Replace $user.dir$ token.
          path = StringUtils.replaceAll( path, USER_DIR_TOKEN, System.getProperty( "user.dir" ) );
        }          
        file = new File( path );
        recursive = true;
      }
      else
      {
        // Without **, the whole pattern is the base directory and the rule is non-recursive.
        path = this.pattern;
        if (path.indexOf( TMP_DIR_TOKEN ) != -1)
        {
          // Replace $java.io.tmp$ token.
          path = StringUtils.replaceAll( path, TMP_DIR_TOKEN, System.getProperty( "java.io.tmpdir" ) );
        }
        else if (path.indexOf( USER_HOME_TOKEN ) != -1)
        {
          // Replace $user.home$ token.
          path = StringUtils.replaceAll( path, USER_HOME_TOKEN, System.getProperty( "user.home" ) );
        }
        else if (path.indexOf( USER_DIR_TOKEN ) != -1)
        {
          // Replace $user.dir$ token.
          path = StringUtils.replaceAll( path, USER_DIR_TOKEN, System.getProperty( "user.dir" ) );
        }          
        file = new File( path );
        recursive = false;
      }
    }
    /**
     * @return Returns the file.
     */
    public File getFile()
    {
      return file;
    }
    /**
     * @return Returns the path.
     */
    public String getPath()
    {
      return path;
    }
    /**
     * @return Returns the pattern.
     */
    public String getPattern()
    {
      return pattern;
    }
    /**
     * @return Returns the recursive.
     */
    public boolean isRecursive()
    {
      return recursive;
    }
    /**
     * @return Returns the path.
     */
    @Override
    public String toString()
    {
      // Shows the resolved path after token substitution, not the original pattern.
      return path;
    }
  }

}
