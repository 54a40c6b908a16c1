/*
 * Collects the criteria for a purchase analysis: a branch list, product-hierarchy and supplier
 * ids, the ABC curve field and class, a date range, days to cover, an expected growth percentage,
 * and boolean switches for what to consider or discard. It also carries draft items, selected
 * requisition items and fiscal document models as lists marked @BDTransient, with byte[] fields
 * beside the branch, draft and requisition lists. No method converts between a list and its byte[]
 * counterpart, so whoever fills one must keep the other in step. Every accessor stores or returns
 * references directly.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CampoCurvaABC;
import br.telnerio.commons.domain.pojo.enuns.ClasseABC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

public class AnaliseCompraFiltro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<Long> idsFiliais;
    /**
     * Each of these ids is a nullable Long that stays null until its setter runs; the class gives
     * null no special meaning of its own.
     */
    private Long idComprador;
    private Long idGrupoProduto;
    private Long idFamilia;
    private Long idFabricante;
    private Long idMarca;
    private Long idRepositor;
    private Long idProduto;
    private CampoCurvaABC campoCurvaABC;
    private ClasseABC classeABC;
    /**
     * Nullable BigDecimal kept at its exact scale, so 10 and 10.00 are unequal under equals but
     * compare as equal with compareTo.
     */
    private BigDecimal percentualCrescimentoEsperado;
    /**
     * These switches are primitives, so every one reads false on a new filter until set.
     */
    private boolean consApenasProdutosPorCotacao;
    private boolean consVendasPromocaoMediaDiaria;
    private boolean considerarPedidoCompra;
    private boolean considerarEstoqueAtual;
    private boolean considerarEstoqueMinimo;
    private boolean considerarEstoqueMaximo;
    private boolean descartarProdutosSazonais;
    private boolean descartarSugestaoCompraZerada;
    /**
     * Holds the caller's list itself, like idsFiliais, with bytesItensRascunho as its byte[]
     * counterpart.
     */
    @BDTransient
    private List<RascunhoCompraItem> itensRascunho;
    /**
     * Pairs with bytesRequisicoesSelecionadas in the same way.
     */
    @BDTransient
    private List<RequisicaoCompraItem> requisicoesSelecionadas;
    /**
     * Neither setter checks that dataInicial falls on or before dataFinal, and both may be null.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * Primitive int, so it is 0 on a new filter, and negative values are accepted as given.
     */
    private int diasParaCompra;
    private Long idFornecedor;
    @BDTransient
    private List<ModeloNotaFiscal> modelosDocumentoFiscal;
    /**
     * Each byte[] is held and returned as the same array object, so a caller writing into the
     * returned array changes this filter's data.
     */
    private byte[] bytesItensRascunho;
    private byte[] bytesFiliaisFiltro;
    private byte[] bytesRequisicoesSelecionadas;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing branch ids through it
     * changes this filter.
     */
    public List<Long> getIdsFiliais() {
        return idsFiliais;
    }

    public void setIdsFiliais(List<Long> valor) {
        idsFiliais = valor;
    }

    public Long getIdComprador() {
        return idComprador;
    }

    public void setIdComprador(Long valor) {
        idComprador = valor;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public void setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public Long getIdFabricante() {
        return idFabricante;
    }

    public void setIdFabricante(Long valor) {
        idFabricante = valor;
    }

    public Long getIdMarca() {
        return idMarca;
    }

    public void setIdMarca(Long valor) {
        idMarca = valor;
    }

    public Long getIdRepositor() {
        return idRepositor;
    }

    public void setIdRepositor(Long valor) {
        idRepositor = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public CampoCurvaABC getCampoCurvaABC() {
        return campoCurvaABC;
    }

    public ClasseABC getClasseABC() {
        return classeABC;
    }

    public BigDecimal getPercentualCrescimentoEsperado() {
        return percentualCrescimentoEsperado;
    }

    public void setPercentualCrescimentoEsperado(BigDecimal valor) {
        percentualCrescimentoEsperado = valor;
    }

    public boolean isConsApenasProdutosPorCotacao() {
        return consApenasProdutosPorCotacao;
    }

    public void setConsApenasProdutosPorCotacao(boolean valor) {
        consApenasProdutosPorCotacao = valor;
    }

    public boolean isConsVendasPromocaoMediaDiaria() {
        return consVendasPromocaoMediaDiaria;
    }

    public void setConsVendasPromocaoMediaDiaria(boolean valor) {
        consVendasPromocaoMediaDiaria = valor;
    }

    public boolean isConsiderarPedidoCompra() {
        return considerarPedidoCompra;
    }

    public void setConsiderarPedidoCompra(boolean valor) {
        considerarPedidoCompra = valor;
    }

    public boolean isConsiderarEstoqueAtual() {
        return considerarEstoqueAtual;
    }

    public void setConsiderarEstoqueAtual(boolean valor) {
        considerarEstoqueAtual = valor;
    }

    public boolean isConsiderarEstoqueMinimo() {
        return considerarEstoqueMinimo;
    }

    public void setConsiderarEstoqueMinimo(boolean valor) {
        considerarEstoqueMinimo = valor;
    }

    public boolean isConsiderarEstoqueMaximo() {
        return considerarEstoqueMaximo;
    }

    public void setConsiderarEstoqueMaximo(boolean valor) {
        considerarEstoqueMaximo = valor;
    }

    public boolean isDescartarProdutosSazonais() {
        return descartarProdutosSazonais;
    }

    public void setDescartarProdutosSazonais(boolean valor) {
        descartarProdutosSazonais = valor;
    }

    public boolean isDescartarSugestaoCompraZerada() {
        return descartarSugestaoCompraZerada;
    }

    public void setDescartarSugestaoCompraZerada(boolean valor) {
        descartarSugestaoCompraZerada = valor;
    }

    public List<RascunhoCompraItem> getItensRascunho() {
        return itensRascunho;
    }

    public void setItensRascunho(List<RascunhoCompraItem> valor) {
        itensRascunho = valor;
    }

    public List<RequisicaoCompraItem> getRequisicoesSelecionadas() {
        return requisicoesSelecionadas;
    }

    public void setRequisicoesSelecionadas(List<RequisicaoCompraItem> valor) {
        requisicoesSelecionadas = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public int getDiasParaCompra() {
        return diasParaCompra;
    }

    public void setDiasParaCompra(int valor) {
        diasParaCompra = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public List<ModeloNotaFiscal> getModelosDocumentoFiscal() {
        return modelosDocumentoFiscal;
    }

    public byte[] getBytesItensRascunho() {
        return bytesItensRascunho;
    }

    public void setBytesItensRascunho(byte[] valor) {
        bytesItensRascunho = valor;
    }

    public byte[] getBytesFiliaisFiltro() {
        return bytesFiliaisFiltro;
    }

    public void setBytesFiliaisFiltro(byte[] valor) {
        bytesFiliaisFiltro = valor;
    }

    public byte[] getBytesRequisicoesSelecionadas() {
        return bytesRequisicoesSelecionadas;
    }

    public void setBytesRequisicoesSelecionadas(byte[] valor) {
        bytesRequisicoesSelecionadas = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    /**
     * Accepts null, and no check ties the chosen curve field to classeABC.
     */
    public void setCampoCurvaABC(CampoCurvaABC valor) {
        campoCurvaABC = valor;
    }

    public void setClasseABC(ClasseABC valor) {
        classeABC = valor;
    }
}
