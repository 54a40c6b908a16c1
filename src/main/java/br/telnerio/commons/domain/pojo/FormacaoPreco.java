/*
 * Carries the whole state of one product price calculation: entry-side costs and taxes (ICMS, IPI,
 * ICMS-ST, FCP, PIS/COFINS, freight, conhecimento values), sale-side percentages and their values,
 * calculated and adjusted prices, markups and profits, four pauta tiers, rebaixa data and
 * packaging. Apart from getSomaPercentuaisPreco and its helper nz, each method reads or writes one
 * field, so the class keeps no rule linking fields. getSomaPercentuaisPreco reads the sale-side
 * percentages at the moment it is called, so they must be set before the call; a later change
 * shows only when it is called again.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.math.RoundingMode;
import br.telnerio.commons.sped.fiscal.TipoCustoBaseCalculoPreco;

public class FormacaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Three minimum-price figures live side by side: precoMinimoVenda, precoMinimoCalculado and
     * percentualPrecoMinimoVenda. Setting one never updates the others.
     */
    private BigDecimal precoMinimoVenda;
    /**
     * produto and idProduto are separate fields. setProduto never writes idProduto and
     * setIdProduto never touches produto, so the two can disagree unless the caller sets both.
     */
    private Produto produto;
    /**
     * Adjusted sale price, kept apart from precoVendaCalculado and precoVendaAtual; no method here
     * copies one into another.
     */
    private BigDecimal precoVendaAjustado;
    private Long idFilial;
    private OrigemCusto origemCusto;
    private String custoAlteradoPor;
    private boolean precoAlterado;
    private BigDecimal percentualLucroAjustado;
    /**
     * valorCustoAdicional, percentualCustoAdicional and tipoValorCalculoCusto are stored side by
     * side; nothing in this class uses the enum to pick one form or to derive the other.
     */
    private BigDecimal valorCustoAdicional;
    private TipoValorCalculoCusto tipoValorCalculoCusto;
    private boolean precificado;
    private LocalDate dataProgramada;
    /**
     * Defaults to NENHUM, so the getter is non-null on a new object; the setter still accepts
     * null.
     */
    private TipoReplicacaoFormacaoPreco tipoReplicacaoPrecoProduto = TipoReplicacaoFormacaoPreco.NENHUM;
    /**
     * A flag separate from tipoReplicacaoPrecoProduto; setting the enum does not change it, and
     * setting the flag does not change the enum.
     */
    private boolean replicarCusto;
    private String codigoRegistroProducao;
    private String codigoDesmontagem;
    private BigDecimal cmvAtual;
    private boolean gravouAlteracaoPrecoLog;
    /**
     * recalcularEmbalagens and embalagemRecalculada are plain flags; neither setEmbalagens nor any
     * other method here reads or changes them.
     */
    private boolean recalcularEmbalagens;
    private boolean embalagemRecalculada;
    /**
     * Integer, so it starts null, unlike casasDecimaisCusto, an int that starts at 0.
     * getSomaPercentuaisPreco takes its rounding scale as an argument and reads neither field.
     */
    private Integer casasDecimaisPreco;
    private BigDecimal precoOriginal;
    /**
     * desconto is a standalone amount; getSomaPercentuaisPreco does not subtract it, and no price
     * field here is reduced by it.
     */
    private BigDecimal desconto;
    private BigDecimal rebaixa;
    /**
     * Stored as given; nothing here computes it from rebaixa and saldoEstoqueRebaixa.
     */
    private BigDecimal valorTotalRebaixa;
    private BigDecimal saldoEstoqueRebaixa;
    private String observacaoRebaixa;
    private Long idMotivoRebaixa;
    /**
     * The cost figures (compra, aquisição, ponto de equilíbrio, última compra, médio) are
     * independent fields; none is derived from another or from the tax fields below.
     */
    private BigDecimal custoCompra;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    private BigDecimal precoUltimaCompra;
    private BigDecimal custoMedio;
    /**
     * Here and for IPI, ICMS-ST, FCP-ST and outros valores, a valor and a percentual are separate
     * fields. Setting one never recomputes the other, so a caller that changes a percentage and
     * later reads the valor must set both.
     */
    private BigDecimal valorFreteOutrasDespesas;
    private BigDecimal percentualFreteOutrasDespesas;
    /**
     * The entry ICMS rate, its reduction and its deferred share are three independent percentages;
     * valorIcmsEntrada is not computed from them in this class.
     */
    private BigDecimal percentualIcmsEntrada;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal percentualDiferidoIcmsEntrada;
    private BigDecimal percentualIpi;
    private BigDecimal valorIpi;
    /**
     * valorBaseIpi is a base stored apart from valorIpi and percentualIpi; no product of base and
     * rate is taken here.
     */
    private BigDecimal valorBaseIpi;
    private BigDecimal percentualIcmsStEntrada;
    private BigDecimal valorIcmsStEntrada;
    private BigDecimal percentualFcpStEntrada;
    private BigDecimal valorFcpStEntrada;
    private BigDecimal percentualOutrosImpostosCusto;
    private BigDecimal valorOutrosValoresCusto;
    private BigDecimal percentualOutrosValoresCusto;
    /**
     * percentualPisCofinsEntrada and basePisCofinsEntrada are stored apart from
     * valorPisCofinsEntrada; no base times rate is taken here.
     */
    private BigDecimal percentualPisCofinsEntrada;
    private BigDecimal basePisCofinsEntrada;
    private LocalDate dataUltimaCompra;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private BigDecimal valorIcmsDiferencialEntrada;
    private LocalDate dataUltimaComposicaoPreco;
    private int casasDecimaisCusto;
    /**
     * Stored only; getSomaPercentuaisPreco adds the same percentages whatever mode is set here.
     */
    private ModoCalculoPreco modoCalculoPreco;
    /**
     * The markup percentages (calculated, adjusted, minimum and maximum) are not read by
     * getSomaPercentuaisPreco and are not bounded against each other here.
     */
    private BigDecimal percentualMarkupCalculado;
    private BigDecimal percentualMarkupAjustado;
    private BigDecimal percentualMarkupMargemMinimo;
    private BigDecimal percentualMarkupMargemMaximo;
    /**
     * getSomaPercentuaisPreco uses this twice: it adds it to the sum, and, when the abatement flag
     * is true, it reads it as a value out of 100 that shrinks the PIS/COFINS share.
     */
    private BigDecimal percentualIcmsSaida;
    /**
     * Not read by getSomaPercentuaisPreco, which adds percentualIcmsSaida with no reduction
     * applied.
     */
    private BigDecimal aliquotaReducaoIcmsNfcESat;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal percentualOutrosImpostosPreco;
    private BigDecimal percentualComissao;
    private BigDecimal percentualPisCofinsSaida;
    private BigDecimal percentualDespesasVariaveisVenda;
    /**
     * percentualLucroCalculado, not percentualLucroAjustado or percentualLucroAtual, is the profit
     * percentage that getSomaPercentuaisPreco adds.
     */
    private BigDecimal percentualLucroCalculado;
    /**
     * Four fixed pauta tiers, each with an adjusted price, a quantity and a percentage; these
     * twelve fields are not kept in step with the pautasPreco list.
     */
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private BigDecimal precoVendaAjustadoPauta3;
    private BigDecimal precoVendaAjustadoPauta4;
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    private BigDecimal percentualAjustadoPauta1;
    private BigDecimal percentualAjustadoPauta2;
    private BigDecimal percentualAjustadoPauta3;
    private BigDecimal percentualAjustadoPauta4;
    private BigDecimal percentualPrecoMinimoVenda;
    private boolean importacaoDadosR2D2;
    /**
     * The conhecimento values (frete, bases, PIS, COFINS, ICMS and the combined
     * valorIcmsPisCofinsConhecimento) are stored separately; the combined value is not summed from
     * the parts here.
     */
    private BigDecimal valorFreteConhecimento;
    private BigDecimal valorVendor;
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private BigDecimal icmsConhecimento;
    private Long idProduto;
    private BigDecimal valorLucroAjustado;
    private BigDecimal valorLucroCalculado;
    private BigDecimal valorMarkupCalculado;
    private BigDecimal valorMarkupAjustado;
    private BigDecimal precoVendaCalculado;
    private BigDecimal percentualFcpEntrada;
    private BigDecimal valorIcmsPisCofinsConhecimento;
    @BDTransient
    private List<FormacaoPrecoPautaPreco> pautasPreco;
    private BigDecimal valorOutrosImpostosCusto;
    /**
     * A plain flag; no method here keeps the sale price or recalculates a margin according to it.
     */
    private boolean manterPrecoVendaRecalcularMargem;
    /**
     * custoAtualProduto and precoUltimaCompraAtual are stored next to custoMedio and
     * precoUltimaCompra; setting one never overwrites its counterpart.
     */
    private BigDecimal custoAtualProduto;
    private BigDecimal precoUltimaCompraAtual;
    private BigDecimal descricaoTipoReplicacaoPrecoProduto;
    /**
     * habilitaIcmsSaidaParaDigitacao and liberaCampoPisCofinsSaida are plain flags;
     * getSomaPercentuaisPreco reads the ICMS and PIS/COFINS percentages whatever these hold.
     */
    private boolean habilitaIcmsSaidaParaDigitacao;
    private boolean liberaCampoPisCofinsSaida;
    private Long idNotaFiscal;
    /**
     * These saída valor fields mirror the sale percentages, but getSomaPercentuaisPreco never
     * fills them; it returns only the summed percentage.
     */
    private BigDecimal valorIcmsEntrada;
    private BigDecimal valorPisCofinsEntrada;
    private BigDecimal valorIpiSaida;
    private BigDecimal valorIcmsSaida;
    private BigDecimal valorCustoIndireto;
    private BigDecimal valorOutrosImpostosPreco;
    private BigDecimal valorComissao;
    private BigDecimal valorPisCofinsSaida;
    /**
     * Starts as an empty ArrayList, so getEmbalagens is non-null until setEmbalagens(null) is
     * called.
     */
    @BDTransient
    private List<Embalagem> embalagens = new ArrayList<>();
    /**
     * A single BigDecimal kept apart from the embalagens list; this class never derives it from
     * the list's entries.
     */
    @BDTransient
    private BigDecimal precoEmbalagem;
    private BigDecimal percentualCustoAdicional;
    private BigDecimal percentualLucroAtual;
    private BigDecimal valorAliquotaReducaoIcmsNfcESat;
    private Long millisAlteracaoPreco;
    /**
     * The calculated minimum and maximum percentages and prices are four independent fields; no
     * method here derives a price from a percentage or checks that the minimum is below the
     * maximum.
     */
    private BigDecimal percentualCalculadoPrecoMinimo;
    private BigDecimal percentualCalculadoPrecoMaximo;
    private BigDecimal precoMinimoCalculado;
    private BigDecimal precoMaximoCalculado;
    private BigDecimal precoVendaAtual;
    /**
     * quantidadeTotalItemNf is stored as given; this class never computes it as quantidadeItemNf
     * times fatorConversaoNf, so the three can disagree.
     */
    private BigDecimal quantidadeItemNf;
    private BigDecimal fatorConversaoNf;
    private BigDecimal quantidadeTotalItemNf;
    /**
     * Stored only; the IPI fields above are not recomputed when it changes.
     */
    private ModoCalculoIPI modoCalculoIPIEntrada;
    private boolean custoFichaTecnica;
    /**
     * Profit for the minimum sale price, as a percentage and a value, stored apart from the
     * calculated and adjusted profit fields.
     */
    private BigDecimal percentualLucroPrecoMinimoVenda;
    private BigDecimal valorLucroPrecoMinimoVenda;
    private TipoCustoBaseCalculoPreco tipoCustoBaseCalculoPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    /**
     * Only this field changes. precoAlterado, percentualLucroAjustado and the markup fields are
     * not updated, so callers that rely on them must set them too.
     */
    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public OrigemCusto getOrigemCusto() {
        return origemCusto;
    }

    public void setOrigemCusto(OrigemCusto valor) {
        origemCusto = valor;
    }

    public String getCustoAlteradoPor() {
        return custoAlteradoPor;
    }

    public void setCustoAlteradoPor(String valor) {
        custoAlteradoPor = valor;
    }

    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(boolean valor) {
        precoAlterado = valor;
    }

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public BigDecimal getValorCustoAdicional() {
        return valorCustoAdicional;
    }

    public void setValorCustoAdicional(BigDecimal valor) {
        valorCustoAdicional = valor;
    }

    public TipoValorCalculoCusto getTipoValorCalculoCusto() {
        return tipoValorCalculoCusto;
    }

    public void setTipoValorCalculoCusto(TipoValorCalculoCusto valor) {
        tipoValorCalculoCusto = valor;
    }

    public boolean isPrecificado() {
        return precificado;
    }

    public void setPrecificado(boolean valor) {
        precificado = valor;
    }

    public LocalDate getDataProgramada() {
        return dataProgramada;
    }

    public void setDataProgramada(LocalDate valor) {
        dataProgramada = valor;
    }

    public TipoReplicacaoFormacaoPreco getTipoReplicacaoPrecoProduto() {
        return tipoReplicacaoPrecoProduto;
    }

    public void setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco valor) {
        tipoReplicacaoPrecoProduto = valor;
    }

    public boolean isReplicarCusto() {
        return replicarCusto;
    }

    public void setReplicarCusto(boolean valor) {
        replicarCusto = valor;
    }

    public String getCodigoRegistroProducao() {
        return codigoRegistroProducao;
    }

    public String getCodigoDesmontagem() {
        return codigoDesmontagem;
    }

    public void setCodigoDesmontagem(String valor) {
        codigoDesmontagem = valor;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }

    public void setCmvAtual(BigDecimal valor) {
        cmvAtual = valor;
    }

    public void setGravouAlteracaoPrecoLog(boolean valor) {
        gravouAlteracaoPrecoLog = valor;
    }

    public boolean isRecalcularEmbalagens() {
        return recalcularEmbalagens;
    }

    public void setRecalcularEmbalagens(boolean valor) {
        recalcularEmbalagens = valor;
    }

    public boolean isEmbalagemRecalculada() {
        return embalagemRecalculada;
    }

    public void setEmbalagemRecalculada(boolean valor) {
        embalagemRecalculada = valor;
    }

    /**
     * May return null because the field is an Integer; unboxing it into an int without a check
     * throws NullPointerException.
     */
    public Integer getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(Integer valor) {
        casasDecimaisPreco = valor;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public BigDecimal getValorTotalRebaixa() {
        return valorTotalRebaixa;
    }

    public void setValorTotalRebaixa(BigDecimal valor) {
        valorTotalRebaixa = valor;
    }

    public BigDecimal getSaldoEstoqueRebaixa() {
        return saldoEstoqueRebaixa;
    }

    public void setSaldoEstoqueRebaixa(BigDecimal valor) {
        saldoEstoqueRebaixa = valor;
    }

    public String getObservacaoRebaixa() {
        return observacaoRebaixa;
    }

    public void setObservacaoRebaixa(String valor) {
        observacaoRebaixa = valor;
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    public void setIdMotivoRebaixa(Long valor) {
        idMotivoRebaixa = valor;
    }

    public BigDecimal getCustoCompra() {
        return custoCompra;
    }

    /**
     * Writes only custoCompra; custoAquisicao, custoMedio and the calculated prices keep their old
     * values until they are set themselves.
     */
    public void setCustoCompra(BigDecimal valor) {
        custoCompra = valor;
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

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public BigDecimal getValorFreteOutrasDespesas() {
        return valorFreteOutrasDespesas;
    }

    public void setValorFreteOutrasDespesas(BigDecimal valor) {
        valorFreteOutrasDespesas = valor;
    }

    public BigDecimal getPercentualFreteOutrasDespesas() {
        return percentualFreteOutrasDespesas;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public BigDecimal getPercentualIcmsEntrada() {
        return percentualIcmsEntrada;
    }

    public void setPercentualIcmsEntrada(BigDecimal valor) {
        percentualIcmsEntrada = valor;
    }

    public BigDecimal getPercentualReducaoIcmsEntrada() {
        return percentualReducaoIcmsEntrada;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public BigDecimal getPercentualDiferidoIcmsEntrada() {
        return percentualDiferidoIcmsEntrada;
    }

    public void setPercentualDiferidoIcmsEntrada(BigDecimal valor) {
        percentualDiferidoIcmsEntrada = valor;
    }

    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public BigDecimal getValorIpi() {
        return valorIpi;
    }

    public void setValorIpi(BigDecimal valor) {
        valorIpi = valor;
    }

    public BigDecimal getValorBaseIpi() {
        return valorBaseIpi;
    }

    public void setValorBaseIpi(BigDecimal valor) {
        valorBaseIpi = valor;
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

    public BigDecimal getPercentualOutrosImpostosCusto() {
        return percentualOutrosImpostosCusto;
    }

    public void setPercentualOutrosImpostosCusto(BigDecimal valor) {
        percentualOutrosImpostosCusto = valor;
    }

    public BigDecimal getValorOutrosValoresCusto() {
        return valorOutrosValoresCusto;
    }

    public void setValorOutrosValoresCusto(BigDecimal valor) {
        valorOutrosValoresCusto = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getPercentualPisCofinsEntrada() {
        return percentualPisCofinsEntrada;
    }

    public void setPercentualPisCofinsEntrada(BigDecimal valor) {
        percentualPisCofinsEntrada = valor;
    }

    public BigDecimal getBasePisCofinsEntrada() {
        return basePisCofinsEntrada;
    }

    public void setBasePisCofinsEntrada(BigDecimal valor) {
        basePisCofinsEntrada = valor;
    }

    public LocalDate getDataUltimaCompra() {
        return dataUltimaCompra;
    }

    public void setDataUltimaCompra(LocalDate valor) {
        dataUltimaCompra = valor;
    }

    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    public LocalDate getDataUltimaComposicaoPreco() {
        return dataUltimaComposicaoPreco;
    }

    public void setDataUltimaComposicaoPreco(LocalDate valor) {
        dataUltimaComposicaoPreco = valor;
    }

    /**
     * Returns 0 on a new object rather than null, since the field is an int.
     */
    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public BigDecimal getPercentualMarkupCalculado() {
        return percentualMarkupCalculado;
    }

    /**
     * The value is stored as given, even when it falls outside percentualMarkupMargemMinimo and
     * percentualMarkupMargemMaximo.
     */
    public void setPercentualMarkupCalculado(BigDecimal valor) {
        percentualMarkupCalculado = valor;
    }

    public BigDecimal getPercentualMarkupAjustado() {
        return percentualMarkupAjustado;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

    public BigDecimal getPercentualMarkupMargemMinimo() {
        return percentualMarkupMargemMinimo;
    }

    public void setPercentualMarkupMargemMinimo(BigDecimal valor) {
        percentualMarkupMargemMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMargemMaximo() {
        return percentualMarkupMargemMaximo;
    }

    public void setPercentualMarkupMargemMaximo(BigDecimal valor) {
        percentualMarkupMargemMaximo = valor;
    }

    public BigDecimal getPercentualIcmsSaida() {
        return percentualIcmsSaida;
    }

    /**
     * A later change here alters both the ICMS term and the PIS/COFINS reduction in the next
     * getSomaPercentuaisPreco call.
     */
    public void setPercentualIcmsSaida(BigDecimal valor) {
        percentualIcmsSaida = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfcESat() {
        return aliquotaReducaoIcmsNfcESat;
    }

    public void setAliquotaReducaoIcmsNfcESat(BigDecimal valor) {
        aliquotaReducaoIcmsNfcESat = valor;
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

    /**
     * Holds the full PIS/COFINS percentage; any reduction for ICMS happens only inside
     * getSomaPercentuaisPreco and is never written back here.
     */
    public void setPercentualPisCofinsSaida(BigDecimal valor) {
        percentualPisCofinsSaida = valor;
    }

    public BigDecimal getPercentualDespesasVariaveisVenda() {
        return percentualDespesasVariaveisVenda;
    }

    public void setPercentualDespesasVariaveisVenda(BigDecimal valor) {
        percentualDespesasVariaveisVenda = valor;
    }

    public BigDecimal getPercentualLucroCalculado() {
        return percentualLucroCalculado;
    }

    /**
     * This value, not the adjusted profit, is the last term getSomaPercentuaisPreco adds; a null
     * here counts as zero there.
     */
    public void setPercentualLucroCalculado(BigDecimal valor) {
        percentualLucroCalculado = valor;
    }

    public BigDecimal getPrecoVendaAjustadoPauta1() {
        return precoVendaAjustadoPauta1;
    }

    /**
     * Sets only tier 1's price; its quantity and percentage, and any matching entry in
     * pautasPreco, are left as they were.
     */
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

    public BigDecimal getPercentualAjustadoPauta1() {
        return percentualAjustadoPauta1;
    }

    public void setPercentualAjustadoPauta1(BigDecimal valor) {
        percentualAjustadoPauta1 = valor;
    }

    public BigDecimal getPercentualAjustadoPauta2() {
        return percentualAjustadoPauta2;
    }

    public void setPercentualAjustadoPauta2(BigDecimal valor) {
        percentualAjustadoPauta2 = valor;
    }

    public BigDecimal getPercentualAjustadoPauta3() {
        return percentualAjustadoPauta3;
    }

    public void setPercentualAjustadoPauta3(BigDecimal valor) {
        percentualAjustadoPauta3 = valor;
    }

    public BigDecimal getPercentualAjustadoPauta4() {
        return percentualAjustadoPauta4;
    }

    public void setPercentualAjustadoPauta4(BigDecimal valor) {
        percentualAjustadoPauta4 = valor;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public boolean isImportacaoDadosR2D2() {
        return importacaoDadosR2D2;
    }

    public void setImportacaoDadosR2D2(boolean valor) {
        importacaoDadosR2D2 = valor;
    }

    public BigDecimal getValorFreteConhecimento() {
        return valorFreteConhecimento;
    }

    public void setValorFreteConhecimento(BigDecimal valor) {
        valorFreteConhecimento = valor;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public BigDecimal getValorLancamentoSpedCusto() {
        return valorLancamentoSpedCusto;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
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

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getValorLucroAjustado() {
        return valorLucroAjustado;
    }

    public void setValorLucroAjustado(BigDecimal valor) {
        valorLucroAjustado = valor;
    }

    public BigDecimal getValorLucroCalculado() {
        return valorLucroCalculado;
    }

    /**
     * Stored apart from percentualLucroCalculado; the sum in getSomaPercentuaisPreco uses only the
     * percentage.
     */
    public void setValorLucroCalculado(BigDecimal valor) {
        valorLucroCalculado = valor;
    }

    public BigDecimal getValorMarkupCalculado() {
        return valorMarkupCalculado;
    }

    public void setValorMarkupCalculado(BigDecimal valor) {
        valorMarkupCalculado = valor;
    }

    public BigDecimal getValorMarkupAjustado() {
        return valorMarkupAjustado;
    }

    public void setValorMarkupAjustado(BigDecimal valor) {
        valorMarkupAjustado = valor;
    }

    public BigDecimal getPrecoVendaCalculado() {
        return precoVendaCalculado;
    }

    public void setPrecoVendaCalculado(BigDecimal valor) {
        precoVendaCalculado = valor;
    }

    public BigDecimal getPercentualFcpEntrada() {
        return percentualFcpEntrada;
    }

    public void setPercentualFcpEntrada(BigDecimal valor) {
        percentualFcpEntrada = valor;
    }

    public BigDecimal getValorIcmsPisCofinsConhecimento() {
        return valorIcmsPisCofinsConhecimento;
    }

    public void setValorIcmsPisCofinsConhecimento(BigDecimal valor) {
        valorIcmsPisCofinsConhecimento = valor;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this object.
     */
    public List<FormacaoPrecoPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    /**
     * Replaces the list reference without copying; null is accepted and getPautasPreco then
     * returns null.
     */
    public void setPautasPreco(List<FormacaoPrecoPautaPreco> valor) {
        pautasPreco = valor;
    }

    public BigDecimal getValorOutrosImpostosCusto() {
        return valorOutrosImpostosCusto;
    }

    public void setValorOutrosImpostosCusto(BigDecimal valor) {
        valorOutrosImpostosCusto = valor;
    }

    public void setManterPrecoVendaRecalcularMargem(boolean valor) {
        manterPrecoVendaRecalcularMargem = valor;
    }

    public BigDecimal getCustoAtualProduto() {
        return custoAtualProduto;
    }

    public void setCustoAtualProduto(BigDecimal valor) {
        custoAtualProduto = valor;
    }

    public BigDecimal getPrecoUltimaCompraAtual() {
        return precoUltimaCompraAtual;
    }

    public void setPrecoUltimaCompraAtual(BigDecimal valor) {
        precoUltimaCompraAtual = valor;
    }

    public BigDecimal getDescricaoTipoReplicacaoPrecoProduto() {
        return descricaoTipoReplicacaoPrecoProduto;
    }

    public boolean isHabilitaIcmsSaidaParaDigitacao() {
        return habilitaIcmsSaidaParaDigitacao;
    }

    public void setHabilitaIcmsSaidaParaDigitacao(boolean valor) {
        habilitaIcmsSaidaParaDigitacao = valor;
    }

    public boolean isLiberaCampoPisCofinsSaida() {
        return liberaCampoPisCofinsSaida;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public BigDecimal getValorIcmsEntrada() {
        return valorIcmsEntrada;
    }

    public void setValorIcmsEntrada(BigDecimal valor) {
        valorIcmsEntrada = valor;
    }

    public BigDecimal getValorPisCofinsEntrada() {
        return valorPisCofinsEntrada;
    }

    public void setValorPisCofinsEntrada(BigDecimal valor) {
        valorPisCofinsEntrada = valor;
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

    public BigDecimal getValorPisCofinsSaida() {
        return valorPisCofinsSaida;
    }

    public void setValorPisCofinsSaida(BigDecimal valor) {
        valorPisCofinsSaida = valor;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object's embalagens.
     */
    public List<Embalagem> getEmbalagens() {
        return embalagens;
    }

    /**
     * Replaces the list reference without copying, so the caller's list and this object share
     * later changes; passing null drops the empty-list default.
     */
    public void setEmbalagens(List<Embalagem> valor) {
        embalagens = valor;
    }

    public BigDecimal getPrecoEmbalagem() {
        return precoEmbalagem;
    }

    public void setPrecoEmbalagem(BigDecimal valor) {
        precoEmbalagem = valor;
    }

    public BigDecimal getPercentualCustoAdicional() {
        return percentualCustoAdicional;
    }

    public BigDecimal getPercentualLucroAtual() {
        return percentualLucroAtual;
    }

    public void setPercentualLucroAtual(BigDecimal valor) {
        percentualLucroAtual = valor;
    }

    public BigDecimal getValorAliquotaReducaoIcmsNfcESat() {
        return valorAliquotaReducaoIcmsNfcESat;
    }

    public void setMillisAlteracaoPreco(Long valor) {
        millisAlteracaoPreco = valor;
    }

    public void setPercentualCalculadoPrecoMinimo(BigDecimal valor) {
        percentualCalculadoPrecoMinimo = valor;
    }

    public void setPercentualCalculadoPrecoMaximo(BigDecimal valor) {
        percentualCalculadoPrecoMaximo = valor;
    }

    public void setPrecoMinimoCalculado(BigDecimal valor) {
        precoMinimoCalculado = valor;
    }

    public void setPrecoMaximoCalculado(BigDecimal valor) {
        precoMaximoCalculado = valor;
    }

    public void setPrecoVendaAtual(BigDecimal valor) {
        precoVendaAtual = valor;
    }

    public void setQuantidadeItemNf(BigDecimal valor) {
        quantidadeItemNf = valor;
    }

    public void setFatorConversaoNf(BigDecimal valor) {
        fatorConversaoNf = valor;
    }

    public void setQuantidadeTotalItemNf(BigDecimal valor) {
        quantidadeTotalItemNf = valor;
    }

    public ModoCalculoIPI getModoCalculoIPIEntrada() {
        return modoCalculoIPIEntrada;
    }

    public void setModoCalculoIPIEntrada(ModoCalculoIPI valor) {
        modoCalculoIPIEntrada = valor;
    }

    public boolean isCustoFichaTecnica() {
        return custoFichaTecnica;
    }

    public BigDecimal getPercentualLucroPrecoMinimoVenda() {
        return percentualLucroPrecoMinimoVenda;
    }

    public BigDecimal getValorLucroPrecoMinimoVenda() {
        return valorLucroPrecoMinimoVenda;
    }

    /**
     * Soma dos percentuais que compõem o preço de venda (margem de contribuição). Com o abatimento do ICMS
     * na base do PIS/COFINS, o percentual de PIS/COFINS incide sobre o preço sem o ICMS.
     */
    public BigDecimal getSomaPercentuaisPreco(Boolean considerarAbatimentoIcmsPisCofins, Integer casasDecimais) {
        // Each percentage goes through nz, so a null field counts as zero, and an object with
        // nothing set yields zero instead of throwing.
        BigDecimal icms = nz(percentualIcmsSaida);
        // The local copy is what may be reduced below, so percentualPisCofinsSaida itself is never
        // modified by this method.
        BigDecimal pisCofins = nz(percentualPisCofinsSaida);
        // Boolean.TRUE.equals treats a null flag as false, which avoids the NullPointerException
        // that unboxing null in a plain if would throw.
        if (Boolean.TRUE.equals(considerarAbatimentoIcmsPisCofins)) {
            // PIS/COFINS is scaled by (100 − ICMS)/100. For example, ICMS 18 and PIS/COFINS 9.25
            // give 9.25 × 82 / 100 = 7.585, held at scale 10 as 7.5850000000; inputs with more
            // decimals are rounded HALF_EVEN at the tenth place. An ICMS of 100 cuts PIS/COFINS to
            // zero, and an ICMS above 100 makes it negative, so it lowers the sum.
            pisCofins = pisCofins.multiply(BigDecimal.valueOf(100).subtract(icms)).divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN);
        }
        // Exactly seven terms are added: ICMS, PIS/COFINS, custo indireto, outros impostos,
        // comissão, despesas variáveis and lucro calculado. Continuing the example with custo
        // indireto 5, outros impostos null, comissão 3, despesas 2 and lucro 20: 18 + 7.585 + 5 +
        // 0 + 3 + 2 + 20 = 55.585. With the flag false, the same fields give 57.25.
        BigDecimal soma = icms.add(pisCofins).add(nz(percentualCustoIndireto)).add(nz(percentualOutrosImpostosPreco))
                .add(nz(percentualComissao)).add(nz(percentualDespesasVariaveisVenda)).add(nz(percentualLucroCalculado));
        // With casasDecimais 2, HALF_EVEN turns 55.5850000000 into 55.58 because the kept digit 8
        // is even; HALF_UP would give 55.59. With null the sum is returned unrounded, and its
        // scale then depends on the path: at least 10 when the abatement ran, otherwise the
        // largest scale among the added values.
        return casasDecimais == null ? soma : soma.setScale(casasDecimais, RoundingMode.HALF_EVEN);
    }

    /**
     * Maps null to BigDecimal.ZERO and returns any other value unchanged. Only
     * getSomaPercentuaisPreco uses it, so the stored fields themselves stay null.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public void setTipoCustoBaseCalculoPreco(TipoCustoBaseCalculoPreco valor) {
        tipoCustoBaseCalculoPreco = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setPercentualCustoAdicional(BigDecimal valor) {
        percentualCustoAdicional = valor;
    }

    public void setValorAliquotaReducaoIcmsNfcESat(BigDecimal valor) {
        valorAliquotaReducaoIcmsNfcESat = valor;
    }

    public BigDecimal getPrecoVendaAtual() {
        return precoVendaAtual;
    }

    public boolean isGravouAlteracaoPrecoLog() {
        return gravouAlteracaoPrecoLog;
    }

    public boolean isManterPrecoVendaRecalcularMargem() {
        return manterPrecoVendaRecalcularMargem;
    }

    /**
     * Returns null when setMillisAlteracaoPreco was never called, since the field is a Long.
     */
    public Long getMillisAlteracaoPreco() {
        return millisAlteracaoPreco;
    }

    public BigDecimal getPercentualCalculadoPrecoMinimo() {
        return percentualCalculadoPrecoMinimo;
    }

    public BigDecimal getPercentualCalculadoPrecoMaximo() {
        return percentualCalculadoPrecoMaximo;
    }

    public BigDecimal getPrecoMinimoCalculado() {
        return precoMinimoCalculado;
    }

    /**
     * Null until setPrecoMaximoCalculado runs; nothing in this class fills it from
     * percentualCalculadoPrecoMaximo.
     */
    public BigDecimal getPrecoMaximoCalculado() {
        return precoMaximoCalculado;
    }

    public BigDecimal getQuantidadeItemNf() {
        return quantidadeItemNf;
    }

    public BigDecimal getFatorConversaoNf() {
        return fatorConversaoNf;
    }

    /**
     * Returns the stored total, which may be null even when quantidadeItemNf and fatorConversaoNf
     * are set.
     */
    public BigDecimal getQuantidadeTotalItemNf() {
        return quantidadeTotalItemNf;
    }

    /**
     * Returns the stored enum only; getSomaPercentuaisPreco does not consult it, so the cost base
     * it names does not change that sum.
     */
    public TipoCustoBaseCalculoPreco getTipoCustoBaseCalculoPreco() {
        return tipoCustoBaseCalculoPreco;
    }

    /**
     * Sets only the percentage; valorLucroPrecoMinimoVenda and precoMinimoVenda keep their values.
     */
    public void setPercentualLucroPrecoMinimoVenda(BigDecimal valor) {
        percentualLucroPrecoMinimoVenda = valor;
    }

    public void setValorLucroPrecoMinimoVenda(BigDecimal valor) {
        valorLucroPrecoMinimoVenda = valor;
    }
}
