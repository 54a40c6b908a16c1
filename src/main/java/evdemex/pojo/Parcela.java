/*
 * Represents one installment of a deferred payment, keeping a committed set of values (data,
 * valor, documento) beside a parallel editable set. toParcela builds one from a Pagamento, and
 * preparaEdicao then seeds the edit fields from the committed ones. It must run before editing,
 * because otherwise the edit fields stay null or zero. Nothing here copies edited values back into
 * the committed fields.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.time.LocalDate;

// Parcela de um pagamento a prazo no PDV, com os valores que o operador edita antes de confirmar
public class Parcela {

    private int numero;
    private LocalDate data;
    /**
     * Both values default to BigDecimal.ZERO, but the four-argument constructor overwrites valor
     * with whatever it receives, null included.
     */
    private BigDecimal valor = BigDecimal.ZERO;
    private String documento;
    private LocalDate dataEdicao;
    private BigDecimal valorEdicao = BigDecimal.ZERO;
    private String documentoEdicao;

    public Parcela() {
    }

    public Parcela(int numero, LocalDate data, BigDecimal valor, String documento) {
        this.numero = numero;
        this.data = data;
        this.valor = valor;
        this.documento = documento;
    }

    /**
     * Maps the Pagamento's installment number, due date, installment value and document straight
     * across. The edit fields keep their defaults until preparaEdicao runs.
     */
    public static Parcela toParcela(Pagamento pagamento) {
        return new Parcela(pagamento.getNumeroParcela(), pagamento.getDataVencimento(), pagamento.getValorParcela(), pagamento.getDocumento());
    }

    // copia os valores atuais para os campos de edição
    public void preparaEdicao() {
        // Copying references is enough because LocalDate, BigDecimal and String are immutable, so
        // later edits replace the edit fields rather than alter the committed ones.
        dataEdicao = data;
        valorEdicao = valor;
        documentoEdicao = documento;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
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

    public LocalDate getDataEdicao() {
        return dataEdicao;
    }

    public void setDataEdicao(LocalDate dataEdicao) {
        this.dataEdicao = dataEdicao;
    }

    public BigDecimal getValorEdicao() {
        return valorEdicao;
    }

    public void setValorEdicao(BigDecimal valorEdicao) {
        this.valorEdicao = valorEdicao;
    }

    public String getDocumentoEdicao() {
        return documentoEdicao;
    }

    public void setDocumentoEdicao(String documentoEdicao) {
        this.documentoEdicao = documentoEdicao;
    }
}
