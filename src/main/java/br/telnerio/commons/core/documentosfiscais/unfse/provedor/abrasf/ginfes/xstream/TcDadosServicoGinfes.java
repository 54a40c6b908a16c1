/*
 * Service block of a Ginfes RPS. Elements come out in field order (Valores, ItemListaServico,
 * CodigoCnae, CodigoTributacaoMunicipio, Discriminacao, CodigoMunicipio), not in setter order.
 * Only CodigoMunicipio goes through TextoXml.texto, so it may be passed as a number; the other
 * codes must already be text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosServicoGinfes {

    private TcValoresGinfes Valores;
    private String ItemListaServico;
    private String CodigoCnae;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private String CodigoMunicipio;

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }

    public void setValores(TcValoresGinfes value) {
        this.Valores = value;
    }
}
