/*
 * Builds a settings panel of one number field, one checkbox, two text areas, five text fields and
 * three buttons, with a titled preview panel holding a single bold label beneath it. Each
 * component is created on the first call to its public getter and reused after that. getFormGeral
 * and outside callers therefore read and write the same instances. No listeners are attached here,
 * and nothing in this class links the colour fields or buttons to the preview label, so that
 * wiring has to come from the caller.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class AplicativoValePresentePanelGlobal extends UnicoFormPanel {
    private UnicoNumberField txtTeclaValePresente;
    private UnicoTextField txtUrl;
    private UnicoCheckBox chkGeraPdf;
    private UnicoTextArea txtInstTitulo;
    private UnicoTextArea txtInstDescricao;
    private UnicoTextField txtLogoEmail, txtLogoPdf;
    private UnicoButton btnLogoPdf;
    private UnicoTextField txtCorFundo;
    private UnicoTextField txtCorTexto;
    /**
     * Sole content of the preview panel; only its font, size and alignment are set here, never its
     * colours or text after creation.
     */
    private JLabel lblPreview;
    private UnicoButton btnCorFundo;
    private UnicoButton btnCorTexto;

    /**
     * The form is added before the preview panel, which fixes their order in the panel; both calls
     * pass true.
     */
    public AplicativoValePresentePanelGlobal() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        add(XorStringDecoderA.decode(""), getPanelPreview(), true);
    }

    /**
     * Uses a BorderLayout with 5-pixel gaps and a black LineBorder wrapped in a TitledBorder; the
     * label is placed by the constraint string that XorStringDecoderA.decode returns.
     */
    private JPanel getPanelPreview() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(new TitledBorder(new LineBorder(Color.BLACK), XorStringDecoderA.decode("")));
        panel.add(getLblPreview(), XorStringDecoderA.decode(""));
        return panel;
    }

    /**
     * Builds a fresh form on every call but fills it with the cached components; it runs once from
     * the constructor, and a second call would move those components into the new form, since
     * Swing gives a component only one parent.
     */
    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTeclaValePresente(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkGeraPdf(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInstTitulo(), 80, 2, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInstDescricao(), 80, 6, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtUrl(), 80, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLogoEmail(), 80, true);
        // This field and the colour fields pass false where the other entries pass true, and the
        // button added right after each of them passes true.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLogoPdf(), 80, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnLogoPdf(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCorFundo(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnCorFundo(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCorTexto(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getBtnCorTexto(), 15, true);
        return form;
    }

    /**
     * Lazy getter: the null check creates the field once and every later call returns that same
     * instance.
     */
    public UnicoNumberField getTxtTeclaValePresente() {
        if (txtTeclaValePresente == null) {
            txtTeclaValePresente = new UnicoNumberField("", "");
        }
        return txtTeclaValePresente;
    }


    public UnicoTextField getTxtCorFundo() {
        if (txtCorFundo == null) {
            txtCorFundo = new UnicoTextField(7, XorStringDecoderA.decode(""));
        }
        return txtCorFundo;
    }


    public UnicoTextField getTxtCorTexto() {
        if (txtCorTexto == null) {
            txtCorTexto = new UnicoTextField(7, XorStringDecoderA.decode(""));
        }
        return txtCorTexto;
    }

    public UnicoTextField getTxtUrl() {
        if (txtUrl == null) {
            txtUrl = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtUrl;
    }

    public UnicoTextArea getTxtInstTitulo() {
        if (txtInstTitulo == null) {
            txtInstTitulo = new UnicoTextArea("", 4, 200);
        }
        return txtInstTitulo;
    }

    public UnicoTextArea getTxtInstDescricao() {
        if (txtInstDescricao == null) {
            txtInstDescricao = new UnicoTextArea("", 4, 200);
        }
        return txtInstDescricao;
    }


    /**
     * Set opaque because a JLabel paints no background by default, so any background colour given
     * to the preview would not show without it. The 150×80 preferred size and centred text give
     * the preview a fixed box at 18-point bold.
     */
    public JLabel getLblPreview() {
        if (lblPreview == null) {
            lblPreview = new JLabel(XorStringDecoderA.decode(""));
            lblPreview.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 18));
            lblPreview.setOpaque(true);
            lblPreview.setPreferredSize(new Dimension(150, 80));
            lblPreview.setHorizontalTextPosition(SwingConstants.CENTER);
            lblPreview.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return lblPreview;
    }

    public UnicoButton getBtnCorFundo() {
        if (btnCorFundo == null) {
            // Created with a null icon, unlike the logo button.
            btnCorFundo = new UnicoButton(XorStringDecoderA.decode(""), "", null);
        }
        return btnCorFundo;
    }

    public UnicoButton getBtnCorTexto() {
        if (btnCorTexto == null) {
            btnCorTexto = new UnicoButton(XorStringDecoderA.decode(""), "", null);
        }
        return btnCorTexto;
    }

    public UnicoCheckBox getChkGeraPdf() {
        if (chkGeraPdf == null) {
            chkGeraPdf = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkGeraPdf;
    }

    public UnicoTextField getTxtLogoEmail() {
        if (txtLogoEmail == null) {
            txtLogoEmail = new UnicoTextField(1024, "");
        }
        return txtLogoEmail;
    }

    public UnicoTextField getTxtLogoPdf() {
        if (txtLogoPdf == null) {
            txtLogoPdf = new UnicoTextField(1024, "");
        }
        return txtLogoPdf;
    }


    public UnicoButton getBtnLogoPdf() {
        if (btnLogoPdf == null) {
            // The only button here with an icon, the open-folder one from
            // IconesFactory.Botoes.ABRIRPASTA.
            btnLogoPdf = new UnicoButton(XorStringDecoderA.decode(""),  "", IconesFactory.Botoes.ABRIRPASTA);
        }
        return btnLogoPdf;
    }
}
