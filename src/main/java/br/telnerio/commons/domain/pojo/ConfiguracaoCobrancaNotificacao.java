package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ConfiguracaoCobrancaNotificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;
    private Long idCarteira;
    private Integer instrucao;
    private String numeroDiasInstrucao;
    private String tipoImpressao;
    private BigDecimal percentualDesconto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public Long getIdCarteira() {
        return idCarteira;
    }

    public Integer getInstrucao() {
        return instrucao;
    }

    public String getNumeroDiasInstrucao() {
        return numeroDiasInstrucao;
    }

    public String getTipoImpressao() {
        return tipoImpressao;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }
}
