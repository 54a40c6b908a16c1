/*
 * Reads card BIN data through the TEF in the background, with a TefFluxoBinView on screen. When
 * the worker finishes, an error is logged and shown. Otherwise the BIN, last digits and expiry are
 * shown in one info dialog, each on its own line.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.desktop.swing.TefOptionPane;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.port.Tef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefBinView {

    private static final Logger log = LoggerFactory.getLogger(TefBinView.class);

    private final Tef tef;

    public TefBinView(Tef tef) {
        this.tef = tef;
    }

    public void capturarBin() {
        FuncaoTefInBackground<TefBinResponse, TefFluxoBinView> ftib = new FuncaoTefInBackground<>(new TefFluxoBinView());
        // The true flag and the view are passed straight to Tef.getBin.
        ftib.exec(view -> tef.getBin(true, view));

        // The result is read here only after exec returns, which follows done having stored it.
        if (ftib.getErro() != null) {
            log.error("", ftib.getErro());
            TefOptionPane.erroSwingWorker(ftib.getErro(), "Ocorreu erro na função Bin do TEF");
        } else {
            TefBinResponse response = ftib.getRetorno();

            StringBuilder sb = new StringBuilder();
            sb.append("Bin: ").append(response.getBin());
            sb.append("\nÚltimos dígitos: ").append(response.getUltimosDigitos());
            sb.append("\nValidade: ").append(response.getValidade());

            TefOptionPane.info(sb.toString());
        }
    }

}
