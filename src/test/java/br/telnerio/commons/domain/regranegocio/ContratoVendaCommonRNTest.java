/*
 * Checks that a new sales contract takes the session's branch id before it is inserted. The
 * overridden DAO records that id and then throws, so gravar stops at the insert and never goes on
 * to save items.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ContratoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import org.junit.jupiter.api.Test;

class ContratoVendaCommonRNTest {

    /** ContratoVendaView nao tem filial: a janela de trabalho (ContratoVendaRN.getGrid) lista e o faturamento (NotaFiscalRN) emite pela filial do contrato. */
    @Test
    void contratoNovoEhDaFilialDaSessao() {
        // A one-element array lets the anonymous DAO hand the recorded id back to the test, since
        // captured locals must be effectively final.
        Long[] filialGravada = new Long[1];
        ContratoVendaCommonRN rn = new ContratoVendaCommonRN(new ContratoVendaCommonDAO() {
            @Override
            public Long incluir(Sessao sessao, ContratoVenda objeto) {
                filialGravada[0] = objeto.getIdFilial();
                throw new IllegalStateException("os itens ficam de fora do teste");
            }
        });
        assertThrows(IllegalStateException.class, () -> rn.gravar(0, new ContratoVenda(), new Sessao(1L, 6L)));
        assertEquals(Long.valueOf(6L), filialGravada[0]);
    }
}
