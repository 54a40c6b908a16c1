/*
 * Holds a Devolucao header: ids for branch, client, two representatives, stock location, user and
 * fiscal note, plus money amounts such as valor, saldo, discounts and other expenses. It also
 * holds sale-document reference data and a list of DevolucaoItem rows. There is no behaviour
 * beyond field access; each setter assigns its argument with no checks or conversions, and each
 * getter returns the stored reference. Reference fields start null, notaFiscalGerada starts false
 * and origem starts 0.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.DevolucaoTipoVenda;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class Devolucao extends AbstractPojo {

    /**
     * An explicit serialVersionUID stops Java serialization from computing one from the class
     * shape, so adding a field does not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long codigo;
    private Long idrepresentante;
    /**
     * valor and saldo are independent fields; nothing in this class derives one from the other or
     * keeps them in step.
     */
    private BigDecimal valor;
    private BigDecimal saldo;
    @BDTransient
    private List<DevolucaoItem> itens;
    private BigDecimal descontoSubTotal;
    /**
     * A second representative id held apart from idrepresentante; the two are set and read
     * independently.
     */
    private Long idrepresentante2;
    private Long idLocalEstoque;
    private Long idNotaFiscal;
    /**
     * status is typed as StatusDevolucao, so only its constants or null can be stored, while
     * notaFiscalGerada below is a primitive that is never null.
     */
    private StatusDevolucao status;
    private boolean notaFiscalGerada;
    private Long idOrigem;
    /**
     * origem is a primitive int, so an unset value reads as 0 rather than null, unlike the Long
     * idOrigem beside it.
     */
    private int origem;
    private DevolucaoTipoVenda tipoVenda;
    private Long idcliente;
    private BigDecimal desconto;
    private BigDecimal outrasDespesas;
    private String observacao;
    private ModeloNotaFiscal modelo;
    /**
     * chaveNfeReferenciada, numeroNotaFiscal and serieNotaFiscal are free strings; no length or
     * digit format is checked here.
     */
    private String chaveNfeReferenciada;
    private String numeroNotaFiscal;
    private String serieNotaFiscal;
    /**
     * dataVenda and data are separate LocalDate values; this class never compares or orders them.
     */
    private LocalDate dataVenda;
    /**
     * cooImportado and pdvImportado are Integer wrappers, so they can be null, while
     * ecfSerieImportado is a string.
     */
    private Integer cooImportado;
    private Integer pdvImportado;
    private String ecfSerieImportado;
    private LocalDate data;
    private Long idfilial;
    private Long idUsuarioFaturamento;
    /**
     * The commission percentages are stored as given; no range such as 0 to 100 is enforced here.
     */
    private BigDecimal percentualComissaoFaturamento;
    private BigDecimal percentualComissaoQuitacao;
    private Long idusuario;
    private BigDecimal percentualDescontoSubTotal;

    /**
     * Overrides AbstractPojo's id accessors with a plain Long field that starts null.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public Long getIdrepresentante() {
        return idrepresentante;
    }

    public void setIdrepresentante(Long valor) {
        idrepresentante = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public List<DevolucaoItem> getItens() {
        return itens;
    }

    public void setItens(List<DevolucaoItem> valor) {
        itens = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public Long getIdrepresentante2() {
        return idrepresentante2;
    }

    public void setIdrepresentante2(Long valor) {
        idrepresentante2 = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public StatusDevolucao getStatus() {
        return status;
    }

    public void setStatus(StatusDevolucao valor) {
        status = valor;
    }

    public boolean isNotaFiscalGerada() {
        return notaFiscalGerada;
    }

    public void setNotaFiscalGerada(boolean valor) {
        notaFiscalGerada = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public DevolucaoTipoVenda getTipoVenda() {
        return tipoVenda;
    }

    public void setTipoVenda(DevolucaoTipoVenda valor) {
        tipoVenda = valor;
    }

    public Long getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(Long valor) {
        idcliente = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal valor) {
        outrasDespesas = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public String getChaveNfeReferenciada() {
        return chaveNfeReferenciada;
    }

    public void setChaveNfeReferenciada(String valor) {
        chaveNfeReferenciada = valor;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public String getSerieNotaFiscal() {
        return serieNotaFiscal;
    }

    public void setSerieNotaFiscal(String valor) {
        serieNotaFiscal = valor;
    }

    public LocalDate getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(LocalDate valor) {
        dataVenda = valor;
    }

    public Integer getCooImportado() {
        return cooImportado;
    }

    public void setCooImportado(Integer valor) {
        cooImportado = valor;
    }

    public Integer getPdvImportado() {
        return pdvImportado;
    }

    public void setPdvImportado(Integer valor) {
        pdvImportado = valor;
    }

    public String getEcfSerieImportado() {
        return ecfSerieImportado;
    }

    public void setEcfSerieImportado(String valor) {
        ecfSerieImportado = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdfilial() {
        return idfilial;
    }

    public void setIdfilial(Long valor) {
        idfilial = valor;
    }

    public Long getIdUsuarioFaturamento() {
        return idUsuarioFaturamento;
    }

    public void setIdUsuarioFaturamento(Long valor) {
        idUsuarioFaturamento = valor;
    }

    public BigDecimal getPercentualComissaoFaturamento() {
        return percentualComissaoFaturamento;
    }

    public void setPercentualComissaoFaturamento(BigDecimal valor) {
        percentualComissaoFaturamento = valor;
    }

    public BigDecimal getPercentualComissaoQuitacao() {
        return percentualComissaoQuitacao;
    }

    public void setPercentualComissaoQuitacao(BigDecimal valor) {
        percentualComissaoQuitacao = valor;
    }

    public void setIdusuario(Long valor) {
        idusuario = valor;
    }

    public void setPercentualDescontoSubTotal(BigDecimal valor) {
        percentualDescontoSubTotal = valor;
    }

    /**
     * setCodigo is the only writer of codigo; getCodigo reads it back unchanged.
     */
    public void setCodigo(Long valor) {
        codigo = valor;
    }
}
