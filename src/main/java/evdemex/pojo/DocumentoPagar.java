/*
 * Mutable bean for one document offered for payment at the POS, holding its value, number, issue
 * date, operation and customer. Besides the data it carries a flag, criticado, paired with a
 * message, critica; both are set from outside, and the class never sets them itself. No field has
 * a default, so valor, the date and the references are null until set.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.time.LocalDate;

// Documento a pagar (contra-vale, crédito) apresentado no PDV
public class DocumentoPagar {

    /**
     * The primitive boolean defaults to false, so a new document starts unflagged until a caller
     * sets it.
     */
    private boolean criticado;
    private BigDecimal valor;
    private String documento;
    private String critica;
    private Operacao operacao;
    private LocalDate dataEmissao;
    private Cliente cliente;

    public boolean isCriticado() {
        return criticado;
    }

    public void setCriticado(boolean criticado) {
        this.criticado = criticado;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getCritica() {
        return critica;
    }

    public void setCritica(String critica) {
        this.critica = critica;
    }

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
}
