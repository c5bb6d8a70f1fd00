/*
 * Runs the ASCII and C40 encoders over small EncoderContexts and compares the codewords they leave
 * in the context's buffer, written as decimals. It also checks the encoding and position the
 * context reports afterwards.
 */
package com.fenterex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

// the ASCII and C40 steps of the Data Matrix encoder
public class DataMatrixEncodersTest {

    /**
     * Each char in the buffer is one codeword, joined by single spaces with no leading space.
     */
    private static String codewords(EncoderContext context) {
        StringBuilder sb = new StringBuilder();
        for (char c : context.getBuffer().toString().toCharArray()) {
            sb.append(sb.length() == 0 ? "" : " ").append((int) c);
        }
        return sb.toString();
    }

    @Test
    public void asciiPacksDigitPairsAndShiftsExtendedCharacters() {
        // The digit pair 12 packs to 130 + 12 = 142. é (233) is above 127, so it becomes Upper
        // Shift 235 followed by 233 - 127 = 106.
        EncoderContext context = new EncoderContext("12\u00e9");
        AsciiEncoder encoder = new AsciiEncoder();
        // One encode call can consume only part of the input, so the loop repeats until the
        // context is empty.
        while (context.hasMoreCharacters()) {
            encoder.encode(context);
        }
        assertEquals("142 235 106", codewords(context));
    }

    @Test
    public void c40PacksTripletsAndUnlatches() {
        // For AIM, the C40 values are A=14, I=22, M=26: 1600*14 + 40*22 + 26 + 1 = 23307 = 91*256
        // + 11. Each triplet gives 91 11, and 254 ends C40.
        EncoderContext context = new EncoderContext("AIMAIMAIM");
        new C40Encoder().encode(context);
        assertEquals("91 11 91 11 91 11 254", codewords(context));
        assertEquals(0, context.getNewEncoding());

        // an extended character takes Shift 2 + Upper Shift before its low value
        context = new EncoderContext("AB\u00e9CD");
        // A=14, B=15, Shift 2=1, Upper Shift=30, then é's low value 105 as lowercase i (Shift 3=2,
        // 9) fill two triplets. For example, 1600*14 + 40*15 + 1 + 1 = 23002 = 89*256 + 218.
        // Position 3 shows C and D were left for later.
        new C40Encoder().encode(context);
        assertEquals("89 218 187 218 254", codewords(context));
        assertEquals(3, context.position);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsTextOutsideIso8859_1() {
        new EncoderContext("\u4e2d");
    }
}
