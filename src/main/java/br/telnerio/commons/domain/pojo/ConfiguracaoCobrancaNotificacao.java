/*
 * Holds the settings for one charge notification: a conta corrente id, a carteira id, an
 * instruction code with its number of days, a TipoImpressaoUBoleto print type, a discount
 * percentage and an observation text. All setters store their argument as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;

import java.math.BigDecimal;

public class ConfiguracaoCobrancaNotificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaCorrente;
    private Long idCarteira;
    /**
     * instrucao is an Integer and may be null, but numeroDiasInstrucao is an int that reads 0 when
     * unset. A day count therefore always exists, even when no instruction does.
     */
    private Integer instrucao;
    private int numeroDiasInstrucao;
    private TipoImpressaoUBoleto tipoImpressao;
    /**
     * percentualDesconto is stored as given. Nothing here bounds it or fixes its scale, so 5 and
     * 5.00 stay distinct BigDecimal values under equals.
     */
    private BigDecimal percentualDesconto;
    private String observacao;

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

    public int getNumeroDiasInstrucao() {
        return numeroDiasInstrucao;
    }

    public TipoImpressaoUBoleto getTipoImpressao() {
        return tipoImpressao;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public void setIdCarteira(Long valor) {
        idCarteira = valor;
    }

    public void setInstrucao(Integer valor) {
        instrucao = valor;
    }

    public void setNumeroDiasInstrucao(int valor) {
        numeroDiasInstrucao = valor;
    }

    public void setTipoImpressao(TipoImpressaoUBoleto valor) {
        tipoImpressao = valor;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }
}
