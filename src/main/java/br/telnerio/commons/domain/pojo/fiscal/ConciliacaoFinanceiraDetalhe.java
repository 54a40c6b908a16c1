package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ConciliacaoFinanceiraDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricaoMeioPagamento;
    private BigDecimal valor;
    private LocalDate dataPagamento;
    private String cnpjInstituicaoFinanceira;
    private String codigoAutorizacao;
    private String indicadorPagamento;
    private String bandeira;
    private String meioPagamento;
    private Long idConciliacaoFinanceira;
    private String cnpjEstabelecimento;
    private String ufEstabelecimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String valor) {
        descricaoMeioPagamento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        valor = valor;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate valor) {
        dataPagamento = valor;
    }

    public String getCnpjInstituicaoFinanceira() {
        return cnpjInstituicaoFinanceira;
    }

    public void setCnpjInstituicaoFinanceira(String valor) {
        cnpjInstituicaoFinanceira = valor;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String valor) {
        codigoAutorizacao = valor;
    }

    public String getIndicadorPagamento() {
        return indicadorPagamento;
    }

    public String getBandeira() {
        return bandeira;
    }

    public String getMeioPagamento() {
        return meioPagamento;
    }

    public void setIdConciliacaoFinanceira(Long valor) {
        idConciliacaoFinanceira = valor;
    }

    public String getCnpjEstabelecimento() {
        return cnpjEstabelecimento;
    }

    public void setCnpjEstabelecimento(String valor) {
        cnpjEstabelecimento = valor;
    }

    public void setUfEstabelecimento(String valor) {
        ufEstabelecimento = valor;
    }
}
