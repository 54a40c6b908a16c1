/*
 * Business rules for the product groups tied to a supplier contact for quotes. Each link holds
 * only the contact id and the group. Saving replaces them: all of the contact's rows are deleted
 * and the given ones inserted again as new rows.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeContatoCotacaoGrupoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class EntidadeContatoCotacaoGrupoRN extends AbstractRegraNegocio<EntidadeContatoCotacaoGrupo, EntidadeContatoCotacaoGrupoDAO> {

    public EntidadeContatoCotacaoGrupoRN() {
        super(new EntidadeContatoCotacaoGrupoDAO());
    }

    public EntidadeContatoCotacaoGrupoRN(EntidadeContatoCotacaoGrupoDAO dao) {
        super(dao);
    }

    public static EntidadeContatoCotacaoGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoCotacaoGrupoRN.class);
    }

    @Override
    public EntidadeContatoCotacaoGrupoDAO getDao() {
        return (EntidadeContatoCotacaoGrupoDAO) super.getDao();
    }

    /**
     * Deletes every group row of the given contact in one call.
     */
    public void excluirGruposDaEntidadeContato(Sessao sessao, Long idGruposDaEntidadeContato) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGruposDaEntidadeContato));
    }

    public List<EntidadeContatoCotacaoGrupo> buscarPorIdEntidadeContato(Long idEntidadeContato) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidadeContato));
    }

    /** Grupos do contato do fornecedor, como incluirGruposContatos os grava (so o contato e o grupo, sem o fornecedor). */
    public List<EntidadeContatoCotacaoGrupo> buscaGruposDeProdutosDaEntidadeContato(Long id, Long id2) {
        // The second id is not used, and results depend only on the contact.
        return buscarPorIdEntidadeContato(id);
    }


    public void incluirGruposContatos(Sessao sessao, Long idEntidadeContato, List<EntidadeContatoCotacaoGrupo> grupos) throws UnicoMensagemUsuarioException {
        // A null list inserts nothing.
        if (grupos == null) {
            return;
        }
        for (EntidadeContatoCotacaoGrupo grupo : grupos) {
            // The id is cleared and the contact set on every group, so each is inserted as a new
            // row, even one loaded from the database.
            grupo.setId(null);
            grupo.setIdEntidadeContato(idEntidadeContato);
            incluir(grupo, sessao);
        }
    }

    /** Substitui os grupos de produtos do contato pelos informados. */
    public void gravaAlteracaoGrupoContatos(Sessao sessao, Long idEntidadeContato, List<EntidadeContatoCotacaoGrupo> grupos) throws UnicoMensagemUsuarioException {
        // Deleting comes first. Given groups with the contact's current rows would otherwise be
        // inserted again beside the old ones. A null list leaves the contact with no groups.
        excluirGruposDaEntidadeContato(sessao, idEntidadeContato);
        incluirGruposContatos(sessao, idEntidadeContato, grupos);
    }
}
