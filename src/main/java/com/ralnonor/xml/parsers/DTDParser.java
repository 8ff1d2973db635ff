/*
 * Parses DTD text, either an internal subset or an external entity, into a Schema of elements,
 * content models, attributes, entities, notations and processing instructions. The parse loop
 * calls nextToken for each top-level token and sends each '<' to parseTag, which picks the
 * declaration parser; conditional sections and parameter-entity references are handled in the same
 * loop. When a declaration parser fails, skipToLT discards input up to the next '<' and parsing
 * resumes. Parameter-entity text is read by saving the current buffer on a stack and switching to
 * a new buffer. nextChar pops the saved buffer back when the new one runs out. Errors never stop
 * the parse: each is added to the schema with a line number and the text of that line.
 */
package com.ralnonor.xml.parsers;

import com.ralnonor.util.Local;
import com.ralnonor.util.Misc;
import com.ralnonor.xml.XMLCharacter;
import com.ralnonor.xml.schema.IExternalEntity;
import com.ralnonor.xml.schema.IModel;
import com.ralnonor.xml.schema.ISchema;
import com.ralnonor.xml.schema.UnknownPublicIdentifierException;
import com.ralnonor.xml.schema.impl.Attr;
import com.ralnonor.xml.schema.impl.ComplexType;
import com.ralnonor.xml.schema.impl.Element;
import com.ralnonor.xml.schema.impl.EnumFacet;
import com.ralnonor.xml.schema.impl.Model;
import com.ralnonor.xml.schema.impl.Notation;
import com.ralnonor.xml.schema.impl.Schema;
import com.ralnonor.xml.schema.impl.SchemaError;
import com.ralnonor.xml.schema.impl.SimpleType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The parser keeps its reader state in fields shared by every method, so one instance parses one
 * document at a time; the public parse methods reset that state before each run.
 */
public class DTDParser
{

  private Schema          fSchema;
  private boolean         fInternal;
  private char []         fBuf;
  private int             fBeg;              // index to first char
  private int             fPos;              // index to next char
  private int             fEnd;              // index beyond end of buffer
  /**
   * Current line number, starting at 1 for each parse; nextChar raises it and pushChar lowers it.
   */
  private int             fLin;
  private HashMap         fPEs;
  /**
   * Stack of Entry records for the buffers suspended while parameter-entity text is being read;
   * the last entry is the most recent.
   */
  private LinkedList       fStack;
  /**
   * Text of the last token read; for a string token it includes the quote characters.
   */
  private String          fValue;
  /**
   * Contents of the last string literal, without its quotes.
   */
  private String          fString;
  /**
   * Kind of the last token: one of the constants below, or BAD when no token could be formed.
   */
  private int             fToken;
  /**
   * Start and end of the last token in the current buffer; pushToken rewinds fPos to fTokBeg.
   */
  private int             fTokBeg;
  private int             fTokEnd;
  private int             fBad;
  /**
   * Output of paramRef and charRef, which peValue appends after each reference it resolves.
   */
  private String          fRefValue;
  /**
   * Depth of open INCLUDE sections; endInclude rejects a ']]>' when this is zero.
   */
  private int             fInclude = 0;
  static private HashMap fPredef;
  static
  {
    fPredef = new HashMap();
    fPredef.put("&lt;",   "&#60;");
    fPredef.put("&amp;",  "&#38;");
    fPredef.put("&gt;",   ">");
    fPredef.put("&quot;", "\"");
    fPredef.put("&apos;", "'");
  }
  /**
   * Models shared by every element. DEFAULT_MODEL marks an attribute model that is still unused,
   * and getAttrModel detects it by identity; ANY_MODEL and EMPTY_MODEL are set as element models
   * and are never added to.
   */
  static private final Model    DEFAULT_MODEL      = new Model(IModel.UNORDERED),
                                ANY_MODEL          = new Model(IModel.ANY),
                                EMPTY_MODEL        = new Model(IModel.EMPTY);
  /**
   * Counters for malformed and non-XML characters, starting at -1 for each parse; MALMAX and
   * NONMAX cap how many of each are reported.
   */
  private int             fMal;
  private static final int MALMAX = 5;
  private int             fNon;
  private static final int NONMAX = 5;
  /**
   * Token kinds. Each has a distinct single bit, but the code shown only compares them with ==.
   */
  private static final int BAD        = 0x01;
  private static final int EOF        = 0x02;
  private static final int LT         = 0x04;
  private static final int GT         = 0x08;
  private static final int QUESTION   = 0x10;
  private static final int ID         = 0x20;
  private static final int STRING     = 0x40;
  private static final int COMMENT    = 0x80;
  private static final int ENTITY     = 0x100;      // ELT
  private static final int ELEMENT    = 0x200;      // ELM
  private static final int ATTLIST    = 0x400;      // ALT
  private static final int INCBEG     = 0x800;      // INM
  private static final int INCEND     = 0x1000;     // INE
  private static final int LBRACKET   = 0x2000;     // LKT
  private static final int KEYWORD    = 0x4000;     // KWD
  private static final int LPAREN     = 0x8000;     // LPT
  private static final int RPAREN     = 0x10000;    // RPT
  private static final int COMMA      = 0x20000;    // CMT
  private static final int OR         = 0x40000;    // ORT
  private static final int STAR       = 0x80000;    // STT
  private static final int PLUS       = 0x100000;   // PLT  
  private static final int NM         = 0x200000;   // NMT
  private static final int RBRACKET   = 0x400000;   // RKT
  private static final int EQ         = 0x800000;   // EQT
  private static final int NOTATION   = 0x1000000;
  private static final int PE         = 0x2000000;  // PEM
  /**
   * Entity whose text is being read now; pushPE and popPE change it as parameter entities are
   * entered and left.
   */
  private IExternalEntity fEnt;
  /**
   * When true, an external entity that cannot be found is skipped without an error; the
   * constructor sets it to true.
   */
  private boolean         fIgnoreMissing;
  /**
   * One-character scratch array used to build the opening quote as a String.
   */
  private char []   fOne = new char[1];
  /**
   * Starts with a space because pushPE puts a space in front of an external entity's text before
   * checking for a text declaration.
   */
  private static final String XML_STR = " <?xml"; // XML Declaration prefix
  private static final int XML_LEN = XML_STR.length();
  /**
   * Message key shared by every check for a quoted value after '=' in the XML declaration.
   */
  private static final String VALUE_AFTER_EQ = "dtdparser_Value_required_after___24";

  /**
   * Parses an internal subset held in buf[beg, end) into a new schema. Because fInternal is set,
   * nextToken does not expand '%' references inside declarations here.
   */
  public ISchema parseInternal(IExternalEntity ent, char [] buf, int beg, int end)
  {
    fEnt = ent;

    fNam = "*internal*";
    fSchema = new Schema(true, ent.getFactory());
    fInternal = true;

    parse(buf, beg, end);

    return fSchema;
  }

  /**
   * Reads the whole external entity through getContents and parses it into the given schema. If
   * the entity is recursive or can't be read, the error is recorded and the schema is returned
   * unchanged.
   */
  public ISchema parseExternal(ISchema schema, IExternalEntity ent)
  {
    fEnt = ent;

    fNam = "*external*";
    fSchema = (Schema)schema;
    StringBuffer sb = new StringBuffer();

    if (getContents(fEnt, sb))
    {
      char [] buf = new char[sb.length()];
      sb.getChars(0, sb.length(), buf, 0);
      fInternal = false;

      parse(buf, 0, buf.length);
    }

    return fSchema;
  }

