/*
 * Keeps the partial-service data in two forms that the setters keep in step: the XML fields
 * indPrestacaoParcial and infNFePrestParcial, which XStream writes, and an omitted boolean and key
 * array used by callers. After XStream reads an infCTe the omitted fields stay at false and null,
 * so the getters fall back to the XML fields.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

/**
 * CT-e transportado no MDF-e (grupo infCTe): a chave, a segunda chave (código de barras da contingência) e, na prestação parcial, as chaves das NF-e entregues.
 */
@XStreamAlias("infCTe")
public class CteMDFE {

    @XStreamAlias("chCTe")
    private String chaveAcesso;
    @XStreamAlias("SegCodBarra")
    private String segundaChaveAcesso;
    /** The indicator of the layout: "1" on a partial service, absent otherwise. */
    @XStreamAlias("indPrestacaoParcial")
    private Integer indicadorPrestacaoParcial;
    /** The NF-e delivered on a partial service, each in its group infNFePrestParcial (chNFe). */
    @XStreamImplicit(itemFieldName = "infNFePrestParcial")
    private List<NfeMDFE> nfesPrestacaoParcial;
    /**
     * Not serialized; isPrestacaoParcial also checks the indicator, so a read-in CT-e with
     * indicator 1 reports true.
     */
    @XStreamOmitField
    private boolean prestacaoParcial;
    @XStreamOmitField
    private String[] chavesNFePrestacaoParcial;

    public CteMDFE() {
    }

    /**
     * Goes through the setters rather than the fields, so the indicator and the NF-e list are
     * built as well.
     */
    public CteMDFE(String chaveAcesso, boolean prestacaoParcial, String[] chavesNFePrestacaoParcial) {
        this.chaveAcesso = chaveAcesso;
        setPrestacaoParcial(prestacaoParcial);
        setChavesNFePrestacaoParcial(chavesNFePrestacaoParcial);
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getSegundaChaveAcesso() {
        return segundaChaveAcesso;
    }

    public void setSegundaChaveAcesso(String segundaChaveAcesso) {
        this.segundaChaveAcesso = segundaChaveAcesso;
    }

    public boolean isPrestacaoParcial() {
        return prestacaoParcial || Integer.valueOf(1).equals(indicadorPrestacaoParcial);
    }

    public void setPrestacaoParcial(boolean prestacaoParcial) {
        this.prestacaoParcial = prestacaoParcial;
        this.indicadorPrestacaoParcial = prestacaoParcial ? 1 : null;
    }

    public String[] getChavesNFePrestacaoParcial() {
        // Rebuilds the keys from the NF-e list when only the list is set, as after reading XML;
        // each such call makes a new array.
        if (chavesNFePrestacaoParcial == null && nfesPrestacaoParcial != null)
            return nfesPrestacaoParcial.stream().map(NfeMDFE::getChaveAcesso).toArray(String[]::new);
        return chavesNFePrestacaoParcial;
    }

    public void setChavesNFePrestacaoParcial(String[] chavesNFePrestacaoParcial) {
        this.chavesNFePrestacaoParcial = chavesNFePrestacaoParcial;
        // A null or empty array clears the list, so no infNFePrestParcial group is written; two
        // keys give two NfeMDFE entries in the same order. The array itself is kept as passed.
        if (chavesNFePrestacaoParcial == null || chavesNFePrestacaoParcial.length == 0) {
            this.nfesPrestacaoParcial = null;
        } else {
            this.nfesPrestacaoParcial = new ArrayList<>();
            for (String chave : chavesNFePrestacaoParcial)
                this.nfesPrestacaoParcial.add(new NfeMDFE(chave));
        }
    }

    public Integer getIndicadorPrestacaoParcial() {
        return indicadorPrestacaoParcial;
    }

    public List<NfeMDFE> getNfesPrestacaoParcial() {
        return nfesPrestacaoParcial;
    }
}
