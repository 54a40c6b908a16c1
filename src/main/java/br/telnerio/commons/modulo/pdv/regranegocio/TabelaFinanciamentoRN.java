package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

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
        Long id = super.gravar(tipo, tabela, sessao);
        if (tipo != 2) {
            gravarDetalhes(TabelaFinanciamentoParcelasRN.getInstance(), tabela.getParcelas(), TabelaFinanciamentoParcelasRN.getInstance()::buscarParcelasPorFinanciamento,
                    TabelaFinanciamentoParcelas::setTabelaFinanciamento, tabela.getCodigo(), sessao);
            gravarDetalhes(TabelaFinanciamentoFinalizadorRN.getInstance(), tabela.getFinalizadores(), TabelaFinanciamentoFinalizadorRN.getInstance()::buscarFinalizadoresPorFinanciamento,
                    TabelaFinanciamentoFinalizador::setTabelaFinanciamento, tabela.getCodigo(), sessao);
            gravarDetalhes(TabelaFinanciamentoCondicoesPagamentoRN.getInstance(), tabela.getCondicoesPagamento(), TabelaFinanciamentoCondicoesPagamentoRN.getInstance()::buscarCondicoesPagamentoPorFinanciamento,
                    TabelaFinanciamentoCondicoesPagamento::setTabelaFinanciamento, tabela.getCodigo(), sessao);
        }
        return id;
    }

    private <E extends AbstractPojo> void gravarDetalhes(AbstractRegraNegocio<E, ?> rn, List<E> detalhes, Function<String, List<E>> busca,
            BiConsumer<E, String> ligaTabela, String codigo, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (detalhes != null) {
            Set<Long> ids = detalhes.stream().map(E::getId).collect(Collectors.toSet());
            for (E antigo : busca.apply(codigo)) {
                if (!ids.contains(antigo.getId())) {
                    rn.excluir(antigo, sessao);
                }
            }
            detalhes.forEach(detalhe -> ligaTabela.accept(detalhe, codigo));
            rn.gravarLista(sessao, detalhes);
        }
    }

    /**
     * Tabela usada quando o produto/promoção não indica outra: a primeira cadastrada.
     */
    public TabelaFinanciamento buscaTabelaFinanciamentoDefault() {
        return getDao().buscarPrimeira();
    }

    public GridControler<TabelaFinanciamentoRN> getGridCombo(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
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
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
