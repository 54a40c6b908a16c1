package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf;

import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Grupo de detalhamento de um pagamento do evento de conciliação financeira (ECONF) da NF-e/NFC-e: indicador, meio e
 * valor do pagamento, data, instituição de pagamento, bandeira, autorização e o estabelecimento que recebeu.
 */
public class DetalhePagamentoEconf {

    private IndicadorPagamentoNFE indicadorPagamento;
    private FormaPagamentoNFE meioPagamento;
    private String descricaoMeioPagamento;
    private BigDecimal valor;
    private LocalDate dataPagamento;
    private String cnpjInstituicaoFinanceira;
    private TipoBandeiraNFE bandeira;
    private String codigoAutorizacao;
    private String cnpjEstabelecimento;

    public DetalhePagamentoEconf() {
    }

    /** Detalhe do pagamento a partir do pagamento conciliado. */
    public DetalhePagamentoEconf(ConciliacaoFinanceiraDetalhe pagamento) {
        this.indicadorPagamento = pagamento.getIndicadorPagamento();
        this.meioPagamento = pagamento.getMeioPagamento();
        this.descricaoMeioPagamento = pagamento.getDescricaoMeioPagamento();
        this.valor = pagamento.getValor();
        this.dataPagamento = pagamento.getDataPagamento();
        this.cnpjInstituicaoFinanceira = pagamento.getCnpjInstituicaoFinanceira();
        this.bandeira = pagamento.getBandeira();
        this.codigoAutorizacao = pagamento.getCodigoAutorizacao();
        this.cnpjEstabelecimento = pagamento.getCnpjEstabelecimento();
    }

    public IndicadorPagamentoNFE getIndicadorPagamento() {
        return indicadorPagamento;
    }

    public void setIndicadorPagamento(IndicadorPagamentoNFE indicadorPagamento) {
        this.indicadorPagamento = indicadorPagamento;
    }

    public FormaPagamentoNFE getMeioPagamento() {
        return meioPagamento;
    }

    public void setMeioPagamento(FormaPagamentoNFE meioPagamento) {
        this.meioPagamento = meioPagamento;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String descricaoMeioPagamento) {
        this.descricaoMeioPagamento = descricaoMeioPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getCnpjInstituicaoFinanceira() {
        return cnpjInstituicaoFinanceira;
    }

    public void setCnpjInstituicaoFinanceira(String cnpjInstituicaoFinanceira) {
        this.cnpjInstituicaoFinanceira = cnpjInstituicaoFinanceira;
    }

    public TipoBandeiraNFE getBandeira() {
        return bandeira;
    }

    public void setBandeira(TipoBandeiraNFE bandeira) {
        this.bandeira = bandeira;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String codigoAutorizacao) {
        this.codigoAutorizacao = codigoAutorizacao;
    }

    public String getCnpjEstabelecimento() {
        return cnpjEstabelecimento;
    }

    public void setCnpjEstabelecimento(String cnpjEstabelecimento) {
        this.cnpjEstabelecimento = cnpjEstabelecimento;
    }
}
