/*
 * Holds the state of one point-of-sale closing: the terminal number, dates, opening supply,
 * computed, informed and checked balances, surplus, shortage, discount and waiver amounts, and the
 * users and branch involved. The three state queries read status alone. setUsuarioCaixa keeps the
 * cashier user and its id in step. Equality and hashing follow id, so two instances with the same
 * id compare equal.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.Usuario;

public class FechamentoPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A primitive int, so an unset terminal number reads as 0 rather than null.
     */
    private int pdv;
    private String codigo;
    private LocalDateTime dataHora;
    private LocalDateTime dataHoraFechamento;
    /**
     * The money fields initialised with BigDecimal.ZERO start at zero, while saldoApurado and
     * saldoInformado start null. Any setter can still put null back.
     */
    private BigDecimal suprimentoInicial = BigDecimal.ZERO;
    private LocalDate data;
    private StatusFechamentoPdv status;
    private BigDecimal saldoApurado;
    private String observacao;
    private Long idOperacao;
    private boolean local;
    /**
     * usuarioCaixa and idUsuario hold the same user when set through setUsuarioCaixa, but
     * setIdUsuario changes only the id and can leave the two disagreeing.
     */
    private Usuario usuarioCaixa;
    private Long idUsuario;
    private Long idFilial;
    private BigDecimal saldoInformado;
    private BigDecimal valorDescontado = BigDecimal.ZERO;
    private boolean fechado;
    private boolean aberto;
    private boolean pendenteFechamento;
    private Filial filial;
    private BigDecimal saldoConferido = BigDecimal.ZERO;
    /**
     * usuarioFechamento and idUsuarioFechamento are set by separate setters, and nothing here
     * keeps them in step.
     */
    private Usuario usuarioFechamento;
    private BigDecimal sobra = BigDecimal.ZERO;
    private BigDecimal falta = BigDecimal.ZERO;
    private boolean financeiroGerado;
    private BigDecimal valorAbonado = BigDecimal.ZERO;
    private Long idUsuarioFechamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public LocalDateTime getDataHoraFechamento() {
        return dataHoraFechamento;
    }

    public void setDataHoraFechamento(LocalDateTime valor) {
        dataHoraFechamento = valor;
    }

    public BigDecimal getSuprimentoInicial() {
        return suprimentoInicial;
    }

    public void setSuprimentoInicial(BigDecimal valor) {
        suprimentoInicial = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public StatusFechamentoPdv getStatus() {
        return status;
    }

    public void setStatus(StatusFechamentoPdv valor) {
        status = valor;
    }

    public BigDecimal getSaldoApurado() {
        return saldoApurado;
    }

    public void setSaldoApurado(BigDecimal valor) {
        saldoApurado = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public boolean isLocal() {
        return local;
    }

    public Usuario getUsuarioCaixa() {
        return usuarioCaixa;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public BigDecimal getSaldoInformado() {
        return saldoInformado;
    }

    public void setSaldoInformado(BigDecimal valor) {
        saldoInformado = valor;
    }

    public BigDecimal getValorDescontado() {
        return valorDescontado;
    }

    /**
     * Reads status, not a stored boolean field. With a null status, isFechado, isAberto and
     * isPendenteFechamento all return false, and at most one of the three can be true at a time.
     */
    public boolean isFechado() {
        return status == StatusFechamentoPdv.FECHADO;
    }

    public boolean isAberto() {
        return status == StatusFechamentoPdv.ABERTO;
    }

    public boolean isPendenteFechamento() {
        return status == StatusFechamentoPdv.PENDENTE_FECHAMENTO;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial valor) {
        filial = valor;
    }

    public BigDecimal getSaldoConferido() {
        return saldoConferido;
    }

    public void setSaldoConferido(BigDecimal valor) {
        saldoConferido = valor;
    }

    public Usuario getUsuarioFechamento() {
        return usuarioFechamento;
    }

    public BigDecimal getSobra() {
        return sobra;
    }

    public BigDecimal getFalta() {
        return falta;
    }

    public boolean isFinanceiroGerado() {
        return financeiroGerado;
    }

    public void setFinanceiroGerado(boolean valor) {
        financeiroGerado = valor;
    }

    public BigDecimal getValorAbonado() {
        return valorAbonado;
    }

    public Long getIdUsuarioFechamento() {
        return idUsuarioFechamento;
    }

    public void setIdUsuarioFechamento(Long valor) {
        idUsuarioFechamento = valor;
    }

    public void setLocal(boolean valor) {
        local = valor;
    }

    // o caixa escolhido na janela do fechamento (FechamentoPdvTransacao) é o usuário do fechamento
    public void setUsuarioCaixa(Usuario valor) {
        usuarioCaixa = valor;
        // A null user keeps the previous idUsuario instead of clearing it. With idUsuario 7,
        // setUsuarioCaixa(null) leaves usuarioCaixa null and idUsuario at 7; a user whose getId()
        // is 12 sets idUsuario to 12.
        idUsuario = valor == null ? idUsuario : valor.getId();
    }

    public void setUsuarioFechamento(Usuario valor) {
        // Unlike setUsuarioCaixa, this does not copy the user's id, so idUsuarioFechamento must be
        // set on its own.
        usuarioFechamento = valor;
    }

    /** O mesmo fechamento (mesmo id): a transferência de operações (TransferenciaOperacoesFechamentoView) compara por ele a origem com o destino buscado. */
    @Override
    public boolean equals(Object outro) {
        // Identity is checked first; otherwise both ids must be equal and non-null, so two
        // distinct instances that both have a null id are never equal.
        return this == outro || (outro instanceof FechamentoPdv && id != null && id.equals(((FechamentoPdv) outro).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and an instance without an id falls back to
        // its identity hash. Setting id after the object is in a hash-based set or map changes its
        // hash, so assign id before inserting it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    public void setValorDescontado(BigDecimal valor) {
        valorDescontado = valor;
    }

    public void setSobra(BigDecimal valor) {
        sobra = valor;
    }

    public void setFalta(BigDecimal valor) {
        falta = valor;
    }

    public void setValorAbonado(BigDecimal valor) {
        valorAbonado = valor;
    }
}
