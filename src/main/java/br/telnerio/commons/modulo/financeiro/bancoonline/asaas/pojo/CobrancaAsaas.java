/*
 * Carries one charge: identifiers, the customer reference, payment type, amounts, dates, interest,
 * fine and discount settings, and status. It appears as the payment inside NotificacaoAsaas and as
 * the list element of ResponseCobranca. All members are plain accessors with no derived values.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.StatusCobranca;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.TipoCobranca;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CobrancaAsaas extends UniRestResponse {

    private String nossoNumero;
    private String id;
    private String bankSlipUrl;
    /**
     * A String rather than a ClienteAsaas, so the charge refers to its customer instead of
     * embedding the record.
     */
    private String customer;
    /**
     * Typed as TipoCobranca, whose getCodigo returns the constant name; null means no type was
     * set.
     */
    private TipoCobranca billingType;
    private BigDecimal value;
    private LocalDate dueDate;
    private String description;
    private String externalReference;
    /**
     * interest and fine share the InformacaoJurosMulta shape, a single BigDecimal value, so the
     * two are told apart only by the field they sit in.
     */
    private InformacaoJurosMulta interest;
    private InformacaoJurosMulta fine;
    /**
     * InformacaoDesconto adds a type String and an optional dueDateLimitDays next to the value.
     */
    private InformacaoDesconto discount;
    private LocalDate creditDate;
    private LocalDate paymentDate;
    private BigDecimal interestValue;
    /**
     * value, originalValue, netValue and interestValue are independent BigDecimal fields. No
     * method here computes one from another or checks that they agree, so any consistency comes
     * from whoever fills them.
     */
    private BigDecimal originalValue;
    private BigDecimal netValue;
    /**
     * Several states can be tested at once with StatusCobranca.in, e.g. getStatus().in(RECEIVED,
     * CONFIRMED), which needs status to be non-null.
     */
    private StatusCobranca status;

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankSlipUrl() {
        return bankSlipUrl;
    }

    public void setBankSlipUrl(String bankSlipUrl) {
        this.bankSlipUrl = bankSlipUrl;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public TipoCobranca getBillingType() {
        return billingType;
    }

    public void setBillingType(TipoCobranca billingType) {
        this.billingType = billingType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public LocalDate getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDate dueDate) {
        this.dueDate = dueDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public InformacaoJurosMulta getInterest() {
        return interest;
    }

    public void setInterest(InformacaoJurosMulta interest) {
        this.interest = interest;
    }

    public InformacaoJurosMulta getFine() {
        return fine;
    }

    public void setFine(InformacaoJurosMulta fine) {
        this.fine = fine;
    }

    public InformacaoDesconto getDiscount() {
        return discount;
    }

    public void setDiscount(InformacaoDesconto discount) {
        this.discount = discount;
    }

    public LocalDate getCreditDate() {
        return creditDate;
    }

    public void setCreditDate(LocalDate creditDate) {
        this.creditDate = creditDate;
    }

    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(LocalDate paymentDate) {
        this.paymentDate = paymentDate;
    }

    public BigDecimal getInterestValue() {
        return interestValue;
    }

    public void setInterestValue(BigDecimal interestValue) {
        this.interestValue = interestValue;
    }

    public BigDecimal getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(BigDecimal originalValue) {
        this.originalValue = originalValue;
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue;
    }

    public StatusCobranca getStatus() {
        return status;
    }

    public void setStatus(StatusCobranca status) {
        this.status = status;
    }
}
