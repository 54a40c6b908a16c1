/*
 * Business rules for variation grid templates: deleting and listing by code through the DAO,
 * picking the next code, and a grid and a combo for choosing a template. Several stored rows share
 * one code and differ by a type column. getGrid and getCombo each filter on TIPO_TITULO so that
 * they list one entry per template, and they build their queries separately, so both must keep
 * that filter.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.VariacaoTemplate;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.VariacaoTemplateDAO;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;

public class VariacaoTemplateRN extends AbstractRegraNegocio<VariacaoTemplate, VariacaoTemplateDAO> {

    public VariacaoTemplateRN() {
        super(new VariacaoTemplateDAO());
    }

    public void excluirPorCodigo(Sessao sessao, Long id) {
        getDao().excluirPorCodigo(sessao, id);
    }

    public List<VariacaoTemplate> buscarListaPorCodigo(Long id) {
        return getDao().buscarListaPorCodigo(id);
    }

    /** Código para um novo template de grade: o seguinte ao maior gravado. */
    public Long getProximoCodigo() {
        // Example: with 14 as the highest stored code this returns 15.
        return getDao().buscarUltimoCodigo() + 1;
    }

    public static VariacaoTemplateRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoTemplateRN.class);
    }

    /** Tipo da linha de título (JanelaGradeProduto grava linha 0, coluna 1 e título 2 sob um código): uma por template. */
    private static final int TIPO_TITULO = 2;

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // A zero-width first column travels hidden with each row, then two visible columns 50 and
        // 200 wide.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        GridControler<VariacaoTemplateRN> grid = new GridControler<>(sessao, this, colunas);
        // Without this condition each template would appear once per stored row, not once.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TIPO_TITULO));
        return grid;
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Builds its own select over the class's table instead of reusing getGrid, so the
        // title-type condition is repeated here and any change to it must be made in both places.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TIPO_TITULO));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
