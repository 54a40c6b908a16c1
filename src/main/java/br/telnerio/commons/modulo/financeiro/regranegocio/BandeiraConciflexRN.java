/*
 * Business rules for BandeiraConciflex, backed by a new BandeiraConciflexDAO and shared through
 * PoolRegraNegocio. It adds a lookup by the brand's code.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.financeiro.BandeiraConciflex;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.BandeiraConciflexDAO;

public class BandeiraConciflexRN extends AbstractRegraNegocio<BandeiraConciflex, BandeiraConciflexDAO> {

    public BandeiraConciflexRN() {
        super(new BandeiraConciflexDAO());
    }

    public static BandeiraConciflexRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraConciflexRN.class);
    }

    /** Bandeira da conciliadora pelo código dela. */
    public BandeiraConciflex buscarBandeiraPorCodigo(int codigo) {
        // The int code is boxed into the condition; buscarPor yields one bandeira, so each code is
        // taken as unique.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
