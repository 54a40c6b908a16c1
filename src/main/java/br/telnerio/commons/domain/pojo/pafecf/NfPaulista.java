/*
 * Record of an nfPaulista text value for a company, branch and movement date, together with a
 * replication counter and a serial number.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class NfPaulista extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String empresa;
    private String filial;
    private LocalDate dataMovimento;
    /**
     * Stores the raw text with no format or length check.
     */
    private String nfPaulista;
    /**
     * An int counter, so it is 0 when never set.
     */
    private int replicacao;
    private String numeroSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setEmpresa(String valor) {
        empresa = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setDataMovimento(LocalDate valor) {
        dataMovimento = valor;
    }

    public void setNfPaulista(String valor) {
        nfPaulista = valor;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }
}
