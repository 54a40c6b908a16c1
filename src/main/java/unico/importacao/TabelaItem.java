/*
 * Carries one item line of an operation as a mutable bean: fifteen annotated fields with matching
 * accessors and no logic beyond storing and returning references. A line is tied to its operation
 * only through idOperacao and contador. This class neither derives precoLiquido from the other
 * amounts nor checks them, so any totals arithmetic or consistency check belongs to the caller.
 * Construction passes three XorStringDecoderB values to LayoutTabela. The String fields then
 * receive their empty defaults, while the numeric fields stay null until set.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

// Registro de item de operação do PDV da exportação r2d2: produto, quantidade, preços, descontos, tributação e cancelamento
public class TabelaItem extends LayoutTabela {

    /**
     * Same Long type as TabelaOperacao.id. Nothing here verifies that an operation with this id
     * exists, and null is accepted.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Long idOperacao;

    /**
     * Nothing in this class enforces that the idOperacao and contador pair is unique, so duplicate
     * lines are stored without complaint.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer contador;

    @AnotacaoImportacaoCampo(descricao = "")
    private String produto = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String nomeProduto = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String unidadeMedida = "";

    /**
     * Quantity and money fields are BigDecimal and start null. Because BigDecimal is immutable,
     * handing the stored reference out from a getter cannot let a caller change this record's
     * value.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal quantidade;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoUnitario;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoBruto;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoItem;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal acrescimoItem;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal descontoSubtotal;

    /**
     * precoLiquido is stored independently. Setting precoBruto, descontoItem, acrescimoItem or
     * descontoSubtotal never updates it, so a caller who changes one amount must recompute and set
     * precoLiquido too if they are to agree.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal precoLiquido;

    @AnotacaoImportacaoCampo(descricao = "")
    private String tributacao = "";

    @AnotacaoImportacaoCampo(descricao = "")
    private String vendedor = "";

    /**
     * Integer rather than boolean, so it is null until set and may hold any code the source sends.
     * Unboxing getCancelado() to int without a null check throws NullPointerException.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer cancelado;

    public TabelaItem() {
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        return "";
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer contador) {
        this.contador = contador;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal precoBruto) {
        this.precoBruto = precoBruto;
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

    public BigDecimal getPrecoLiquido() {
        return precoLiquido;
    }

    public void setPrecoLiquido(BigDecimal precoLiquido) {
        this.precoLiquido = precoLiquido;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String tributacao) {
        this.tributacao = tributacao;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public Integer getCancelado() {
        return cancelado;
    }

    public void setCancelado(Integer cancelado) {
        this.cancelado = cancelado;
    }
}
