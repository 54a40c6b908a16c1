/*
 * A UnicoDialog that shows the default webcam's live picture in a WebcamPanel and, when the
 * dialog's gravarObjeto runs, keeps the current frame for getImagem. The camera is looked up while
 * the content panel is built; if none is found an error message is shown, the content panel is
 * null and setVisible refuses to show the dialog. dispose closes the camera before closing the
 * window.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamResolution;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JPanel;

import unnamed.IIiIIiiiiiiII;

@SuppressFBWarnings (value = "SE_BAD_FIELD_STORE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class UnicoCapturaWebcam extends UnicoDialog {

    public static final long serialVersionUID = 2715261783664316958L;

    // Null until gravarObjeto runs with a camera present.
    private Image imagem;
    private Webcam webCam;

    public UnicoCapturaWebcam() {
        super(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        // The window's close button does nothing, so the dialog closes only through its own
        // actions.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getBotaoOk().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        getBotaoOk().setIcone(IconesFactory.Botoes.CAPTURAWEBCAM);
    }

    @Override
    protected JPanel criarContentPanel() {
        webCam = Webcam.getDefault();
        WebcamPanel panel = null;

        if (webCam != null) {
            Dimension[] viewSizes = null;

            if (!Util.arrayNullOrEmpty(viewSizes = webCam.getViewSizes())) {
                // Uses the last entry of the camera's view sizes; with none listed the dialog is
                // sized to VGA instead.
                webCam.setViewSize(viewSizes[viewSizes.length - 1]);
            } else {
                this.setSize(WebcamResolution.VGA.getSize());
            }

            panel = new WebcamPanel(webCam);
            panel.setFillArea(true);
        } else {
            MensagemSistema.showMensagemErro(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }

        return panel;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        if (webCam != null) {
            imagem = webCam.getImage();
        }
    }

    @Override
    public void setVisible(boolean b) {
        // Showing is allowed only with a camera; hiding always passes through.
        super.setVisible(b && webCam != null);
    }

    @Override
    public void dispose() {
        if (webCam != null) {
            // Releases the camera before the window itself is disposed.
            webCam.close();
        }

        super.dispose();
    }

    public Image getImagem() {
        return imagem;
    }


}
