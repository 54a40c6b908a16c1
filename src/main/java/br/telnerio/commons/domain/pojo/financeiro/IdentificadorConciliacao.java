/*
 * Holds one reconciliation identifier string for a current-account entry, tied to it by
 * idContaCorrenteLancamento; ContaCorrenteLancamento keeps a list of these.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class IdentificadorConciliacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrenteLancamento;
    /**
     * Stored unchanged: it is not trimmed or checked for duplicates within the same entry.
     */
    private String identificador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCorrenteLancamento() {
        return idContaCorrenteLancamento;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public void setIdContaCorrenteLancamento(Long valor) {
        idContaCorrenteLancamento = valor;
    }

    public String getIdentificador() {
        return identificador;
    }
}
