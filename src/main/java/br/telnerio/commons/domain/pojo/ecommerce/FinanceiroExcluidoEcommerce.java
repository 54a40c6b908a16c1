/*
 * Holds the ids of a financial entry, its client and configuration, plus the e-commerce client,
 * title and order codes. It also keeps the document, amount, installment number, issue, due and
 * payment dates, and an enviado flag. Values go in through setters, and only some of them can be
 * read back through getters.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.math.BigDecimal;
import java.time.LocalDate;

public class FinanceiroExcluidoEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFinanceiro;
    private Long idCliente;
    private String codigoClienteEcommerce;
    private Long idConfiguracaoEcommerce;
    private String codigoTituloEcommerce;
    private String documento;
    /**
     * Kept as given, with scale and sign unchecked. The setter writes this.valor because its
     * parameter has the same name as the field.
     */
    private BigDecimal valor;
    /**
     * A primitive int, so an installment that was never set reads 0.
     */
    private int parcela;
    private LocalDate emissao;
    private LocalDate vencimento;
    /**
     * The three dates are independent LocalDate values; nothing here checks that vencimento or
     * pagamento come after emissao.
     */
    private LocalDate pagamento;
    private String codigoPedidoEcommerce;
    /**
     * Starts false and is written only through setEnviado.
     */
    private boolean enviado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setCodigoClienteEcommerce(String valor) {
        codigoClienteEcommerce = valor;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setCodigoTituloEcommerce(String valor) {
        codigoTituloEcommerce = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setParcela(int valor) {
        parcela = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public void setPagamento(LocalDate valor) {
        pagamento = valor;
    }

    public void setCodigoPedidoEcommerce(String valor) {
        codigoPedidoEcommerce = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public String getCodigoClienteEcommerce() {
        return codigoClienteEcommerce;
    }

    public int getParcela() {
        return parcela;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public String getCodigoPedidoEcommerce() {
        return codigoPedidoEcommerce;
    }

    public void setEnviado(boolean valor) {
        enviado = valor;
    }
}
