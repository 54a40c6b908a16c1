/*
 * Builds anonymous InterfaceReducaoBeneficio_LC214_2025 items that give one product rate for both
 * PIS and COFINS and one NCM rate for both. It checks the interface's own logic: zero rates mean
 * no reduction, and a zero product rate falls back to the NCM rate.
 */
package br.telnerio.commons.sped.contribuicoes.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

/** The generators read a missing rate as zero (Sql.getBigDecimal): zero means no reduction, and the NCM's rate then counts. */
class ReducaoBeneficioAliquotaTest {

    /**
     * Members unrelated to the rates return null or false; the checks below pass with them.
     */
    private static InterfaceReducaoBeneficio_LC214_2025 item(BigDecimal produto, BigDecimal ncm) {
        return new InterfaceReducaoBeneficio_LC214_2025() {
            public CstPisCofins getCstPis() { return null; }
            public String getCodigoProduto() { return null; }
            public BigDecimal getValorOperacaoRedBeneficio() { return null; }
            public BigDecimal getIcms() { return null; }
            public boolean isIgnorarRegistroViaCfop() { return false; }
            public BigDecimal getAliquotaPisRedBeneficioProduto() { return produto; }
            public BigDecimal getAliquotaCofinsRedBeneficioProduto() { return produto; }
            public BigDecimal getAliquotaPisRedBeneficioNcm() { return ncm; }
            public BigDecimal getAliquotaCofinsRedBeneficioNcm() { return ncm; }
        };
    }

    @Test
    void aliquotaZeroNaoEhReducao() {
        // Both rates zero: no reduction is reported.
        assertFalse(item(BigDecimal.ZERO, BigDecimal.ZERO).isPossuiReducaoBeneficioLC_224_225(false));
        // Product 0 and NCM 0.165 yield 0.165, so the product's zero counts as absent and the NCM
        // rate applies.
        assertEquals(new BigDecimal("0.165"), item(BigDecimal.ZERO, new BigDecimal("0.165")).getAliquotaPisRedBeneficio());
    }
}
