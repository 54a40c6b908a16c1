/*
 * Mutable holder linking a wallet payment id to its integrator type, with optional value and
 * end-to-end id. The manager fills only id and integrator when it rebuilds payments from the
 * pending-id files, so valor and end2End can be null.
 */
package Sistema.RN.CateriraDigital;

import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;

import java.math.BigDecimal;

public class PagamentoCarteiraDigital {

    private String id;
    private IntegradorCarteiraDigital integrador;
    private BigDecimal valor;
    private String end2End;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IntegradorCarteiraDigital getIntegrador() {
        return integrador;
    }

    public void setIntegrador(IntegradorCarteiraDigital integrador) {
        this.integrador = integrador;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getEnd2End() {
        return end2End;
    }

    public void setEnd2End(String end2End) {
        this.end2End = end2End;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String iIiiIiIIIII(String s) {
        return s;
    }
}
