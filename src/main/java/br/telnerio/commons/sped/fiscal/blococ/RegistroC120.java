/*
 * Describes an import document for a C120 entry: the document type, the import declaration number,
 * the PIS and COFINS import values, the drawback number, and an invoice number that appears only
 * in validation messages. getLayout writes into the builder returned by getSb() rather than a new
 * local one. getNumeroDI normalises the stored number each time it is read. validarRegistro
 * records a SpedException when the document type is missing and another when the normalised
 * declaration number is empty, and it appends the invoice number to each message.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C120", descricao = "")
public class RegistroC120
        extends RegistroSped
        implements RegistroBlocoC {
    public static final long serialVersionUID = -8252550773129420588L;
    private TipoDocumentoImportacao tipoDocumentoImportacao;
    private String numeroDI;
    private BigDecimal valorPisImportacao;
    private BigDecimal valorCofinsImportacao;
    private String numeroDrawback;
    /**
     * Not written to the output line; it only identifies the invoice in validation messages.
     */
    private String numeroNota;

    public TipoDocumentoImportacao getTipoDocumentoImportacao() {
        return this.tipoDocumentoImportacao;
    }

    public void setTipoDocumentoImportacao(TipoDocumentoImportacao tipo) {
        this.tipoDocumentoImportacao = tipo;
    }

    public String getNumeroDI() {
        // Rewrites the field on every read. Util.limpaString is applied first, and then replaceAll
        // removes each regex match by replacing it with nothing, so after any call to this getter
        // the field holds the cleaned value, not the one given to the setter.
        this.numeroDI = Util.limpaString(this.numeroDI).replaceAll(XorStringDecoderB.decr(""), "");
        return this.numeroDI;
    }

    public void setNumeroDI(String numero) {
        this.numeroDI = numero;
    }

    public BigDecimal getValorPisImportacao() {
        return this.valorPisImportacao;
    }

    public void setValorPisImportacao(BigDecimal valor) {
        this.valorPisImportacao = valor;
    }

    public BigDecimal getValorCofinsImportacao() {
        return this.valorCofinsImportacao;
    }

    public void setValorCofinsImportacao(BigDecimal valor) {
        this.valorCofinsImportacao = valor;
    }

    public String getNumeroDrawback() {
        return this.numeroDrawback;
    }

    public void setNumeroDrawback(String numero) {
        this.numeroDrawback = numero;
    }

    public String getNumeroNota() {
        return this.numeroNota;
    }

    public void setNumeroNota(String numero) {
        this.numeroNota = numero;
    }

    /**
     * Appends to the builder from getSb() instead of a fresh StringBuilder and returns that
     * builder's full content. A null document type becomes an empty field instead of a
     * NullPointerException. Both amounts are written with 2 decimal places, and numeroNota is left
     * out.
     */
    @Override
    public String getLayout() {
        appendString(getSb(), getRegistro());
        appendString(getSb(), getTipoDocumentoImportacao() != null ? (Object) getTipoDocumentoImportacao().getId() : "");
        appendString(getSb(), getNumeroDI());
        appendNumero(getSb(), getValorPisImportacao(), 2);
        appendNumero(getSb(), getValorCofinsImportacao(), 2);
        appendString(getSb(), getNumeroDrawback());
        appendFim(getSb());
  
        return getSb().toString();
    }

    @Override
    public List<SpedException> validarRegistro()
            throws SpedException {
        if (getTipoDocumentoImportacao() == null) {
            getExcecoes().add(
                    new SpedException(
                            XorStringDecoderB.decr(""),
                    getClass(),
                    XorStringDecoderB.decr("") + getNumeroNota()));
        }
        // getNumeroDI() runs first, so numeroDI has already been normalised when isEmpty() reads
        // the field directly. A number made up only of characters that the cleaning removes
        // therefore counts as missing.
        if ((getNumeroDI() == null) || (this.numeroDI.isEmpty())) {
            getExcecoes().add(
                    new SpedException(
                    XorStringDecoderB.decr(""),
                    getClass(),
                    XorStringDecoderB.decr("") + getNumeroNota()));
        }
        return this.excecoes;
    }
}
