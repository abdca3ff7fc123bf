package app.galois;

import polynomial.GaloisPoly;

/**
 * This class contains utility methods for performing mathematical operations over
 * the Galois Fields. Operations use a given primitive polynomial in calculations.
 *
 * Throughout this package, elements of the GF are represented as an {@code int}
 * for convenience and speed.
 *
 */
final public class GaloisField
{
	/**
	 * The constructor needs size to be a power of two and primitivePoly to have the bit for size
	 * set, so that XOR clears that bit.
	 */
	public final static GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1 = 4201
	public final static GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1); // x^10+x^3+1
	public final static GaloisField FIELD_64   = new GaloisField(0x43, 64, 1); // x^6+x+1
	public final static GaloisField FIELD_16   = new GaloisField(19, 16, 1); // x^4 + x + 1
	public final static GaloisField FIELD_256_BASE0 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
	public final static GaloisField FIELD_256       = new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

	public final static GaloisField AZTEC_DATA_8 = FIELD_256;
	public final static GaloisField MAXICODE_FIELD_64  = FIELD_64;

	public final int[] expTable;
	public final int[] logTable;

	public final int primitivePoly;
	public final int size;
	public final int generatorBase;


	public final GaloisPoly zero;
	public final GaloisPoly one;


	/**
	 * Create a representation of GF(size) using the given primitive polynomial.
	 *
	 * @param primitivePoly irreducible polynomial whose coefficients are represented by
	 *  the bits of an int, where the least-significant bit represents the constant
	 *  coefficient
	 * @param size the size of the field
	 * @param generatorBase the factor b in the generator polynomial can be 0-based
	 *  (g(x) = (x+b^0)(x+b^1)...(x+b^(2t-1))) or 1-based (g(x) = (x+b^1)(x+b^2)...(x+b^2t))
	 */
	public GaloisField(int primitivePoly, int size, int generatorBase)
	{
		this.primitivePoly = primitivePoly;
		this.size = size;
		this.generatorBase = generatorBase;

		expTable = new int[size];
		logTable = new int[size];

		int x = 1;

		for (int i=0; i < size; i++)
		{
			expTable[i]  = x;
			x <<= 1;       // x = x * 2; we're assuming the generator alpha is 2

			if (x >= size)
			{
				x ^= primitivePoly;  // reduce by the primitive polynomial
				// Keeps x below size. In GF(16) with poly 19, step 4 gives 16, then 16^19=3 and
				// 3&15=3, so expTable runs 1,2,4,8,3,6...
				x &= size - 1;
			}
		}

		// Stops at size-2 because expTable[size-1] wraps back to 1 and would overwrite log(1)=0.
		// logTable[0] stays 0 and is never used.
		for (int i=0; i < size-1; i++)
			logTable[expTable[i]] = i;

		zero = new GaloisPoly(this, new int[]{0});
		one  = new GaloisPoly(this, new int[]{1});
	}

	public GaloisPoly buildMonomial(int degree, int coefficient)
	{
		if (degree < 0)
			throw new IllegalArgumentException();

		if (coefficient == 0)
			return zero;

		// Only index 0 is set and the length is degree+1, so index 0 is the x^degree term.
		var coefficients = new int[degree + 1];
		coefficients[0] = coefficient;
		return new GaloisPoly(this, coefficients);
	}

	/**
	 * @return multiplicative inverse of given element
	 */
	public int inverse(int a)
	{
		if (a == 0)
			throw new ArithmeticException();

		// The inverse is alpha^(size-1-log a). In GF(16), log 2 = 1 gives expTable[14] = 9, and
		// 2*9 = 18, which reduces to 1.
		return expTable[size - logTable[a] - 1];
	}

	public int multiply(int a, int b)
	{
		if (a == 0 || b == 0)
			return 0;

		// Exponents add modulo size-1, the order of the multiplicative group.
		return expTable[(logTable[a] + logTable[b]) % (size - 1)];
	}


	@Override
	public String toString()
	{
		return "GF(0x" + Integer.toHexString(primitivePoly) + ',' + size + ')';
	}
}
