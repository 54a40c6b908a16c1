/*
 * A sale as sent out: header fields, an item list and a payment list, all filled through setters
 * and the two add methods. A separate error list collects problems found while building the sale,
 * and it is kept out of the JSON.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Venda (cupom/NFC-e) enviada à Scanntech: cabeçalho, itens e pagamentos.
 */
public class Movimento {

    /**
     * Every object field stays null until its setter is called. `cancelado`, being a primitive,
     * starts false.
     */
    private ZonedDateTime dataOperacao;
    private String coo;
    private String codigoMoeda;
    private BigDecimal cotacaoMoeda;
    private BigDecimal total;
    private boolean cancelado;
    private String idCliente;
    private Integer codigoCanalVenda;
    private String descricaoCanalVenda;
    private BigDecimal descontoTotal;
    private BigDecimal acrescimoTotal;
    /**
     * Both lists are final and created with the object, so `getItens` and `getPagamentos` never
     * return null. They return the live lists, so callers' changes show up here.
     */
    private final List<MovimentoItem> itens = new ArrayList<>();
    private final List<MovimentoPagamento> pagamentos = new ArrayList<>();
    private final transient List<String> errosMovimento = new ArrayList<>();

    public ZonedDateTime getDataOperacao() {
        return dataOperacao;
    }

    public void setDataOperacao(ZonedDateTime dataOperacao) {
        this.dataOperacao = dataOperacao;
    }

    public String getCoo() {
        return coo;
    }

    public void setCoo(String coo) {
        this.coo = coo;
    }

    public String getCodigoMoeda() {
        return codigoMoeda;
    }

    public void setCodigoMoeda(String codigoMoeda) {
        this.codigoMoeda = codigoMoeda;
    }

    public BigDecimal getCotacaoMoeda() {
        return cotacaoMoeda;
    }

    public void setCotacaoMoeda(BigDecimal cotacaoMoeda) {
        this.cotacaoMoeda = cotacaoMoeda;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getCodigoCanalVenda() {
        return codigoCanalVenda;
    }

    public void setCodigoCanalVenda(Integer codigoCanalVenda) {
        this.codigoCanalVenda = codigoCanalVenda;
    }

    public String getDescricaoCanalVenda() {
        return descricaoCanalVenda;
    }

    public void setDescricaoCanalVenda(String descricaoCanalVenda) {
        this.descricaoCanalVenda = descricaoCanalVenda;
    }

    public BigDecimal getDescontoTotal() {
        return descontoTotal;
    }

    public void setDescontoTotal(BigDecimal descontoTotal) {
        this.descontoTotal = descontoTotal;
    }

    public BigDecimal getAcrescimoTotal() {
        return acrescimoTotal;
    }

    public void setAcrescimoTotal(BigDecimal acrescimoTotal) {
        this.acrescimoTotal = acrescimoTotal;
    }

    public List<MovimentoItem> getItens() {
        return itens;
    }

    public List<MovimentoPagamento> getPagamentos() {
        return pagamentos;
    }

    /**
     * No null check is made, so a null item or payment is stored as given.
     */
    public void addItem(MovimentoItem item) {
        itens.add(item);
    }

    public void addPagamento(MovimentoPagamento pagamento) {
        pagamentos.add(pagamento);
    }

    /**
     * Problemas encontrados ao montar o movimento (não vão no envio).
     */
    @JsonIgnore
    public List<String> getErrosMovimento() {
        return errosMovimento;
    }
}
