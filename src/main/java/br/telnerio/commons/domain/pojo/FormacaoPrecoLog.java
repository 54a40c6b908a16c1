/*
 * Records one price-formation result for a product as a flat mutable bean: acquisition costs and
 * entry taxes, sale-side charges such as exit taxes, commission, profit and markup, and the
 * resulting sale, minimum and per-pauta prices, keyed to idUsuario, idFilial and idProduto. Most
 * charges come as a percentual field beside a valor field, and nothing in the class computes one
 * from the other or checks that they agree. Per-pauta results live twice: in four numbered slots,
 * and in the pautasPreco list of FormacaoPrecoLogPautaPreco children, which point back through
 * idFormacaoPrecoLog. No constructor or initializer sets anything, so every reference field starts
 * null and casasDecimaisCusto starts at 0.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;

/**
 * Overrides AbstractPojo's id accessors, so code typed against AbstractPojo reads and assigns this
 * record's identity through getId and setId.
 */
public class FormacaoPrecoLog extends AbstractPojo {

    /**
     * When instances go through Java serialization this value is compared with the one in the
     * stream, so changing it makes objects serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until setId runs; children in pautasPreco carry this value in their own
     * idFormacaoPrecoLog, which nothing in this class fills in.
     */
    private Long id;
    /**
     * Adjusted sale price, kept apart from precoVenda; neither setter touches the other field, so
     * the two may differ or one may stay null.
     */
    private BigDecimal precoVendaAjustado;
    private LocalDateTime dataHora;
    /**
     * Four fixed pauta slots, matched by number to quantidadePauta1 to quantidadePauta4; they are
     * not synchronized with pautasPreco, which can hold any number of pautas.
     */
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private BigDecimal precoVendaAjustadoPauta3;
    private BigDecimal precoVendaAjustadoPauta4;
    /**
     * Adjusted markup amount; its percentage is percentualMarkupAjustado, and the unadjusted pair
     * is percentualMarkup and valorMarkup, all four set independently.
     */
    private BigDecimal valorMarkupAjustado;
    /**
     * Purchase cost, one of several cost figures alongside custoMedio, precoUltimaCompra and
     * custoAquisicao; nothing here derives any of them from the others.
     */
    private BigDecimal custoCompra;
    /**
     * The only field carrying the BDTransient annotation from the DAO annotations package, which
     * sets it apart from every other field for code that reads those annotations.
     */
    @BDTransient
    private List<FormacaoPrecoLogPautaPreco> pautasPreco;
    /**
     * Calculation-mode enum; null until setModoCalculoPreco runs, and no method in the class
     * branches on it.
     */
    private ModoCalculoPreco modoCalculoPreco;
    /**
     * Entry and exit PIS/COFINS each keep a percentual and a valor, with the entry base in
     * basePisCofinsEntrada; none of the three is recalculated when another changes.
     */
    private BigDecimal percentualPisCofinsEntrada;
    private BigDecimal valorPisCofinsEntrada;
    private BigDecimal percentualPisCofinsSaida;
    private BigDecimal valorPisCofinsSaida;
    /**
     * IPI on exit, kept separate from percentualIpi, valorIpi and valorBaseIpi further down; the
     * two groups are never reconciled here.
     */
    private BigDecimal percentualIpiSaida;
    private BigDecimal valorIpiSaida;
    /**
     * Entry ICMS is held as a rate, a reduction, a deferral in percentualDiferidoIcmsEntrada and a
     * resulting amount; the class stores them side by side and applies neither the reduction nor
     * the deferral.
     */
    private BigDecimal percentualIcmsEntrada;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal valorIcmsEntrada;
    /**
     * Indirect cost, other price taxes and commission follow the same percentual and valor
     * pattern; a null in either means never set or cleared, not zero.
     */
    private BigDecimal percentualCustoIndireto;
    private BigDecimal valorCustoIndireto;
    private BigDecimal percentualOutrosImpostosPreco;
    private BigDecimal valorOutrosImpostosPreco;
    private BigDecimal percentualComissao;
    private BigDecimal valorComissao;
    /**
     * Profit appears twice, as percentualLucro/valorLucro and as the adjusted pair
     * percentualLucroAjustado/valorLucroAjustado; setting one pair leaves the other unchanged.
     */
    private BigDecimal percentualLucro;
    private BigDecimal valorLucro;
    private BigDecimal percentualLucroAjustado;
    private BigDecimal valorLucroAjustado;
    /**
     * Exit ICMS rate and amount, with aliquotaReducaoIcmsNfcESat alongside; that field is spelled
     * NfcESat here but NfceSat in FormacaoPrecoProduto, so the accessor names differ between the
     * two classes.
     */
    private BigDecimal percentualIcmsSaida;
    private BigDecimal valorIcmsSaida;
    private BigDecimal aliquotaReducaoIcmsNfcESat;
    /**
     * Unadjusted markup percentage and amount; the adjusted pair is percentualMarkupAjustado and
     * valorMarkupAjustado.
     */
    private BigDecimal percentualMarkup;
    private BigDecimal valorMarkup;
    private BigDecimal percentualMarkupAjustado;
    /**
     * Plain id references; the class holds no linked objects and accepts any Long, including null.
     */
    private Long idUsuario;
    private Long idFilial;
    private Long idProduto;
    /**
     * Stored as the TipoValorCalculoCusto enum, whereas FormacaoPrecoProduto keeps
     * tipoValorCustoFormPrecoVenda as an Integer; neither class converts between the two.
     */
    private TipoValorCalculoCusto tipoValorCalculoCusto;
    private BigDecimal custoMedio;
    private BigDecimal precoUltimaCompra;
    /**
     * Discount stored exactly as given, with no sign or range check.
     */
    private BigDecimal desconto;
    /**
     * Primitive int, so a record whose setter never ran reads 0, and a caller cannot tell an unset
     * value from zero decimal places.
     */
    private int casasDecimaisCusto;
    /**
     * Boxed Integer, unlike casasDecimaisCusto, so it can be null; assigning an unset
     * getCasasDecimaisPreco() to an int throws NullPointerException on unboxing.
     */
    private Integer casasDecimaisPreco;
    /**
     * Freight and other expenses as percentage and amount, stored independently.
     */
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal valorFreteOutrasDespesas;
    /**
     * Entry ICMS-ST and FCP-ST each keep a BigDecimal percentual and valor; FormacaoPrecoProduto
     * holds fcpStEntrada as a String instead.
     */
    private BigDecimal percentualIcmsStEntrada;
    private BigDecimal valorIcmsStEntrada;
    private BigDecimal percentualFcpStEntrada;
    private BigDecimal valorFcpStEntrada;
    /**
     * Rate, amount and base of IPI are three separate fields: setting percentualIpi to 10 leaves a
     * stored valorIpi of 5 and valorBaseIpi of 50 as they were.
     */
    private BigDecimal percentualIpi;
    private BigDecimal valorIpi;
    private BigDecimal valorBaseIpi;
    /**
     * Deferred entry ICMS percentage, with no matching valor field.
     */
    private BigDecimal percentualDiferidoIcmsEntrada;
    /**
     * Other taxes on cost, other cost values and additional cost each come as a percentual and
     * valor pair, all independent.
     */
    private BigDecimal percentualOutrosImpostosCusto;
    private BigDecimal valorOutrosImpostosCusto;
    private BigDecimal basePisCofinsEntrada;
    private BigDecimal percentualOutrosValoresCusto;
    private BigDecimal valorOutrosValoresCusto;
    private BigDecimal percentualCustoAdicional;
    private BigDecimal valorCustoAdicional;
    /**
     * custoAquisicao and pontoEquilibrio are stored as given; neither is computed from the cost
     * and tax fields above.
     */
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    /**
     * rebaixa, saldoEstoqueRebaixa, valorTotalRebaixa, observacaoRebaixa and idMotivoRebaixa are
     * independent fields; valorTotalRebaixa is not derived, so a rebaixa of 2 with
     * saldoEstoqueRebaixa 50 does not force a total of 100.
     */
    private BigDecimal rebaixa;
    private BigDecimal saldoEstoqueRebaixa;
    private BigDecimal valorTotalRebaixa;
    private String observacaoRebaixa;
    private Long idMotivoRebaixa;
    /**
     * origemCusto is an enum and custoAlteradoPor free text; neither is validated against the
     * other.
     */
    private OrigemCusto origemCusto;
    private String custoAlteradoPor;
    /**
     * Conhecimento figures: freight, ICMS and PIS/COFINS bases, and PIS, COFINS and ICMS amounts,
     * each a separate nullable BigDecimal.
     */
    private BigDecimal valorFreteConhecimento;
    private BigDecimal valorVendor;
    /**
     * Two SPED cost amounts, the second suffixed Debito; the class relates them in no way.
     */
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private BigDecimal icmsConhecimento;
    /**
     * Differential ICMS on entry as amount and rate, stored independently.
     */
    private BigDecimal valorIcmsDiferencialEntrada;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    /**
     * Unadjusted sale price; precoVendaAjustado holds the adjusted one.
     */
    private BigDecimal precoVenda;
    /**
     * Minimum-price percentage and amount are stored independently; changing one leaves the other
     * as it was.
     */
    private BigDecimal percentualPrecoMinimoVenda;
    private BigDecimal precoMinimoVenda;
    /**
     * Quantities for the four numbered pauta slots, paired with precoVendaAjustadoPauta1 to
     * precoVendaAjustadoPauta4 by number.
     */
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;

