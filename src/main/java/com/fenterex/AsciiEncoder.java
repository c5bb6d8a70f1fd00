/*
 * Encodes the next piece of the message in an EncoderContext. A run of two or more digits becomes
 * one pair codeword, and a mode change found by look-ahead becomes a latch codeword plus a switch
 * of the context's encoding. Any other character becomes its value plus one, with a 235 prefix for
 * extended characters. Each call appends through appendChar and moves context.position by two, by
 * one, or not at all when the mode switches.
 */
package com.fenterex;

import com.strings.StringDecoder;

final class AsciiEncoder implements Encoder {

    @Override
    public void encode(EncoderContext context) {
        String msg = context.getMessage();
        int index = context.position;
        int len = msg.length();

        // count the consecutive digits from the current position
        int digitCount = 0;
        if (index < len) {
            char ch = msg.charAt(index);
            while (CharClassifier.isDigit(ch) && index < len) {
                digitCount++;
                index++;
                if (index < len) {
                    ch = msg.charAt(index);
                }
            }
        }

        int newEncoding = 2;
        if (digitCount >= 2) {
            int c1 = context.getMessage().charAt(context.position);
            int c2 = context.getMessage().charAt(context.position + 1);
            if (!CharClassifier.isDigit((char) c1) || !CharClassifier.isDigit((char) c2)) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        (char) c1 + (char) c2);
            }
            c1 -= '0';
            c2 -= '0';
            // two digits go into a single codeword
            context.appendChar((char) (c1 * 10 + c2 + 130));
            context.position += 2;
        } else {
            int c = context.currentChar();
            int newMode = CharClassifier.lookAheadTest(context.getMessage(), context.position, 0);
            // A switch leaves position unchanged so the next encoder starts on the same character.
            // Cases 1 and 5 set their own encoding and return, while the others fall through to
            // the shared setNewEncoding call, with case 2 keeping the default 2.
            if (newMode != 0) {
                switch (newMode) {
                    case 1:
                        context.appendChar((char) 230);
                        context.setNewEncoding(1);
                        return;
                    case 2:
                        context.appendChar((char) 239);
                        break;
                    case 3:
                        context.appendChar((char) 238);
                        newEncoding = 3;
                        break;
                    case 4:
                        context.appendChar((char) 240);
                        newEncoding = 4;
                        break;
                    case 5:
                        context.appendChar((char) 231);
                        context.setNewEncoding(5);
                        return;
                    default:
                        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}) + newMode);
                }
                context.setNewEncoding(newEncoding);
            } else {
                if (CharClassifier.isExtendedAscii((char) c)) {
                    context.appendChar((char) 235);
                    // Example: character 200 writes 235 then 73, while 'A' (65) writes 66.
                    c -= 128;
                }
                context.appendChar((char) (c + 1));
                context.position++;
            }
        }
    }

}
