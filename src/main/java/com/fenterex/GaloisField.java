/*
 * Builds exponent and log tables once, so a product of two field elements becomes two lookups and
 * a sum of indexes.
 */
package com.fenterex;

// GF(size) built from a primitive polynomial, for ErrorCorrectionEncoder
public final class GaloisField {
    private final int[] expTable;
    private final int[] logTable;
    private final int size;
    private final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        // Each step doubles x and reduces it by the primitive once it reaches size; with size 8
        // the first entries are 1, 2 and 4.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
    }

    int exp(int a) {
        return expTable[a];
    }

    int inverse(int a) {
        // Powers repeat with period size - 1, so the inverse of a is the power size - 1 - log(a);
        // a must be non-zero.
        return expTable[size - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }
}
