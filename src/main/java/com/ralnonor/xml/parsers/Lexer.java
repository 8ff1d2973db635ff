package com.ralnonor.xml.parsers;

import com.ralnonor.util.Local;
import com.ralnonor.xml.XMLCharacter;
import com.ralnonor.xml.schema.IExternalEntity;

import java.util.LinkedList;

/**
 * <p>Primary workhorse of the parser, takes care of buffering
 * input as well as returning the next token.  The parser can call
 * pushBuffer() to begin parsing from another IExternalEntity.  When the
 * current buffer is exhausted, the previously pushed one is resumed.
 */
public class Lexer {    
    //Lex token types
    public static final int BAD = 0x0001; // bad chars
    /**
     * Each type is a distinct bit, so types can be combined into masks. OTHER is the sign bit and
     * is therefore negative.
     */
    public static final int EOF = 0x0002;
    public static final int LT = 0x0004;//'<'
    public static final int GT = 0x0008;//'>'
    public static final int QUESTION = 0x0010;//'?'
    public static final int ID = 0x0020;
    public static final int STRING = 0x0040; // 'blah' or "blah"
    public static final int COMMENT = 0x0080;
    public static final int ENTITY = 0x0100;
    public static final int ELEMENT = 0x0200;
    public static final int ATTLIST = 0x0400;
    public static final int INCBEG = 0x0800;
    public static final int INCEND = 0x1000;
    public static final int LBRACKET = 0x2000;
    public static final int KEYWORD = 0x4000;
    public static final int LPAREN = 0x8000;
    public static final int RPAREN = 0x10000;
    public static final int COMMA = 0x20000;
    public static final int OR = 0x40000;
    public static final int STAR = 0x80000;
    public static final int PLUS = 0x100000;
    public static final int NM = 0x200000;
    public static final int RBRACKET = 0x400000;
    public static final int EQ = 0x800000;
    public static final int NOTATION = 0x1000000;
    public static final int PE = 0x2000000;
    public static final int GE = 0x4000000;
    public static final int PERCENT = 0x8000000;
    public static final int TEXT = 0x10000000;
    public static final int CDATA = 0x20000000;
    public static final int DOCTYPE = 0x40000000;
    public static final int OTHER = 0x80000000;

    private static class Entry {
	public char[] fBuf;
	public int fPos;
	public int fBeg;
	public int fEnd;
	public int fLin;
	public IExternalEntity fEnt;
        public Object fObj;
    }

    private static final int MALMAX = 10;// limit # of malformed chars
    private static final int NONMAX = 10;// limit # of weird chars

    private char[] fBuf;
    private int fBeg;
    private int fPos;
    private int fEnd;
    private int fLin;
    private LinkedList fStack;

    private String fValue;
    private String fString;
    private int fToken;
    private int fTokBeg;
    private int fTokEnd;

    private int fBad;
    private IExternalEntity fEnt;
    private char[] fOne = new char[1];
    private boolean fInternal = true;
    private boolean fEof = false;
    private int fMal = 0;
    private int fNon = 0;
    private int fMalMax = MALMAX;
    private int fNonMax = NONMAX;
    private Object fObj;
    
    private IEntityHandler fEntityHandler;
    private IErrorHandler fErrorHandler;

    /**
     * <p>Creates a new Lexer with no buffer.
     */
    public Lexer() {}

    /**
     * <p>Creates a new Lexer with the given buffer.
     */
    public Lexer(char[] buf, 
                         int beg, 
                         int end, 
                         IExternalEntity ent, 
                         String obj) 
    {
	pushBuffer(buf, beg, end, ent, obj);
    }
    
    /**
     * <p>Pushes a new buffer onto this Lexer's buffer stack.  The
     * specified buffer becomes the current buffer.
     */
    public void pushBuffer(char[] buf, 
                           int beg, 
                           int end, 
                           IExternalEntity ent, 
                           Object obj) 
    {
	// The first push has no earlier buffer to save. Later pushes save the current state at the
	// front of the stack.
	if (fStack == null) {
	    fStack = new LinkedList();
        } else {
	    Entry e = new Entry();
	    e.fBuf = fBuf;
	    e.fBeg = fBeg;
	    e.fEnd = fEnd;
            e.fLin = fLin;
	    e.fPos = fPos;
            e.fEnt = fEnt;
            e.fObj = fObj;
            fStack.addFirst(e);
	}
	fBuf = buf;
	fBeg = fPos = beg;
	fEnd = end;
	fEnt = ent;
        // Line numbers restart at 0 for each pushed buffer.
        fLin = 0;
        fObj = obj;
    }

