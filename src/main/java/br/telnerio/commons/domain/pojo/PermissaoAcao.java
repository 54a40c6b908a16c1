/*
 * Holds a profile's permission on a single action within a program, identified by program number
 * and action code, with a description and a permission type. The constructor fills paired fields
 * with the same value, and later setters change only one field of a pair.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

public class PermissaoAcao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idAcao;
    private TipoPermissaoAcao permissao;
    private String descricao;
    private int idPrograma;
    private String acao;
    private TipoPermissaoAcao tipoPermissao;
    private Long idPerfil;

    public PermissaoAcao() {
    }

    /**
     * Copies acao into both acao and idAcao, and tipoPermissao into both tipoPermissao and
     * permissao, so a fresh instance reports the same value from each pair. Id and idPerfil stay
     * null. For example, new PermissaoAcao(5, "X", "d", t) gives "X" from both getAcao() and
     * getIdAcao().
     */
    public PermissaoAcao(int idPrograma, String acao, String descricao, TipoPermissaoAcao tipoPermissao) {
        this.idPrograma = idPrograma;
        this.acao = acao;
        this.idAcao = acao;
        this.descricao = descricao;
        this.tipoPermissao = tipoPermissao;
        this.permissao = tipoPermissao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdAcao() {
        return idAcao;
    }

    public TipoPermissaoAcao getPermissao() {
        return permissao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public int getIdPrograma() {
        return idPrograma;
    }

    public String getAcao() {
        return acao;
    }

    public TipoPermissaoAcao getTipoPermissao() {
        return tipoPermissao;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }

    /**
     * Changes only permissao. TipoPermissao keeps the value given to the constructor, so after
     * this call getPermissao and getTipoPermissao can differ.
     */
    public void setPermissao(TipoPermissaoAcao valor) {
        permissao = valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
