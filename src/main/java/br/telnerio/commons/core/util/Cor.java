/*
 * Plain RGB colour holder kept apart from any GUI toolkit.
 */
package br.telnerio.commons.core.util;

/**
 * Cor customizada (componentes vermelho, verde e azul, de 0 a 255), independente da interface gráfica.
 */
public class Cor {

    private int r;
    private int g;
    private int b;

    /**
     * The fields keep their default of 0, so this creates black (0,0,0). No constructor or setter
     * clamps values to 0–255.
     */
    public Cor() {
    }

    public Cor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }
}