    /**
     * <p>If a previous buffer was pushed onto this Lexer then it
     * is restored and returns true.  Otherwise returns false.
     */
    public boolean popBuffer() {
	if (fStack == null || fStack.size() == 0) {
	    return false;
        } else {
        
            // The front entry is always the most recently suspended buffer.
            Entry e = (Entry) fStack.removeFirst();
	    fBuf = e.fBuf;
	    fBeg = e.fBeg;
	    fEnd = e.fEnd;
	    fLin = e.fLin;
	    fPos = e.fPos;
            fEnt = e.fEnt;
            fObj = e.fObj;
	    return true;
	}
    }

    /**
     * Pops all buffers from the stack leaving no current buffer.
     */
    public void popAllBuffers() {
	fStack = null;
	fBuf = null;
	fEnt = null;
        fObj = null;
        fBeg = fPos = fEnd = 0;
    }
    
  
    /**
     * <p>Returns the number of buffers currently pushed
     * onto the stack.
     */
    public int getNumBuffers() {
        // This is always at least 1, even when the stack is empty.
        int ret = 1;		// start with current one
	ret += (fStack == null ? 0 : fStack.size());
	return ret;
    }
    
    /**
     * <p>Returns the line number with the specified index where the
     * current position is located in the buffer.  Line numbers start
     * at 0.  The current buffer has index 0.
     */
    public int getLineNumber(int index) {
    	checkIndex(index);
        // Index 0 is the current buffer and index i is stack entry i-1, so index 1 is the buffer
        // resumed next.
        return index == 0 ? fLin : getEntry(index-1).fLin;
    }

    /**
     * <p>Returns the offset within the buffer with the specified
     * index where the current line starts.  Line numbers start
     * at 0.  The current buffer has index 0.
     */
    public int getLineOffset(int index) 
    {
    	checkIndex(index);
        return internalGetLineOffset(index);
    }

    private int internalGetLineOffset(int index) 
    {
        char[] buf = index == 0 ? fBuf : getEntry(index - 1).fBuf;
        int pos = index == 0 ? fPos : getEntry(index - 1).fPos;
        // Scans back to the character after the nearest '\n' or '\r', or to offset 0: in "ab\ncd"
        // at position 4 it returns 3, where the line starts, so getCharOffset gives 1.
        while (pos > 0 && buf[pos - 1] != '\n' && buf[pos - 1] != '\r') {
            pos--;
        }
        return pos;
    }

    /**
     * <p>Returns the offset within the buffer where the current
     * position is located (the position of the character most recently
     * returned by nextChar()).  The current buffer has index 0.
     */
    public int getBufferOffset(int index) 
    {
    	checkIndex(index);
        return internalGetBufferOffset(index);
    }

    private int internalGetBufferOffset(int index)
    {
        return index == 0 ? fPos : getEntry(index - 1).fPos;
    }

    /**
     * <p>Returns the offset within the line where the current
     * position is located (the position of the character most recently
     * returned by nextChar()).  The current buffer has index 0.
     */
    public int getCharOffset(int index) 
    {
    	checkIndex(index);
        return internalGetBufferOffset(index) - internalGetLineOffset(index);
    }

    private void checkIndex(int index) 
    {
        // Valid indexes run from 0 to getNumBuffers() - 1.
        if (index >= getNumBuffers() || index < 0) {
            throw new IllegalArgumentException(
                Local.format("Index {0} out of bounds", 
                    Integer.toString(index)));
        }
    }

    private Entry getEntry(int index) 
    {
        return (Entry) fStack.get(index);            
    }


    public IExternalEntity getEntity(int index) 
    {
        checkIndex(index);
        return index == 0 ? fEnt : getEntry(index - 1).fEnt;
    }

    public Object getParserObject(int index) 
    {
        checkIndex(index);
        return index == 0 ? fObj : getEntry(index - 1).fObj;
    }

    public void setXml(boolean is_xml) 
    {
    	fInternal = is_xml;
    }

    public void setErrorHandler(IErrorHandler handler) 
    {
    	fErrorHandler = handler;
    }

    public void setEntityHandler(IEntityHandler handler) 
    {
    	fEntityHandler = handler;
    }

