package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Estado;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DavREST {

    private ArrayList<Object> itens;
    private Long idLocalEstoque;
    private Integer tipoDocumento;
    private String codigoMobile;
    private LocalDate dataPedidoMobile;
    private String entrega;
    private byte[] assinatura;
    private BigDecimal valorOutrasDespesas;
    private String filial;
    private Long idRoteiroVendedor;
    private Long tipoPedido;
    private Long identificacao;
    private Long codigo;
    private BigDecimal avistaDinheiro;
    private String cheque;
    private Devolucao devolucao;
    private String avistaOutros;
    private String avistaPix;
    private String carteiraDigital;
    private String posAVista;
    private String posAPrazo;
    private String avistaParcelamento;
    private List<PagamentoREST> pagamentos;
    private BigDecimal valor;
    private LocalDate data;
    private String cliente;
    private String vendedor;
    private String condicaoPagamento;
    private BigDecimal desconto;
    private String codigoIdentificacao;
    private String observacao;
    private String codigoTipoFrete;
    private String cepEntrega;
    private String codigoTransportadora;
    private Estado estadoEntrega;
    private String cidadeEntrega;
    private String enderecoEntrega;
    private String numeroEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    private BigDecimal valorFrete;
    private BigDecimal valorDescontoItens;
    private BigDecimal percentualDescontoSubtotal;
    private Long tipoDocumentoFinanceiro;

    public ArrayList<Object> getItens() {
        return itens;
    }

    public void setItens(ArrayList<Object> itens) {
        this.itens = itens;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public Integer getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(Integer tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getCodigoMobile() {
        return codigoMobile;
    }

    public void setCodigoMobile(String codigoMobile) {
        this.codigoMobile = codigoMobile;
    }

    public LocalDate getDataPedidoMobile() {
        return dataPedidoMobile;
    }

    public String getEntrega() {
        return entrega;
    }

    public void setEntrega(String entrega) {
        this.entrega = entrega;
    }

    public byte[] getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(byte[] assinatura) {
        this.assinatura = assinatura;
    }

    public BigDecimal getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public void setValorOutrasDespesas(BigDecimal valorOutrasDespesas) {
        this.valorOutrasDespesas = valorOutrasDespesas;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Long getIdRoteiroVendedor() {
        return idRoteiroVendedor;
    }

    public void setIdRoteiroVendedor(Long idRoteiroVendedor) {
        this.idRoteiroVendedor = idRoteiroVendedor;
    }

    public Long getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(Long tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public Long getIdentificacao() {
        return identificacao;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getAvistaDinheiro() {
        return avistaDinheiro;
    }

    public void setAvistaDinheiro(BigDecimal avistaDinheiro) {
        this.avistaDinheiro = avistaDinheiro;
    }

    public String getCheque() {
        return cheque;
    }

    public void setCheque(String cheque) {
        this.cheque = cheque;
    }

    public Devolucao getDevolucao() {
        return devolucao;
    }

    public void setDevolucao(Devolucao devolucao) {
        this.devolucao = devolucao;
    }

    public String getAvistaOutros() {
        return avistaOutros;
    }

    public void setAvistaOutros(String avistaOutros) {
        this.avistaOutros = avistaOutros;
    }

    public String getAvistaPix() {
        return avistaPix;
    }

    public void setAvistaPix(String avistaPix) {
        this.avistaPix = avistaPix;
    }

    public String getCarteiraDigital() {
        return carteiraDigital;
    }

    public void setCarteiraDigital(String carteiraDigital) {
        this.carteiraDigital = carteiraDigital;
    }

    public String getPosAVista() {
        return posAVista;
    }

    public void setPosAVista(String posAVista) {
        this.posAVista = posAVista;
    }

    public String getPosAPrazo() {
        return posAPrazo;
    }

    public void setPosAPrazo(String posAPrazo) {
        this.posAPrazo = posAPrazo;
    }

    public String getAvistaParcelamento() {
        return avistaParcelamento;
    }

    public void setAvistaParcelamento(String avistaParcelamento) {
        this.avistaParcelamento = avistaParcelamento;
    }

    public List<PagamentoREST> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoREST> pagamentos) {
        this.pagamentos = pagamentos;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public String getCodigoIdentificacao() {
        return codigoIdentificacao;
    }

    public void setCodigoIdentificacao(String codigoIdentificacao) {
        this.codigoIdentificacao = codigoIdentificacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCodigoTipoFrete() {
        return codigoTipoFrete;
    }

    public void setCodigoTipoFrete(String codigoTipoFrete) {
        this.codigoTipoFrete = codigoTipoFrete;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String cepEntrega) {
        this.cepEntrega = cepEntrega;
    }

    public String getCodigoTransportadora() {
        return codigoTransportadora;
    }

    public void setCodigoTransportadora(String codigoTransportadora) {
        this.codigoTransportadora = codigoTransportadora;
    }

    public Estado getEstadoEntrega() {
        return estadoEntrega;
    }

    public void setEstadoEntrega(Estado estadoEntrega) {
        this.estadoEntrega = estadoEntrega;
    }

    public String getCidadeEntrega() {
        return cidadeEntrega;
    }

    public void setCidadeEntrega(String cidadeEntrega) {
        this.cidadeEntrega = cidadeEntrega;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public String getNumeroEntrega() {
        return numeroEntrega;
    }

    public void setNumeroEntrega(String numeroEntrega) {
        this.numeroEntrega = numeroEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String complementoEntrega) {
        this.complementoEntrega = complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String bairroEntrega) {
        this.bairroEntrega = bairroEntrega;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public BigDecimal getValorDescontoItens() {
        return valorDescontoItens;
    }

    public void setValorDescontoItens(BigDecimal valorDescontoItens) {
        this.valorDescontoItens = valorDescontoItens;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    public void setPercentualDescontoSubtotal(BigDecimal percentualDescontoSubtotal) {
        this.percentualDescontoSubtotal = percentualDescontoSubtotal;
    }

    public Long getTipoDocumentoFinanceiro() {
        return tipoDocumentoFinanceiro;
    }

    public void setTipoDocumentoFinanceiro(Long tipoDocumentoFinanceiro) {
        this.tipoDocumentoFinanceiro = tipoDocumentoFinanceiro;
    }
}
