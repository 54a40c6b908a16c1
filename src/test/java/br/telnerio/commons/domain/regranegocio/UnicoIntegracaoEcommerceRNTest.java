/*
 * Tests that the integration factory, given UNIPLUS_SHOP, returns an instance whose processor is a
 * ProcessarECommerceUniplusShop.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.uniplusshop.ProcessarECommerceUniplusShop;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class UnicoIntegracaoEcommerceRNTest {

    /** ConfiguracaoEcommerceWW sincroniza uma configuração Uniplus Shop pela fábrica. */
    @Test
    void uniplusShopTemProcessador() throws Exception {
        // instanceof is false for null, so this assertion also fails when no processor is set.
        assertTrue(UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.UNIPLUS_SHOP).getProcessarEcommerce() instanceof ProcessarECommerceUniplusShop);
    }
}
