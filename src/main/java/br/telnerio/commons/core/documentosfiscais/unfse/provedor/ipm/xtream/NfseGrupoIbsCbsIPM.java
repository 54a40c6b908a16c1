/*
 * IBS/CBS group of the NFS-e tax data, placed under TributosNfseIbsCbsIPM. The CST and the
 * classification code are stored as text via TextoXml.texto. The deferral and regular-taxation
 * blocks are set as built objects. Field names are written unchanged as element names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class NfseGrupoIbsCbsIPM {

    private NfseDiferimentoIbsCbsIPM DiferimentoIbsCbs;
    private String Cst;
    private NfseTributacaoRegularIbsCbsIPM TributacaoRegular;
    private String CodigoClassificacaoTributaria;

    public void setDiferimentoIbsCbs(NfseDiferimentoIbsCbsIPM value) {
        this.DiferimentoIbsCbs = value;
    }

    public void setCst(Object value) {
        this.Cst = TextoXml.texto(value);
    }

    public void setTributacaoRegular(NfseTributacaoRegularIbsCbsIPM value) {
        this.TributacaoRegular = value;
    }

    public void setCodigoClassificacaoTributaria(Object value) {
        this.CodigoClassificacaoTributaria = TextoXml.texto(value);
    }
}
