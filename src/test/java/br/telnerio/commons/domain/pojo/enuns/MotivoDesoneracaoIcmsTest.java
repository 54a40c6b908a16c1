/*
 * Finds the relief reason with code 8 and checks that it is offered for an exempt CST. It also
 * checks that the reduced-base CST offers exactly three reasons in a fixed order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The fiscal integrations read motDesICMS by its code; the nature screen offers, per CST, the codes the NF-e layout accepts. */
class MotivoDesoneracaoIcmsTest {

    @Test
    void motivoDaIntegracaoEhAchadoEOferecidoParaACst() {
        // Code 8 is looked up as an integer. If it is absent, getPorId answers null,
        // contains(null) is false and the test fails.
        MotivoDesoneracaoIcms orgaoPublico = EnumUtils.getPorId(MotivoDesoneracaoIcms.class, 8);
        assertTrue(MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(CstICMS.ISENTA).contains(orgaoPublico));
        // Arrays.asList equality also fixes the order: agricultural producer, others, then the
        // agricultural development agency, and nothing more.
        assertEquals(Arrays.asList(MotivoDesoneracaoIcms.PRODUTOR_AGROPECUARIO, MotivoDesoneracaoIcms.OUTROS,
                MotivoDesoneracaoIcms.ORGAO_FOMENTO_DESENVOLVIMENTO_AGROPECUARIO), MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(CstICMS.REDUCAO_BASE_CALCULO));
    }
}
