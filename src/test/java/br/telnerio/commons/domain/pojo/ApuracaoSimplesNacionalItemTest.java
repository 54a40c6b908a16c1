/*
 * Builds two summary items, a coupon with both a PAF taxation and a CSOSN and an invoice with only
 * a CSOSN, and compares the text getTributacaoIcms returns for each.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

/** The ICMS taxation summary groups an item by its taxation as the item list prints it: the PAF taxation when set, else the CSOSN. */
class ApuracaoSimplesNacionalItemTest {

    @Test
    void tributacaoIcmsComoAListaDosItensImprime() {
        ApuracaoSimplesNacionalItem cupom = new ApuracaoSimplesNacionalItem();
        // Both values are set so the test shows the PAF taxation taking precedence; the CSOSN is
        // ignored for this item.
        cupom.setTributacaoPaf(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA);
        cupom.setCsosn(CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA);
        ApuracaoSimplesNacionalItem nota = new ApuracaoSimplesNacionalItem();
        nota.setCsosn(CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO);

        assertEquals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getDescricao(), cupom.getTributacaoIcms());
        // With no PAF taxation, the CSOSN's code itself is returned, here "102" for
        // TRIBUTADO_SEM_PERMISSAO_CREDITO, and not a description.
        assertEquals("102", nota.getTributacaoIcms());
    }
}
