/*
 * Builds the child transaction for SAT operations by installing a new OperacaoSatView as its form
 * panel.
 */
package br.telnerio.desktop.modulo.pdv.ww;

public class OperacaoSatTransacao extends OperacaoDocumentoEletronicoTransacao<OperacaoSatView> {

    public OperacaoSatTransacao(String id, String sigla) {
        super(id, sigla);
        setFormPanel(new OperacaoSatView());
    }
}