    public void setErrorLimits(int mal, int non) 
    {
    	fMalMax = mal;
        fNonMax = non;
    }

    public boolean isXml() 
    {
    	return fInternal;
    }

    public String getToken() 
    {
    	return fValue;
    }

    public String getString() 
    {
    	return fString;
    }

    public int getTokenBegin() 
    {
    	return fTokBeg;
    }

    public int getTokenEnd() 
    {
    	return fTokEnd;
    }

    public int getPosition() 
    {
    	return fPos;
    }

    /**
     * Scans the next token and returns its type.
     */
    public int nextToken() 
    {
        int ch;

        for (fToken = BAD;;) {
            // find token begin
            ch = skipWS();
            // nextChar() has already moved past the first non-whitespace character, so the token
            // begins one position back.
            fTokBeg = fPos - 1;
            fTokEnd = fTokBeg;
            if (ch < 0) {
            	// At end of input the token is empty and sits at the current position.
            	fTokBeg = fPos;
            	fTokEnd = fPos;
            	break;
            }
            // With setXml(false), a '%' may be replaced by entity text. When the handler takes it,
            // whitespace is skipped again in the new input.
            if (ch == '%' && !fInternal && expandPE()) {
            	continue;
	    } else {
        	break;
            }      
        }

        // handle end of file
        if (ch < 0) {
            fToken = EOF;
        } else {
            switch (XMLCharacter.charType(ch)) {
            case 0:
                // Type 0 needs a following character. At end of input it is reported as malformed
                // and the token stays BAD.
                if (nextChar() < 0) {
                    malformedError(ch); // token = BAD
                    pushChar();
                } else {
                    error("dtdparser_illegal_token_4",
                          Integer.toHexString(0x100000 + ch));
                }
                break;

            case 1:
                nonXmlError(ch); // token = BAD
                break;

            case 2:
                malformedError(ch); // token = BAD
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
                fOne[0] = (char) ch;
                fValue = new String(fOne);
                collectString(ch);
                // The one-character value set above is replaced inside collectString().
                fToken = STRING;
                break;

            case 11:
                if ((ch = nextChar()) == '!') {
                    if ((ch = nextChar()) == '[') {
                        fValue = "<![";
                        fToken = INCBEG;
                        break;
                    }
                    // Both lookahead characters are pushed back when "<!" is not followed by '[',
                    // so only '<' is consumed.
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
                if ((ch = nextChar()) == '-') {
                    if ((ch = nextChar()) == '-') {
                        scanComment();
                        fValue = "!--";
                        fToken = COMMENT;
                        break;
                    }
                    pushChar();
                } else if (ch == '[') {
                    fValue = "![";	// for conditional sections
                    fToken = INCBEG;
                    break;
                } else if (XMLCharacter.isIDStart((char) ch)) {

                    fValue = collectId(ch);

                    // DOCTYPE does not break here and no later test matches it, so the token stays
                    // DOCTYPE. Any other name leaves the token BAD with the name in fValue.
                    if (fValue.equals("DOCTYPE")) {
                        fToken = DOCTYPE;
                    } 
                    if (fValue.equals("ELEMENT")) {
                        fToken = ELEMENT;
                        break;
                    } else if (fValue.equals("ENTITY")) {
                        fToken = ENTITY;
                        break;
                    } else if (fValue.equals("ATTLIST")) {
                        fToken = ATTLIST;
                        break;
                    } else if (fValue.equals("NOTATION")) {
                        fToken = NOTATION;
                        break;
                    }
                } else {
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
                    if ((ch = nextChar()) == ']') {
                        if ((ch = nextChar()) == '>') {
                            fValue = "]]>";
                            fToken = INCEND;
                            break;
                        }
                        pushChar();
                    }
                    // The lookahead is undone, so a lone ']', or "]]" without '>', yields RBRACKET
                    // for one character.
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

                case 23:
                    // A '%' followed by whitespace starts a parameter-entity declaration.
                    if (peekWS()) {
                        fValue = "%";
                        fToken = PERCENT;
                        break;
                    }
                    fValue = parsePE();
                    // parsePE() returns "" when the name or the ';' is missing, which leaves the
                    // token BAD.
                    if (fValue.length() > 0) {
                        fToken = PE;
                    }
                    break;

                case 24:
                    fValue = "*";
                    fToken = STAR;
                    break;

                case 25:
                    fValue = "+";
                    fToken = PLUS;
                    break;

                case 26:
                    fValue = ",";
                    fToken = COMMA;
                    break;

                case 27:
                    fValue = "|";
                    fToken = OR;
                    break;

                default:
                    fToken = OTHER;
                    fValue = collectOther(ch);
                    break;
                }
        }
        // fTokEnd is exclusive: it is the position just past the token.
        fTokEnd = fPos;
        return fToken;
    }

    private String collectOther(int ch) 
    {
        StringBuffer buf = new StringBuffer();
        buf.append((char)ch);
        
        for (;;) {
            ch = nextChar();
            // don't include any whitespace, and
            // only get the 'other' characters
            if (XMLCharacter.isWhitespace(ch)) break;
            else if (XMLCharacter.charType(ch) != 28) 
                break;
            else buf.append((char)ch);
        } 
        // The stopping character is pushed back for the next token. At end of input the position
        // does not move.
        pushChar();
        return buf.toString();
    }
    /*
     * <p>Return the next character, or -1 meaning EOF.  Note, that the
     * current buffer on the stack is used, and when an end is reached
     * the Lexer pops the next one off the stack.  If no more buffers
     * are in the stack, sets fEof to true.
     */
    private int nextChar() 
    {
	// fEof is cleared on every call so pushChar() can tell whether this last read consumed a
	// character.
	for (fEof = false;;) {
	    if (fPos < fEnd) {
		char ch = fBuf[fPos++];
		if (endsLine(fPos - 1)) {
                    fLin++;
		}
		return ch;
	    } else {
        	// An exhausted buffer resumes the one pushed before it, so -1 is returned only after
        	// every buffer on the stack has been read out.
        	if (fStack != null && fStack.size() > 0) {
        	    popBuffer();
        	} else {
                    fEof = true;
	            return -1;
		}
	    }

	}
    }
    
    private void pushChar() 
    {
	// Stepping back past the start of the current buffer is refused, including in a buffer that
	// was just resumed.
	if (fPos == fBeg) {
	    throw new IllegalStateException("dtdparser_internal_pushChar()_before_start_7");
	}
	// After a read that hit the end nothing was consumed, so the position stays put. A line
	// counted by nextChar() is uncounted.
	if (!fEof && endsLine(--fPos)) {
            fLin--;
        }
    }

    /*
     * A '\n' always ends a line. A '\r' ends one only when another character follows it in this
     * buffer and that character is not '\n', so "a\r\nb" counts one line, not two.
     */
    private boolean endsLine(int pos)
    {
	return fBuf[pos] == '\n' || fBuf[pos] == '\r' && pos + 1 < fEnd && fBuf[pos + 1] != '\n';
    }

    /*
     * Caller scanned the first character; we scan out the rest.
     */
    private String collectId(int ch) 
    {
	StringBuffer buf = new StringBuffer();
	for (;;) {
	    buf.append((char) ch);
	    // The terminating character is pushed back below. The first character is taken as given,
	    // without checking.
	    if (!XMLCharacter.isIDPart((char)(ch = nextChar()))) break;
	}
	pushChar();
	return buf.toString();
    }

    /*
     * Caller is scanning the name inside a parameter entity; we scan
     * the rest.
     */
    private String collectId() 
    {
	char ch;
        ch = (char) nextChar();
        if (XMLCharacter.isIDStart(ch)) {
            return collectId(ch);
        } else {
            // Returns "" and leaves the input where it was when no name starts here.
            pushChar();
            return "";
        }
    }

    private String parsePE() 
    {
	String name = collectId();

	if (name.length() == 0) {
	    error("dtdparser_pe_name_expected_9");
	} else if (nextChar() != ';') {
	    error("dtdparser_;_expected_after_pe_name_10");
            name = "";
	    pushChar();
	}
	return name;
    }

    /*
     * Caller scanned the (open quote) delimiter; scan until the
     * matching delimiter or EOF.  Bad characters are reported
     * and left out.
     */
    private void collectString(int delim) 
    {
	int c;
	StringBuffer buf = new StringBuffer();

        
	// fString gets the content without quotes, with bad characters dropped. fValue also gets the
	// opening quote and, if found before end of input, the closing one. 'ab' gives fString ab and
	// fValue 'ab'.
	while ((c = nextChar()) != delim && c >= 0) {
	    if (goodChar(c)) {
                buf.append((char) c);
                if (XMLCharacter.charType(c) == 0) {
                    buf.append(fBuf[fPos - 1]);
                }
            }
        }
        fString = buf.toString();
	if( c >= 0) {
            buf.append((char) c);
        }
        buf.insert(0, (char)delim);
        fValue = buf.toString();
    }

    private boolean scanComment() 
    {
	int ch;

	for (;;) {
	    ch = nextChar();
	    if (goodChar(ch)) {
        	// Consumes up to and including "-->". A "--" not followed by '>' reports an error and
        	// ends the comment there.
        	if (ch == '-') {
        	    if ((ch = nextChar()) == '-') {
        		if ((ch = nextChar()) == '>') {
        		    return true;
        		}
        		return error("dtdparser_--_not_fol_by_>_12");
        	    }
        	    pushChar();
        	} else if (ch < 0) {
        	    return error("dtdparser_unterminated_comment_13");
                }
            }
	}
    }

    private boolean goodChar(int ch) 
    {
	switch (XMLCharacter.charType(ch)) {

	case 0:
	    // A type 0 character also consumes the character after it. Only at end of input is it
	    // reported and the read undone.
	    if (nextChar() < 0) {
        	malformedError(ch);
        	pushChar();
        	return false;
            }
	    return true;

	case 1:
	    return nonXmlError(ch);
	    
        case 2:
	    return malformedError(ch);

	default:
	    return true;
	}
    }

    private boolean malformedError(int ch) 
    {
	// Every occurrence is counted, but only those up to the limit are reported. With a limit of
	// 10, occurrences 1 to 9 are reported by value, the 10th gets the "too many" message, and
	// later ones are silent and return false. A limit of 0 silences all of them.
	if (++fMal <= fMalMax) { // token = BAD
	    if (fMal == fMalMax) {
		return error("dtdparser_too_many_malformed_characters_17");
	    }
	    return error("dtdparser_malformed_character_{0}_18", 
                    "[" + Integer.toHexString(ch) + "]");
	}
	return false;
    }

    private boolean nonXmlError(int ch) 
    {
	if (++fNon <= fNonMax) { // token = BAD
	    if (fNon == fNonMax) {
		return error("dtdparser_too_many_non-XML_characters_21");
	    }
	    return error("dtdparser_non-XML_character_{0}_22", 
                    "[" + Integer.toHexString(ch) + "]");
	}
	return false;
    }

    /*
     * Caller scanned '%' from content; try expanding a parameter entity.
     */
    private boolean expandPE() 
    {
	return expandEntity(false);
    }
    
    private boolean expandEntity(boolean isGE) 
    {
	int dot = fPos;
	int lin = fLin;
	String ref = parseEntity();
        
	if (ref != null && fEntityHandler != null && fEntityHandler.entityToken(ref, isGE)) {
	    return true;
	}
	// If no expansion happened, the position and line return to just after the '%' so it can be
	// scanned normally.
	fPos = dot;
	fLin = lin;
	return false;
    }
    
    /*
     * Caller scanned the '%'; reads the entity name and the ';' after it. Returns null when
     * either is missing.
     */
    private String parseEntity()
    {
        String name = collectId();
        if (name.length() == 0 || nextChar() != ';') {
            return null;
        }
        return name;
    }

    private int skipWS() 
    {
	int ch;

	for (;;) {
	    // Returns the first non-whitespace character, already consumed, or -1 at end of input.
	    ch = nextChar();
	    if (ch < 0) break;
	    if (!XMLCharacter.isWhitespace(ch)) break;
	}
	return ch;
    }

    private void requireWS(String msg) 
    {
	if (!XMLCharacter.isWhitespace(nextChar())) {
	    error(msg);
        }
	pushChar();
    }

    private void noWS(String msg) 
    {
	if (XMLCharacter.isWhitespace(nextChar())) {
	    error(msg);
        }
	pushChar();
    }

    private boolean peekWS() 
    {
	boolean retval = XMLCharacter.isWhitespace(nextChar());
	pushChar();
	return retval;
    }

    private boolean error(String msg) 
    {
        return handleError(Local.getString(msg));
    }

    private boolean error(String msg, String s) 
    {
        return handleError(Local.format(msg, s));
    }

    private boolean error(String msg, String s1, String s2) 
    {
        return handleError(Local.format(msg, s1, s2));
    }

    private boolean handleError(String msg) 
    {
        // With no error handler, every error returns false.
        boolean s = false;
        if (fErrorHandler != null) 
            s = fErrorHandler.error(msg);
        
        return s;
    }
}
