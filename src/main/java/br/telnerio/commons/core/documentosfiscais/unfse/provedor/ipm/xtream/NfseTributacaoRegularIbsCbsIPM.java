/*
 * Regular-taxation CST and classification code for the NFS-e IBS/CBS group. Both are converted to
 * text with TextoXml.texto and written under their Java field names.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class NfseTributacaoRegularIbsCbsIPM {

    private String CstTributacaoRegular;
    private String CodigoClassificacaoTributariaRegular;

    public void setCstTributacaoRegular(Object value) {
        this.CstTributacaoRegular = TextoXml.texto(value);
    }

    public void setCodigoClassificacaoTributariaRegular(Object value) {
        this.CodigoClassificacaoTributariaRegular = TextoXml.texto(value);
    }
}
