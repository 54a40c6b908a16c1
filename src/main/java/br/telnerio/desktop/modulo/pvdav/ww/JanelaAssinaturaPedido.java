/*
 * Dialog that shows a DAV's stored signature image. setId loads the DAV by id and passes its
 * signature bytes to setImage, which builds an ImageIcon from them and draws it on a lazily
 * created ImagePanel placed in the content panel. An id with no DAV is ignored silently, but a DAV
 * without signature bytes raises a user-message exception.
 */
package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.desktop.ImagePanel;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAssinaturaPedido
extends UnicoDialog {
    public static final long serialVersionUID = -5714410498985649537L;
    private Dav dav;
    private ImagePanel imagePanel;

    public JanelaAssinaturaPedido() throws UnicoMensagemUsuarioException {
        super(XorStringDecoderA.decode(""));
        // Passing null centers the dialog on the screen.
        this.setLocationRelativeTo(null);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoPanel painel = new UnicoPanel(new BorderLayout());
        painel.add(this.getImagePanel(), XorStringDecoderA.decode(""));
        return painel;
    }

    public void setId(long i) throws UnicoMensagemUsuarioException {
        this.dav = DavRN.getInstance().buscarPorId(i);
        if (this.dav == null) {
            return;
        }
        this.setImage(this.dav.getAssinatura());
    }

    /**
     * Null bytes throw instead of clearing the panel, so the previous image stays visible.
     */
    public void setImage(byte[] bites) throws UnicoMensagemUsuarioException {
        if (bites != null) {
            ImageIcon icon = new ImageIcon(bites);
            Image img = icon.getImage();
            this.getImagePanel().setImage(img);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    public ImagePanel getImagePanel() {
        if (this.imagePanel == null) {
            this.imagePanel = new ImagePanel();
            this.imagePanel.setBorder(BorderFactory.createTitledBorder(""));
            int w = 600;
            // Width is fixed at 600, while height is 30 percent of the screen height; for example,
            // a 1080-pixel screen gives 1080 * 30 / 100 = 324.
            int h = Toolkit.getDefaultToolkit().getScreenSize().height * 30 / 100;
            this.imagePanel.setPreferredSize(new Dimension(w, h));
        }
        return this.imagePanel;
    }
}
