/*
 * Billing group of the invoice: an optional fat element plus duplicates written as repeated dup
 * elements with no wrapper. The list comes in through the constructor.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class CobrancaNFE {

    @XStreamAlias("fat")
    private FaturaNFE fatura;
    @XStreamImplicit(itemFieldName = "dup")
    private List<DuplicataNFE> duplicatas;

    /**
     * Stores the given list reference as is, null included; DadosImportadoXML checks for null
     * before using it.
     */
    public CobrancaNFE(List<DuplicataNFE> duplicatas) {
        this.duplicatas = duplicatas;
    }

    public List<DuplicataNFE> getDuplicatas() {
        return duplicatas;
    }

    public FaturaNFE getFatura() {
        return fatura;
    }

    public void setFatura(FaturaNFE value) {
        this.fatura = value;
    }
}
