/*
 * Holds the end customer of a sales contract: a company name and a CNPJ stored as text, linked to
 * the contract by idContratoVenda. No field is validated or formatted, and the id accessors
 * implement those that AbstractPojo declares.
 */
package br.telnerio.commons.domain.pojo;

public class ContratoVendaClienteFinal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String razaoSocial;
    private Long idContratoVenda;
    private String cnpj;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public void setIdContratoVenda(Long valor) {
        idContratoVenda = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public Long getIdContratoVenda() {
        return idContratoVenda;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }
}
