/*
 * Edits a product's list of ICMS tax rows, each keyed by either a branch or a state, in a dialog
 * with a form above a table whose data list holds rows of type E. Saving validates the form and
 * either creates a new E through reflection and appends it to the table's list, or writes back
 * into the row loaded earlier, then re-sorts the list, resets the form and refreshes the table.
 * The shared field prodTrib is what separates the two paths: null means the next save creates a
 * row, and non-null means it updates that row. habilitaCompontentes recomputes which fields are
 * enabled from the key type and the chosen branch's Simples Nacional flag. Callers exchange the
 * whole list through setTributacoes and getTributacoes, and every component is built lazily the
 * first time its getter is called.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractTributacaoEstado;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.MotivoDesoneracaoIcmsPafRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldEstado;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Tela que possui a listagem das tributações do produto.
 *
 * @param <E> Classe da tabela.
 */
@SuppressWarnings("serial")
public class TributacaoProdutoEstadoView<E extends AbstractTributacaoEstado> extends UnicoDialog {

  private UnicoButton botaoIncluir;
  private UnicoButton botaoAlterar;
  private UnicoButton botaoExcluir;
  private UnicoButton botaoGravar;

  /**
   * Two-item selector for the row key: index 0 keys the row by branch and index 1 keys it by
   * state; habilitaCompontentes and alterarTributacao both depend on this order.
   */
  private UnicoComboBox comboTipoTributacao;
  private UnicoPromptTextFieldFilial textFilial;
  private UnicoPromptTextFieldEstado textEstado;
  private UnicoEnumComboBox<TributacaoProduto> comboTributacao;
  private UnicoEnumComboBox<CstSNICMS> comboTributacaoSN;
  private UnicoNumberField txtAliquotaIcmsInterna;
  private UnicoNumberField txtAliquotaFcp;
  private UnicoAutoCompletionComboBox comboIncentivoFiscal;

  /**
   * Its data list is the collection being edited: save, delete and sort work directly on it, and
   * getTributacoes returns it.
   */
  private UnicoTable<E> table;

  /**
   * CST Especial para NFC-e/SAT.
   */
  private UnicoEnumComboBox<CstICMS> comboCstNfce;
  /**
   * Redução Icms para NFC-e/SAT.
   */
  private UnicoNumberField txtReducaoIcmsNfceSat;

  private UnicoAutoCompletionComboBox comboBeneficioFiscal;

  private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;

  private UnicoAutoCompletionComboBox comboBeneficioFiscalPresu;
  private UnicoNumberField editAliquotaBeneficioFiscalPresu;

  /**
   * Tributação em edição.
   */
  private E prodTrib;

  /**
   * Concrete row type, used to create new rows with newInstance, so it needs an accessible
   * no-argument constructor.
   */
  private final Class<E> classe;

  /**
   * Its state is copied into the row on save and loaded back from the row on edit.
   */
  private UnicoCheckBox chkPossuiIcentivoFiscal;

