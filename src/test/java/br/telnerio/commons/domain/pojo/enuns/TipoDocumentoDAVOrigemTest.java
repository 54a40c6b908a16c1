/*
 * Maps a billing screen's origin number to the program of the DAV type with that origin, and
 * checks that the order and quote billing screens land on their own programs. It also checks that
 * the NFC-e sale counts as billing.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The billing screens name their document by origin (PedidoViewItens 18, OrcamentoFaturamentoViewItens 43);
 * AbstractFaturamentoViewItens.isPerfilUsuarioPermiteDescontoItem finds the DAV type of that origin to check the
 * discount permission of its program.
 */
class TipoDocumentoDAVOrigemTest {

    /**
     * Returns the program of the first DAV type, in declaration order, whose origin equals the
     * given one, or 0 when none matches. Origins of 0 or below never match, so origin 0 yields 0
     * rather than the program of a type without an origin.
     */
    private static int programaDaOrigem(int origem) {
        return Arrays.stream(TipoDocumentoDAV.values()).filter(t -> t.getOrigem() > 0 && t.getOrigem() == origem)
                .map(TipoDocumentoDAV::getPrograma).findFirst().orElse(0);
    }

    @Test
    void origemDasTelasDeFaturamentoAchaOPrograma() {
        // Origin 18 must give PEDIDO_FATURAMENTO's program and 43 ORCAMENTO_FATURAMENTO's. An
        // earlier-declared type sharing either origin would win instead.
        assertEquals(TipoDocumentoDAV.PEDIDO_FATURAMENTO.getPrograma(), programaDaOrigem(18));
        assertEquals(TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.getPrograma(), programaDaOrigem(43));
    }

    /** AbstractFaturamentoRN.validarObjeto refuses a type that is not billing; VendaNfceRN saves VENDA_NFCE through it. */
    @Test
    void vendaNfceEhDocumentoDeFaturamento() {
        assertTrue(TipoDocumentoDAV.VENDA_NFCE.isFaturamento());
    }
}
