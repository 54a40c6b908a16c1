/*
 * Mutable record tying an idNaturezaOperacao to a codigoCfop string and an idFilial, with its own
 * id backing the getId and setId that override AbstractPojo; every accessor is a bare field read
 * or write, so nulls and unchecked codes pass straight through.
 */
package br.telnerio.commons.domain.pojo;

public class NaturezaOperacaoCfopXml extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNaturezaOperacao;
    private String codigoCfop;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNaturezaOperacao() {
        return idNaturezaOperacao;
    }

    public void setIdNaturezaOperacao(Long valor) {
        idNaturezaOperacao = valor;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
