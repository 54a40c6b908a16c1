package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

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
        assertEquals(0, lido.getQuantidadeUnidadePrincipal().compareTo(new BigDecimal("24")));

        ConferenciaDocumentoItemDivergencia linha = new ConferenciaDocumentoItemDivergencia(1L, "1", "P", 1L, "CX", 2L,
                new BigDecimal("12"), new BigDecimal("2"), null, 0, 0, BigDecimal.ZERO);
        assertEquals(0, linha.processarConferencia(lido.getQuantidadeUnidadePrincipal()).signum());
        assertEquals(0, linha.getQuantidadeConferidaUsuario().compareTo(new BigDecimal("24")));
    }

    @Test
    void variacaoConferidaSemDivergenciaTemStatus() {
        ConferenciaDocumentoItemVariacaoDivergencia variacao = new ConferenciaDocumentoItemVariacaoDivergencia(1L, 1, "P",
                BigDecimal.ONE, new BigDecimal("3"), 0, BigDecimal.ZERO);
        variacao.somaQuantidadeConferidaUsuario(new BigDecimal("3"));
        variacao.processarStatus(Collections.singletonList(variacao));
        assertNotNull(variacao.getStatus().getPaleta());
        assertFalse(variacao.getStatus().in(StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA,
                StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE,
                StatusDocumentoVariacaoConferencia.VARIACAO_NAO_EXISTE_NO_PRODUTO));
    }
}