  public ISchema parseExternal(IExternalEntity ent)
  {
    return parseExternal(new Schema(true, ent.getFactory()), ent);
  }

  /**
   * Parses DTD text already in memory as external-subset text, so a leading XML declaration is
   * checked and '%' references inside declarations are expanded.
   */
  public ISchema parse(ISchema schema, IExternalEntity ent, char [] buf, int beg, int end)
  {
    fEnt = ent;

    fNam = "*external*";
    fSchema = (Schema)schema;
    fInternal = false;

    parse(buf, beg, end);

    return fSchema;
  }

  public ISchema parse(IExternalEntity ent, char [] buf, int beg, int end)
  {
    return parse(new Schema(true, ent.getFactory()), ent, buf, beg, end);
  }

  public void setIgnoreMissingEntities(boolean val)
  {
    fIgnoreMissing = val;
  }

  public boolean ignoreMissingEntities()
  {
    return fIgnoreMissing;
  }

  /**
   * Reads the next token and sets fToken, fValue, fTokBeg and fTokEnd. Whitespace is skipped
   * first, and outside the internal subset each '%name;' is expanded before reading goes on. The
   * character type from XMLCharacter.charType picks the token kind.
   */
  private int nextToken()
  {
    fToken = BAD;

    int ch;
    for (;;)
    {
      // fTokBeg is set one before fPos so it points at the token's first character, which
      // pushToken needs to re-read the token.
      ch = skipWS();
      fTokEnd = fPos - 1;
      fTokBeg = fTokEnd;

      if (ch < 0)
        fTokEnd = fTokBeg = fPos;

      // In the internal subset '%' is not expanded here but left to the switch below, so a
      // reference there is expanded only by the main loop, between declarations.
      if ((ch == '%') && ! fInternal)
      {
        expandPE();
        continue;
      }

      break;
    }

    if (ch < 0)
      fToken = EOF;
    else
    {
      switch (XMLCharacter.charType(ch))
      {
        // This character class needs one more character. At end of input the character is reported
        // as malformed; otherwise an illegal-token error is raised with the character's value plus
        // 0x100000.
        case 0:
          if (nextChar() < 0)
          {
            malformedError(ch);
            pushChar();
          }
          else
            error("dtdparser_illegal_token_4", 0x100000 + ch);
          break;

        case 1:
          nonXmlError(ch);
          break;

        case 2:
          malformedError(ch);
          break;

        case 6:
          fValue = collectId(ch);
          fToken = ID;
          break;

        case 7:
          fValue = collectId(ch);
          fToken = NM;
          break;

        case 8:
          fValue = "=";
          fToken = EQ;
          break;

        case 9:
        case 10:
          fOne[0] = (char)ch;
          fValue = new String(fOne);
          collectString(ch);
          // Strings return straight away, because collectString has already set fValue and
          // fString.
          return STRING;

        case 11:
          // Looks ahead for '!' and '['. A full '<![' gives INCBEG; otherwise every character read
          // ahead is pushed back, two of them if '!' matched, and only '<' is returned.
          if ((ch = nextChar()) == '!')
          {
            if ((ch = nextChar()) == '[')
            {
              fValue = "<![";
              fToken = INCBEG;
              break;
            }

            pushChar();
          }

          pushChar();
          fValue = "<";
          fToken = LT;
          break;

        case 12:
          fValue = ">";
          fToken = GT;
          break;

        case 14:
          // After its first character this branch reads '--' as a comment and scans it whole,
          // reads '[' as a conditional-section start, or reads a keyword. A keyword other than
          // ELEMENT, ENTITY, ATTLIST or NOTATION leaves fToken as BAD, with the word in fValue.
          ch = nextChar();
          if (ch == '-')
          {
            if ((ch = nextChar()) == '-')
            {
              scanComment();
              fValue = "!--";
              fToken = COMMENT;
              break;
            }

            pushChar();
          }
          else if (ch == '[')
          {
            fValue = "![";
            fToken = INCBEG;
          }
          else
          {
            if (XMLCharacter.isIDStart((char)ch))
            {
              fValue = collectId(ch);

              if (fValue.equals("ELEMENT"))
                fToken = ELEMENT;  
              else
                if (fValue.equals("ENTITY"))
                  fToken = ENTITY; 
                else
                  if (fValue.equals("ATTLIST"))
                    fToken = ATTLIST; 
                  else
                    if (fValue.equals("NOTATION"))
                      fToken = NOTATION; 

              break;
            }

            pushChar();
          }
          break;

        case 15:
          fValue = "(";
          fToken = LPAREN;
          break;

        case 16:
          fValue = ")";
          fToken = RPAREN;
          break;

        case 17:
          fValue = "[";
          fToken = LBRACKET;
          break;

        case 18:
          if ((ch = nextChar()) == ']')
          {
            if ((ch = nextChar()) == '>')
            {
              fValue = "]]>";
              fToken = INCEND;
              break;
            }

            pushChar();
          }

          pushChar();
          fValue = "]";
          fToken = RBRACKET;
          break;

        case 19:
          fValue = "?";
          fToken = QUESTION;
          break;

        case 22:
          fValue = collectId(ch);
          fToken = KEYWORD;
          break;

        case 26:
          fValue = ",";
          fToken = COMMA;
          break;

        case 27:
          fValue = "|";
          fToken = OR;
          break;

        case 24:
          fValue = "*";
          fToken = STAR;
          break;

        case 25:
          fValue = "+";
          fToken = PLUS;
          break;

        // A parameter-entity reference becomes a PE token only when parsePE found a name followed
        // by ';'; an empty name leaves BAD.
        case 23:
          fValue = parsePE();
          if (fValue.length() > 0)
            fToken = PE;

          break;

        default:
          error("dtdparser_illegal_token_5");
          break;
      }
    }

    fTokEnd = fPos;

    return fToken;
  }

  /**
   * Appends the entity's text to sb and returns true only if it was read. Recursion and I/O
   * failures are recorded as schema errors and give false. A missing file is silent when
   * fIgnoreMissing is set.
   */
  private boolean getContents(IExternalEntity ent, StringBuffer sb)
  {
    // Starts empty so the error messages still have a name if getAbsUrl throws before nam is set.
    String nam = "";

    try
    {
      if ( ! isRecursive(ent))
      {
        nam = ent.getAbsUrl();

        ent.getContents(sb);
        return true;
      }
    }
    catch (UnknownPublicIdentifierException x)
    {
      error("dtdparser Entity no system id for " + ent.getPublicId());
    }
    catch (MalformedURLException x)
    {
      error("dtdparser_Entity_has_malformed_URL_{0}_17", nam);
    }
    catch (FileNotFoundException x)
    {
      if ( ! fIgnoreMissing)
        error("dtdparser_Entity_not_found_at_{0}_19", nam);
    }
    catch (IOException x)
    {
      error("Error reading entity {0} [{1}]",
        nam, x.toString());
    }

    return false;
  }

  /**
   * Walks the chain of parent entities and reports recursion when any parent resolves to the same
   * absolute URL. A parent whose URL can't be resolved is skipped and not counted as a match.
   */
  private boolean isRecursive(IExternalEntity ent)
    throws UnknownPublicIdentifierException
  {
    String url = ent.getAbsUrl();

    for (IExternalEntity parent = ent.getParent(); parent != null; parent = parent.getParent())
    {
      try
      {
        if (Misc.equalUrls(url, parent.getAbsUrl()))
        {
          error("dtdparser_Recursive_external_entity_{0}_21", url);
          return true;
        }
      }
      catch (UnknownPublicIdentifierException x)
      {
      }
    }

    return false;
  }

