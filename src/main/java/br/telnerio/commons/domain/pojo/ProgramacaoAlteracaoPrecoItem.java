/*
 * Holds one product line of a scheduled price change together with the snapshot of how its price
 * was worked out: the purchase side (last purchase price, cost, discount, entry taxes, freight and
 * other cost items), the sale side (markup, exit taxes, indirect cost, commission, profit), four
 * fixed pauta slots, a minimum price and child lists. Nearly every member stores what it is given,
 * so callers do all the calculation and keep the fields in agreement. The only behaviour is
 * addPautaPreco, which creates the pauta list on demand, and getPrecoEtiqueta, which hands the new
 * price to label printing.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as an EtiquetaProduroInterface, whose price comes from getPrecoEtiqueta below.
 */
public class ProgramacaoAlteracaoPrecoItem extends AbstractPojo implements EtiquetaProduroInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idProduto, codigoProduto and descricaoProduto are independent; the code and description are
     * never looked up from the id.
     */
    private Long idProduto;
    /**
     * The price the schedule will apply. It is also the label price, so changing it changes what
     * getPrecoEtiqueta returns.
     */
    private BigDecimal novoPrecoProduto;
    private String descricaoProduto;
    private boolean selecionado;
    /**
     * The price before the change, kept beside novoPrecoProduto; nothing here compares the two or
     * computes a difference.
     */
    private BigDecimal precoAnterior;
    @BDTransient
    private List<ProgramacaoAlteracaoPrecoItemPautaPreco> pautasPreco;
    @BDTransient
    private List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes;
    /**
     * Decimal places for prices, an int defaulting to 0; casasDecimaisCusto holds the places for
     * costs. Neither setter rounds any value already stored.
     */
    private int casasDecimaisPreco;
    /**
     * The id of the header ProgramacaoAlteracaoPreco. The header's itens list is a separate
     * reference, and no setter on either side keeps the two in step.
     */
    private Long idProgramacao;
    /**
     * Purchase-side inputs start here: the last purchase price, the purchase cost and the
     * discount, then the entry taxes, freight, the SPED entries, valorVendor and other cost items.
     * None of them is derived from the others.
     */
    private BigDecimal precoUltimaCompra;
    private BigDecimal custoCompra;
    private BigDecimal desconto;
    /**
     * Percent and value come in separate fields, for example percentualIcmsStEntrada and
     * valorIcmsStEntrada. Nothing here derives one from the other, so whoever recalculates must
     * update both, or the pair will disagree.
     */
    private BigDecimal percentualIcmsStEntrada;
    private BigDecimal valorIcmsStEntrada;
    private BigDecimal percentualFcpEntrada;
    private BigDecimal percentualFcpStEntrada;
    private BigDecimal valorFcpStEntrada;
    private BigDecimal percentualIpi;
    /**
     * valorBaseIpi is its own field; valorIpi is not computed from it and percentualIpi here.
     */
    private BigDecimal valorBaseIpi;
    private BigDecimal valorIpi;
    private BigDecimal percentualIcmsEntrada;
    private BigDecimal percentualDiferidoIcmsEntrada;
    private BigDecimal percentualOutrosImpostosCusto;
    private BigDecimal basePisCofinsEntrada;
    private BigDecimal percentualPisCofinsEntrada;
    private BigDecimal valorPisCofinsEntrada;
    /**
     * The conhecimento figures are this freight value, the combined valorICMSPisCofinsConhecimento
     * and, further down, separate bases and amounts for ICMS, PIS and COFINS. None is summed from
     * the others.
     */
    private BigDecimal valorFreteConhecimento;
    /**
     * Stored apart from valorLancamentoSpedCustoDebito further down; each has its own setter.
     */
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorVendor;
    private BigDecimal valorICMSPisCofinsConhecimento;
    private BigDecimal valorFreteOutrasDespesas;
    private BigDecimal valorOutrosValoresCusto;
    /**
     * The enum is only stored; this class applies no rule that depends on the mode chosen.
     */
    private ModoCalculoPreco modoCalculoPreco;
    /**
     * The markup and profit figures keep the computed and the adjusted versions side by side, for
     * example percentualMarkup and percentualMarkupAjustado. Setting an adjusted figure never
     * overwrites the original one.
     */
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMarkupAjustado;
    /**
     * Sale-side percentages run from here, and their matching values (valorIcmsSaida,
     * valorComissao and so on) appear further down. As on the purchase side, the percent and the
     * value are set independently.
     */
    private BigDecimal percentualIcmsSaida;
    private BigDecimal percentualIpiSaida;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal percentualOutrosImpostosPreco;
    private BigDecimal percentualComissao;
    private BigDecimal percentualPisCofinsSaida;
    private BigDecimal percentualLucro;
    private BigDecimal percentualLucroAjustado;
    /**
     * precoVendaAjustado and precoVenda are kept apart from novoPrecoProduto, and only
     * novoPrecoProduto reaches the label.
     */
    private BigDecimal precoVendaAjustado;
    /**
     * Four fixed pauta slots, each with a price, a quantity and a percent in parallel fields. They
     * are separate from the pautasPreco list: filling the list does not fill these slots, and
     * filling the slots does not fill the list.
     */
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private BigDecimal precoVendaAjustadoPauta3;
    private BigDecimal precoVendaAjustadoPauta4;
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    /**
     * The accessors are named getPercentualpauta1 and so on with a lowercase p, so any
     * bean-property or reflection mapping that derives names from getters sees percentualpauta1,
     * not percentualPauta1.
     */
    private BigDecimal percentualpauta1;
    private BigDecimal percentualpauta2;
    private BigDecimal percentualpauta3;
    private BigDecimal percentualpauta4;
    /**
     * The minimum price and its percent are stored separately. No check here keeps
     * novoPrecoProduto or precoVenda at or above this minimum.
     */
    private BigDecimal precoMinimoVenda;
    private BigDecimal percentualPrecoMinimoVenda;
    @BDTransient
    private List<ProgramacaoAlteracaoPrecoItemEmbalagem> embalagens;
    /**
     * A BigDecimal, so a fractional label count is accepted as given; it is null until set.
     */
    private BigDecimal qtdeEtiqueta;
    private String codigoProduto;
    private BigDecimal precoBruto;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    /**
     * The enum is only stored; it does not pick among custoCompra, custoAquisicao, custoMedio or
     * precoUltimaCompra here, since all of them are kept.
     */
    private TipoValorCalculoCusto tipoValorCalculoCusto;
    private BigDecimal custoMedio;
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private BigDecimal icmsConhecimento;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal percentualOutrosValoresCusto;
    private BigDecimal valorIpiSaida;
    private BigDecimal valorIcmsSaida;
    private BigDecimal valorCustoIndireto;
    private BigDecimal valorOutrosImpostosPreco;
    private BigDecimal valorComissao;
    private BigDecimal valorLucro;
    private BigDecimal valorLucroAjustado;
    private BigDecimal valorPisCofinsSaida;
    private BigDecimal valorMarkup;
    private BigDecimal valorMarkupAjustado;
    private BigDecimal precoVenda;
    /**
     * These are only the stored bounds; nothing here keeps percentualMarkup or
     * percentualMarkupAjustado between them.
     */
    private BigDecimal percentualMargemMarkupMinimo;
    private BigDecimal percentualMargemMarkupMaximo;
    /**
     * The branch as a name only; the item holds no branch id of its own.
     */
    private String filial;
    private int casasDecimaisCusto;
    private BigDecimal rebaixa;
    private BigDecimal valorIcmsEntrada;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    /**
     * Stored apart from custoMedio and the other cost figures; setting one never updates another.
     */
    private BigDecimal cmvAtual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getNovoPrecoProduto() {
        return novoPrecoProduto;
    }

    public void setNovoPrecoProduto(BigDecimal valor) {
        novoPrecoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public BigDecimal getPrecoAnterior() {
        return precoAnterior;
    }

    public void setPrecoAnterior(BigDecimal valor) {
        precoAnterior = valor;
    }

    public List<ProgramacaoAlteracaoPrecoItemPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<ProgramacaoAlteracaoPrecoItemPautaPreco> valor) {
        // Replaces the list wholesale, which drops any entries added earlier through
        // addPautaPreco. Passing null makes the next addPautaPreco start a fresh list.
        pautasPreco = valor;
    }

    public List<ProgramacaoAlteracaoPrecoItemVariacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<ProgramacaoAlteracaoPrecoItemVariacao> valor) {
        // Stores the reference as given. Unlike pautasPreco, this list is never created here, so
        // it stays null until set.
        variacoes = valor;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int valor) {
        // Changing the decimal places does not rescale novoPrecoProduto or any other price already
        // stored.
        casasDecimaisPreco = valor;
    }

    public Long getIdProgramacao() {
        return idProgramacao;
    }

    public void setIdProgramacao(Long valor) {
        idProgramacao = valor;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public BigDecimal getCustoCompra() {
        return custoCompra;
    }

    public void setCustoCompra(BigDecimal valor) {
        custoCompra = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getPercentualIcmsStEntrada() {
        return percentualIcmsStEntrada;
    }

    public void setPercentualIcmsStEntrada(BigDecimal valor) {
        percentualIcmsStEntrada = valor;
    }

    public BigDecimal getValorIcmsStEntrada() {
        return valorIcmsStEntrada;
    }

    public void setValorIcmsStEntrada(BigDecimal valor) {
        valorIcmsStEntrada = valor;
    }

    public BigDecimal getPercentualFcpEntrada() {
        return percentualFcpEntrada;
    }

    public void setPercentualFcpEntrada(BigDecimal valor) {
        percentualFcpEntrada = valor;
    }

    public BigDecimal getPercentualFcpStEntrada() {
        return percentualFcpStEntrada;
    }

    public void setPercentualFcpStEntrada(BigDecimal valor) {
        percentualFcpStEntrada = valor;
    }

    public BigDecimal getValorFcpStEntrada() {
        return valorFcpStEntrada;
    }

    public void setValorFcpStEntrada(BigDecimal valor) {
        valorFcpStEntrada = valor;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public BigDecimal getValorBaseIpi() {
        return valorBaseIpi;
    }

    public void setValorBaseIpi(BigDecimal valor) {
        valorBaseIpi = valor;
    }

    public BigDecimal getValorIpi() {
        return valorIpi;
    }

    public void setValorIpi(BigDecimal valor) {
        valorIpi = valor;
    }

    public BigDecimal getPercentualIcmsEntrada() {
        return percentualIcmsEntrada;
    }

    public void setPercentualIcmsEntrada(BigDecimal valor) {
        percentualIcmsEntrada = valor;
    }

    public BigDecimal getPercentualDiferidoIcmsEntrada() {
        return percentualDiferidoIcmsEntrada;
    }

    public void setPercentualDiferidoIcmsEntrada(BigDecimal valor) {
        percentualDiferidoIcmsEntrada = valor;
    }

    public BigDecimal getPercentualOutrosImpostosCusto() {
        return percentualOutrosImpostosCusto;
    }

    public void setPercentualOutrosImpostosCusto(BigDecimal valor) {
        percentualOutrosImpostosCusto = valor;
    }

    public BigDecimal getBasePisCofinsEntrada() {
        return basePisCofinsEntrada;
    }

    public void setBasePisCofinsEntrada(BigDecimal valor) {
        basePisCofinsEntrada = valor;
    }

    public BigDecimal getPercentualPisCofinsEntrada() {
        return percentualPisCofinsEntrada;
    }

    public void setPercentualPisCofinsEntrada(BigDecimal valor) {
        percentualPisCofinsEntrada = valor;
    }

    public BigDecimal getValorPisCofinsEntrada() {
        return valorPisCofinsEntrada;
    }

    public void setValorPisCofinsEntrada(BigDecimal valor) {
        valorPisCofinsEntrada = valor;
    }

    public BigDecimal getValorFreteConhecimento() {
        return valorFreteConhecimento;
    }

    public void setValorFreteConhecimento(BigDecimal valor) {
        valorFreteConhecimento = valor;
    }

    public BigDecimal getValorLancamentoSpedCusto() {
        return valorLancamentoSpedCusto;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public BigDecimal getValorICMSPisCofinsConhecimento() {
        return valorICMSPisCofinsConhecimento;
    }

    public void setValorICMSPisCofinsConhecimento(BigDecimal valor) {
        valorICMSPisCofinsConhecimento = valor;
    }

    public BigDecimal getValorFreteOutrasDespesas() {
        return valorFreteOutrasDespesas;
    }

    public void setValorFreteOutrasDespesas(BigDecimal valor) {
        valorFreteOutrasDespesas = valor;
    }

    public BigDecimal getValorOutrosValoresCusto() {
        return valorOutrosValoresCusto;
    }

    public void setValorOutrosValoresCusto(BigDecimal valor) {
        valorOutrosValoresCusto = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public BigDecimal getPercentualMarkupAjustado() {
        return percentualMarkupAjustado;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

    public BigDecimal getPercentualIcmsSaida() {
        return percentualIcmsSaida;
    }

    public void setPercentualIcmsSaida(BigDecimal valor) {
        percentualIcmsSaida = valor;
    }

    public BigDecimal getPercentualIpiSaida() {
        return percentualIpiSaida;
    }

    public void setPercentualIpiSaida(BigDecimal valor) {
        percentualIpiSaida = valor;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public BigDecimal getPercentualOutrosImpostosPreco() {
        return percentualOutrosImpostosPreco;
    }

    public void setPercentualOutrosImpostosPreco(BigDecimal valor) {
        percentualOutrosImpostosPreco = valor;
    }

    public BigDecimal getPercentualComissao() {
        return percentualComissao;
    }

    public void setPercentualComissao(BigDecimal valor) {
        percentualComissao = valor;
    }

    public BigDecimal getPercentualPisCofinsSaida() {
        return percentualPisCofinsSaida;
    }

    public void setPercentualPisCofinsSaida(BigDecimal valor) {
        percentualPisCofinsSaida = valor;
    }

    public BigDecimal getPercentualLucro() {
        return percentualLucro;
    }

    public void setPercentualLucro(BigDecimal valor) {
        percentualLucro = valor;
    }

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta1() {
        return precoVendaAjustadoPauta1;
    }

    public void setPrecoVendaAjustadoPauta1(BigDecimal valor) {
        precoVendaAjustadoPauta1 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta2() {
        return precoVendaAjustadoPauta2;
    }

    public void setPrecoVendaAjustadoPauta2(BigDecimal valor) {
        precoVendaAjustadoPauta2 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta3() {
        return precoVendaAjustadoPauta3;
    }

    public void setPrecoVendaAjustadoPauta3(BigDecimal valor) {
        precoVendaAjustadoPauta3 = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta4() {
        return precoVendaAjustadoPauta4;
    }

    public void setPrecoVendaAjustadoPauta4(BigDecimal valor) {
        precoVendaAjustadoPauta4 = valor;
    }

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public void setQuantidadePauta1(BigDecimal valor) {
        quantidadePauta1 = valor;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public void setQuantidadePauta2(BigDecimal valor) {
        quantidadePauta2 = valor;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public void setQuantidadePauta3(BigDecimal valor) {
        quantidadePauta3 = valor;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public void setQuantidadePauta4(BigDecimal valor) {
        quantidadePauta4 = valor;
    }

    public BigDecimal getPercentualpauta1() {
        return percentualpauta1;
    }

    public void setPercentualpauta1(BigDecimal valor) {
        percentualpauta1 = valor;
    }

    public BigDecimal getPercentualpauta2() {
        return percentualpauta2;
    }

    public void setPercentualpauta2(BigDecimal valor) {
        percentualpauta2 = valor;
    }

    public BigDecimal getPercentualpauta3() {
        return percentualpauta3;
    }

    public void setPercentualpauta3(BigDecimal valor) {
        percentualpauta3 = valor;
    }

    public BigDecimal getPercentualpauta4() {
        return percentualpauta4;
    }

    public void setPercentualpauta4(BigDecimal valor) {
        percentualpauta4 = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public List<ProgramacaoAlteracaoPrecoItemEmbalagem> getEmbalagens() {
        return embalagens;
    }

    public void setEmbalagens(List<ProgramacaoAlteracaoPrecoItemEmbalagem> valor) {
        embalagens = valor;
    }

    public BigDecimal getQtdeEtiqueta() {
        return qtdeEtiqueta;
    }

    public void setQtdeEtiqueta(BigDecimal valor) {
        qtdeEtiqueta = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal valor) {
        precoBruto = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public TipoValorCalculoCusto getTipoValorCalculoCusto() {
        return tipoValorCalculoCusto;
    }

    public void setTipoValorCalculoCusto(TipoValorCalculoCusto valor) {
        tipoValorCalculoCusto = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public BigDecimal getPercentualFreteOutrasDespesas() {
        return percentualFreteOutrasDespesas;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public BigDecimal getValorLancamentoSpedCustoDebito() {
        return valorLancamentoSpedCustoDebito;
    }

    public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
        valorLancamentoSpedCustoDebito = valor;
    }

    public BigDecimal getBaseIcmsConhecimento() {
        return baseIcmsConhecimento;
    }

    public void setBaseIcmsConhecimento(BigDecimal valor) {
        baseIcmsConhecimento = valor;
    }

    public BigDecimal getBasePisCofinsConhecimento() {
        return basePisCofinsConhecimento;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public BigDecimal getPisConhecimento() {
        return pisConhecimento;
    }

    public void setPisConhecimento(BigDecimal valor) {
        pisConhecimento = valor;
    }

    public BigDecimal getCofinsConhecimento() {
        return cofinsConhecimento;
    }

    public void setCofinsConhecimento(BigDecimal valor) {
        cofinsConhecimento = valor;
    }

    public BigDecimal getIcmsConhecimento() {
        return icmsConhecimento;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public BigDecimal getPercentualReducaoIcmsEntrada() {
        return percentualReducaoIcmsEntrada;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getValorIpiSaida() {
        return valorIpiSaida;
    }

    public void setValorIpiSaida(BigDecimal valor) {
        valorIpiSaida = valor;
    }

    public BigDecimal getValorIcmsSaida() {
        return valorIcmsSaida;
    }

    public void setValorIcmsSaida(BigDecimal valor) {
        valorIcmsSaida = valor;
    }

    public BigDecimal getValorCustoIndireto() {
        return valorCustoIndireto;
    }

    public void setValorCustoIndireto(BigDecimal valor) {
        valorCustoIndireto = valor;
    }

    public BigDecimal getValorOutrosImpostosPreco() {
        return valorOutrosImpostosPreco;
    }

    public void setValorOutrosImpostosPreco(BigDecimal valor) {
        valorOutrosImpostosPreco = valor;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(BigDecimal valor) {
        valorComissao = valor;
    }

    public BigDecimal getValorLucro() {
        return valorLucro;
    }

    public void setValorLucro(BigDecimal valor) {
        valorLucro = valor;
    }

    public BigDecimal getValorLucroAjustado() {
        return valorLucroAjustado;
    }

    public void setValorLucroAjustado(BigDecimal valor) {
        valorLucroAjustado = valor;
    }

    public BigDecimal getValorPisCofinsSaida() {
        return valorPisCofinsSaida;
    }

    public void setValorPisCofinsSaida(BigDecimal valor) {
        valorPisCofinsSaida = valor;
    }

    public BigDecimal getValorMarkup() {
        return valorMarkup;
    }

    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    public BigDecimal getValorMarkupAjustado() {
        return valorMarkupAjustado;
    }

    public void setValorMarkupAjustado(BigDecimal valor) {
        valorMarkupAjustado = valor;
    }

    public BigDecimal getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(BigDecimal valor) {
        precoVenda = valor;
    }

    public BigDecimal getPercentualMargemMarkupMinimo() {
        return percentualMargemMarkupMinimo;
    }

    public void setPercentualMargemMarkupMinimo(BigDecimal valor) {
        percentualMargemMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMargemMarkupMaximo() {
        return percentualMargemMarkupMaximo;
    }

    public void setPercentualMargemMarkupMaximo(BigDecimal valor) {
        percentualMargemMarkupMaximo = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public void setValorIcmsEntrada(BigDecimal valor) {
        valorIcmsEntrada = valor;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal valor) {
        aliquotaReducaoIcmsNfceSat = valor;
    }

    public void setCmvAtual(BigDecimal valor) {
        cmvAtual = valor;
    }

    public void addPautaPreco(ProgramacaoAlteracaoPrecoItemPautaPreco valor) {
        // Creates the list on the first call, so callers need not call setPautasPreco first.
        // Example: on a new item, two calls leave a list of two entries in call order. Duplicate
        // and null entries are kept as given.
        if (pautasPreco == null) {
            pautasPreco = new ArrayList<>();
        }
        // When setPautasPreco was given a list, this adds to that same caller-owned list. If that
        // list is unmodifiable, such as one from List.of(...), add throws
        // UnsupportedOperationException.
        pautasPreco.add(valor);
    }

    /** A etiqueta leva o novo preco programado. */
    @Override
    public BigDecimal getPrecoEtiqueta() {
        // Returns null while novoPrecoProduto is unset. precoVenda, precoVendaAjustado and the
        // pauta prices never feed into the label.
        return novoPrecoProduto;
    }

    public String getFilial() {
        return filial;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public BigDecimal getValorIcmsEntrada() {
        return valorIcmsEntrada;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }
}
