/*
 * Stores, per contract id, a final customer's CNPJ or CPF, name and a timestamp, through plain
 * accessors.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

/** Licenca de uso registrada para o cliente final de um contrato (revenda). */
public class LicencaClienteFinal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Refers to the contract by id rather than holding the contract object.
     */
    private Long idContrato;
    /**
     * One text field holds either document number; nothing here validates its format or length.
     */
    private String cnpjCpf;
    private String nome;
    /**
     * LocalDateTime carries no time zone, so the value is read in whatever zone the writer used.
     */
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(Long valor) {
        idContrato = valor;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }
}
