/*
 * Immutable balance snapshot: the constructor fixes the available balance, the limit and the
 * blocked amount.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import java.math.BigDecimal;

public class BancoOnlineRetornoSaldo {

    private final BigDecimal saldo;
    private final BigDecimal saldoLimite;
    private final BigDecimal saldoBloqueado;

    public BancoOnlineRetornoSaldo(BigDecimal saldo) {
        // The single-value form sets the limit and blocked amounts to BigDecimal.ZERO rather than
        // null, so callers can add them without null checks; saldo itself is stored as given.
        this(saldo, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    public BancoOnlineRetornoSaldo(BigDecimal saldo, BigDecimal saldoLimite, BigDecimal saldoBloqueado) {
        this.saldo = saldo;
        this.saldoLimite = saldoLimite;
        this.saldoBloqueado = saldoBloqueado;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public BigDecimal getSaldoLimite() {
        return saldoLimite;
    }

    public BigDecimal getSaldoBloqueado() {
        return saldoBloqueado;
    }
}
