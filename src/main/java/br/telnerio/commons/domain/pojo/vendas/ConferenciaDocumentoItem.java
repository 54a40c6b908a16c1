/*
 * One conferred line within a ConferenciaDocumento. It holds the product, unit, packaging factor
 * and counted quantity, the variation strings, and the serie and lote records attached to the
 * line. Its only computed value converts the counted quantity into the product's main unit by
 * multiplying by the packaging factor. Everything else is plain state filled through setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConferenciaDocumentoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Packaging factor that multiplies quantidade into the main unit;
     * getQuantidadeUnidadePrincipal reads a null factor as 1.
     */
    private BigDecimal embalagem;
    /**
     * Boxed and nullable. Nothing in this class rounds with it.
     */
    private Integer casasDecimais;
    private Long idProduto;
    private Long idEmbalagem;
    private BigDecimal quantidade;
    private Long idUnidadeMedida;
    private Long idConferenciaDocumento;
    /**
     * variacoes and variacoesComDescricao are opaque strings set separately; nothing here keeps
     * them in step.
     */
    private String variacoes;
    private boolean variacaoJaConfigurada;
    private BigDecimal quantidadeUnidadePrincipal;
    private String descricaoUnidadeMedida;
    private String nomeProduto;
    private String codigoProduto;
    /**
     * Both collections start as empty lists, so on a fresh item the getters return a list ready
     * for add. A setter can still replace either list with null.
     */
    @BDTransient
    private List<ConferenciaDocumentoItemSerie> series = new ArrayList<>();
    @BDTransient
    private List<ConferenciaDocumentoItemLote> lotes = new ArrayList<>();
    private String variacoesComDescricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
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

    public void setIdConferenciaDocumento(Long valor) {
        idConferenciaDocumento = valor;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String valor) {
        variacoes = valor;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean valor) {
        variacaoJaConfigurada = valor;
    }

    /**
     * Recomputed on every call as quantidade times embalagem, reading a null embalagem as 1, with
     * no rounding. For example, 3 with embalagem 12 gives 36, and 3 with no embalagem gives 3. A
     * null quantidade throws NullPointerException.
     */
    public BigDecimal getQuantidadeUnidadePrincipal() {
        return quantidade.multiply(embalagem == null ? BigDecimal.ONE : embalagem);
    }

    public String getDescricaoUnidadeMedida() {
        return descricaoUnidadeMedida;
    }

    public void setDescricaoUnidadeMedida(String valor) {
        descricaoUnidadeMedida = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public List<ConferenciaDocumentoItemSerie> getSeries() {
        return series;
    }

    public void setSeries(List<ConferenciaDocumentoItemSerie> valor) {
        series = valor;
    }

    public List<ConferenciaDocumentoItemLote> getLotes() {
        return lotes;
    }

    public void setLotes(List<ConferenciaDocumentoItemLote> valor) {
        lotes = valor;
    }

    public String getVariacoesComDescricao() {
        return variacoesComDescricao;
    }

    public void setVariacoesComDescricao(String valor) {
        variacoesComDescricao = valor;
    }
}
