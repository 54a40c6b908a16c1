/*
 * Attaches an opcional to a group: idOpcional and its descricao, an EnumComSem choice, an extra
 * price in valorAdicional and the group id, which is write-only here. Instances compare by record
 * id alone, and hashCode follows that id or the object's identity.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

public class GrupoOpcional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOpcional;
    private EnumComSem comSem;
    /**
     * Starts null and no zero default is applied, so callers summing extras must handle null.
     */
    private BigDecimal valorAdicional;
    private Long idGrupo;
    private String descricaoOpcional;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(Long valor) {
        idOpcional = valor;
    }

    public EnumComSem getComSem() {
        return comSem;
    }

    public void setComSem(EnumComSem valor) {
        comSem = valor;
    }

    public BigDecimal getValorAdicional() {
        return valorAdicional;
    }

    public void setValorAdicional(BigDecimal valor) {
        valorAdicional = valor;
    }

    public void setIdGrupo(Long valor) {
        idGrupo = valor;
    }

    public void setDescricaoOpcional(String valor) {
        descricaoOpcional = valor;
    }

    public String getDescricaoOpcional() {
        return descricaoOpcional;
    }

    /** O mesmo registro (mesmo id): a gravação da lista (compararLista) separa por ele os alterados dos excluídos. */
    @Override
    public boolean equals(Object outro) {
        // Only id counts: the same id with a different valorAdicional or comSem is still equal,
        // while two unsaved instances with null id are equal only to themselves.
        return this == outro || (outro instanceof GrupoOpcional && id != null && id.equals(((GrupoOpcional) outro).id));
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
