/*
 * Collects the parameters for a price-schedule ("pauta") report and, in executar, hands them to
 * PautaPrecoRelatorio, which returns the Remessa. Each input component is created on the first
 * call to its getter and cached in a field, so getFormPanelParametros and executar work on the
 * same instances. The PAUTA_PRECO_CADASTRO feature flag decides which pauta selector is used, both
 * on the form and when reading values. When the flag is active, the selector is four combo boxes
 * kept in a map keyed 1 to 4. Otherwise it is four check boxes whose label and state the
 * constructor takes from branch properties.
 */
package br.telnerio.desktop.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.preco.relatorio.PautaPrecoRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import unnamed.XorStringDecoderA;

public class PautaPrecoView extends JanelaRelatorio2 {
   public static final long serialVersionUID = -3219577562958563381L;
   private UnicoHierarquiaComponente cbxHierarquia;
   private UnicoCheckBox checkPrecoBase;
   private UnicoCheckBox checkPauta1;
   private UnicoCheckBox checkPauta2;
   private UnicoCheckBox checkPauta3;
   private UnicoCheckBox checkPauta4;
   private UnicoCheckBox checkProdutosInativos;
   private UnicoPromptTextFieldEntidade editFornecedor;
   private UnicoPeriodoComponente editPeriodo;
   /**
    * Keyed by pauta number. Entries are added on demand by getComboPauta, so the map holds only
    * the combos that have been requested so far.
    */
   private Map<Integer, UnicoComboBoxPautaPreco> mapComboPauta;
   private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
   private UnicoHierarquiaComponente cbxHierarquiaGrupoServico;

