/*
 * Does finite-field arithmetic over size elements using exponent and logarithm tables built once
 * per instance from a primitive polynomial. The constructor fills expTable by repeated doubling
 * with reduction, then inverts it into logTable. multiply and inverse are then plain table
 * lookups, and zero and one are shared constant polynomials.
 */
package galois;

public final class GaloisField {
    public static final GaloisField AZTEC_DATA_10 = new GaloisField(1033, 1024, 1);
    public static final GaloisField AZTEC_DATA_12 = new GaloisField(4201, 4096, 1);
    public static final GaloisField AZTEC_DATA_6 = new GaloisField(67, 64, 1);
    public static final GaloisField AZTEC_PARAM = new GaloisField(19, 16, 1);
    public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(301, 256, 1);
    public static final GaloisField DEFAULT_AZTEC_FIELD = AZTEC_DATA_6;
    public static final GaloisField DEFAULT_DATA_MATRIX_FIELD = DATA_MATRIX_FIELD_256;
    public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(285, 256, 0);
    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;
    public final GaloisPolynomial one;
    public final int primitivePolynomial;
    public final int size;
    public final GaloisPolynomial zero;

    public GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.zero;
        } else {
            // For degree 2 and coefficient 5 this builds the array {5, 0, 0}.
            int[] coefficients = new int[(degree + 1)];
            coefficients[0] = coefficient;
            return new GaloisPolynomial(this, coefficients);
        }
    }

    public int inverse(int a) {
        if (a != 0) {
            // Uses a^-1 = exp(size - 1 - log a); zero has no inverse and throws.
            return this.expTable[(this.size - this.logTable[a]) - 1];
        }
        throw new ArithmeticException();
    }

    public int multiply(int a, int b) {
        // Zero has no logarithm, so it is handled before the lookup.
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] iArr = this.expTable;
        int[] iArr2 = this.logTable;
        // Adds the logs: for size 256, multiply(2, 4) = expTable[(1 + 2) % 255] = 8.
        return iArr[(iArr2[a] + iArr2[b]) % (this.size - 1)];
    }

    public GaloisField(int primitivePolynomial2, int size2, int generatorBase2) {
        this.primitivePolynomial = primitivePolynomial2;
        this.size = size2;
        this.generatorBase = generatorBase2;
        this.expTable = new int[size2];
        this.logTable = new int[size2];
        int x = 1;
        for (int i = 0; i < size2; i++) {
            this.expTable[i] = x;
            int x2 = x << 1;
            // A doubling that reaches size is reduced by XOR with the polynomial and masked with
            // size - 1, which needs size to be a power of two, as every constant here is.
            x = x2 >= size2 ? (x2 ^ primitivePolynomial2) & (size2 - 1) : x2;
        }
        // Stops at size - 2 because multiply reduces exponents modulo size - 1; zero never gets a
        // log entry.
        for (int i2 = 0; i2 < size2 - 1; i2++) {
            this.logTable[this.expTable[i2]] = i2;
        }
        this.zero = new GaloisPolynomial(this, new int[]{0});
        this.one = new GaloisPolynomial(this, new int[]{1});
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GF(0x");
        // For polynomial 19 and size 16 this prints GF(0x13,16).
        sb.append(Integer.toHexString(this.primitivePolynomial));
        sb.append(',');
        sb.append(this.size);
        sb.append(')');
        return sb.toString();
    }
}
