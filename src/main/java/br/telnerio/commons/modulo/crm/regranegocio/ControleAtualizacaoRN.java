/*
 * Business rules for the update-control record, backed by a ControleAtualizacaoDAO and shared
 * through PoolRegraNegocio. Its one method reads that record or creates it on first use, so
 * callers always get an object that has an id.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.crm.ControleAtualizacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.ControleAtualizacaoDAO;

import java.util.List;

public class ControleAtualizacaoRN extends AbstractRegraNegocio<ControleAtualizacao, ControleAtualizacaoDAO> {

    public ControleAtualizacaoRN() {
        super(new ControleAtualizacaoDAO());
    }

    public ControleAtualizacaoRN(ControleAtualizacaoDAO dao) {
        super(dao);
    }

    public static ControleAtualizacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleAtualizacaoRN.class);
    }

    @Override
    public ControleAtualizacaoDAO getDao() {
        return (ControleAtualizacaoDAO) super.getDao();
    }

    /**
     * O registro unico do controle de atualizacao (ultima propriedade e ultima versao da base); quando ainda nao
     * existe, e criado zerado.
     */
    public ControleAtualizacao getControleAtualizacao(Sessao sessao) throws UnicoMensagemUsuarioException {
        // buscarLista with no conditions reads every row, and only the first is used; if several
        // exist, which one comes back depends on the DAO's ordering.
        List<ControleAtualizacao> registros = buscarLista();
        if (!Util.listNullOrEmpty(registros)) {
            return registros.get(0);
        }
        ControleAtualizacao controle = new ControleAtualizacao();
        controle.setPropriedade(0);
        controle.setVersaoDB(0);
        // incluir stores the zeroed record for the session, and the id it returns is set on the
        // object, so the caller holds the same state a later read would give.
        controle.setId(incluir(controle, sessao));
        return controle;
    }
}