  /**
   * Sets up the reader on chars[pos, end), runs the parse, and then drops the buffer and PE stack
   * so they are not kept between calls.
   */
  private void parse(char [] chars, int pos, int end)
  {
    fBuf = chars;
    fBeg = fPos = pos;
    fEnd = end;
    fLin = 1;
    // Starting at -1 lets five individual reports through before the 'too many' message (see
    // malformedError).
    fNon = fMal = -1;
    fPEs = new HashMap();
    fStack = new LinkedList();

    parse();

    fPEs = null;
    fBuf = null;
    fStack = null;
  }

  /**
   * Main loop over top-level tokens. Each handler returns false after recording an error, and then
   * skipToLT resynchronizes at the next '<'.
   */
  private void parse()
  {
    // Only external text may begin with an XML text declaration. The step is XML_STR's length, one
    // more than '<?xml', so the character after the prefix is also passed over before parseXML
    // reads the pseudo-attributes.
    if (!fInternal && fEnd-fPos >= "<?xml".length()
      && fBuf[fPos]=='<' && fBuf[fPos+1]=='?' && fBuf[fPos+2]=='x' && fBuf[fPos+3]=='m' && fBuf[fPos+4]=='l')
    {
      fPos += XML_LEN;
      parseXML(true);
    }

    int token;
    boolean b;
    for (;;)
    {
      // Checked once per declaration so a long parse can be stopped from another thread.
      if (Thread.currentThread().isInterrupted())
      {
        throw new ParserInterruptedException();
      }

      token = nextToken();
      if (token == EOF)
        break;

      switch (token)
      {
        case LT:
          b = parseTag();
          break;

        case INCBEG:
          b = beginInclude();
          break;

        case INCEND:
          b = endInclude();
          break;

        case PE:
          b = expandStmtPE();
          break;

        default:
          b = invalidToken(token);
          break;
      }
      if (!b)
        skipToLT();
    }
  }

  /**
   * Returns the next character, or -1 at the end of all input. When the current buffer runs out
   * and a parameter entity is open, it resumes the suspended buffer and keeps reading there.
   */
  private int nextChar()
  {
    int ch;

    fEof = false;

    for (;;)
    {
      if (fPos < fEnd)
      {
        ch = fBuf[fPos++];
        // Counts a line for each '\n', and for each '\r' that is followed by something other than
        // '\n', so a CR LF pair counts once.
        if ((ch == '\n')
          || (ch == '\r') && (fPos < fEnd) && (fBuf[fPos] != '\n'))
          fLin++;

        break;
      }

      if (fStack.size() > 0)
        popPE();
      else
      {
        // fEof tells pushChar that no character was consumed, so there is nothing to step back
        // over.
        fEof = true;
        ch = -1;
        break;
      }
    }

    return ch;
  }

  /**
   * Steps back one character in the current buffer. It can't go back into a buffer that has
   * already been popped, hence the guard at the buffer start.
   */
  private void pushChar()
  {
    if (fPos == fBeg)
      throw new IllegalStateException("dtdparser_internal_pushChar()_before_start_7");

    if (fEof)
      return;

    if (fBuf[--fPos] == '\n')
      fLin--;
  }

  /**
   * Reads an identifier that starts with ch and takes identifier-part characters until one fails;
   * that last character is pushed back.
   */
  private String collectId(int ch)
  {
    StringBuffer sb = new StringBuffer();

    do
    {
      sb.append((char)ch);
    }
    while (XMLCharacter.isIDPart((char)(ch = nextChar())));

    pushChar();

    return sb.toString();
  }

  /**
   * Returns an identifier at the current position, or "" with nothing consumed when the next
   * character can't start one.
   */
  private String collectId()
  {
    int ch = nextChar();

    if (XMLCharacter.isIDStart((char)ch))
      return collectId(ch);

    pushChar();

    return "";
  }

  /**
   * Reads 'name;' after a '%'. Returns "" and records an error when the name is missing or ';'
   * doesn't follow, so callers treat an empty result as failure.
   */
  private String parsePE()
  {
    String nam = collectId();

    if (nam.length() == 0)
      error("dtdparser_pe_name_expected_9");
    else
    {
      if (nextChar() != ';')
      {
        error("dtdparser_;_expected_after_pe_name_10");
        nam = "";
        pushChar();
      }
    }

    return nam;
  }

  /**
   * Reads a literal from its opening quote ch to the next identical quote, dropping characters
   * that goodChar rejects. For 'abc', fString is "abc" and fValue is "'abc'". If the literal is
   * unterminated, fValue has no closing quote.
   */
  private void collectString(int ch)
  {
    int end = ch;
    StringBuffer sb = new StringBuffer();

    do
    {
      if (goodChar(ch))
      {
        sb.append((char)ch);
        // A class-0 character also carries the character goodChar consumed after it, so both are
        // kept.
        if (XMLCharacter.charType(ch) == 0)
          sb.append(fBuf[fPos - 1]);
      }

      ch = nextChar();

    } while (ch != end && ch >= 0);

    // substring(1) drops the opening quote, and it runs before the closing quote is appended.
    fString = sb.substring(1);
    if (ch >= 0)
      sb.append((char)ch);
    fValue = sb.toString();
  }

  /**
   * Consumes comment text after '<!--' up to and including '-->'. A '--' without a following '>'
   * and an end of input are both errors.
   */
  private boolean scanComment()
  {
    int ch;

    for (;;)
    {
      if (goodChar(ch = nextChar()))
      {
        if (ch == '-')
        {
          if ((ch = nextChar()) == '-')
          {
            if ((ch = nextChar()) == '>')
              break;
            else
              return error("dtdparser_--_not_fol_by_>_12");
          }

          pushChar();
        }
        else
          if (ch < 0)
            return error("dtdparser_unterminated_comment_13");
      }
    }

    return true;
  }

  /**
   * Every error overload returns false, so a declaration parser can write 'return error(...)' to
   * report the failure and make parse() resynchronize.
   */
  private boolean error(String key)
  {
    return internalError(Local.getString(key));
  }

  private boolean error(String key, int num)
  {
    return internalError(Local.format(key, num));
  }

  private boolean error(String key, String str)
  {
    return internalError(Local.format(key, str));
  }

  private boolean error(String key, String str1, String str2)
  {
    return internalError(Local.format(key, str1, str2));
  }

