/*
 * Builds the parameter form for a report of prices changed in the system and, when run, passes the
 * chosen filters to PrecosAlteradosSistemaRelatorio to produce a Remessa. Each input is created
 * lazily by its getter, so the form builder, the listeners and executar all share one instance per
 * field. Two combo listeners tie fields together, enabling, disabling, showing or hiding others
 * and then repacking the form. Licensed features and a per-branch replication property decide
 * which fields are placed on the form and whether a branch list is sent.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.OrdenacaoRelatorioPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.modulo.preco.enums.EnumTipoConsultaPreco;
import br.telnerio.commons.modulo.preco.relatorio.PrecosAlteradosSistemaRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class PrecosAlteradosSistemaView extends JanelaRelatorio2
{

   private static final long serialVersionUID = 1L;

   private UnicoEscolhaEmpresaFilial cbxFilial;

   private UnicoHierarquiaComponente cbxHierarquia;

   private UnicoHierarquiaComponente cbxFamilia;

   private UnicoPromptTextFieldUsuario editUsuario;

   private UnicoPeriodoComponente editPeriodo;

   private UnicoTextField textNumeroNota;

   private UnicoEnumComboBox<EnumTipoConsultaPreco> comboEnumTipoConsultaPreco;

   private UnicoEnumComboBox<TipoRelatorioPreco> comboTipoRelatorioPreco;

   private UnicoEnumComboBox<OrdenacaoRelatorioPreco> comboOrdenacaoRelatorioPreco;

   public PrecosAlteradosSistemaView()
   {
      super(null, XorStringDecoderA.decode(""), true);
      // Print output starts in landscape orientation.
      getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
   }

   @Override
   public Remessa executar() throws UnicoMensagemUsuarioException
   {
      // Stays null when the field holds no value, so the report gets null rather than empty text.
      String numeroNota = null;
      if (getTextNumeroNota().getValor() != null)
         numeroNota = getTextNumeroNota().getValorString();

      // With full cost-and-price replication the branch picker is never placed on the form, so the
      // session's current branch is added to its list here before the list is sent.
      if (this.isTemReplicacaoFullAtiva()) {
         this.getCbxFilial().removeAll();
         this.getCbxFilial().getFiliais().add(Contexto.getInstance().getFilial());
      }

      // Branches are sent only when price per branch is licensed, otherwise null. The period
      // becomes separate start and end date-times. Argument order must match getRelatorio's
      // parameter list, as several arguments share types.
      return new PrecosAlteradosSistemaRelatorio().getRelatorio(this.getSaidaRelatorio(), Contexto.getInstance().getSessao(), (this.isPrecoPorFilial() ? this.getCbxFilial().getFiliais() : null),
            this.getCbxHierarquia().getValor(), this.getEditUsuario().getValor(), this.getEditPeriodo().getDataHoraInicial(), this.getEditPeriodo().getDataHoraFinal(), numeroNota,
            this.getCbxFamilia().getValor(), this.getComboEnumTipoConsultaPreco().getValor(), this.getComboTipoRelatorioPreco().getValor(), this.getComboOrdenacaoRelatorioPreco().getValor());
   }

   @Override
   public UnicoFormPanel<?> getFormPanelParametros()
   {
      UnicoFormPanel pnl = new UnicoFormPanel();

      UnicoForm frm = new UnicoForm(XorStringDecoderA.decode(""));

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoRelatorioPreco(), 60, true);
      // Same condition that executar relies on: the picker appears only with price per branch on
      // and full replication off.
      if (this.isPrecoPorFilial() && !this.isTemReplicacaoFullAtiva()) {
         frm.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, false, true);
      }

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 60, true);

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquia(), 60, false, true);
      // Family is placed only when that feature is licensed, but executar still reads
      // getCbxFamilia, so an unplaced family selector is still passed to the report.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
         frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxFamilia(), 60, false, true);

      // User code and its display text sit on the same row, the display added as its own read-only
      // component.
      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditUsuario(), 19, false);
      frm.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditUsuario().getTextDisplay(), 40, false, true);

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTextNumeroNota(), 60, false, true);

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEnumTipoConsultaPreco(), 60, true);

      frm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboOrdenacaoRelatorioPreco(), 60, true);

      pnl.add(XorStringDecoderA.decode(""), frm, true);

      return pnl;
   }

   /**
    * Queried on every call, so a change in licensing takes effect the next time the form is built
    * or run.
    */
   private boolean isPrecoPorFilial()
   {
      return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
   }

   /**
    * True only when the property read for the session's current branch equals the id of
    * REPLICAR_CUSTO_PRECO; any other value, including a different replication type, gives false.
    */
   private boolean isTemReplicacaoFullAtiva()
   {
      boolean replicacaoFull = false;
      // propriedade com o tipo de replicação de preço e custo da filial
      final int propriedade = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 588);

      if (TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().equals(propriedade)) {
         replicacaoFull = true;
      }

      return replicacaoFull;
   }

   /**
    * Every component getter below follows the same lazy pattern: create once on first call, then
    * return the same instance, which listeners and executar rely on to see user input.
    */
   public UnicoEscolhaEmpresaFilial getCbxFilial()
   {
      if (this.cbxFilial == null)
         this.cbxFilial = new UnicoEscolhaEmpresaFilial();
      return this.cbxFilial;
   }

   public UnicoHierarquiaComponente getCbxHierarquia()
   {
      if (this.cbxHierarquia == null) {
         this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
         // Turned off for both the group and family selectors, unlike the component's default, so
         // the whole tree is pickable.
         this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
      }
      return this.cbxHierarquia;
   }

   public UnicoHierarquiaComponente getCbxFamilia()
   {
      if (this.cbxFamilia == null)
      {
         this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
         this.cbxFamilia.setSelecionaApenasUltimoNivel(false);
      }

      return this.cbxFamilia;
   }

   public UnicoPromptTextFieldUsuario getEditUsuario()
   {
      if (this.editUsuario == null)
         this.editUsuario = new UnicoPromptTextFieldUsuario();
      return this.editUsuario;
   }

   private UnicoPeriodoComponente getEditPeriodo()
   {
      if (this.editPeriodo == null)
         this.editPeriodo = new UnicoPeriodoComponente(true);
      return this.editPeriodo;
   }

   private UnicoTextField getTextNumeroNota()
   {
      if (this.textNumeroNota == null)
         this.textNumeroNota = new UnicoTextField(10, XorStringDecoderA.decode(""));
      return this.textNumeroNota;
   }

   public UnicoEnumComboBox<EnumTipoConsultaPreco> getComboEnumTipoConsultaPreco()
   {
      if (this.comboEnumTipoConsultaPreco == null)
      {
         this.comboEnumTipoConsultaPreco = new UnicoEnumComboBox<EnumTipoConsultaPreco>(EnumTipoConsultaPreco.class, XorStringDecoderA.decode(""));
         // Production cost clears and disables the invoice number and disables the report type
         // combo. Any other choice re-enables both but does not restore the cleared number.
         this.comboEnumTipoConsultaPreco.addActionListener(evento -> {
            if (EnumTipoConsultaPreco.CUSTO_PRODUCAO.equals(this.comboEnumTipoConsultaPreco.getValor()))
            {
               this.getTextNumeroNota().setValor("");
               this.getTextNumeroNota().setEnabled(false);
               this.getComboTipoRelatorioPreco().setEnabled(false);
            }
            else
            {
               this.getTextNumeroNota().setEnabled(true);
               this.getComboTipoRelatorioPreco().setEnabled(true);
            }
         });
      }
      return this.comboEnumTipoConsultaPreco;
   }

   public UnicoEnumComboBox<TipoRelatorioPreco> getComboTipoRelatorioPreco()
   {
      if (this.comboTipoRelatorioPreco == null)
      {
         this.comboTipoRelatorioPreco = new UnicoEnumComboBox<TipoRelatorioPreco>(TipoRelatorioPreco.class, XorStringDecoderA.decode(""));
         // Packaging hides invoice number, consultation type and branch picker; product shows all
         // three; any other type hides the first two and shows the branch picker only with the
         // price-schedule feature. Hidden fields keep their values, and executar still reads them.
         this.comboTipoRelatorioPreco.addActionListener(evento -> {
            if (TipoRelatorioPreco.EMBALAGEM.equals(this.getComboTipoRelatorioPreco().getValor()))
            {
               this.getTextNumeroNota().setVisible(false);
               this.getComboEnumTipoConsultaPreco().setVisible(false);
               this.getCbxFilial().setVisible(false);
            }
            else if (TipoRelatorioPreco.PRODUTO.equals(this.getComboTipoRelatorioPreco().getValor()))
            {
               this.getTextNumeroNota().setVisible(true);
               this.getComboEnumTipoConsultaPreco().setVisible(true);
               this.getCbxFilial().setVisible(true);
            }
            else
            {
               this.getTextNumeroNota().setVisible(false);
               this.getComboEnumTipoConsultaPreco().setVisible(false);
               this.getCbxFilial().setVisible(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO));
            }
            // Needed so the form reflows after the visibility changes; without it hidden rows
            // leave gaps and shown ones may not fit.
            this.getUnicoFormPanel().repackAllForms();
         });
      }
      return this.comboTipoRelatorioPreco;
   }

   public UnicoEnumComboBox<OrdenacaoRelatorioPreco> getComboOrdenacaoRelatorioPreco()
   {
      if (this.comboOrdenacaoRelatorioPreco == null)
         this.comboOrdenacaoRelatorioPreco = new UnicoEnumComboBox<OrdenacaoRelatorioPreco>(OrdenacaoRelatorioPreco.class, XorStringDecoderA.decode(""));
      return this.comboOrdenacaoRelatorioPreco;
   }
}
