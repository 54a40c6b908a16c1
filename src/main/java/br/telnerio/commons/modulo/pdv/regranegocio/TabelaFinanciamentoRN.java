/*
 * Saves and deletes a financing table together with its installment rows, finalizers and payment
 * conditions, all tied to the table by its code rather than its id. gravar writes the table first
 * and then gives each detail list to that rule's gravarDetalhes. Each call also receives a lookup
 * of the rows stored under the code and a setter that stamps the code on each row. excluir removes
 * the details before the table itself. The class also supplies the grid columns and the default
 * table.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoRN extends AbstractRegraNegocio<TabelaFinanciamento, TabelaFinanciamentoDAO> {

    public TabelaFinanciamentoRN() {
        super(new TabelaFinanciamentoDAO());
    }

    /**
     * Grava a tabela com as parcelas, os finalizadores e as condições de pagamento da tela (TabelaFinanciamentoTransacao),
     * ligados pelo código da tabela, pelo qual a tela e o PDV os buscam: os retirados da tela são excluídos.
     */
    @Override
    public Long gravar(int tipo, TabelaFinanciamento tabela, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The table is written before its details, so the code stamped on them is the one in
        // effect after super.gravar.
        Long id = super.gravar(tipo, tabela, sessao);
        // With tipo 2 only the table goes through super.gravar, and the detail lists are neither
        // written nor deleted.
        if (tipo != 2) {
            TabelaFinanciamentoParcelasRN.getInstance().gravarDetalhes(sessao, tabela.getParcelas(),
                    () -> TabelaFinanciamentoParcelasRN.getInstance().buscarParcelasPorFinanciamento(tabela.getCodigo()), parcela -> parcela.setTabelaFinanciamento(tabela.getCodigo()));
            TabelaFinanciamentoFinalizadorRN.getInstance().gravarDetalhes(sessao, tabela.getFinalizadores(),
                    () -> TabelaFinanciamentoFinalizadorRN.getInstance().buscarFinalizadoresPorFinanciamento(tabela.getCodigo()), finalizador -> finalizador.setTabelaFinanciamento(tabela.getCodigo()));
            TabelaFinanciamentoCondicoesPagamentoRN.getInstance().gravarDetalhes(sessao, tabela.getCondicoesPagamento(),
                    () -> TabelaFinanciamentoCondicoesPagamentoRN.getInstance().buscarCondicoesPagamentoPorFinanciamento(tabela.getCodigo()), condicao -> condicao.setTabelaFinanciamento(tabela.getCodigo()));
        }
        return id;
    }

    @Override
    public void excluir(TabelaFinanciamento tabela, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Each kind of detail is looked up by the table's code and deleted before the table row,
        // so no detail outlives its table.
        TabelaFinanciamentoParcelasRN.getInstance().excluirLista(sessao, TabelaFinanciamentoParcelasRN.getInstance().buscarParcelasPorFinanciamento(tabela.getCodigo()));
        TabelaFinanciamentoFinalizadorRN.getInstance().excluirLista(sessao, TabelaFinanciamentoFinalizadorRN.getInstance().buscarFinalizadoresPorFinanciamento(tabela.getCodigo()));
        TabelaFinanciamentoCondicoesPagamentoRN.getInstance().excluirLista(sessao, TabelaFinanciamentoCondicoesPagamentoRN.getInstance().buscarCondicoesPagamentoPorFinanciamento(tabela.getCodigo()));
        super.excluir(tabela, sessao);
    }

    /**
     * Tabela usada quando o produto/promoção não indica outra: a primeira cadastrada.
     */
    public TabelaFinanciamento buscaTabelaFinanciamentoDefault() {
        return getDao().buscarPrimeira();
    }

    public GridControler<TabelaFinanciamentoRN> getGridCombo(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and is not shown; the next two are 50 and 200 wide. getGrid
        // builds the same three columns, so any change to one must be repeated in the other.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    public static TabelaFinanciamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Same three columns as getGridCombo, returned as a raw GridControler to match the
        // overridden signature.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
