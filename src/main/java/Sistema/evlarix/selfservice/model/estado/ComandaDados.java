/*
 * Carries the comanda number of a state; the controller formats it into the extra title line while
 * waiting for a plate.
 */
package Sistema.evlarix.selfservice.model.estado;

import Sistema.Tef.CapturaBinCartaoSitef;

public class ComandaDados implements IEstadoDados {

    public Long comanda;

    public ComandaDados(Long comanda) {
        this.comanda = comanda;
    }

    public Long getComanda() {
        return this.comanda;
    }

    public void setComanda(Long comanda) {
        this.comanda = comanda;
    }

    @Override
    public String toString() {
        // Surrounds the comanda value with fixed text; a null comanda is appended as "null".
        return (new StringBuilder()).insert(0, CapturaBinCartaoSitef.unmaskSitefText("")).append(this.comanda).append(CapturaBinCartaoSitef.unmaskSitefText("")).toString();
    }
}
