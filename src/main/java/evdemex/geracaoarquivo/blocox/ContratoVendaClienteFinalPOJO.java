/*
 * Carries one contract client found by CNPJ during the developer pending query, pairing its
 * database id with the data the query returned. BlocoXRN.buscarContrato fills it and
 * atualizarDadosBlocoXContratos reads it back inside its transaction.
 */
package evdemex.geracaoarquivo.blocox;

import java.time.LocalDate;

/**
 * Cliente final de um contrato de venda do programa achado entre os estabelecimentos da consulta de pendências do
 * desenvolvedor: o cadastro do cliente final e os dados que a SEFAZ informou para atualizá-lo.
 */
public class ContratoVendaClienteFinalPOJO {

    /**
     * Id used to reload the client before updating it.
     */
    private Long idContratoVendaClienteFinal;
    /**
     * Kept as received from the query, possibly formatted.
     */
    private String cnpj;
    private String inscricaoEstadual;
    /**
     * The only field atualizarDadosBlocoXContratos writes to the client, and only when not blank.
     */
    private String razaoSocial;
    private LocalDate dataInicioObrigacao;

    public Long getIdContratoVendaClienteFinal() {
        return idContratoVendaClienteFinal;
    }

    public void setIdContratoVendaClienteFinal(Long idContratoVendaClienteFinal) {
        this.idContratoVendaClienteFinal = idContratoVendaClienteFinal;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public LocalDate getDataInicioObrigacao() {
        return dataInicioObrigacao;
    }

    public void setDataInicioObrigacao(LocalDate dataInicioObrigacao) {
        this.dataInicioObrigacao = dataInicioObrigacao;
    }
}
