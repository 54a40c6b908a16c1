/*
 * Reprints a payment receipt for one document after the user picks a print model and, for some
 * layouts, a printer configuration, plus two checkboxes whose values are kept as boolean
 * properties. The constructor loads the models and restores the user's saved model and printer
 * choice. Each newly selected model goes through atualizaOutrosFiltros, which shows or hides the
 * printer combo and the checkboxes according to the layout's print type. executar saves the
 * preference and checkbox values, then prints. The combos and checkboxes are created lazily by
 * their getters and shared by form building, filter refresh and execution.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioModeloImpressaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

public class FinanceiroFiltroReimpressaoRecibo
  extends JanelaRelatorio2
{
  /**
   * Both checkboxes start from a boolean property of the current filial and are written back as
   * session properties in executar.
   */
  private UnicoCheckBox checkBoxImprimirSaldo = null;
  private UnicoCheckBox checkBoxImprimeValorRecebido = null;

  /**
   * When not null, its id is used by getIdDocumento in place of idDocumento.
   */
  private final EventoFinanceiro eventoFinanceiro;
  private UnicoComboBox comboModelo = null;
  private UnicoComboBox comboImpressora = null;

  /**
   * Selects which models, saved preferences and printer configurations are loaded for this window.
   */
  private final TipoModelo tipoModelo;

  /**
   * Assigned only in getFormPanelParametros; atualizaOutrosFiltros repacks it after changing
   * component visibility.
   */
  private UnicoFormPanel<?> unicoFormPanel;

  /**
   * Used only when eventoFinanceiro is null.
   */
  private Long idDocumento;

  public FinanceiroFiltroReimpressaoRecibo(EventoFinanceiro eventoFinanceiro, TipoModelo tipoModelo)
  {
    super(null, XorStringDecoderA.decode(""), true);
    habilitaSaidas(false, false, false, false, false);

    // Both fields must be set before carregaCamposModelos, which reads tipoModelo.
    this.eventoFinanceiro = eventoFinanceiro;
    this.tipoModelo = tipoModelo;

    // The model combo is filled only when isPossuiModelosConfigurados finds two or more models.
    if (isPossuiModelosConfigurados()) {
      carregaCamposModelos();
    }
  }

  /**
   * The order matters: the combo is filled and its first item selected, then the saved model is
   * applied, then atualizaOutrosFiltros fills the printer combo and sets its visibility, and only
   * after that can the saved printer be selected.
   */
  private void carregaCamposModelos() {
    carregarComboModelo();
    PreferenciaUsuarioModeloImpressao preferencia = PreferenciaUsuarioModeloImpressaoRN.getInstance().buscarPorIdUsuarioTipoImpressao(this.tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO, Contexto.getInstance().getUsuario().getId());

    if (preferencia != null) {
      // If the preference has a null or zero model id, or that id is not found, the first model
      // stays selected.
      ModeloImpressaoCabecalho modeloImpressaoCabecalho; if ((!Util.longNullOuZero(preferencia.getIdModeloImpressao())) &&
        ((modeloImpressaoCabecalho =
        ModeloImpressaoCabecalhoRN.getInstance().buscarPorId(preferencia.getIdModeloImpressao())) != null)) {
        getComboModelo().setSelectedItem(modeloImpressaoCabecalho);
      }

      // Called explicitly because the item listener does not fire when the selection does not
      // change.
      atualizaOutrosFiltros();

      // The saved printer is applied only when the current layout made the printer combo visible.
      ConfiguracaoImpressora config; if ((!Util.longNullOuZero(preferencia.getIdConfiguracaoImpressora())) && (getComboImpressora().isVisible()) &&
        ((config =
        ConfiguracaoImpressoraRN.getInstance().buscarPorId(preferencia.getIdConfiguracaoImpressora())) != null)) {
        getComboImpressora().setSelectedItem(config);
      }
    }
    else
    {
      atualizaOutrosFiltros();
    }
  }

  @Override
  public UnicoFormPanel<?> getFormPanelParametros() {
    this.unicoFormPanel = new UnicoFormPanel<>();

    UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));

    if (isPossuiModelosConfigurados()) {
      form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 50, false, true);
      form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboImpressora(), 50, false, true);
    }

    form1.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxImprimirSaldo(), 40, false, isPossuiModelosConfigurados());

    form1.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxImprimeValorRecebido(), 40, false, true);

    this.unicoFormPanel.add(XorStringDecoderA.decode(""), form1, true);

    return this.unicoFormPanel;
  }

  /**
   * Counts RECIBO_PAGAMENTO models usable for printing or print-and-email. The result is true only
   * for two or more, so a single configured model gives false and neither combo is loaded or
   * shown.
   */
  public boolean isPossuiModelosConfigurados() {
    return
      ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(Contexto.getInstance().getSessao(), TipoModelo.RECIBO_PAGAMENTO, FormaUtilizacaoModeloImpressao.IMPRESSAO, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL).size() > 1;
  }

  private UnicoCheckBox getCheckBoxImprimirSaldo() {
    if (this.checkBoxImprimirSaldo == null) {
      this.checkBoxImprimirSaldo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      // Created once; the initial value comes from property 979 of the current filial, and
      // executar saves the selection under the same number.
      this.checkBoxImprimirSaldo.setValor(Boolean.valueOf(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 979)));
    }

    return this.checkBoxImprimirSaldo;
  }

  private UnicoCheckBox getCheckBoxImprimeValorRecebido() {
    if (this.checkBoxImprimeValorRecebido == null) {
      this.checkBoxImprimeValorRecebido = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      // Same pattern as the other checkbox, using property 980.
      this.checkBoxImprimeValorRecebido.setValor(Boolean.valueOf(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 980)));
    }

    return this.checkBoxImprimeValorRecebido;
  }

  private UnicoComboBox getComboModelo() {
    if (this.comboModelo == null) {
      this.comboModelo = new UnicoComboBox(XorStringDecoderA.decode(""));
      // Only selection events refresh the dependent filters; deselection events are ignored.
      this.comboModelo.addItemListener(e -> {
        // 1 = ItemEvent.SELECTED
        if (e.getStateChange() == 1) {
          atualizaOutrosFiltros();
        }
      });
    }

    return this.comboModelo;
  }

  private UnicoComboBox getComboImpressora() {
    if (this.comboImpressora == null) {
      this.comboImpressora = new UnicoComboBox(XorStringDecoderA.decode(""));
      // Stays hidden until atualizaOutrosFiltros finds a layout whose print type asks for a
      // non-fiscal printer.
      this.comboImpressora.setVisible(false);
    }
    return this.comboImpressora;
  }

  private void carregarComboModelo() {
    List<ModeloImpressaoCabecalho> list = ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(
      Contexto.getInstance().getSessao(), this.tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
    getComboModelo().add(list);
    // Selects the first model so a model is already chosen before any saved preference is applied.
    getComboModelo().setSelectedIndex(0);
  }

  /**
   * Does nothing when no model is selected. Otherwise it loads the layout of the selected model.
   * If its print type asks for a non-fiscal printer, it refills the printer combo with the
   * configurations for tipoModelo and that print type. An empty list hides the combo only for
   * MATRICIAL. A layout that does not ask for such a printer always hides the combo.
   */
  private void atualizaOutrosFiltros() {
    ModeloImpressaoCabecalho modeloImpressaoCabecalho;
    if ((modeloImpressaoCabecalho = (ModeloImpressaoCabecalho)getComboModelo().getSelectedItem()) != null)
    {
      Layout layout;
      if ((
        layout = ModeloImpressaoRN.getInstance().carregaModelo(Contexto.getInstance().getSessao(), modeloImpressaoCabecalho))
        .getTipoImpressao().isPedeImpressoraNaoFiscal()) {
        // Clears configurations left over from the previously selected model.
        getComboImpressora().removeAllItems();
        List<ConfiguracaoImpressora> list;
        if ((Util.listNullOrEmpty(
          list = ConfiguracaoImpressoraRN.getInstance().buscarListaPorTipoModeloTipoImpressao(this.tipoModelo, layout.getTipoImpressao()))))
        {
          if (layout.getTipoImpressao().equals(TipoImpressao.MATRICIAL)) {
            getComboImpressora().setVisible(false);
          }
        }
        else {
          getComboImpressora().add(list);
          getComboImpressora().setVisible(true);
          if (!Util.listNullOrEmpty(list)) {
            getComboImpressora().setSelectedIndex(0);
          }
        }
      }
      else
      {
        getComboImpressora().setVisible(false);
      }

      // Both checkboxes are shown only when the layout's print type is DEFAULT.
      getCheckBoxImprimeValorRecebido().setVisible(
        TipoImpressao.DEFAULT.equals(layout.getTipoImpressao()));
      getCheckBoxImprimirSaldo().setVisible(
        TipoImpressao.DEFAULT.equals(layout.getTipoImpressao()));
      // Lets the form adjust its layout to the visibility changes above.
      this.unicoFormPanel.repackAllForms();
    }
  }

  public ModeloImpressaoCabecalho getModelo() {
    return (ModeloImpressaoCabecalho)getComboModelo().getSelectedItem();
  }

  public ConfiguracaoImpressora getImpressora() {
    return (ConfiguracaoImpressora)getComboImpressora().getSelectedItem();
  }

  /**
   * The model id is null when no model is selected. A printer is required only while its combo is
   * visible. With the combo visible and nothing selected, a user message exception is thrown
   * before anything is saved or printed.
   */
  @Override
  public Remessa executar() throws UnicoMensagemUsuarioException
  {
    ModeloImpressaoCabecalho modeloImpressaoCabecalho;
    Long idModelo = null;
    if ((modeloImpressaoCabecalho = getModelo()) != null) {
      idModelo = modeloImpressaoCabecalho.getId();
    }

    Long idImpressora = null;
    if (getComboImpressora().isVisible()) {
      if (getComboImpressora().getSelectedItem() == null) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      }

      idImpressora = getImpressora().getId();
    }

    // Runs before printing, so the preference and both properties are already stored even if the
    // print call fails.
    PreferenciaUsuarioModeloImpressaoRN.getInstance().gravarPreferencia(Contexto.getInstance().getSessao(),
      this.tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO,
      idModelo,
      idImpressora);

    PropriedadeRN.getInstance().setPropriedadeBoolean(Contexto.getInstance().getSessao(), 979, getCheckBoxImprimirSaldo().isSelected());

    PropriedadeRN.getInstance().setPropriedadeBoolean(Contexto.getInstance().getSessao(), 980, getCheckBoxImprimeValorRecebido().isSelected());

    // Prints exactly one document, the id returned by getIdDocumento. The method then returns
    // null.
    ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.RECIBO_PAGAMENTO, getModelo(), getImpressora(), new Long[] { getIdDocumento() });

    return null;
  }

  /**
   * The event's id takes precedence: if both are set, the value given to setIdDocumento is
   * ignored.
   */
  public Long getIdDocumento() {
    if (this.eventoFinanceiro != null) {
      return this.eventoFinanceiro.getId();
    }
    return this.idDocumento;
  }

  public void setIdDocumento(Long idDocumento)
  {
    this.idDocumento = idDocumento;
  }
}
