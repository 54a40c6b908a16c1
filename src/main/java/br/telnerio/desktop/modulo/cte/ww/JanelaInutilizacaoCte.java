/*
 * Builds a form dialog where the user enters the year, an initial and a final number, a series and
 * a justification, and turns those inputs into an InutilizacaoCte. Each field is created lazily by
 * its getter and cached in a field, so the constructor, the panel builder, the validators and
 * getObjeto all share the same component instances. The constructor's focus call and
 * criarContentPanel create the fields through these getters. Validators on the justification and
 * the final number reject input before getObjeto reads the values into a new object.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaInutilizacaoCte extends UnicoDialog {

    public static final long serialVersionUID = -1129316354755730300L;
    private UnicoDateField editAno;
    private UnicoTextField txtJustificativa;
    private UnicoNumberField txtNumeroFinal;
    private UnicoNumberField txtNumeroInicial;
    private UnicoFormPanel panelInformacoes;
    private UnicoAutoCompletionComboBox comboSerie;

    public JanelaInutilizacaoCte() {
        // Calling getEditAno here creates the year field if the panel has not built it yet, so the
        // focus request always gets a live component.
        super(XorStringDecoderA.decrypt(""));
        UtilDesktop.setFocoNoComponente(getEditAno());
    }

    @Override
    protected JPanel criarContentPanel() {
        // The inherited OK button is given its own icon and text here, and the content is the
        // lazily built information panel.
        getBotaoOk().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INUTILIZACAO));
        getBotaoOk().setText(XorStringDecoderA.decrypt(""));
        return getPanelInformacoes();
    }

    public UnicoFormPanel getPanelInformacoes() {
        // Built only once: the five fields go into one form in the order year, initial number,
        // final number, series and justification, each marked required by the last argument.
        if (panelInformacoes == null) {
            panelInformacoes = new UnicoFormPanel();
            UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditAno(), 10, true);
            form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtNumeroInicial(), 20, true);
            form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtNumeroFinal(), 20, true);
            form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getComboSerie(), 10, true);
            form.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getTxtJustificativa(), 70, true);
            panelInformacoes.add(XorStringDecoderA.decrypt(""), form, true);
            // Packing runs after the form has been added, so that every field is already placed
            // when the layout is sized.
            panelInformacoes.packAllForms();
        }
        return panelInformacoes;
    }

    public UnicoAutoCompletionComboBox getComboSerie() {
        if (comboSerie == null) {
            comboSerie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decrypt(""), null);
            // The combo takes its options from the series business-rule singleton, and getObjeto
            // later reads the chosen entry back as a long id.
            comboSerie.setRegraNegocio(SerieConhecimentoTransporteRN.getInstance());
            comboSerie.setObrigatorio(true);
        }
        return comboSerie;
    }

    public UnicoDateField getEditAno() {
        if (editAno == null) {
            editAno = new UnicoDateField(XorStringDecoderA.decrypt(""));
            editAno.setObrigatorio(true);
            editAno.setMascara(XorStringDecoderA.decrypt(""));
            // Defaults to today's date from DataHoraFactory, and getObjeto reads it back with
            // getLocalDate.
            editAno.setValor(DataHoraFactory.getData());
        }
        return editAno;
    }

    public UnicoTextField getTxtJustificativa() {
        if (txtJustificativa == null) {
            txtJustificativa = new UnicoTextField(255, XorStringDecoderA.decrypt(""));
            txtJustificativa.setObrigatorio(true);
            txtJustificativa.addValidador((componente, texto) -> {
                // Rejects text shorter than 15 characters, so 14 characters throws and 15 passes.
                // The length is counted before trimming, while getObjeto trims the stored value.
                if (texto.length() < 15) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
            });
        }
        return txtJustificativa;
    }

    public UnicoNumberField getTxtNumeroFinal() {
        if (txtNumeroFinal == null) {
            txtNumeroFinal = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
            txtNumeroFinal.setObrigatorio(true);
            txtNumeroFinal.setComportamentoAtual(1);
            txtNumeroFinal.addValidador((componente, valor) -> {
                // Reads both number fields through their getters and fails only when initial
                // exceeds final: 120 to 100 throws, while 100 to 100 passes as a one-number range.
                if (getTxtNumeroInicial().getValor().compareTo(getTxtNumeroFinal().getValor()) > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
            });
        }
        return txtNumeroFinal;
    }

    public UnicoNumberField getTxtNumeroInicial() {
        if (txtNumeroInicial == null) {
            txtNumeroInicial = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
            txtNumeroInicial.setObrigatorio(true);
            txtNumeroInicial.setComportamentoAtual(1);
        }
        return txtNumeroInicial;
    }

    public InutilizacaoCte getObjeto() {

        InutilizacaoCte inutilizacaoCTe = new InutilizacaoCte();
        // Each call creates a new object from the current field values, turns both numbers into
        // long with longValue, and does not check them for null.
        inutilizacaoCTe.setAno(getEditAno().getLocalDate());
        inutilizacaoCTe.setJustificativa(getTxtJustificativa().getValorString().trim());
        inutilizacaoCTe.setNumeroInicial((getTxtNumeroInicial().getValor().longValue()));
        inutilizacaoCTe.setNumeroFinal((getTxtNumeroFinal().getValor().longValue()));
        inutilizacaoCTe.setIdSerie(getComboSerie().getValorLong());
        return inutilizacaoCTe;
    }
}
