/*
 * Represents one valued inventory line. It holds a ProdutoValorizado with its quantity, unit cost,
 * variation and stock location, plus several cost snapshots (current, average and acquisition,
 * each taken now and at the date), the item's possession and the entity. getCustoTotal derives the
 * line value from quantity and unit cost. getChaveIcms and getChavePisCofins build text keys from
 * the product, so callers can group lines into totals by tax treatment.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.sped.fiscal.PosseItem;

public class InventarioValorizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private ProdutoValorizado produtoValorizado;
    /**
     * quantidade and custoUnitario start at zero, so a new line totals zero. The setters accept
     * null, which getCustoTotal also treats as a zero total.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal custoUnitario = BigDecimal.ZERO;
    private int variacao;
    private Long idLocalEstoque;
    /**
     * The cost snapshots start as null and play no part in getCustoTotal; each one holds only what
     * its setter was given.
     */
    private BigDecimal custoAtual;
    private BigDecimal custoMedioAtual;
    private BigDecimal custoMedioNaData;
    private BigDecimal custoNaData;
    private BigDecimal custoAquisicaoAtual;
    private BigDecimal custoAquisicaoNaData;
    private PosseItem posse;
    private Entidade entidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public ProdutoValorizado getProdutoValorizado() {
        return produtoValorizado;
    }

    public void setProdutoValorizado(ProdutoValorizado valor) {
        produtoValorizado = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getCustoUnitario() {
        return custoUnitario;
    }

    public void setCustoUnitario(BigDecimal valor) {
        custoUnitario = valor;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public void setCustoAtual(BigDecimal valor) {
        custoAtual = valor;
    }

    public BigDecimal getCustoMedioAtual() {
        return custoMedioAtual;
    }

    public void setCustoMedioAtual(BigDecimal valor) {
        custoMedioAtual = valor;
    }

    public BigDecimal getCustoMedioNaData() {
        return custoMedioNaData;
    }

    public void setCustoMedioNaData(BigDecimal valor) {
        custoMedioNaData = valor;
    }

    public BigDecimal getCustoNaData() {
        return custoNaData;
    }

    public void setCustoNaData(BigDecimal valor) {
        custoNaData = valor;
    }

    public BigDecimal getCustoAquisicaoAtual() {
        return custoAquisicaoAtual;
    }

    public BigDecimal getCustoAquisicaoNaData() {
        return custoAquisicaoNaData;
    }

    public void setCustoAquisicaoNaData(BigDecimal valor) {
        custoAquisicaoNaData = valor;
    }

    public BigDecimal getCustoTotal() {
        // Example: quantidade 2.5 times custoUnitario 4.00 gives 10.000, whose scale of 3 is the
        // sum of the operand scales; no rounding is applied.
        return quantidade == null || custoUnitario == null ? BigDecimal.ZERO : quantidade.multiply(custoUnitario);
    }

    public PosseItem getPosse() {
        return posse;
    }

    public void setPosse(PosseItem valor) {
        posse = valor;
    }

    public Entidade getEntidade() {
        return entidade;
    }

    public void setEntidade(Entidade valor) {
        entidade = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setCustoAquisicaoAtual(BigDecimal valor) {
        custoAquisicaoAtual = valor;
    }

    /** Agrupamento do total por tributacao do ICMS: a tributacao do produto (PAF, ou CSOSN/CST da NFC-e) e a aliquota. */
    public String getChaveIcms() {
        // produtoValorizado must be set before this call, because p is dereferenced directly. The
        // four parts are joined with '|', and a missing tax code adds an empty part, so the
        // separators keep each part in its place: a product with PAF id T, no CSOSN, CST 00 and
        // rate 18 yields T||00|18. A null rate is written as null by string concatenation.
        ProdutoValorizado p = produtoValorizado;
        return (p.getTributacaoPaf() != null ? p.getTributacaoPaf().getId() : "") + '|' + (p.getCsosnIcmsNFCe() != null ? p.getCsosnIcmsNFCe().getId() : "")
                + '|' + (p.getCstIcmsNFCe() != null ? p.getCstIcmsNFCe().getId() : "") + '|' + p.getAliquotaIcms();
    }

    /** Agrupamento do total por tributacao do PIS/COFINS: a do produto, que a linha do total imprime. */
    public String getChavePisCofins() {
        // Delegates to the product, so lines of the same product always share this key;
        // produtoValorizado must not be null.
        return produtoValorizado.getChavePisCofins();
    }
}
