/*
 * Holds one NotaFiscalDefensivoAgricola record as a plain bean: the id required by AbstractPojo,
 * the receita text, the cpfResponsavel text and the id of the owning nota fiscal. Setters store
 * values unchanged and nothing checks the format of the CPF text.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class NotaFiscalDefensivoAgricola extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String receita;
    private String cpfResponsavel;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getReceita() {
        return receita;
    }

    public void setReceita(String valor) {
        receita = valor;
    }

    public String getCpfResponsavel() {
        return cpfResponsavel;
    }

    public void setCpfResponsavel(String valor) {
        cpfResponsavel = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
