/*
 * Asserts per-constant flags on three enums. They decide whether a supervisor release is recorded
 * when its action runs, which label layouts can be previewed, and which e-commerce integrations
 * compute a percentage price. Each test pins the constants whose flag value the calling code
 * relies on, so flipping one of them breaks the matching step.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Flags of added enums that decide which first-commit step runs for a constant.
 */
class FlagsDeEtapaTest {

    /**
     * First-commit LoginUtil.registraSupervisor records a release when the action is run only for kinds whose flag says
     * so; cancellations (CancelaOperacao, CancelaOperacaoAberta) and cash in/out (LancaSangriaSuprimento) record their own
     * release with the operation, the drawer (AbreGavetaAcao) does not.
     */
    @Test
    void liberacaoGravadaPelaPropriaRotinaNaoEGravadaDuasVezes() {
        // Four kinds are off and one is on. Turning any of the four on would record the same
        // release twice, once by the action and once by its own routine.
        assertFalse(TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO.isGravarLiberacaoAoExecutarAcao());
        assertFalse(TipoLiberacaoSupervisorPdv.CANCELA_VENDA_ABERTA.isGravarLiberacaoAoExecutarAcao());
        assertFalse(TipoLiberacaoSupervisorPdv.SANGRIA.isGravarLiberacaoAoExecutarAcao());
        assertFalse(TipoLiberacaoSupervisorPdv.SUPRIMENTO.isGravarLiberacaoAoExecutarAcao());
        // The drawer has no recording of its own, so this flag is the only way its release gets
        // stored.
        assertTrue(TipoLiberacaoSupervisorPdv.ABRE_GAVETA.isGravarLiberacaoAoExecutarAcao());
    }

    /**
     * First-commit ModeloEtiquetaTransacao shows its preview button when the layout previews, and its getJanelaPreview
     * opens a window for the product label only (none for the others, so the button would do nothing).
     */
    @Test
    void soAEtiquetaDeProdutoTemPreVisualizacao() {
        // Both lines are needed. The filter below passes without any match when no layout
        // previews, so this line is what proves PRODUTO previews.
        assertTrue(LayoutEtiqueta.PRODUTO.isPreview());
        // Every previewing layout must be PRODUTO, so no other layout can offer a button with
        // nothing behind it.
        assertTrue(Arrays.stream(LayoutEtiqueta.values()).filter(LayoutEtiqueta::isPreview).allMatch(LayoutEtiqueta.PRODUTO::equals));
    }

    /**
     * First-commit ProcessarEcommerceNuvemShop (1008-1014) and ProcessarEcommerceWooCommerce (332-336) send the product's
     * own price to each variation when the product has an e-commerce percentage, taking that price as the one
     * AbstractProcessarEcommerce.getProdutoPreco raised by it (1972-1981, only where the integration's flag is on).
     */
    @Test
    void nuvemShopEWooCommerceCalculamOPercentualQueSeuProcessadorLe() {
        // Only these two integrations are pinned. As far as this test goes, other integrations may
        // have the flag either way.
        assertTrue(TipoIntegracaoEcommerce.NUVEMSHOP.isCalculaPercentualPreco());
        assertTrue(TipoIntegracaoEcommerce.WOOCOMERCE.isCalculaPercentualPreco());
    }
}
