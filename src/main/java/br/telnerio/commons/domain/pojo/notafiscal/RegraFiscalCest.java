/*
 * Holds one CEST code tied to a fiscal rule by idRegraFiscal, with plain getters and setters and
 * no checks on either value. Equality and hashing rest on the database id alone, so two rows with
 * the same cest but different ids stay distinct.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalCest extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cest;
    private Long idRegraFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }

    public String getCest() {
        return cest;
    }

    public Long getIdRegraFiscal() {
        return idRegraFiscal;
    }

    /** A mesma linha gravada (mesmo id): a gravação da regra tira da lista a excluir as linhas que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // While id is null, only the same instance is equal, so two unsaved rows never match even
        // with the same cest and rule.
        return this == outro || (outro instanceof RegraFiscalCest && id != null && id.equals(((RegraFiscalCest) outro).id));
    }

    @Override
    public int hashCode() {
        // Uses the identity hash until setId gives an id, after which the hash changes, so a
        // HashSet that held the instance before then will not find it by the new hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
