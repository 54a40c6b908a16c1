/*
 * Mutable result holder: three int values, a serial and a timestamp. The ints default to 0 and the
 * others to null until set, so 0 may mean unset.
 */
package evdemex;

import java.time.LocalDateTime;

// Resultado da impressão de um documento da fila do PDV na impressora fiscal (relatório gerencial)
public class RetornoImpressao {

    private int coo;
    private int gnf;
    private int grg;
    private String ecfSerie;
    /**
     * Has no time zone; it holds the local time exactly as set.
     */
    private LocalDateTime dataHora;

    public int getCoo() {
        return coo;
    }

    public void setCoo(int coo) {
        this.coo = coo;
    }

    public int getGnf() {
        return gnf;
    }

    public void setGnf(int gnf) {
        this.gnf = gnf;
    }

    public int getGrg() {
        return grg;
    }

    public void setGrg(int grg) {
        this.grg = grg;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }
}
