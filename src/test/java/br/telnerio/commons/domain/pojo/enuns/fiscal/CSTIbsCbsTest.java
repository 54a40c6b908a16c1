/*
 * Checks that the layout code "000" looks up TRIBUTACAO_INTEGRAL. The lookup uses the
 * three-character string code with its leading zeros.
 */
package br.telnerio.commons.domain.pojo.enuns.fiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import org.junit.jupiter.api.Test;

/** Items, the conformity API and the XML import look the IBS/CBS CST up by its layout code; the NF-e group needs one. */
class CSTIbsCbsTest {

    @Test
    void cstDeTributacaoIntegral() {
        assertEquals(CSTIbsCbs.TRIBUTACAO_INTEGRAL, EnumUtils.getPorId(CSTIbsCbs.class, "000"));
    }
}
