/*
 * Holds the current price and cost state of idProduto for one idFilial as a mutable bean: the sale
 * price with precoOriginal, several cost figures, entry and exit tax values, markup and profit
 * percentages, minimum price, rebaixa and conhecimento values, and a handful of dates. Many
 * properties share names with FormacaoPrecoLog, yet some differ in shape: fcpStEntrada is text,
 * tipoValorCustoFormPrecoVenda is an Integer, and most charges are a single value rather than a
 * percentual/valor pair. preco is the only reference field given a default, and
 * setFcpStEntrada(BigDecimal) is the only setter that converts its input.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Extends AbstractPojo and overrides its id accessors; the two constructors differ only in whether
 * idFilial and preco are set up front.
 */
public class FormacaoPrecoProduto extends AbstractPojo {

    /**
     * When instances go through Java serialization this value is compared with the one in the
     * stream, so changing it makes objects serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Starts at BigDecimal.ZERO, so new FormacaoPrecoProduto().getPreco() returns 0 rather than
     * null; the two-argument constructor and setPreco overwrite it, and both accept null.
     */
    private BigDecimal preco = BigDecimal.ZERO;
    private Long idFilial;
    /**
     * precoOriginal sits beside preco but is never copied from it; setPreco leaves it unchanged.
     */
    private BigDecimal precoOriginal;
    /**
     * precoUltimaCompra, precoCusto, custoMedio, cmvAtual and custoAquisicao are separate cost
     * figures; none is derived from another here.
     */
    private BigDecimal precoUltimaCompra;
    private BigDecimal precoCusto;
    /**
     * Primitive boolean, false unless set; its getter uses the is prefix, so bean-style property
     * lookup finds it as importacaoDadosR2D2.
     */
    private boolean importacaoDadosR2D2;
    private Long idProduto;
    /**
     * Calculation-mode enum, null until set; FormacaoPrecoLog stores the same enum type.
     */
    private ModoCalculoPreco modoCalculoPreco;
    /**
     * A single exit ICMS field, whereas FormacaoPrecoLog keeps both percentualIcmsSaida and
     * valorIcmsSaida.
     */
    private BigDecimal icmsSaida;
    /**
     * origemCusto and custoAlteradoPor share names and types with FormacaoPrecoLog; neither is
     * validated.
     */
    private OrigemCusto origemCusto;
    private String custoAlteradoPor;
    /**
     * Dates here are LocalDate, day only; dataAlteracaoPreco below is LocalDateTime and so also
     * keeps the time of day.
     */
    private LocalDate dataPrecoCusto;
    private LocalDate dataUltimaCompra;
    private LocalDate dataUltimaComposicaoPreco;
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal valorFreteOutrasDespesas;
    /**
     * Entry-side values (discount, ICMS rate, ICMS-ST, reduction, deferral and IPI) are each
     * nullable and independent; only fcpStEntrada differs in type.
     */
    private BigDecimal ultimoDescontoNotaEntrada;
    private BigDecimal icmsEntrada;
    private BigDecimal icmsStEntrada;
    /**
     * Text rather than BigDecimal; the BigDecimal setter turns numbers into their toString form,
     * and the String setter stores anything given.
     */
    private String fcpStEntrada;
    private BigDecimal reducaoIcmsEntrada;
    private BigDecimal diferidoIcmsEntrada;
    private BigDecimal ipiUltimaNota;
    /**
     * Entry PIS/COFINS rate; its base is basePisCofinsEntradaPreco further down.
     */
    private BigDecimal aliquotaPisCofinsEntradaPreco;
    /**
     * Last ICMS-ST and FCP-ST bases and values, four independent nullable fields.
     */
    private BigDecimal ultimaBaseICMSST;
    private BigDecimal ultimaBaseFcpST;
    private BigDecimal ultimoValorICMSST;
    private BigDecimal ultimoValorFcpST;
    /**
     * outrosImpostosCusto holds one value here, while FormacaoPrecoLog keeps both percentual and
     * valor for other taxes on cost.
     */
    private BigDecimal outrosImpostosCusto;
    private BigDecimal percentualOutrosValoresCusto;
    /**
     * precoMinimoVenda and percentualPrecoMinimoVenda are independent; changing one leaves the
     * other as it was.
     */
    private BigDecimal precoMinimoVenda;
    /**
     * The only date-time field; nothing in the class sets it when preco changes.
     */
    private LocalDateTime dataAlteracaoPreco;
    /**
     * Plain Long id with no linked object; accepts null.
     */
    private Long idUltimoPrecoProdutoAplicado;
    /**
     * Sale-side values custoIndireto, outrosImpostosPreco, comissao, aliquotaPisCofinsSaidaPreco
     * and percentualIpiSaida are each a single field, unlike the percentual/valor pairs in
     * FormacaoPrecoLog.
     */
    private BigDecimal custoIndireto;
    private BigDecimal outrosImpostosPreco;
    private BigDecimal comissao;
    private BigDecimal aliquotaPisCofinsSaidaPreco;
    private BigDecimal percentualIpiSaida;
    /**
     * nomeFilial and filial are separate Strings, both apart from idFilial; the two-argument
     * constructor sets only idFilial.
     */
    private String nomeFilial;
    /**
     * Spelled NfceSat here but NfcESat in FormacaoPrecoLog, so the accessors for the two do not
     * share a name.
     */
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private BigDecimal custoMedio;
    /**
     * cmvAtual is stored apart from custoMedio; neither is computed from the other.
     */
    private BigDecimal cmvAtual;
    /**
     * Integer code where FormacaoPrecoLog uses the TipoValorCalculoCusto enum; it may be null, so
     * unboxing an unset value to int throws NullPointerException.
     */
    private Integer tipoValorCustoFormPrecoVenda;
    /**
     * custoAquisicao and pontoEquilibrio share names with FormacaoPrecoLog fields and are stored
     * as given.
     */
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    /**
     * rebaixa, valorTotalRebaixa and saldoEstoqueRebaixa are independent, so a rebaixa of 2 on a
     * saldoEstoqueRebaixa of 50 leaves valorTotalRebaixa at whatever it was set to, not 100.
     */
    private BigDecimal rebaixa;
    private BigDecimal valorTotalRebaixa;
    private BigDecimal saldoEstoqueRebaixa;
    private String observacaoRebaixa;
    private Long idMotivoRebaixa;
    /**
     * Conhecimento and SPED values, each a separate nullable BigDecimal with a FormacaoPrecoLog
     * field of the same name.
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
    /**
     * Last-note bases for IPI and entry PIS/COFINS, kept beside ipiUltimaNota and
     * aliquotaPisCofinsEntradaPreco without being derived from them.
     */
    private BigDecimal baseIpiUltimaNota;
    private BigDecimal basePisCofinsEntradaPreco;
    /**
     * Differential ICMS on entry as rate and amount, stored independently.
     */
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private BigDecimal valorIcmsDiferencialEntrada;
    /**
     * Percentage-only fields for adjusted profit, minimum price and markup; unlike
     * FormacaoPrecoLog, no amount fields accompany them here.
     */
    private BigDecimal percentualLucroAjustado;
    private BigDecimal percentualPrecoMinimoVenda;
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMarkupAjustado;
    /**
     * lucroBruto is stored as given, not computed from preco and the costs.
     */
    private BigDecimal lucroBruto;
    /**
     * percentualFcpEntrada is a BigDecimal even though fcpStEntrada is text.
     */
    private BigDecimal percentualFcpEntrada;
    private LocalDate dataImpEtiquetaPreco;
    private String filial;

