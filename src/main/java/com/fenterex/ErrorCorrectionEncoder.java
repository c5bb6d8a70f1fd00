/*
 * Computes error-correction values for a block of numbers over a GaloisField and writes them over
 * the tail of the same array. Generator polynomials are cached by degree in a list that each call
 * extends in place. Later calls with the same or a smaller count reuse them.
 */
package com.fenterex;

import com.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class ErrorCorrectionEncoder {
    private final GaloisField galoisField;
    private final List<Polynomial> generators;

    public void appendErrorCorrection(int[] parsedData, int ecCount) {
        if (ecCount == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        int dataCount = parsedData.length - ecCount;
        if (dataCount <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, new byte[] {}));
        } else {
            // The list starts with only the constant 1 at index 0, so asking for ecCount 3 adds
            // degrees 1 to 3. Each new degree is the previous generator times a factor with
            // coefficients 1 and exp(d - 1 + generator base).
            if (ecCount >= this.generators.size()) {
                Polynomial lastGenerator = this.generators.get(this.generators.size() - 1);
                for (int d = this.generators.size(); d <= ecCount; d++) {
                    lastGenerator = lastGenerator.multiply(new Polynomial(this.galoisField, new int[] { 1, this.galoisField.exp((d - 1) + this.galoisField.getGeneratorBase()) }));
                    this.generators.add(lastGenerator);
                }
            }
            Polynomial generator = this.generators.get(ecCount);
            int[] dataBytes = new int[dataCount];
            System.arraycopy(parsedData, 0, dataBytes, 0, dataCount);
            Polynomial infoCoefficients = new Polynomial(this.galoisField, dataBytes).multiplyByMonomial(ecCount, 1);
            // results[1] is taken as the remainder of the shifted data divided by the generator.
            Polynomial[] results = infoCoefficients.divide(generator);
            Polynomial remainder = results[1];
            int[] coefficients = remainder.getCoefficients();
            // The remainder can be shorter than ecCount, so leading zeros fill the gap. ecCount 4
            // with three coefficients puts one 0 at dataCount before them.
            int numZeroCoefficients = ecCount - coefficients.length;
            for (int i = 0; i < numZeroCoefficients; i++) {
                parsedData[dataCount + i] = 0;
            }
            System.arraycopy(coefficients, 0, parsedData, dataCount + numZeroCoefficients, coefficients.length);
        }
    }

    public ErrorCorrectionEncoder(GaloisField field) {
        this.galoisField = field;
        this.generators = new ArrayList<>();
        this.generators.add(new Polynomial(field, new int[]{1}));
    }
}
