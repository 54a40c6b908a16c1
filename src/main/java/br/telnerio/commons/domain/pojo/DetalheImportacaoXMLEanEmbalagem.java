/*
 * Import detail for a packaging ean. It holds a quantity and a fatorConversao, the unit text found
 * in the XML, and two Unidademedida objects, one chosen and one from the product. It also holds a
 * TipoEmbalagem, two boolean switches and the ean itself.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;

public class DetalheImportacaoXMLEanEmbalagem extends DetalheImportacaoXMLDiferencaCadastro {

    private static final long serialVersionUID = 1L;

    /**
     * quantidade and fatorConversao are stored as given; no arithmetic between them happens here,
     * and either may be null.
     */
    private BigDecimal quantidade;
    private BigDecimal fatorConversao;
    /**
     * unidadeMedidaEscolhida and unidadeMedidaProduto are separate references that may differ or
     * be null; nothing here compares or reconciles them.
     */
    private Unidademedida unidadeMedidaEscolhida;
    private String unidadeMedidaXml;
    private Unidademedida unidadeMedidaProduto;
    private TipoEmbalagem tipoEmbalagem;
    /**
     * Primitive booleans, so a new detail reads false for both until a setter runs.
     */
    private boolean atualizarEanEmbalagem;
    private boolean utilizaEmbalagem;
    private String ean;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Unidademedida getUnidadeMedidaEscolhida() {
        return unidadeMedidaEscolhida;
    }

    public void setUnidadeMedidaEscolhida(Unidademedida valor) {
        unidadeMedidaEscolhida = valor;
    }

    public String getUnidadeMedidaXml() {
        return unidadeMedidaXml;
    }

    public void setUnidadeMedidaXml(String valor) {
        unidadeMedidaXml = valor;
    }

    public Unidademedida getUnidadeMedidaProduto() {
        return unidadeMedidaProduto;
    }

    public void setUnidadeMedidaProduto(Unidademedida valor) {
        unidadeMedidaProduto = valor;
    }

    public TipoEmbalagem getTipoEmbalagem() {
        return tipoEmbalagem;
    }

    public void setTipoEmbalagem(TipoEmbalagem valor) {
        tipoEmbalagem = valor;
    }

    public boolean isAtualizarEanEmbalagem() {
        return atualizarEanEmbalagem;
    }

    public void setAtualizarEanEmbalagem(boolean valor) {
        atualizarEanEmbalagem = valor;
    }

    public boolean isUtilizaEmbalagem() {
        return utilizaEmbalagem;
    }

    public void setUtilizaEmbalagem(boolean valor) {
        utilizaEmbalagem = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }
}
