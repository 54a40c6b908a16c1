/*
 * Plain mutable holder for a BigDecimal sales total and three integer counters, with one getter
 * and one setter per field and no validation. vendaBruta stays null until it is set, while the
 * counters default to 0.
 */
package Sistema.Model;

import java.math.BigDecimal;

public class DadosUltimaReducaoZ {

    private BigDecimal vendaBruta;
    private int crz;
    private int cro;
    private int croAtual;

    public BigDecimal getVendaBruta() {
        return vendaBruta;
    }

    public void setVendaBruta(BigDecimal value) {
        vendaBruta = value;
    }

    public int getCrz() {
        return crz;
    }

    public void setCrz(int value) {
        crz = value;
    }

    public int getCro() {
        return cro;
    }

    public void setCro(int value) {
        cro = value;
    }

    public int getCroAtual() {
        return croAtual;
    }

    public void setCroAtual(int value) {
        croAtual = value;
    }
}
