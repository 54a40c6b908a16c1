package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;

public class PrecoProdutoDerivado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEmbalagem;
    private BigDecimal custo;
    private BigDecimal percentualMarkdown;
    private BigDecimal percentualMarkup;
    private BigDecimal pontoEquilibrioMargem;
    private BigDecimal custoAquisicao;
    private BigDecimal custoMercadoriaVendida;
    private BigDecimal preco;
    private BigDecimal percentualLucroBrutoMargem;
    private BigDecimal percentualLucroMargem;
    private BigDecimal fatorConversao;
    private Long idPauta;
    private BigDecimal quantidadeMinimaPauta;
    private AvisoCalculoPreco avisoCalculoPreco;
    private ModoCalculoPreco modoCalculo;
    private boolean aliquotasMargemValidas;
    private boolean aliquotaMarkdownValida;
    private Long idProduto;
    private String nomePauta;
    private String descricaoEmbalagem;
    private boolean precificado;
    private BigDecimal custoOriginal;
    private String unidadeMedida;
    private int casasDecimaisPreco;
    private int casasDecimaisCusto;
    private String ean;
    private BigDecimal percentualPrecoBase;
    private int casasDecimaisQuantidade;
    private BigDecimal ultimoPreco;
    private Long idPrecoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public BigDecimal getPercentualMarkdown() {
        return percentualMarkdown;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public BigDecimal getPontoEquilibrioMargem() {
        return pontoEquilibrioMargem;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getCustoMercadoriaVendida() {
        return custoMercadoriaVendida;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public BigDecimal getPercentualLucroBrutoMargem() {
        return percentualLucroBrutoMargem;
    }

    public void setPercentualLucroBrutoMargem(BigDecimal valor) {
        percentualLucroBrutoMargem = valor;
    }

    public BigDecimal getPercentualLucroMargem() {
        return percentualLucroMargem;
    }

    public void setPercentualLucroMargem(BigDecimal valor) {
        percentualLucroMargem = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public Long getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public BigDecimal getQuantidadeMinimaPauta() {
        return quantidadeMinimaPauta;
    }

    public void setQuantidadeMinimaPauta(BigDecimal valor) {
        quantidadeMinimaPauta = valor;
    }

    public AvisoCalculoPreco getAvisoCalculoPreco() {
        return avisoCalculoPreco;
    }

    public ModoCalculoPreco getModoCalculo() {
        return modoCalculo;
    }

    public void setModoCalculo(ModoCalculoPreco valor) {
        modoCalculo = valor;
    }

    public boolean isAliquotasMargemValidas() {
        return aliquotasMargemValidas;
    }

    public boolean isAliquotaMarkdownValida() {
        return aliquotaMarkdownValida;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getNomePauta() {
        return nomePauta;
    }

    public void setNomePauta(String valor) {
        nomePauta = valor;
    }

    public String getDescricaoEmbalagem() {
        return descricaoEmbalagem;
    }

    public void setPrecificado(boolean valor) {
        precificado = valor;
    }

    public void setCustoOriginal(BigDecimal valor) {
        custoOriginal = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setPercentualPrecoBase(BigDecimal valor) {
        percentualPrecoBase = valor;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }

    public void setUltimoPreco(BigDecimal valor) {
        ultimoPreco = valor;
    }

    public void setIdPrecoProduto(Long valor) {
        idPrecoProduto = valor;
    }

    public BigDecimal verificaCustoAlterado() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal verificaPrecoAlterado() {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public boolean isPrecificado() {
        return precificado;
    }
}
