/*
 * Builds the parameter window for a chart-of-accounts report and runs that report through
 * PlanoContasRelatorio, which returns a Remessa. Every input component is created lazily by its
 * getter, so the form layout and executar share the same instances. Some getters also attach
 * listeners that link the inputs. A focus listener on the payment-period dates locks the
 * substituted-items checkbox. The detailed checkbox gates the observation checkbox. The manager
 * checkbox switches between the period filters and the single month/year field.
 * getFormPanelParametros shows either the full filter set or only the month/year field, depending
 * on UnicoSistema.isGnioOrPlus().
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.relatorio.PlanoContasRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.modulo.financeiro.componentes.UnicoHierarquiaPlanoContasComboBox;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.time.LocalDate;

import unnamed.StringDecoder;

/**
 * Report window built on JanelaRelatorio2: getFormPanelParametros supplies the inputs and executar
 * turns their current values into the report output.
 */
public class PlanoContasView extends JanelaRelatorio2 {
   private UnicoEscolhaEmpresaFilial cbxFilial;
   private UnicoMaskField txtPeriodo;
   private UnicoHierarquiaPlanoContasComboBox comboPlanoContas;
   private UnicoCheckBox checkDetalhado;
   private UnicoPeriodoComponente editPeriodoEmissao;
   private UnicoPeriodoComponente editPeriodoVencimento;
   private UnicoPeriodoComponente editPeriodoPagamento;
   private UnicoPeriodoComponente editPeriodoReferencia;
   private UnicoCheckBox checkManager;
   private UnicoCheckBox checkMostrarSubstituidos;
   private UnicoCheckBox checkImprimirObservacao;
   private FocusListener listenerDataPagamento;
   private UnicoPromptTextFieldEntidade txtEntidade;
   private UnicoAutoCompletionComboBox comboBanco;
   private UnicoEntidadeComponente comboPortador;

   public PlanoContasView() {
      super(null, StringDecoder.decode(""), true);
      // Pre-fills the month/year field from DataHoraFactory's current date. The month is
      // left-padded to two digits (month 3 becomes "03") and the year to four digits, with a
      // separator between them.
      LocalDate da = DataHoraFactory.getData();
      // The 7 is only the builder's starting capacity; it grows if the parts turn out longer.
      StringBuilder sb = new StringBuilder(7);
      sb.append(Util.zeroEsquerda(String.valueOf(da.getMonthValue()), 2));
      sb.append(StringDecoder.decode(""));
      sb.append(Util.zeroEsquerda(String.valueOf(da.getYear()), 4));
      this.getTxtPeriodo().setValor(sb.toString());
      // Puts the caret at the start of the pre-filled mask, so typing overwrites the month digits
      // first.
      if (sb.length() > 0) {
         this.getTxtPeriodo().setCaretPosition(0);
      }

      this.setComponenteDefault(this.cbxFilial);
   }

   /**
    * Built only on first access. Both executar and the form layout read the selected accounts from
    * this same instance.
    */
   private UnicoHierarquiaPlanoContasComboBox getComboPlanoContas() {
      if (this.comboPlanoContas == null) {
         this.comboPlanoContas = new UnicoHierarquiaPlanoContasComboBox(StringDecoder.decode(""), 14);
      }

      return this.comboPlanoContas;
   }

   private UnicoPeriodoComponente getEditPeriodoEmissao() {
      if (this.editPeriodoEmissao == null) {
         this.editPeriodoEmissao = new UnicoPeriodoComponente();
      }

      return this.editPeriodoEmissao;
   }

   private UnicoPeriodoComponente getEditPeriodoReferencia() {
      if (this.editPeriodoReferencia == null) {
         this.editPeriodoReferencia = new UnicoPeriodoComponente();
      }

      return this.editPeriodoReferencia;
   }

   private UnicoPeriodoComponente getEditPeriodoVencimento() {
      if (this.editPeriodoVencimento == null) {
         this.editPeriodoVencimento = new UnicoPeriodoComponente();
      }

      return this.editPeriodoVencimento;
   }

