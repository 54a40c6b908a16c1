/*
 * Aggregate for one disassembly: a source product with quantity, price and totals, the branch,
 * date and notes, plus the resulting items, source records, lots and generated invoices. The item,
 * origin and lot lists start as empty ArrayLists, while the invoice list starts null; each add
 * method creates its list first when it is missing. Two statuses are kept apart: statusGeracao of
 * type StatusGeracaoDesmontagem and status of type StatusDesmontagem.
 */
package br.telnerio.commons.domain.pojo.desmontagem;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.SaldoEstoque;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Desmontagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal precoUnitario;
    private String nomeProduto;
    private Long idProduto;
    private String codigo;
    /**
     * Separate from status below; the two are different enum types and are set independently.
     */
    private StatusGeracaoDesmontagem statusGeracao;
    @BDTransient
    private List<DesmontagemItem> itens = new ArrayList<>();
    @BDTransient
    private List<DesmontagemOrigem> listaOrigens = new ArrayList<>();
    @BDTransient
    private List<DesmontagemLote> lotes = new ArrayList<>();
    private BigDecimal quantidade;
    private Long idFilial;
    private String codigoProduto;
    private LocalDateTime data;
    private String observacao;
    private BigDecimal valorTotal;
    /**
     * Primitive int, so it reads 0 until set. Together with casasDecimaisPreco it holds decimal
     * places for quantity and price, which this class stores but never applies to the BigDecimal
     * values.
     */
    private int casasDecimaisQuantidade;
    private BigDecimal saldoEstoque;
    private BigDecimal saldoEstoquePrevisto;
    /**
     * Unlike the other lists, this starts null and has no setter, so getNotasFiscaisGeradas
     * returns null until addNotaFiscalGerada first runs.
     */
    private List<DesmontagemNotaFiscal> notasFiscaisGeradas;
    private StatusDesmontagem status;
    private boolean utilizarLote;
    private int casasDecimaisPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public StatusGeracaoDesmontagem getStatusGeracao() {
        return statusGeracao;
    }

    public void setStatusGeracao(StatusGeracaoDesmontagem valor) {
        statusGeracao = valor;
    }

    public List<DesmontagemItem> getItens() {
        return itens;
    }

    /**
     * Stores the given reference as is, including null; addItem copes with that by creating a new
     * list.
     */
    public void setItens(List<DesmontagemItem> valor) {
        itens = valor;
    }

    public List<DesmontagemOrigem> getListaOrigens() {
        return listaOrigens;
    }

    public void setListaOrigens(List<DesmontagemOrigem> valor) {
        listaOrigens = valor;
    }

    public List<DesmontagemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<DesmontagemLote> valor) {
        lotes = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public BigDecimal getSaldoEstoquePrevisto() {
        return saldoEstoquePrevisto;
    }

    public List<DesmontagemNotaFiscal> getNotasFiscaisGeradas() {
        return notasFiscaisGeradas;
    }

    /**
     * The null check is there because setItens may have stored null; for example, after
     * setItens(null), addItem(x) leaves itens as a new list holding only x.
     */
    public void addItem(DesmontagemItem valor) {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }

    /**
     * Same lazy creation as addItem, for lots.
     */
    public void addLote(DesmontagemLote valor) {
        if (lotes == null) {
            lotes = new ArrayList<>();
        }
        lotes.add(valor);
    }

    /**
     * This is the only way to fill notasFiscaisGeradas, and the first call creates the list.
     */
    public void addNotaFiscalGerada(DesmontagemNotaFiscal notaFiscal) {
        if (notasFiscaisGeradas == null) {
            notasFiscaisGeradas = new ArrayList<>();
        }
        notasFiscaisGeradas.add(notaFiscal);
    }

    /**
     * Same lazy creation as addItem, applied to listaOrigens.
     */
    public void addOrigem(DesmontagemOrigem valor) {
        if (listaOrigens == null) {
            listaOrigens = new ArrayList<>();
        }
        listaOrigens.add(valor);
    }

    public void setStatus(StatusDesmontagem valor) {
        status = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setUtilizarLote(boolean valor) {
        utilizarLote = valor;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }

    public void setSaldoEstoquePrevisto(BigDecimal valor) {
        saldoEstoquePrevisto = valor;
    }

    /**
     * Current and forecast stock balances are plain values stored as given; nothing here
     * recalculates them from quantidade.
     */
    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }
}
