/*
 * Fixed palette of status colours, each pairing a soft background tone with a vibrant accent,
 * given as 0xRRGGBB values that Color(int) treats as fully opaque.
 */
package br.telnerio.commons.core.util;

import java.awt.Color;

/**
 * Cores das indicações de estado nas telas: o tom suave (fundo) e o vibrante (destaque) de cada cor.
 */
public enum UnicoPaletaCor {

    RED(new Color(0xF8D7DA), new Color(0xDC3545)),
    GREEN(new Color(0xD4EDDA), new Color(0x28A745)),
    YELLOW(new Color(0xFFF3CD), new Color(0xFFC107)),
    ORANGE(new Color(0xFFE5D0), new Color(0xFD7E14)),
    BLUE(new Color(0xCCE5FF), new Color(0x007BFF)),
    PURPLE(new Color(0xE2D9F3), new Color(0x6F42C1)),
    GRAY(new Color(0xE2E3E5), new Color(0x6C757D)),
    WHITE(new Color(0xFFFFFF), new Color(0xF8F9FA)),
    /**
     * WHITE's accent is a very light grey and BLACK's soft tone is a dark grey, so in these two
     * "soft" means the background role rather than a lighter shade.
     */
    BLACK(new Color(0x343A40), new Color(0x000000));

    private final Color cor;
    private final Color vibrante;

    UnicoPaletaCor(Color cor, Color vibrante) {
        this.cor = cor;
        this.vibrante = vibrante;
    }

    public Color getCor() {
        return cor;
    }

    public Color getVibrante() {
        return vibrante;
    }
}
