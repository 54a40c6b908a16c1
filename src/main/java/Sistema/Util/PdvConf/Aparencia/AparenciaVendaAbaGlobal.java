/*
 * Builds the sales-appearance settings tab. It holds a slider and a read-only number field for the
 * transparency of cancelled items, a text field for the promotion-item color, a color preview
 * panel and a change-color button. Each component is created lazily by its getter and kept in a
 * field, so the form and the controller that reads and writes these values share the same
 * instances. The tab holds no behaviour of its own; the matching controller attaches it.
 */
package Sistema.Util.PdvConf.Aparencia;

import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoSlider;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import javax.swing.border.LineBorder;

import evdemex.view.pdvconf.PdvConfAba;

public class AparenciaVendaAbaGlobal extends PdvConfAba {

    private UnicoSlider sliderTranspItemCancelado;
    private UnicoNumberField txtTranspItemCancelado;
    private UnicoTextField txtCorItemPromocao;
    private UnicoButton btnMudaCor;
    private UnicoPanel panelPreview;

    public AparenciaVendaAbaGlobal() {
        super(ErroAuttar.unscrambleText(""));
        // getFormVenda builds a new form on each call around the same cached components, so it is
        // used once, here, before the forms are packed.
        add(ProcessamentoOperacao.decodeString(""), getFormVenda(), true);
        packAllForms();
    }

    public UnicoForm getFormVenda() {
        UnicoForm form = new UnicoForm();
        // Components are registered in this order: slider, its number field, promotion color text,
        // preview panel, then the change-color button. The numeric arguments are passed to the
        // form unchanged.
        form.addFormComponente(ErroAuttar.unscrambleText(""), 
            ProcessamentoOperacao.decodeString(""), getSliderTranspItemCancelado(), 50, false, false);
        form.addFormComponente(ErroAuttar.unscrambleText(""), 
            null, getTxtTranspItemCancelado(), 7, false, true);
        form.addFormComponente(ProcessamentoOperacao.decodeString(""), 
            ErroAuttar.unscrambleText(""), getTxtCorItemPromocao(), 15, false, false);
        form.addFormComponente(ProcessamentoOperacao.decodeString(""), 
            null, getPanelPreview(), 7, false, false);
        form.addFormComponente(ErroAuttar.unscrambleText(""), 
            null, getBtnMudaCor(), 13, false, false);
        return form;
    }

    /**
     * This method initializes sliderTranspItemCancelado
     *
     * @return UnicoSlider
     */
    public UnicoSlider getSliderTranspItemCancelado() {
        // The range tops out at 255, and the controller stores the slider value directly as the
        // theme's cancelled-item transparency. The start value 51 is replaced when the controller
        // loads the theme.
        if (sliderTranspItemCancelado == null) {
            sliderTranspItemCancelado = new UnicoSlider();
            sliderTranspItemCancelado.setEnabled(true);
            sliderTranspItemCancelado.setMaximum(255);
            sliderTranspItemCancelado.setValue(51);
            sliderTranspItemCancelado.setMinorTickSpacing(64);
            sliderTranspItemCancelado.setPaintTrack(true);
            sliderTranspItemCancelado.setPaintTicks(true);
        }
        return sliderTranspItemCancelado;
    }

    public UnicoNumberField getTxtTranspItemCancelado() {
        if (txtTranspItemCancelado == null) {
            txtTranspItemCancelado = new UnicoNumberField(ProcessamentoOperacao.decodeString(""), "");
            // This field only displays the percentage the controller computes from the slider and
            // never takes input.
            txtTranspItemCancelado.setFocusable(false); // no tab
        }
        return txtTranspItemCancelado;
    }

    public UnicoTextField getTxtCorItemPromocao() {
        if (txtCorItemPromocao == null) {
            // The controller parses the typed text with Color.decode when focus leaves, so a value
            // such as #FF0000 fits the seven columns and is accepted.
            txtCorItemPromocao = new UnicoTextField(7, ErroAuttar.unscrambleText(""));
        }
        return txtCorItemPromocao;
    }

    /**
     * This method initializes btnMudaCor
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnMudaCor() {
        if (btnMudaCor == null) {
            btnMudaCor = new UnicoButton(ProcessamentoOperacao.decodeString(""), "", "");
        }
        return btnMudaCor;
    }

    /**
     * This method initializes panelPreview
     *
     * @return UnicoPanel
     */
    public UnicoPanel getPanelPreview() {
        if (panelPreview == null) {
            panelPreview = new UnicoPanel();
            // Blue is only the initial fill. The controller repaints the background with the
            // promotion color, or with the front table color when no promotion color is set.
            panelPreview.setBorder(new LineBorder(Color.BLACK));
            panelPreview.setBackground(Color.BLUE);
        }
        return panelPreview;
    }

}
