/*
 * One invoice item attached to a fixed asset through idAtivo and to its invoice line through
 * idNotaFiscalItem. It holds the invoice number, series, razao social, issue date and type, the
 * product code and name, the quantity, the item value and four ICMS amounts. It only stores values
 * and never computes one from another.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;

public class AtivoNotaFiscalItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The four ICMS amounts start at BigDecimal.ZERO, so a new item can be added to a total
     * without a null check. A setter called with null still replaces the zero.
     */
    private BigDecimal valorICMSDiferencialAliquota = BigDecimal.ZERO;
    private BigDecimal valorICMSFrete = BigDecimal.ZERO;
    private BigDecimal valorICMSOperacaoPropria = BigDecimal.ZERO;
    private BigDecimal valorICMSST = BigDecimal.ZERO;
    private String codigoProduto;
    /**
     * LocalDate holds only a date, with no time of day or zone.
     */
    private LocalDate emissaoNotaFiscal;
    private Long idNotaFiscalItem;
    private String nomeProduto;
    /**
     * quantidade and valorItem have no default and start null, unlike the ICMS amounts above.
     */
    private BigDecimal quantidade;
    /**
     * Number and series are Strings, which keeps leading zeros such as 001.
     */
    private String numeroNotaFiscal;
    private String razaoSocialNotaFiscal;
    private String serieNotaFiscal;
    private BigDecimal valorItem;
    /**
     * Enum-typed, so only TipoNotaFiscal constants or null can be stored.
     */
    private TipoNotaFiscal tipoNotaFiscal;
    private Long idAtivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorICMSDiferencialAliquota() {
        return valorICMSDiferencialAliquota;
    }

    public void setValorICMSDiferencialAliquota(BigDecimal valor) {
        valorICMSDiferencialAliquota = valor;
    }

    public BigDecimal getValorICMSFrete() {
        return valorICMSFrete;
    }

    public void setValorICMSFrete(BigDecimal valor) {
        valorICMSFrete = valor;
    }

    public BigDecimal getValorICMSOperacaoPropria() {
        return valorICMSOperacaoPropria;
    }

    public void setValorICMSOperacaoPropria(BigDecimal valor) {
        valorICMSOperacaoPropria = valor;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public LocalDate getEmissaoNotaFiscal() {
        return emissaoNotaFiscal;
    }

    public void setEmissaoNotaFiscal(LocalDate valor) {
        emissaoNotaFiscal = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public String getRazaoSocialNotaFiscal() {
        return razaoSocialNotaFiscal;
    }

    public void setRazaoSocialNotaFiscal(String valor) {
        razaoSocialNotaFiscal = valor;
    }

    public void setSerieNotaFiscal(String valor) {
        serieNotaFiscal = valor;
    }

    public void setValorItem(BigDecimal valor) {
        valorItem = valor;
    }

    public TipoNotaFiscal getTipoNotaFiscal() {
        return tipoNotaFiscal;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setIdAtivo(Long valor) {
        idAtivo = valor;
    }

    public void setTipoNotaFiscal(TipoNotaFiscal valor) {
        tipoNotaFiscal = valor;
    }
}
