/*
 * Exercises the document check classes. A read item is converted to the main unit, and a document
 * line processes that quantity. A variation takes a status after a full count. Two lines of one
 * product in different packages take a tolerance status.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoVariacaoConferencia;

/**
 * A document check as first-commit ConferenciaDocumentoItemDivergenciaRN.conferir runs it: the read quantity in the
 * main unit (quantity x package) is spread over the document's lines, then divided back by each line's package; a
 * variation checked without divergence keeps a status that the rule, report and screen read unchecked.
 */
class ConferenciaDocumentoItemDivergenciaTest {

    @Test
    void quantidadeLidaNaUnidadePrincipalConfereALinhaDoDocumento() {
        ConferenciaDocumentoItem lido = new ConferenciaDocumentoItem();
        lido.setQuantidade(new BigDecimal("2"));
        lido.setEmbalagem(new BigDecimal("12"));
        // 2 read in packages of 12 give 24 in the main unit; compareTo ignores scale.
        assertEquals(0, lido.getQuantidadeUnidadePrincipal().compareTo(new BigDecimal("24")));

        ConferenciaDocumentoItemDivergencia linha = new ConferenciaDocumentoItemDivergencia(1L, "1", "P", 1L, "CX", 2L,
                new BigDecimal("12"), new BigDecimal("2"), null, 0, 0, BigDecimal.ZERO);
        // processarConferencia takes the 24 main units and is expected to leave nothing over
        // (signum 0), the line recording all 24 as checked by the user.
        assertEquals(0, linha.processarConferencia(lido.getQuantidadeUnidadePrincipal()).signum());
        assertEquals(0, linha.getQuantidadeConferidaUsuario().compareTo(new BigDecimal("24")));
    }

    @Test
    void variacaoConferidaSemDivergenciaTemStatus() {
        ConferenciaDocumentoItemVariacaoDivergencia variacao = new ConferenciaDocumentoItemVariacaoDivergencia(1L, 1, "P",
                BigDecimal.ONE, new BigDecimal("3"), 0, BigDecimal.ZERO);
        // 3 are counted against the variation built with 3, then its status is worked out over a
        // list that holds only itself.
        variacao.somaQuantidadeConferidaUsuario(new BigDecimal("3"));
        variacao.processarStatus(Collections.singletonList(variacao));
        // The status must be set and carry a palette, and it must be none of the three unresolved
        // states.
        assertNotNull(variacao.getStatus().getPaleta());
        assertFalse(variacao.getStatus().in(StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA,
                StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE,
                StatusDocumentoVariacaoConferencia.VARIACAO_NAO_EXISTE_NO_PRODUTO));
    }

    @Test
    void caixaDe12EUmaUnidadeSomamTrezeNaTolerancia() {
        // purchase invoice: a box of 12 and a unit of one product, 10 % tolerance; 12 units checked (the box)
        ConferenciaDocumentoItemDivergencia caixa = new ConferenciaDocumentoItemDivergencia(1L, "1", "P", 2L, "CX", 2L,
                new BigDecimal("12"), BigDecimal.ONE, null, 0, 0, BigDecimal.TEN);
        ConferenciaDocumentoItemDivergencia unidade = new ConferenciaDocumentoItemDivergencia(1L, "1", "P", 1L, "UN", null,
                BigDecimal.ONE, BigDecimal.ONE, null, 0, 0, BigDecimal.TEN);
        // One box is checked, which is 12 units against 13 expected over both lines.
        caixa.setQuantidadeConferidaUsuario(BigDecimal.ONE);
        List<ConferenciaDocumentoItemDivergencia> itens = Arrays.asList(caixa, unidade);
        // The status is computed over both lines, so the product's quantities are summed across
        // packages: 12 x 1 + 1 x 1 = 13 expected, against 12 checked, within the 10 % tolerance.
        caixa.processarStatus(itens);
        // 1 of 13 units is missing (7.7 %), not 1 of "2"
        assertEquals(StatusDocumentoConferencia.PRODUTO_OK_TOLERANCIA, caixa.getStatus());
        // The overload passes 2 as a quantity in the main unit. The unit line then reports 2 as
        // its original quantity and is expected to show a quantity divergence.
        unidade.processarStatus(itens, new BigDecimal("2"));
        assertEquals(0, unidade.getQuantidadeOriginalUnidadePrincipal().compareTo(new BigDecimal("2")));
        assertEquals(StatusDocumentoConferencia.DIVERGENCIA_NA_QUANTIDADE, unidade.getStatus());
    }
}
