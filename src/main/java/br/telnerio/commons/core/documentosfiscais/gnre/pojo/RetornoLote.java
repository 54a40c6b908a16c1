/*
 * Maps the answer to a lot submission: the reception situation and the receipt, each left null
 * when its element is missing.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TRetLote_GNRE")
public class RetornoLote {

    private SituacaoGnre situacaoRecepcao;
    private Recibo recibo;

    public SituacaoGnre getSituacaoRecepcao() {
        return situacaoRecepcao;
    }

    public Recibo getRecibo() {
        return recibo;
    }
}
