package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;

public class FormacaoPrecoLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal precoVendaAjustado;
    private LocalDateTime dataHora;
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private BigDecimal precoVendaAjustadoPauta3;
    private BigDecimal precoVendaAjustadoPauta4;
    private BigDecimal valorMarkupAjustado;
    private BigDecimal custoCompra;
    @BDTransient
    private List<FormacaoPrecoLogPautaPreco> pautasPreco;
    private ModoCalculoPreco modoCalculoPreco;
    private BigDecimal percentualPisCofinsEntrada;
    private BigDecimal valorPisCofinsEntrada;
    private BigDecimal percentualPisCofinsSaida;
    private BigDecimal valorPisCofinsSaida;
    private BigDecimal percentualIpiSaida;
    private BigDecimal valorIpiSaida;
    private BigDecimal percentualIcmsEntrada;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal valorIcmsEntrada;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal valorCustoIndireto;
    private BigDecimal percentualOutrosImpostosPreco;
    private BigDecimal valorOutrosImpostosPreco;
    private BigDecimal percentualComissao;
    private BigDecimal valorComissao;
    private BigDecimal percentualLucro;
    private BigDecimal valorLucro;
    private BigDecimal percentualLucroAjustado;
    private BigDecimal valorLucroAjustado;
    private BigDecimal percentualIcmsSaida;
    private BigDecimal valorIcmsSaida;
    private BigDecimal aliquotaReducaoIcmsNfcESat;
    private BigDecimal percentualMarkup;
    private BigDecimal valorMarkup;
    private BigDecimal percentualMarkupAjustado;
    private Long idUsuario;
    private Long idFilial;
    private Long idProduto;
    private TipoValorCalculoCusto tipoValorCalculoCusto;
    private BigDecimal custoMedio;
    private BigDecimal precoUltimaCompra;
    private BigDecimal desconto;
    private int casasDecimaisCusto;
    private Integer casasDecimaisPreco;
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal valorFreteOutrasDespesas;
    private BigDecimal percentualIcmsStEntrada;
    private BigDecimal valorIcmsStEntrada;
    private BigDecimal percentualFcpStEntrada;
    private BigDecimal valorFcpStEntrada;
    private BigDecimal percentualIpi;
    private BigDecimal valorIpi;
    private BigDecimal valorBaseIpi;
    private BigDecimal percentualDiferidoIcmsEntrada;
    private BigDecimal percentualOutrosImpostosCusto;
    private BigDecimal valorOutrosImpostosCusto;
    private BigDecimal basePisCofinsEntrada;
    private BigDecimal percentualOutrosValoresCusto;
    private BigDecimal valorOutrosValoresCusto;
    private BigDecimal percentualCustoAdicional;
    private BigDecimal valorCustoAdicional;
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    private BigDecimal rebaixa;
    private BigDecimal saldoEstoqueRebaixa;
    private BigDecimal valorTotalRebaixa;
    private String observacaoRebaixa;
    private long idMotivoRebaixa;
    private OrigemCusto origemCusto;
    private String custoAlteradoPor;
    private BigDecimal valorFreteConhecimento;
    private BigDecimal valorVendor;
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private BigDecimal icmsConhecimento;
    private BigDecimal valorIcmsDiferencialEntrada;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private BigDecimal precoVenda;
    private BigDecimal percentualPrecoMinimoVenda;
    private BigDecimal precoMinimoVenda;
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;

    @Override
    public Long getId() {
        return id;
    }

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

    public void setValorMarkupAjustado(BigDecimal valor) {
        valorMarkupAjustado = valor;
    }

    public BigDecimal getCustoCompra() {
        return custoCompra;
    }

    public List<FormacaoPrecoLogPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<FormacaoPrecoLogPautaPreco> valor) {
        pautasPreco = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setPercentualPisCofinsEntrada(BigDecimal valor) {
        percentualPisCofinsEntrada = valor;
    }

    public void setValorPisCofinsEntrada(BigDecimal valor) {
        valorPisCofinsEntrada = valor;
    }

    public void setPercentualPisCofinsSaida(BigDecimal valor) {
        percentualPisCofinsSaida = valor;
    }

    public void setValorPisCofinsSaida(BigDecimal valor) {
        valorPisCofinsSaida = valor;
    }

    public void setPercentualIpiSaida(BigDecimal valor) {
        percentualIpiSaida = valor;
    }

    public void setValorIpiSaida(BigDecimal valor) {
        valorIpiSaida = valor;
    }

    public void setPercentualIcmsEntrada(BigDecimal valor) {
        percentualIcmsEntrada = valor;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public void setValorIcmsEntrada(BigDecimal valor) {
        valorIcmsEntrada = valor;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public void setValorCustoIndireto(BigDecimal valor) {
        valorCustoIndireto = valor;
    }

    public void setPercentualOutrosImpostosPreco(BigDecimal valor) {
        percentualOutrosImpostosPreco = valor;
    }

    public void setValorOutrosImpostosPreco(BigDecimal valor) {
        valorOutrosImpostosPreco = valor;
    }

    public void setPercentualComissao(BigDecimal valor) {
        percentualComissao = valor;
    }

    public void setValorComissao(BigDecimal valor) {
        valorComissao = valor;
    }

    public void setPercentualLucro(BigDecimal valor) {
        percentualLucro = valor;
    }

    public void setValorLucro(BigDecimal valor) {
        valorLucro = valor;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public void setValorLucroAjustado(BigDecimal valor) {
        valorLucroAjustado = valor;
    }

    public void setPercentualIcmsSaida(BigDecimal valor) {
        percentualIcmsSaida = valor;
    }

    public void setValorIcmsSaida(BigDecimal valor) {
        valorIcmsSaida = valor;
    }

    public void setAliquotaReducaoIcmsNfcESat(BigDecimal valor) {
        aliquotaReducaoIcmsNfcESat = valor;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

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

    public void setTipoValorCalculoCusto(TipoValorCalculoCusto valor) {
        tipoValorCalculoCusto = valor;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setCasasDecimaisPreco(Integer valor) {
        casasDecimaisPreco = valor;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public void setValorFreteOutrasDespesas(BigDecimal valor) {
        valorFreteOutrasDespesas = valor;
    }

    public void setPercentualIcmsStEntrada(BigDecimal valor) {
        percentualIcmsStEntrada = valor;
    }

    public void setValorIcmsStEntrada(BigDecimal valor) {
        valorIcmsStEntrada = valor;
    }

    public void setPercentualFcpStEntrada(BigDecimal valor) {
        percentualFcpStEntrada = valor;
    }

    public void setValorFcpStEntrada(BigDecimal valor) {
        valorFcpStEntrada = valor;
    }

    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    public void setValorIpi(BigDecimal valor) {
        valorIpi = valor;
    }

    public void setValorBaseIpi(BigDecimal valor) {
        valorBaseIpi = valor;
    }

    public void setPercentualDiferidoIcmsEntrada(BigDecimal valor) {
        percentualDiferidoIcmsEntrada = valor;
    }

    public void setPercentualOutrosImpostosCusto(BigDecimal valor) {
        percentualOutrosImpostosCusto = valor;
    }

    public void setValorOutrosImpostosCusto(BigDecimal valor) {
        valorOutrosImpostosCusto = valor;
    }

    public void setBasePisCofinsEntrada(BigDecimal valor) {
        basePisCofinsEntrada = valor;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public void setValorOutrosValoresCusto(BigDecimal valor) {
        valorOutrosValoresCusto = valor;
    }

    public void setPercentualCustoAdicional(BigDecimal valor) {
        percentualCustoAdicional = valor;
    }

    public void setValorCustoAdicional(BigDecimal valor) {
        valorCustoAdicional = valor;
    }

    public void setCustoCompra(BigDecimal valor) {
        custoCompra = valor;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public void setSaldoEstoqueRebaixa(BigDecimal valor) {
        saldoEstoqueRebaixa = valor;
    }

    public void setValorTotalRebaixa(BigDecimal valor) {
        valorTotalRebaixa = valor;
    }

    public void setObservacaoRebaixa(String valor) {
        observacaoRebaixa = valor;
    }

    public void setIdMotivoRebaixa(long valor) {
        idMotivoRebaixa = valor;
    }

    public void setOrigemCusto(OrigemCusto valor) {
        origemCusto = valor;
    }

    public void setCustoAlteradoPor(String valor) {
        custoAlteradoPor = valor;
    }

    public void setValorFreteConhecimento(BigDecimal valor) {
        valorFreteConhecimento = valor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
    }

    public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
        valorLancamentoSpedCustoDebito = valor;
    }

    public void setBaseIcmsConhecimento(BigDecimal valor) {
        baseIcmsConhecimento = valor;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public void setPisConhecimento(BigDecimal valor) {
        pisConhecimento = valor;
    }

    public void setCofinsConhecimento(BigDecimal valor) {
        cofinsConhecimento = valor;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    public void setPrecoVenda(BigDecimal valor) {
        precoVenda = valor;
    }

    public void setPrecoVendaAjustado(BigDecimal valor) {
        precoVendaAjustado = valor;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public void setPrecoVendaAjustadoPauta1(BigDecimal valor) {
        precoVendaAjustadoPauta1 = valor;
    }

    public void setPrecoVendaAjustadoPauta2(BigDecimal valor) {
        precoVendaAjustadoPauta2 = valor;
    }

    public void setQuantidadePauta1(BigDecimal valor) {
        quantidadePauta1 = valor;
    }

    public void setQuantidadePauta2(BigDecimal valor) {
        quantidadePauta2 = valor;
    }

    public void setQuantidadePauta3(BigDecimal valor) {
        quantidadePauta3 = valor;
    }

    public void setQuantidadePauta4(BigDecimal valor) {
        quantidadePauta4 = valor;
    }

    public void setPrecoVendaAjustadoPauta3(BigDecimal valor) {
        precoVendaAjustadoPauta3 = valor;
    }

    public void setPrecoVendaAjustadoPauta4(BigDecimal valor) {
        precoVendaAjustadoPauta4 = valor;
    }
}
