/*
 * Root element ReqConsultaLote of the lot query, holding only the header; the field name Cabecalho
 * becomes the child element's name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ReqConsultaLote")
public class ReqConsultaLote {

    private Cabecalho Cabecalho;

    public void setCabecalho(Cabecalho value) {
        this.Cabecalho = value;
    }
}
