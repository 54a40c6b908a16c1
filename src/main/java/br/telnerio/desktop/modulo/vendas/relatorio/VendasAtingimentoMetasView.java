/*
 * Collects the parameters of the VendasAtingimentoMetasRelatorio report, a sales-target record,
 * branches, a representative and a by-branch or by-representative choice, and passes them to it.
 * Getters create each widget on first use and cache it, so the form built in
 * getFormPanelParametros and the values read in executar come from the same instances. The
 * constructor switches the inherited print output to landscape, and the target field is both
 * marked required and made the form's default component. executar returns null without building a
 * report when no target is chosen.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.VendasAtingimentoMetasRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldMetaVendas;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasAtingimentoMetasView extends JanelaRelatorio2 {

        private UnicoEscolhaEmpresaFilial cbxFilial;
        private UnicoPromptTextFieldMetaVendas txtMetaVendas;
        private UnicoPromptTextFieldEntidade txtVendedor;
        private UnicoButtonGroup buttonGroup;
        private UnicoRadioButton radPorFilial, radPorVendedor;

        public VendasAtingimentoMetasView() {
                super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
                // Preselects the landscape radio of the inherited output panel before the form is
                // shown.
                getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
        }

        public UnicoEscolhaEmpresaFilial getCbxFilial() {
                if (this.cbxFilial == null) {
                        this.cbxFilial = new UnicoEscolhaEmpresaFilial();
                }
                return this.cbxFilial;
        }

        public UnicoPromptTextFieldEntidade getTxtVendedor() {
                if (this.txtVendedor == null) {
                        this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
                }
                return this.txtVendedor;
        }

        public UnicoPromptTextFieldMetaVendas getTxtMetaVendas() {
                if (this.txtMetaVendas == null) {
                        this.txtMetaVendas = new UnicoPromptTextFieldMetaVendas();
                        // Marked required on the field itself; executar also checks its value for
                        // null on its own.
                        this.txtMetaVendas.setObrigatorio(true);
                }
                return this.txtMetaVendas;
        }

        /**
         * Holds the two grouping radios; radPorFilial is created selected and radPorVendedor
         * unselected, and executar sends both selected flags as separate booleans.
         */
        public UnicoButtonGroup getButtonGroup() {
                if (this.buttonGroup == null) {
                        this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
                        this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadPorFilial(), 34, false);
                        this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadPorVendedor(), 34, true);
                }
                return this.buttonGroup;
        }

        public UnicoRadioButton getRadPorFilial() {
                if (this.radPorFilial == null) {
                        // Created with one decoded string, then selected and given its text, so a
                        // fresh form reports per branch.
                        this.radPorFilial = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
                        this.radPorFilial.setSelected(true);
                        this.radPorFilial.setText(XorStringDecoderA.decryptWithFixedKey(""));
                }

                return this.radPorFilial;
        }

        public UnicoRadioButton getRadPorVendedor() {
                if (this.radPorVendedor == null) {
                        this.radPorVendedor = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
                        this.radPorVendedor.setSelected(false);
                        this.radPorVendedor.setText(XorStringDecoderA.decryptWithFixedKey(""));
                }

                return this.radPorVendedor;
        }

        @Override
        public Remessa executar() throws UnicoMensagemUsuarioException {

                // With no target chosen, executar returns null instead of a Remessa, so the caller
                // receives null and no report is built.
                if (getTxtMetaVendas().getValor() == null) {
                        return null;
                }

                // getFiliais is called with true here; with the radios in their initial state the
                // last two arguments are true and false.
                return new VendasAtingimentoMetasRelatorio().getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(true), this.getTxtVendedor().getValor(), this.getTxtMetaVendas().getValor(), getRadPorFilial().isSelected(), getRadPorVendedor().isSelected());
        }

        @Override
        public UnicoFormPanel getFormPanelParametros() {
                UnicoFormPanel panel = new UnicoFormPanel();

                // The target prompt is made the default component before the form is assembled.
                setComponenteDefault(getTxtMetaVendas());

                UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMetaVendas(), 20, false, false);
                // The target code field and its text display are added as consecutive entries, as
                // is done for the representative further down.
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtMetaVendas().getTextDisplay(), 50, true);

                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);

                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(), 20, false, false);
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtVendedor().getTextDisplay(), 50, false, true);

                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getButtonGroup(), 70, false, true);

                panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
                return panel;
        }
}
