/*
 * Stores one installment of an invoice for a C141 entry: its number, due date and value, plus the
 * invoice's issue date and number. getLayout emits only the register code, the installment number,
 * the due date and the value; the issue date and the invoice number serve validation.
 * validarRegistro records a separate SpedException for a missing issue date, a missing due date,
 * and a due date earlier than the issue date. The last check runs only when both dates are
 * present.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C141", descricao = "Vencimentos da fatura (Código 01)")
public class RegistroC141
        extends RegistroSped
        implements RegistroBlocoC {
    public static final long serialVersionUID = 8496143327585663088L;
    /**
     * An Integer handed to appendString as an object; a null value is passed on unchanged.
     */
    private Integer numeroParcela;
    private LocalDate dataVencimento;
    /**
     * RegistroC140.addParcela reads this value to update that header's total, so it must be set
     * before the installment is added there.
     */
    private BigDecimal valorParcela;
    private LocalDate emissaoNotaFiscal;
    private String numeroNotaFiscal;

    public LocalDate getDataVencimento() {
        return this.dataVencimento;
    }

    public void setDataVencimento(LocalDate data) {
        this.dataVencimento = data;
    }

    public Integer getNumeroParcela() {
        return this.numeroParcela;
    }

    public void setNumeroParcela(Integer numero) {
        this.numeroParcela = numero;
    }

    public BigDecimal getValorParcela() {
        return this.valorParcela;
    }

    public void setValorParcela(BigDecimal valor) {
        this.valorParcela = valor;
    }

    public LocalDate getEmissaoNotaFiscal() {
        return this.emissaoNotaFiscal;
    }

    public void setEmissaoNotaFiscal(LocalDate data) {
        this.emissaoNotaFiscal = data;
    }

    public String getNumeroNotaFiscal() {
        return this.numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numero) {
        this.numeroNotaFiscal = numero;
    }

    /**
     * The issue date and the invoice number are left out of the line. The amount is written with 2
     * decimal places.
     */
    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();

        appendString(sb, getRegistro());
        appendString(sb, getNumeroParcela());
        appendData(sb, getDataVencimento());
        appendNumero(sb, getValorParcela(), 2);
        appendFim(sb);

        return sb.toString();
    }

    @Override
    public List<SpedException> validarRegistro()
            throws SpedException {
        if (getEmissaoNotaFiscal() == null) {
            getExcecoes().add(
                    new SpedException(
                    XorStringDecoderB.decr(""),
                    getClass(),
                    XorStringDecoderB.decr("")));
        }
        if (getDataVencimento() == null) {
            getExcecoes().add(
                    new SpedException(
                    XorStringDecoderB.decr(""),
                    getClass(),
                    XorStringDecoderB.decr("") + getNumeroNotaFiscal()));
        }

        // Requiring both dates avoids a NullPointerException in compareTo, and the two checks
        // above have already reported whichever date is missing.
        if ((getDataVencimento() != null) && (getEmissaoNotaFiscal() != null)) {
            // A negative compareTo means the due date falls before the issue date. For example, a
            // due date one day before issue is reported, while a due date on the issue day gives 0
            // and passes.
            if (getDataVencimento().compareTo(getEmissaoNotaFiscal()) < 0) {
                getExcecoes().add(new SpedException(
                        XorStringDecoderB.decr(""),
                        getClass(),
                        XorStringDecoderB.decr("") + getNumeroNotaFiscal()));
            }
        }
        
        return this.excecoes;
    }
}
