/*
 * Looks up the fuel monophasic CSTs by their two-character text code, then checks each one's
 * taxation class and its monophasic flag.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The purchase XML and the item's stored code look the ICMS CST up by code: the fuel monophasic groups 02, 15 and 53 too. */
class CstICMSTest {

    @Test
    void cstsMonofasicosDeCombustivelSaoAchadosPeloCodigo() {
        // Codes are looked up as text, so "02" keeps its leading zero. 02 maps to taxed, 15 to tax
        // substitution and 53 to not taxed. getPorId answers null for an unknown code, and the
        // chained call would then throw.
        assertEquals(TributacaoProduto.TRIBUTADO, EnumUtils.getPorId(CstICMS.class, "02").getTributacaoProduto());
        assertEquals(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA, EnumUtils.getPorId(CstICMS.class, "15").getTributacaoProduto());
        assertEquals(TributacaoProduto.NAO_TRIBUTADO, EnumUtils.getPorId(CstICMS.class, "53").getTributacaoProduto());
    }

    @Test
    void cstsMonofasicosDeCombustivelVaoParaOGrupoMonofasicoDaNfe() {
        // All three codes must report the monophasic fuel flag, whatever their taxation class.
        assertTrue(EnumUtils.getPorId(CstICMS.class, "02").isMonofasicoCombustivel());
        assertTrue(EnumUtils.getPorId(CstICMS.class, "15").isMonofasicoCombustivel());
        assertTrue(EnumUtils.getPorId(CstICMS.class, "53").isMonofasicoCombustivel());
    }
}
