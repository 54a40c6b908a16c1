/*
 * Clones a closing detail, adds a different payment method to the original and to the copy, and
 * checks each ends with one, so the two do not share a list.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.modulo.financeiro.enums.FechamentoFaturamentoFormaPagamento;
import org.junit.jupiter.api.Test;

class FechamentoFaturamentoDetalheTest {

    @Test
    void copiaRecebeSeuMeioPagamento() {
        FechamentoFaturamentoDetalhe recebimento = new FechamentoFaturamentoDetalhe();
        // The copy is made while the list is still empty; if the list were shared, each side would
        // show two methods after the adds below.
        FechamentoFaturamentoDetalhe administradora = (FechamentoFaturamentoDetalhe) recebimento.clonar();
        recebimento.addMeioPagamento(new FechamentoFaturamentoFormaPagamento("a"));
        administradora.addMeioPagamento(new FechamentoFaturamentoFormaPagamento("b"));
        assertEquals(1, recebimento.getMeioPagamento().size());
        assertEquals(1, administradora.getMeioPagamento().size());
    }
}
