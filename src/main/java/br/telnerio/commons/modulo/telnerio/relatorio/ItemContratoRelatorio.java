/*
 * Plain data holder for one contract item line of a report: client, CNPJ, reseller, service,
 * manager, activation date and value. Every field is an object type, set and read through plain
 * accessors with no checks, so any field left unset reads as null.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ItemContratoRelatorio {

    private LocalDate ativacao;
    private String cliente;
    private String clienteCNPJ;
    private String revenda;
    private String servico;
    /**
     * BigDecimal keeps the value without binary rounding; it stays null until setValor is called.
     */
    private BigDecimal valor;
    private String gerente;

    public LocalDate getAtivacao() {
        return ativacao;
    }

    public void setAtivacao(LocalDate ativacao) {
        this.ativacao = ativacao;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getClienteCNPJ() {
        return clienteCNPJ;
    }

    public void setClienteCNPJ(String clienteCNPJ) {
        this.clienteCNPJ = clienteCNPJ;
    }

    public String getRevenda() {
        return revenda;
    }

    public void setRevenda(String revenda) {
        this.revenda = revenda;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getGerente() {
        return gerente;
    }

    public void setGerente(String gerente) {
        this.gerente = gerente;
    }
}
