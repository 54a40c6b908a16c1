/*
 * Carries only the LocalDate whose pending client accounts are wanted; it stays null until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Contas de cliente pendentes de uma data
public class ContaClientePendenteRequest extends StatelessRequest {

    private LocalDate data;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }
}
