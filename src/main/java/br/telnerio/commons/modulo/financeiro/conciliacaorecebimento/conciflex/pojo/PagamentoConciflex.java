/*
 * Holds one payment record from the reconciliation service's JSON, which Jackson fills and writes
 * field by field through the @JsonProperty keys. Those keys use snake_case while the Java names
 * use camelCase. The class does no parsing, validation or arithmetic of its own: each getter
 * returns the stored reference and each setter replaces it, so callers see exactly what the JSON
 * carried, including null for absent keys. Most coded attributes come as an Integer code plus a
 * String label, both kept as delivered with no check that they agree. Dates stay as text, while
 * amounts and rates are BigDecimal.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is a String, Long, Integer or BigDecimal, all of which are serializable types, so an
 * instance can go through Java serialization along with every value it holds.
 */
public class PagamentoConciflex implements Serializable {

    /**
     * A Long wrapper rather than a primitive lets a missing or null "id" stay null instead of
     * turning into 0, so callers can tell an unset id from a real one.
     */
    @JsonProperty("id")
    private Long id;
    /**
     * Kept as String, so leading zeros or non-digit characters in the sale id survive unchanged;
     * comparing two ids is a text comparison, not a numeric one.
     */
    @JsonProperty("id_venda_erp")
    private String idVendaErp;
    /**
     * The first of several code/label pairs: the numeric code and the text in the next field are
     * filled independently, and nothing here keeps them consistent.
     */
    @JsonProperty("cod_tipo_lancamento")
    private Integer codigoTipoLancamento;
    @JsonProperty("tipo_lancamento")
    private String tipoLancamento;
    @JsonProperty("cod_tipo_pagamento")
    private Integer codigoTipoPagamento;
    @JsonProperty("tipo_pagamento")
    private String tipoPagamento;
    @JsonProperty("empresa")
    private String empresa;
    @JsonProperty("cnpj")
    private String cnpj;
    /**
     * All four dates are plain Strings with no format enforced; sorting them compares text
     * character by character, which matches date order only when the service sends year first with
     * fixed-width parts, so any date logic must parse them first.
     */
    @JsonProperty("data_venda")
    private String dataVenda;
    @JsonProperty("data_previsao")
    private String dataPrevisao;
    @JsonProperty("data_pagamento")
    private String dataPagamento;
    @JsonProperty("data_cancelamento")
    private String dataCancelamento;
    /**
     * Like the other Integer codes, a null here means the key was absent or null in the JSON;
     * unboxing it into an int throws NullPointerException.
     */
    @JsonProperty("cod_adquirente")
    private Integer codigoAdquirente;
    @JsonProperty("adquirente")
    private String adquirente;
    @JsonProperty("cod_bandeira")
    private Integer codigoBandeira;
    @JsonProperty("bandeira")
    private String bandeira;
    @JsonProperty("codigo_forma_pagamento")
    private Integer codigoFormaPagamento;
    @JsonProperty("forma_pagamento")
    private String formaPagamento;
    /**
     * The transaction identifiers (nsu, autorizacao, tid) are Strings, so formatting such as
     * leading zeros is preserved, which matters when they are matched against other records by
     * equality.
     */
    @JsonProperty("nsu")
    private String nsu;
    @JsonProperty("autorizacao")
    private String autorizacao;
    @JsonProperty("tid")
    private String tid;
    @JsonProperty("cartao")
    private String cartao;
    @JsonProperty("resumo")
    private String resumo;
    /**
     * BigDecimal keeps the exact decimal digits of the JSON number: 0.10 stays 0.10 with scale 2
     * instead of the nearest double. BigDecimal.equals also compares scale, so 0.10 and 0.1 are
     * not equal; compare amounts with compareTo.
     */
    @JsonProperty("valor_bruto")
    private BigDecimal valorBruto;
    /**
     * The rate is stored as received; valorTaxa is not derived from it or checked against
     * valorBruto, so the two can disagree without any error.
     */
    @JsonProperty("taxa_percentual")
    private BigDecimal taxaPercentual;
    @JsonProperty("valor_taxa")
    private BigDecimal valorTaxa;
    @JsonProperty("tarifa_transacao")
    private BigDecimal tarifaTransacao;
    /**
     * The advance-payment rate and amount are independent fields with no derivation between them,
     * the same as the ordinary rate and fee above.
     */
    @JsonProperty("taxa_percentual_antecipacao")
    private BigDecimal taxaPercentualAntecipacao;
    @JsonProperty("valor_taxa_antecipacao")
    private BigDecimal valorTaxaAntecipacao;
    /**
     * The two subsidio fields and tarifaDelivery are separate adjustments; none of them is folded
     * into valorLiquido by this class.
     */
    @JsonProperty("subsidio_estabelecimento")
    private BigDecimal subsidioEstabelecimento;
    @JsonProperty("subsidio_ifood")
    private BigDecimal subsidioIfood;
    @JsonProperty("tarifa_delivery")
    private BigDecimal tarifaDelivery;
    /**
     * valorLiquido is never computed here. With valorBruto 100.00, valorTaxa 2.50 and
     * tarifaTransacao 0.50, any net value is accepted, so a consumer checking the record must work
     * out 100.00 − 2.50 − 0.50 = 97.00 itself and compare it with compareTo.
     */
    @JsonProperty("valor_liquido")
    private BigDecimal valorLiquido;
    @JsonProperty("operacao_antecipacao")
    private String operacaoAntecipacao;
    /**
     * This flag is a String, not a Boolean, so the service's literal text is kept verbatim and
     * callers must compare it against that exact text.
     */
    @JsonProperty("possui_tarifa_minima")
    private String possuiTarifaMinima;
    /**
     * Nothing checks that parcela is positive or that it does not exceed totalParcelas; a record
     * with parcela 3 and totalParcelas 2 is stored as is.
     */
    @JsonProperty("parcela")
    private Integer parcela;
    @JsonProperty("total_parcelas")
    private Integer totalParcelas;
    @JsonProperty("estabelecimento")
    private String estabelecimento;
    /**
     * The adjustment code, description and classification are filled independently and may all be
     * null on records that carry no adjustment.
     */
    @JsonProperty("cod_ajuste")
    private Integer codigoAjuste;
    @JsonProperty("descricao_ajuste")
    private String descricaoAjuste;
    @JsonProperty("classificacao_ajuste")
    private String classificacaoAjuste;
    @JsonProperty("numero_maquina")
    private String numeroMaquina;
    /**
     * The bank, agency and account are kept as delivered; agencia and conta are text, so check
     * digits or separators in them are not stripped.
     */
    @JsonProperty("cod_banco")
    private Integer codigoBanco;
    @JsonProperty("banco")
    private String banco;
    @JsonProperty("agencia")
    private String agencia;
    @JsonProperty("conta")
    private String conta;
    @JsonProperty("observacao")
    private String observacao;
    @JsonProperty("cod_produto")
    private Integer codigoProduto;
    @JsonProperty("produto")
    private String produto;
    @JsonProperty("cod_meio_captura")
    private Integer codigoMeioCaptura;
    @JsonProperty("meio_captura")
    private String meioCaptura;
    /**
     * Three free-text slots whose content is defined only by the sender; the class attaches no
     * meaning to them.
     */
    @JsonProperty("campo_adicional_1")
    private String campoAdicional1;
    @JsonProperty("campo_adicional_2")
    private String campoAdicional2;
    @JsonProperty("campo_adicional_3")
    private String campoAdicional3;
    /**
     * The reconciliation status code and label are passed through unchanged; the label is not
     * derived from the code.
     */
    @JsonProperty("cod_status_conciliacao")
    private Integer codigoStatusConciliacao;
    @JsonProperty("status_conciliacao")
    private String statusConciliacao;
    @JsonProperty("divergencia_venda")
    private String divergenciaVenda;
    @JsonProperty("autorizador")
    private String autorizador;
    @JsonProperty("cod_conciliacao_extrato")
    private Integer codigoConciliacaoExtrato;
    @JsonProperty("descricao_conciliacao_extrato")
    private String descricaoConciliacaoExtrato;
    /**
     * The JSON key "id_venda_conciliacao" feeds a field with a different Java name, so searching
     * the code for the key will not find its getter or setter; Jackson uses this key when both
     * reading and writing.
     */
    @JsonProperty("id_venda_conciliacao")
    private Long idRecebimentoConciliadora;

