/*
 * Checks that FilialRN.buscarRegimeTributarioNFE gives CRT 2 for a presumed-profit branch flagged
 * with sublimit excess, on the electronic invoice model.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

class FilialRegimeTributarioTest {

    /** FilialView lets the sublimit excess be ticked only outside the Simples regime: CRT 2, with the CST that GeradorXMLNFE then writes. */
    @Test
    void excessoSublimiteForaDoSimplesECrt2() {
        Filial filial = new Filial();
        filial.setTipoEnquadramento(TipoEnquadramentoFilial.LUCROPRESUMIDO);
        filial.setExcessoSublimiteRecBruta(true);
        // Integer.valueOf(2) is compared with equals, so a null result fails as well as a
        // different code.
        assertEquals(Integer.valueOf(2), new FilialRN().buscarRegimeTributarioNFE(filial, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));
    }
}
