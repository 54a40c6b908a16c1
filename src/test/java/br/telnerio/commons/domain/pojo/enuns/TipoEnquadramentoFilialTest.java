/*
 * Pins the reform licence each branch tax regime asks for: presumed profit to RTC_LP, simple
 * national to RTC_SN, and real profit to the plain RTC.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.licenca.ProdutoLicenca;
import org.junit.jupiter.api.Test;

/** ClassificacaoTributariaIbsCbsRN.validarLicenciamento asks the branch's regime for its reform licence (RTC, RTC_LP, RTC_SN). */
class TipoEnquadramentoFilialTest {

    @Test
    void cadaRegimeTemSuaLicencaDaReforma() {
        assertEquals(ProdutoLicenca.RTC_LP, TipoEnquadramentoFilial.LUCROPRESUMIDO.getLicencaRtc());
        assertEquals(ProdutoLicenca.RTC_SN, TipoEnquadramentoFilial.SIMPLESNACIONAL.getLicencaRtc());
        // Real profit uses the base licence, with no regime suffix.
        assertEquals(ProdutoLicenca.RTC, TipoEnquadramentoFilial.LUCROREAL.getLicencaRtc());
    }
}
