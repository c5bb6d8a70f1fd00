/*
 * Estimates how many codewords each of the six encodation modes would spend on the rest of the
 * message, reading one character at a time from startpos, and returns the cheapest mode.
 * lookAheadTest keeps running fractional costs in counts. findMinimums rounds those costs up into
 * ints and marks in mins which modes tie at the lowest value. min helps the rival-by-rival
 * comparisons. A decision is made once four characters have been read, or when the input runs out.
 */
package com.fenterex;

import java.util.Arrays;

// Data Matrix look-ahead: picks the encodation (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256)
final class CharClassifier {

    static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    static boolean isExtendedAscii(char ch) {
        return ch >= 128 && ch <= 255;
    }

    private static boolean isNativeX12(char ch) {
        return ch == '\r' || ch == '*' || ch == '>' || ch == ' ' || isDigit(ch) || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * Returns currentMode unchanged when nothing is left to read, so an empty tail never forces a
     * mode switch.
     */
    static int lookAheadTest(String msg, int startpos, int currentMode) {
        if (startpos >= msg.length()) {
            return currentMode;
        }
        // These are starting costs. From ASCII, each other mode pays for its latch codeword. From
        // any other mode everything costs one more, because the current mode has to be left first.
        // The next line sets the current mode to 0, since staying in it costs nothing.
        float[] counts = currentMode == 0 ? new float[]{0, 1, 1, 1, 1, 1.25f} : new float[]{1, 2, 2, 2, 2, 2.25f};
        counts[currentMode] = 0;
        int processed = 0;
        while (true) {
            int[] ints = new int[6];
            int[] mins = new int[6];
            // At the end of input, ASCII wins any tie at the minimum. A single unique winner is
            // checked in the order 5, 4, 2, 3. Any other outcome, including a unique C40 winner or
            // a tie without ASCII, returns 1 (C40).
            if (startpos + processed == msg.length()) {
                int min = findMinimums(counts, ints, mins);
                if (ints[0] == min) {
                    return 0;
                }
                if (mins[0] + mins[1] + mins[2] + mins[3] + mins[4] + mins[5] == 1) {
                    for (int mode : new int[]{5, 4, 2, 3}) {
                        if (mins[mode] > 0) {
                            return mode;
                        }
                    }
                }
                return 1;
            }
            char c = msg.charAt(startpos + processed++);
            boolean ext = isExtendedAscii(c);
            boolean digitOrSpace = c == ' ' || isDigit(c);
            if (isDigit(c)) {
                counts[0] += 0.5f;
            } else {
                // A non-digit first rounds up a pending half, because an unpaired digit takes a
                // whole codeword. It then adds 1, or 2 for an extended character. Starting in
                // ASCII, "1A" gives 0.5, then ceil(0.5) + 1 = 2.
                counts[0] = (float) Math.ceil(counts[0]) + (ext ? 2 : 1);
            }
            // C40 and Text pack three basic characters into two codewords, so a basic character
            // costs 2/3. A shifted character costs 4/3 and an extended one 8/3. X12 and EDIFACT
            // below follow the same pattern with their own sets.
            counts[1] += digitOrSpace || (c >= 'A' && c <= 'Z') ? 2.0f / 3.0f : ext ? 8.0f / 3.0f : 4.0f / 3.0f;
            counts[2] += digitOrSpace || (c >= 'a' && c <= 'z') ? 2.0f / 3.0f : ext ? 8.0f / 3.0f : 4.0f / 3.0f;
            counts[3] += isNativeX12(c) ? 2.0f / 3.0f : ext ? 13.0f / 3.0f : 10.0f / 3.0f;
            counts[4] += c >= ' ' && c <= '^' ? 3.0f / 4.0f : ext ? 17.0f / 4.0f : 13.0f / 4.0f;
            counts[5]++;
            // No verdict is given before four characters have been read, so short runs cannot
            // swing the choice.
            if (processed < 4) {
                continue;
            }
            findMinimums(counts, ints, mins);
            // ASCII must be strictly cheaper than every other mode. Base 256 wins if it beats
            // ASCII at all, or beats the rest by more than one. The other modes must beat all
            // rivals by more than one codeword.
            if (ints[0] < min(ints[5], ints[1], ints[2], ints[3], ints[4])) {
                return 0;
            }
            if (ints[5] < ints[0] || ints[5] + 1 < min(ints[1], ints[2], ints[3], ints[4])) {
                return 5;
            }
            if (ints[4] + 1 < min(ints[5], ints[1], ints[2], ints[3], ints[0])) {
                return 4;
            }
            if (ints[2] + 1 < min(ints[5], ints[1], ints[4], ints[3], ints[0])) {
                return 2;
            }
            if (ints[3] + 1 < min(ints[5], ints[1], ints[4], ints[2], ints[0])) {
                return 3;
            }
            // C40 is first compared without X12. A strict win over X12 returns C40. A tie is
            // broken by scanning the following characters: an X12-only terminator ('\r', '*' or
            // '>') before any non-X12 character means X12, otherwise C40. If X12 is cheaper,
            // reading continues.
            if (ints[1] + 1 < min(ints[0], ints[5], ints[4], ints[2])) {
                if (ints[1] < ints[3]) {
                    return 1;
                }
                if (ints[1] == ints[3]) {
                    for (int p = startpos + processed + 1; p < msg.length(); p++) {
                        char tc = msg.charAt(p);
                        if (tc == '\r' || tc == '*' || tc == '>') {
                            return 3;
                        }
                        if (!isNativeX12(tc)) {
                            break;
                        }
                    }
                    return 1;
                }
            }
        }
    }

    private static int min(int... values) {
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    /**
     * Rounds each cost up into ints. Whenever a new lower value appears, mins is cleared, so at
     * the end mins holds 1 only for modes tied at the minimum. For example, ints {3,3,4,5,4,5}
     * gives mins {1,1,0,0,0,0} and returns 3.
     */
    private static int findMinimums(float[] counts, int[] ints, int[] mins) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            int current = ints[i] = (int) Math.ceil(counts[i]);
            if (min > current) {
                min = current;
                Arrays.fill(mins, 0);
            }
            if (min == current) {
                mins[i]++;
            }
        }
        return min;
    }
}
