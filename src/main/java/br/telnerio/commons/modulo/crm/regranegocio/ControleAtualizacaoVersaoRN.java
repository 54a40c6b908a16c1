/*
 * Business rules for update-version records with no logic of its own: everything comes from
 * AbstractRegraNegocio, wired to a ControleAtualizacaoVersaoDAO and shared through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.ControleAtualizacaoVersao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.ControleAtualizacaoVersaoDAO;

public class ControleAtualizacaoVersaoRN extends AbstractRegraNegocio<ControleAtualizacaoVersao, ControleAtualizacaoVersaoDAO> {

    public ControleAtualizacaoVersaoRN() {
        super(new ControleAtualizacaoVersaoDAO());
    }

    public ControleAtualizacaoVersaoRN(ControleAtualizacaoVersaoDAO dao) {
        super(dao);
    }

    public static ControleAtualizacaoVersaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleAtualizacaoVersaoRN.class);
    }

    @Override
    public ControleAtualizacaoVersaoDAO getDao() {
        // Narrows the inherited DAO to its concrete type; both constructors supply a
        // ControleAtualizacaoVersaoDAO, so the cast cannot fail.
        return (ControleAtualizacaoVersaoDAO) super.getDao();
    }
}
