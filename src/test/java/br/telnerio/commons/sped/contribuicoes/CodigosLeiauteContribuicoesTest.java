/*
 * Pins enum ids and codes to the fixed values the tax file layouts expect. Some are read directly
 * through getId or getCodigoBaseCalculoCredito. Others are resolved back from an id through
 * EnumUtils.getPorId. Changing any of these ids or codes changes what the generated files contain.
 */
package br.telnerio.commons.sped.contribuicoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;

/**
 * The tax files write these ids as the layout's codes: EFD-Contribuições 0000 IND_ATIV, 0110 IND_APRO_CRED and
 * IND_TIPO_CONTRIB, M100/M500 IND_CRED_ORI, F600 IND_DEC, F100 IND_OPER (read back by id, split on isReceita),
 * F120/F130 IDENT_BEM_IMOB and NAT_BC_CRED; SPED Fiscal E116/E316 COD_OR (FCP 006, ST to another state 999).
 */
class CodigosLeiauteContribuicoesTest {

    @Test
    void idsSaoOsCodigosDoLeiaute() {
        // Ids here are Strings, so the comparisons use "0" and "1", not numbers.
        assertEquals("0", IndicadorAtividadePreponderante.INDUSTRIAL.getId());
        assertEquals("1", IndicadorApropriacaoCredito.APROPRIACAO_DIRETA.getId());
        assertEquals("0", IndicadorCreditoOriundo.PROPRIA.getId());
        assertEquals("0", IndicadorCondicaoPJDeclarante.BENEFICIARIA.getId());
        // Of the operation types checked, only id 0 is not revenue; ids 1 and 2 are revenue.
        assertFalse(EnumUtils.getPorId(TipoOperacaoGeradoraContribuicao.class, 0).isReceita());
        assertTrue(EnumUtils.getPorId(TipoOperacaoGeradoraContribuicao.class, 1).isReceita());
        assertTrue(EnumUtils.getPorId(TipoOperacaoGeradoraContribuicao.class, 2).isReceita());
        // Acquisition cost maps to credit base code "10".
        assertEquals("10", MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO.getCodigoBaseCalculoCredito());
        // the bloco F's other method (depreciation, F120), which the asset screen saves as 1
        assertEquals("09", EnumUtils.getPorId(MetodoApropriacaoPisCofinsAtivo.class, 1).getCodigoBaseCalculoCredito());
        assertEquals("1", IndicadorTipoContribuicao.PIS.getId());
        // This enum's id is an int, unlike the String ids above.
        assertEquals(2, IdentificacaoBemPisCofins.EDIFICACOES_TERCEIROS.getId());
        // FCP goes out as "006" and ST to another state as "999", three digits each.
        assertEquals("006", ObrigacaoIcmsRecolher.ICMS_ALIQUOTA_POBREZA.getId());
        assertEquals("999", ObrigacaoIcmsRecolher.ICMS_ST_SAIDA_OUTRO_ESTADO.getId());
    }

    /** F120/F130 read the asset's stored IDENT_BEM_IMOB (01-06, 99) back by id; 1010 IND_NAT_ACAO "others" is 99. */
    @Test
    void codigosLidosDeVoltaPeloId() {
        // Lookup by int id: 4 resolves to MAQUINAS and 99 to OUTROS.
        assertEquals(IdentificacaoBemPisCofins.MAQUINAS, EnumUtils.getPorId(IdentificacaoBemPisCofins.class, 4));
        assertEquals(IdentificacaoBemPisCofins.OUTROS, EnumUtils.getPorId(IdentificacaoBemPisCofins.class, 99));
        // This enum is looked up with a String id, so "99" is passed as text.
        assertEquals(IndicadorNaturezaAcaoJudicial.OUTROS, EnumUtils.getPorId(IndicadorNaturezaAcaoJudicial.class, "99"));
    }

    /** E316 writes 003 for the DIFAL paid per operation; the DIFAL payments screen offers getListaDifal(). */
    @Test
    void antecipacaoDoDiferencialEhObrigacaoDifal() {
        // If ANTECIPACAO_ALIQUOTA were missing from getListaDifal, the DIFAL payments screen would
        // not offer it.
        assertTrue(ObrigacaoIcmsRecolher.getListaDifal().contains(ObrigacaoIcmsRecolher.ANTECIPACAO_ALIQUOTA));
    }
}
