/*
 * Describes one entry in a profile-editing tree. Tipo says whether the entry is a program menu
 * item or an action, and the remaining fields carry that entry's permission data and labels. No
 * accessor checks that the fields set match the chosen tipo.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

public class PerfilItemEdicao extends AbstractPojo {

    /**
     * Only two kinds of entry exist. Code that switches on getTipo needs a branch for each, and a
     * null tipo matches neither.
     */
    public enum TipoItem {
        PROGRAMA_MENU,
        ACAO
    }

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoItem tipo;
    private TipoPermissao permissao;
    /**
     * Two action fields sit side by side: tipoPermissaoAcao holds only the enum, while
     * permissaoAcao holds a whole PermissaoAcao object. Nothing here keeps the two in step.
     */
    private TipoPermissaoAcao tipoPermissaoAcao;
    private PermissaoAcao permissaoAcao;
    private String descricaoPrograma;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoItem getTipo() {
        return tipo;
    }

    public TipoPermissao getPermissao() {
        return permissao;
    }

    public void setPermissao(TipoPermissao valor) {
        permissao = valor;
    }

    public TipoPermissaoAcao getTipoPermissaoAcao() {
        return tipoPermissaoAcao;
    }

    public void setTipoPermissaoAcao(TipoPermissaoAcao valor) {
        tipoPermissaoAcao = valor;
    }

    public PermissaoAcao getPermissaoAcao() {
        return permissaoAcao;
    }

    public String getDescricaoPrograma() {
        return descricaoPrograma;
    }

    public void setDescricaoPrograma(String valor) {
        descricaoPrograma = valor;
    }

    public void setTipo(PerfilItemEdicao.TipoItem valor) {
        tipo = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setPermissaoAcao(PermissaoAcao valor) {
        permissaoAcao = valor;
    }
}