  /**
   * Records msg as a SchemaError along with the line number, the start offset of that line, and
   * that line's text. Inside parameter-entity text, the location may be moved to a suspended
   * buffer of the same entity.
   */
  private boolean internalError(String msg)
  {
    IExternalEntity ent = fEnt;
    int pos = fPos;
    int beg = fBeg;
    int end = fEnd;
    char [] buf = fBuf;

    if (fStack != null)
    {
      Entry [] ents = (Entry [])fStack.toArray(new Entry[fStack.size()]);
      Entry entry;
      int len = ents.length;
      int ii = len;

      // Scanning down from the top, finds the run of saved states that share the current entity.
      // For a stack [A(E0), B(E1), C(E1)] read from E1, A is the first that differs, so ii becomes
      // 1 and B's buffer and position are used.
      for (int jj = ents.length-1; jj >= 0; jj--)
      {
        if (ents[jj].fEnt != fEnt)
        {
          ii = jj + 1;
          break;
        }
      }

      if (ii != len)
      {
        entry = ents[ii];
        ent = entry.fEnt;
        buf = entry.fBuf;
        pos = entry.fPos;
        beg = entry.fBeg;
        end = entry.fEnd; 
      }
    }
    else if (fEnt == null)
    {
      // No reader and no entity means there is no text to point into, so the error has no
      // location.
      SchemaError se = new SchemaError(msg, null, "", 0, 0, 0, 0);
      fSchema.addError(se);
      return false;
    }

    int col = 1;
    int lin = 1;
    int lineOffset = beg;

    // Counts newlines before pos to get the line number. lineOffset ends just after the last
    // newline, which marks the start of the error line.
    for (int ii = 0; ii < end && ii < pos; ii++)
    {
      if (buf[ii] == '\n')
      {
        lin += 1;
        lineOffset = ii + 1;
      }
    }

    StringBuffer sb = new StringBuffer();

    // Takes the error line's text up to the first CR or LF, or to the buffer end.
    for (int ii = lineOffset; ii < end; ii++)
    {
      char ch = buf[ii];
      if (ch == '\r' || ch == '\n')
        break;

      sb.append(buf[ii]);
    }

    String txt = sb.toString();
    SchemaError se =
      new SchemaError(msg, ent, txt, pos, col, lin, lineOffset);

    fSchema.addError(se);

    return false;
  }

  /**
   * Reports a malformed character while fMal, after the increment, is 0 to 4. The sixth call (fMal
   * == 5) gives one 'too many' message, and later calls are counted but not reported.
   */
  private boolean malformedError(int ch)
  {
    if (++fMal <= MALMAX)
    {
      if (fMal == MALMAX)
        return error("dtdparser_too_many_malformed_characters_17");
      else
        return error("dtdparser_malformed_character_{0}_18",
          "[" + Integer.toHexString(ch) + "]");
    }

    return false;
  }

  private boolean nonXmlError(int ch)
  {
    if (++fNon <= NONMAX)
    {
      if (fNon == NONMAX)
        return error("dtdparser_too_many_non-XML_characters_21");
      else
        return error("dtdparser_non-XML_character_{0}_22",
          "[" + Integer.toHexString(ch) + "]");
    }

    return false;
  }

  /**
   * Returns whether ch may be kept in a literal or comment. A class-0 character consumes its
   * following character, and at end of input it is malformed instead; the two error classes give
   * false.
   */
  private boolean goodChar(int ch)
  {
    switch (XMLCharacter.charType(ch))
    {
      case 0:
        if (nextChar() < 0)
        {
          malformedError(ch);
          pushChar();
          return false;
        }
        break;

      case 1:
        return nonXmlError(ch);

      case 2:
        return malformedError(ch);

      default:
        break;
    }

    return true;
  }

  /**
   * Switches reading to the text of parameter entity nam, saving the current reader state on
   * fStack. The text has a space added at each end, so a reference can't join with the tokens
   * around it. For an external entity that can't be read, nothing is pushed.
   */
  private void pushPE(String nam, Object pe)
  {
    char [] buf;
    StringBuffer sb = null;
    IExternalEntity ent = fEnt;
    

    if (pe instanceof IExternalEntity)
    {
      sb = new StringBuffer();
      sb.append(' ');
      ent = (IExternalEntity)pe;

      if (getContents(ent, sb))
        sb.append(' ');
      else
        return;

      buf = new char[sb.length()];
      sb.getChars(0, sb.length(), buf, 0);
    }
    else
    {
      // For a non-external entity the value's string form is used as the replacement text.
      buf = (" " + pe + ' ').toCharArray();
    }

    // Saves the entity being left, not the new one, so popPE restores the outer reader and
    // internalError can find where the reference began.
    Entry entry = new Entry();
    entry.fBuf = fBuf;
    entry.fPos = fPos;
    entry.fBeg = fBeg;
    entry.fEnd = fEnd;
    entry.fLin = fLin;
    entry.fEnt = fEnt;
    entry.fNam = fNam;

    fStack.addLast(entry);

    fBuf = buf;
    fBeg = fPos = 0;
    fEnd = buf.length;
    fEnt = ent;
    fNam = nam;

    // A text declaration at the start of an external entity is parsed here. The closing '>' is
    // then overwritten with a space and fPos steps back onto it, so reading resumes at a
    // separator.
    if (sb != null && sb.length() >= XML_LEN && sb.substring(0, XML_LEN).equals(XML_STR))
    {
      fPos = XML_LEN; 
      parseXML(true);
      fBuf[--fPos] = ' ';
    }
  }

  /**
   * Parses the pseudo-attributes of an XML or text declaration after '<?xml', in the order
   * version, encoding, standalone. With external set, version is optional, encoding is required
   * and standalone is reported. It ends by requiring '?' directly followed by '>'.
   */
  private boolean parseXML(boolean external)
  {
    int token = nextToken();
    if (token != ID)
      return error("dtdparser_Expecting_version_or_encoding_in_xml_decl,_found_{0}_25", fValue);

    // Only "1.0" is accepted as the version value.
    if (fValue.equals("version"))
    {
      if (nextToken() != EQ)
        return error("dtdparser_Expecting___after_version_27");

      if (nextToken() != STRING)
        return error(VALUE_AFTER_EQ);

      if (! fString.equals("1.0"))
        return error("dtdparser_Version_must_be_1.0_29");

      token = nextToken();
    }
    else if ( ! external)
      return error("dtdparser_version_is_required_in_xml_decl_30");

    if ((token == ID) && fValue.equals("encoding"))
    {
      if (nextToken() != EQ)
        return error("dtdparser_Expecting___after_encoding_32");

      if (nextToken() != STRING)
        return error(VALUE_AFTER_EQ);

      token = nextToken();
    }
    else if (external)
      error("dtdparser_Missing_required_encoding_param_33");

    if ((token == ID) && fValue.equals("standalone"))
    {
      if (external)
        error("dtdparser_standalone_not_permitted_in_external_entity_35");

      if (nextToken() != EQ)
        return error("dtdparser_Expecting___after_standalone_36");

      if (nextToken() != STRING)
          return error(VALUE_AFTER_EQ);

      if ( ! (fString.equals("yes") || fString.equals("no")))
        return error("dtdparser_standalone_value_must_be_yes_or_no_39");

      token = nextToken();
    }

    if (token != QUESTION)
      return error("dtdparser__>_required_at_end_of_xml_decl_40");

    // The '?' and '>' must be adjacent; parseEndTag then consumes the '>'.
    noWS("dtdparser_no_space_allowed_between___and_>_41");

    return parseEndTag();
  }

  /**
   * Restores the reader state saved by the latest pushPE, so reading continues just after the
   * reference.
   */
  private void popPE()
  {
    Entry ent = (Entry)fStack.removeLast();

    fBuf = ent.fBuf;
    fPos = ent.fPos;
    fBeg = ent.fBeg;
    fEnd = ent.fEnd;
    fLin = ent.fLin;
    fEnt = ent.fEnt;
    fNam = ent.fNam;
  }

  /**
   * Discards tokens until a '<' or the end of input, then pushes that token back so the main loop
   * reads it as the start of the next declaration.
   */
  private void skipToLT()
  {
    int token;
    while ((token = nextToken()) != EOF)
    {
      if (token == LT)
        break;
    }

    pushToken();
  }