    /**
     * Leaves every field at its default: preco is 0, importacaoDadosR2D2 is false and all else is
     * null.
     */
    public FormacaoPrecoProduto() {
    }

    /**
     * Sets idFilial and preco only; a null preco replaces the zero default, so new
     * FormacaoPrecoProduto(3L, null).getPreco() returns null.
     */
    public FormacaoPrecoProduto(Long idFilial, BigDecimal preco) {
        this.idFilial = idFilial;
        this.preco = preco;
    }

    /**
     * Returns the field directly, null until setId runs.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Assigns the id only; no other field changes.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    /**
     * Replaces the price, including with null; precoOriginal, dataAlteracaoPreco and
     * idUltimoPrecoProdutoAplicado are not updated with it.
     */
    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public boolean isImportacaoDadosR2D2() {
        return importacaoDadosR2D2;
    }

    public void setImportacaoDadosR2D2(boolean valor) {
        importacaoDadosR2D2 = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public BigDecimal getIcmsSaida() {
        return icmsSaida;
    }

    public void setIcmsSaida(BigDecimal valor) {
        icmsSaida = valor;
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

    public LocalDate getDataPrecoCusto() {
        return dataPrecoCusto;
    }

    public void setDataPrecoCusto(LocalDate valor) {
        dataPrecoCusto = valor;
    }

    public LocalDate getDataUltimaCompra() {
        return dataUltimaCompra;
    }

    public void setDataUltimaCompra(LocalDate valor) {
        dataUltimaCompra = valor;
    }

    public LocalDate getDataUltimaComposicaoPreco() {
        return dataUltimaComposicaoPreco;
    }

    public void setDataUltimaComposicaoPreco(LocalDate valor) {
        dataUltimaComposicaoPreco = valor;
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

    public BigDecimal getUltimoDescontoNotaEntrada() {
        return ultimoDescontoNotaEntrada;
    }

    public void setUltimoDescontoNotaEntrada(BigDecimal valor) {
        ultimoDescontoNotaEntrada = valor;
    }

    public BigDecimal getIcmsEntrada() {
        return icmsEntrada;
    }

    public void setIcmsEntrada(BigDecimal valor) {
        icmsEntrada = valor;
    }

    public BigDecimal getIcmsStEntrada() {
        return icmsStEntrada;
    }

    public void setIcmsStEntrada(BigDecimal valor) {
        icmsStEntrada = valor;
    }

    /**
     * Returns the text exactly as stored, so a caller needing a number must parse it, and text
     * stored through the String setter may not parse at all.
     */
    public String getFcpStEntrada() {
        return fcpStEntrada;
    }

    /**
     * Goes through String.valueOf, which calls BigDecimal.toString and so keeps the scale and
     * exponent form: 2.50 becomes "2.50" and 1E+3 stays "1E+3"; null stays null instead of
     * becoming the text "null" that String.valueOf gives for a null object.
     */
    public void setFcpStEntrada(BigDecimal valor) {
        fcpStEntrada = valor == null ? null : String.valueOf(valor);
    }

    /**
     * Stores the text unchanged with no numeric check; because both overloads take a reference
     * type, a bare setFcpStEntrada(null) does not compile without a cast choosing one.
     */
    public void setFcpStEntrada(String valor) {
        fcpStEntrada = valor;
    }

    public BigDecimal getReducaoIcmsEntrada() {
        return reducaoIcmsEntrada;
    }

    public void setReducaoIcmsEntrada(BigDecimal valor) {
        reducaoIcmsEntrada = valor;
    }

    public BigDecimal getDiferidoIcmsEntrada() {
        return diferidoIcmsEntrada;
    }

    public void setDiferidoIcmsEntrada(BigDecimal valor) {
        diferidoIcmsEntrada = valor;
    }

    public BigDecimal getIpiUltimaNota() {
        return ipiUltimaNota;
    }

    public void setIpiUltimaNota(BigDecimal valor) {
        ipiUltimaNota = valor;
    }

    public BigDecimal getAliquotaPisCofinsEntradaPreco() {
        return aliquotaPisCofinsEntradaPreco;
    }

    public void setAliquotaPisCofinsEntradaPreco(BigDecimal valor) {
        aliquotaPisCofinsEntradaPreco = valor;
    }

    public BigDecimal getUltimaBaseICMSST() {
        return ultimaBaseICMSST;
    }

    public void setUltimaBaseICMSST(BigDecimal valor) {
        ultimaBaseICMSST = valor;
    }

    public BigDecimal getUltimaBaseFcpST() {
        return ultimaBaseFcpST;
    }

    public void setUltimaBaseFcpST(BigDecimal valor) {
        ultimaBaseFcpST = valor;
    }

    public BigDecimal getUltimoValorICMSST() {
        return ultimoValorICMSST;
    }

    public void setUltimoValorICMSST(BigDecimal valor) {
        ultimoValorICMSST = valor;
    }

    public BigDecimal getUltimoValorFcpST() {
        return ultimoValorFcpST;
    }

    public void setUltimoValorFcpST(BigDecimal valor) {
        ultimoValorFcpST = valor;
    }

    public BigDecimal getOutrosImpostosCusto() {
        return outrosImpostosCusto;
    }

    public void setOutrosImpostosCusto(BigDecimal valor) {
        outrosImpostosCusto = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    /**
     * Sets the timestamp only; setPreco never calls it, so changing preco leaves this value as it
     * was.
     */
    public void setDataAlteracaoPreco(LocalDateTime valor) {
        dataAlteracaoPreco = valor;
    }

    public void setIdUltimoPrecoProdutoAplicado(Long valor) {
        idUltimoPrecoProdutoAplicado = valor;
    }

    public BigDecimal getCustoIndireto() {
        return custoIndireto;
    }

    public void setCustoIndireto(BigDecimal valor) {
        custoIndireto = valor;
    }

    public BigDecimal getOutrosImpostosPreco() {
        return outrosImpostosPreco;
    }

    public void setOutrosImpostosPreco(BigDecimal valor) {
        outrosImpostosPreco = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getAliquotaPisCofinsSaidaPreco() {
        return aliquotaPisCofinsSaidaPreco;
    }

    public void setAliquotaPisCofinsSaidaPreco(BigDecimal valor) {
        aliquotaPisCofinsSaidaPreco = valor;
    }

    public BigDecimal getPercentualIpiSaida() {
        return percentualIpiSaida;
    }

    public void setPercentualIpiSaida(BigDecimal valor) {
        percentualIpiSaida = valor;
    }

    /**
     * Writes nomeFilial only; filial and idFilial are untouched.
     */
    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal valor) {
        aliquotaReducaoIcmsNfceSat = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }

    public void setCmvAtual(BigDecimal valor) {
        cmvAtual = valor;
    }

    public Integer getTipoValorCustoFormPrecoVenda() {
        return tipoValorCustoFormPrecoVenda;
    }

    public void setTipoValorCustoFormPrecoVenda(Integer valor) {
        tipoValorCustoFormPrecoVenda = valor;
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

    public BigDecimal getValorTotalRebaixa() {
        return valorTotalRebaixa;
    }

    public void setValorTotalRebaixa(BigDecimal valor) {
        valorTotalRebaixa = valor;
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

    public BigDecimal getBaseIpiUltimaNota() {
        return baseIpiUltimaNota;
    }

    public void setBaseIpiUltimaNota(BigDecimal valor) {
        baseIpiUltimaNota = valor;
    }

    public BigDecimal getBasePisCofinsEntradaPreco() {
        return basePisCofinsEntradaPreco;
    }

    public void setBasePisCofinsEntradaPreco(BigDecimal valor) {
        basePisCofinsEntradaPreco = valor;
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

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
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

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public BigDecimal getPercentualFcpEntrada() {
        return percentualFcpEntrada;
    }

    public void setPercentualFcpEntrada(BigDecimal valor) {
        percentualFcpEntrada = valor;
    }

    public LocalDate getDataImpEtiquetaPreco() {
        return dataImpEtiquetaPreco;
    }

    /**
     * Reads nomeFilial, a different field from the filial returned by getFilial.
     */
    public String getNomeFilial() {
        return nomeFilial;
    }

    public String getFilial() {
        return filial;
    }

    /**
     * Returns the date and time given to setDataAlteracaoPreco, or null if it was never called.
     */
    public LocalDateTime getDataAlteracaoPreco() {
        return dataAlteracaoPreco;
    }

    public Long getIdUltimoPrecoProdutoAplicado() {
        return idUltimoPrecoProdutoAplicado;
    }

    public BigDecimal getSaldoEstoqueRebaixa() {
        return saldoEstoqueRebaixa;
    }
}
