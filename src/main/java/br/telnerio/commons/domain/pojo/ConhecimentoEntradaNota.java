/*
 * Holds one link between an entry document, identified by idConhecimentoEntrada, and a fiscal
 * note, identified by idNotaFiscal. It also holds copies of the note's supplier id and name,
 * number, model, series, entry issue date and value. Each field is a simple property with no
 * checks. Identifiers such as the note number, model and series are kept as text.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ConhecimentoEntradaNota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConhecimentoEntrada;
    private Long idNotaFiscal;
    /**
     * The supplier is stored twice, as an id and as a name, and nothing here keeps the two in
     * step.
     */
    private Long idClienteFornecedor;
    private String nomeClienteFornecedor;
    private String numeroNotaFiscal;
    private String modelo;
    private String serie;
    private LocalDate emissaoEntrada;
    /**
     * Holds the monetary value as a BigDecimal. setValor writes this.valor because its parameter
     * has the same name as the field.
     */
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdConhecimentoEntrada() {
        return idConhecimentoEntrada;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Long getIdClienteFornecedor() {
        return idClienteFornecedor;
    }

    public void setIdClienteFornecedor(Long valor) {
        idClienteFornecedor = valor;
    }

    public void setNomeClienteFornecedor(String valor) {
        nomeClienteFornecedor = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public LocalDate getEmissaoEntrada() {
        return emissaoEntrada;
    }

    public void setEmissaoEntrada(LocalDate valor) {
        emissaoEntrada = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdConhecimentoEntrada(Long valor) {
        idConhecimentoEntrada = valor;
    }
}
