/*
 * Deferral percentages for CBS and for state and municipal IBS. Each setter takes any Object and
 * stores the text TextoXml.texto makes of it, so callers may pass numbers or strings. The
 * unaliased field names become the element names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class NfseDiferimentoIbsCbsIPM {

    private String PercentualDiferimentoCbs;
    private String PercentualDiferimentoEstadual;
    private String PercentualDiferimentoMunicipal;

    public void setPercentualDiferimentoCbs(Object value) {
        this.PercentualDiferimentoCbs = TextoXml.texto(value);
    }

    public void setPercentualDiferimentoEstadual(Object value) {
        this.PercentualDiferimentoEstadual = TextoXml.texto(value);
    }

    public void setPercentualDiferimentoMunicipal(Object value) {
        this.PercentualDiferimentoMunicipal = TextoXml.texto(value);
    }
}