  /**
   * Called just after '<'; the next token decides which declaration parser runs. A comment has
   * already been consumed by nextToken.
   */
  private boolean parseTag()
  {
    switch (nextToken())
    {
      case QUESTION:
        return parsePI();

      case COMMENT:
        return true;

      case ENTITY:
        return parseEntity();

      case ELEMENT:
        return parseElement();

      case ATTLIST:
        return parseAttlist();

      case NOTATION:
        return parseNotation();

      default:
        return error("dtdparser_expect_tag_begin_26");
    }
  }

  /**
   * Called after '<?'. Takes the target name and stores the PI data, which runs from the first
   * non-space after the target up to '?>', in the schema. Any target beginning with x, m, l in any
   * case is rejected.
   */
  private boolean parsePI()
  {
    if ( fPos + 2 < fEnd && (fBuf[fPos] == 'x' || fBuf[fPos] == 'X') &&
      (fBuf[fPos+1] == 'm' || fBuf[fPos+1] == 'M') &&
      (fBuf[fPos+2] == 'l' || fBuf[fPos+2] == 'L') )
    {
      return error( "xml may not be used as target of PI" );
    }

    noWS("S after <?");

    if (nextToken() != ID)
    {
      return error("no PI target after <?");
    }

    String target = fValue;

    requireWS("no S after PI target");

    while ( fPos < fEnd && XMLCharacter.isWhitespace( fBuf[fPos] ) )
    {
      ++fPos;
    }

    int begin = fPos;

    // Stops with fPos on the '>' of '?>', so the data ends at fPos - 1, the data length excludes
    // the '?', and parseEndTag consumes the '>'.
    while ( fPos < fEnd )
    {
      if ( fBuf[fPos] == '?' && fPos+1 < fEnd && fBuf[fPos+1] == '>' )
      {
        ++fPos;
        break;
      }
      else
      {
        ++fPos;
      }
    }

    // Reaching the buffer end without '?>' means the PI is unterminated.
    if (fPos == fEnd)
    {
      return error("EOF in PI looking for ?>");
    }

    fSchema.addPI( target, new String( fBuf, begin, fPos - 1 - begin ) );

    return parseEndTag();
  }

  /**
   * Parses '<!NOTATION name PUBLIC pub [sys]>' or '<!NOTATION name SYSTEM sys>'. A second
   * declaration of the same name is an error.
   */
  private boolean parseNotation()
  {
    int token;
    String nam, pub = null, sys = null;

    if (nextToken() != ID)
      return error("dtdparser_expect_notation_name_1");

    nam = fValue;

    requireWS("dtdparser_S_after_notation_name_2");

    token = nextToken();
    boolean pubid = (token == ID) && fValue.equals("PUBLIC");
    boolean sysid = (token == ID) && fValue.equals("SYSTEM");

    if ( ! (pubid || sysid))
      return error("dtdparser_require_PUBLIC_or_SYSTEM_after_notation_name_3");

    if (pubid)
    {
      if (nextToken() != STRING)
        return error("dtdparser_PUBLIC_must_be_followed_by_public_id_4");

      pub = fString;
      // After a public id the system literal is optional, so any other token is pushed back for
      // parseEndTag.
      if (nextToken() == STRING)
        sys = fString;
      else
        pushToken();
    }
    else
    {
      if (nextToken() == STRING)
        sys = fString;
      else
        return error("dtdparser_SYSTEM_must_be_followed_by_system_id_5");
    }

    Notation notation = new Notation(nam, pub, sys, fSchema);

    if ( ! fSchema.addNotation(notation))
      return error("dtdparser_notation_{0}_already_defined_6", nam);

    return parseEndTag();
  }

  /**
   * Parses '<!ENTITY [%] name ...>', with either a quoted value or a PUBLIC/SYSTEM external id,
   * plus an optional NDATA name for general entities. Entities are stored as parameter or general
   * entities in the schema.
   */
  private boolean parseEntity()
  {
    // Reads the first non-space character directly to find the '%' of a parameter entity; any
    // other character is pushed back to start the name.
    boolean pe = skipWS() == '%';

    if ( ! pe)
      pushChar();
    else
      requireWS("dtdparser_S_after_%_27");

    if (nextToken() != ID)
      return error("dtdparser_expect_entity_name_28");

    String name = fValue;
    requireWS("dtdparser_S_after_entity_name_29");

    int token = nextToken();
    // For a quoted value, '%name;' references and character references are resolved now, through
    // peValue, when the value is stored.
    if (token == STRING)
    {
      if (pe)
        fSchema.addPE(name, peValue());
      else
        fSchema.addGE(name, geValue());
    }
    else if (token == ID)
    {
      String sys = null;
      String pub = null;
      String ndata = null;

      if (fValue.equals("PUBLIC"))
      {
        requireWS("dtdparser_S_after_PUBLIC_31");

        if (nextToken() != STRING)
          return error("dtdparser_expect_string_after_PUBLIC_32");

        pub = fString;

        requireWS("dtdparser_S_after_public_id_33");

        if (nextToken() == STRING)
          sys = fString;
        else
          return error("dtdparser_expect_system_id_after_public_id_34");
      }
      else if (fValue.equals("SYSTEM"))
      {
        requireWS("dtdparser_S_after_SYSTEM_36");

        if (nextToken() == STRING)
          sys = fString;
        else
          return error("dtdparser_expect_string_after_SYSTEM_37");
      }
      else
        return error("dtdparser_expect_PUBLIC_or_SYSTEM_38");

      if ( ! pe)
      {
        // Whitespace is checked before reading the next token, because NDATA must be preceded by a
        // space but the token may also be the closing '>'.
        boolean ws = peekWS();

        if (nextToken() == ID && fValue.equals("NDATA"))
        {
          if ( ! ws)
            error("dtdparser_S_after_id_string_40");

          if (nextToken() == ID)
            ndata = fValue;
          else
            return error("dtdparser_expect_string_after_NDATA_41");
        }
        else
          pushToken();
      }

      // The current entity is stored with each external declaration, along with its system and
      // public ids.
      if (pe)
        fSchema.addExternalPE(name, sys, pub, fEnt);
      else
        fSchema.addExternalGE(name, sys, pub, ndata, fEnt);
    }
    else
      return error("dtdparser_expect_entity_def_42");

    return parseEndTag();
  }

  /**
   * Requires '>' to end a declaration. A '<' or the end of input is pushed back so the main loop
   * can still start the next declaration there.
   */
  private boolean parseEndTag()
  {
    int token = nextToken();

    if (token == GT)
      return true;

    if ((token == LT) || (token == EOF))
      pushToken();

    return error("dtdparser_expect_end_of_tag_43");
  }

  /**
   * Rewinds to the start of the last token. This undoes only one token, within the current buffer,
   * and it does not restore fLin.
   */
  private void pushToken()
  {
    fPos = fTokBeg;
  }

  /**
   * Builds a stored entity value from the last literal. '%name;' is replaced by that parameter
   * entity's value and '&#...;' by its character, while other '&name;' references stay as written.
   * For "a&#65;%p;", with p = "x", the result is "aAx".
   */
  private String peValue()
  {
    StringBuffer sb = new StringBuffer();
    char [] txt = fString.toCharArray();
    int len = txt.length;
    char ch;

    for (int ii = 0; ii < len; ii++)
    {
      ch = txt[ii];
      if (ch == '%')
      {
        ii = paramRef(txt, ii, len);
        sb.append(fRefValue);
      }
      else
        if (ch == '&')
        {
          ii = charRef(txt, ii, len);
          sb.append(fRefValue);
        }
        else
          sb.append(ch);
    }

    return sb.toString();
  }

