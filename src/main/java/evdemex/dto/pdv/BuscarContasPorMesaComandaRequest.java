/*
 * Carries one table or tab number used to look up its open accounts; the boxed Long stays null
 * until it is set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Contas abertas de uma mesa ou comanda
public class BuscarContasPorMesaComandaRequest extends StatelessRequest {

    private Long mesaComanda;

    public Long getMesaComanda() {
        return mesaComanda;
    }

    public void setMesaComanda(Long mesaComanda) {
        this.mesaComanda = mesaComanda;
    }
}
