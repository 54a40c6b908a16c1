/*
 * Response type for a balance query. It extends UniRestResponse with a nested Resultado of three
 * BigDecimal amounts, a list of MensagemSicoob and a mensagemUsuario string. Reading any balance
 * goes through getResultado() first, which is null until setResultado runs.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;

import java.math.BigDecimal;
import java.util.List;

public class BuscaSaldoSicoobResponse extends UniRestResponse {

    private Resultado resultado;
    private List<MensagemSicoob> mensagens;
    private String mensagemUsuario;

    public Resultado getResultado() {
        return resultado;
    }

    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }

    /**
     * Holds saldo, saldoLimite and saldoBloqueado as separate BigDecimal values, and each may be
     * null. Nothing here combines them, so any total, such as saldo plus saldoLimite, must be
     * computed by the caller.
     */
    public static class Resultado {

        private BigDecimal saldo;
        private BigDecimal saldoLimite;
        private BigDecimal saldoBloqueado;

        public BigDecimal getSaldo() {
            return saldo;
        }

        public void setSaldo(BigDecimal saldo) {
            this.saldo = saldo;
        }

        public BigDecimal getSaldoLimite() {
            return saldoLimite;
        }

        public void setSaldoLimite(BigDecimal saldoLimite) {
            this.saldoLimite = saldoLimite;
        }

        public BigDecimal getSaldoBloqueado() {
            return saldoBloqueado;
        }

        public void setSaldoBloqueado(BigDecimal saldoBloqueado) {
            this.saldoBloqueado = saldoBloqueado;
        }
    }
}
