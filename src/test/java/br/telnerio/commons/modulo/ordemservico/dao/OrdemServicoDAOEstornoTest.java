/*
 * Checks that reversing the billing of a service order whose invoice was cancelled keeps the
 * order's receipt flag and drops its status to partially billed. An anonymous OrdemServicoDAO
 * feeds estornarOrdemServicoFaturada a single order for document 5 and turns alterar into a no-op.
 * Nothing reaches a database, so the assertions read the in-memory order the reversal changed.
 */
package br.telnerio.commons.modulo.ordemservico.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Cupom + NFS-e: first-commit NotaFiscalRN 3935-3941 fatura a OS pela nota com o cupom ja emitido; cancelada a nota
 * (NotaFiscalRN 679), o cupom continua valido e a OS fica faturada parcialmente, como OrdemServicoRN 953-956 no cancelamento do cupom.
 */
class OrdemServicoDAOEstornoTest {

    @Test
    void notaCanceladaMantemOCupomDaOrdem() {
        OrdemServico ordem = new OrdemServico();
        // Both flags start true so the test can show which one the reversal clears and which it
        // keeps.
        ordem.setFaturouParaCupom(true);
        ordem.setFaturouParaNota(true);
        ordem.setIdDocumentoFiscal(5L);
        // Starting at FATURADA means the final assertion proves the status was rewritten, not left
        // alone.
        ordem.setStatus(StatusOrdemServico.FATURADA.getId());
        new OrdemServicoDAO() {
            @Override
            public List<OrdemServico> buscarListaPorIdDocumentoFiscal(Long idNotaFiscal) {
                return Collections.singletonList(ordem);
            }

            @Override
            public void alterar(Sessao sessao, OrdemServico objeto) {
            }
        }.estornarOrdemServicoFaturada(null, 5L);
        assertTrue(ordem.isFaturouParaCupom());
        assertEquals(StatusOrdemServico.FATURADO_PARCIALMENTE.getId(), ordem.getStatus());
    }
}
