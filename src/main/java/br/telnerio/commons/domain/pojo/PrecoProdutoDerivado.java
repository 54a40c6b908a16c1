/*
 * Holds pricing figures keyed by idProduto, idEmbalagem and idPauta: costs, a ModoCalculoPreco, an
 * AvisoCalculoPreco, and for markup, markdown and margem a target, a current value and percent,
 * and minimum and maximum bounds, together with the tax, expense and commission shares of the
 * margem. It implements PrecoProdutoInterface, so code working through that interface reads and
 * writes these fields without knowing this class. Several BigDecimal getters replace a null field
 * with BigDecimal.ZERO on first read and store it, so those never return null. The remaining
 * getters return null until set, and no method computes one field from another.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;

public class PrecoProdutoDerivado extends AbstractPojo implements PrecoProdutoInterface {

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
    /**
     * fatorConversao has no zero default, unlike custo or preco, so a caller multiplying by it
     * must handle null itself.
     */
    private BigDecimal fatorConversao;
    private Long idPauta;
    /**
     * quantidadeMinimaPauta is also returned raw and may be null; nothing here checks it against
     * casasDecimaisQuantidade or requires it to be positive.
     */
    private BigDecimal quantidadeMinimaPauta;
    private AvisoCalculoPreco avisoCalculoPreco;
    private ModoCalculoPreco modoCalculo;
    private Long idProduto;
    private String nomePauta;
    private String descricaoEmbalagem;
    /**
     * precificado, custoAlterado and precoAlterado are primitive booleans, so a new object reads
     * as not precificado and as unchanged until a setter says otherwise.
     */
    private boolean precificado;
    private BigDecimal custoOriginal;
    private String unidadeMedida;
    /**
     * The casasDecimais counts are ints that default to 0 and are never validated here, so a
     * negative value set by a caller is returned unchanged.
     */
    private int casasDecimaisPreco;
    private int casasDecimaisCusto;
    private String ean;
    private BigDecimal percentualPrecoBase;
    private int casasDecimaisQuantidade;
    private BigDecimal ultimoPreco;
    private Long idPrecoProduto;
    private boolean custoAlterado;
    /**
     * Markup block: a target valor, minimum and maximum bounds as percent and value, and the
     * current (atual) figures. None of these getters defaults null, so each may return null until
     * set, and nothing enforces minimo <= atual <= maximo.
     */
    private BigDecimal valorMarkup;
    private BigDecimal percentualMinimoMarkup;
    private BigDecimal valorMinimoMarkup;
    private BigDecimal percentualMaximoMarkup;
    private BigDecimal valorMaximoMarkup;
    private BigDecimal percentualAtualMarkup;
    private BigDecimal valorAtualMarkup;
    /**
     * The markdown block has the same shape as markup. Only getPercentualMarkdown defaults to
     * zero; the value, bound and atual getters return null when unset.
     */
    private BigDecimal valorMarkdown;
    private BigDecimal percentualMinimoMarkdown;
    private BigDecimal valorMinimoMarkdown;
    private BigDecimal percentualMaximoMarkdown;
    private BigDecimal valorMaximoMarkdown;
    private BigDecimal percentualAtualMarkdown;
    private BigDecimal valorAtualMarkdown;
    /**
     * In the margem tax and expense block, each percentual getter defaults to zero, while its
     * matching value getter (icmsFcpMargem, pisCofinsMargem and so on) returns null until set.
     */
    private BigDecimal percentualReducaoIcmsFcpMargem;
    private BigDecimal percentualIcmsFcpMargem;
    private boolean propriedadeAbaterIcmsPisCofinsHabilitada;
    private BigDecimal icmsFcpMargem;
    private BigDecimal percentualCustoVariavelMargem;
    private BigDecimal custoVariavelMargem;
    private BigDecimal percentualPisCofinsMargem;
    private BigDecimal pisCofinsMargem;
    private BigDecimal percentualCofinsMargem;
    private BigDecimal cofinsMargem;
    private BigDecimal percentualOutrasDespesasMargem;
    private BigDecimal outrasDespesasMargem;
    private BigDecimal percentualOutrosImpostosMargem;
    private BigDecimal outrosImpostosMargem;
    private BigDecimal percentualComissaoMargem;
    private BigDecimal comissaoMargem;
    private BigDecimal lucroBrutoMargem;
    private BigDecimal lucroMargem;
    private BigDecimal percentualMinimoMargem;
    private BigDecimal valorMinimoMargem;
    private BigDecimal percentualMaximoMargem;
    private BigDecimal valorMaximoMargem;
    private BigDecimal percentualAtualMargem;
    private BigDecimal valorAtualMargem;
    private boolean precoAlterado;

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
        // Lazily turns null into BigDecimal.ZERO and keeps it, so after setCusto(null) the next
        // read returns zero and the field stops being null. The stored zero has scale 0:
        // custo.equals(new BigDecimal("0.00")) is false while compareTo returns 0, so compare with
        // compareTo.
        if (custo == null) {
            custo = BigDecimal.ZERO;
        }
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public BigDecimal getPercentualMarkdown() {
        // Defaults to zero like custo, whereas getPercentualMarkup just below returns null when
        // unset, so code treating markup and markdown alike must allow for that difference.
        if (percentualMarkdown == null) {
            percentualMarkdown = BigDecimal.ZERO;
        }
        return percentualMarkdown;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public BigDecimal getPontoEquilibrioMargem() {
        return pontoEquilibrioMargem;
    }

    public BigDecimal getCustoAquisicao() {
        // Same lazy zero default as getCusto. An unset acquisition cost therefore reads as 0 and
        // cannot be told apart from an explicit 0 through this getter.
        if (custoAquisicao == null) {
            custoAquisicao = BigDecimal.ZERO;
        }
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    /**
     * No default here: custoMercadoriaVendida stays null until setCustoMercadoriaVendida, declared
     * further down as an interface override, is called.
     */
    public BigDecimal getCustoMercadoriaVendida() {
        return custoMercadoriaVendida;
    }

    public BigDecimal getPreco() {
        // Zero default means an unpriced item reads as preco 0 rather than null, so "never set"
        // and "set to 0" look the same to callers.
        if (preco == null) {
            preco = BigDecimal.ZERO;
        }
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
        // percentualLucroMargem defaults to zero, but getPercentualLucroBrutoMargem just above
        // returns null when unset.
        if (percentualLucroMargem == null) {
            percentualLucroMargem = BigDecimal.ZERO;
        }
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

    /**
     * Null until setAvisoCalculoPreco, declared near the end as an interface override, stores a
     * value; nothing here clears it when other fields change.
     */
    public AvisoCalculoPreco getAvisoCalculoPreco() {
        return avisoCalculoPreco;
    }

    public ModoCalculoPreco getModoCalculo() {
        return modoCalculo;
    }

    public void setModoCalculo(ModoCalculoPreco valor) {
        modoCalculo = valor;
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

    public void setDescricaoEmbalagem(String valor) {
        descricaoEmbalagem = valor;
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



    public boolean isPrecificado() {
        return precificado;
    }

    @Override
    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    @Override
    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    @Override
    public BigDecimal getCustoOriginal() {
        if (custoOriginal == null) {
            custoOriginal = BigDecimal.ZERO;
        }
        return custoOriginal;
    }

    @Override
    public boolean isCustoAlterado() {
        return custoAlterado;
    }

    @Override
    public void setCustoAlterado(boolean valor) {
        custoAlterado = valor;
    }

    @Override
    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    @Override
    public BigDecimal getValorMarkup() {
        return valorMarkup;
    }

    @Override
    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMarkup() {
        return percentualMinimoMarkup;
    }

    @Override
    public void setPercentualMinimoMarkup(BigDecimal valor) {
        percentualMinimoMarkup = valor;
    }

    @Override
    public BigDecimal getValorMinimoMarkup() {
        return valorMinimoMarkup;
    }

    @Override
    public void setValorMinimoMarkup(BigDecimal valor) {
        valorMinimoMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMarkup() {
        return percentualMaximoMarkup;
    }

    @Override
    public void setPercentualMaximoMarkup(BigDecimal valor) {
        percentualMaximoMarkup = valor;
    }

    @Override
    public BigDecimal getValorMaximoMarkup() {
        return valorMaximoMarkup;
    }

    @Override
    public void setValorMaximoMarkup(BigDecimal valor) {
        valorMaximoMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMarkup() {
        return percentualAtualMarkup;
    }

    @Override
    public void setPercentualAtualMarkup(BigDecimal valor) {
        percentualAtualMarkup = valor;
    }

    @Override
    public BigDecimal getValorAtualMarkup() {
        return valorAtualMarkup;
    }

    @Override
    public void setValorAtualMarkup(BigDecimal valor) {
        valorAtualMarkup = valor;
    }

    @Override
    public void setPercentualMarkdown(BigDecimal valor) {
        percentualMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMarkdown() {
        return valorMarkdown;
    }

    @Override
    public void setValorMarkdown(BigDecimal valor) {
        valorMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMarkdown() {
        return percentualMinimoMarkdown;
    }

    @Override
    public void setPercentualMinimoMarkdown(BigDecimal valor) {
        percentualMinimoMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMinimoMarkdown() {
        return valorMinimoMarkdown;
    }

    @Override
    public void setValorMinimoMarkdown(BigDecimal valor) {
        valorMinimoMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMarkdown() {
        return percentualMaximoMarkdown;
    }

    @Override
    public void setPercentualMaximoMarkdown(BigDecimal valor) {
        percentualMaximoMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMaximoMarkdown() {
        return valorMaximoMarkdown;
    }

    @Override
    public void setValorMaximoMarkdown(BigDecimal valor) {
        valorMaximoMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMarkdown() {
        return percentualAtualMarkdown;
    }

    @Override
    public void setPercentualAtualMarkdown(BigDecimal valor) {
        percentualAtualMarkdown = valor;
    }

    @Override
    public BigDecimal getValorAtualMarkdown() {
        return valorAtualMarkdown;
    }

    @Override
    public void setValorAtualMarkdown(BigDecimal valor) {
        valorAtualMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIcmsFcpMargem() {
        // Lazy zero default, like the other margem percentual getters below, so a missing
        // reduction percent reads as 0.
        if (percentualReducaoIcmsFcpMargem == null) {
            percentualReducaoIcmsFcpMargem = BigDecimal.ZERO;
        }
        return percentualReducaoIcmsFcpMargem;
    }

    @Override
    public void setPercentualReducaoIcmsFcpMargem(BigDecimal valor) {
        percentualReducaoIcmsFcpMargem = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsFcpMargem() {
        if (percentualIcmsFcpMargem == null) {
            percentualIcmsFcpMargem = BigDecimal.ZERO;
        }
        return percentualIcmsFcpMargem;
    }

    @Override
    public void setPercentualIcmsFcpMargem(BigDecimal valor) {
        percentualIcmsFcpMargem = valor;
    }

    @Override
    public boolean isPropriedadeAbaterIcmsPisCofinsHabilitada() {
        return propriedadeAbaterIcmsPisCofinsHabilitada;
    }

    @Override
    public void setPropriedadeAbaterIcmsPisCofinsHabilitada(boolean valor) {
        propriedadeAbaterIcmsPisCofinsHabilitada = valor;
    }

    @Override
    public BigDecimal getIcmsFcpMargem() {
        return icmsFcpMargem;
    }

    @Override
    public void setIcmsFcpMargem(BigDecimal valor) {
        icmsFcpMargem = valor;
    }

    @Override
    public BigDecimal getPercentualCustoVariavelMargem() {
        if (percentualCustoVariavelMargem == null) {
            percentualCustoVariavelMargem = BigDecimal.ZERO;
        }
        return percentualCustoVariavelMargem;
    }

    @Override
    public void setPercentualCustoVariavelMargem(BigDecimal valor) {
        percentualCustoVariavelMargem = valor;
    }

    @Override
    public BigDecimal getCustoVariavelMargem() {
        return custoVariavelMargem;
    }

    @Override
    public void setCustoVariavelMargem(BigDecimal valor) {
        custoVariavelMargem = valor;
    }

    @Override
    public BigDecimal getPercentualPisCofinsMargem() {
        if (percentualPisCofinsMargem == null) {
            percentualPisCofinsMargem = BigDecimal.ZERO;
        }
        return percentualPisCofinsMargem;
    }

    @Override
    public void setPercentualPisCofinsMargem(BigDecimal valor) {
        percentualPisCofinsMargem = valor;
    }

    @Override
    public BigDecimal getPisCofinsMargem() {
        return pisCofinsMargem;
    }

    @Override
    public void setPisCofinsMargem(BigDecimal valor) {
        pisCofinsMargem = valor;
    }

    @Override
    public BigDecimal getPercentualCofinsMargem() {
        if (percentualCofinsMargem == null) {
            percentualCofinsMargem = BigDecimal.ZERO;
        }
        return percentualCofinsMargem;
    }

    @Override
    public void setPercentualCofinsMargem(BigDecimal valor) {
        percentualCofinsMargem = valor;
    }

    @Override
    public BigDecimal getCofinsMargem() {
        return cofinsMargem;
    }

    @Override
    public void setCofinsMargem(BigDecimal valor) {
        cofinsMargem = valor;
    }

    @Override
    public BigDecimal getPercentualOutrasDespesasMargem() {
        if (percentualOutrasDespesasMargem == null) {
            percentualOutrasDespesasMargem = BigDecimal.ZERO;
        }
        return percentualOutrasDespesasMargem;
    }

    @Override
    public void setPercentualOutrasDespesasMargem(BigDecimal valor) {
        percentualOutrasDespesasMargem = valor;
    }

    @Override
    public BigDecimal getOutrasDespesasMargem() {
        return outrasDespesasMargem;
    }

    @Override
    public void setOutrasDespesasMargem(BigDecimal valor) {
        outrasDespesasMargem = valor;
    }

    @Override
    public BigDecimal getPercentualOutrosImpostosMargem() {
        if (percentualOutrosImpostosMargem == null) {
            percentualOutrosImpostosMargem = BigDecimal.ZERO;
        }
        return percentualOutrosImpostosMargem;
    }

    @Override
    public void setPercentualOutrosImpostosMargem(BigDecimal valor) {
        percentualOutrosImpostosMargem = valor;
    }

    @Override
    public BigDecimal getOutrosImpostosMargem() {
        return outrosImpostosMargem;
    }

    @Override
    public void setOutrosImpostosMargem(BigDecimal valor) {
        outrosImpostosMargem = valor;
    }

    @Override
    public BigDecimal getPercentualComissaoMargem() {
        if (percentualComissaoMargem == null) {
            percentualComissaoMargem = BigDecimal.ZERO;
        }
        return percentualComissaoMargem;
    }

    @Override
    public void setPercentualComissaoMargem(BigDecimal valor) {
        percentualComissaoMargem = valor;
    }

    @Override
    public BigDecimal getComissaoMargem() {
        return comissaoMargem;
    }

    @Override
    public void setComissaoMargem(BigDecimal valor) {
        comissaoMargem = valor;
    }

    @Override
    public BigDecimal getLucroBrutoMargem() {
        return lucroBrutoMargem;
    }

    @Override
    public void setLucroBrutoMargem(BigDecimal valor) {
        lucroBrutoMargem = valor;
    }

    @Override
    public BigDecimal getLucroMargem() {
        return lucroMargem;
    }

    @Override
    public void setLucroMargem(BigDecimal valor) {
        lucroMargem = valor;
    }

    @Override
    public void setPontoEquilibrioMargem(BigDecimal valor) {
        pontoEquilibrioMargem = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMargem() {
        return percentualMinimoMargem;
    }

    @Override
    public void setPercentualMinimoMargem(BigDecimal valor) {
        percentualMinimoMargem = valor;
    }

    @Override
    public BigDecimal getValorMinimoMargem() {
        return valorMinimoMargem;
    }

    @Override
    public void setValorMinimoMargem(BigDecimal valor) {
        valorMinimoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMargem() {
        return percentualMaximoMargem;
    }

    @Override
    public void setPercentualMaximoMargem(BigDecimal valor) {
        percentualMaximoMargem = valor;
    }

    @Override
    public BigDecimal getValorMaximoMargem() {
        return valorMaximoMargem;
    }

    @Override
    public void setValorMaximoMargem(BigDecimal valor) {
        valorMaximoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMargem() {
        return percentualAtualMargem;
    }

    @Override
    public void setPercentualAtualMargem(BigDecimal valor) {
        percentualAtualMargem = valor;
    }

    @Override
    public BigDecimal getValorAtualMargem() {
        return valorAtualMargem;
    }

    @Override
    public void setValorAtualMargem(BigDecimal valor) {
        valorAtualMargem = valor;
    }

    @Override
    public void setCustoMercadoriaVendida(BigDecimal valor) {
        custoMercadoriaVendida = valor;
    }

    @Override
    public void setAvisoCalculoPreco(AvisoCalculoPreco valor) {
        avisoCalculoPreco = valor;
    }

    @Override
    public BigDecimal getUltimoPreco() {
        if (ultimoPreco == null) {
            ultimoPreco = BigDecimal.ZERO;
        }
        return ultimoPreco;
    }

    @Override
    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    @Override
    public void setPrecoAlterado(boolean valor) {
        precoAlterado = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public String getEan() {
        return ean;
    }

    /**
     * Returned raw and possibly null; unlike the margem percentual getters, percentualPrecoBase
     * has no zero default.
     */
    public BigDecimal getPercentualPrecoBase() {
        return percentualPrecoBase;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    /**
     * idPrecoProduto is only stored and read back. No code here links it to id, idProduto or
     * idEmbalagem.
     */
    public Long getIdPrecoProduto() {
        return idPrecoProduto;
    }
}
