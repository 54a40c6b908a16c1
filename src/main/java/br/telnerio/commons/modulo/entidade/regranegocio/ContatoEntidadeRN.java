/*
 * Business rules for entity contacts. They load an entity's contacts as a detail list and record
 * automatic history entries stamped with the current time and the session's user.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.ContatoEntidadeDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;

public class ContatoEntidadeRN extends AbstractRegraNegocio<ContatoEntidade, ContatoEntidadeDAO> {

    public ContatoEntidadeRN() {
        super(new ContatoEntidadeDAO());
    }

    public ContatoEntidadeRN(ContatoEntidadeDAO dao) {
        super(dao);
    }

    public static ContatoEntidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContatoEntidadeRN.class);
    }

    @Override
    public ContatoEntidadeDAO getDao() {
        return (ContatoEntidadeDAO) super.getDao();
    }

    /**
     * Wraps the plain list in a PojoDetailList, the type the detail screens work with.
     */
    public PojoDetailList<ContatoEntidade> buscarListaPorIdEntidade(Long idEntidade) {
        return new PojoDetailList<>(getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade)));
    }


    /** Registra um contato (historico) automatico na entidade, em nome do usuario da sessao. */
    public void gravaHistoricoEntidade(Sessao sessao, Long idEntidade, String historico) throws UnicoMensagemUsuarioException {
        // Without an entity nothing is recorded, and the call returns quietly.
        if (idEntidade == null) {
            return;
        }
        ContatoEntidade contato = new ContatoEntidade();
        contato.setIdEntidade(idEntidade);
        // The timestamp is taken when the call runs, not from the caller.
        contato.setDataHora(DataHoraFactory.getDataHora());
        contato.setDescricao(historico);
        // Both the user id and name come from the session, so the session must have a user.
        contato.setIdUsuario(sessao.getUsuario().getId());
        contato.setNomeUsuario(sessao.getUsuario().getNome());
        incluir(contato, sessao);
    }
}
