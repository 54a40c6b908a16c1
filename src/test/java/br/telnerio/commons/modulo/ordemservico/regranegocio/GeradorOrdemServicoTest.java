/*
 * Checks that GeradorOrdemServico puts its third constructor argument, the technician handed in by
 * the caller, into the generated order's attendant id.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.OrdemServico;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

/**
 * First-commit OrdemServicoRN 673-678 / 713-718 hand the quote's or DAV's technician to the generator; first-commit code reads the
 * service order's technician as its attendant (OrdemServicoRN 814, JanelaIniciaOrdemServico 48, FaturadorOrdemServico 430/512).
 */
class GeradorOrdemServicoTest {

    @Test
    void tecnicoDoDocumentoFicaComoAtendenteDaOrdem() {
        // The ids 1, 2, 3, 4 and 5 are all distinct, so taking the attendant from any argument
        // other than the third fails the check; getOrdemServico is given null and must build the
        // order without it.
        OrdemServico os = new GeradorOrdemServico(1L, 2L, 3L, 4L, LocalDateTime.of(2024, 1, 2, 10, 0), null, BigDecimal.ZERO, null, null, null, 5L)
                .getOrdemServico(null);
        assertEquals(Long.valueOf(3L), os.getIdAtendente());
    }
}
