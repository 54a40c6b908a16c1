/*
 * Collects filters for the cancelled-sales report: branch, period, PDV number, COO, NFC-e series
 * and number, DAV printing, product, customer and user. Each input is created lazily by a private
 * getter and cached, so the form built by getFormPanelParametros and the values read by executar
 * come from the same instances. The NFC-e series and number fields appear only for some licenses,
 * but executar always reads them and creates them if they were never shown. The user combo loads
 * its list through a listener that checks the inactive-users box at load time.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorECFCanceladasRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class VendasPorECFCanceladasView extends JanelaRelatorio2 {
  private UnicoEscolhaEmpresaFilial cbxFilial;
  private UnicoNumberField txtNumeroPDV;
  private UnicoNumberField editNumeroCOO;
  private UnicoTextField editSerieNfce;
  private UnicoTextField editNumeroNfce;
  private UnicoEntidadeComponente comboEntidade;
  private UnicoPeriodoComponente editPeriodo;
  private UnicoCheckBox chkImprimirNumeroDav;
  private UnicoPromptTextFieldProduto txtProduto;
  private UnicoAutoCompletionComboBox comboUsuario;
  private UnicoCheckBox checkUsuarioInativo;

  public VendasPorECFCanceladasView() {
    super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    // The constructor creates the branch chooser and makes it the default component.
    setComponenteDefault(getCbxFilial());
  }

  private UnicoCheckBox getChkImprimirNumeroDav() {
    if (this.chkImprimirNumeroDav == null) {
      this.chkImprimirNumeroDav =
          new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
      this.chkImprimirNumeroDav
          .setText(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.chkImprimirNumeroDav;
  }

  private UnicoPeriodoComponente getEditPeriodo() {
    if (this.editPeriodo == null) {
      this.editPeriodo = new UnicoPeriodoComponente();
      this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
      this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
      // This period is marked as required, and its defaults are the current month's first and last
      // days.
      this.editPeriodo.setObrigatorio(true);
    }

    return this.editPeriodo;
  }

  private UnicoEscolhaEmpresaFilial getCbxFilial() {
    if (this.cbxFilial == null) {
      this.cbxFilial = new UnicoEscolhaEmpresaFilial();
    }
    return this.cbxFilial;
  }

  private UnicoNumberField getTxtNumeroPDV() {
    if (this.txtNumeroPDV == null) {
      this.txtNumeroPDV = new UnicoNumberField("",
          XorStringDecoderA.decryptWithFixedKey(""));
    }

    return this.txtNumeroPDV;
  }

  private UnicoNumberField getEditNumeroCOO() {
    if (this.editNumeroCOO == null) {
      this.editNumeroCOO =
          new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.editNumeroCOO;
  }

  private UnicoEntidadeComponente getComboEntidade() {
    if (this.comboEntidade == null) {
      this.comboEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
    }
    return this.comboEntidade;
  }

  private UnicoTextField getEditSerieNfce() {
    if (this.editSerieNfce == null) {
      this.editSerieNfce = new UnicoTextField(4,
          XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.editSerieNfce;
  }


  private UnicoTextField getEditNumeroNfce() {
    if (this.editNumeroNfce == null) {
      this.editNumeroNfce = new UnicoTextField(11,
          XorStringDecoderA.decryptWithFixedKey(""));
    }
    return this.editNumeroNfce;
  }

  private UnicoCheckBox getCheckUsuarioInativo() {
    if (this.checkUsuarioInativo == null) {
      this.checkUsuarioInativo =
          new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
    }
    return this.checkUsuarioInativo;
  }
  
  private UnicoAutoCompletionComboBox getComboUsuario() {
    if (this.comboUsuario == null) {
      this.comboUsuario =
          new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
      this.comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
      // The lambda runs when the combo loads its items, not at creation, so it uses whatever the
      // inactive-users check box holds at that moment and passes it to getComboUsuarios.
      this.comboUsuario.setCarregarComboboxListener(() -> UsuarioRN.getInstance().getComboUsuarios(getCheckUsuarioInativo().isSelected()));
    }
    return this.comboUsuario;
  }
  
  private UnicoPromptTextFieldProduto getTxtProduto() {
    if (this.txtProduto == null) {
      this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
    }

    return this.txtProduto;
  }

  @Override
  public Remessa executar() throws UnicoMensagemUsuarioException {
    // idProduto stays null when no product is chosen, and getId is called only on a non-null
    // value.
    Long idProduto = null;

    if (getTxtProduto().getValor() != null) {
      idProduto = getTxtProduto().getValor().getId();
    }

    // The argument order must match getRelatorio. PDV and COO are narrowed to int with intValue,
    // the NFC-e series and number are passed as raw text, the customer as the component value, and
    // the user as getValorLong.
    return new VendasPorECFCanceladasRelatorio().getRelatorio(getSaidaRelatorio(),
        getCbxFilial().getFiliais(), getComboEntidade().getValor(),
        getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
        getTxtNumeroPDV().getValor().intValue(), getEditNumeroCOO().getValor().intValue(),
        getEditSerieNfce().getText(), getEditNumeroNfce().getText(),
        getChkImprimirNumeroDav().isSelected(), getComboUsuario().getValorLong(), idProduto);
  }

  @Override
  public UnicoFormPanel<?> getFormPanelParametros() {
    UnicoFormPanel panel = new UnicoFormPanel();
    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(),
        0, false, true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false,
        true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroPDV(), 8, false, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroCOO(), 13, false,
        true);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
        getChkImprimirNumeroDav(), 50, false, true);

    // The license counts as NFC-e when isUninfce is true or when isUniNfcePlus holds for the CNPJ
    // of the branch in the current Contexto, so building the form needs that branch to be set.
    boolean isUninfce =
        LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(
            Contexto.getInstance().getFilial().getCnpj());

    // The series and number fields are added only for such licenses. When they are hidden,
    // executar still reads their text.
    if (isUninfce) {
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditSerieNfce(), 8, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroNfce(), 20, false, true);
    }
    
    // The product prompt and its display text are consecutive entries backed by the same cached
    // prompt.
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 20, false, false);
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 45, false, true);
    
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboEntidade(),
        45, false, true);
    
    // The user combo and the inactive-users check box are placed together, because the combo's
    // loading listener reads that box.
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
        XorStringDecoderA.decryptWithFixedKey(""), getComboUsuario(), 45, false, false);
    
    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckUsuarioInativo(),
        20, false, true);

    panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
    return panel;
  }
}
