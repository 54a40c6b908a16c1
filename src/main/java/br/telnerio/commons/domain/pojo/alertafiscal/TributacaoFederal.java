/*
 * Federal tax data of one product in an alert, linked by idProdutoAlertaFiscal. It holds the
 * PIS/COFINS situation, CST codes for entrada and saida, four BigDecimal rates, and the lei text,
 * lei link and natureza receita. It only stores values; no method computes or checks them.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TributacaoFederal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoAlertaFiscal;
    private String piscofinsSituacao;
    /**
     * CST codes are Strings, which keeps leading zeros such as 01 that a numeric type would drop.
     */
    private String cstPisCofinsEntrada;
    private String cstPisCofinsSaida;
    /**
     * The four rates start null and are stored exactly as set, with no rounding or scale change,
     * so code that adds them must check for null first.
     */
    private BigDecimal pisEntrada;
    private BigDecimal cofinsEntrada;
    private BigDecimal pisSaida;
    private BigDecimal cofinsSaida;
    /**
     * Stored as plain text; nothing here checks its form.
     */
    private String pisCofinsLeiLink;
    private String pisCofinsNaturezaReceita;
    private String pisCofinsLei;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoAlertaFiscal() {
        return idProdutoAlertaFiscal;
    }

    public void setIdProdutoAlertaFiscal(Long valor) {
        idProdutoAlertaFiscal = valor;
    }

    public String getPiscofinsSituacao() {
        return piscofinsSituacao;
    }

    public void setPiscofinsSituacao(String valor) {
        piscofinsSituacao = valor;
    }

    public String getCstPisCofinsEntrada() {
        return cstPisCofinsEntrada;
    }

    public void setCstPisCofinsEntrada(String valor) {
        cstPisCofinsEntrada = valor;
    }

    public String getCstPisCofinsSaida() {
        return cstPisCofinsSaida;
    }

    public void setCstPisCofinsSaida(String valor) {
        cstPisCofinsSaida = valor;
    }

    public BigDecimal getPisEntrada() {
        return pisEntrada;
    }

    public void setPisEntrada(BigDecimal valor) {
        pisEntrada = valor;
    }

    public BigDecimal getCofinsEntrada() {
        return cofinsEntrada;
    }

    public void setCofinsEntrada(BigDecimal valor) {
        cofinsEntrada = valor;
    }

    public BigDecimal getPisSaida() {
        return pisSaida;
    }

    public void setPisSaida(BigDecimal valor) {
        pisSaida = valor;
    }

    public BigDecimal getCofinsSaida() {
        return cofinsSaida;
    }

    public void setCofinsSaida(BigDecimal valor) {
        cofinsSaida = valor;
    }

    public String getPisCofinsLeiLink() {
        return pisCofinsLeiLink;
    }

    public void setPisCofinsLeiLink(String valor) {
        pisCofinsLeiLink = valor;
    }

    public String getPisCofinsNaturezaReceita() {
        return pisCofinsNaturezaReceita;
    }

    public void setPisCofinsNaturezaReceita(String valor) {
        pisCofinsNaturezaReceita = valor;
    }

    public String getPisCofinsLei() {
        return pisCofinsLei;
    }

    public void setPisCofinsLei(String valor) {
        pisCofinsLei = valor;
    }
}
