/*
 * Holds one pricing record for a product at a branch, linked to an invoice through idNotaFiscal
 * and idNotaFiscalItem. It carries new, acquisition, current and purchase costs, markup and
 * gross-profit limits and the break-even point. It also carries desired and obtained profit in
 * value and percent, current and new price, four price-list prices, a scheduling date and the
 * stock balance. Display data covers product codes, unit, invoice number and branch name. No
 * method here computes one field from another, so every value stays exactly as its setter left it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class Precificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The product, branch and invoice ids are Long wrappers, so each is null until set and none is
     * checked.
     */
    private Long idProduto;
    private Long idFilial;
    private Long idNotaFiscalItem;
    /**
     * Precificado is an Integer and may be null, unlike origem, which as a primitive int reads 0
     * until set.
     */
    private Integer precificado;
    private int origem;
    /**
     * The markup and gross-profit limits come in minimum and maximum pairs, but nothing here
     * checks that a minimum is not above its maximum.
     */
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal percentualMarkupMaximo;
    private BigDecimal lucroBrutoMinimo;
    private BigDecimal lucroBrutoMaximo;
    /**
     * Cost, price and profit amounts are BigDecimal and start null, so code that adds or compares
     * them must handle null first.
     */
    private BigDecimal custoNovo;
    private BigDecimal custoAquisicao;
    private BigDecimal precoCompra;
    private BigDecimal pontoEquilibrio;
    private Long idNotaFiscal;
    /**
     * CasasDecimaisUnd and casasDecimaisCusto are primitive ints starting at 0, while
     * casasDecimaisPreco is an Integer starting null. An unset price scale therefore reads null,
     * but unset unit and cost scales read 0.
     */
    private int casasDecimaisUnd;
    private String ean;
    private String codigoProduto;
    private String descricaoProduto;
    private String unidade;
    private LocalDate dataUltimaPrecificacao;
    /**
     * SetFormacaoPreco stores the FormacaoPreco instance it is given, so later changes to that
     * object are seen through getFormacaoPreco.
     */
    private FormacaoPreco formacaoPreco;
    private BigDecimal precoNovo;
    private String numeroNotaFiscal;
    private LocalDate emissao;
    private BigDecimal saldoEstoque;
    /**
     * StatusPrecoCompra is an enum that starts null, so a switch on it needs a null check first.
     */
    private StatusPrecoCompra statusPrecoCompra;
    @BDTransient
    private List<PrecificacaoPautaPreco> pautasPreco;
    private Long idUsuario;
    /**
     * IdUsuario and dataHora are stored separately, and setting one never touches the other, so
     * both must be set to record who priced and when.
     */
    private LocalDateTime dataHora;
    private BigDecimal custoAtual;
    private BigDecimal precoAtual;
    /**
     * Profit is kept both as an amount and as a percentage, for desired and for obtained profit.
     * The setters don't derive one from the other, so each pair must be set together to stay
     * consistent.
     */
    private BigDecimal lucroDesejado;
    private BigDecimal lucroObtido;
    private BigDecimal lucroDesejadoPercentual;
    private BigDecimal lucroObtidoPercentual;
    private LocalDate dataProgramacao;
    /**
     * The four price-list prices are separate fields beside the pautasPreco list, and nothing here
     * keeps them in step with that list.
     */
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;
    private String codigoFilial;
    private String nomeFilial;
    private BigDecimal rebaixa;
    private Integer casasDecimaisPreco;
    private int casasDecimaisCusto;
    private BigDecimal quantidadeItesNota;
    private String notaMaisRecente;
    private BigDecimal descricaoReplicacaoProduto;
    /**
     * ProdutoNovo uses EnumSimNao rather than a boolean, so it can also be null when unset.
     */
    private EnumSimNao produtoNovo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    /**
     * Returns the Integer unchanged, so unboxing it into an int while precificado is unset throws
     * NullPointerException.
     */
    public Integer getPrecificado() {
        return precificado;
    }

    public void setPrecificado(Integer valor) {
        precificado = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public BigDecimal getCustoNovo() {
        return custoNovo;
    }

    public void setCustoNovo(BigDecimal valor) {
        custoNovo = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPrecoCompra() {
        return precoCompra;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setCasasDecimaisUnd(int valor) {
        casasDecimaisUnd = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }

    public void setDataUltimaPrecificacao(LocalDate valor) {
        dataUltimaPrecificacao = valor;
    }

    public FormacaoPreco getFormacaoPreco() {
        return formacaoPreco;
    }

    public void setFormacaoPreco(FormacaoPreco valor) {
        formacaoPreco = valor;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public void setPrecoNovo(BigDecimal valor) {
        precoNovo = valor;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public void setStatusPrecoCompra(StatusPrecoCompra valor) {
        statusPrecoCompra = valor;
    }

    public List<PrecificacaoPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<PrecificacaoPautaPreco> valor) {
        pautasPreco = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public void setCustoAtual(BigDecimal valor) {
        custoAtual = valor;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(BigDecimal valor) {
        precoAtual = valor;
    }

    public BigDecimal getLucroDesejado() {
        return lucroDesejado;
    }

    public void setLucroDesejado(BigDecimal valor) {
        lucroDesejado = valor;
    }

    public BigDecimal getLucroObtido() {
        return lucroObtido;
    }

    public void setLucroObtido(BigDecimal valor) {
        lucroObtido = valor;
    }

    public BigDecimal getLucroDesejadoPercentual() {
        return lucroDesejadoPercentual;
    }

    public void setLucroDesejadoPercentual(BigDecimal valor) {
        lucroDesejadoPercentual = valor;
    }

    public BigDecimal getLucroObtidoPercentual() {
        return lucroObtidoPercentual;
    }

    public void setLucroObtidoPercentual(BigDecimal valor) {
        lucroObtidoPercentual = valor;
    }

    public LocalDate getDataProgramacao() {
        return dataProgramacao;
    }

    public void setDataProgramacao(LocalDate valor) {
        dataProgramacao = valor;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public void setPrecoPauta1(BigDecimal valor) {
        precoPauta1 = valor;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal valor) {
        precoPauta2 = valor;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal valor) {
        precoPauta3 = valor;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal valor) {
        precoPauta4 = valor;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public void setCasasDecimaisPreco(Integer valor) {
        casasDecimaisPreco = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setQuantidadeItesNota(BigDecimal valor) {
        quantidadeItesNota = valor;
    }

    public void setNotaMaisRecente(String valor) {
        notaMaisRecente = valor;
    }

    public void setDescricaoReplicacaoProduto(BigDecimal valor) {
        descricaoReplicacaoProduto = valor;
    }

    public void setProdutoNovo(EnumSimNao valor) {
        produtoNovo = valor;
    }

    /**
     * Reads 0 until setCasasDecimaisUnd is called, because the field is a primitive int.
     */
    public int getCasasDecimaisUnd() {
        return casasDecimaisUnd;
    }

    public String getEan() {
        return ean;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getUnidade() {
        return unidade;
    }

    public LocalDate getDataUltimaPrecificacao() {
        return dataUltimaPrecificacao;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public StatusPrecoCompra getStatusPrecoCompra() {
        return statusPrecoCompra;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    /**
     * Returns the Integer unchanged, so unboxing it into an int while no price scale is set throws
     * NullPointerException.
     */
    public Integer getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public BigDecimal getQuantidadeItesNota() {
        return quantidadeItesNota;
    }

    public String getNotaMaisRecente() {
        return notaMaisRecente;
    }

    public BigDecimal getDescricaoReplicacaoProduto() {
        return descricaoReplicacaoProduto;
    }

    public EnumSimNao getProdutoNovo() {
        return produtoNovo;
    }
}
