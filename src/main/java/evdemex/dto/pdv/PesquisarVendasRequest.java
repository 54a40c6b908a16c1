/*
 * Filter for a sales search: a date range made of periodoInicial and periodoFinal, plus a page
 * number. Both dates are null until set. pagina is a primitive int, so it is 0 when the request
 * does not give it.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Filtro da pesquisa de vendas
public class PesquisarVendasRequest extends StatelessRequest {

    private LocalDate periodoFinal;
    private LocalDate periodoInicial;
    private int pagina;

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public void setPeriodoFinal(LocalDate periodoFinal) {
        this.periodoFinal = periodoFinal;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public void setPeriodoInicial(LocalDate periodoInicial) {
        this.periodoInicial = periodoInicial;
    }

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        this.pagina = pagina;
    }
}
