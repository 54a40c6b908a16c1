package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class IntegracaoContabilLancamento {

    private String contaDebito;
    private String contaCredito;
    private LocalDate data;
    private BigDecimal valor;
    private String historico;
    private boolean numeroDocumento;
    private boolean lote;
    private String filial;
    private String entidade;

    public String getContaDebito() {
        return contaDebito;
    }

    public String getContaCredito() {
        return contaCredito;
    }

    public LocalDate getData() {
        return data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getHistorico() {
        return historico;
    }

    public boolean getNumeroDocumento() {
        return numeroDocumento;
    }

    public boolean getLote() {
        return lote;
    }

    public String getFilial() {
        return filial;
    }

    public String getEntidade() {
        return entidade;
    }
}
