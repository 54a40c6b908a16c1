/*
 * Carries one fiscal note referenced by a transport record. It holds the access key, issue date,
 * model, serie and number; the ICMS and ICMS-ST bases and values; product and note totals; CFOP;
 * pesoKG; and the note's XML both as bytes and as text. idConhecimentoTransporte ties it to the
 * record, and idEntrega ties it to a ConhecimentoTransporteEntregaSimplificada, whose notasFiscais
 * list holds objects of this type. Every setter stores its argument unchecked.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ConhecimentoTransporteNota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveAcesso;
    private LocalDate dataEmissaoNota;
    /**
     * The XML is kept twice: as raw bytes in arquivoXml and as a String in xml. The two setters
     * are independent, so setting one leaves the other unchanged and the two can differ. The byte
     * array is stored and returned by reference.
     */
    private byte[] arquivoXml;
    private String xml;
    /**
     * modelo holds a ModeloNotaFiscal, and descricaoModelo is separate text; neither is derived
     * from the other.
     */
    private ModeloNotaFiscal modelo;
    private String pinSuframa;
    private String numeroRomaneio;
    private String numeroPedido;
    /**
     * serie, numeroNota and cfop are Strings, so leading zeros persist and no format is checked.
     */
    private String serie;
    private String numeroNota;
    /**
     * The tax amounts and totals are independent BigDecimals. Nothing computes valorICMS from
     * baseICMS or valorNota from valorTotalProdutos, so callers supply each one. A value never set
     * stays null rather than zero, so sums over these getters need a null guard.
     */
    private BigDecimal baseICMS;
    private BigDecimal valorICMS;
    private BigDecimal baseICMSST;
    private BigDecimal valorICMSST;
    private BigDecimal valorTotalProdutos;
    private BigDecimal valorNota;
    private String cfop;
    private BigDecimal pesoKG;
    private Long idConhecimentoTransporte;
    private Long idEntrega;
    private String descricaoModelo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public LocalDate getDataEmissaoNota() {
        return dataEmissaoNota;
    }

    public void setDataEmissaoNota(LocalDate valor) {
        dataEmissaoNota = valor;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String valor) {
        xml = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public String getPinSuframa() {
        return pinSuframa;
    }

    public String getNumeroRomaneio() {
        return numeroRomaneio;
    }

    public void setNumeroRomaneio(String valor) {
        numeroRomaneio = valor;
    }

    public String getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(String valor) {
        numeroPedido = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public String getNumeroNota() {
        return numeroNota;
    }

    public void setNumeroNota(String valor) {
        numeroNota = valor;
    }

    public BigDecimal getBaseICMS() {
        return baseICMS;
    }

    public void setBaseICMS(BigDecimal valor) {
        baseICMS = valor;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valor) {
        valorICMS = valor;
    }

    public BigDecimal getBaseICMSST() {
        return baseICMSST;
    }

    public void setBaseICMSST(BigDecimal valor) {
        baseICMSST = valor;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public BigDecimal getValorTotalProdutos() {
        return valorTotalProdutos;
    }

    public void setValorTotalProdutos(BigDecimal valor) {
        valorTotalProdutos = valor;
    }

    public BigDecimal getValorNota() {
        return valorNota;
    }

    public void setValorNota(BigDecimal valor) {
        valorNota = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public BigDecimal getPesoKG() {
        return pesoKG;
    }

    public void setPesoKG(BigDecimal valor) {
        pesoKG = valor;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }

    public void setIdEntrega(Long valor) {
        idEntrega = valor;
    }

    public void setDescricaoModelo(String valor) {
        descricaoModelo = valor;
    }
}
