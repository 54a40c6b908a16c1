/*
 * Business rule for production-order operations. It saves each operation together with its phases,
 * finds operations by product, and builds the grid and the combo that screens use. gravar works
 * with FaseOperacaoOrdemProducaoRN in a set order: on delete the phases go first and the parent
 * after, while on insert or update the parent is stored first and its phases are synced
 * afterwards. Instances come from PoolRegraNegocio, and the typed getDao lets callers reach the
 * subclass DAO.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.OperacaoOrdemProducaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoOrdemProducaoRN extends AbstractRegraNegocio<OperacaoOrdemProducao, OperacaoOrdemProducaoDAO> {

    public OperacaoOrdemProducaoRN() {
        super(new OperacaoOrdemProducaoDAO());
    }

    /**
     * Lets a caller supply a prepared DAO instead of a fresh one; getDao casts whatever is passed
     * here.
     */
    public OperacaoOrdemProducaoRN(OperacaoOrdemProducaoDAO dao) {
        super(dao);
    }

    public static OperacaoOrdemProducaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoOrdemProducaoRN.class);
    }

    @Override
    public OperacaoOrdemProducaoDAO getDao() {
        // The cast holds because both constructors hand an OperacaoOrdemProducaoDAO to the
        // superclass.
        return (OperacaoOrdemProducaoDAO) super.getDao();
    }

    /** Grava a operação com as fases da tela (OperacaoOrdemProducaoTransacao): as retiradas da tela são excluídas, e todas na exclusão. */
    @Override
    public Long gravar(int tipo, OperacaoOrdemProducao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Type 2 is the delete path. The phases stored for this operation id are loaded and
        // removed before the operation itself, so the children always go before their parent.
        if (tipo == 2) {
            FaseOperacaoOrdemProducaoRN.getInstance().excluirLista(sessao, FaseOperacaoOrdemProducaoRN.getInstance().buscaFasesOperacaoOrdemProducaoPorIdOperacao(operacao.getId()));
        }
        // The lambdas below read operacao.getId() only when gravarDetalhes runs them, and that
        // happens after this call has stored the operation.
        Long id = super.gravar(tipo, operacao, sessao);
        if (tipo != 2) {
            // On any other type, gravarDetalhes gets three things: the phases from the screen, a
            // supplier of the phases now stored for this operation, and a setter that stamps the
            // operation id on each phase.
            FaseOperacaoOrdemProducaoRN.getInstance().gravarDetalhes(sessao, operacao.getFases(),
                    () -> FaseOperacaoOrdemProducaoRN.getInstance().buscaFasesOperacaoOrdemProducaoPorIdOperacao(operacao.getId()), fase -> fase.setIdOperacao(operacao.getId()));
        }
        return id;
    }

    public List<OperacaoOrdemProducao> buscaListaPorProduto(Long idProduto) {
        // A single equality condition on the product reference; a null idProduto is passed into
        // the condition unchanged.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three columns: the first has width 0 with false, then widths 50 and 200 with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo query selects two columns from this rule's own table and adds one ordering,
        // then passes the select to UnicoComboboxControler.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
