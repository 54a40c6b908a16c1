/*
 * Holds one base Font, named by a string from FormUtility at size 1, and derives from it the
 * shared plain, bold, italic and underlined sizes as static constants. derivar covers other style
 * and size combinations.
 */
package Sistema.Util;

import Sistema.Componentes.FormUtility;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

public class FontePdv {
	private FontePdv() {
	}

	/**
	 * Must stay above the constants: static fields initialize in textual order, so base would
	 * still be null when they call deriveFont.
	 */
	private static Font base = new Font(FormUtility.decodeString(""), Font.PLAIN, 1);

	public static final Font NORMAL_10 = base.deriveFont(Font.PLAIN, 10f);
	public static final Font NORMAL_12 = base.deriveFont(Font.PLAIN, 12f);
	public static final Font NORMAL_14 = base.deriveFont(Font.PLAIN, 14f);
	public static final Font NORMAL_16 = base.deriveFont(Font.PLAIN, 16f);
	public static final Font NORMAL_18 = base.deriveFont(Font.PLAIN, 18f);
	public static final Font NORMAL_22 = base.deriveFont(Font.PLAIN, 22f);

	public static final Font NEGRITO_10 = base.deriveFont(Font.BOLD, 10f);
	public static final Font NEGRITO_12 = base.deriveFont(Font.BOLD, 12f);
	public static final Font NEGRITO_13 = base.deriveFont(Font.BOLD, 13f);
	public static final Font NEGRITO_14 = base.deriveFont(Font.BOLD, 14f);
	public static final Font NEGRITO_16 = base.deriveFont(Font.BOLD, 16f);
	public static final Font NEGRITO_18 = base.deriveFont(Font.BOLD, 18f);
	public static final Font NEGRITO_22 = base.deriveFont(Font.BOLD, 22f);
	public static final Font NEGRITO_23 = base.deriveFont(Font.BOLD, 23f);
	public static final Font NEGRITO_24 = base.deriveFont(Font.BOLD, 24f);
	public static final Font NEGRITO_26 = base.deriveFont(Font.BOLD, 26f);
	public static final Font NEGRITO_28 = base.deriveFont(Font.BOLD, 28f);
	public static final Font NEGRITO_32 = base.deriveFont(Font.BOLD, 32f);
	public static final Font NEGRITO_36 = base.deriveFont(Font.BOLD, 36f);
	public static final Font NEGRITO_48 = base.deriveFont(Font.BOLD, 48f);
	public static final Font NEGRITO_72 = base.deriveFont(Font.BOLD, 72f);
	public static final Font NEGRITO_24_UNDERLINE;
	static {
		// Must come after NEGRITO_24 for the same ordering reason; it adds the underline attribute
		// to that font's attributes and derives a font from the resulting map.
		Map map = NEGRITO_24.getAttributes();
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		NEGRITO_24_UNDERLINE = NEGRITO_24.deriveFont(map);
	}

	public static final Font ITALICO_12 = base.deriveFont(Font.ITALIC, 12f);

	public static Font derivar(int style, float size) {
		// Builds a new derived font on each call rather than reusing one of the constants.
		return base.deriveFont(style, size);
	}

}
