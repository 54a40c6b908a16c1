/*
 * Holds one item line of a DAV as a mutable bean built on LayoutTabela. Every value field carries
 * AnotacaoImportacaoCampo, but the variation and lot lists do not. The class stores values only:
 * callers fill it through setters and read it back in any order, and nothing here checks that
 * quantities, prices or discounts agree. A few money fields start at zero and the rest start null,
 * so arithmetic on a fresh record depends on which field is read. Each record creates its two
 * lists empty and hands them out by reference, so additions through getVariacoes or getLotes
 * change the record directly.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

// Registro de item de documento auxiliar de venda do layout de importação e da API: produto, unidade, quantidade, preços, descontos, pauta, retirada e as variações e lotes do item
public class TabelaDavItem extends LayoutTabela {

    /**
     * Links the item to its DAV by number only; nothing in this class checks that such a document
     * exists.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long codigoDAV;

    /**
     * The product is held as text, so a code with leading zeros such as 00123 keeps them; no
     * lookup or validation happens here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String produto;

    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoUnidadeMedida;

    /**
     * Quantity and conversion factor are stored side by side but never multiplied or checked here,
     * so any unit conversion is left to whoever reads them.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal quantidade;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal fatorConversao;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoUnitario;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoOriginal;

    /**
     * Starts at BigDecimal.ZERO, so getDesconto().add(x) works on a fresh record; calling
     * setDesconto(null) later brings back the null case.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal desconto = BigDecimal.ZERO;

    /**
     * The class never reads tipoDesconto, so it has no effect on how desconto is stored here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tipoDesconto;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoSubtotal = BigDecimal.ZERO;

    /**
     * Unlike desconto and descontoSubtotal, this field starts null, so
     * getDescontoPromocao().add(x) on a fresh record throws NullPointerException.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoPromocao;

    /**
     * precoTotal starts at zero while total starts null, and neither is derived from quantidade
     * and precoUnitario; both hold only what a setter stored.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoTotal = BigDecimal.ZERO;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal total;

    /**
     * The price list code and its value are independent fields; setting one never fills or clears
     * the other.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigoPautaPreco;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorPauta;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal valorFlex;

    /**
     * The Long ids below are boxed, so null stands for not informed; compare them with equals,
     * because == on two Long objects holding 1000 can be false.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long idEmbalagem;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idEntidadeDesconto;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idFilialRetirada;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idLocalEstoqueRetirada;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idFlex;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idProdutoKit;

    @AnotacaoImportacaoCampo(descricao = "")
    private Long idPromocao;

    /**
     * This is a primitive int, so an unset record reads 0 and cannot be told apart from an
     * explicit 0, unlike the nullable Integer below.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private int tipoKit;

    @AnotacaoImportacaoCampo(descricao = "")
    private Integer tipoRetiradaEntregaItem;

    /**
     * A boxed Boolean that stays null until setBrinde or setIsBrinde runs.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Boolean brinde;

    @AnotacaoImportacaoCampo(descricao = "")
    private String informacaoAdicional;

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroSerie;

    @AnotacaoImportacaoCampo(descricao = "")
    private String variacao;

    /**
     * Neither list carries AnotacaoImportacaoCampo; each record gets its own empty list, so the
     * getters return null only after a setter was given null.
     */
    private List<VariacaoDistribuida> variacoes = new ArrayList<>();

    private List<DavItemLote> lotes = new ArrayList<>();

    public TabelaDavItem() {
        // Passes three values from XorStringDecoderB.decryptWithFixedKey to the LayoutTabela
        // constructor; the calls run for every new record, and an exception from any of them
        // aborts construction.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        // Ignores campo and returns the same fixed value for every name, whereas both entity
        // tables look the name up through getDescricaoCampoExtra.
        return "";
    }

    public Long getCodigoDAV() {
        return codigoDAV;
    }

    public void setCodigoDAV(Long codigoDAV) {
        this.codigoDAV = codigoDAV;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getCodigoUnidadeMedida() {
        return codigoUnidadeMedida;
    }

    public void setCodigoUnidadeMedida(String codigoUnidadeMedida) {
        this.codigoUnidadeMedida = codigoUnidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public String getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(String tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public BigDecimal getPrecoTotal() {
        return precoTotal;
    }

    public void setPrecoTotal(BigDecimal precoTotal) {
        this.precoTotal = precoTotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getCodigoPautaPreco() {
        return codigoPautaPreco;
    }

    public void setCodigoPautaPreco(String codigoPautaPreco) {
        this.codigoPautaPreco = codigoPautaPreco;
    }

    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    public void setValorPauta(BigDecimal valorPauta) {
        this.valorPauta = valorPauta;
    }

    public BigDecimal getValorFlex() {
        return valorFlex;
    }

    public void setValorFlex(BigDecimal valorFlex) {
        this.valorFlex = valorFlex;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long idEmbalagem) {
        this.idEmbalagem = idEmbalagem;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public void setIdEntidadeDesconto(Long idEntidadeDesconto) {
        this.idEntidadeDesconto = idEntidadeDesconto;
    }

    public Long getIdFilialRetirada() {
        return idFilialRetirada;
    }

    public void setIdFilialRetirada(Long idFilialRetirada) {
        this.idFilialRetirada = idFilialRetirada;
    }

    public Long getIdLocalEstoqueRetirada() {
        return idLocalEstoqueRetirada;
    }

    public void setIdLocalEstoqueRetirada(Long idLocalEstoqueRetirada) {
        this.idLocalEstoqueRetirada = idLocalEstoqueRetirada;
    }

    public Long getIdFlex() {
        return idFlex;
    }

    public void setIdFlex(Long idFlex) {
        this.idFlex = idFlex;
    }

    public Long getIdProdutoKit() {
        return idProdutoKit;
    }

    public void setIdProdutoKit(Long idProdutoKit) {
        this.idProdutoKit = idProdutoKit;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long idPromocao) {
        this.idPromocao = idPromocao;
    }

    public int getTipoKit() {
        return tipoKit;
    }

    public void setTipoKit(int tipoKit) {
        this.tipoKit = tipoKit;
    }

    public Integer getTipoRetiradaEntregaItem() {
        return tipoRetiradaEntregaItem;
    }

    public void setTipoRetiradaEntregaItem(Integer tipoRetiradaEntregaItem) {
        this.tipoRetiradaEntregaItem = tipoRetiradaEntregaItem;
    }

    /**
     * Returns the boxed value, so if (item.getIsBrinde()) throws NullPointerException on a record
     * where neither setter has run.
     */
    public Boolean getIsBrinde() {
        return brinde;
    }

    /**
     * Takes a primitive, so it can never store null; only setIsBrinde can clear the field back to
     * null.
     */
    public void setBrinde(boolean brinde) {
        this.brinde = brinde;
    }

    public void setIsBrinde(Boolean isBrinde) {
        this.brinde = isBrinde;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public List<VariacaoDistribuida> getVariacoes() {
        // Hands out the stored list itself, so adding a VariacaoDistribuida through the result
        // changes this record.
        return variacoes;
    }

    public void setVariacoes(List<VariacaoDistribuida> variacoes) {
        // Keeps the caller's list reference without copying, so later changes the caller makes to
        // that list also show up here.
        this.variacoes = variacoes;
    }

    public List<DavItemLote> getLotes() {
        // The same live-list rule as getVariacoes applies: additions through the result land in
        // this record.
        return lotes;
    }

    public void setLotes(List<DavItemLote> lotes) {
        // Stores the given reference as is; passing null makes getLotes return null instead of an
        // empty list.
        this.lotes = lotes;
    }
}
