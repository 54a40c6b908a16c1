/*
 * Holds a month number, a year and the amount taken in that period. tomado starts at zero, so a
 * new record can be added to without a null check, while mes and ano stay 0 until set.
 */
package evdemex.pojo;

import java.math.BigDecimal;

// Dívida do cliente tomada num mês, para validar o limite de crédito mensal
public class DividaMensal {

    private int mes;
    private int ano;
    private BigDecimal tomado = BigDecimal.ZERO;

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public BigDecimal getTomado() {
        return tomado;
    }

    public void setTomado(BigDecimal tomado) {
        this.tomado = tomado;
    }
}
