/*
 * Describes one item of a promotion kit: a product or family, the quantity, a percentage, a gift
 * flag, and text fields such as EAN and description. Items sit in PromocaoKit.itens and carry
 * idPromocaoKit and idPromocao to link back. PromocaoKit.isFamiliaIncluida and isProdutoIncluido
 * compare items by getFamilia and getIdProduto, so those two fields decide duplicate checks inside
 * a kit.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoItemKit;
import java.math.BigDecimal;

public class PromocaoItemKit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoPromocaoItemKit tipo;
    private BigDecimal quantidade;
    private BigDecimal percentual;
    /**
     * brinde and sequencia are primitives, so an unset item reads as false and 0 rather than null.
     */
    private boolean brinde;
    private Long idProduto;
    private String produto;
    private String ean;
    private String descricao;
    private Long idPromocaoKit;
    /**
     * This text is compared with String.equals when PromocaoKit looks for the same family twice. A
     * null familia never counts as a match.
     */
    private String familia;
    private String codigo;
    private Long idPromocao;
    private int sequencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoPromocaoItemKit getTipo() {
        return tipo;
    }

    public void setTipo(TipoPromocaoItemKit valor) {
        tipo = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public boolean isBrinde() {
        return brinde;
    }

    public void setBrinde(boolean valor) {
        brinde = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getEan() {
        return ean;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdPromocaoKit(Long valor) {
        idPromocaoKit = valor;
    }

    public void setFamilia(String valor) {
        familia = valor;
    }

    /**
     * Overrides AbstractPojo's getCodigo, so RastreabilidadeDocumento takes codigoDocumento from
     * this field.
     */
    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public String getFamilia() {
        return familia;
    }

    public void setEan(String valor) {
        ean = valor;
    }
}
