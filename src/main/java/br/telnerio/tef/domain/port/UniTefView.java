/*
 * Operator-facing port for a transaction: messages, confirmations, menus, reads, QR codes,
 * cancellation flag, typed value and POS data.
 */
package br.telnerio.tef.domain.port;

import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefPOS;

public interface UniTefView {
    void exibirMensagem(String msg, boolean showCancelBtn, boolean clear, boolean exibirCodigo);

    boolean confirmar(String msg);

    void exibirMenu(String msg, String[] titulos, String[] valores);

    void habilitarCancelar(boolean habilitar);

    boolean isCancelar();

    void leitura(TefLeitura leitura);

    void exibirQrCode(String payload);

    void removerQrCode();

    /**
     * AdmView.aguardarValor polls this and treats null as "nothing entered yet".
     */
    String getValor();

    TefPOS getPOS();
}
