/*
 * Checks that the count of typed serial numbers is compared with the quantity in document units,
 * that is, the base quantity over the packaging factor.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * MovimentoEstoqueCommonRN.movimenta hands the check the quantity in base units with the packaging as the factor
 * (NotaFiscalRN: one box of 12); the serial numbers typed count the document's units.
 */
class MovimentoNumeroSerieCommonRNTest {

    @Test
    void quantidadeNaEmbalagemDoDocumento() {
        MovimentoNumeroSerieCommonRN rn = new MovimentoNumeroSerieCommonRN(null);
        Produto produto = new Produto();
        List<ProdutoNumeroSerie> umNumero = List.of(new ProdutoNumeroSerie());
        // 12 base units at factor 12 make one document unit, which matches the single serial
        // number.
        assertDoesNotThrow(() -> rn.validaQuantidadeItemComNumerosInformados(produto, new BigDecimal("12"), new BigDecimal("12"), umNumero));
        // 24 at factor 12 make two units, so a single number must be refused with a user message.
        assertThrows(UnicoMensagemUsuarioException.class,
                () -> rn.validaQuantidadeItemComNumerosInformados(produto, new BigDecimal("24"), new BigDecimal("12"), umNumero));
    }
}
