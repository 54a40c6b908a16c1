/*
 * Shows a dialog where the user types a number and picks a series, both marked required, for NFS-e
 * number inutilization. Callers read the choices back through getSerie and getNumeroInutilizacao.
 * The panel, number field and series combo are each built on the first call to their getter and
 * then cached, so every getter returns the same instance the form displays.
 */
package br.telnerio.desktop.modulo.notafiscal.nfse;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaInutilizacaoNfse extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private UnicoNumberField txtNumero;
    private UnicoFormPanel panelInformacoes;
    private UnicoAutoCompletionComboBox comboSerie;

    public JanelaInutilizacaoNfse() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        // Reuses the inherited OK button as the confirm action and changes only its icon and
        // label. The returned form panel becomes the dialog body.
        this.getBotaoOk().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INUTILIZACAO));
        this.getBotaoOk().setText(XorStringDecoderA.decode(""));
        return this.getPanelInformacoes();
    }

    public UnicoFormPanel getPanelInformacoes() {
        // Built once. The form holds the number field first and the series combo second.
        if (panelInformacoes == null) {
            panelInformacoes = new UnicoFormPanel<>();
            UnicoForm formInfo = new UnicoForm("");
            formInfo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumero(), 20, true);
            formInfo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSerie(), 10, true);
            panelInformacoes.add(XorStringDecoderA.decode(""), formInfo, true);
            panelInformacoes.packAllForms();
        }
        return panelInformacoes;
    }

    public UnicoAutoCompletionComboBox getComboSerie() {
        if (this.comboSerie == null) {
            this.comboSerie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The combo gets its options from SerieRN for the current session whenever it asks
            // this listener to load, so nothing is fixed here.
            this.comboSerie.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return SerieRN.getInstance().getComboInutilizacaoNfse(Contexto.getInstance().getSessao());
                }
            });
            comboSerie.setObrigatorio(true);
        }
        return this.comboSerie;
    }

    public UnicoNumberField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtNumero.setObrigatorio(true);
            txtNumero.setComportamentoAtual(1);
        }
        return txtNumero;
    }

    public Serie getSerie() {
        // Reads the combo selection as a long id and fetches the matching Serie from SerieRN, so
        // each call does a new lookup.
        return SerieRN.getInstance().buscarPorId(this.getComboSerie().getValorLong());
    }

    public String getNumeroInutilizacao() {
        // The field value is returned as text through String.valueOf.
        return String.valueOf(this.getTxtNumero().getValor());
    }
}
