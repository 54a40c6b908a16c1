/*
 * Business rule for billing occurrences that wraps an OcorrenciaCobrancaDAO and adds one lookup:
 * every occurrence tied to a given return file. Callers normally obtain the pooled instance
 * through getInstance, while the constructors let a DAO be created fresh or supplied from outside.
 */
package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cobrancaescritural.dao.OcorrenciaCobrancaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OcorrenciaCobrancaRN extends AbstractRegraNegocio<OcorrenciaCobranca, OcorrenciaCobrancaDAO> {

    public OcorrenciaCobrancaRN() {
        super(new OcorrenciaCobrancaDAO());
    }

    /**
     * Uses the given DAO instead of creating a new one, so a caller can share or substitute the
     * data access object.
     */
    public OcorrenciaCobrancaRN(OcorrenciaCobrancaDAO dao) {
        super(dao);
    }

    public static OcorrenciaCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaCobrancaRN.class);
    }

    @Override
    public OcorrenciaCobrancaDAO getDao() {
        // The cast holds because both constructors only ever pass an OcorrenciaCobrancaDAO to the
        // parent.
        return (OcorrenciaCobrancaDAO) super.getDao();
    }

    public List<OcorrenciaCobranca> buscarListaPorArquivoRetorno(Long idArquivoRetorno) {
        // The id is not checked here and goes into a single equality condition, so the result is
        // whatever list the DAO returns for that one filter.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idArquivoRetorno));
    }
}
