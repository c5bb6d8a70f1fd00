/*
 * Does field arithmetic on polynomials: addition, multiplication and long division, each producing
 * a new polynomial with leading zeros removed.
 */
package com.fenterex;

// a polynomial over a GaloisField, coefficients from the highest degree down
final class Polynomial {
    private final GaloisField field;
    private final int[] coefficients;

    Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        int firstNonZero = 0;
        // Drops leading zeros but keeps at least one coefficient, so {0, 0} becomes {0} and isZero
        // only needs to check coefficients[0].
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        int[] trimmed = new int[coefficients.length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }

    int[] getCoefficients() {
        return coefficients;
    }

    private int getDegree() {
        return coefficients.length - 1;
    }

    private boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * Addition and subtraction are the same XOR in this field. The shorter array is aligned at the
     * low-degree end, so {1,2,3} and {4,5} give {1,6,6}.
     */
    private Polynomial addOrSubtract(Polynomial other) {
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            smaller = other.coefficients;
            larger = coefficients;
        }
        int[] sum = larger.clone();
        int diff = larger.length - smaller.length;
        for (int i = 0; i < smaller.length; i++) {
            sum[diff + i] ^= smaller[i];
        }
        return new Polynomial(field, sum);
    }

    Polynomial multiply(Polynomial other) {
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                // Terms of equal total degree combine by XOR, which is field addition.
                product[i + j] ^= field.multiply(coefficients[i], other.coefficients[j]);
            }
        }
        return new Polynomial(field, product);
    }

    Polynomial multiplyByMonomial(int degree, int coefficient) {
        // Shifts up by degree: the extra trailing slots stay 0, and each original coefficient is
        // scaled.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new Polynomial(field, product);
    }

    // returns {quotient, remainder}
    Polynomial[] divide(Polynomial other) {
        Polynomial quotient = new Polynomial(field, new int[]{0});
        Polynomial remainder = this;
        // The divisor's leading coefficient must be non-zero, since its inverse scales every step.
        int inverseLeading = field.inverse(other.coefficients[0]);
        // Each pass cancels the remainder's leading term, so the loop ends once the remainder is
        // zero or of lower degree than the divisor.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            int scale = field.multiply(remainder.coefficients[0], inverseLeading);
            int[] monomial = new int[degreeDifference + 1];
            monomial[0] = scale;
            quotient = quotient.addOrSubtract(new Polynomial(field, monomial));
            remainder = remainder.addOrSubtract(other.multiplyByMonomial(degreeDifference, scale));
        }
        return new Polynomial[]{quotient, remainder};
    }
}