  /**
   * Looks up the parameter-entity name between '%' at ii and the next ';', and puts its value (or
   * "") in fRefValue. Returns the index of the ';' so the caller's ii++ moves past it.
   */
  private int paramRef(char [] txt, int ii, int len)
  {
    StringBuffer sb = new StringBuffer();
    ii++;

    while ((ii < len) && (txt[ii] != ';'))
      sb.append(txt[ii++]);

    String nam = sb.toString();

    // No ';' before the end of the literal makes the reference incomplete.
    if (ii == len)
    {
      error("dtdparser_undefined_param_ref_%{0};_44", nam);
      fRefValue = "";
    }
    else
    {
      try
      {
        fRefValue = fSchema.getPEValue(nam);
      }
      catch (Exception x)
      {
        error("dtdparser_error_getting_value_of_%{0};_-_{1}_46", nam, x.toString());
      }
      if (fRefValue == null)
        fRefValue = "";
    }

    return ii;
  }

  /**
   * Handles the '&' at ii. Puts the resolved character, or the reference text unchanged, in
   * fRefValue and returns the index of the closing ';'. For "&#x41;" the hex loop gives 4 and then
   * 65, so the result is "A".
   */
  private int charRef(char [] txt, int ii, int len)
  {
    int start = ii;
    int num = 0;
    boolean good = true;
    boolean numeric = false;

    ii++;

    if (ii == len)
      good = error("dtdparser_incomplete_entity_reference_{0}_11",
        new String(txt, start, ii-start));
    else
    {
      // A reference not starting with '#' is a named entity; collect only finds its ';', and the
      // text is copied through unchanged.
      if (txt[ii++] == '#')
      {
        numeric = true;
        if (ii < len)
        {
          char ch = txt[ii++];
          if (ch == 'x' || (ch >= '0' && ch <= '9'))
          {
            if (ch =='x')
            {
              while (ii < len)
              {
                ch = txt[ii];
                int digit = 0;  
                if ('0' <= ch && ch <= '9')
                  digit = ch - '0';
                else if ('a' <= ch && ch <= 'f')
                  digit = ch - 'a' + 10;
                else if ('A' <= ch && ch <= 'F')
                  digit = ch - 'A' + 10;
                else if (ch != ';')
                {
                  ii++;
                  ii = collect(start, txt, ii, len);
                  good = false;
                  break;
                }

                if (ch == ';')
                  break;

                num = num * 16 + digit;
                ii++;
              }
            }
            else
            {
              // The first decimal digit was consumed in the check above. For "&#65;", num is 6
              // here and becomes 65 in the loop.
              num += ch - '0';

              while (ii < len)
              {
                ch = txt[ii];
                if ((ch != ';') && ((ch < '0') || (ch > '9')))
                {
                  ii++;
                  ii = collect(start, txt, ii, len);
                  good = false;
                  break;
                }

                if (ch == ';')
                  break;

                num = num * 10 + (ch - '0');
                ii++;
              }
            }
          }
          else
          {
            ii = collect(start, txt, ii, len);
            good = false;
          }
        }
        else
        {
          ii = collect(start, txt, ii, len);
          good = false;
        }
      }
      else
        ii = collect(start, txt, ii, len);
    }

    // Length of the reference text: when ii stopped on ';' the ';' is included, and at the end of
    // the literal it isn't. For "&amp;", ii = 4 and start = 0, so the length is 5.
    len = ii - (ii == len ? start : start -1);

    if (good)
    {
      if (numeric)
      {
        // fCharArray covers one-char code points; a supplementary code point needs the pair from
        // Character.toChars.
        fCharArray[0] = (char)num;
        fRefValue = Character.isSupplementaryCodePoint(num) ?
          new String(Character.toChars(num)) : new String(fCharArray);
      }
      else
        fRefValue = new String(txt, start, len);
    }
    else
    {
      fRefValue = new String(txt, start, len);
      error("dtdparser_ill-formed_numeric_character_reference_{0}_12", fRefValue);
    }

    return ii;
  }

  /**
   * Advances end to the next ';' and returns its index, or len with an error when there is none.
   */
  private int collect(int beg, char [] txt, int end, int len)
  {
    while ((end < len) && (txt[end] != ';'))
      end++;

    if (end == len)
      error("dtdparser_incomplete_entity_ref_{0}_13", new String(txt, beg, end-beg));

    return end;
  }

  private char [] fCharArray = new char[1];

  /**
   * General-entity values go through the same substitution as parameter-entity values.
   */
  private String geValue()
  {
    return peValue();
  }

  /**
   * Parses '<!ELEMENT name spec>', where spec is ANY, EMPTY, '(#PCDATA)', a mixed group
   * '(#PCDATA|a|b)*', or a children model. The result goes on the element's complex type.
   */
  private boolean parseElement()
  {
    if (nextToken() != ID)
      return error("dtdparser_expect_element_name_50");

    String nam = fValue;
    Element elm = getElement(nam);

    // getElement makes placeholders for names referenced before they are declared. Only a name
    // that is still marked undefined may be declared, so a second declaration is an error.
    if ( ! elm.isUndefined())
      return error("dtdparser_element_{0}_already_declared_51", nam);

    elm.setUndefined(false);

    requireWS("dtdparser_S_after_element_name_52");

    int token = nextToken();
    if (token == ID)
    {
      boolean any = fValue.equals("ANY");
      boolean emp = fValue.equals("EMPTY");
      if ( ! (any || emp))
        return error("dtdparser_expect_ANY_or_EMPTY_55");

      ComplexType typ = getComplexType(elm);

      typ.setAny(any);
      typ.setEmpty(emp);
    }
    else if (token == LPAREN)
    {
      token = nextToken();
      boolean mix = false;
      boolean pcd = false;

      if ((token == KEYWORD) && fValue.equals("#PCDATA"))
      {
        mix = true;

        token = nextToken();
        if (token == RPAREN)
        {
          // Plain '(#PCDATA)' gives the element the XML Schema string type. A following '*' is
          // allowed and consumed.
          elm.setSimpleType(fSchema.getSimpleType("http://www.w3.org/2001/XMLSchema", "string"));

          if (nextToken() != STAR)
            pushToken();

          pcd = true;
        }
        else if (token != OR)
          return error("dtdparser_expect_)_or_|_after__#PCDATA_58");
      }
      else
        pushToken();

      ComplexType typ = getComplexType(elm);
      typ.setMixed(mix);

      typ.setChildren( ! (mix || pcd));
      
      if ( ! pcd)
      {
        // A mixed group is always a choice. A children group starts UNKNOWN until parseModel meets
        // its first ',' or '|'.
        Model model = new Model(mix ? IModel.CHOICE : IModel.UNKNOWN);

        typ.setElementModel(model);

        if ( ! parseModel(model, mix))
          return false;

        elm.setComplexType(typ);

        // In '(#PCDATA|a)*' the trailing '*' makes the group 0..unbounded. Without it the
        // occurrence bounds differ, and the declaration is rejected.
        if (mix && ((model.getMinOccurs() != 0)
          || (model.getMaxOccurs() != Integer.MAX_VALUE)))
          return error("dtdparser_mixed_model_must_use_*_59");
      }
      else
        typ.setElementModel(EMPTY_MODEL);
    }
    else
      error("dtdparser_expect_ANY,_EMPTY_or_(_60");

    return parseEndTag();
  }