  /**
   * Recebe a classe da tabela {@link AbstractTributacaoEstado}.
   *
   * @param classe Classe que estende {@link AbstractTributacaoEstado}.
   */
  public TributacaoProdutoEstadoView(Class<E> classe) {
    super(XorStringDecoderA.decryptWithFixedKey(""));
    this.classe = classe;
    // Only the form's save button and the table buttons are meant to act here, so the inherited
    // cancel button is hidden.
    getBotaoCancelar().setVisible(Boolean.FALSE);

    // F2, F3 and F4 run the same actions as the include, alter and delete buttons; calling the
    // getters here creates those buttons before the content panel is built.
    Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F2, 0,
        getBotaoIncluir().getActionPerformed());
    Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F3, 0,
        getBotaoAlterar().getActionPerformed());
    Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_F4, 0,
        getBotaoExcluir().getActionPerformed());
  }

  /**
   * Duplicate check for new rows: with a branch given it looks for a row with the same branch id,
   * otherwise for one with the same state id, so estado must not be null when filial is null. A
   * null id in a row is compared as 0L, so such a row only matches an entity whose id is 0.
   */
  private boolean contemTributacao(Filial filial, Estado estado) {
    Predicate<AbstractTributacaoEstado> condicao;
    if (filial != null) {
      condicao = item -> Util.firstNonNull(item.getIdFilial(), 0L).equals(filial.getId());
    } else {
      condicao = item -> Util.firstNonNull(item.getIdEstado(), 0L).equals(estado.getId());
    }
    return getTable().getFonteDados().stream().anyMatch(condicao);
  }

  /**
   * Turns the form into a row. All validations run before anything is added to the table, so a
   * thrown message leaves the list unchanged. The getBotaoGravar listener reports the message
   * exceptions to the user.
   */
  private void gravarTributacao() throws UnicoMensagemUsuarioException {
    Estado estado = getTextEstado().getValor();
    Filial filial = getTextFilial().getValor();
    Long idBeneficioFiscal = getComboBeneficioFiscal().getValorLong();
    CstICMS cstNfce = getComboCstNfce().getValor();
    BeneficioFiscal beneficio = BeneficioFiscalRN.getInstance().buscarPorId(idBeneficioFiscal);

    // A row must have a key, so a save with neither a branch nor a state is refused.
    if (estado == null && filial == null) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""));
    }

    // The rate field is checked only while enabled; when it fails, the save stops quietly with the
    // focus on that field and prodTrib untouched.
    if (getTxtAliquotaIcmsInterna().isEnabled() && !getTxtAliquotaIcmsInterna().validar()) {
      getTxtAliquotaIcmsInterna().requestFocus();
      return;
    }

    // The fiscal benefit is checked against the special NFC-e/SAT CST when one is chosen, and
    // otherwise against the general tax type, always for the branch of the current context.
    if (beneficio != null) {
      if (cstNfce != null) {
        BeneficioFiscalRN.getInstance()
            .validarBeneficioPorCST(Contexto.getInstance().getFilial(), idBeneficioFiscal, cstNfce,
                null);
      } else {
        BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(Contexto.getInstance().getFilial(), idBeneficioFiscal,
            getComboTributacao().getValor(), null);
      }
    }

    // Runs again here because the combo's own validator only fires when that combo is edited; a
    // save with an invalid pairing must still be refused.
    validarMotivoDesoneracaoIcms();

    // Duplicates are checked only for new rows; while editing, the key fields are disabled, so the
    // key cannot change.
    if (prodTrib == null) {
      if (contemTributacao(filial, estado)) {
        throw new UnicoMensagemUsuarioException(
            XorStringDecoderA.decryptWithFixedKey(""), 
            XorStringDecoderA.decryptWithFixedKey(""));
      }
      try {
        // If the row type cannot be instantiated the save ends with no row added and no message.
        prodTrib = classe.newInstance();
      } catch (InstantiationException | IllegalAccessException exc) {
        return;
      }

      // The row is added before its fields are filled; it is the same object, so the setters below
      // are what the table shows.
      getTable().getFonteDados().add(prodTrib);
    }
    // Both display codes are blanked first so that only the code of the chosen key is shown
    // afterwards.
    prodTrib.setFilial("");
    prodTrib.setEstado("");
    if (filial != null) {
      prodTrib.setIdFilial(filial.getId());
      prodTrib.setFilial(filial.getCodigo());
    } else {
      prodTrib.setIdEstado(estado.getId());
      prodTrib.setEstado(estado.getCodigo());
    }
    // Casts the selected item directly, which relies on the combo always having a selection;
    // limparCampos keeps index 0 selected.
    prodTrib.setTributacao(((TributacaoProduto) getComboTributacao().getSelectedItem()).getId());
    prodTrib.setAliquota(getTxtAliquotaIcmsInterna().getValor());
    prodTrib.setTributacaoEspecialNfceSat(cstNfce);
    prodTrib.setTributacaoSN(getComboTributacaoSN().getValor());
    prodTrib.setAliquotaReducaoIcmsNfceSat(getTxtReducaoIcmsNfceSat().getValor());
    prodTrib.setAliquotaFcp(getTxtAliquotaFcp().getValor());
    prodTrib.setMotivoDesoneracaoIcms((MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getSelectedItem());
    prodTrib.setPossuiIncentivoFiscal(getChkPossuiIcentivoFiscal().isSelected());
    prodTrib.setIdBeneficioFiscalPresu(getComboBeneficioFiscalPresu().getValorLong());

    prodTrib.setAliquotaIcmsPresu(getEditAliquotaBeneficioFiscalPresu().getValor());

    // Without a benefit the id is cleared and the code set to an empty string, so the table shows
    // a blank instead of a stale code.
    if (beneficio != null) {
      prodTrib.setIdBeneficioFiscal(beneficio.getId());
      prodTrib.setCodigoBeneficioFiscal(beneficio.getCodigo());
    } else {
      prodTrib.setIdBeneficioFiscal(null);
      prodTrib.setCodigoBeneficioFiscal("");
    }
    // The credit-benefit code is looked up again from the combo's id on each save, so the
    // displayed code follows the current selection.
    BeneficioFiscal beneficioPresu = BeneficioFiscalRN.getInstance()
        .buscarPorId(getComboBeneficioFiscalPresu().getValorLong());
    if (beneficioPresu != null) {
      prodTrib.setCodigoBeneficioFiscalCredPresumido(beneficioPresu.getCodigo());
    } else {
      prodTrib.setCodigoBeneficioFiscalCredPresumido("");
    }

    // Incentive data is written only when the INCENTIVO_FISCAL feature is active; otherwise the
    // row keeps whatever incentive id it already had.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)) {
      prodTrib.setIdIncentivoFiscal(getComboIncentivoFiscal().getValorLong());

      IncentivoFiscal incentivo = IncentivoFiscalRN.getInstance().buscarPorId(prodTrib.getIdIncentivoFiscal());
      if (incentivo != null) {
        prodTrib.setNomeIncentivoFiscal(incentivo.getNome());
      }
    }

    // Keeps the list ordered by state code and then branch code, using Util.compararObjetos on
    // both pairs, so a new row lands in place rather than at the end.
    getTable().getFonteDados()
        .sort((tributacao1, tributacao2) -> Util.compararObjetos(tributacao1.getEstado(),
            tributacao2.getEstado(), tributacao1.getFilial(), tributacao2.getFilial()));

    // The order matters: limparCampos sets prodTrib to null so the next save creates a row,
    // habilitaCompontentes then reapplies the enablement for the reset form, and only then is the
    // table repainted.
    limparCampos();
    habilitaCompontentes();
    getTable().fireTableDataChanged();
  }

  /**
   * Puts the form back into "new row, keyed by branch" mode. Choosing index 0 of the type combo
   * matches enabling the branch field and disabling the state field.
   */
  private void limparCampos() {
    prodTrib = null;

    getComboTipoTributacao().grabFocus();
    getTextFilial().setValor((Filial) null);
    getTextFilial().setEnabled(true);
    getTextEstado().setValor((Estado) null);
    getTextEstado().setEnabled(Boolean.FALSE);
    getComboTipoTributacao().setEnabled(Boolean.TRUE);
    // Changing the selection fires the combo's item listener, which calls habilitaCompontentes
    // again.
    getComboTipoTributacao().setSelectedIndex(0);
    getComboTributacao().setSelectedIndex(0);
    getComboCstNfce().setValor(null);
    getComboTributacaoSN().setValor(null);
    getTxtAliquotaIcmsInterna().setValor(BigDecimal.ZERO);
    getTxtReducaoIcmsNfceSat().setValor(BigDecimal.ZERO);
    getTxtAliquotaFcp().setValor(BigDecimal.ZERO);
    // Clears any invalid mark left on the rate field by an earlier failed validation.
    getTxtAliquotaIcmsInterna().marcarValido();
    getComboIncentivoFiscal().setValor(null);

    getComboBeneficioFiscal().setValor(null);
    getComboBeneficioFiscalPresu().setValor(null);
    getEditAliquotaBeneficioFiscalPresu().setValor(BigDecimal.ZERO);
    getChkPossuiIcentivoFiscal().setSelected(Boolean.FALSE);
  }

  /**
   * Loads the selected row into the form and keeps a reference in prodTrib, so the next save
   * overwrites that row in place. Does nothing when no row is selected.
   */
  private void alterarTributacao() {
    int selectedRow = getTable().getSelectedRow();
    if (selectedRow == -1) {
      return;
    }

    // The selected table row index is used directly as the index into the data list.
    prodTrib = getTable().getFonteDados().get(selectedRow);
    TributacaoProduto tributacaoProduto = EnumUtils.getPorId(TributacaoProduto.class, prodTrib
        .getTributacao());

    getComboTipoTributacao().setEnabled(Boolean.FALSE);
    // A row with a non-null, non-zero branch id is shown as branch-keyed (index 0); any other row
    // as state-keyed (index 1).
    if (!Util.longNullOuZero(prodTrib.getIdFilial())) {
      getComboTipoTributacao().setSelectedIndex(0);
    } else {
      getComboTipoTributacao().setSelectedIndex(1);
    }

    getTextFilial().setValor(prodTrib.getIdFilial());
    // Both key fields are locked after loading, which is why gravarTributacao skips the duplicate
    // check for edits.
    getTextFilial().setEnabled(Boolean.FALSE);
    getTextEstado().setValor(prodTrib.getIdEstado());
    getTextEstado().setEnabled(Boolean.FALSE);
    getComboTributacao().setSelectedItem(tributacaoProduto);
    getComboCstNfce().setValor(prodTrib.getTributacaoEspecialNfceSat());
    // The special CST and Simples Nacional combos are enabled only when the row already has a
    // value for them.
    getComboCstNfce().setEnabled(prodTrib.getTributacaoEspecialNfceSat() != null);
    getComboTributacaoSN().setValor(prodTrib.getTributacaoSN());
    getComboTributacaoSN().setEnabled(prodTrib.getTributacaoSN() != null);
    getTxtAliquotaIcmsInterna().setValor(prodTrib.getAliquota());
    getTxtAliquotaFcp().setValor(prodTrib.getAliquotaFcp());
    getTxtReducaoIcmsNfceSat().setValor(prodTrib.getAliquotaReducaoIcmsNfceSat());
    getComboIncentivoFiscal().setValor(prodTrib.getIdIncentivoFiscal());
    getComboBeneficioFiscal().setValor(prodTrib.getIdBeneficioFiscal());
    getComboMotivoDesoneracao().setValor(prodTrib.getMotivoDesoneracaoIcms());
    getChkPossuiIcentivoFiscal().setValor(prodTrib.isPossuiIncentivoFiscal());

    getComboBeneficioFiscalPresu().setValor(prodTrib.getIdBeneficioFiscalPresu());
    getEditAliquotaBeneficioFiscalPresu().setValor(prodTrib.getAliquotaIcmsPresu());
  }

  /**
   * Removes the selected row from the data list and repaints; with no selection (-1) it does
   * nothing.
   */
  private void excluirTributacao() {
    int selectedRow = getTable().getSelectedRow();
    if (selectedRow > -1) {
      getTable().getFonteDados().remove(selectedRow);
      getTable().fireTableDataChanged();
    }
  }

  /**
   * Returns the table's data list, which reflects every include, alter, delete and sort made in
   * this dialog.
   */
  public List<E> getTributacoes() {
    return getTable().getFonteDados();
  }

  /**
   * Fills in benefit codes that are missing before the rows are shown. A lookup runs only when the
   * id is neither null nor zero and the code is still null; if no benefit is found, the code
   * becomes an empty string. Rows are changed in place.
   */
  public void setTributacoes(List<E> tributacoes) {
    for (AbstractTributacaoEstado abstractTributacaoEstado : tributacoes) {
      AbstractTributacaoEstado prodTrib = abstractTributacaoEstado;
      if (!Util.longNullOuZero(prodTrib.getIdBeneficioFiscal()) && prodTrib.getCodigoBeneficioFiscal() == null) {
        BeneficioFiscal fiscal = BeneficioFiscalRN.getInstance()
            .buscarPorId(prodTrib.getIdBeneficioFiscal());
        prodTrib.setCodigoBeneficioFiscal(fiscal != null ? fiscal.getCodigo() : "");
      }

      if (!Util.longNullOuZero(prodTrib.getIdBeneficioFiscalPresu())
          && prodTrib.getCodigoBeneficioFiscalCredPresumido() == null) {
        BeneficioFiscal fiscalPresu = BeneficioFiscalRN.getInstance()
            .buscarPorId(prodTrib.getIdBeneficioFiscalPresu());
        prodTrib.setCodigoBeneficioFiscalCredPresumido(fiscalPresu != null
            ? fiscalPresu.getCodigo() : "");
      }
    }
    getTable().setFonteDados(tributacoes);
    getTable().fireTableDataChanged();
  }

  /**
   * The form goes in one BorderLayout region and the table with its buttons in another.
   */
  @Override
  protected JPanel criarContentPanel() {
    UnicoPanel painelPrincipal = new UnicoPanel(new BorderLayout());

    painelPrincipal.add(getFormTributacao(), XorStringDecoderA.decryptWithFixedKey(""));
    painelPrincipal.add(getPanelTable(), XorStringDecoderA.decryptWithFixedKey(""));

    return painelPrincipal;
  }

  /**
   * Builds the table panel with the include, alter and delete buttons, each sized 70 by 50.
   */
  private UnicoTableBotoesPanel getPanelTable() {
    UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
    panelTable.setLarguraPadraoBotao(70);
    panelTable.setAlturaPadraoBotao(50);
    panelTable.addBotao(getBotaoIncluir());
    panelTable.addBotao(getBotaoAlterar());
    panelTable.addBotao(getBotaoExcluir());
    panelTable.setTable(getTable());
    return panelTable;
  }

  /**
   * Lays out the input fields in a single form with the save button last; the numbers set each
   * field's width.
   */
  private UnicoFormPanel<?> getFormTributacao() {
    UnicoForm form = new UnicoForm();

    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoTributacao(), 15, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextFilial(), 15, false, false);
    // The branch and state prompt fields each have a separate display component, added with an
    // empty label next to the code field.
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextFilial().getTextDisplay(), 40, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextEstado(), 15, false, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextEstado().getTextDisplay(), 40, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacao(), 30, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstNfce(), 30, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoSN(), 70, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaIcmsInterna(), 12, false, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcp(), 12, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtReducaoIcmsNfceSat(), 12, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscal(), 17, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMotivoDesoneracao(), 45, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPossuiIcentivoFiscal(), 45, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscalPresu(), 17, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaBeneficioFiscalPresu(), 10, false);

    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBotaoGravar(), 15, false, Boolean.TRUE);

    UnicoFormPanel<?> unicoFormPanel = new UnicoFormPanel<>();
    unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

    unicoFormPanel.packAllForms();
    return unicoFormPanel;
  }

  /**
   * Columns 5 and 10 (zero-based) get a renderer whose scale comes from each value through
   * Util.getCasasDecimais, in place of the renderer set in getColunasTable. A value entered with
   * four decimals, as monophasic fuel rates are, is therefore not cut to two.
   */
  private UnicoTable<E> getTable() {
    if (table == null) {
      table = new UnicoTable<E>(getColunasTable()) {
        @Override
        public TableCellRenderer getCellRenderer(int linha, int coluna) {
          TableCellRenderer cellRenderer = super.getCellRenderer(linha, coluna);
          if (coluna == 5 || coluna == 10) {
            cellRenderer = new BigDecimalCellRenderer(2) {
              @Override
              protected int getEscalaFixa(BigDecimal decimal) {
                return Util.getCasasDecimais(decimal);
              }
            };
          }
          return cellRenderer;
        }
      };
      table.setName(XorStringDecoderA.decryptWithFixedKey(""));
      table.setPreferredScrollableViewportSize(new Dimension(1000, 300));
    }

    return table;
  }

  /**
   * Defines the table's 11 columns with their widths; column 2 renders the TributacaoProduto id as
   * its enum, and several numeric columns use BigDecimalCellRenderer.
   */
  private List<UnicoTableModelTwoColuna> getColunasTable() {
    return UnicoTableModelTwoColuna.builder().novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(60)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(60)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(130)
        .render(new EnumCellRenderer(TributacaoProduto.class))
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(150)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(150)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(70)
          .render(new BigDecimalCellRenderer())
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(70)
          .render(new BigDecimalCellRenderer())
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(90)
          .render(new BigDecimalCellRenderer())
          .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(90)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(180)
        .novaColuna(XorStringDecoderA.decryptWithFixedKey("")).descricao(XorStringDecoderA.decryptWithFixedKey("")).tamanho(130)
          .render(new BigDecimalCellRenderer())
        .getLista();
  }

  /**
   * Whether the branch is under Simples Nacional decides which tax fields apply, so enablement is
   * recomputed each time the branch field loses focus.
   */
  private UnicoPromptTextFieldFilial getTextFilial() {
    if (textFilial == null) {
      textFilial = new UnicoPromptTextFieldFilial();
      textFilial.addFocusListener((FocusLostListener) ev -> {
        habilitaCompontentes();
      });
    }
    return textFilial;
  }

  /**
   * Starts disabled to match the default key type at index 0 (branch).
   */
  private UnicoPromptTextFieldEstado getTextEstado() {
    if (textEstado == null) {
      textEstado = new UnicoPromptTextFieldEstado();
      textEstado.setEnabled(Boolean.FALSE);
    }
    return textEstado;
  }

  private UnicoNumberField getTxtAliquotaFcp() {
    if (txtAliquotaFcp == null) {
      txtAliquotaFcp = new UnicoNumberField("",
          XorStringDecoderA.decryptWithFixedKey(""));
      txtAliquotaFcp.setValor(BigDecimal.ZERO);
    }
    return txtAliquotaFcp;
  }

  /**
   * Starts with two decimals; atualizarComponenteAliquotaIcmsNF switches it to four for monophasic
   * fuel CSTs.
   */
  private UnicoNumberField getTxtAliquotaIcmsInterna() {
    if (txtAliquotaIcmsInterna == null) {
      txtAliquotaIcmsInterna = new UnicoNumberField("",
          XorStringDecoderA.decryptWithFixedKey(""));
      txtAliquotaIcmsInterna.setCasasDecimais(2);
      txtAliquotaIcmsInterna.setValor(BigDecimal.ZERO);
      txtAliquotaIcmsInterna.setComportamentoAtual(2);

      // The checks apply only when the tax type is TRIBUTADO; other types accept any rate.
      txtAliquotaIcmsInterna.addValidador((componente, novoValor) -> {
        TributacaoProduto tributacao = (TributacaoProduto) getComboTributacao().getSelectedItem();

        if (TributacaoProduto.TRIBUTADO.equals(tributacao)) {
          BigDecimal valor = getTxtAliquotaIcmsInterna().getValor();
          CstICMS cstNfce = getComboCstNfce().getValor();

          // A zero rate is refused unless the context branch has an NFC-e license or the special
          // CST is OUTROS. For example, TRIBUTADO with rate 0, no NFC-e license and no CST is
          // rejected.
          if (!isNfce() && valor.compareTo(BigDecimal.ZERO) == 0 && !CstICMS.OUTROS.equals(
              cstNfce)) {
            throw new UnicoMensagemUsuarioException(
                XorStringDecoderA.decryptWithFixedKey(""),

                XorStringDecoderA.decryptWithFixedKey(""));
          }
          // When a state is chosen, the rate must be one of that state's accepted ICMS rates
          // according to AliquotaEstadoCommonRN.
          if (getTextEstado().getValor() != null) {
            boolean aliquotaValida = AliquotaEstadoCommonRN.getInstance()
                .isAliquotaValida(TipoAliquotaEstado.ICMS, getTextEstado().getValor().getId(),
                    valor);
            if (!aliquotaValida) {
              throw new UnicoMensagemUsuarioException(
                  XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""));
            }
          }
        }
      });
    }
    return txtAliquotaIcmsInterna;
  }

  /**
   * Any item event, on select or deselect, recomputes enablement, so switching between branch and
   * state takes effect at once.
   */
  private UnicoComboBox getComboTipoTributacao() {
    if (comboTipoTributacao == null) {
      comboTipoTributacao = new UnicoComboBox(
          XorStringDecoderA.decryptWithFixedKey(""));
      comboTipoTributacao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
      comboTipoTributacao.addItem(XorStringDecoderA.decryptWithFixedKey(""));

      comboTipoTributacao.addItemListener(evento -> {
        habilitaCompontentes();
      });
    }
    return comboTipoTributacao;
  }

  /**
   * Derives enablement from the key type and the branch's Simples Nacional flag; with no branch
   * chosen the flag is false. For a Simples Nacional branch, the Simples Nacional CST combo is
   * enabled, the special CST is disabled and all benefit fields are disabled. In state mode, both
   * CST combos are enabled.
   */
  private void habilitaCompontentes() {
    Filial filial = getTextFilial().getValor();
    boolean simplesNacional = filial != null ? filial.isSimplesNacional() : false;
    boolean isFilial = getComboTipoTributacao().getSelectedIndex() == 0;

    getTextFilial().setEnabled(isFilial);
    getTextEstado().setEnabled(!isFilial);

    getComboTributacaoSN().setEnabled(!isFilial || simplesNacional);
    // This is the same as enabling unless the key is a branch that is under Simples Nacional.
    getComboCstNfce().setEnabled(!isFilial || (isFilial && !simplesNacional));

    getComboBeneficioFiscal().setEnabled(!simplesNacional);
    getComboMotivoDesoneracao().setEnabled(!simplesNacional);
    getComboBeneficioFiscalPresu().setEnabled(!simplesNacional);
    getEditAliquotaBeneficioFiscalPresu().setEnabled(!simplesNacional);
  }

  private UnicoEnumComboBox<TributacaoProduto> getComboTributacao() {
    if (comboTributacao == null) {
      comboTributacao = new UnicoEnumComboBox<>(TributacaoProduto.class, "");
    }
    return comboTributacao;
  }

  /**
   * Offers only the Simples Nacional CSTs from CstSNICMS.getListaTributacaoPaf, with a default
   * value, and stays disabled until habilitaCompontentes enables it. A change of selection updates
   * the number of decimals on the rate field.
   */
  private UnicoEnumComboBox<CstSNICMS> getComboTributacaoSN() {
    if (comboTributacaoSN == null) {
      comboTributacaoSN = new UnicoEnumComboBox<>(CstSNICMS.class, CstSNICMS.getListaTributacaoPaf(), true,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboTributacaoSN.setValorDefault(
            CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO);
      comboTributacaoSN.setEnabled(Boolean.FALSE);
      comboTributacaoSN.addItemListener(evento -> {
        atualizarComponenteAliquotaIcmsNF();
      });
    }
    return comboTributacaoSN;
  }

  /**
   * Including only clears the form; the row is created when the user saves.
   */
  private UnicoButton getBotaoIncluir() {
    if (botaoIncluir == null) {
      botaoIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
          XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
      
      botaoIncluir.addActionListener(evento -> {
        limparCampos();
      });
    }
    return botaoIncluir;
  }

  private UnicoButton getBotaoAlterar() {
    if (botaoAlterar == null) {
      botaoAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
      
      botaoAlterar.addActionListener(evento -> {
        alterarTributacao();
      });
    }
    return botaoAlterar;
  }

  private UnicoButton getBotaoExcluir() {
    if (botaoExcluir == null) {
      botaoExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
      
      botaoExcluir.addActionListener(evento -> {
        excluirTributacao();
      });

    }
    return botaoExcluir;
  }

  /**
   * Message exceptions from saving are shown through UnicoTratamentoExcecao; any other exception
   * is not caught here.
   */
  private UnicoButton getBotaoGravar() {
    if (botaoGravar == null) {
      botaoGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), 
          XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
      
      botaoGravar.addActionListener(evento -> {
        try {
          gravarTributacao();
        } catch (UnicoMensagemUsuarioException ex) {
          UnicoTratamentoExcecao.tratarErro(ex);
        }
      });
    }
    return botaoGravar;
  }

  /**
   * Entries come from IncentivoFiscalRN; the chosen id is stored only while the incentive feature
   * is active.
   */
  public UnicoAutoCompletionComboBox getComboIncentivoFiscal() {
    if (comboIncentivoFiscal == null) {
      comboIncentivoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
          225);
      comboIncentivoFiscal.setRegraNegocio(IncentivoFiscalRN.getInstance());
    }
    return comboIncentivoFiscal;
  }

  /**
   * Lists the CSTs from CstICMS.getListaCstNfceSat; a change of selection updates the number of
   * decimals on the rate field.
   */
  private UnicoEnumComboBox<CstICMS> getComboCstNfce() {
    if (comboCstNfce == null) {
      comboCstNfce = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true,
          XorStringDecoderA.decryptWithFixedKey(""));
      
      comboCstNfce.addItemListener(evento -> {
        atualizarComponenteAliquotaIcmsNF();
      });
    }
    return comboCstNfce;
  }

  /**
   * The rate field uses four decimals when either the special CST or the Simples Nacional CST is
   * monophasic fuel, and two otherwise.
   */
  private void atualizarComponenteAliquotaIcmsNF() {
    if ((getComboCstNfce().getValor() != null && getComboCstNfce().getValor().isMonofasicoCombustivel())
        || (getComboTributacaoSN().getValor() != null && getComboTributacaoSN().getValor().isMonofasicoCombustivel())) {
      getTxtAliquotaIcmsInterna().setCasasDecimais(4);
    } else {
      getTxtAliquotaIcmsInterna().setCasasDecimais(2);
    }
  }

  private UnicoNumberField getTxtReducaoIcmsNfceSat() {
    if (txtReducaoIcmsNfceSat == null) {
      txtReducaoIcmsNfceSat = new UnicoNumberField(7, 4,
          XorStringDecoderA.decryptWithFixedKey(""));
      
      txtReducaoIcmsNfceSat.setValor(BigDecimal.ZERO);
      
      // Values above Util.CEM are refused; a value equal to it is accepted.
      txtReducaoIcmsNfceSat.addValidador((componente, novoValor) -> {
        if (txtReducaoIcmsNfceSat.getValor().compareTo(Util.CEM) > 0) {
          throw new UnicoMensagemUsuarioException(
              XorStringDecoderA.decryptWithFixedKey(""), 
              this.txtReducaoIcmsNfceSat.getDica() + XorStringDecoderA.decryptWithFixedKey(""));
        }
      });
    }
    return txtReducaoIcmsNfceSat;
  }

  /**
   * Entries come from BeneficioFiscalRN; on save the chosen id is resolved to a benefit to store
   * its id and code.
   */
  private UnicoAutoCompletionComboBox getComboBeneficioFiscal() {
    if (comboBeneficioFiscal == null) {
      comboBeneficioFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
          1000048);
      comboBeneficioFiscal.setRegraNegocio(BeneficioFiscalRN.getInstance());
    }
    return comboBeneficioFiscal;
  }

  /**
   * Checks the license of the branch in the current context, not of the branch typed in the form.
   */
  private boolean isNfce() {
    return LicencaManager.getInstance().isNfce(Contexto.getInstance().getFilial());
  }

  /**
   * A null item is inserted at index 0 and selected, so "no reason" is both allowed and the
   * default.
   */
  private UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
    if (comboMotivoDesoneracao == null) {
      comboMotivoDesoneracao = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboMotivoDesoneracao.insertItemAt(null, 0);
      comboMotivoDesoneracao.setSelectedIndex(0);
      
      comboMotivoDesoneracao.addValidador((componente, novoValor) -> {
        validarMotivoDesoneracaoIcms();
      });
    }
    return comboMotivoDesoneracao;
  }
  
  /**
   * Delegates the CST, tax type and exemption reason pairing rules to MotivoDesoneracaoIcmsPafRN;
   * called both by the combo's validator and by gravarTributacao.
   */
  private void validarMotivoDesoneracaoIcms() throws UnicoMensagemUsuarioException {
    MotivoDesoneracaoIcmsPafRN.getInstance().validarMotivoDesoneracaoIcms((CstICMS) getComboCstNfce().getSelectedItem(),
        (TributacaoProduto) getComboTributacao().getSelectedItem(),
        (MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getSelectedItem());
  }

  public UnicoCheckBox getChkPossuiIcentivoFiscal() {
    if (chkPossuiIcentivoFiscal == null) {
      chkPossuiIcentivoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
    }
    return chkPossuiIcentivoFiscal;
  }

  /**
   * Same source as the main benefit combo; on save its id is stored and its code looked up
   * separately.
   */
  public UnicoAutoCompletionComboBox getComboBeneficioFiscalPresu() {
    if (comboBeneficioFiscalPresu == null) {
      comboBeneficioFiscalPresu = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
          1000048);
      comboBeneficioFiscalPresu.setRegraNegocio(BeneficioFiscalRN.getInstance());
    }
    return comboBeneficioFiscalPresu;
  }

  /**
   * Two-decimal rate that is copied to the row as the presumed-credit ICMS rate and starts at
   * zero.
   */
  public UnicoNumberField getEditAliquotaBeneficioFiscalPresu() {
    if (editAliquotaBeneficioFiscalPresu == null) {
      editAliquotaBeneficioFiscalPresu = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
      editAliquotaBeneficioFiscalPresu.setCasasDecimais(2);
      editAliquotaBeneficioFiscalPresu.setValor(BigDecimal.ZERO);
    }
    return editAliquotaBeneficioFiscalPresu;
  }
}
