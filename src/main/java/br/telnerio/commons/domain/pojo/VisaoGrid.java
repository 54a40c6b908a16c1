/*
 * Stores a saved grid view: the table and its alias, a description, the owning profile, whether it
 * is the current view, and the last column and filter type used for paged filtering. The columns
 * are held in a BDTransient list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class VisaoGrid extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ColunaVisaoGrid> colunas;
    private String descricao;
    private String tabela;
    private String aliasTabela;
    private boolean atual;
    private Long idPerfil;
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

    public List<ColunaVisaoGrid> getColunas() {
        return colunas;
    }

    public void setColunas(List<ColunaVisaoGrid> valor) {
        colunas = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public String getAliasTabela() {
        return aliasTabela;
    }

    public void setAliasTabela(String valor) {
        aliasTabela = valor;
    }

    public void setAtual(boolean valor) {
        atual = valor;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }

    public void setUltimaColunaFiltroPaginado(String valor) {
        ultimaColunaFiltroPaginado = valor;
    }

    public void setUltimoTipoFiltroPaginado(String valor) {
        ultimoTipoFiltroPaginado = valor;
    }
}
