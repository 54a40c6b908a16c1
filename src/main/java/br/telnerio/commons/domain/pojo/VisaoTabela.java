/*
 * Stores a saved table view: its columns, table name and alias, description, owning profile,
 * current-view flag and last paged-filter column and type. Only colunas and atual have setters,
 * and the other fields are read through getters alone.
 */
package br.telnerio.commons.domain.pojo;

import java.util.List;

public class VisaoTabela extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Unlike the column lists of VisaoGrid and VisaoCadastro, this one is not marked BDTransient.
     * It stays null until setColunas is called.
     */
    private List<ColunaTabela> colunas;
    private String tabela;
    private String aliasTabela;
    private String descricao;
    private Long idPerfil;
    private boolean atual;
    private String ultimaColunaFiltroPaginado;
    private String ultimoTipoFiltroPaginado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ColunaTabela> getColunas() {
        return colunas;
    }

    public String getTabela() {
        return tabela;
    }

    public String getAliasTabela() {
        return aliasTabela;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public boolean isAtual() {
        return atual;
    }

    public void setAtual(boolean valor) {
        atual = valor;
    }

    public String getUltimaColunaFiltroPaginado() {
        return ultimaColunaFiltroPaginado;
    }

    public String getUltimoTipoFiltroPaginado() {
        return ultimoTipoFiltroPaginado;
    }

    public void setColunas(List<ColunaTabela> valor) {
        colunas = valor;
    }
}
