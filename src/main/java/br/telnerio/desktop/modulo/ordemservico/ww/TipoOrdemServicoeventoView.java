/*
 * Edits one service-order event type: a mandatory code and description, an inactive flag, and a
 * color kept as text that the user can type or pick from a Swing color chooser. Each getter builds
 * its component on its first call and caches it, so initComponents and any outside caller share
 * one instance per field. The color button reads the text field, opens the chooser on that color
 * and writes the choice back into the same field, so the text field is the only place the color is
 * held.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Color;

import javax.swing.JColorChooser;

import unnamed.XorStringDecoderA;

/**
 * Cadastro do tipo de evento da ordem de serviço: código, descrição e a cor com que o evento aparece.
 */
public class TipoOrdemServicoeventoView extends UnicoFormPanel<TipoOrdemServicoEvento> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoCheckBox chkInativo;
    private UnicoTextField txtCor;
    private UnicoButton btnCor;

    public TipoOrdemServicoeventoView() {
        initComponents();
    }

    private void initComponents() {
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCor(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBtnCor(), 6, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    public UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkInativo;
    }

    // cor guardada como RGB hexadecimal (#RRGGBB)
    public UnicoTextField getTxtCor() {
        if (txtCor == null) {
            txtCor = new UnicoTextField(7, XorStringDecoderA.decode(""));
        }
        return txtCor;
    }

    private UnicoButton getBtnCor() {
        if (btnCor == null) {
            // The listener is attached inside the null check, so it is registered once however
            // often the getter runs.
            btnCor = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnCor.addActionListener(evento -> {
                Color atual = null;
                try {
                    // Color.decode parses the text, e.g. "#FF8000" gives red 255, green 128, blue
                    // 0; empty or malformed text throws NumberFormatException and a null value
                    // would throw NullPointerException, both caught below.
                    atual = Color.decode(getTxtCor().getValorString());
                } catch (RuntimeException e) {
                    // Any parse failure opens the chooser on white instead of aborting the click.
                    atual = Color.WHITE;
                }
                Color cor = JColorChooser.showDialog(this, XorStringDecoderA.decode(""), atual);
                // showDialog returns null when the user cancels, which leaves the field unchanged.
                if (cor != null) {
                    getTxtCor().setValor(String.format(XorStringDecoderA.decode(""), cor.getRed(), cor.getGreen(), cor.getBlue()));
                }
            });
        }
        return btnCor;
    }
}
