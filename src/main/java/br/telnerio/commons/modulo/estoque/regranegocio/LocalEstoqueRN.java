/*
 * Queries and builds stock locations scoped to branches: lists for synchronisation and for the
 * mobile app, combo-box controllers for one branch or several, the registration grid and combo,
 * and on-demand creation of a default location. Combos are built as USelect queries (columns,
 * conditions, ordering) and handed to UnicoComboboxControler. When no branch is given, the
 * session's branch is used. Data access goes through the DAO inherited from LocalEstoqueCommonRN,
 * and branch details come from FilialRN.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.LocalEstoqueREST;
import java.util.ArrayList;

public class LocalEstoqueRN extends LocalEstoqueCommonRN {

    public static LocalEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LocalEstoqueRN.class);
    }

    /** Locais das filiais alterados desde a ultima sincronizacao (marca de tempo em milissegundos). */
    public List<LocalEstoque> buscarListaScanntech(Long ultimaSincronizacao, Long[] idsFiliais) {
        // Both conditions apply together: a greater-or-equal comparison with ultimaSincronizacao
        // and a contained-in test over the branch ids.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, ultimaSincronizacao), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsFiliais));
    }

    /** Locais de estoque ativos das filiais, como o aplicativo os usa: o local, a filial e a empresa. */
    public List<LocalEstoqueREST> buscarLocaisEstoqueMobile(Long[] idsFilial) {
        List<LocalEstoqueREST> locais = new ArrayList<>();
        // A null or empty branch array returns an empty list without running a query.
        if (idsFilial == null || idsFilial.length == 0) {
            return locais;
        }
        for (LocalEstoque local : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFilial))) {
            // Inactive locations are dropped here in Java, after the query, not by the query
            // itself.
            if (local.isInativo()) {
                continue;
            }
            // Runs one FilialRN lookup per location. A branch that is not found gives a null
            // company id instead of an error.
            Filial filial = FilialRN.getInstance().buscarPorId(local.getIdFilial());
            locais.add(new LocalEstoqueREST(local.getId(), local.getIdFilial(), filial == null ? null : filial.getIdEmpresa()));
        }
        return locais;
    }

    public UnicoComboboxControler getComboPorFilial(Sessao sessao, Long idFilial, boolean somenteAtivos) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // A null idFilial falls back to the session branch, so this combo is always limited to
        // exactly one branch.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial == null ? sessao.getIdFilial() : idFilial));
        if (somenteAtivos) {
            // somenteAtivos adds one extra equals-zero condition. With false, that condition is
            // left out.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /** Combo dos locais de estoque das filiais informadas (da filial da sessao, sem filiais). */
    public UnicoComboboxControler getComboPorFilial(Sessao sessao, List<Long> idsFilial, boolean somenteAtivos) {
        // A null or empty list delegates to the single-branch overload, which then uses the
        // session branch. The (Long) cast is needed because a bare null would match both
        // overloads.
        if (idsFilial == null || idsFilial.isEmpty()) {
            return getComboPorFilial(sessao, (Long) null, somenteAtivos);
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The list is copied into a Long[] for the contained-in condition, so [3, 7] selects the
        // locations of branches 3 and 7.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsFilial.toArray(new Long[idsFilial.size()])));
        if (somenteAtivos) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }

    /**
     * Combo dos locais de estoque das filiais informadas com o id e a descricao tirados das colunas indicadas da consulta
     * (o local, o codigo e o nome dele e o codigo da filial), para distinguir locais de filiais diferentes.
     */
    public UnicoComboboxControler getComboPorFilial(Sessao sessao, List<Long> idsFilial, boolean somenteAtivos, int colunaId, int... colunasDescricao) {
        // Five items are selected (three columns, one joined reference, one more column). colunaId
        // and colunasDescricao refer to these positions.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Unlike the other list overload, an empty list here filters by the session branch
        // directly instead of delegating.
        if (idsFilial == null || idsFilial.isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsFilial.toArray(new Long[idsFilial.size()])));
        }
        if (somenteAtivos) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // colunaId picks the value column and colunasDescricao the columns shown as text. The
        // string and the false flag are passed to the controller unchanged.
        return new UnicoComboboxControler(select, colunaId, XorStringDecoderB.decode(""), false, colunasDescricao);
    }

    /** Garante que a filial tenha ao menos um local de estoque, criando o local padrao quando nao houver nenhum. */
    public LocalEstoque buscaCriaLocalEstoqueFilial(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        // If the branch already has locations, the first one returned by the DAO is used and
        // nothing is created.
        List<LocalEstoque> locais = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        if (!Util.listNullOrEmpty(locais)) {
            return locais.get(0);
        }
        LocalEstoque local = new LocalEstoque();
        local.setIdFilial(idFilial);
        // The new location gets a code from getCodigoUnico, and its id is set from incluir's
        // return value, so the caller receives the stored record.
        local.setCodigo(getCodigoUnico(sessao));
        local.setDescricao(XorStringDecoderB.decode(""));
        local.setId(incluir(local, sessao));
        return local;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three columns: the first has width 0 and a false flag, the other two have widths 50 and
        // 200 and a true flag.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Two columns and one ordering, with no branch or active filter, so every location is
        // listed.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