  /**
   * Parses a content group after its '(' into model, recursing for nested groups, and adds a LEAF
   * for each element name. Returns false after recording an error. In a mixed group, names must be
   * distinct and nested groups are not allowed.
   */
  private boolean parseModel(Model model, boolean mix)
  {
    int token = nextToken();

    HashSet names = mix ? new HashSet() : null;

    for (;;)
    {
      if (token == ID)
      {
        if (mix)
        {
          if (names.contains(fValue))
            return error("dtdparser_duplicate_type_{0}_in_mixed_model_1", fValue);

          names.add(fValue);
        }

        Model sub = new Model(IModel.LEAF);
        sub.setLeaf(getElement(fValue));
        model.addModel(sub);

        parseQualifier(sub);
      }
      else if (token == LPAREN)
      {
        if (mix)
          return error("dtdparser_mixed_model_can__t_have_submodels_61");

        Model sub = new Model();
        model.addModel(sub);
        if ( ! parseModel(sub, false))
          return false;
      }
      else
        return error("dtdparser_expect_id_or_(_in_model_62");

      token = nextToken();
      if (token == OR || token == COMMA)
      {
        // The first operator fixes the group's kind. Mixing them, as in '(a, b | c)', is an error
        // because the second operator differs from the kind already set.
        int knd = token == OR ? IModel.CHOICE : IModel.SEQUENCE;
        int modelKind = model.getKind();

        if (modelKind != IModel.UNKNOWN && modelKind != knd)
          return error("dtdparser_unlike_operators_in_model_63");

        model.setKind(knd);

        token = nextToken();
      }
      else if (token != RPAREN)
        return error("dtdparser_model_operator_not_|_or_,_-_found_{0}_64", fValue);

      if (token == RPAREN)
      {
        parseQualifier(model);

        // A group with a single member, such as '(a)', has no operator and becomes a sequence.
        if (model.getKind() == IModel.UNKNOWN)
          model.setKind(IModel.SEQUENCE);

        break;
      }
    }

    return true;
  }

  /**
   * Sets occurrence bounds from an optional suffix: '*' gives 0..MAX_VALUE, '+' gives 1..MAX_VALUE
   * and '?' gives 0..1. Any other token is pushed back and leaves the bounds as they were.
   */
  public void parseQualifier(Model mod)
  {
    int token = nextToken();

    if ((token == STAR) || (token == PLUS) || (token == QUESTION))
    {
      mod.setMinOccurs(token == PLUS ? 1 : 0);
      mod.setMaxOccurs(token == QUESTION ? 1 : Integer.MAX_VALUE);
    }
    else
      pushToken();
  }

  /**
   * Parses '<!ATTLIST element attdef*>'. Each attribute is added as an optional LEAF (0..1) to the
   * element's own attribute model, with its type and default. The element is created as an
   * undefined placeholder if it hasn't been declared yet.
   */
  private boolean parseAttlist()
  {
    if (nextToken() != ID)
      return error("dtdparser_expect_element_name_in_attlist_65");

    Element elm = getElement(fValue);
    Model mod = getAttrModel(elm);

    for (;;)
    {
      // Whitespace is checked before reading the token, because each attribute definition must be
      // preceded by a space.
      boolean ws = peekWS();
      int token = nextToken();

      if (token == GT)
      {
        pushToken();
        break;
      }

      if ( ! ws)
        error("dtdparser_S_before_AttDef_66");

      if (token == ID)
      {
        Attr attr = new Attr(fValue, fSchema);
        attr.setElement(elm);

        // Every attribute starts optional; #REQUIRED below raises minOccurs to 1.
        Model sub = new Model(IModel.LEAF);
        sub.setMinOccurs(0);
        sub.setMaxOccurs(1);
        sub.setLeaf(attr);
        mod.addModel(sub);

        token = nextToken();
        if (token == LPAREN)
        {
          // An enumerated type is NMTOKEN-based, with an EnumFacet holding the listed tokens.
          SimpleType typ = new SimpleType(fSchema);
          typ.setBaseType(SimpleType.NMTOKEN_TYPE);
          attr.setSimpleType(typ);

          EnumFacet enu = new EnumFacet();

          do
          {
            token = nextToken();
            if (token == ID || token == NM)
            {
              enu.addValue(fValue);
              token = nextToken();
            }
            else
              return error("dtdparser_expect_enumeration_NMTOKEN_68");
          }
          while (token == OR);
          if (token != RPAREN)
            error("dtdparser_expect_|_or_)_after_enum_item_1");

          if (enu.getEnum().length == 0)
            error("dtdparser_empty_enumeration_70");

          typ.addFacet(enu);
        }
        else if (token == ID)
        {
          if (fValue.equals("NOTATION"))
          {
            requireWS("dtdparser_S_after_NOTATION_72");

            if (nextToken() != LPAREN)
              return error("expect ( after NOTATION");

            SimpleType typ = new SimpleType(fSchema);
            typ.setBaseType(SimpleType.NOTATION_TYPE);
            attr.setSimpleType(typ);

            EnumFacet enu = new EnumFacet();

            do
            {
              if (nextToken() != ID)
                return error("dtdparser_expect_notation_Name_73");

              enu.addValue(fValue);

              // Notation names must already be declared, so the NOTATION declaration has to come
              // before the ATTLIST that uses it.
              if (fSchema.getNotation(fValue) == null)
                return error("undefined notation name {0}", fValue);

              token = nextToken();
            }
            while (token == OR);
            if (token != RPAREN)
              error("dtdparser_expect_,_or_)_after_enum_item_74");

            if (enu.getEnum().length == 0)
              error("dtdparser_empty_enumeration_75");

            typ.addFacet(enu);
          }
          else if (fValue.equals("CDATA"))
            attr.setSimpleType(SimpleType.CDATA_TYPE);
          else if (fValue.equals("ID"))
            attr.setSimpleType(SimpleType.ID_TYPE);
          else if (fValue.equals("IDREF"))
            attr.setSimpleType(SimpleType.IDREF_TYPE);
          else if (fValue.equals("IDREFS"))
            attr.setSimpleType(SimpleType.IDREFS_TYPE);
          else if (fValue.equals("ENTITY"))
            attr.setSimpleType(SimpleType.ENTITY_TYPE);
          else if (fValue.equals("ENTITIES"))
            attr.setSimpleType(SimpleType.ENTITIES_TYPE);
          else if (fValue.equals("NMTOKEN"))
            attr.setSimpleType(SimpleType.NMTOKEN_TYPE);
          else if (fValue.equals("NMTOKENS"))
            attr.setSimpleType(SimpleType.NMTOKENS_TYPE);
          else
            return error("dtdparser_expect_NOTATION_or_attr_type_name_84");
        }
        else
          return error("dtdparser_expect_attr_type_85");

        token = nextToken();
        // #REQUIRED, #FIXED "v", #IMPLIED or a quoted default; #IMPLIED leaves the attribute
        // optional with no default.
        if (token == KEYWORD)
        {
          if (fValue.equals("#REQUIRED"))
          {
            sub.setMinOccurs(1);
            attr.setRequired(true);
          }
          else if (fValue.equals("#FIXED"))
          {
            requireWS("dtdparser_S_after_FIXED_90");
            if (nextToken() != STRING)
              return error("dtdparser_expect_fixed_value_string_91");
            attr.setDefault(fString);
            attr.setFixed(true);
          }
          else if (fValue.equals("#IMPLIED"))
          {
          }
          else
            return error("dtdparser_unrecognized_keyword_88");
        }
        else if (token == STRING)
        {
          attr.setDefault(fString);
        }
        else
          return error("dtdparser_expect__#REQUIRED,__#IMPLIED,_FIXED_or_default_92");
      }
      else if (token == GT)
      {
        pushToken();
        break;
      }
      else
        return error("dtdparser_expect_attr_name_or_>_67");
    }

    return parseEndTag();
  }

