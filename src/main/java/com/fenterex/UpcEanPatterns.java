/*
 * Holds the UPC/EAN width tables and the per-digit reader. decodeDigit measures the runs at an
 * offset with recordPattern, scores every candidate with patternMatchVariance and returns the best
 * index, while checkStandardChecksum validates a whole digit string. Callers supply a counters
 * array as long as each pattern (4 for digits), and every call overwrites it.
 */
package com.fenterex;

import java.util.Arrays;

// UPC/EAN guard and digit patterns (element widths, starting with a space)
final class UpcEanPatterns {
    static final int[] START_END_PATTERN = {1, 1, 1};
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    static final int[][] L_PATTERNS = {
            {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    // the L patterns followed by the G patterns (the L patterns reversed)
    static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        for (int i = 0; i < 10; i++) {
            int[] l = L_PATTERNS[i];
            L_AND_G_PATTERNS[i] = l;
            // Index i+10 holds digit i's widths reversed, so a match at 10 to 19 means digit i-10
            // in G encoding.
            L_AND_G_PATTERNS[i + 10] = new int[]{l[3], l[2], l[1], l[0]};
        }
    }

    // the last digit is the check digit: weights 1, 3, 1, ... from the right give a multiple of 10
    static boolean checkStandardChecksum(String s) throws DecodeException {
        int length = s.length();
        if (length == 0) {
            return false;
        }
        int sum = 0;
        for (int i = length - 1; i >= 0; i--) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw new DecodeException();
            }
            // The check digit gets weight 1, the next digit 3, and so on: "55" gives 5 + 5*3 = 20,
            // a multiple of 10, so true.
            sum += (length - 1 - i) % 2 == 1 ? digit * 3 : digit;
        }
        return sum % 10 == 0;
    }

    // reads the widths of one digit at rowOffset and returns the index of the closest pattern
    static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws FormatException {
        recordPattern(row, rowOffset, counters);
        // A pattern must average under 0.48 to win at all, and the strict comparison keeps the
        // earlier index on ties.
        float bestVariance = 0.48f;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = patternMatchVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch < 0) {
            throw FormatException.getFormatInstance();
        }
        return bestMatch;
    }

    private static void recordPattern(BitArray row, int start, int[] counters) throws FormatException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0);
        int end = row.length();
        if (start >= end) {
            throw FormatException.getFormatInstance();
        }
        // The first run takes the colour of the pixel at start, so the offset must point at the
        // digit's first element.
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        for (; i < end; i++) {
            if (row.get(i) != isWhite) {
                counters[counterPosition]++;
            } else {
                // A colour change moves to the next counter; once all are filled the loop stops on
                // the first pixel after the digit.
                if (++counterPosition == numCounters) {
                    break;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // Accepted only if every counter was filled, or if the row ended while the last counter
        // was still counting.
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw FormatException.getFormatInstance();
        }
    }

    private static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        // Scales the pattern to the measured size: counters {6,4,2,2} against {3,2,1,1} give 14/7
        // = 2 pixels per unit, a per-element limit of 0.7*2 = 1.4, and a variance of 0.
        float unitBarWidth = (float) total / patternLength;
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < counters.length; x++) {
            float variance = Math.abs(counters[x] - pattern[x] * unitBarWidth);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
