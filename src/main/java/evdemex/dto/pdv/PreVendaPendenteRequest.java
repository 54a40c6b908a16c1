/*
 * Carries a single LocalDate on top of the inherited StatelessRequest fields; it stays null until
 * setData is called.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Consulta das pré-vendas pendentes de uma data
public class PreVendaPendenteRequest extends StatelessRequest {

    private LocalDate data;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }
}
