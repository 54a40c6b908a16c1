/*
 * Holds one product's pricing record: product and cost identifiers, the cost figures, the markup,
 * markdown and margin bands with their percentage and value pairs, and the resulting price. It
 * also carries working data: a stock balance, a promotion flag, branches, derived price lists and
 * selected cost ids. Most BigDecimal getters replace a null field with BigDecimal.ZERO and store
 * it, and the list getters create an empty ArrayList the same way, so those getters never return
 * null while every setter still accepts null. The few behaviours beyond plain accessors read the
 * release status, the branch list and the id, add to the stock balance, and append selected costs.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.annotations.Audit;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

@Audit(isGravarAuditoria = false)
public class PrecoProduto extends AbstractPojo implements PrecoProdutoInterface, EtiquetaProduroInterface {

    /**
     * Besides identifying the record, the id feeds isLiberacaoPorFilial, which passes it to
     * Util.longNullOuZero.
     */
    private Long id;
    private OrigemPrecificacao origem;
    private Long idProduto;
    /**
     * Both precision settings are primitive ints that default to 2, so they are never null; their
     * setters accept any int, including zero or negative values, without checking.
     */
    private int casasDecimaisPreco = 2;
    private int casasDecimaisCusto = 2;
    @BDTransient
    private String codigoProduto;
    @BDTransient
    private String nomeProduto;
    @BDTransient
    private boolean precificado;
    @BDTransient
    private boolean liberandoPreco;
    @BDTransient
    private String ean;

    /**
     * dataHora has no default and no lazy getter, so it stays null until setDataHora is called.
     */
    private LocalDateTime dataHora;
    private Long idGrupoPrecificacao;
    private Long idCusto;
    private boolean etiquetaImpressa;
    /**
     * Written as java.math.BigDecimal but the same type as the imported BigDecimal; the field
     * stays null until getUltimoPreco first reads it and stores zero.
     */
    private java.math.BigDecimal ultimoPreco;
    /**
     * precoAlterado and custoAlterado are plain flags; setPreco and setCusto do not touch them, so
     * callers must keep them in step with the values themselves.
     */
    private boolean precoAlterado;
    @BDTransient
    private boolean propriedadeAbaterIcmsPisCofinsHabilitada;
    private TipoCustoGestao tipoCusto;
    @BDTransient
    private java.math.BigDecimal custoAnterior;
    private java.math.BigDecimal custo;
    private java.math.BigDecimal custoOriginal;
    private boolean custoAlterado;
    private ModoCalculoPreco modoCalculo;
    /**
     * A null status counts as released in isPrecoLiberado, and only PROGRAMADO can make
     * isLiberacaoPorFilial return true.
     */
    private StatusLiberacaoPreco statusLiberacaoPreco;
    private LocalDate dataProgramacao;
    //======= Labels Markup =======================================================================
    private java.math.BigDecimal percentualMarkup;
    private java.math.BigDecimal valorMarkup;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualMinimoMarkup;
    private java.math.BigDecimal valorMinimoMarkup;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualMaximoMarkup;
    private java.math.BigDecimal valorMaximoMarkup;
    /**
     * The current percentage and value pair sits beside the minimum and maximum bands; nothing in
     * this class derives one field from another, so callers must keep each pair consistent.
     */
    private java.math.BigDecimal percentualAtualMarkup;
    private java.math.BigDecimal valorAtualMarkup;

    //======= Labels Markdown =====================================================================
    private java.math.BigDecimal percentualMarkdown;
    private java.math.BigDecimal valorMarkdown;
    /**
     * The markdown group mirrors markup exactly, with the annotation again only on the minimum and
     * maximum percentages.
     */
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualMinimoMarkdown;
    private java.math.BigDecimal valorMinimoMarkdown;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualMaximoMarkdown;
    private java.math.BigDecimal valorMaximoMarkdown;
    private java.math.BigDecimal percentualAtualMarkdown;
    private java.math.BigDecimal valorAtualMarkdown;

    //======= Labels Margem =======================================================================
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualReducaoIcmsFcpMargem;
    /**
     * In the margin group the annotation sits on the rate percentages for ICMS/FCP reduction,
     * ICMS/FCP, variable cost, PIS/COFINS, COFINS, other expenses, other taxes and commission, and
     * not on the minimum or maximum margin, which differs from markup and markdown.
     */
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualIcmsFcpMargem;
    /**
     * Each rate percentage has a matching amount field such as icmsFcpMargem; the class stores
     * both independently and computes neither from the other.
     */
    private java.math.BigDecimal icmsFcpMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualCustoVariavelMargem;
    private java.math.BigDecimal custoVariavelMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualPisCofinsMargem;
    private java.math.BigDecimal pisCofinsMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualCofinsMargem;
    private java.math.BigDecimal cofinsMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualOutrasDespesasMargem;
    private java.math.BigDecimal outrasDespesasMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualOutrosImpostosMargem;
    private java.math.BigDecimal outrosImpostosMargem;
    @AnotacaoAliquotaMargemReplicacao
    private java.math.BigDecimal percentualComissaoMargem;
    private java.math.BigDecimal comissaoMargem;
    /**
     * The profit pairs, break-even and the minimum, maximum and current margin fields carry no
     * annotation.
     */
    private java.math.BigDecimal percentualLucroBrutoMargem;
    private java.math.BigDecimal lucroBrutoMargem;
    private java.math.BigDecimal percentualLucroMargem;
    private java.math.BigDecimal lucroMargem;
    /**
     * pontoEquilibrioMargem is a lone value with no percentage partner.
     */
    private java.math.BigDecimal pontoEquilibrioMargem;
    private java.math.BigDecimal percentualMinimoMargem;
    private java.math.BigDecimal valorMinimoMargem;
    private java.math.BigDecimal percentualMaximoMargem;
    private java.math.BigDecimal valorMaximoMargem;
    private java.math.BigDecimal percentualAtualMargem;
    private java.math.BigDecimal valorAtualMargem;

    private java.math.BigDecimal custoMercadoriaVendida;
    private java.math.BigDecimal preco;
    /**
     * avisoCalculoPreco has no default; its getter can return null.
     */
    private AvisoCalculoPreco avisoCalculoPreco;
    private boolean importadoPatch;
    private Long idUltimoUsuario;
    private java.math.BigDecimal custoAquisicao;
    @BDTransient
    private java.math.BigDecimal quantidadeEntrada;
    @BDTransient
    private java.math.BigDecimal saldoEstoque = BigDecimal.ZERO;
    @BDTransient
    private EnumSimNao promocao;
    @BDTransient
    private List<Filial> filiais;
    @BDTransient
    private java.util.List<PrecoProdutoDerivado> pautas;
    @BDTransient
    private java.util.List<PrecoProdutoDerivado> embalagens;
    @BDTransient
    private List<CustoProdutoPrecificadoSelecao> custosSelecionadosPrecificacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public OrigemPrecificacao getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemPrecificacao valor) {
        origem = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public boolean isPrecificado() {
        return precificado;
    }

    public void setPrecificado(boolean valor) {
        precificado = valor;
    }

    public boolean isPrecoLiberado() {
        // Returns false only when a status is present and reports itself not released. A null
        // status yields true, so a record without a status counts as released; for example
        // PROGRAMADO, if its isPrecoLiberado returns false, yields false here.
        if (getStatusLiberacaoPreco() != null && !getStatusLiberacaoPreco().isPrecoLiberado()) {
            return false;
        }
        return true;
    }

    public boolean isLiberandoPreco() {
        return liberandoPreco;
    }

    public void setLiberandoPreco(boolean valor) {
        liberandoPreco = valor;
    }

    @Override
    public Long getIdProduto() {
        return idProduto;
    }

    @Override
    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    @Override
    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    @Override
    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }

    @Override
    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    @Override
    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdGrupoPrecificacao() {
        return idGrupoPrecificacao;
    }

    public void setIdGrupoPrecificacao(Long valor) {
        idGrupoPrecificacao = valor;
    }

    public Long getIdCusto() {
        return idCusto;
    }

    public void setIdCusto(Long valor) {
        idCusto = valor;
    }

    public boolean isEtiquetaImpressa() {
        return etiquetaImpressa;
    }

    public void setEtiquetaImpressa(boolean valor) {
        etiquetaImpressa = valor;
    }

    @Override
    public BigDecimal getUltimoPreco() {
        // Reading has a side effect: a null field is replaced with zero and kept, so later reads
        // return that same zero object.
        if (this.ultimoPreco == null) {
            this.ultimoPreco = BigDecimal.ZERO;
        }
        return ultimoPreco;
    }

    @Override
    public void setUltimoPreco(BigDecimal valor) {
        ultimoPreco = valor;
    }

    @Override
    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    @Override
    public void setPrecoAlterado(boolean valor) {
        precoAlterado = valor;
    }

    @Override
    public boolean isPropriedadeAbaterIcmsPisCofinsHabilitada() {
        return propriedadeAbaterIcmsPisCofinsHabilitada;
    }

    @Override
    public void setPropriedadeAbaterIcmsPisCofinsHabilitada(boolean valor) {
        propriedadeAbaterIcmsPisCofinsHabilitada = valor;
    }

    public TipoCustoGestao getTipoCusto() {
        return tipoCusto;
    }

    public void setTipoCusto(TipoCustoGestao valor) {
        tipoCusto = valor;
    }

    public java.math.BigDecimal getCustoAnterior() {
        // Same lazy pattern: a null previous cost becomes zero on first read and stays zero until
        // a setter replaces it.
        if (custoAnterior == null) {
            custoAnterior = BigDecimal.ZERO;
        }
        return custoAnterior;
    }

    public void setCustoAnterior(java.math.BigDecimal valor) {
        custoAnterior = valor;
    }

    @Override
    public BigDecimal getCusto() {
        // getCusto never returns null; after setCusto(null) the next read stores zero again.
        if (custo == null) {
            custo = BigDecimal.ZERO;
        }
        return custo;
    }

    @Override
    public void setCusto(BigDecimal valor) {
        // Stores the reference as given, null included; nothing here marks custoAlterado.
        custo = valor;
    }

    @Override
    public BigDecimal getCustoOriginal() {
        if (custoOriginal == null) {
            custoOriginal = BigDecimal.ZERO;
        }
        return custoOriginal;
    }

    @Override
    public void setCustoOriginal(BigDecimal valor) {
        custoOriginal = valor;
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
    public ModoCalculoPreco getModoCalculo() {
        return modoCalculo;
    }

    @Override
    public void setModoCalculo(ModoCalculoPreco valor) {
        modoCalculo = valor;
    }

    public StatusLiberacaoPreco getStatusLiberacaoPreco() {
        return statusLiberacaoPreco;
    }

    public void setStatusLiberacaoPreco(StatusLiberacaoPreco valor) {
        this.statusLiberacaoPreco = valor;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public LocalDate getDataProgramacao() {
        return dataProgramacao;
    }

    public void setDataProgramacao(LocalDate valor) {
        dataProgramacao = valor;
    }

    @Override
    public BigDecimal getPercentualMarkup() {
        // The markup, markdown and margin getters all follow this lazy-zero pattern, so arithmetic
        // on their results needs no null check.
        if (percentualMarkup == null) {
            percentualMarkup = BigDecimal.ZERO;
        }
        return percentualMarkup;
    }

    @Override
    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    @Override
    public BigDecimal getValorMarkup() {
        if (valorMarkup == null) {
            valorMarkup = BigDecimal.ZERO;
        }
        return valorMarkup;
    }

    @Override
    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMarkup() {
        if (percentualMinimoMarkup == null) {
            percentualMinimoMarkup = BigDecimal.ZERO;
        }
        return percentualMinimoMarkup;
    }

    @Override
    public void setPercentualMinimoMarkup(BigDecimal valor) {
        percentualMinimoMarkup = valor;
    }

    @Override
    public BigDecimal getValorMinimoMarkup() {
        if (valorMinimoMarkup == null) {
            valorMinimoMarkup = BigDecimal.ZERO;
        }
        return valorMinimoMarkup;
    }

    @Override
    public void setValorMinimoMarkup(BigDecimal valor) {
        valorMinimoMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMarkup() {
        if (percentualMaximoMarkup == null) {
            percentualMaximoMarkup = BigDecimal.ZERO;
        }
        return percentualMaximoMarkup;
    }

    @Override
    public void setPercentualMaximoMarkup(BigDecimal valor) {
        percentualMaximoMarkup = valor;
    }

    @Override
    public BigDecimal getValorMaximoMarkup() {
        if (valorMaximoMarkup == null) {
            valorMaximoMarkup = BigDecimal.ZERO;
        }
        return valorMaximoMarkup;
    }

    @Override
    public void setValorMaximoMarkup(BigDecimal valor) {
        valorMaximoMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMarkup() {
        if (percentualAtualMarkup == null) {
            percentualAtualMarkup = BigDecimal.ZERO;
        }
        return percentualAtualMarkup;
    }

    @Override
    public void setPercentualAtualMarkup(BigDecimal valor) {
        percentualAtualMarkup = valor;
    }

    @Override
    public BigDecimal getValorAtualMarkup() {
        if (valorAtualMarkup == null) {
            valorAtualMarkup = BigDecimal.ZERO;
        }
        return valorAtualMarkup;
    }

    @Override
    public void setValorAtualMarkup(BigDecimal valor) {
        valorAtualMarkup = valor;
    }

    @Override
    public BigDecimal getPercentualMarkdown() {
        if (percentualMarkdown == null) {
            percentualMarkdown = BigDecimal.ZERO;
        }
        return percentualMarkdown;
    }

    @Override
    public void setPercentualMarkdown(BigDecimal valor) {
        percentualMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMarkdown() {
        if (valorMarkdown == null) {
            valorMarkdown = BigDecimal.ZERO;
        }
        return valorMarkdown;
    }

    @Override
    public void setValorMarkdown(BigDecimal valor) {
        valorMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMarkdown() {
        if (percentualMinimoMarkdown == null) {
            percentualMinimoMarkdown = BigDecimal.ZERO;
        }
        return percentualMinimoMarkdown;
    }

    @Override
    public void setPercentualMinimoMarkdown(BigDecimal valor) {
        percentualMinimoMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMinimoMarkdown() {
        if (valorMinimoMarkdown == null) {
            valorMinimoMarkdown = BigDecimal.ZERO;
        }
        return valorMinimoMarkdown;
    }

    @Override
    public void setValorMinimoMarkdown(BigDecimal valor) {
        valorMinimoMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMarkdown() {
        if (percentualMaximoMarkdown == null) {
            percentualMaximoMarkdown = BigDecimal.ZERO;
        }
        return percentualMaximoMarkdown;
    }

    @Override
    public void setPercentualMaximoMarkdown(BigDecimal valor) {
        percentualMaximoMarkdown = valor;
    }

    @Override
    public BigDecimal getValorMaximoMarkdown() {
        if (valorMaximoMarkdown == null) {
            valorMaximoMarkdown = BigDecimal.ZERO;
        }
        return valorMaximoMarkdown;
    }

    @Override
    public void setValorMaximoMarkdown(BigDecimal valor) {
        valorMaximoMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMarkdown() {
        if (percentualAtualMarkdown == null) {
            percentualAtualMarkdown = BigDecimal.ZERO;
        }
        return percentualAtualMarkdown;
    }

    @Override
    public void setPercentualAtualMarkdown(BigDecimal valor) {
        percentualAtualMarkdown = valor;
    }

    @Override
    public BigDecimal getValorAtualMarkdown() {
        if (valorAtualMarkdown == null) {
            valorAtualMarkdown = BigDecimal.ZERO;
        }
        return valorAtualMarkdown;
    }

    @Override
    public void setValorAtualMarkdown(BigDecimal valor) {
        valorAtualMarkdown = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIcmsFcpMargem() {
        // A reduction percentage that was never set reads as zero, the same as an explicit zero.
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
    public BigDecimal getIcmsFcpMargem() {
        if (icmsFcpMargem == null) {
            icmsFcpMargem = BigDecimal.ZERO;
        }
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
        if (custoVariavelMargem == null) {
            custoVariavelMargem = BigDecimal.ZERO;
        }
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
        if (pisCofinsMargem == null) {
            pisCofinsMargem = BigDecimal.ZERO;
        }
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
        if (cofinsMargem == null) {
            cofinsMargem = BigDecimal.ZERO;
        }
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
        if (outrasDespesasMargem == null) {
            outrasDespesasMargem = BigDecimal.ZERO;
        }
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
        if (outrosImpostosMargem == null) {
            outrosImpostosMargem = BigDecimal.ZERO;
        }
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
        if (comissaoMargem == null) {
            comissaoMargem = BigDecimal.ZERO;
        }
        return comissaoMargem;
    }

    @Override
    public void setComissaoMargem(BigDecimal valor) {
        comissaoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualLucroBrutoMargem() {
        if (percentualLucroBrutoMargem == null) {
            // Unset profit percentages read as zero, so a record with no margin calculation
            // reports 0% profit rather than null.
            percentualLucroBrutoMargem = BigDecimal.ZERO;
        }
        return percentualLucroBrutoMargem;
    }

    @Override
    public void setPercentualLucroBrutoMargem(BigDecimal valor) {
        percentualLucroBrutoMargem = valor;
    }

    @Override
    public BigDecimal getLucroBrutoMargem() {
        if (lucroBrutoMargem == null) {
            lucroBrutoMargem = BigDecimal.ZERO;
        }
        return lucroBrutoMargem;
    }

    @Override
    public void setLucroBrutoMargem(BigDecimal valor) {
        lucroBrutoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualLucroMargem() {
        if (percentualLucroMargem == null) {
            percentualLucroMargem = BigDecimal.ZERO;
        }
        return percentualLucroMargem;
    }

    @Override
    public void setPercentualLucroMargem(BigDecimal valor) {
        percentualLucroMargem = valor;
    }

    @Override
    public BigDecimal getLucroMargem() {
        if (lucroMargem == null) {
            lucroMargem = BigDecimal.ZERO;
        }
        return lucroMargem;
    }

    @Override
    public void setLucroMargem(BigDecimal valor) {
        lucroMargem = valor;
    }

    @Override
    public BigDecimal getPontoEquilibrioMargem() {
        if (pontoEquilibrioMargem == null) {
            pontoEquilibrioMargem = BigDecimal.ZERO;
        }
        return pontoEquilibrioMargem;
    }

    @Override
    public void setPontoEquilibrioMargem(BigDecimal valor) {
        pontoEquilibrioMargem = valor;
    }

    @Override
    public BigDecimal getPercentualMinimoMargem() {
        if (percentualMinimoMargem == null) {
            percentualMinimoMargem = BigDecimal.ZERO;
        }
        return percentualMinimoMargem;
    }

    @Override
    public void setPercentualMinimoMargem(BigDecimal valor) {
        percentualMinimoMargem = valor;
    }

    @Override
    public BigDecimal getValorMinimoMargem() {
        if (valorMinimoMargem == null) {
            valorMinimoMargem = BigDecimal.ZERO;
        }
        return valorMinimoMargem;
    }

    @Override
    public void setValorMinimoMargem(BigDecimal valor) {
        valorMinimoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualMaximoMargem() {
        if (percentualMaximoMargem == null) {
            percentualMaximoMargem = BigDecimal.ZERO;
        }
        return percentualMaximoMargem;
    }

    @Override
    public void setPercentualMaximoMargem(BigDecimal valor) {
        percentualMaximoMargem = valor;
    }

    @Override
    public BigDecimal getValorMaximoMargem() {
        if (valorMaximoMargem == null) {
            valorMaximoMargem = BigDecimal.ZERO;
        }
        return valorMaximoMargem;
    }

    @Override
    public void setValorMaximoMargem(BigDecimal valor) {
        valorMaximoMargem = valor;
    }

    @Override
    public BigDecimal getPercentualAtualMargem() {
        if (percentualAtualMargem == null) {
            percentualAtualMargem = BigDecimal.ZERO;
        }
        return percentualAtualMargem;
    }

    @Override
    public void setPercentualAtualMargem(BigDecimal valor) {
        percentualAtualMargem = valor;
    }

    @Override
    public BigDecimal getValorAtualMargem() {
        if (valorAtualMargem == null) {
            valorAtualMargem = BigDecimal.ZERO;
        }
        return valorAtualMargem;
    }

    @Override
    public void setValorAtualMargem(BigDecimal valor) {
        valorAtualMargem = valor;
    }

    @Override
    public BigDecimal getPreco() {
        // Zero is also what a printed label shows for a record whose price was never set, because
        // getPrecoEtiqueta reads through this getter.
        if (preco == null) {
            preco = BigDecimal.ZERO;
        }
        return preco;
    }

    @Override
    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    @Override
    public BigDecimal getCustoMercadoriaVendida() {
        if (custoMercadoriaVendida == null) {
            custoMercadoriaVendida = BigDecimal.ZERO;
        }
        return custoMercadoriaVendida;
    }

    @Override
    public void setCustoMercadoriaVendida(BigDecimal valor) {
        custoMercadoriaVendida = valor;
    }

    /**
     * Returns the stored warning as is; there is no lazy default for this enum.
     */
    @Override
    public AvisoCalculoPreco getAvisoCalculoPreco() {
        return avisoCalculoPreco;
    }

    @Override
    public void setAvisoCalculoPreco(AvisoCalculoPreco valor) {
        avisoCalculoPreco = valor;
    }

    public boolean isImportadoPatch() {
        return importadoPatch;
    }

    public void setImportadoPatch(boolean valor) {
        importadoPatch = valor;
    }

    public Long getIdUltimoUsuario() {
        return idUltimoUsuario;
    }

    public void setIdUltimoUsuario(Long valor) {
        idUltimoUsuario = valor;
    }

    public List<Filial> getFiliais() {
        // Returns the live list, not a copy: adding to it changes this record and can switch
        // isLiberacaoPorFilial to true.
        if (filiais == null) {
            filiais = new ArrayList<>();
        }
        return filiais;

    }

    public void setFiliais(List<Filial> valor) {
        // Stores the caller's list reference directly; a later null makes the next getFiliais
        // create a fresh empty list.
        filiais = valor;
    }

    public List<PrecoProdutoDerivado> getPautas() {
        // Like getFiliais, this creates and keeps an empty ArrayList on first read and hands out
        // the live list.
        if (pautas == null) {
            pautas = new ArrayList<>();
        }
        return pautas;
    }

    public void setPautas(List<PrecoProdutoDerivado> valor) {
        pautas = valor;
    }

    public List<PrecoProdutoDerivado> getEmbalagens() {
        // Same lazy creation as getPautas, kept as a separate list.
        if (embalagens == null) {
            embalagens = new ArrayList<>();
        }
        return embalagens;

    }

    public void setEmbalagens(List<PrecoProdutoDerivado> valor) {
        embalagens = valor;
    }

    @Override
    public BigDecimal getQtdeEtiqueta() {
        // Each record always reports a label quantity of exactly one, whatever its stock or entry
        // quantity.
        return BigDecimal.ONE;
    }

    @Override
    public BigDecimal getPrecoEtiqueta() {
        // Goes through getPreco, so a null price becomes a stored zero instead of reaching the
        // label.
        return getPreco();
    }

    /**
     * Liberação por filial: preço programado ainda não gravado, para mais de uma filial.
     */
    public boolean isLiberacaoPorFilial(boolean considerarFilial) {
        // All four conditions must hold, and they are checked left to right with short-circuiting,
        // so when considerarFilial is false getFiliais is not called and the branch list is not
        // created. For example, considerarFilial true, two branches, status PROGRAMADO and a null
        // id gives true; one branch gives false whatever the other values are.
        if (considerarFilial && getFiliais().size() > 1 && StatusLiberacaoPreco.PROGRAMADO.equals(getStatusLiberacaoPreco()) && Util.longNullOuZero(getId())) {
            return true;
        }
        return false;
    }

    @Override
    public BigDecimal getCustoAquisicao() {
        // Acquisition cost follows the lazy-zero rule, unlike quantidadeEntrada and saldoEstoque
        // below.
        if (custoAquisicao == null) {
            custoAquisicao = BigDecimal.ZERO;
        }
        return custoAquisicao;
    }

    @Override
    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getQuantidadeEntrada() {
        // Returns the raw field, which may be null.
        return quantidadeEntrada;
    }

    public void setQuantidadeEntrada(BigDecimal valor) {
        quantidadeEntrada = valor;
    }

    public BigDecimal getSaldoEstoque() {
        // Returns the raw field; it is non-null unless setSaldoEstoque stored null.
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        // Accepts null, but somaSaldoEstoque adds to this field and needs it non-null.
        saldoEstoque = valor;
    }

    public void somaSaldoEstoque(BigDecimal valor) {
        // A null amount is ignored, leaving the balance unchanged.
        if (valor != null) {
            // BigDecimal is immutable, so the sum must be assigned back; for example a balance of
            // 10 plus 2.5 becomes 12.5, and negative amounts reduce it.
            this.saldoEstoque = this.saldoEstoque.add(valor);
        }
    }

    public EnumSimNao getPromocao() {
        // A null promotion flag is turned into NAO and stored, so the getter never returns null.
        if (promocao == null) {
            promocao = EnumSimNao.NAO;
        }
        return promocao;
    }

    public void setPromocao(EnumSimNao valor) {
        this.promocao = valor;
    }

    public List<CustoProdutoPrecificadoSelecao> getCustosSelecionadosPrecificacao() {
        // Creates and keeps an empty ArrayList on first read, which lets
        // adicionaCustosSelecionados append without a null check.
        if (custosSelecionadosPrecificacao == null) {
            custosSelecionadosPrecificacao = new ArrayList<>();
        }
        return custosSelecionadosPrecificacao;
    }

    public void setCustosSelecionadosPrecificacao(List<CustoProdutoPrecificadoSelecao> valor) {
        // Replaces the whole selection, discarding entries added earlier through
        // adicionaCustosSelecionados.
        custosSelecionadosPrecificacao = valor;
    }

    public void adicionaCustosSelecionados(List<Long> idsCustos) {
        CustoProdutoPrecificadoSelecao selecao;
        // A null or empty id list adds nothing and leaves the current selection unchanged.
        if (!Util.listNullOrEmpty(idsCustos)) {
            // Ids are appended in order after any existing entries, without clearing and without
            // removing duplicates; for example [5, 7] added to a list holding one entry leaves
            // three entries.
            for (Long idCustoSelecionado : idsCustos) {
                // Each id gets its own new selection object, so no instance is shared between
                // entries.
                selecao = new CustoProdutoPrecificadoSelecao();
                selecao.setIdCustoProdutoSelecao(idCustoSelecionado);
                // Adds through the getter, not the field, so a null list is created before the
                // first append.
                getCustosSelecionadosPrecificacao().add(selecao);
            }
        }
    }
}
