/*
 * Holds payment data for billing: a payment condition and document type, and an avista amount
 * broken down by means (dinheiro, carteira digital, deposito, pix, cheque, devolucao, outros and
 * POS). It also holds an aprazo amount with its POS part and three lists of
 * OrdemServicoDocumentoFinanceiro. Each means has its own account, issuer or authorization fields.
 * The class only stores and returns values: nothing here adds the parts up, compares them with the
 * totals, or checks that a means' fields are filled when its amount is set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class OrdemServicoDadosFinanceiroFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCondicaoPagamento;
    private Long idTipoDocumento;
    /**
     * A stored flag, false by default. setIdCondicaoPagamento does not read it and nothing in this
     * class recalculates a price, so acting on it is left to whoever changes the condition.
     */
    private boolean recalcularPrecoAoTrocarCondicaoPagto;
    /**
     * Every BigDecimal here starts null, not zero, so a sum must guard each field. For example,
     * adding an unset valorPix to a valorDinheiro of 60 throws NullPointerException instead of
     * giving 60.
     */
    private BigDecimal valorAVista;
    /**
     * The per-means amounts are independent of valorAVista. With valorAVista at 100 and
     * valorDinheiro at 60, setting valorPix to 40 or to 50 leaves valorAVista at 100 either way,
     * with no error.
     */
    private BigDecimal valorDinheiro;
    private BigDecimal valorCarteiraDigital;
    /**
     * Each means has companion fields, such as idAdmCarteiraDigital for valorCarteiraDigital,
     * idContaCorrenteDeposito for valorDeposito, and codigoAutorizacaoPix and idContaCorrentePix
     * for valorPix; none of these pairs is checked for being filled together.
     */
    private Long idAdmCarteiraDigital;
    private BigDecimal valorDeposito;
    private Long idContaCorrenteDeposito;
    private BigDecimal valorPix;
    private String codigoAutorizacaoPix;
    private Long idContaCorrentePix;
    /**
     * The cheque block describes a single cheque. vencimentoCheque is a LocalDate, while the
     * number, agency, account and cpfCnpjEmitenteCheque are Strings, so leading zeros are kept and
     * no format or check digit is tested here.
     */
    private BigDecimal valorCheque;
    private String numeroCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String agenciaBancoCheque;
    private String numeroContaCorrenteBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private String nomeEmitenteCheque;
    private BigDecimal valorDevolucao;
    private BigDecimal valorOutros;
    private BigDecimal valorPOSAVista;
    /**
     * documentosPOSAVista, documentosPOSAPrazo and documentosFinanceiro are marked BDTransient,
     * start null and are handed out by reference, so adding to a list got from a getter changes
     * this object's list.
     */
    @BDTransient
    private List<OrdemServicoDocumentoFinanceiro> documentosPOSAVista;
    /**
     * valorAPrazo and valorPOSAPrazo are set apart from documentosPOSAPrazo; nothing here sums the
     * documents into either amount or splits an amount into documents.
     */
    private BigDecimal valorAPrazo;
    private BigDecimal valorPOSAPrazo;
    @BDTransient
    private List<OrdemServicoDocumentoFinanceiro> documentosPOSAPrazo;
    @BDTransient
    private List<OrdemServicoDocumentoFinanceiro> documentosFinanceiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long valor) {
        idTipoDocumento = valor;
    }

    public boolean isRecalcularPrecoAoTrocarCondicaoPagto() {
        return recalcularPrecoAoTrocarCondicaoPagto;
    }

    public void setRecalcularPrecoAoTrocarCondicaoPagto(boolean valor) {
        recalcularPrecoAoTrocarCondicaoPagto = valor;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public void setValorAVista(BigDecimal valor) {
        valorAVista = valor;
    }

    public BigDecimal getValorDinheiro() {
        return valorDinheiro;
    }

    public void setValorDinheiro(BigDecimal valor) {
        valorDinheiro = valor;
    }

    public BigDecimal getValorCarteiraDigital() {
        return valorCarteiraDigital;
    }

    public void setValorCarteiraDigital(BigDecimal valor) {
        valorCarteiraDigital = valor;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }

    public void setIdAdmCarteiraDigital(Long valor) {
        idAdmCarteiraDigital = valor;
    }

    public BigDecimal getValorDeposito() {
        return valorDeposito;
    }

    public void setValorDeposito(BigDecimal valor) {
        valorDeposito = valor;
    }

    public Long getIdContaCorrenteDeposito() {
        return idContaCorrenteDeposito;
    }

    public void setIdContaCorrenteDeposito(Long valor) {
        idContaCorrenteDeposito = valor;
    }

    public BigDecimal getValorPix() {
        return valorPix;
    }

    public void setValorPix(BigDecimal valor) {
        valorPix = valor;
    }

    public String getCodigoAutorizacaoPix() {
        return codigoAutorizacaoPix;
    }

    public void setCodigoAutorizacaoPix(String valor) {
        codigoAutorizacaoPix = valor;
    }

    public Long getIdContaCorrentePix() {
        return idContaCorrentePix;
    }

    public void setIdContaCorrentePix(Long valor) {
        idContaCorrentePix = valor;
    }

    public BigDecimal getValorCheque() {
        return valorCheque;
    }

    public void setValorCheque(BigDecimal valor) {
        valorCheque = valor;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public void setVencimentoCheque(LocalDate valor) {
        vencimentoCheque = valor;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public void setIdBancoCheque(Long valor) {
        idBancoCheque = valor;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public void setAgenciaBancoCheque(String valor) {
        agenciaBancoCheque = valor;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public void setNumeroContaCorrenteBancoCheque(String valor) {
        numeroContaCorrenteBancoCheque = valor;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public void setCpfCnpjEmitenteCheque(String valor) {
        cpfCnpjEmitenteCheque = valor;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public void setNomeEmitenteCheque(String valor) {
        nomeEmitenteCheque = valor;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public void setValorDevolucao(BigDecimal valor) {
        valorDevolucao = valor;
    }

    public BigDecimal getValorOutros() {
        return valorOutros;
    }

    public void setValorOutros(BigDecimal valor) {
        valorOutros = valor;
    }

    public BigDecimal getValorPOSAVista() {
        return valorPOSAVista;
    }

    public void setValorPOSAVista(BigDecimal valor) {
        valorPOSAVista = valor;
    }

    public List<OrdemServicoDocumentoFinanceiro> getDocumentosPOSAVista() {
        return documentosPOSAVista;
    }

    public void setDocumentosPOSAVista(List<OrdemServicoDocumentoFinanceiro> valor) {
        documentosPOSAVista = valor;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public void setValorAPrazo(BigDecimal valor) {
        valorAPrazo = valor;
    }

    public BigDecimal getValorPOSAPrazo() {
        return valorPOSAPrazo;
    }

    public void setValorPOSAPrazo(BigDecimal valor) {
        valorPOSAPrazo = valor;
    }

    public List<OrdemServicoDocumentoFinanceiro> getDocumentosPOSAPrazo() {
        return documentosPOSAPrazo;
    }

    public void setDocumentosPOSAPrazo(List<OrdemServicoDocumentoFinanceiro> valor) {
        documentosPOSAPrazo = valor;
    }

    public List<OrdemServicoDocumentoFinanceiro> getDocumentosFinanceiro() {
        return documentosFinanceiro;
    }

    public void setDocumentosFinanceiro(List<OrdemServicoDocumentoFinanceiro> valor) {
        documentosFinanceiro = valor;
    }
}
