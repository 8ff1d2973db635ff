package com.ralnonor.xml.parsers;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class LexerTest {
    private final ArrayList errors = new ArrayList();

    private Lexer lexer(String text) {
        Lexer lexer = new Lexer(text.toCharArray(), 0, text.length(), null, null);
        lexer.setErrorHandler(new IErrorHandler() {
            public boolean error(String msg) {
                errors.add(msg);
                return false;
            }
        });
        return lexer;
    }

    @Test
    public void tokenizesADeclarationWithACommentAndAString() {
        Lexer lexer = lexer("<!-- c --><!ELEMENT a (b|c)* 'x y'>");
        int[] types = {Lexer.LT, Lexer.COMMENT, Lexer.LT, Lexer.ELEMENT, Lexer.ID, Lexer.LPAREN,
            Lexer.ID, Lexer.OR, Lexer.ID, Lexer.RPAREN, Lexer.STAR, Lexer.STRING, Lexer.GT, Lexer.EOF};
        String[] values = {"<", "!--", "<", "ELEMENT", "a", "(", "b", "|", "c", ")", "*", "'x y'", ">"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(i + ": " + lexer.getToken(), types[i], lexer.nextToken());
            if (i < values.length)
                assertEquals(values[i], lexer.getToken());
            if (types[i] == Lexer.STRING)
                assertEquals(34, lexer.getTokenEnd());
        }
        assertEquals("x y", lexer.getString());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void entityHandlerExpandsAPushedBufferAndTheOuterOneResumes() {
        final Lexer lexer = lexer("(%p;) %q x");
        final ArrayList refs = new ArrayList();
        lexer.setXml(false);
        lexer.setEntityHandler(new IEntityHandler() {
            public boolean entityToken(String ref, boolean isGE) {
                refs.add(ref);
                char[] text = " b|c ".toCharArray();
                lexer.pushBuffer(text, 0, text.length, null, ref);
                return true;
            }
        });
        assertEquals(Lexer.LPAREN, lexer.nextToken());
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals("b", lexer.getToken());
        assertEquals(2, lexer.getNumBuffers());
        assertEquals("p", lexer.getParserObject(0));
        assertEquals(Lexer.OR, lexer.nextToken());
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals(Lexer.RPAREN, lexer.nextToken());
        assertEquals(1, lexer.getNumBuffers());

        // "%q" has no ';': the handler is not asked and the reference is reported
        assertEquals(Lexer.BAD, lexer.nextToken());
        assertEquals(1, refs.size());
        assertEquals(1, errors.size());
        assertEquals(Lexer.ID, lexer.nextToken());
    }

    @Test
    public void parameterEntityDeclarationKeepsASupplementaryCharacterWhole() {
        Lexer lexer = lexer("<!ENTITY % n 'a\ud83d\ude00b'>");
        int[] types = {Lexer.LT, Lexer.ENTITY, Lexer.PERCENT, Lexer.ID, Lexer.STRING, Lexer.GT};
        for (int i = 0; i < types.length; i++)
            assertEquals(i + ": " + lexer.getToken(), types[i], lexer.nextToken());
        assertEquals("a\ud83d\ude00b", lexer.getString());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void linesAfterALoneCrAndAnUnexpandedReference() {
        Lexer lexer = lexer("a\r\nb\rc\nd");
        for (int i = 0; i < 4; i++) {
            assertEquals(Lexer.ID, lexer.nextToken());
            assertEquals(lexer.getToken(), i, lexer.getLineNumber(0));
        }
        lexer = lexer("%foo\nbar");
        lexer.setXml(false);
        assertEquals(Lexer.BAD, lexer.nextToken());
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals(1, lexer.getLineNumber(0));
    }

    @Test
    public void badCharactersReachTheErrorHandlerUpToTheLimit() {
        Lexer lexer = lexer("\u0001 \u0002 \u0003 \udc00 a");
        lexer.setErrorLimits(1, 2);
        for (int i = 0; i < 4; i++)
            assertEquals(Lexer.BAD, lexer.nextToken());
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals(3, errors.size());
        assertTrue(((String)errors.get(0)).indexOf("[1]") > 0);
        assertTrue(((String)errors.get(1)).indexOf("too_many_non-XML") > 0);
        assertTrue(((String)errors.get(2)).indexOf("too_many_malformed") > 0);
    }

    @Test
    public void bufferPushedWithAStartOffsetIsReadFromThere() {
        char[] text = "xx<>".toCharArray();
        Lexer lexer = new Lexer(text, 2, text.length, null, null);
        assertEquals(Lexer.LT, lexer.nextToken());
        lexer.popAllBuffers();
        assertEquals(Lexer.EOF, lexer.nextToken());
    }

    @Test
    public void lineAndCharacterOffsetsAtEndOfInput() {
        Lexer lexer = lexer("ab\ncde");
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals(Lexer.ID, lexer.nextToken());
        assertEquals(Lexer.EOF, lexer.nextToken());
        assertEquals(1, lexer.getLineNumber(0));
        assertEquals(3, lexer.getLineOffset(0));
        assertEquals(3, lexer.getCharOffset(0));
    }
}
