/*
 * One line of a stock request, linked to its header by idRequisicaoAlmoxarifado. It names the
 * product by id and by text, the requested quantity and variations, the fulfilled quantity and
 * variations, and the unit of measure by id and by text. Variations are kept as plain strings and
 * are not parsed here. Every field is set without checks.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

public class RequisicaoAlmoxarifadoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRequisicaoAlmoxarifado;
    private Long idProduto;
    /**
     * Product text kept next to idProduto and descricaoProduto; the class keeps all three
     * independent, so they can disagree when set separately.
     */
    private String produto;
    private BigDecimal quantidade;
    private Long idUnidadeMedida;
    /**
     * Free-form string; no format is enforced or read in this class.
     */
    private String variacoes;
    /**
     * Starts null, not zero, so code that adds or compares it must handle null.
     */
    private BigDecimal quantidadeAtendida;
    private String variacoesAtendidas;
    private String unidadeMedida;
    private String descricaoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRequisicaoAlmoxarifado() {
        return idRequisicaoAlmoxarifado;
    }

    public void setIdRequisicaoAlmoxarifado(Long valor) {
        idRequisicaoAlmoxarifado = valor;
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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public BigDecimal getQuantidadeAtendida() {
        return quantidadeAtendida;
    }

    public void setQuantidadeAtendida(BigDecimal valor) {
        quantidadeAtendida = valor;
    }

    public String getVariacoesAtendidas() {
        return variacoesAtendidas;
    }

    public void setVariacoesAtendidas(String valor) {
        variacoesAtendidas = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }
}
