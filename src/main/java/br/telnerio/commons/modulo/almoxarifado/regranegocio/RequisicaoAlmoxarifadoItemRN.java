/*
 * Business rules for RequisicaoAlmoxarifadoItem, the items that belong to a
 * RequisicaoAlmoxarifado. buscarListaPorIdRequisicaoAlmoxarifado is the lookup
 * RequisicaoAlmoxarifadoRN.gravar uses to find the stored items it deletes before reinserting.
 * getGridRequisicaoAlmoxarifadoItens builds a five-column grid bound to one requisition. getDao
 * narrows the inherited DAO type.
 */
package br.telnerio.commons.modulo.almoxarifado.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifadoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.almoxarifado.dao.RequisicaoAlmoxarifadoItemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoAlmoxarifadoItemRN extends AbstractRegraNegocio<RequisicaoAlmoxarifadoItem, RequisicaoAlmoxarifadoItemDAO> {

    public RequisicaoAlmoxarifadoItemRN() {
        super(new RequisicaoAlmoxarifadoItemDAO());
    }

    public RequisicaoAlmoxarifadoItemRN(RequisicaoAlmoxarifadoItemDAO dao) {
        super(dao);
    }

    public static RequisicaoAlmoxarifadoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoAlmoxarifadoItemRN.class);
    }

    @Override
    public RequisicaoAlmoxarifadoItemDAO getDao() {
        // The cast holds because both constructors only pass a RequisicaoAlmoxarifadoItemDAO.
        return (RequisicaoAlmoxarifadoItemDAO) super.getDao();
    }

    public List<RequisicaoAlmoxarifadoItem> buscarListaPorIdRequisicaoAlmoxarifado(Long idRequisicaoAlmoxarifado) {
        // Equality on the requisition id. gravar in RequisicaoAlmoxarifadoRN feeds the result
        // straight to excluirLista.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicaoAlmoxarifado));
    }

    /** Itens da requisição ao almoxarifado (nenhum item enquanto nenhuma requisição estiver selecionada). */
    public GridControler getGridRequisicaoAlmoxarifadoItens(Sessao sessao, long idRequisicao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // This first column is the only one with an empty title, width 0 and false as its last
        // argument. The other four are 80, 250, 60 and 90 wide and pass true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        // The rows are limited by equality with idRequisicao. Because the parameter is a primitive
        // long, the condition value is never null.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRequisicao));
        return grid;
    }
}
