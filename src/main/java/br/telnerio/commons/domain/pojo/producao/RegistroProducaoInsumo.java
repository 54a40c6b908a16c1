/*
 * Describes one input consumed by a production item: the product and variation, required and
 * available quantities, stock balance, lots, and an optional substitution by another product. It
 * points back to its record and item by id and to related items through itensRelacionados. The
 * required quantity can build up through somaQuantidadeNecessaria, which treats missing values as
 * zero. getLotes creates an empty list when none is set. itensRelacionados appears only with the
 * first addItemRelacionado, so its getter can return null.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;

import java.math.BigDecimal;
import java.util.List;
import java.util.ArrayList;

public class RegistroProducaoInsumo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoItem;
    /**
     * Boxed so it can be null. Both setters write here, and the int overload boxes its argument.
     */
    private Integer casasDecimais;
    private BigDecimal quantidadeDisponivel;
    private BigDecimal quantidadeNecessaria;
    private TipoSubstituicaoInsumo tipoSubstituicao;
    private Long idProduto;
    /**
     * Items that share this input. The list is null until addItemRelacionado runs, and duplicates
     * are not checked.
     */
    @BDTransient
    private List<RegistroProducaoItem> itensRelacionados;
    private BigDecimal quantidadeSubstituida;
    /**
     * Lots drawn for this input. Read them through getLotes, so callers never see null.
     */
    @BDTransient
    private List<RegistroProducaoInsumoLote> lotes;
    private TipoSituacaoLoteInsumoRegistroProducao situacaoLote;
    private Long idProdutoSubstituido;
    private String codigoProduto;
    private String descricaoProduto;
    /**
     * The replacement product has its own id, code and description fields, separate from
     * idProdutoSubstituido and its code and description. Nothing here keeps the two sets
     * consistent.
     */
    private Long idNovoProdutoSubstituto;
    private BigDecimal saldoEstoque;
    private String codigoProdutoSubstituido;
    private String descricaoProdutoSubstituido;
    private String unidadeMedida;
    private Integer variacao;
    private Long idRegistroProducao;
    private Long idRegistroProducaoItem;
    private boolean possuiLote;
    private Long idLocalEstoque;
    private Long idProdutoPai;
    private Integer sequencia;
    private String codigoNovoProdutoSubstituto;
    private String descricaoNovoProdutoSubstituto;
    /**
     * Starts as INSUMO; this class offers only a getter for it.
     */
    private TipoInsumo tipoInsumo = TipoInsumo.INSUMO;
    private String descricaoVariacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoItem() {
        return idProdutoItem;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * Overload for primitives: an int argument resolves here, while an Integer argument, including
     * null, resolves to the setter below.
     */
    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public BigDecimal getQuantidadeDisponivel() {
        return quantidadeDisponivel;
    }

    public void setQuantidadeDisponivel(BigDecimal valor) {
        quantidadeDisponivel = valor;
    }

    public BigDecimal getQuantidadeNecessaria() {
        return quantidadeNecessaria;
    }

    public void setQuantidadeNecessaria(BigDecimal valor) {
        quantidadeNecessaria = valor;
    }

    public TipoSubstituicaoInsumo getTipoSubstituicao() {
        return tipoSubstituicao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public List<RegistroProducaoItem> getItensRelacionados() {
        return itensRelacionados;
    }

    public BigDecimal getQuantidadeSubstituida() {
        return quantidadeSubstituida;
    }

    public void setQuantidadeSubstituida(BigDecimal valor) {
        quantidadeSubstituida = valor;
    }

    public List<RegistroProducaoInsumoLote> getLotes() {
        // The first call on an input without lots stores and returns a new empty list, so lots the
        // caller adds to it stay on the input.
        if (lotes == null) {
            lotes = new ArrayList<>();
        }
        return lotes;
    }

    public void setLotes(List<RegistroProducaoInsumoLote> valor) {
        // Accepts null, and the next getLotes call then replaces it with a new empty list.
        lotes = valor;
    }

    public TipoSituacaoLoteInsumoRegistroProducao getSituacaoLote() {
        return situacaoLote;
    }

    public void setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao valor) {
        situacaoLote = valor;
    }

    public Long getIdProdutoSubstituido() {
        return idProdutoSubstituido;
    }

    public void setIdProdutoSubstituido(Long valor) {
        idProdutoSubstituido = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public Long getIdNovoProdutoSubstituto() {
        return idNovoProdutoSubstituto;
    }

    public void setIdNovoProdutoSubstituto(Long valor) {
        idNovoProdutoSubstituto = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public String getCodigoProdutoSubstituido() {
        return codigoProdutoSubstituido;
    }

    public void setCodigoProdutoSubstituido(String valor) {
        codigoProdutoSubstituido = valor;
    }

    public String getDescricaoProdutoSubstituido() {
        return descricaoProdutoSubstituido;
    }

    public void setDescricaoProdutoSubstituido(String valor) {
        descricaoProdutoSubstituido = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Integer getVariacao() {
        // A null field reads as 0, so callers never unbox null; the field has no setter in this
        // class.
        return variacao == null ? 0 : variacao;
    }

    public Long getIdRegistroProducao() {
        return idRegistroProducao;
    }

    public void setIdRegistroProducaoItem(Long valor) {
        idRegistroProducaoItem = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public String getCodigoNovoProdutoSubstituto() {
        return codigoNovoProdutoSubstituto;
    }

    public void setCodigoNovoProdutoSubstituto(String valor) {
        codigoNovoProdutoSubstituto = valor;
    }

    public String getDescricaoNovoProdutoSubstituto() {
        return descricaoNovoProdutoSubstituto;
    }

    public void setDescricaoNovoProdutoSubstituto(String valor) {
        descricaoNovoProdutoSubstituto = valor;
    }

    public TipoInsumo getTipoInsumo() {
        return tipoInsumo;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void addItemRelacionado(RegistroProducaoItem item) {
        // Creates the list on first use, then appends.
        if (itensRelacionados == null) {
            itensRelacionados = new ArrayList<>();
        }
        itensRelacionados.add(item);
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public void setIdRegistroProducao(Long valor) {
        idRegistroProducao = valor;
    }

    public void setTipoSubstituicao(TipoSubstituicaoInsumo valor) {
        tipoSubstituicao = valor;
    }

    public void setIdProdutoItem(Long valor) {
        idProdutoItem = valor;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }

    public void setSequencia(Integer valor) {
        sequencia = valor;
    }

    public void somaQuantidadeNecessaria(BigDecimal valor) {
        // Null on either side counts as zero, so the result is never null: null plus 2 gives 2,
        // and 3 plus null stays 3. BigDecimal addition keeps the larger scale, so 1.5 plus 2 gives
        // 3.5.
        quantidadeNecessaria = (quantidadeNecessaria == null ? BigDecimal.ZERO : quantidadeNecessaria).add(valor == null ? BigDecimal.ZERO : valor);
    }
}
