/*
 * Colour with alpha packed into one int, with alpha, red, green and blue bytes from high to low.
 * Every constructor ends in the four-int one, which checks each component against 0..255 with
 * checkComponent before packing. Equality and hash code both use the packed value only.
 */
package app.ids;

import localization.Messages;

 /**
 * An ARGB colour whose components are each in the range 0 to 255.
 */
public class Color {
    /**
     * Alpha in bits 24-31, red 16-23, green 8-15, blue 0-7; red 255, green 128, blue 0, alpha 255
     * packs to 0xFFFF8000.
     */
    public int argb;

	public Color(float red, float green, float blue) {
            // Scales each float by 255 and rounds half up, so 0.5 gives 128 and 1.0 gives 255;
            // alpha is fixed at 255, and floats that land outside 0..255 after rounding are
            // rejected.
            this((int)(red * 255.0F + 0.5), (int)(green * 255.0F + 0.5), (int)(blue * 255F + 0.5), (int)(255F + 0.5));
	}

	@Override
	public final String toString() {
		// Integer.toString is signed, so when alpha is 128 or more the packed value is negative;
		// opaque white prints as -1.
		return "Color value["
			   + Integer.toString(this.argb, 16)
			   + "]";
	}

	public Color(final int red, final int green, final int blue, final int alpha) {
            Color.checkComponent(red);
            Color.checkComponent(green);
            Color.checkComponent(blue);
            Color.checkComponent(alpha);
            // The components occupy separate bytes, so the order of the OR terms does not change
            // the result.
            this.argb = (red & 0xFF) << 16 | (alpha & 0xFF) << 24 | (green & 0xFF) << 8 | (blue & 0xFF) << 0;
	}

	public Color(final int red, final int green, final int blue) {
		this(red, green, blue, 255);
	}

	public static void checkComponent(final int component) {
		if (component < 0 || component > 255) {
			throw new IllegalArgumentException(
				Messages.get("color.value.outside.range.0.255"));
		}
	}
	
	public final int getBlue() {
		return this.argb >> 0 & 0xff;
	}

	public final int getGreen() {
		return this.argb >> 8 & 0xff;
	}

	/**
	 * Each getter shifts its byte down and masks it; the mask also drops the sign bits that >>
	 * copies in when alpha is 128 or more.
	 */
	public final int getRed() {
		return this.argb >> 16 & 0xff;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Color)) {
			return false;
		}
		// Alpha takes part, so two colours with equal RGB but different alpha are not equal.
		return ((Color) obj).argb == this.argb;
	}

	@Override
	public int hashCode() {
		return this.argb;
	}

	// constants (immutable objects)

	    /**
         * The color white.
         */
        public static final Color WHITE = new Color(255, 255, 255);
    	
    	 /**
         * The color black.
         */
        public static final Color BLACK;

        static {
            new Color(192, 192, 192);
            new Color(128, 128, 128);
            new Color(64, 64, 64);
            BLACK = new Color(0, 0, 0);
            new Color(255, 0, 0);
            new Color(255, 175, 175);
            new Color(255, 200, 0);
            new Color(255, 255, 0);
            new Color(0, 255, 0);
            new Color(255, 0, 255);
            new Color(0, 255, 255);
            new Color(0, 0, 255);
        }
	}
