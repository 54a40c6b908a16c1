/*
 * Holds one product line of a label print run: the product and its id, price data, quantity,
 * weight and variation grid. getPrecoCalculado and isVariacacoesNula compute their results from
 * the stored fields on every call; there are no setters for them. Only the constructor fills
 * idProduto from the product, so after construction setProduto and setIdProduto each change one
 * value without the other. Two fields start with a value instead of null: peso starts at zero and
 * fatorConversao at one.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.Produto;
import java.awt.Image;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Extends Etiqueta, so it can be passed wherever the printing core takes an Etiqueta.
 */
public class EtiquetaProduto extends Etiqueta {

    private Long idProduto;
    private Produto produto;
    private BigDecimal preco;
    private BigDecimal qtdEtiquetas;
    /** Sem peso (zero) ate que a tela o informe: a geracao dos dados compara o peso sem checar nulo. */
    private BigDecimal peso = BigDecimal.ZERO;
    private Integer casasDecimais;
    private Map<Integer,Integer> variacoes;
    /**
     * Overwritten by each getPrecoCalculado call and never read back, because the getter always
     * recomputes it.
     */
    private BigDecimal precoCalculado;
    /**
     * Overwritten by each isVariacacoesNula call, which recomputes it from variacoes every time.
     */
    private boolean variacacoesNula;
    private Image imagem;
    private Integer numeroParcelas;
    private BigDecimal precoBase;
    private BigDecimal precoCadastroParcelado;
    private BigDecimal precoPrazo;
    private BigDecimal valorParcela;
    private String numeroNotaFiscal;
    private BigDecimal quotaPromocao;
    private Long idLote;
    /**
     * Defaults to one rather than null, like peso, which defaults to zero; every other BigDecimal
     * field starts as null.
     */
    private BigDecimal fatorConversao = BigDecimal.ONE;
    private boolean variacaoJaConfigurada;
    private BigDecimal precoFixo;
    private boolean selecionado;

    public EtiquetaProduto() {
    }

    /** Etiquetas de um produto, na quantidade pedida. */
    public EtiquetaProduto(Produto produto, BigDecimal qtdEtiquetas) {
        this.produto = produto;
        // With no product, both the product and its id stay null; the id is copied once here and
        // setProduto never updates it.
        this.idProduto = produto == null ? null : produto.getId();
        this.qtdEtiquetas = qtdEtiquetas;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getQtdEtiquetas() {
        return qtdEtiquetas;
    }

    public void setQtdEtiquetas(BigDecimal qtdEtiquetas) {
        this.qtdEtiquetas = qtdEtiquetas;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public Map<Integer,Integer> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(Map<Integer,Integer> variacoes) {
        this.variacoes = variacoes;
    }

    /** Preco da etiqueta: com peso informado, o preco pelo peso (2 casas, como vai no codigo de barras); sem peso, o preco. */
    public BigDecimal getPrecoCalculado() {
        // A missing price counts as zero, so the result is 0.00 rather than null.
        BigDecimal precoEtiqueta = preco == null ? BigDecimal.ZERO : preco;
        // Only a positive weight multiplies the price, so zero (the default), a negative value or
        // null after setPeso(null) leaves the unit price. Example: preco 12.90 and peso 0.350 give
        // 4.51500.
        if (peso != null && peso.signum() > 0) {
            precoEtiqueta = precoEtiqueta.multiply(peso);
        }
        // HALF_EVEN rounds the exact tie 4.515 up to 4.52 because 1 is odd, and it rounds 4.525
        // down to 4.52 as well; the result is stored and then returned.
        precoCalculado = precoEtiqueta.setScale(2, java.math.RoundingMode.HALF_EVEN);
        return precoCalculado;
    }

    /** Sem grade de variacoes informada. */
    public boolean isVariacacoesNula() {
        // An empty map counts the same as null, and because the value is recomputed here,
        // setVariacoes takes effect on the next call.
        variacacoesNula = variacoes == null || variacoes.isEmpty();
        return variacacoesNula;
    }

    public Image getImagem() {
        return imagem;
    }

    public void setImagem(Image imagem) {
        this.imagem = imagem;
    }

    public Integer getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(Integer numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public BigDecimal getPrecoBase() {
        return precoBase;
    }

    public void setPrecoBase(BigDecimal precoBase) {
        this.precoBase = precoBase;
    }

    public BigDecimal getPrecoCadastroParcelado() {
        return precoCadastroParcelado;
    }

    public void setPrecoCadastroParcelado(BigDecimal precoCadastroParcelado) {
        this.precoCadastroParcelado = precoCadastroParcelado;
    }

    public BigDecimal getPrecoPrazo() {
        return precoPrazo;
    }

    public void setPrecoPrazo(BigDecimal precoPrazo) {
        this.precoPrazo = precoPrazo;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
        this.valorParcela = valorParcela;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public BigDecimal getQuotaPromocao() {
        return quotaPromocao;
    }

    public void setQuotaPromocao(BigDecimal quotaPromocao) {
        this.quotaPromocao = quotaPromocao;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public boolean isVariacaoJaConfigurada() {
        return variacaoJaConfigurada;
    }

    public void setVariacaoJaConfigurada(boolean variacaoJaConfigurada) {
        this.variacaoJaConfigurada = variacaoJaConfigurada;
    }

    public BigDecimal getPrecoFixo() {
        return precoFixo;
    }

    public void setPrecoFixo(BigDecimal precoFixo) {
        this.precoFixo = precoFixo;
    }

    /** Marcada na grade de emissao para imprimir. */
    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
}