   public PautaPrecoView() {
      super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
      if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
         // This runs only when the feature is inactive. Each call pairs a text property with a
         // boolean property of the current branch (Contexto filial). The getters create the check
         // boxes here, before the form is built, so the form later shows the configured boxes.
         this.setPropriedadesCheckPautas(this.getCheckPauta1(), (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 7), PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6));
         this.setPropriedadesCheckPautas(this.getCheckPauta2(), (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 10), PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9));
         this.setPropriedadesCheckPautas(this.getCheckPauta3(), (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 13), PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12));
         this.setPropriedadesCheckPautas(this.getCheckPauta4(), (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 16), PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15));
      }

      this.setPermiteGravarVisaoTela(true, 41);
   }

   @Override
   public boolean permiteGravarVisaoTela() {
      return true;
   }

   /**
    * Keeps the box's default label when the text is null or empty. One flag sets both enabled and
    * selected, so a pauta switched off by property is greyed out and unchecked. Example: ativo
    * false gives a box that is disabled and not selected, and executar's enabled-and-selected test
    * then leaves its number out of the list.
    */
   private void setPropriedadesCheckPautas(JCheckBox checkBox, String texto, boolean ativo) {
      if (texto != null && !texto.isEmpty()) {
         checkBox.setText(texto);
      }

      checkBox.setEnabled(ativo);
      checkBox.setSelected(ativo);
   }

   private UnicoPromptTextFieldEntidade getEditFornecedor() {
      if (this.editFornecedor == null) {
         this.editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
         this.setComponenteDefault(this.editFornecedor);
      }

      return this.editFornecedor;
   }

   private UnicoPeriodoComponente getEditPeriodo() {
      if (this.editPeriodo == null) {
         this.editPeriodo = new UnicoPeriodoComponente();
      }

      return this.editPeriodo;
   }

   private UnicoHierarquiaComponente getCbxHierarquia() {
      if (this.cbxHierarquia == null) {
         this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance());
         this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
      }

      return this.cbxHierarquia;
   }

   private UnicoCheckBox getCheckPrecoBase() {
      if (this.checkPrecoBase == null) {
         this.checkPrecoBase = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         // Starts checked, so executar passes true for the base price unless the user clears it.
         this.checkPrecoBase.setSelected(true);
      }

      return this.checkPrecoBase;
   }

   /**
    * The four pauta check boxes are built the same way. Only the constructor's property step,
    * which runs when the feature is inactive, changes their label and state afterwards.
    */
   private UnicoCheckBox getCheckPauta1() {
      if (this.checkPauta1 == null) {
         this.checkPauta1 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta1.setText(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta1.setActionCommand(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta1.setName("");
      }

      return this.checkPauta1;
   }

   private UnicoCheckBox getCheckPauta2() {
      if (this.checkPauta2 == null) {
         this.checkPauta2 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta2.setText(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta2.setActionCommand(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta2.setName("");
      }

      return this.checkPauta2;
   }

   private UnicoCheckBox getCheckPauta3() {
      if (this.checkPauta3 == null) {
         this.checkPauta3 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta3.setText(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta3.setActionCommand(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta3.setName("");
      }

      return this.checkPauta3;
   }

   private UnicoCheckBox getCheckPauta4() {
      if (this.checkPauta4 == null) {
         this.checkPauta4 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta4.setText(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta4.setActionCommand(XorStringDecoderA.decryptWithFixedKey(""));
         this.checkPauta4.setName("");
      }

      return this.checkPauta4;
   }

   @Override
   public Remessa executar() throws UnicoMensagemUsuarioException {
      Entidade valor = this.getEditFornecedor().getValor();
      LocalDate dataInicial = this.getEditPeriodo().getDataInicial();
      LocalDate dataFinal = this.getEditPeriodo().getDataFinal();
      Long valor1 = this.getCbxHierarquia().getValor();
      List<Long> list = new ArrayList<>();
      // This test must match the one in getFormPanelParametros, so the selector read here is the
      // one the user saw.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
         for(int contador = 1; contador <= 4; contador++) {
            // getComboPauta creates the combo if it does not exist yet, so this loop never gets a
            // null combo, even when the form was not built.
            Long valorLong = this.getComboPauta(contador).getValorLong();
            // Null and zero ids are skipped, and so are repeats, so each id appears once in the
            // order it was first found. Example: combos holding 3, 0, 3, 5 give the list [3, 5].
            if (!Util.longNullOuZero(valorLong) && !list.contains(valorLong)) {
               list.add(valorLong);
            }
         }
      } else {
         // Here the list holds box positions 1 to 4, not ids taken from combos. Only boxes that
         // are both enabled and selected count. Example: boxes 1 and 3 checked and enabled, box 2
         // disabled, gives [1, 3].
         JCheckBox[] boxes = new JCheckBox[]{this.getCheckPauta1(), this.getCheckPauta2(), this.getCheckPauta3(), this.getCheckPauta4()};
         // the pauta number is the 1-based position of the check box
         int pauta = 0;
         JCheckBox[] boxesPauta = boxes;
         int length = boxes.length;

         for(int indice = 0; indice < length; ++indice) {
            ++pauta;
            JCheckBox box = boxesPauta[indice];
            if (box.isEnabled() && box.isSelected()) {
               list.add((long)pauta);
            }
         }
      }

      // The service-group hierarchy is read even when GRUPO_SERVICO is off and it was never placed
      // on the form. In that case its getter creates it now, and its untouched value is passed.
      // The product-type item is cast straight from the combo's current selection.
      return new PautaPrecoRelatorio().getRelatorio(Contexto.getInstance().getSessao(), this.getSaidaRelatorio(), valor, dataInicial, dataFinal, valor1, this.getCheckPrecoBase().isSelected(), list, (TipoProduto) this.getComboTipoProduto().getSelectedItem(), this.getCbxHierarquiaGrupoServico().getValor(), this.getCheckProdutosInativos().isSelected());
   }

   @Override
   public UnicoFormPanel getFormPanelParametros() {
      UnicoFormPanel panel = new UnicoFormPanel();
      UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      // The supplier editor and its text display are added as two separate form components that
      // share one entidade field.
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditFornecedor(), 15, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getEditFornecedor().getTextDisplay(), 48, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboTipoProduto(), 36, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCbxHierarquia(), 50, false, true);
      // The service-group picker appears only with the GRUPO_SERVICO feature, while executar
      // always reads it.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getCbxHierarquiaGrupoServico(), 50, false, true);
      }

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckProdutosInativos(), 30, false, true);
      // Both branches add the base-price check box, and then either four pauta combos or four
      // pauta check boxes.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
         int pauta = 1;
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPrecoBase(), 30, false, true);

         for(; pauta <= 4; ++pauta) {
            // The pauta number is appended to both labels so each of the four combos gets its own
            // entry. getComboPauta(pauta) fills the map with keys 1 to 4.
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + pauta, new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(pauta).toString(), this.getComboPauta(pauta), 30, false, true);
         }
      } else {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPrecoBase(), 30, false, true);
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPauta1(), 30, false, true);
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPauta2(), 30, false, true);
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPauta3(), 30, false, true);
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getCheckPauta4(), 30, false, true);
      }

      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      return panel;
   }

   /**
    * Public and created on first use, so callers always receive a map and never null.
    */
   public Map<Integer, UnicoComboBoxPautaPreco> getMapComboPauta() {
      if (this.mapComboPauta == null) {
         this.mapComboPauta = new HashMap<>();
      }

      return this.mapComboPauta;
   }

   /**
    * Looks the combo up by pauta number, and on a miss creates one, sets its hint and stores it
    * under that key. Later calls with the same number then return the same instance. Any Integer
    * key is accepted, so a number outside 1 to 4 adds another entry.
    */
   public UnicoComboBoxPautaPreco getComboPauta(Integer pauta) {
      UnicoComboBoxPautaPreco comboPauta;
      if ((comboPauta = this.getMapComboPauta().get(pauta)) == null) {
         comboPauta = new UnicoComboBoxPautaPreco();
         comboPauta.setDica(XorStringDecoderA.decryptWithFixedKey(""));
         this.getMapComboPauta().put(pauta, comboPauta);
      }

      return comboPauta;
   }

   /**
    * Enum combo over TipoProduto; executar casts its selected item to TipoProduto.
    */
   private UnicoEnumComboBox<TipoProduto> getComboTipoProduto() {
      if (this.comboTipoProduto == null) {
         this.comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, true, XorStringDecoderA.decryptWithFixedKey(""));
      }

      return this.comboTipoProduto;
   }

   /**
    * Like the product hierarchy, this picker is built with setSelecionaApenasUltimoNivel(false),
    * but it is backed by HierarquiaGrupoServicoRN.
    */
   public UnicoHierarquiaComponente getCbxHierarquiaGrupoServico() {
      if (this.cbxHierarquiaGrupoServico == null) {
         this.cbxHierarquiaGrupoServico = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoServicoRN.getInstance());
         this.cbxHierarquiaGrupoServico.setSelecionaApenasUltimoNivel(false);
      }

      return this.cbxHierarquiaGrupoServico;
   }

   private UnicoCheckBox getCheckProdutosInativos() {
      if (this.checkProdutosInativos == null) {
         this.checkProdutosInativos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
         // Starts unchecked, so executar passes false unless the user checks it.
         this.checkProdutosInativos.setSelected(false);
      }

      return this.checkProdutosInativos;
   }
}
