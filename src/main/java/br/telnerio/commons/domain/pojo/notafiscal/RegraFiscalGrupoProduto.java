/*
 * Links a product group to a fiscal rule by two ids and also carries the group's name as text. The
 * name is a separate value set through its own setter, not looked up from idGrupoProduto, so the
 * two can differ. Equality and hashing use only the row id.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalGrupoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idGrupoProduto;
    private Long idRegraFiscal;
    /**
     * Set independently of idGrupoProduto; no code here fills it.
     */
    private String nomeGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }

    public void setNomeGrupo(String valor) {
        nomeGrupo = valor;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public Long getIdRegraFiscal() {
        return idRegraFiscal;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    /** A mesma linha gravada (mesmo id): a gravação da regra tira da lista a excluir as linhas que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // Rows are equal only when both have the same non-null id; the group id and the name are
        // ignored.
        return this == outro || (outro instanceof RegraFiscalGrupoProduto && id != null && id.equals(((RegraFiscalGrupoProduto) outro).id));
    }

    @Override
    public int hashCode() {
        // Identity-based until an id exists, so the hash shifts when setId is called on an
        // instance that is already in a hashed set.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
