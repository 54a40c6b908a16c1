/*
 * Looks up OperadoraConciflex records through the OperadoraConciflexDAO that the constructor hands
 * to AbstractRegraNegocio, which later calls reach through getDao().
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.OperadoraConciflexDAO;

public class OperadoraConciflexRN extends AbstractRegraNegocio<OperadoraConciflex, OperadoraConciflexDAO> {

    public OperadoraConciflexRN() {
        super(new OperadoraConciflexDAO());
    }

    public static OperadoraConciflexRN getInstance() {
        // Callers get the instance from PoolRegraNegocio, keyed by this class, instead of calling
        // the constructor.
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperadoraConciflexRN.class);
    }

    /** Operadora da conciliadora pelo código dela. */
    public OperadoraConciflex buscarOperadoraPorCodigo(int codigo) {
        // Builds one equality condition against codigo and lets the DAO's buscarPor return the
        // single matching operadora.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
