/*
 * Describes one fiscal note attached to a manifest: its type, access key and optional second key,
 * gross weight, value, number, series, issue date, issuer name and CNPJ, and its unloading city.
 * ManifestoXMLNFe.accumulator builds these for NF-e entries and sets only the type, key, weight
 * and value. The other fields, including idManifesto, stay null until their setters are called.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ManifestoNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscal;
    private TipoNotaFiscalManifesto tipo;
    /**
     * The unloading city is held twice, as idCidadeDescarga and nomeCidadeDescarga; their setters
     * are independent, so nothing here keeps the two in step.
     */
    private Long idCidadeDescarga;
    /**
     * When built by accumulator, this holds the NF-e key with its first three characters removed.
     */
    private String chave;
    private BigDecimal pesoBruto;
    private BigDecimal valor;
    private String numero;
    private String serie;
    private String segundaChave;
    private Long idManifesto;
    private String nomeCidadeDescarga;
    private String razaoSocial;
    private LocalDate emissao;
    private String cnpj;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Here valor is the parameter, which shadows the field of the same name, so id receives the
     * argument.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setTipo(TipoNotaFiscalManifesto valor) {
        tipo = valor;
    }

    public Long getIdCidadeDescarga() {
        return idCidadeDescarga;
    }

    public void setIdCidadeDescarga(Long valor) {
        idCidadeDescarga = valor;
    }

    public String getChave() {
        return chave;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getNumero() {
        return numero;
    }

    public String getSerie() {
        return serie;
    }

    public String getSegundaChave() {
        return segundaChave;
    }

    public Long getIdManifesto() {
        return idManifesto;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public void setNomeCidadeDescarga(String valor) {
        nomeCidadeDescarga = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public void setRazaoSocial(String valor) {
        razaoSocial = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public void setChave(String valor) {
        this.chave = valor;
    }

    public void setPesoBruto(BigDecimal valor) {
        this.pesoBruto = valor;
    }

    /**
     * this. is required: the parameter valor shadows the field, and without it the assignment
     * would write the parameter to itself.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }
}