   /**
    * The shared focus listener is attached only when the component is first created. Later getter
    * calls therefore never register it a second time on the start or end date editors.
    */
   private UnicoPeriodoComponente getEditPeriodoPagamento() {
      if (this.editPeriodoPagamento == null) {
         this.editPeriodoPagamento = new UnicoPeriodoComponente();
         // The listener goes on the editor component inside each date control, so it fires when
         // the user leaves the typed date field itself.
         this.editPeriodoPagamento.getTxtDataInicio().getEditor().getEditorComponent().addFocusListener(this.getListenerDataPagamento());
         this.editPeriodoPagamento.getTxtDataFinal().getEditor().getEditorComponent().addFocusListener(this.getListenerDataPagamento());
      }

      return this.editPeriodoPagamento;
   }

   private UnicoPromptTextFieldEntidade getTxtEntidade() {
      if (this.txtEntidade == null) {
         this.txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
      }

      return this.txtEntidade;
   }

   /**
    * One listener instance serves both payment dates. It is public, so other code can also attach
    * it.
    */
   public FocusListener getListenerDataPagamento() {
      if (this.listenerDataPagamento == null) {
         this.listenerDataPagamento = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
               super.focusLost(e);
               LocalDate dataInicial = PlanoContasView.this.getEditPeriodoPagamento().getDataInicial();
               LocalDate dataFinal = PlanoContasView.this.getEditPeriodoPagamento().getDataFinal();
               // If either payment date is filled, the substituted-items option is cleared and
               // disabled. Only when both dates are empty is it re-enabled, and it stays
               // unselected then. The check runs on focus loss, so clearing the dates re-enables
               // it only after the user leaves a date field.
               if (dataInicial != null || dataFinal != null) {
                  PlanoContasView.this.getCheckMostrarSubstituidos().setSelected(false);
                  PlanoContasView.this.getCheckMostrarSubstituidos().setEnabled(false);
               } else {
                  PlanoContasView.this.getCheckMostrarSubstituidos().setEnabled(true);
               }

            }
         };
      }

      return this.listenerDataPagamento;
   }

   private UnicoCheckBox getCheckDetalhado() {
      if (this.checkDetalhado == null) {
         this.checkDetalhado = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
         // Switching detailed off also unselects the observation option. Through this UI, the
         // observation flag therefore cannot stay true while detailed is false.
         this.checkDetalhado.addItemListener((f) -> {
            if (this.checkDetalhado.isSelected()) {
               this.getCheckImprimirObservacao().setEnabled(true);
            } else {
               this.getCheckImprimirObservacao().setEnabled(false);
               this.getCheckImprimirObservacao().setSelected(false);
            }

         });
      }

      return this.checkDetalhado;
   }

   /**
    * Each click flips every listed control to the opposite state of the checkbox. When checked,
    * the period pickers, branch chooser, detailed option and account combo are disabled and the
    * month/year field is enabled; unchecking reverses this. The reference period, entity, bank and
    * portador inputs are left untouched.
    */
   private UnicoCheckBox getCheckBoxRelatorioVersaoManager() {
      if (this.checkManager == null) {
         this.checkManager = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
         // An action listener reacts to user clicks, not to a programmatic setSelected call. The
         // enabled states update only through user interaction.
         this.checkManager.addActionListener((f) -> {
            boolean managerIsSelected = this.checkManager.isSelected();
            this.getEditPeriodoEmissao().setEnabled(!managerIsSelected);
            this.getEditPeriodoVencimento().setEnabled(!managerIsSelected);
            this.getEditPeriodoPagamento().setEnabled(!managerIsSelected);
            this.getCbxFilial().setEnabled(!managerIsSelected);
            this.getCheckDetalhado().setEnabled(!managerIsSelected);
            this.getComboPlanoContas().setEnabled(!managerIsSelected);
            this.getTxtPeriodo().setEnabled(managerIsSelected);
         });
      }

      return this.checkManager;
   }

   public UnicoCheckBox getCheckMostrarSubstituidos() {
      if (this.checkMostrarSubstituidos == null) {
         this.checkMostrarSubstituidos = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
      }

      return this.checkMostrarSubstituidos;
   }

   /**
    * Starts disabled and is only enabled by the detailed checkbox's item listener.
    */
   public UnicoCheckBox getCheckImprimirObservacao() {
      if (this.checkImprimirObservacao == null) {
         this.checkImprimirObservacao = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
         this.checkImprimirObservacao.setEnabled(false);
      }

      return this.checkImprimirObservacao;
   }

   private UnicoEscolhaEmpresaFilial getCbxFilial() {
      if (this.cbxFilial == null) {
         this.cbxFilial = new UnicoEscolhaEmpresaFilial();
      }

      return this.cbxFilial;
   }

   private UnicoMaskField getTxtPeriodo() {
      if (this.txtPeriodo == null) {
         this.txtPeriodo = new UnicoMaskField(StringDecoder.decode(""), StringDecoder.decode(""));
      }

      return this.txtPeriodo;
   }

   /**
    * Uses the BancoRN singleton as its business-rule source. executar later reads the selection as
    * a Long id.
    */
   public UnicoAutoCompletionComboBox getComboBanco() {
      if (this.comboBanco == null) {
         this.comboBanco = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 74);
         this.comboBanco.setRegraNegocio(BancoRN.getInstance());
      }

      return this.comboBanco;
   }

   /**
    * Limited to portador entities. Its value is passed straight into the report call.
    */
   public UnicoEntidadeComponente getComboPortador() {
      if (this.comboPortador == null) {
         this.comboPortador = new UnicoEntidadeComponente(TipoEntidade.PORTADOR);
      }

      return this.comboPortador;
   }

   @Override
   public Remessa executar() throws UnicoMensagemUsuarioException {
      // PlanoContasRelatorio takes its arguments by position, in this order: output target,
      // branches, emission, due and payment date pairs, accounts, then the detailed, substituted
      // and observation flags, then entity, bank id, portador and the reference date pair. Because
      // these are getters, components never placed on the form still exist here and supply their
      // unedited values.
      return (new PlanoContasRelatorio()).getRelatorio(this.getSaidaRelatorio(), this.getCbxFilial().getFiliais(), this.getEditPeriodoEmissao().getDataInicial(), this.getEditPeriodoEmissao().getDataFinal(), this.getEditPeriodoVencimento().getDataInicial(), this.getEditPeriodoVencimento().getDataFinal(), this.getEditPeriodoPagamento().getDataInicial(), this.getEditPeriodoPagamento().getDataFinal(), this.getComboPlanoContas().getContas(), this.getCheckDetalhado().isSelected(), this.getCheckMostrarSubstituidos().isSelected(), this.getCheckImprimirObservacao().isSelected(), this.getTxtEntidade().getValor(), this.getComboBanco().getValorLong(), this.getComboPortador().getValor(), this.getEditPeriodoReferencia().getDataInicial(), this.getEditPeriodoReferencia().getDataFinal());
   }

   @Override
   public UnicoFormPanel<?> getFormPanelParametros() {
      // The raw UnicoFormPanel type is used while the method returns the wildcard type.
      UnicoFormPanel formParametros = new UnicoFormPanel<>();
      UnicoForm formComponentes = new UnicoForm(StringDecoder.decode(""));
      // The branch chooser is placed in both layouts.
      formComponentes.addFormComponente(StringDecoder.decode(""), null, this.getCbxFilial(), 0, true);
      // Only this branch exposes the detailed filters. The else branch shows just the month/year
      // field, and the other inputs are then built only when executar calls their getters.
      if (UnicoSistema.isGnioOrPlus()) {
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoEmissao(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoVencimento(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoPagamento(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoReferencia(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getComboPlanoContas(), 45, true);
         // The entity prompt field is the only component here given false as the last argument.
         // Its text display from the same instance is added right after it.
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTxtEntidade(), 20, false);
         formComponentes.addFormComponente(StringDecoder.decode(""), null, this.getTxtEntidade().getTextDisplay(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getComboBanco(), 51, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getComboPortador(), 51, true);
         // The three checkboxes are given a literal "" as their second argument, where most other
         // rows use a decoded string.
         formComponentes.addFormComponente(StringDecoder.decode(""), "", this.getCheckDetalhado(), 15, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), "", this.getCheckImprimirObservacao(), 50, true);
         formComponentes.addFormComponente(StringDecoder.decode(""), "", this.getCheckMostrarSubstituidos(), 50, true);
      } else {
         formComponentes.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getTxtPeriodo(), 15, true);
      }

      // The single assembled form becomes the only section of the returned parameter panel.
      formParametros.add(StringDecoder.decode(""), formComponentes, true);
      return formParametros;
   }
}
