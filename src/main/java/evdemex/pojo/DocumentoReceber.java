/*
 * Holds one customer receivable plus the POS state used while settling it: selection and
 * separation flags, manual and subtotal discounts, a surcharge, and an EncargoFinanceiroPdv with
 * interest, penalty and discount. getValorComEncargos derives the amount due from these parts, and
 * toRecebimento turns the document into a Recebimento for posting. The money fields start at zero
 * and encargos starts as an empty instance, so both methods work on a fresh object. Both methods
 * still guard against null, because the setters can put null back.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.Recebimento;

import java.math.BigDecimal;
import java.time.LocalDate;

// Documento a receber de um cliente, listado e baixado no recebimento do PDV
public class DocumentoReceber {

    private String codigoCliente;
    private String tipoDocumento;
    private String documento;
    private String filial;
    private LocalDate dataEmissao;
    private LocalDate dataVencimento;
    /**
     * Amounts start at zero rather than null, so arithmetic on a new document needs no checks.
     */
    private BigDecimal valor = BigDecimal.ZERO;
    private BigDecimal valorPago = BigDecimal.ZERO;
    private BigDecimal descontoManual = BigDecimal.ZERO;
    private BigDecimal descontoSubtotal = BigDecimal.ZERO;
    private BigDecimal acrescimoSubtotal = BigDecimal.ZERO;
    /**
     * Starts as an instance whose three parts are zero, so getTotal adds nothing until it is
     * replaced.
     */
    private EncargoFinanceiroPdv encargos = new EncargoFinanceiroPdv();
    private String tipoLancamento;
    /**
     * selecionado and separacao are plain flags that default to false; neither method in this
     * class reads them.
     */
    private boolean selecionado;
    private boolean separacao;
    /**
     * idFinanceiro is the only identifier passed to the Recebimento besides the document number.
     */
    private Long idFinanceiro;
    private String nomeDependete;
    private String documentoOrigem;
    private String descricaoOrigem;

    // valor atualizado do documento: valor com juros e multa, menos os descontos
    public BigDecimal getValorComEncargos() {
        // Adds the encargos total (interest plus penalty minus the encargo discount) to valor,
        // then subtracts descontoManual; valorPago, descontoSubtotal and acrescimoSubtotal play no
        // part. Example: valor 100.00, juros 1.50, multa 2.00, encargo desconto 0 and
        // descontoManual 5.00 give 98.50.
        BigDecimal total = valor == null ? BigDecimal.ZERO : valor;
        if (encargos != null) total = total.add(encargos.getTotal());
        if (descontoManual != null) total = total.subtract(descontoManual);
        return total;
    }

    /**
     * Copies identity and amounts into a new Recebimento. valor goes over as the face value, not
     * the result of getValorComEncargos, and acrescimoSubtotal becomes the surcharge.
     */
    public Recebimento toRecebimento() {
        Recebimento recebimento = new Recebimento();
        recebimento.setIdFinanceiro(idFinanceiro);
        recebimento.setDocumento(documento);
        recebimento.setValor(valor);
        recebimento.setValorPago(valorPago);
        recebimento.setAcrescimo(acrescimoSubtotal);
        // A null encargos sends zero interest and penalty rather than null.
        recebimento.setJuros(encargos == null ? BigDecimal.ZERO : encargos.getJuros());
        recebimento.setMulta(encargos == null ? BigDecimal.ZERO : encargos.getMulta());
        // The posted discount merges the manual discount and the encargo discount: descontoManual
        // 5.00 plus an encargo desconto of 3.00 gives 8.00. descontoSubtotal is not included.
        BigDecimal desconto = descontoManual == null ? BigDecimal.ZERO : descontoManual;
        if (encargos != null) desconto = desconto.add(encargos.getDesconto());
        recebimento.setDesconto(desconto);
        return recebimento;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * A null valor counts as zero in getValorComEncargos but is passed to the Recebimento as null.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public BigDecimal getDescontoManual() {
        return descontoManual;
    }

    public void setDescontoManual(BigDecimal descontoManual) {
        this.descontoManual = descontoManual;
    }

    public BigDecimal getDescontoSubtotal() {
        return descontoSubtotal;
    }

    public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public BigDecimal getAcrescimoSubtotal() {
        return acrescimoSubtotal;
    }

    public void setAcrescimoSubtotal(BigDecimal acrescimoSubtotal) {
        this.acrescimoSubtotal = acrescimoSubtotal;
    }

    public EncargoFinanceiroPdv getEncargos() {
        return encargos;
    }

    public void setEncargos(EncargoFinanceiroPdv encargos) {
        this.encargos = encargos;
    }

    public String getTipoLancamento() {
        return tipoLancamento;
    }

    public void setTipoLancamento(String tipoLancamento) {
        this.tipoLancamento = tipoLancamento;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public boolean isSeparacao() {
        return separacao;
    }

    public void setSeparacao(boolean separacao) {
        this.separacao = separacao;
    }

    public Long getIdFinanceiro() {
        return idFinanceiro;
    }

    public void setIdFinanceiro(Long idFinanceiro) {
        this.idFinanceiro = idFinanceiro;
    }

    public String getNomeDependete() {
        return nomeDependete;
    }

    public void setNomeDependete(String nomeDependete) {
        this.nomeDependete = nomeDependete;
    }

    public String getDocumentoOrigem() {
        return documentoOrigem;
    }

    public void setDocumentoOrigem(String documentoOrigem) {
        this.documentoOrigem = documentoOrigem;
    }

    public String getDescricaoOrigem() {
        return descricaoOrigem;
    }

    public void setDescricaoOrigem(String descricaoOrigem) {
        this.descricaoOrigem = descricaoOrigem;
    }
}
