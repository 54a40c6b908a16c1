/*
 * Represents one operation header as a mutable bean whose annotated fields cover identity, timing,
 * counters, participants, monetary totals, cancellation and NFC-e data. TabelaItem and
 * TabelaPagamento refer to it only by carrying a Long idOperacao of the same type as id; no object
 * references link them. Every accessor simply stores or returns the field, so the class enforces
 * no relation between totals, dates or cancellation fields. The constructor passes three
 * XorStringDecoderB values to LayoutTabela.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de operação do PDV (cupom, NFC-e, operação não fiscal) da exportação r2d2: identificação, datas, totais, cliente, cancelamento e documento fiscal
public class TabelaOperacao extends LayoutTabela {

    /**
     * Null until set. Code that keys items or payments by this id must handle a record whose id
     * was never filled.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long id;

    @AnotacaoImportacaoCampo(descricao = "")
    private String empresa = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String filial = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer pdv;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer tipo;

    /**
     * data is a LocalDate, while horaInicial and horaFinal are full LocalDateTime values that
     * carry their own date parts. Nothing here checks that those dates match data, or that
     * horaInicial precedes horaFinal.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDate data;

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime horaInicial;

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime horaFinal;

    /**
     * coo and ccf are nullable Integer counters, stored as given with no range or sign check.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer coo;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer ccf;

    @AnotacaoImportacaoCampo(descricao = "")
    private String ecfSerie = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String cliente = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String vendedor = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String usuario = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorBruto;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoItem;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal acrescimoItem;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoSubtotal;

    /**
     * No scale is enforced. Under equals, 0.01 and 0.010 are different BigDecimal values, so
     * callers comparing amounts should use compareTo.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal arredondamento;

    /**
     * valorLiquido is not derived from valorBruto and the adjustments. For example, setting
     * valorBruto to 10.00 and descontoSubtotal to 1.00 leaves valorLiquido at whatever it held
     * before, possibly null, so whoever fills the record must keep it consistent.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorLiquido;

    /**
     * cancelado, canceladoData and canceladoUsuario are independent. Setting cancelado stamps no
     * date or user, and clearing it leaves the other two in place.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer cancelado;

    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDateTime canceladoData;

    @AnotacaoImportacaoCampo(descricao = "")
    private String canceladoUsuario = "";

    /**
     * The three NFC-e String fields start non-null and only become null if a setter is given null.
     * statusNfce, in contrast, starts null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String chaveAcessoNfce = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroNfce = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String serieNfce = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer statusNfce;

    public TabelaOperacao() {
        // If the LayoutTabela constructor calls an overridden method, that method runs before this
        // class's field initializers, so the String fields would still be null at that point.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(LocalDateTime horaInicial) {
        this.horaInicial = horaInicial;
    }

    public LocalDateTime getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(LocalDateTime horaFinal) {
        this.horaFinal = horaFinal;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer coo) {
        this.coo = coo;
    }

    public Integer getCcf() {
        return ccf;
    }

    public void setCcf(Integer ccf) {
        this.ccf = ccf;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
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

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getDescontoItem() {
        return descontoItem;
    }

    public void setDescontoItem(BigDecimal descontoItem) {
        this.descontoItem = descontoItem;
    }

    public BigDecimal getAcrescimoItem() {
        return acrescimoItem;
    }

    public void setAcrescimoItem(BigDecimal acrescimoItem) {
        this.acrescimoItem = acrescimoItem;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public BigDecimal getArredondamento() {
        return arredondamento;
    }

    public void setArredondamento(BigDecimal arredondamento) {
        this.arredondamento = arredondamento;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public Integer getCancelado() {
        return cancelado;
    }

    public void setCancelado(Integer cancelado) {
        this.cancelado = cancelado;
    }

    public LocalDateTime getCanceladoData() {
        return canceladoData;
    }

    public void setCanceladoData(LocalDateTime canceladoData) {
        this.canceladoData = canceladoData;
    }

    public String getCanceladoUsuario() {
        return canceladoUsuario;
    }

    public void setCanceladoUsuario(String canceladoUsuario) {
        this.canceladoUsuario = canceladoUsuario;
    }

    public String getChaveAcessoNfce() {
        return chaveAcessoNfce;
    }

    public void setChaveAcessoNfce(String chaveAcessoNfce) {
        this.chaveAcessoNfce = chaveAcessoNfce;
    }

    public String getNumeroNfce() {
        return numeroNfce;
    }

    public void setNumeroNfce(String numeroNfce) {
        this.numeroNfce = numeroNfce;
    }

    public String getSerieNfce() {
        return serieNfce;
    }

    public void setSerieNfce(String serieNfce) {
        this.serieNfce = serieNfce;
    }

    public Integer getStatusNfce() {
        return statusNfce;
    }

    public void setStatusNfce(Integer statusNfce) {
        this.statusNfce = statusNfce;
    }
}
