/*
 * Shows the appearance settings as a screen-sized dialog, with save, delete and cancel buttons
 * around the tabbed form from PdvConfControleAparencia. The no-argument constructor edits the
 * local file and shows delete only when that file exists. The other constructor builds the
 * controller from the server response's settings and keeps the client, so saving also sends the
 * settings to the server. Saving always writes the file through the controller first. It then
 * either sends a request built from the controller's JSON and the filial from PdvControl's
 * configuration, or just closes.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.Remoto.ClientPdv;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;

public class PdvConfAparenciaView extends Dialog {
    private final PdvControl pc = PdvControl.getPdvControl();
    private final PdvConfControleAparencia controle;
    private UnicoButton btnGravar;
    private UnicoButton btnExcluir;
    private UnicoButton btnCancelar;
    /**
     * This stays null in local mode; a non-null client is what routes gravar to the server.
     */
    private ClientPdv client;

    public PdvConfAparenciaView(){
        super(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        controle = new PdvConfControleAparencia();
        initComponents();
        // This overrides the hidden default set in getBtnExcluir. The server-mode constructor does
        // not, so delete stays hidden there.
        getBtnExcluir().setVisible(controle.existeArquivo());
    }
    
    public PdvConfAparenciaView(BuscaConfiguracaoPdvResponse response, ClientPdv client) {
        super(TecladoNumericoInput.decodeXorString(""));
        this.client = client;
        controle = new PdvConfControleAparencia(response.getPdvLaf());
        initComponents();
    }
    
    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(criarContentPanel());
        // The dialog takes the usable screen area, which excludes space reserved for taskbars.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        setLocationRelativeTo(null);
    }
    
    private JPanel criarContentPanel()  {
        UnicoFormPanel panelForm = controle.getView();
        
        // WHEN_IN_FOCUSED_WINDOW lets F10 and F11 fire while any component in the dialog has
        // focus, not only the form panel.
        teclaAtalho(panelForm, KeyEvent.VK_F10, 0, getBtnGravar().getActionPerformed());
        teclaAtalho(panelForm, KeyEvent.VK_F11, 0, getBtnExcluir().getActionPerformed());
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(panelForm, ParametrosCarteiraDigital.decodeObfuscatedString(""));
        panel.add(getPanelBotoes(), TecladoNumericoInput.decodeXorString(""));
        return panel;
    }
    
    private void teclaAtalho(JPanel panelForm, int keyCode, int modifiers, ActionListener action) {
        panelForm.registerKeyboardAction(action, KeyStroke.getKeyStroke(keyCode, modifiers), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(ParametrosCarteiraDigital.decodeObfuscatedString(""), TecladoNumericoInput.decodeXorString(""),
                    IconesFactory.Botoes.GRAVAR);
            btnGravar.addActionListener(e -> gravar());
        }
        return btnGravar;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(ParametrosCarteiraDigital.decodeObfuscatedString(""), TecladoNumericoInput.decodeXorString(""),
                    IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(e -> excluir());
            btnExcluir.setVisible(false);
        }
        return btnExcluir;
    }

    private UnicoButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new UnicoButton(ParametrosCarteiraDigital.decodeObfuscatedString(""), TecladoNumericoInput.decodeXorString(""),
                    IconesFactory.Botoes.CANCELAR);
            // Cancel only disposes the dialog. A color already pushed into the theme by the
            // chooser is not written to any file.
            btnCancelar.addActionListener(e -> dispose());
        }
        return btnCancelar;
    }

    private JPanel getPanelBotoes() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(getBtnGravar());

        panel.add(getBtnExcluir());
        panel.add(getBtnCancelar());
        return panel;
    }

    private void gravar() {
        // The file is written first, which also loads the current theme into the controller's
        // properties before getRequest serializes them.
        controle.gravarPropriedades();
        if (client !=  null) {
            gravarNoServidor();
            return;
        }
        dispose();
    }
    
    private void excluir() {
        int resp = MensagemSistema.showMensagemPerguntaYESNO(ParametrosCarteiraDigital.decodeObfuscatedString(""), TecladoNumericoInput.decodeXorString(""));
        // The file is deleted and the dialog closed only when the answer is 0. Any other answer
        // keeps the dialog open.
        if(resp == 0) {
            controle.excluirArquivo();
            dispose();
        }
    }
    
    private void gravarNoServidor() {
        try {
            // If the server call throws, dispose is skipped and the dialog stays open, while
            // finally still restores the cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            new GravaConfiguracaoPdv(client).gravar(getRequest(), false);
            dispose();
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private GravaConfiguracaoPdvRequest getRequest() {
        GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
        // getConfiguracao reflects edits only after gravarPropriedades has run, and gravar makes
        // sure it does.
        request.setPdvLaf(controle.getConfiguracao());
        request.setFilial(pc.getConfiguracao().getControlePdv().getFilial());
        return request;
    }
}
