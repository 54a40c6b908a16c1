/*
 * Holds one financial negotiation for a client: its date and validity date, the down payment and
 * the cash register that receives it, the documents chosen for renegotiation, the new destination
 * documents, a status, and a PDV confirmation flag. The two document lists are marked BDTransient
 * and are set and read as whole lists. Nothing here checks that the destination values add up to
 * the chosen documents less the down payment; the caller must keep them consistent.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class NegociacaoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCliente;
    private LocalDate data;
    /**
     * Kept next to data without any ordering check, so a validity date before the negotiation date
     * is accepted.
     */
    private LocalDate dataValidade;
    private BigDecimal valorEntrada;
    private Long idCaixaDestinoEntrada;
    @BDTransient
    private List<FinanceiroDado> documentosFinanceiroEscolhidos;
    /**
     * Primitive flag, false until set.
     */
    private boolean confirmacaoPdv;
    @BDTransient
    private List<NegociacaoFinanceiroDestino> documentosDestino;
    /**
     * Enum status; a new instance has a null status until a caller sets one.
     */
    private StatusNegociacaoFinanceiro status;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    public void setDataValidade(LocalDate valor) {
        dataValidade = valor;
    }

    public BigDecimal getValorEntrada() {
        return valorEntrada;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public Long getIdCaixaDestinoEntrada() {
        return idCaixaDestinoEntrada;
    }

    public void setIdCaixaDestinoEntrada(Long valor) {
        idCaixaDestinoEntrada = valor;
    }

    public List<FinanceiroDado> getDocumentosFinanceiroEscolhidos() {
        return documentosFinanceiroEscolhidos;
    }

    public void setDocumentosFinanceiroEscolhidos(List<FinanceiroDado> valor) {
        documentosFinanceiroEscolhidos = valor;
    }

    public boolean isConfirmacaoPdv() {
        return confirmacaoPdv;
    }

    public void setConfirmacaoPdv(boolean valor) {
        confirmacaoPdv = valor;
    }

    public List<NegociacaoFinanceiroDestino> getDocumentosDestino() {
        return documentosDestino;
    }

    public void setDocumentosDestino(List<NegociacaoFinanceiroDestino> valor) {
        documentosDestino = valor;
    }

    public StatusNegociacaoFinanceiro getStatus() {
        return status;
    }

    public void setStatus(StatusNegociacaoFinanceiro valor) {
        status = valor;
    }
}
