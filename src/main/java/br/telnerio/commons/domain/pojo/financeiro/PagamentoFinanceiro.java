/*
 * Carries one payment entry of a financial operation: payment form, amount, destination, document
 * data (issue and due dates, number, emitente, CNPJ/CPF, account, branch), the ids idPortador,
 * idAdministradora and idBandeira, a repeat count and supervisor release data. Most members are
 * plain get/set pairs with no validation, so null is stored as given. Two members hold logic. The
 * boxed setIdFormaPagamento overload turns null into 0. isDocumentosTrocaEndossoNula also reports
 * true when no list of exchange/endorsement documents is attached.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class PagamentoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive long, so an absent payment form is held as 0 and never as null.
     */
    private long idFormaPagamento;
    private boolean novoDocumento;
    private boolean documentosTrocaEndossoNula;
    private BigDecimal valor;
    private BigDecimal valorNovoDocumento;
    private Long idDestino;
    private String descricaoDestino;
    private String descricaoFormaPgto;
    private LocalDate emissao;
    private LocalDate vencimento;
    private String documento;
    private String emitente;
    private String cnpjCpf;
    private String conta;
    private String agencia;
    @BDTransient
    private List<FinanceiroDado> documentosTrocaEndosso;
    private Long idNotaFiscal;
    private Long idPortador;
    private Long idAdministradora;
    private Long idBandeira;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int numeroRepeticoes;
    private Long idEntidade;
    private Long idFilial;
    private Long idUsuarioSupervisor;
    private LocalDateTime dataLiberacaoUsuarioSupervisor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public long getIdFormaPagamento() {
        return idFormaPagamento;
    }

    /**
     * Accepts a nullable Long and maps null to 0L instead of unboxing it, which would throw
     * NullPointerException. For example, setIdFormaPagamento((Long) null) leaves
     * getIdFormaPagamento() at 0, and setIdFormaPagamento(Long.valueOf(7)) stores 7.
     */
    public void setIdFormaPagamento(Long valor) {
        idFormaPagamento = valor == null ? 0L : valor;
    }

    /**
     * Java picks this overload for a primitive int or long argument, because no boxing is needed,
     * so the null mapping is never involved.
     */
    public void setIdFormaPagamento(long valor) {
        idFormaPagamento = valor;
    }

    public boolean isNovoDocumento() {
        return novoDocumento;
    }

    public void setNovoDocumento(boolean valor) {
        novoDocumento = valor;
    }

    /**
     * True when the flag is set or no list was assigned. An empty list counts as present, so it
     * yields the flag's value alone. For example, flag false with a null list gives true, and flag
     * false with an empty list gives false.
     */
    public boolean isDocumentosTrocaEndossoNula() {
        return documentosTrocaEndossoNula || documentosTrocaEndosso == null;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorNovoDocumento() {
        return valorNovoDocumento;
    }

    public void setValorNovoDocumento(BigDecimal valor) {
        valorNovoDocumento = valor;
    }

    public Long getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(Long valor) {
        idDestino = valor;
    }

    public String getDescricaoDestino() {
        return descricaoDestino;
    }

    public void setDescricaoDestino(String valor) {
        descricaoDestino = valor;
    }

    public String getDescricaoFormaPgto() {
        return descricaoFormaPgto;
    }

    public void setDescricaoFormaPgto(String valor) {
        descricaoFormaPgto = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public String getEmitente() {
        return emitente;
    }

    public void setEmitente(String valor) {
        emitente = valor;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String valor) {
        conta = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public List<FinanceiroDado> getDocumentosTrocaEndosso() {
        return documentosTrocaEndosso;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list are seen here, and
     * assigning null turns isDocumentosTrocaEndossoNula true.
     */
    public void setDocumentosTrocaEndosso(List<FinanceiroDado> valor) {
        documentosTrocaEndosso = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Long getIdPortador() {
        return idPortador;
    }

    public void setIdPortador(Long valor) {
        idPortador = valor;
    }

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long valor) {
        idAdministradora = valor;
    }

    public Long getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(Long valor) {
        idBandeira = valor;
    }

    public int getNumeroRepeticoes() {
        return numeroRepeticoes;
    }

    public void setNumeroRepeticoes(int valor) {
        numeroRepeticoes = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuarioSupervisor(Long valor) {
        idUsuarioSupervisor = valor;
    }

    public LocalDateTime getDataLiberacaoUsuarioSupervisor() {
        return dataLiberacaoUsuarioSupervisor;
    }

    public void setDataLiberacaoUsuarioSupervisor(LocalDateTime valor) {
        dataLiberacaoUsuarioSupervisor = valor;
    }
}
