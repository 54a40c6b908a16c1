/*
 * Records one financial transaction: its amount, entity and payment method, dataHora and
 * dataHoraAprovacao timestamps, status, the idEventoFinanceiroCadastro and idEventoFinanceiroBaixa
 * event ids, card text and instalment data. Every method is a plain accessor, so status changes
 * happen only when a caller invokes setStatus, and nothing here enforces an order such as setting
 * dataHoraAprovacao after dataHora. Its entidade, meioPagamento, identificador, taxa, parcelado
 * and prazoVencimentoFinanceiro fields match those of RoteadorTransacaoFinanceira.
 */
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
    /**
     * Primitive, so it reads false on a new instance.
     */
    private boolean financeiroProprio;
    /**
     * Transaction amount as a BigDecimal; its field name equals the parameter name every setter in
     * this class uses, which shapes setValor below.
     */
    private BigDecimal valor;
    private TransacaoFinanceiraEntidade entidade;
    private TransacaoFinanceiraMeioPagamento meioPagamento;
    private Long idFinalizador;
    /**
     * Both timestamps are LocalDateTime, so they carry no time zone or offset.
     */
    private LocalDateTime dataHora;
    private TransacaoFinanceiraStatus status;
    private Long idEventoFinanceiroCadastro;
    private String link;
    private Long idEventoFinanceiroBaixa;
    private Long idEntidade;
    private Long idAdmCarteiraDigital;
    private String identificador;
    private LocalDateTime dataHoraAprovacao;
    /**
     * Card data is kept as String, so leading zeros survive; nothing here checks length or digits.
     */
    private String cartaoCreditoBin;
    private String cartaoCredito4;
    /**
     * Nullable Integer, so null means no instalment count was set, unlike parcelado, which is a
     * primitive and always has a value.
     */
    private Integer parcelas;
    private BigDecimal taxa;
    private boolean parcelado;
    private Integer prazoVencimentoFinanceiro;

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

    /**
     * The parameter shadows the field of the same name, so this.valor is required; a plain valor =
     * valor would assign the parameter to itself and leave the field unchanged.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public void setMeioPagamento(TransacaoFinanceiraMeioPagamento valor) {
        meioPagamento = valor;
    }

    public void setDataHoraAprovacao(LocalDateTime valor) {
        dataHoraAprovacao = valor;
    }

    public void setIdAdmCarteiraDigital(Long valor) {
        idAdmCarteiraDigital = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCartaoCreditoBin(String valor) {
        cartaoCreditoBin = valor;
    }

    public void setCartaoCredito4(String valor) {
        cartaoCredito4 = valor;
    }

    public void setParcelas(Integer valor) {
        parcelas = valor;
    }

    public void setEntidade(TransacaoFinanceiraEntidade valor) {
        entidade = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setIdIntermediadorMarketplace(Long valor) {
        idIntermediadorMarketplace = valor;
    }

    public Integer getParcelas() {
        return parcelas;
    }

    public void setTaxa(BigDecimal valor) {
        taxa = valor;
    }

    public void setParcelado(boolean valor) {
        parcelado = valor;
    }

    public void setPrazoVencimentoFinanceiro(Integer valor) {
        prazoVencimentoFinanceiro = valor;
    }
}
