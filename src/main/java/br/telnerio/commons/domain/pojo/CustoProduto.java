/*
 * Holds one cost entry of a product at a branch: its origin and the ids linking it to production,
 * a nota fiscal, a desmontagem or another cost entry, a status, the resulting cost and the many
 * components behind it, such as production inputs, taxes, conhecimento and SPED entries, rebaixa,
 * additions and discounts. Most BigDecimal components start at zero so a fresh object can be
 * summed directly, while percentages, custoMedio and creditoPresumidoEstimativaPE start null.
 * Beyond accessors, a few checks compare the conhecimento and SPED entries against an
 * AcumuladorCustoProduto, test whether those entries exist, and decide whether the entry may be
 * changed or deleted; getValorPorTipo serves the CustoInterface choice of figure.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CalcularCustoPor;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;
import br.telnerio.commons.domain.pojo.enuns.CustoProdutoStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

public class CustoProduto extends AbstractPojo implements CustoInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    private CustoOrigem origem;
    private Long idRegistroProducao;
    private Long idProducaoApontamento;
    /**
     * When set, podeAlterarExcluirCusto returns false unless liberarAlteracaoCusto is true.
     */
    private Long idCustoOrigem;
    /**
     * Starts at zero, not null, so getCusto and the getValorPorTipo fallback return 0 on a fresh
     * object; setCusto(null) replaces that default with null.
     */
    private BigDecimal custo = BigDecimal.ZERO;
    private Long idProduto;
    private Long idFilial;
    private LocalDateTime dataHora;
    private CustoProdutoStatus status;
    private Long idNotaFiscal;
    /**
     * Override read by podeAlterarExcluirCusto: when true it allows changes even with
     * idCustoOrigem set; primitive, so false by default.
     */
    private boolean liberarAlteracaoCusto;
    private Long idDesmontagem;
    /**
     * Primitive int fed by two setters, the Integer one mapping null to 0.
     */
    private int casasDecimais;
    /**
     * The zero defaults on this and the other component fields hold only until a setter runs,
     * since every BigDecimal setter stores its argument as given, null included.
     */
    private BigDecimal insumosProducao = BigDecimal.ZERO;
    private BigDecimal maoObraProducao = BigDecimal.ZERO;
    private BigDecimal maquinasProducao = BigDecimal.ZERO;
    private BigDecimal perdasProducao = BigDecimal.ZERO;
    private BigDecimal precoCompra = BigDecimal.ZERO;
    /**
     * No initializer, so null until set, like the other percentage fields.
     */
    private BigDecimal percentualDiferencialIcms;
    /**
     * Compared by isLancamentoConhecimentoAlterado and tested by possuiConhecimento, together with
     * icmsPisCofinsConhecimento.
     */
    private BigDecimal freteConhecimento = BigDecimal.ZERO;
    private BigDecimal icmsPisCofinsConhecimento = BigDecimal.ZERO;
    /**
     * Compared by isLancamentoSpedAlterado against the accumulator's SPED credit and tested by
     * possuiLancamentoSped, together with lancamentoSpedDebito.
     */
    private BigDecimal lancamentoSpedCredito = BigDecimal.ZERO;
    private BigDecimal lancamentoSpedDebito = BigDecimal.ZERO;
    /**
     * Null until set, so getCustoMedio and getValorPorTipo(CUSTO_MEDIO) can return null even
     * though most other figures default to zero.
     */
    private BigDecimal custoMedio;
    private LocalDate data;
    private boolean importadoPatch;
    private BigDecimal custoAquisicao = BigDecimal.ZERO;
    private BigDecimal creditoPresumidoPE = BigDecimal.ZERO;
    private BigDecimal creditoPresumidoEstimativaPE;
    private Long idMotivoRebaixa;
    private BigDecimal rebaixa = BigDecimal.ZERO;
    private String observacaoRebaixa;
    private BigDecimal adicional = BigDecimal.ZERO;
    private BigDecimal desconto = BigDecimal.ZERO;
    private BigDecimal icmsDesonerado = BigDecimal.ZERO;
    private BigDecimal percentualAdicional;
    private BigDecimal diferencialIcms = BigDecimal.ZERO;
    private BigDecimal percentualOutrosValoresDebito;
    private BigDecimal outrosValoresDebito = BigDecimal.ZERO;
    private BigDecimal percentualOutrosValoresCredito;
    private BigDecimal outrosValoresCredito = BigDecimal.ZERO;
    private BigDecimal freteSeguroOutrasDesp = BigDecimal.ZERO;
    private BigDecimal vendor = BigDecimal.ZERO;
    private BigDecimal icmsSt = BigDecimal.ZERO;
    private BigDecimal fcpSt = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    /**
     * Null by default; this class declares a getter for it but no setter, whereas
     * tipoCalculoPisCofins has both.
     */
    private CalcularCustoPor tipoCalculoIcms;
    private BigDecimal percentualIcmsFcp;
    private CalcularCustoPor tipoCalculoPisCofins;
    private BigDecimal percentualPisCofins;
    private BigDecimal icmsFcp = BigDecimal.ZERO;
    /**
     * Stored as text as given; this class never evaluates it, and creditoPresumidoPE is set
     * separately.
     */
    private String creditoPresumidoPEFormula;
    private BigDecimal pisCofins = BigDecimal.ZERO;
    private Long idUltimoUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CustoOrigem getOrigem() {
        return origem;
    }

    public void setOrigem(CustoOrigem valor) {
        origem = valor;
    }

    public Long getIdRegistroProducao() {
        return idRegistroProducao;
    }

    public void setIdRegistroProducao(Long valor) {
        idRegistroProducao = valor;
    }

    public Long getIdProducaoApontamento() {
        return idProducaoApontamento;
    }

    public void setIdProducaoApontamento(Long valor) {
        idProducaoApontamento = valor;
    }

    public Long getIdCustoOrigem() {
        return idCustoOrigem;
    }

    public void setIdCustoOrigem(Long valor) {
        idCustoOrigem = valor;
    }

    /**
     * Returns the stored custo as is: it is not recomputed from the component fields, so callers
     * that change components must set it themselves.
     */
    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public CustoProdutoStatus getStatus() {
        return status;
    }

    public void setStatus(CustoProdutoStatus valor) {
        status = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setLiberarAlteracaoCusto(boolean valor) {
        liberarAlteracaoCusto = valor;
    }

    public Long getIdDesmontagem() {
        return idDesmontagem;
    }

    public void setIdDesmontagem(Long valor) {
        idDesmontagem = valor;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * Null becomes 0 so that unboxing into the primitive field cannot throw; e.g.
     * setCasasDecimais((Integer) null) leaves getCasasDecimais at 0.
     */
    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor == null ? 0 : valor;
    }

    /**
     * Primitive overload; a plain int argument picks this one rather than the Integer version.
     */
    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public BigDecimal getInsumosProducao() {
        return insumosProducao;
    }

    public void setInsumosProducao(BigDecimal valor) {
        insumosProducao = valor;
    }

    public BigDecimal getMaoObraProducao() {
        return maoObraProducao;
    }

    public void setMaoObraProducao(BigDecimal valor) {
        maoObraProducao = valor;
    }

    public BigDecimal getMaquinasProducao() {
        return maquinasProducao;
    }

    public void setMaquinasProducao(BigDecimal valor) {
        maquinasProducao = valor;
    }

    public BigDecimal getPerdasProducao() {
        return perdasProducao;
    }

    public void setPerdasProducao(BigDecimal valor) {
        perdasProducao = valor;
    }

    public BigDecimal getPrecoCompra() {
        return precoCompra;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public BigDecimal getPercentualDiferencialIcms() {
        return percentualDiferencialIcms;
    }

    public void setPercentualDiferencialIcms(BigDecimal valor) {
        percentualDiferencialIcms = valor;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public void setFreteConhecimento(BigDecimal valor) {
        freteConhecimento = valor;
    }

    public BigDecimal getIcmsPisCofinsConhecimento() {
        return icmsPisCofinsConhecimento;
    }

    public void setIcmsPisCofinsConhecimento(BigDecimal valor) {
        icmsPisCofinsConhecimento = valor;
    }

    public BigDecimal getLancamentoSpedCredito() {
        return lancamentoSpedCredito;
    }

    public void setLancamentoSpedCredito(BigDecimal valor) {
        lancamentoSpedCredito = valor;
    }

    public BigDecimal getLancamentoSpedDebito() {
        return lancamentoSpedDebito;
    }

    public void setLancamentoSpedDebito(BigDecimal valor) {
        lancamentoSpedDebito = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setImportadoPatch(boolean valor) {
        importadoPatch = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getCreditoPresumidoPE() {
        return creditoPresumidoPE;
    }

    public void setCreditoPresumidoPE(BigDecimal valor) {
        creditoPresumidoPE = valor;
    }

    public void setCreditoPresumidoEstimativaPE(BigDecimal valor) {
        creditoPresumidoEstimativaPE = valor;
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    public void setIdMotivoRebaixa(Long valor) {
        idMotivoRebaixa = valor;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public String getObservacaoRebaixa() {
        return observacaoRebaixa;
    }

    public void setObservacaoRebaixa(String valor) {
        observacaoRebaixa = valor;
    }

    public BigDecimal getAdicional() {
        return adicional;
    }

    public void setAdicional(BigDecimal valor) {
        adicional = valor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public void setIcmsDesonerado(BigDecimal valor) {
        icmsDesonerado = valor;
    }

    /**
     * Stores only the percentage; adicional keeps its own value, so both must be set when either
     * changes.
     */
    public void setPercentualAdicional(BigDecimal valor) {
        percentualAdicional = valor;
    }

    public BigDecimal getDiferencialIcms() {
        return diferencialIcms;
    }

    public void setDiferencialIcms(BigDecimal valor) {
        diferencialIcms = valor;
    }

    public BigDecimal getPercentualOutrosValoresDebito() {
        return percentualOutrosValoresDebito;
    }

    public BigDecimal getOutrosValoresDebito() {
        return outrosValoresDebito;
    }

    public void setOutrosValoresDebito(BigDecimal valor) {
        outrosValoresDebito = valor;
    }

    public BigDecimal getPercentualOutrosValoresCredito() {
        return percentualOutrosValoresCredito;
    }

    public BigDecimal getOutrosValoresCredito() {
        return outrosValoresCredito;
    }

    public void setOutrosValoresCredito(BigDecimal valor) {
        outrosValoresCredito = valor;
    }

    public BigDecimal getFreteSeguroOutrasDesp() {
        return freteSeguroOutrasDesp;
    }

    public void setFreteSeguroOutrasDesp(BigDecimal valor) {
        freteSeguroOutrasDesp = valor;
    }

    public BigDecimal getVendor() {
        return vendor;
    }

    public void setVendor(BigDecimal valor) {
        vendor = valor;
    }

    public BigDecimal getIcmsSt() {
        return icmsSt;
    }

    public void setIcmsSt(BigDecimal valor) {
        icmsSt = valor;
    }

    public BigDecimal getFcpSt() {
        return fcpSt;
    }

    public void setFcpSt(BigDecimal valor) {
        fcpSt = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public CalcularCustoPor getTipoCalculoIcms() {
        return tipoCalculoIcms;
    }

    public BigDecimal getPercentualIcmsFcp() {
        return percentualIcmsFcp;
    }

    /**
     * Stored alone; icmsFcp is not derived from it here.
     */
    public void setPercentualIcmsFcp(BigDecimal valor) {
        percentualIcmsFcp = valor;
    }

    public CalcularCustoPor getTipoCalculoPisCofins() {
        return tipoCalculoPisCofins;
    }

    public BigDecimal getPercentualPisCofins() {
        return percentualPisCofins;
    }

    public void setPercentualPisCofins(BigDecimal valor) {
        percentualPisCofins = valor;
    }

    public BigDecimal getIcmsFcp() {
        return icmsFcp;
    }

    public void setIcmsFcp(BigDecimal valor) {
        icmsFcp = valor;
    }

    public void setCreditoPresumidoPEFormula(String valor) {
        creditoPresumidoPEFormula = valor;
    }

    public BigDecimal getPisCofins() {
        return pisCofins;
    }

    public void setPisCofins(BigDecimal valor) {
        pisCofins = valor;
    }

    public void setIdUltimoUsuario(Long valor) {
        idUltimoUsuario = valor;
    }

    /**
     * True when either conhecimento figure differs in value from the accumulator's. Comparison
     * goes through igual, so null and zero match and scale is ignored: freteConhecimento 5.0
     * against 5.00 counts as unchanged, while 5.00 against 5.01 counts as changed. valor must not
     * be null, since its getters are called directly.
     */
    public boolean isLancamentoConhecimentoAlterado(AcumuladorCustoProduto valor) {
        return !igual(freteConhecimento, valor.getFreteConhecimento()) || !igual(icmsPisCofinsConhecimento, valor.getIcmsPisCofinsConhecimento());
    }

    /**
     * Same rule as isLancamentoConhecimentoAlterado, applied to lancamentoSpedCredito against
     * getSpedCredito and lancamentoSpedDebito against getSpedDebito; either difference makes it
     * true.
     */
    public boolean isLancamentoSpedAlterado(AcumuladorCustoProduto valor) {
        return !igual(lancamentoSpedCredito, valor.getSpedCredito()) || !igual(lancamentoSpedDebito, valor.getSpedDebito());
    }

    /**
     * Treats null as zero and uses compareTo rather than equals, because BigDecimal.equals also
     * compares scale: equals says 2.0 and 2.00 differ, compareTo says they match. So igual(null,
     * 0.00) is true and igual(null, 0.01) is false.
     */
    private static boolean igual(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).compareTo(b == null ? BigDecimal.ZERO : b) == 0;
    }

    /**
     * True if Util.bigDecimalNullOrZero returns false for at least one of freteConhecimento and
     * icmsPisCofinsConhecimento; the || stops after the first such field.
     */
    public boolean possuiConhecimento() {
        return !Util.bigDecimalNullOrZero(freteConhecimento) || !Util.bigDecimalNullOrZero(icmsPisCofinsConhecimento);
    }

    /**
     * Same test as possuiConhecimento, over lancamentoSpedCredito and lancamentoSpedDebito.
     */
    public boolean possuiLancamentoSped() {
        return !Util.bigDecimalNullOrZero(lancamentoSpedCredito) || !Util.bigDecimalNullOrZero(lancamentoSpedDebito);
    }

    /**
     * Allowed when the entry has no idCustoOrigem, or when liberarAlteracaoCusto overrides that:
     * idCustoOrigem null gives true, idCustoOrigem 42 with the flag false gives false, and 42 with
     * the flag true gives true.
     */
    public boolean podeAlterarExcluirCusto() {
        return idCustoOrigem == null || liberarAlteracaoCusto;
    }

    /**
     * Same mapping as in Custo, over this class's fields: PRECO gives precoCompra, CUSTO_MEDIO
     * custoMedio, CUSTO_AQUISICAO custoAquisicao, and null or any other type custo. On a fresh
     * object that yields 0 for every type except CUSTO_MEDIO, which yields null.
     */
    @Override
    public BigDecimal getValorPorTipo(TipoValorPreco valor) {
        // Answered before the switch, since switching on a null enum throws NullPointerException.
        if (valor == null) {
            return getCusto();
        }
        switch (valor) {
            case PRECO:
                return getPrecoCompra();
            case CUSTO_MEDIO:
                return getCustoMedio();
            case CUSTO_AQUISICAO:
                return getCustoAquisicao();
            default:
                return getCusto();
        }
    }

    /**
     * Stores the percentage only; outrosValoresDebito is not recalculated from it here.
     */
    public void setPercentualOutrosValoresDebito(BigDecimal valor) {
        percentualOutrosValoresDebito = valor;
    }

    /**
     * Likewise, outrosValoresCredito is left unchanged by this setter.
     */
    public void setPercentualOutrosValoresCredito(BigDecimal valor) {
        percentualOutrosValoresCredito = valor;
    }

    public BigDecimal getPercentualAdicional() {
        return percentualAdicional;
    }

    public void setTipoCalculoPisCofins(CalcularCustoPor valor) {
        tipoCalculoPisCofins = valor;
    }

    public boolean isLiberarAlteracaoCusto() {
        return liberarAlteracaoCusto;
    }

    public boolean isImportadoPatch() {
        return importadoPatch;
    }

    public BigDecimal getCreditoPresumidoEstimativaPE() {
        return creditoPresumidoEstimativaPE;
    }

    public String getCreditoPresumidoPEFormula() {
        return creditoPresumidoPEFormula;
    }

    public Long getIdUltimoUsuario() {
        return idUltimoUsuario;
    }
}
