/*
 * Business rules for entity biometric records: delete every record of an entity, or list them.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeBiometriaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeBiometriaRN extends AbstractRegraNegocio<EntidadeBiometria, EntidadeBiometriaDAO> {

    public EntidadeBiometriaRN() {
        super(new EntidadeBiometriaDAO());
    }

    public EntidadeBiometriaRN(EntidadeBiometriaDAO dao) {
        super(dao);
    }

    public static EntidadeBiometriaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeBiometriaRN.class);
    }

    @Override
    public EntidadeBiometriaDAO getDao() {
        return (EntidadeBiometriaDAO) super.getDao();
    }

    /**
     * Removes all of the entity's records in one filtered call, not one by one.
     */
    public void excluirPorEntidade(Sessao sessao, Long idEntidade) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }

    /**
     * Filters on the entity id only, with no sort, so the order is whatever the DAO returns.
     */
    public List<EntidadeBiometria> buscarListaPorEntidade(Long idEntidade) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }
}
