/*
 * Dialog that edits the delivery history attached to a cargo document: a default history picked
 * from a combo filtered by the given status, plus free complementary text. The constructor fills
 * both fields from an existing CargaDocumentoHistoricoEntrega and, in view-only mode, locks them
 * and hides OK. getHistorico reads the fields back into that same object, creating one if needed.
 * It returns null when both fields are blank.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;
import br.telnerio.commons.modulo.expedicao.regranegocio.HistoricoEntregaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaHistoricoBaixaCarga extends UnicoDialog {

    private UnicoAutoCompletionComboBox comboHistoricoPadrao;
    private UnicoTextArea editComplemento;
    /**
     * Starts as the object passed in and is updated or replaced by getHistorico, so the caller's
     * object may be changed in place.
     */
    private CargaDocumentoHistoricoEntrega historico;
    /**
     * Read by the combo's load listener to fetch the default histories for this status.
     */
    private StatusCargaDocumento status;

    public JanelaHistoricoBaixaCarga(CargaDocumentoHistoricoEntrega historico, StatusCargaDocumento status, boolean visualizacao) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.historico = historico;
        this.status = status;
        // With no existing history both fields start empty.
        if (historico != null) {
            getEditComplemento().setValor(historico.getHistoricoComplementar());
            getComboHistoricoPadrao().setValor(historico.getIdHistoricoEntregaPadrao());
        }
        if (visualizacao) {
            getEditComplemento().setEnabled(false);
            getComboHistoricoPadrao().setEnabled(false);
            getBotaoOk().setVisible(false);
            getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm frm = new UnicoForm();
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHistoricoPadrao(), 50, false, true);
        frm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComplemento(), 70, 5, true, true, false, true, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), frm);
        return panel;
    }

    public UnicoAutoCompletionComboBox getComboHistoricoPadrao() {
        if (comboHistoricoPadrao == null) {
            comboHistoricoPadrao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboHistoricoPadrao.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    // Uses the status given to the constructor, through the outer instance, when
                    // asking HistoricoEntregaRN for the combo contents.
                    return HistoricoEntregaRN.getInstance().getCombo(JanelaHistoricoBaixaCarga.this.status);
                }
            });
        }
        return comboHistoricoPadrao;
    }

    public UnicoTextArea getEditComplemento() {
        if (editComplemento == null) {
            editComplemento = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            editComplemento.setColumns(15);
            editComplemento.setRows(5);
        }
        return editComplemento;
    }

    public CargaDocumentoHistoricoEntrega getHistorico() {
        // Both blank means no history: the combo id is null or 0 and the complement is null or
        // empty, so the field is set to null and returned. Example: combo 0 with complement "ok"
        // is not blank and still builds a history.
        if (Util.longNullOuZero(getComboHistoricoPadrao().getValorLong()) && Util.stringNullOrEmpty(getEditComplemento().getValorSring())) {
            historico = null;
        } else {
            if (historico == null) {
                historico = new CargaDocumentoHistoricoEntrega();
            }
            String descricaoHistoricoEntrega = "";
            // Looks up the chosen default history to copy its description; when the lookup yields
            // null the description stays an empty string.
            HistoricoEntrega e = HistoricoEntregaRN.getInstance().buscarPorId(getComboHistoricoPadrao().getValorLong());
            if (e != null) {
                descricaoHistoricoEntrega = e.getDescricao();
            }

            // All three values are overwritten on every call, so a previously stored value is
            // replaced even when the new one is blank.
            historico.setIdHistoricoEntregaPadrao(getComboHistoricoPadrao().getValorLong());
            historico.setHistoricoComplementar(getEditComplemento().getValorSring());
            historico.setDescricaoHistoricoPadrao(descricaoHistoricoEntrega);
        }
        return historico;
    }
}
