/*
 * Business rules for RequisicaoAlmoxarifado, a requisition whose RequisicaoAlmoxarifadoItem
 * children are stored through RequisicaoAlmoxarifadoItemRN. The gravar override wraps the
 * inherited save: depending on the operation code it first deletes the stored items or stamps the
 * session user, then calls super.gravar, and finally inserts the in-memory items under the
 * requisition's id. getGrid defines the columns and default ordering that getGridRequerente reuses
 * with a filter on the session user. alterarStatus loads one requisition, sets its status and
 * alters it.
 */
package br.telnerio.commons.modulo.almoxarifado.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifadoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.almoxarifado.dao.RequisicaoAlmoxarifadoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoAlmoxarifadoRN extends AbstractRegraNegocio<RequisicaoAlmoxarifado, RequisicaoAlmoxarifadoDAO> {

    public RequisicaoAlmoxarifadoRN() {
        super(new RequisicaoAlmoxarifadoDAO());
    }

    public RequisicaoAlmoxarifadoRN(RequisicaoAlmoxarifadoDAO dao) {
        super(dao);
    }

    public static RequisicaoAlmoxarifadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoAlmoxarifadoRN.class);
    }

    @Override
    public RequisicaoAlmoxarifadoDAO getDao() {
        // The cast holds because both constructors only pass a RequisicaoAlmoxarifadoDAO.
        return (RequisicaoAlmoxarifadoDAO) super.getDao();
    }

    /** Grava a requisição com os itens da tela (na inclusão, o usuário da sessão é o requerente; na alteração, os itens gravados dão lugar aos da tela; na exclusão, saem com ela). */
    @Override
    public Long gravar(int tipo, RequisicaoAlmoxarifado requisicao, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Codes 1 and 2 delete every stored item of this requisition before the parent save, so
        // requisicao.getId() must already identify a stored requisition.
        if (tipo == 1 || tipo == 2) {
            RequisicaoAlmoxarifadoItemRN.getInstance().excluirLista(sessao,
                    RequisicaoAlmoxarifadoItemRN.getInstance().buscarListaPorIdRequisicaoAlmoxarifado(requisicao.getId()));
        } else if (tipo == 0 || tipo == 7) {
            // Codes 0 and 7 overwrite any idUsuario the object carried with the session user.
            // Other codes keep whatever value it has.
            requisicao.setIdUsuario(sessao.getIdUsuario());
        }
        // The parent save runs after the delete and before the inserts. getId is read only
        // afterwards, so any id the save places on the object reaches the items.
        Long id = super.gravar(tipo, requisicao, lazy, sessao);
        // Code 2 never reinserts. A null item list skips this step too, so code 1 with null items
        // leaves the requisition with none. Example: code 1 with five stored items and three in
        // getItens deletes five, then inserts three.
        if (tipo != 2 && requisicao.getItens() != null) {
            for (RequisicaoAlmoxarifadoItem item : requisicao.getItens()) {
                // Each item is rebound to the requisition's current id before incluir, whatever
                // requisition id it carried before.
                item.setIdRequisicaoAlmoxarifado(requisicao.getId());
                RequisicaoAlmoxarifadoItemRN.getInstance().incluir(item, sessao);
            }
        }
        return id;
    }

    /** Requisições ao almoxarifado feitas pelo usuário da sessão (o requerente), das mais novas para as mais antigas. */
    public GridControler getGridRequerente(Sessao sessao) {
        // Reuses getGrid's columns and default ordering, then adds an equality condition on the
        // session's user id.
        GridControler grid = getGrid(sessao);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()));
        return grid;
    }

    /** Todas as requisições ao almoxarifado, das mais novas para as mais antigas (UnicoTablePanel.setRegraNegocio a pede). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has an empty title, width 0 and false as its last argument. The other
        // four are 80, 100, 250 and 100 wide and pass true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        // The default ordering is on one column, with false as the second Ordem argument.
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return grid;
    }

    /** Passa a requisição para a situação informada (aprovada, cancelada, estornada...). */
    public void alterarStatus(Sessao sessao, Long idRequisicao, StatusRequisicaoAlmoxarifado status) throws UnicoMensagemUsuarioException {
        // A missing id raises UnicoMensagemUsuarioException before anything changes. Otherwise
        // only the status changes, and the whole loaded record is passed to alterar.
        RequisicaoAlmoxarifado requisicao = buscarPorId(idRequisicao);
        if (requisicao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        requisicao.setStatus(status);
        alterar(requisicao, sessao);
    }
}
