/*
 * Handles the digital-wallet tab's button for picking a QR code image used without integration. It
 * opens an image chooser, checks the file's size when a path was chosen, and shows the path in the
 * text field. A failed check is reported to the user, and the field keeps its old value.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.CMC7;
import Sistema.RN.CarteiraDigitalDisplayQRCode;
import Sistema.Util.PdvConf.Aba.CarteiraDigitalAba;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.nio.file.Paths;

public class ControleCarteiraDigital extends AbstractControle<CarteiraDigitalAba> {
    public ControleCarteiraDigital(final CarteiraDigitalAba aba) {
        super(aba);

        // Initializes right away, unlike controllers that first need an argument.
        inicializa();
    }

    @Override
    protected void inicializaComponentes() {
        getAba().getBtnArquivoQRCodeSemIntegracao().addActionListener(evento -> {
            try {
                String caminho = UtilDesktop.selecionarImagem(CMC7.decodeString(""),
                        DoInBackGround.decodeText(""), CMC7.decodeString(""));

                // A null or empty path skips the size check, and the field is still set to that
                // path.
                if (!Util.stringNullOrEmpty(caminho))
                    CarteiraDigitalDisplayQRCode.validarTamanhoArquivo(Paths.get(caminho));

                getAba().getTextArquivoQRCodeSemIntegracao().setText(caminho);
            } catch (final UnicoMensagemUsuarioException e) {
                // setText comes after the check, so on this path the previous file name stays in
                // the field.
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
    }
}
