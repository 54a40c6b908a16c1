/*
 * Builds an InformacaoNFE with one item whose IBS/CBS group holds only a CBS value of 0.90 and
 * checks the IbsCbsTotNFE that getGrupoTotalIbsCbs builds from the items. The CBS total must carry
 * the item's value, and both presumed-credit fields must be zero even though the item sets no
 * credits.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.GrupoIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsTotNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributoIbsCbsNFE;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The IBSCBSTot group of the NF-e: the CBS total carries its presumed credits (vCredPres, vCredPresCondSus), as the IBS total does.
 */
class GeradorXMLIbsCbsIsTest {

    @Test
    void totalDaCbsLevaOsCreditosPresumidos() {
        TributoIbsCbsNFE cbs = new TributoIbsCbsNFE();
        cbs.setValor(new BigDecimal("0.90"));
        GrupoIbsCbsNFE grupo = new GrupoIbsCbsNFE();
        grupo.setCbs(cbs);
        IbsCbsNFE ibsCbs = new IbsCbsNFE();
        ibsCbs.setIbsCbs(grupo);
        ImpostoNFE imposto = new ImpostoNFE();
        imposto.setIbsCbs(ibsCbs);
        InformacaoNFE informacao = new InformacaoNFE("", "");
        // One item, numbered 1, with only its tax set.
        informacao.setItens(List.of(new DetalheNFE(1, null, imposto, null)));

        // getDocumento returns null, so the total must come from the items in informacao.
        IbsCbsTotNFE total = new GeradorXMLIbsCbsIs() {
            @Override
            protected DocumentoTributavelIbsCbsIs getDocumento() {
                return null;
            }
        }.getGrupoTotalIbsCbs(informacao);

        assertEquals(new BigDecimal("0.90"), total.getCbs().getValor());
        // assertEquals against BigDecimal.ZERO also checks the scale, since BigDecimal.equals
        // compares it: a zero of 0.00 would fail.
        assertEquals(BigDecimal.ZERO, total.getCbs().getValorCreditoPresumido());
        assertEquals(BigDecimal.ZERO, total.getCbs().getValorCreditoPresumidoCondicaoSuspensiva());
    }
}