    /**
     * Returns the field directly, null for a record never given an id.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Assigns only this record's id: setId(42L) leaves each child's idFormacaoPrecoLog as it was.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public BigDecimal getPrecoVendaAjustadoPauta1() {
        return precoVendaAjustadoPauta1;
    }

    public BigDecimal getPrecoVendaAjustadoPauta2() {
        return precoVendaAjustadoPauta2;
    }

    public BigDecimal getPrecoVendaAjustadoPauta3() {
        return precoVendaAjustadoPauta3;
    }

    public BigDecimal getPrecoVendaAjustadoPauta4() {
        return precoVendaAjustadoPauta4;
    }

    public BigDecimal getValorMarkupAjustado() {
        return valorMarkupAjustado;
    }

    /**
     * Updates the adjusted markup amount only; percentualMarkupAjustado is not recalculated.
     */
    public void setValorMarkupAjustado(BigDecimal valor) {
        valorMarkupAjustado = valor;
    }

    public BigDecimal getCustoCompra() {
        return custoCompra;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this record; null until setPautasPreco runs.
     */
    public List<FormacaoPrecoLogPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show here;
     * null clears it, and child ids are not set.
     */
    public void setPautasPreco(List<FormacaoPrecoLogPautaPreco> valor) {
        pautasPreco = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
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

    public BigDecimal getPercentualPisCofinsSaida() {
        return percentualPisCofinsSaida;
    }

    public void setPercentualPisCofinsSaida(BigDecimal valor) {
        percentualPisCofinsSaida = valor;
    }

    public BigDecimal getValorPisCofinsSaida() {
        return valorPisCofinsSaida;
    }

    public void setValorPisCofinsSaida(BigDecimal valor) {
        valorPisCofinsSaida = valor;
    }

    /**
     * Stores the exit IPI rate; valorIpiSaida keeps its previous value.
     */
    public void setPercentualIpiSaida(BigDecimal valor) {
        percentualIpiSaida = valor;
    }

    public BigDecimal getValorIpiSaida() {
        return valorIpiSaida;
    }

    public void setValorIpiSaida(BigDecimal valor) {
        valorIpiSaida = valor;
    }

    public BigDecimal getPercentualIcmsEntrada() {
        return percentualIcmsEntrada;
    }

    /**
     * Sets the entry rate only; no reduced amount is derived from percentualReducaoIcmsEntrada.
     */
    public void setPercentualIcmsEntrada(BigDecimal valor) {
        percentualIcmsEntrada = valor;
    }

    public BigDecimal getPercentualReducaoIcmsEntrada() {
        return percentualReducaoIcmsEntrada;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public BigDecimal getValorIcmsEntrada() {
        return valorIcmsEntrada;
    }

    public void setValorIcmsEntrada(BigDecimal valor) {
        valorIcmsEntrada = valor;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public BigDecimal getValorCustoIndireto() {
        return valorCustoIndireto;
    }

    public void setValorCustoIndireto(BigDecimal valor) {
        valorCustoIndireto = valor;
    }

    public BigDecimal getPercentualOutrosImpostosPreco() {
        return percentualOutrosImpostosPreco;
    }

    public void setPercentualOutrosImpostosPreco(BigDecimal valor) {
        percentualOutrosImpostosPreco = valor;
    }

    public BigDecimal getValorOutrosImpostosPreco() {
        return valorOutrosImpostosPreco;
    }

    public void setValorOutrosImpostosPreco(BigDecimal valor) {
        valorOutrosImpostosPreco = valor;
    }

    public BigDecimal getPercentualComissao() {
        return percentualComissao;
    }

    public void setPercentualComissao(BigDecimal valor) {
        percentualComissao = valor;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(BigDecimal valor) {
        valorComissao = valor;
    }

    /**
     * setPercentualLucro and setValorLucro each write one field, so a caller updating profit must
     * call both.
     */
    public void setPercentualLucro(BigDecimal valor) {
        percentualLucro = valor;
    }

    public void setValorLucro(BigDecimal valor) {
        valorLucro = valor;
    }

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public BigDecimal getValorLucroAjustado() {
        return valorLucroAjustado;
    }

    public void setValorLucroAjustado(BigDecimal valor) {
        valorLucroAjustado = valor;
    }

    public BigDecimal getPercentualIcmsSaida() {
        return percentualIcmsSaida;
    }

    public void setPercentualIcmsSaida(BigDecimal valor) {
        percentualIcmsSaida = valor;
    }

    public BigDecimal getValorIcmsSaida() {
        return valorIcmsSaida;
    }

    public void setValorIcmsSaida(BigDecimal valor) {
        valorIcmsSaida = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfcESat() {
        return aliquotaReducaoIcmsNfcESat;
    }

    public void setAliquotaReducaoIcmsNfcESat(BigDecimal valor) {
        aliquotaReducaoIcmsNfcESat = valor;
    }

    /**
     * Unadjusted markup setters; they never touch the adjusted markup fields.
     */
    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    public BigDecimal getPercentualMarkupAjustado() {
        return percentualMarkupAjustado;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

    /**
     * The id setters store any value, including null, without checks.
     */
    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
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

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    /**
     * Reads 0 for a record whose setCasasDecimaisCusto was never called.
     */
    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public Integer getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(Integer valor) {
        casasDecimaisPreco = valor;
    }

    public BigDecimal getPercentualFreteOutrasDespesas() {
        return percentualFreteOutrasDespesas;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public BigDecimal getValorFreteOutrasDespesas() {
        return valorFreteOutrasDespesas;
    }

    public void setValorFreteOutrasDespesas(BigDecimal valor) {
        valorFreteOutrasDespesas = valor;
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

    public BigDecimal getValorOutrosImpostosCusto() {
        return valorOutrosImpostosCusto;
    }

    public void setValorOutrosImpostosCusto(BigDecimal valor) {
        valorOutrosImpostosCusto = valor;
    }

    public BigDecimal getBasePisCofinsEntrada() {
        return basePisCofinsEntrada;
    }

    public void setBasePisCofinsEntrada(BigDecimal valor) {
        basePisCofinsEntrada = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getValorOutrosValoresCusto() {
        return valorOutrosValoresCusto;
    }

    public void setValorOutrosValoresCusto(BigDecimal valor) {
        valorOutrosValoresCusto = valor;
    }

    public BigDecimal getPercentualCustoAdicional() {
        return percentualCustoAdicional;
    }

    public void setPercentualCustoAdicional(BigDecimal valor) {
        percentualCustoAdicional = valor;
    }

    public BigDecimal getValorCustoAdicional() {
        return valorCustoAdicional;
    }

    public void setValorCustoAdicional(BigDecimal valor) {
        valorCustoAdicional = valor;
    }

    /**
     * Writes custoCompra only; custoAquisicao, custoMedio and precoUltimaCompra keep their values.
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

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public BigDecimal getSaldoEstoqueRebaixa() {
        return saldoEstoqueRebaixa;
    }

    public void setSaldoEstoqueRebaixa(BigDecimal valor) {
        saldoEstoqueRebaixa = valor;
    }

    public BigDecimal getValorTotalRebaixa() {
        return valorTotalRebaixa;
    }

    public void setValorTotalRebaixa(BigDecimal valor) {
        valorTotalRebaixa = valor;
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

    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    /**
     * Stores the unadjusted price only; precoVendaAjustado and the four pauta prices stay as they
     * were.
     */
    public void setPrecoVenda(BigDecimal valor) {
        precoVenda = valor;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    /**
     * Sets slot 1 only; quantidadePauta1 and any matching entry in pautasPreco are left unchanged.
     */
    public void setPrecoVendaAjustadoPauta1(BigDecimal valor) {
        precoVendaAjustadoPauta1 = valor;
    }

    public void setPrecoVendaAjustadoPauta2(BigDecimal valor) {
        precoVendaAjustadoPauta2 = valor;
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

    /**
     * Slots 3 and 4 are written the same way, one field per call.
     */
    public void setPrecoVendaAjustadoPauta3(BigDecimal valor) {
        precoVendaAjustadoPauta3 = valor;
    }

    public void setPrecoVendaAjustadoPauta4(BigDecimal valor) {
        precoVendaAjustadoPauta4 = valor;
    }
}
