/*
 * Holder that XStream reads and writes, with both values kept as strings. A municipality code with
 * leading zeros therefore keeps them exactly as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

/**
 * The body that generated the NFS-e (OrgaoGerador): the IBGE code of the municipality and its state.
 */
public class TcIdentificacaoOrgaoGerador {

    private String CodigoMunicipio;
    private String Uf;

    public String getCodigoMunicipio() {
        return CodigoMunicipio;
    }

    public void setCodigoMunicipio(String value) {
        this.CodigoMunicipio = value;
    }

    public String getUf() {
        return Uf;
    }

    public void setUf(String value) {
        this.Uf = value;
    }
}
