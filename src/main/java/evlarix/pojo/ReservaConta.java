/*
 * Stores one table reservation as an AbstractPojo: who made it (nome, telefone, celular, pessoas),
 * when (data plus start and end hour and minute), which account (conta with tipoConta) and its
 * StatusReservaConta. The fields are only stored and returned, and no setter checks ranges or
 * order.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDate;

// Reserva de uma mesa do gourmet
public class ReservaConta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    private LocalDate data;
    /**
     * Times are split into separate hour and minute ints, so 19:30 to 21:00 is hora 19, minuto 30,
     * horaFinal 21 and minutoFinal 0. Because they are ints they default to 0, so an unset time
     * reads as 00:00, and nothing rejects values such as 25 or an end before the start.
     */
    private int hora;
    private int minuto;
    private int horaFinal;
    private int minutoFinal;
    private String nome;
    private String telefone;
    private String celular;
    private int pessoas;
    /**
     * conta is a Long number paired with tipoConta, the same number and TipoPedidoEvlarix pairing
     * that TravaConta and the lock requests use; null means no account is attached.
     */
    private Long conta;
    private TipoPedidoEvlarix tipoConta;
    /**
     * Null until set; StatusReservaConta.get also returns null for unknown ids, so both cases look
     * the same here.
     */
    private StatusReservaConta status;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public int getHora() {
        return hora;
    }

    public void setHora(int hora) {
        this.hora = hora;
    }

    public int getMinuto() {
        return minuto;
    }

    public void setMinuto(int minuto) {
        this.minuto = minuto;
    }

    public int getHoraFinal() {
        return horaFinal;
    }

    public void setHoraFinal(int horaFinal) {
        this.horaFinal = horaFinal;
    }

    public int getMinutoFinal() {
        return minutoFinal;
    }

    public void setMinutoFinal(int minutoFinal) {
        this.minutoFinal = minutoFinal;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public int getPessoas() {
        return pessoas;
    }

    public void setPessoas(int pessoas) {
        this.pessoas = pessoas;
    }

    public Long getConta() {
        return conta;
    }

    public void setConta(Long conta) {
        this.conta = conta;
    }

    public TipoPedidoEvlarix getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(TipoPedidoEvlarix tipoConta) {
        this.tipoConta = tipoConta;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public StatusReservaConta getStatus() {
        return status;
    }

    public void setStatus(StatusReservaConta status) {
        this.status = status;
    }
}
