/*
 * Extends the administradora selection dialog with a second, dependent combo for a card bandeira.
 * The bandeira combo starts disabled and empty. The item listener added in the constructor reloads
 * it whenever an administradora is selected, through a loader that asks RelacionaBandeiraRN for
 * the bandeiras tied to the selected administradora id. getBandeira turns the selected bandeira id
 * back into an entity.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.event.ItemEvent;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AdministradoraBandeiraCartaoDialog extends AdministradoraCartaoDialog {

    /**
     * Created lazily by getComboBandeira and always read through it.
     */
    private UnicoAutoCompletionComboBox comboBandeira;

    public AdministradoraBandeiraCartaoDialog() {

        // Attaches the listener that keeps the bandeira combo in step with the administradora;
        // only that listener ever enables the bandeira combo.
        this.adicionaListenerComboAdministradora();

    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboAdministradora(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboBandeira(), 40, false, true);

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        panel.packAllForms();

        return panel;
    }

    private UnicoAutoCompletionComboBox getComboBandeira() {
        if (this.comboBandeira == null) {
            this.comboBandeira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            // Loading on focus is off, so the list is filled only by atualizaDados from the
            // administradora listener, after a selection exists.
            this.comboBandeira.setLoadDataOnFocus(false);
            this.comboBandeira.setRegraNegocio(BandeiraCartaoRN.getInstance());
            this.comboBandeira.setEnabled(false);
            this.comboBandeira.setObrigatorio(false);
            
            comboBandeira.setCarregarComboboxListener(() -> {
                
                Long valorLong;
                // A null or zero administradora id yields null instead of a query, for example
                // before any administradora is chosen.
                if (!Util.longNullOuZero(valorLong = getComboAdministradora().getValorLong())) {
                    return RelacionaBandeiraRN.getInstance().getComboPorAdministradora(valorLong);
                }
                return null;
            });
        }
        return this.comboBandeira;
    }

    private void adicionaListenerComboAdministradora() {
        this.getComboAdministradora().addItemListener(evento
                -> {

                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        this.getComboBandeira().atualizaDados();
                        // The combo is enabled and required only when the selected administradora
                        // has related bandeiras; with zero items it stays disabled and optional.
                        boolean temBandeiras = this.getComboBandeira().getItemCount() > 0;
                        this.getComboBandeira().setEnabled(temBandeiras);
                        this.getComboBandeira().setObrigatorio(temBandeiras);
                    }
                }
        );

    }

    public BandeiraCartao getBandeira() {
        // Resolves whatever id the bandeira combo holds, which may come from an administradora
        // selected earlier if the combo was not reloaded since.
        return BandeiraCartaoRN.getInstance()
                .buscarPorId(
                        this.getComboBandeira().getValorLong());
    }
}
