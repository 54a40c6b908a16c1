/*
 * Swing form panel with three sections: an enable checkbox, a token text field and a numeric
 * field. The checkbox listener and populaView both call habilitarCampos, so the token and number
 * fields are enabled only while the checkbox is selected. The getters create each component lazily
 * and then return the same instance, so initComponents, habilitarCampos and outside callers all
 * share one set of fields.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAnotaAI;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoAnotaAIView extends UnicoFormPanel<ParametroIntegracaoAnotaAI> {

    private UnicoCheckBox chkHabilitada;
    private UnicoTextField txtToken;
    private UnicoNumberField numeroPdvMonitorPedidos;

    public ParametrosIntegracaoAnotaAIView() {
        super();
        initComponents();
    }
    
    @Override
    public void populaView(ParametroIntegracaoAnotaAI param) throws UnicoMensagemUsuarioException {
        // The base class fills the fields first, then the enable state is taken from the loaded
        // object. A null parameter leaves the enable state as it was.
        super.populaView(param);
        if (param != null) {
            habilitarCampos(param.isHabilitadoAnotaAI());
        }
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitada(), 50, true, false);
        add(XorStringDecoderA.decode(""), form, true);

        form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtToken(), 40, true);
        add(XorStringDecoderA.decode(""), form, true);

        form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getNumeroPdvMonitorPedidos(), 10, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtToken() {
        if (txtToken == null) {
            txtToken = new UnicoTextField(255, XorStringDecoderA.decode(""));
            txtToken.setObrigatorio(true);
        }
        return txtToken;
    }
    
    public UnicoNumberField getNumeroPdvMonitorPedidos() {
        if (numeroPdvMonitorPedidos == null) {
            numeroPdvMonitorPedidos = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return numeroPdvMonitorPedidos;
    }

    public UnicoCheckBox getChkHabilitada() {
        if (chkHabilitada == null) {
            chkHabilitada = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // The state is recomputed from isSelected on every event, so repeated or redundant
            // change events leave the fields consistent.
            chkHabilitada.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent evt) {
                    habilitarCampos(chkHabilitada.isSelected());
                }
            });
        }
        return chkHabilitada;
    }

    /**
     * Goes through the getters, so it works even if called before initComponents has created the
     * fields.
     */
    private void habilitarCampos(boolean value) {
        getTxtToken().setEnabled(value);
        getNumeroPdvMonitorPedidos().setEnabled(value);
    }
}
