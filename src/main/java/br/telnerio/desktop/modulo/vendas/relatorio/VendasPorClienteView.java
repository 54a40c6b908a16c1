/*
 * Collects filter parameters for a sales-by-customer report and passes them to
 * VendasPorClienteRelatorio. Each input component is built by its getter on the first call and
 * cached in a field, so the form from getFormPanelParametros and the values read by executar share
 * the same instances. getFormPanelParametros lays out the form and uses the license to pick the
 * default component and to decide whether the category fields are shown. executar then turns the
 * current selections into report arguments, reducing the category to an id and the payment radio
 * buttons to two booleans.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorClienteRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import unnamed.XorStringDecoderA;

/**
 * Every field stays null until its getter runs, and every getter creates the component at most
 * once. getSaidaRelatorio and setComponenteDefault are not declared here, so they come from
 * JanelaRelatorio2.
 */
public class VendasPorClienteView extends JanelaRelatorio2 {
  public static final long serialVersionUID = 1089568828961879482L;
  private UnicoButtonGroup buttonGroup;
  private UnicoEscolhaEmpresaFilial cbxFilial;
  private UnicoRadioButton radAPrazo;
  private UnicoRadioButton radAVista;
  private UnicoRadioButton radTodos;
  private UnicoPromptTextFieldEntidade txtCliente;
  private UnicoPeriodoComponente editPeriodo;
  private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;
  private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;

  public VendasPorClienteView() {
    // No component is created here; they appear when getFormPanelParametros or executar first
    // calls the getters.
    super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
  }

  public UnicoPeriodoComponente getEditPeriodo() {
    // The period defaults to the current month, from getLocalDateInicioMes to getLocalDateFimMes.
    // Because this runs only at creation, later getter calls keep the dates the user typed.
    if (this.editPeriodo == null) {
      this.editPeriodo = new UnicoPeriodoComponente();
      this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
      this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
    }
    return this.editPeriodo;
  }

  public UnicoEscolhaEmpresaFilial getCbxFilial() {
    if (this.cbxFilial == null) {
      this.cbxFilial = new UnicoEscolhaEmpresaFilial();
    }
    return this.cbxFilial;
  }

  public UnicoPromptTextFieldEntidade getTxtCliente() {
    if (this.txtCliente == null) {
      this.txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
    }
    return this.txtCliente;
  }

  public UnicoRadioButton getRadTodos() {
    if (this.radTodos == null) {
      this.radTodos = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
      // radTodos starts selected. executar never reads radTodos, so with it selected and the other
      // two unselected, both payment flags are passed as false.
      this.radTodos.setSelected(true);
      this.radTodos.setText(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.radTodos;
  }

  public UnicoRadioButton getRadAVista() {
    if (this.radAVista == null) {
      this.radAVista = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
      this.radAVista.setText(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.radAVista;
  }

  public UnicoRadioButton getRadAPrazo() {
    if (this.radAPrazo == null) {
      this.radAPrazo = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
      this.radAPrazo.setText(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.radAPrazo;
  }

  public UnicoButtonGroup getButtonGroup() {
    if (this.buttonGroup == null) {
      // The radio getters are called here so that the group holds the same button instances that
      // executar later checks.
      this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
      this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadTodos(),
          16, false);
      this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadAVista(),
          25, false);
      this.buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadAPrazo(),
          25, false);
    }
    return this.buttonGroup;
  }

  @Override
  public Remessa executar() throws UnicoMensagemUsuarioException {
    // idCategoria stays null when the category prompt has no value, and getId is called only on a
    // non-null value.
    Long idCategoria = null;

    if (getTxtCategoriaCliente().getValor() != null) {
      idCategoria = getTxtCategoriaCliente().getValor().getId();
    }

    // The argument order must match getRelatorio: output, branches, start date, end date, customer
    // value, cash flag, term flag, invoice models, category id. The customer is passed as the
    // whole value, but the category only as its id.
    return new VendasPorClienteRelatorio().getRelatorio(getSaidaRelatorio(),
        getCbxFilial().getFiliais(), getEditPeriodo().getDataInicial(),
        getEditPeriodo().getDataFinal(), getTxtCliente().getValor(), getRadAVista().isSelected(),
        getRadAPrazo().isSelected(), getCbxModelosNotaFiscalFiscal().getValor(), idCategoria);
  }

  @Override
  public UnicoFormPanel<?> getFormPanelParametros() {
    UnicoFormPanel panel = new UnicoFormPanel();

    // Enterprise licenses focus the branch chooser by default, and other licenses focus the
    // period. The branch chooser is added to the form in both cases.
    if (LicencaManager.getInstance().isEnterprise()) {
      setComponenteDefault(getCbxFilial());
    } else {
      setComponenteDefault(getEditPeriodo());
    }

    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0,
        true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);

    // The customer prompt and its display component are added as consecutive entries, and both
    // come from the same cached prompt.
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 20,
        false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
        getTxtCliente().getTextDisplay(), 49, true);

    // The category prompt and its display appear only when the license is not PlusStart. executar
    // still calls getTxtCategoriaCliente, so the field is created even when it was never shown.
    if (!LicencaManager.getInstance().isPlusStart()) {
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getTxtCategoriaCliente(), 20, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
          getTxtCategoriaCliente().getTextDisplay(), 50, true);
    }

    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getCbxModelosNotaFiscalFiscal(), 70, false,
        true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
        getButtonGroup(), 70, true);

    panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

    return panel;
  }

  /**
   * The chooser is created on first call, and its getValor is passed unchanged to the report as
   * the invoice-model filter.
   */
  public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
    if (this.cbxModelosNotaFiscal == null) {
      this.cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
    }
    return this.cbxModelosNotaFiscal;
  }

  public UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
    if (this.txtCategoriaCliente == null) {
      this.txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
    }
    return this.txtCategoriaCliente;
  }
}
