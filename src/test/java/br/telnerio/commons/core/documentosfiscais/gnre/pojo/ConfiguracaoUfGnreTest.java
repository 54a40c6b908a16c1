/*
 * Parses hand-built TConfigUf replies with XStreamUtil.toObject and checks how the text is mapped
 * onto the revenue and additional-field objects. One helper builds an XML with a single revenue in
 * which only the code, the demanded value and the agreement flag change, and it checks the shared
 * top-level flags on every call. A second helper passes the parsed demanded value through
 * GnreReceita, so the enum is read the way the stored revenue gives it back. The tests then vary
 * the three inputs and compare the results with the enum constants.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoExigenciaValor;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorExigido;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;

import org.junit.jupiter.api.Test;

/**
 * The GNRE state configuration (TConfigUf) as GnreManager stores it per revenue: the S/N flags, the agreement flag
 * compared with EXIGIDO, and the value that the revenue demands, named by its id (1 principal, 2 total, 3 either,
 * 4 both optional, 0 none), which decides which value the guide carries; the additional fields' type, compared with
 * TipoCampoAdicional by GnreManager and the guide's screen.
 */
class ConfiguracaoUfGnreTest {

    /**
     * Every call also checks the fixed envelope: S is read as true, N as false, and there is
     * exactly one revenue. So each case tests the S/N parsing again before it returns that
     * revenue.
     */
    private static Receita receita(String codigo, String valorExigido, String convenio) {
        ConsultaConfigUf config = (ConsultaConfigUf) XStreamUtil.toObject("<TConfigUf><exigeUfFavorecida>S</exigeUfFavorecida>"
                + "<exigeReceita>N</exigeReceita><receitas><receita codigo=\"" + codigo + "\" descricao=\"ICMS ST\" courier=\"N\">"
                + "<exigeContribuinteEmitente>S</exigeContribuinteEmitente><exigeDocumentoOrigem>N</exigeDocumentoOrigem>"
                + "<valorExigido>" + valorExigido + "</valorExigido><exigeConvenio>" + convenio + "</exigeConvenio>"
                + "<exigeDataPagamento>S</exigeDataPagamento></receita></receitas></TConfigUf>", ConsultaConfigUf.class);
        assertTrue(config.isExigeUfFavorecida());
        assertFalse(config.isExigeReceita());
        assertEquals(1, config.getReceitas().size());
        return config.getReceitas().get(0);
    }

    /** The demanded value as GnreManager.popularConfiguracaoGnrePorEstado hands it to the stored revenue. */
    private static TipoValorExigido valorExigido(Receita receita) {
        // The result depends both on the value Receita parsed and on GnreReceita's setter and
        // getter pair, because the enum is read back from GnreReceita and not from Receita.
        GnreReceita gnreReceita = new GnreReceita();
        gnreReceita.setValorExigido(receita.getValorExigido());
        return gnreReceita.getValorExigido();
    }

    @Test
    void receitaTrazFlagsConvenioEValorExigidoPeloId() {
        Receita receita = receita("100099", "1", "S");
        assertEquals("100099", receita.getCodigo());
        assertTrue(receita.isExigeContribuinteEmitente());
        assertFalse(receita.isExigeDocumentoOrigem());
        assertTrue(receita.isExigeDataPagamento());
        assertEquals(TipoExigenciaValor.EXIGIDO, receita.getExigeConvenio());
        // S gives EXIGIDO, while N and an empty element both leave the agreement flag null instead
        // of giving a negative constant.
        assertNull(receita("100099", "1", "N").getExigeConvenio());
        assertNull(receita("100099", "1", "").getExigeConvenio());

        assertEquals(TipoValorExigido.VALOR_PRINCIPAL, valorExigido(receita));
        assertEquals(TipoValorExigido.VALOR_TOTAL, valorExigido(receita("100102", "2", "N")));
        assertEquals(TipoValorExigido.VALOR_PRINCIPAL_OU_TOTAL, valorExigido(receita("100102", "3", "N")));
        assertEquals(TipoValorExigido.AMBOS_OPCIONAL, valorExigido(receita("100102", "4", "N")));
        assertEquals(TipoValorExigido.NENHUM, valorExigido(receita("100102", "0", "N")));
        // A leading zero is accepted: 02 maps to the same constant as 2.
        assertEquals(TipoValorExigido.VALOR_TOTAL, valorExigido(receita("100102", "02", "N")));
        // An id outside 0 to 4 gives null instead of an exception, so callers have to handle a
        // missing demanded value.
        assertNull(valorExigido(receita("100102", "9", "N")));
    }

    @Test
    void campoAdicionalTrazOTipoPeloCodigoDoPortal() {
        // This XML leaves out the envelope flags and most of the revenue's attributes, which shows
        // that a revenue still parses without them.
        ConsultaConfigUf config = (ConsultaConfigUf) XStreamUtil.toObject("<TConfigUf><receitas><receita codigo=\"100099\">"
                + "<camposAdicionais><campoAdicional><obrigatorio>S</obrigatorio><codigo>17</codigo><tipo>T</tipo><tamanho>44</tamanho>"
                + "<titulo>Chave de Acesso</titulo></campoAdicional></camposAdicionais></receita></receitas></TConfigUf>", ConsultaConfigUf.class);

        CampoAdicional campo = config.getReceitas().get(0).getCamposAdicionais().get(0);
        assertEquals(Integer.valueOf(17), campo.getCodigo());
        // The type letter T maps to TEXTO. The code is parsed as an Integer, so 17 is compared
        // with Integer.valueOf(17) and not with a string.
        assertEquals(TipoCampoAdicional.TEXTO, campo.getTipo());
    }
}
