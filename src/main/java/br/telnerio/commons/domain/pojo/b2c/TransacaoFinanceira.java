package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class TransacaoFinanceira extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idIntermediadorMarketplace;
    private boolean financeiroProprio;
    private BigDecimal valor;
    private TransacaoFinanceiraEntidade entidade;
    private TransacaoFinanceiraMeioPagamento meioPagamento;
    private Long idFinalizador;
    private LocalDateTime dataHora;
    private TransacaoFinanceiraStatus status;
    private Long idEventoFinanceiroCadastro;
    private String link;
    private Long idEventoFinanceiroBaixa;
    private Long idEntidade;
    private Long idAdmCarteiraDigital;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdIntermediadorMarketplace() {
        return idIntermediadorMarketplace;
    }

    public boolean isFinanceiroProprio() {
        return financeiroProprio;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public TransacaoFinanceiraEntidade getEntidade() {
        return entidade;
    }

    public TransacaoFinanceiraMeioPagamento getMeioPagamento() {
        return meioPagamento;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public TransacaoFinanceiraStatus getStatus() {
        return status;
    }

    public void setStatus(TransacaoFinanceiraStatus valor) {
        status = valor;
    }

    public Long getIdEventoFinanceiroCadastro() {
        return idEventoFinanceiroCadastro;
    }

    public void setIdEventoFinanceiroCadastro(Long valor) {
        idEventoFinanceiroCadastro = valor;
    }

    public void setLink(String valor) {
        link = valor;
    }

    public Long getIdEventoFinanceiroBaixa() {
        return idEventoFinanceiroBaixa;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }
}
