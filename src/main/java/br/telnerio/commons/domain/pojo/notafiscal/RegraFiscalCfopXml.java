/*
 * Holds one CFOP code tied to a fiscal rule by idRegraFiscal; the class only stores values, and
 * the cfop text is not checked or normalised here. Identity in lists and sets comes from the id,
 * not from cfop.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RegraFiscalCfopXml extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cfop;
    private Long idRegraFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public void setIdRegraFiscal(Long valor) {
        idRegraFiscal = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public Long getIdRegraFiscal() {
        return idRegraFiscal;
    }

    /** A mesma linha gravada (mesmo id): a gravação da regra tira da lista a excluir as linhas que vieram da tela. */
    @Override
    public boolean equals(Object outro) {
        // With id null this reduces to reference equality, so rows that share a cfop are not
        // treated as duplicates by equals.
        return this == outro || (outro instanceof RegraFiscalCfopXml && id != null && id.equals(((RegraFiscalCfopXml) outro).id));
    }

    @Override
    public int hashCode() {
        // The value changes once an id is assigned, since the null case uses
        // System.identityHashCode.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
