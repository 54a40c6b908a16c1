/*
 * Business rules for grid views, where each view record owns a list of column settings kept by
 * ColunaVisaoGridCommonRN. Lookups fetch the view through the DAO, attach its columns and then
 * pass it through editarVisao, which may drop columns. Saving first clears the current flag on the
 * other views of the same profile and table or alias, marks this one current, writes it and then
 * rewrites its columns. Deletion removes the columns before the view. importarVisaoTabela seeds
 * grid views from the stored table views, but only while no grid view exists yet.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.VisaoGridCommonDAO;
import br.telnerio.commons.domain.pojo.ColunaVisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoGrid;
import br.telnerio.commons.domain.pojo.VisaoTabela;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VisaoGridCommonRN extends AbstractRegraNegocio<VisaoGrid, VisaoGridCommonDAO> {

    public static final String NOME_DEFAULT = "";

    public VisaoGridCommonRN() {

        super(new VisaoGridCommonDAO());
    }

    public VisaoGridCommonRN(VisaoGridCommonDAO visaoGridDAO) {

        super(visaoGridDAO);
    }

    @Override
    public VisaoGrid buscarPorId(Long id) {

        VisaoGrid visaoGrid = super.buscarPorId(id);
        if (visaoGrid != null) {
            visaoGrid.setColunas(ColunaVisaoGridCommonRN.getInstance().buscarListaPorIdVisaoGrid(visaoGrid.getId()));
        }
        return visaoGrid;
    }

    /**
     * This keeps one current view per profile and table or alias: the DAO resets the others before
     * this one is flagged current and saved. When tipo is 2, null is passed to gravarColunas
     * instead of the view's columns.
     */
    @Override
    public Long gravar(int tipo, VisaoGrid visao, Sessao sessao) throws UnicoMensagemUsuarioException {

        setNaoAtualPorTabelaOuAliasTabelaIdPerfil(sessao, visao.getIdPerfil(), visao.getTabela(),
                visao.getAliasTabela());
        visao.setAtual(true);

        Long id = visao.getId();
        Long idRegistro = super.gravar(tipo, visao, sessao);
        // A new view has a null id until the base save returns the generated one, and the columns
        // must point to that id.
        if (id == null) {
            id = idRegistro;
        }
        ColunaVisaoGridCommonRN.getInstance().gravarColunas(sessao, id, tipo == 2 ? null : visao.getColunas());

        return idRegistro;
    }

    // Grava a visão via incluir/alterar e somente as colunas visíveis
    public void gravarGridPojoSimplificado(Sessao sessao, VisaoGrid grid) throws UnicoMensagemUsuarioException {
        Long id;
        // Util.longNullOuZero treats both null and 0 as a new grid, so the grid is inserted and
        // the returned id is used. Otherwise the grid is updated under its own id.
        if (Util.longNullOuZero(grid.getId())) {
            id = this.incluir(grid, sessao);
        } else {
            id = grid.getId();
            this.alterar(grid, sessao);
        }
        // Only the columns flagged visible are put in the list given to gravarColunas, so hidden
        // columns are left out.
        ColunaVisaoGridCommonRN
                .getInstance()
                .gravarColunas(
                        sessao,
                        id,
                        grid.getColunas().stream().filter(ColunaVisaoGrid::isVisivel).collect(Collectors.toList()));
    }

    public void setNaoAtualPorTabelaOuAliasTabelaIdPerfil(Sessao sessao, Long idPerfil, String tabela,
            String aliasTabela) {

        getDao().setNaoAtualPorTabelaOuAliasTabelaIdPerfil(sessao, idPerfil, tabela, aliasTabela);
    }

    /**
     * Wraps the DAO's combo selection for the given profile and table or alias in a
     * UnicoComboboxControler.
     */
    public UnicoComboboxControler getCombo(Long idPerfil, String tabela, String aliasTabela) {

        return new UnicoComboboxControler(getDao().getSelectComboVisao(idPerfil, tabela, aliasTabela));
    }

    public VisaoGrid getVisaoAtualTabelaPorIdPerfilAliasTabela(Long idPerfil, String aliasTabela) {

        VisaoGrid visao = getDao().getVisaoAtualTabelaPorIdPerfilAliasTabela(idPerfil, aliasTabela);
        if (visao != null) {
            visao.setColunas(ColunaVisaoGridCommonRN.getInstance().buscarListaPorIdVisaoGrid(visao.getId()));
        }
        // editarVisao is called even when no view was found, and it does nothing on null.
        editarVisao(visao);
        return visao;
    }

    public VisaoGrid getVisaoAtualTabelaPorIdPerfilTabela(Long idPerfil, String tabela) {

        VisaoGrid visao = getDao().getVisaoAtualTabelaPorIdPerfilTabela(idPerfil, tabela);
        if (visao != null) {
            visao.setColunas(ColunaVisaoGridCommonRN.getInstance().buscarListaPorIdVisaoGrid(visao.getId()));
        }
        editarVisao(visao);
        return visao;
    }

    public int getQuantidadeVisaoPorTabelaOUAliasTabelaIdPerfil(Long idPerfil, String tabela, String aliasTabela) {

        return getDao().getQuantidadeVisaoPorTabelaOUAliasTabelaIdPerfil(idPerfil, tabela, aliasTabela);
    }

    public VisaoGrid buscarVisaoDefault(Long idPerfil, String tabela, String aliasTabela) {

        VisaoGrid visao = getDao().buscarVisaoDefault(idPerfil, tabela, aliasTabela);
        if (visao != null) {
            visao.setColunas(ColunaVisaoGridCommonRN.getInstance().buscarListaPorIdVisaoGrid(visao.getId()));
        }
        editarVisao(visao);
        return visao;
    }

    /**
     * When the view's table or alias matches a fixed name, ignoring case, and the view has
     * columns, this removes every column whose code matches another fixed value. Views for other
     * tables, and views without columns, are returned unchanged.
     */
    private void editarVisao(VisaoGrid visao) {

        if (visao != null) {
            if (((visao.getTabela() != null)
                    && (visao.getTabela().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
                    || ((visao.getAliasTabela() != null)
                            && (visao.getAliasTabela().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))))
                    && (!Util.listNullOrEmpty(visao.getColunas()))) {
                visao.getColunas()
                        .removeIf(coluna -> coluna.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
    }

    /**
     * The import runs only when no grid view exists yet, so a second call after an import does
     * nothing.
     */
    public void importarVisaoTabela(Sessao sessao) throws UnicoMensagemUsuarioException {

        // Copiar as visaoTabelas para visaoGrid
        if (this.buscarLista().isEmpty()) {
            List<VisaoTabela> tabelas = VisaoTabelaCommonRN.getInstance().buscarLista();
            Map<String, VisaoGrid> mapa = new HashMap<>();
            for (VisaoTabela tabela : tabelas) {
                // The key joins table, alias (empty when null or empty), description and profile
                // id with fixed separators. Table views that share all four values therefore yield
                // a single grid view, and the first one met is used.
                String chave = new StringBuilder()
                        .append(tabela.getTabela())
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(Util.stringNullOrEmpty(tabela.getAliasTabela()) ? "" : tabela.getAliasTabela())
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(tabela.getDescricao())
                        .append(XorStringDecoderB.decryptWithFixedKey(""))
                        .append(tabela.getIdPerfil())
                        .toString();
                if (!mapa.containsKey(chave)) {
                    VisaoGrid v = new VisaoGrid();
                    v.setAliasTabela(tabela.getAliasTabela());
                    v.setAtual(tabela.isAtual());
                    v.setDescricao(tabela.getDescricao());
                    v.setIdPerfil(tabela.getIdPerfil());
                    v.setTabela(tabela.getTabela());
                    v.setUltimaColunaFiltroPaginado(tabela.getUltimaColunaFiltroPaginado());
                    v.setUltimoTipoFiltroPaginado(tabela.getUltimoTipoFiltroPaginado());
                    v.setColunas(ColunaVisaoGridCommonRN.getInstance()
                            .colunasTabelas2ColunasVisaoGrid(ColunaTabelaCommonRN.getInstance().buscarListaPorIdVisaoTabela(tabela.getId())));
                    mapa.put(chave, v);
                    // The atual flag copied above is overwritten here, because gravar flags each
                    // saved view as current and has the DAO reset the others for its profile and
                    // table or alias.
                    gravar(0, v, sessao);
                }
            }
        }
    }

    /**
     * Columns are removed by view id first, and then the view record itself.
     */
    @Override
    public void excluir(VisaoGrid visao, Sessao sessao) throws UnicoMensagemUsuarioException {

        ColunaVisaoGridCommonRN.getInstance().excluirPorIdVisao(sessao, visao.getId());
        super.excluir(visao, sessao);
    }

    public static VisaoGridCommonRN getInstance() {

        return PoolRegraNegocio.getInstance().getRegraNegocio(VisaoGridCommonRN.class);
    }
}