  /**
   * Returns the schema's element named nam, creating it and marking it undefined when absent. This
   * lets content models and ATTLISTs refer to elements declared later.
   */
  private Element getElement(String nam)
  {
    Element elm = (Element)fSchema.getElement(nam);

    if (elm == null)
    {
      elm = new Element(nam, fSchema);
      elm.setUndefined(true);
      fSchema.addElement(elm);
    }

    return elm;
  }

  /**
   * Returns the element's complex type, creating one when it has none. A new type allows any
   * content, because of ANY_MODEL, and carries the shared attribute placeholder.
   */
  private ComplexType getComplexType(Element elm)
  {
    ComplexType typ = (ComplexType)elm.getComplexType();

    if (typ == null)
    {
      typ = new ComplexType(fSchema);
      typ.setElementModel(ANY_MODEL);
      typ.setAttributeModel(DEFAULT_MODEL);
      elm.setComplexType(typ);
    }

    return typ;
  }

  private Model getAttrModel(Element elm)
  {
    ComplexType ct = getComplexType(elm);
    Model mod = (Model)ct.getAttributeModel();

    // The shared DEFAULT_MODEL is replaced with a fresh model before anything is added to it.
    // Otherwise attributes added here would appear on every element that still uses the
    // placeholder.
    if (mod == DEFAULT_MODEL)
    {
      mod = new Model(IModel.UNORDERED);
      ct.setAttributeModel(mod);
    }

    return mod;
  }

  /**
   * Handles '<![INCLUDE[' and '<![IGNORE['. INCLUDE only raises fInclude, so its contents are
   * parsed normally. IGNORE skips the raw text in the current buffer to its matching ']]>',
   * counting nested '<!['.
   */
  private boolean beginInclude()
  {
    if (nextToken() == ID)
    {
      if (fValue.equals("INCLUDE") || fValue.equals("IGNORE"))
      {
        String keyword = fValue;
        if (nextToken() == LBRACKET)
        {
          if (keyword.equals("INCLUDE"))
          {
            fInclude++;
          }
          else
          {
            int count = 0;

            // The limit leaves room to compare three characters at pos.
            int limit = fEnd - 2;
            int pos = fPos;
            for (; pos < limit; ++pos)
            {
              if (fBuf[pos] == '<' && fBuf[pos+1] == '!' && fBuf[pos+2] == '[')
              {
                ++count;
              }
              else if (fBuf[pos] == ']' && fBuf[pos+1] == ']' && fBuf[pos+2] == '>')
              {
                // For "<![IGNORE[ <![ x ]]> ]]>", the inner '<![' raises count to 1, the first
                // ']]>' brings it back to 0, and the second ']]>' finds 0 and ends the section.
                if (count-- == 0)
                {
                  break;
                }
              }
            }

            // No match in this buffer: reading jumps to its end and the error is recorded.
            if (pos == limit)
            {
              fPos = fEnd;
              return error( "no matching ]]> for ignore");
            }

            // Resumes just after the matching ']]>'. IGNORE never touches fInclude, because its
            // own ']]>' is consumed here.
            fPos = pos + 3;
          }

          return true;
        }
        else
          return error("dtdparser_expect_[_after_INCLUDE_or_IGNORE_96");
      }
    }

    return error("dtdparser_expect_INCLUDE_or_IGNORE_95");
  }

  /**
   * Closes the innermost INCLUDE section. A ']]>' with none open is an error.
   */
  private boolean endInclude()
  {
    if (fInclude == 0)
        return error("dtdparser_unbalanced_]]>_98");

    fInclude--;

    return true;
  }

  private boolean invalidToken(int token)
  {
    return error("dtdparser_invalid_token_99");
  }

  /**
   * Expands a '%name;' found inside a declaration. parsePE has already reported a bad name, so an
   * empty name just returns false.
   */
  private boolean expandPE()
  {
    String nam = parsePE();
    if (nam.length() == 0)
    {
      return false;
    }

    return expandPE(nam);
  }

  /**
   * A PE token at the top level already has its name in fValue from nextToken.
   */
  private boolean expandStmtPE()
  {
    return expandPE(fValue);
  }

  /**
   * Pushes the named entity's text for reading. An undefined name, or one already being read, is
   * an error, and the recursion check stops %a; from endlessly pushing itself.
   */
  private boolean expandPE(String nam)
  {
    try
    {
      Object pe = fSchema.getPE(nam);

      if (pe == null)
      {
        return error("dtdparser_undef_parameter_entity_%{0};_100", nam);
      }
      else if (isExpanding(nam))
      {
        return error("Recursive parameter entity %{0};", nam);
      }
      else
      {
        pushPE(nam, pe);
      }
    }
    catch (Exception x)
    {
      error("dtdparser_Error_getting_value_of_%{0};_-_{1}_101", nam, x.toString());
    }

    return true;
  }

  /**
   * Returns true when nam is the entity now being read or any suspended entity on fStack.
   */
  private boolean isExpanding(String nam)
  {
    if (nam.equals(fNam))
      return true;

    for (Iterator it = fStack.iterator(); it.hasNext();)
    {
      if (nam.equals(((Entry)it.next()).fNam))
        return true;
    }

    return false;
  }

  /**
   * Returns the first non-whitespace character, already consumed, or -1 at the end of input.
   */
  private int skipWS()
  {
    int ch;

    while (((ch = nextChar()) >= 0) && XMLCharacter.isWhitespace(ch));

    return ch;
  }

  /**
   * Records key as an error unless the next character is whitespace. The character is pushed back
   * either way, so the next token still reads it.
   */
  private void requireWS(String key)
  {
    if ( ! XMLCharacter.isWhitespace(nextChar()))
      error(key);

    pushChar();
  }

  /**
   * Records key as an error if the next character is whitespace, and pushes it back either way.
   */
  private void noWS(String key)
  {
    if ( XMLCharacter.isWhitespace(nextChar()))
      error(key);

    pushChar();
  }

  /**
   * Tells whether whitespace follows without consuming it, for checks that must happen before the
   * next token is read.
   */
  private boolean peekWS()
  {
    boolean space = XMLCharacter.isWhitespace(nextChar());
    pushChar();

    return space;
  }

  /**
   * Name of the entity being read: "*internal*", "*external*", or a parameter-entity name;
   * isExpanding compares against it.
   */
  private String  fNam;
  /**
   * Set by nextChar when it ran out of input, so the following pushChar does not step back.
   */
  private boolean fEof;

  static private class Entry  // saved reader state while a parameter entity is being read
  {
    public char []  fBuf;
    public int      fPos;
    public int      fBeg;
    public int      fEnd;
    public int      fLin;
    public IExternalEntity fEnt;
    public String   fNam;
  }

  /**
   * Missing external entities are ignored by default; setIgnoreMissingEntities(false) makes them
   * errors.
   */
  public DTDParser()
  {
    fIgnoreMissing= true;
  }
}