    /**
     * Returns null until Jackson or a caller sets it, with no default value.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdVendaErp() {
        return idVendaErp;
    }

    /**
     * Replaces the stored reference with no trimming or blank check, so an empty string stays
     * distinct from null.
     */
    public void setIdVendaErp(String idVendaErp) {
        this.idVendaErp = idVendaErp;
    }

    public Integer getCodigoTipoLancamento() {
        return codigoTipoLancamento;
    }

    public void setCodigoTipoLancamento(Integer codigoTipoLancamento) {
        this.codigoTipoLancamento = codigoTipoLancamento;
    }

    public String getTipoLancamento() {
        return tipoLancamento;
    }

    public void setTipoLancamento(String tipoLancamento) {
        this.tipoLancamento = tipoLancamento;
    }

    public Integer getCodigoTipoPagamento() {
        return codigoTipoPagamento;
    }

    public void setCodigoTipoPagamento(Integer codigoTipoPagamento) {
        this.codigoTipoPagamento = codigoTipoPagamento;
    }

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(String dataVenda) {
        this.dataVenda = dataVenda;
    }

    public String getDataPrevisao() {
        return dataPrevisao;
    }

    public void setDataPrevisao(String dataPrevisao) {
        this.dataPrevisao = dataPrevisao;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(String dataCancelamento) {
        this.dataCancelamento = dataCancelamento;
    }

    public Integer getCodigoAdquirente() {
        return codigoAdquirente;
    }

    public void setCodigoAdquirente(Integer codigoAdquirente) {
        this.codigoAdquirente = codigoAdquirente;
    }

    public String getAdquirente() {
        return adquirente;
    }

    public void setAdquirente(String adquirente) {
        this.adquirente = adquirente;
    }

    public Integer getCodigoBandeira() {
        return codigoBandeira;
    }

    public void setCodigoBandeira(Integer codigoBandeira) {
        this.codigoBandeira = codigoBandeira;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public Integer getCodigoFormaPagamento() {
        return codigoFormaPagamento;
    }

    public void setCodigoFormaPagamento(Integer codigoFormaPagamento) {
        this.codigoFormaPagamento = codigoFormaPagamento;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCartao() {
        return cartao;
    }

    public void setCartao(String cartao) {
        this.cartao = cartao;
    }

    public String getResumo() {
        return resumo;
    }

    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    /**
     * BigDecimal is immutable, so handing the stored instance to callers cannot let them change
     * this object's amount.
     */
    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getTaxaPercentual() {
        return taxaPercentual;
    }

    public void setTaxaPercentual(BigDecimal taxaPercentual) {
        this.taxaPercentual = taxaPercentual;
    }

    public BigDecimal getValorTaxa() {
        return valorTaxa;
    }

    public void setValorTaxa(BigDecimal valorTaxa) {
        this.valorTaxa = valorTaxa;
    }

    public BigDecimal getTarifaTransacao() {
        return tarifaTransacao;
    }

    public void setTarifaTransacao(BigDecimal tarifaTransacao) {
        this.tarifaTransacao = tarifaTransacao;
    }

    public BigDecimal getTaxaPercentualAntecipacao() {
        return taxaPercentualAntecipacao;
    }

    public void setTaxaPercentualAntecipacao(BigDecimal taxaPercentualAntecipacao) {
        this.taxaPercentualAntecipacao = taxaPercentualAntecipacao;
    }

    public BigDecimal getValorTaxaAntecipacao() {
        return valorTaxaAntecipacao;
    }

    public void setValorTaxaAntecipacao(BigDecimal valorTaxaAntecipacao) {
        this.valorTaxaAntecipacao = valorTaxaAntecipacao;
    }

    public BigDecimal getSubsidioEstabelecimento() {
        return subsidioEstabelecimento;
    }

    public void setSubsidioEstabelecimento(BigDecimal subsidioEstabelecimento) {
        this.subsidioEstabelecimento = subsidioEstabelecimento;
    }

    public BigDecimal getSubsidioIfood() {
        return subsidioIfood;
    }

    public void setSubsidioIfood(BigDecimal subsidioIfood) {
        this.subsidioIfood = subsidioIfood;
    }

    public BigDecimal getTarifaDelivery() {
        return tarifaDelivery;
    }

    public void setTarifaDelivery(BigDecimal tarifaDelivery) {
        this.tarifaDelivery = tarifaDelivery;
    }

    /**
     * Returns the net value exactly as received; see the field for why it may not equal the gross
     * amount minus the fees.
     */
    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public String getOperacaoAntecipacao() {
        return operacaoAntecipacao;
    }

    public void setOperacaoAntecipacao(String operacaoAntecipacao) {
        this.operacaoAntecipacao = operacaoAntecipacao;
    }

    /**
     * Callers should null-check before comparing, since an absent key leaves this null rather than
     * an empty string.
     */
    public String getPossuiTarifaMinima() {
        return possuiTarifaMinima;
    }

    public void setPossuiTarifaMinima(String possuiTarifaMinima) {
        this.possuiTarifaMinima = possuiTarifaMinima;
    }

    /**
     * Returns the boxed value; writing int p = getParcela() throws NullPointerException when the
     * JSON had no "parcela".
     */
    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer parcela) {
        this.parcela = parcela;
    }

    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer totalParcelas) {
        this.totalParcelas = totalParcelas;
    }

    public String getEstabelecimento() {
        return estabelecimento;
    }

    public void setEstabelecimento(String estabelecimento) {
        this.estabelecimento = estabelecimento;
    }

    public Integer getCodigoAjuste() {
        return codigoAjuste;
    }

    public void setCodigoAjuste(Integer codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public String getDescricaoAjuste() {
        return descricaoAjuste;
    }

    public void setDescricaoAjuste(String descricaoAjuste) {
        this.descricaoAjuste = descricaoAjuste;
    }

    public String getClassificacaoAjuste() {
        return classificacaoAjuste;
    }

    public void setClassificacaoAjuste(String classificacaoAjuste) {
        this.classificacaoAjuste = classificacaoAjuste;
    }

    public String getNumeroMaquina() {
        return numeroMaquina;
    }

    public void setNumeroMaquina(String numeroMaquina) {
        this.numeroMaquina = numeroMaquina;
    }

    public Integer getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(Integer codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Integer getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(Integer codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public Integer getCodigoMeioCaptura() {
        return codigoMeioCaptura;
    }

    public void setCodigoMeioCaptura(Integer codigoMeioCaptura) {
        this.codigoMeioCaptura = codigoMeioCaptura;
    }

    public String getMeioCaptura() {
        return meioCaptura;
    }

    public void setMeioCaptura(String meioCaptura) {
        this.meioCaptura = meioCaptura;
    }

    public String getCampoAdicional1() {
        return campoAdicional1;
    }

    public void setCampoAdicional1(String campoAdicional1) {
        this.campoAdicional1 = campoAdicional1;
    }

    public String getCampoAdicional2() {
        return campoAdicional2;
    }

    public void setCampoAdicional2(String campoAdicional2) {
        this.campoAdicional2 = campoAdicional2;
    }

    public String getCampoAdicional3() {
        return campoAdicional3;
    }

    public void setCampoAdicional3(String campoAdicional3) {
        this.campoAdicional3 = campoAdicional3;
    }

    /**
     * May be null; code that switches on this value must handle null before unboxing.
     */
    public Integer getCodigoStatusConciliacao() {
        return codigoStatusConciliacao;
    }

    public void setCodigoStatusConciliacao(Integer codigoStatusConciliacao) {
        this.codigoStatusConciliacao = codigoStatusConciliacao;
    }

    public String getStatusConciliacao() {
        return statusConciliacao;
    }

    public void setStatusConciliacao(String statusConciliacao) {
        this.statusConciliacao = statusConciliacao;
    }

    public String getDivergenciaVenda() {
        return divergenciaVenda;
    }

    public void setDivergenciaVenda(String divergenciaVenda) {
        this.divergenciaVenda = divergenciaVenda;
    }

    public String getAutorizador() {
        return autorizador;
    }

    public void setAutorizador(String autorizador) {
        this.autorizador = autorizador;
    }

    public Integer getCodigoConciliacaoExtrato() {
        return codigoConciliacaoExtrato;
    }

    public void setCodigoConciliacaoExtrato(Integer codigoConciliacaoExtrato) {
        this.codigoConciliacaoExtrato = codigoConciliacaoExtrato;
    }

    public String getDescricaoConciliacaoExtrato() {
        return descricaoConciliacaoExtrato;
    }

    public void setDescricaoConciliacaoExtrato(String descricaoConciliacaoExtrato) {
        this.descricaoConciliacaoExtrato = descricaoConciliacaoExtrato;
    }

    /**
     * Jackson pairs this getter with the annotated field by its Java property name, so the value
     * is written out under "id_venda_conciliacao".
     */
    public Long getIdRecebimentoConciliadora() {
        return idRecebimentoConciliadora;
    }

    /**
     * Jackson calls this setter for "id_venda_conciliacao" on input; a null JSON value sets the
     * field to null.
     */
    public void setIdRecebimentoConciliadora(Long idRecebimentoConciliadora) {
        this.idRecebimentoConciliadora = idRecebimentoConciliadora;
    }
}
