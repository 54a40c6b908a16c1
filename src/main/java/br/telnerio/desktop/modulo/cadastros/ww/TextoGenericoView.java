/*
 * Form panel for editing a TextoGenerico: code, description, place of use, title, subject, a
 * variable picker with a bold option, and the body text. Every component is created lazily by its
 * getter, and initComponents lays them out in two forms through those getters. Choosing a place of
 * use drives the rest of the form: it refreshes the variable list through atualizaComboVariaveis,
 * enables or clears the bold option and shows only the fields that place uses. The insert button
 * adds the chosen variable's id at the caret, wrapped by getVariavel when bold is checked.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.util.List;

import unnamed.XorStringDecoderA;

public class TextoGenericoView extends UnicoFormPanel<TextoGenerico> {

  public static final long serialVersionUID = -258539388145496617L;
  private UnicoTextField editCodigo;
  private UnicoTextField editDescricao;
  private UnicoTextField editTitulo;
  private UnicoEnumComboBox<LocalUsoTextoGenerico> comboLocalUso;
  private UnicoEnumComboBox<VariavelTextoGenerico> comboVariavel;
  private UnicoCheckBox chkNegrito;
  private UnicoButton botaoUsarVariavel;
  private UnicoButton botaoCarregarModeloHTML;
  private UnicoTextField editAssunto;
  private UnicoTextArea editTexto;

  public TextoGenericoView() {
    initComponents();
  }

  public void initComponents() {
    // The first form holds the code, description, place of use and the HTML template button; the
    // second holds title, subject, variable picker, bold option, insert button and body text.
    UnicoForm formCodigo = new UnicoForm("");
    formCodigo.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, true);
    formCodigo.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
    formCodigo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalUso(), 50, false);
    formCodigo.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoCarregarModeloHTML(), 30, false, true);

    UnicoForm formValores = new UnicoForm(XorStringDecoderA.decode(""));
    formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTitulo(), 70, true, true);
    formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAssunto(), 70, true, true);
    formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboVariavel(), 70, false, false);
    formValores.addFormComponente(XorStringDecoderA.decode(""), "", getChkNegrito(), 15, false, false);
    formValores.addFormComponente(XorStringDecoderA.decode(""), getBotaoUsarVariavel(), 15, true);
    formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTexto(), 100, 20, true);

    add(XorStringDecoderA.decode(""), formCodigo, true);
    add(XorStringDecoderA.decode(""), formValores, true);
  }

  public UnicoTextField getEditCodigo() {
    if (editCodigo == null) {
      editCodigo = new UnicoTextField(10, XorStringDecoderA.decode(""));
      // The code field is registered through setComponenteSequenciador when it is first created.
      setComponenteSequenciador(editCodigo);
    }
    return editCodigo;
  }

  public UnicoTextField getEditDescricao() {
    if (editDescricao == null) {
      editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
    }
    return editDescricao;
  }

  public UnicoTextField getEditTitulo() {
    if (editTitulo == null) {
      editTitulo = new UnicoTextField(XorStringDecoderA.decode(""));
    }
    return editTitulo;
  }

  public UnicoEnumComboBox<LocalUsoTextoGenerico> getComboLocalUso() {
    if (comboLocalUso == null) {
      comboLocalUso = new UnicoEnumComboBox<>(LocalUsoTextoGenerico.class, XorStringDecoderA.decode(""));
      comboLocalUso.removeItem(LocalUsoTextoGenerico.EMAIL_COBRANCA);
      comboLocalUso.removeItem(LocalUsoTextoGenerico.EMAIL_WHATSAPP_ANIVERSARIANTE);
      // The combo's values are then replaced by the list from getListaValoresDisponiveis.
      final List<LocalUsoTextoGenerico> listaValoresDisponiveis = LocalUsoTextoGenerico.getListaValoresDisponiveis();
      comboLocalUso.setListaValores(listaValoresDisponiveis.toArray(new LocalUsoTextoGenerico[]{}));

      // A default of EMAIL_INADIMPLENCIA is set only when the CARTA_COBRANCA functionality is
      // active. The item listener is added afterwards, so this preselection does not run it, and
      // variables and field visibility are not adjusted for it here.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTA_COBRANCA)) {
        comboLocalUso.setValor(LocalUsoTextoGenerico.EMAIL_INADIMPLENCIA);
      }

      comboLocalUso.setObrigatorio(true);
      // On each item event the variable list and the bold option follow the current place of use,
      // but visibility changes only when a value is selected. Subject shows only for
      // EMAIL_CLIENTE, title only for EMAIL_INADIMPLENCIA and the template button only for
      // EMAIL_COTACAO_COMPRA, so any other place hides all three.
      comboLocalUso.addItemListener(evento -> {
        atualizaComboVariaveis(comboLocalUso.getValor());
        if (comboLocalUso.getValor() != null) {
          getEditAssunto().setVisible(LocalUsoTextoGenerico.EMAIL_CLIENTE.equals(comboLocalUso.getValor()));
          getEditTitulo().setVisible(LocalUsoTextoGenerico.EMAIL_INADIMPLENCIA.equals(comboLocalUso.getValor()));
          getBotaoCarregarModeloHTML().setVisible(LocalUsoTextoGenerico.EMAIL_COTACAO_COMPRA.equals(comboLocalUso.getValor()));
        }
        // Forms are repacked on every event so the layout follows the fields just shown or hidden.
        repackAllForms();
      });
    }
    return comboLocalUso;
  }

  public UnicoTextArea getEditTexto() {
    if (editTexto == null) {
      editTexto = new UnicoTextArea(XorStringDecoderA.decode(""), 0, 50000);
    }

    return editTexto;
  }

  public UnicoTextField getEditAssunto() {
    if (editAssunto == null) {
      editAssunto = new UnicoTextField(XorStringDecoderA.decode(""));
      // Subject text is capped at 70 characters, and the field stays hidden until EMAIL_CLIENTE is
      // chosen.
      editAssunto.setTamanhoMaximo(70);

      editAssunto.setVisible(false);
    }
    return editAssunto;
  }

  public UnicoEnumComboBox<VariavelTextoGenerico> getComboVariavel() {
    if (comboVariavel == null) {
      comboVariavel = new UnicoEnumComboBox<>(VariavelTextoGenerico.class, XorStringDecoderA.decode(""));
    }
    return comboVariavel;
  }

  public UnicoCheckBox getChkNegrito() {
    if (chkNegrito == null) {
      chkNegrito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
    return chkNegrito;
  }

  /**
   * Atualiza a lista de variáveis do combo de variáveis para o local de uso do texto passado como
   * parâmetro
   *
   *
   * @param localUso
   */
  public void atualizaComboVariaveis(final LocalUsoTextoGenerico localUso) {
    // The list for the place of use is put in the combo at once. For EMAIL_COTACAO_COMPRA without
    // an online quotation license for the current branch's CNPJ, the two online quotation link
    // variables are removed from that same list and the combo is filled again, which needs the
    // returned list to be modifiable.
    final List<VariavelTextoGenerico> listaVariaveisDisponiveisPorLocalUso = VariavelTextoGenerico.getListaVariaveisDisponiveisPorLocalUso(localUso);

    getComboVariavel().setListaValores(listaVariaveisDisponiveisPorLocalUso.toArray(new VariavelTextoGenerico[]{}));

    if (LocalUsoTextoGenerico.EMAIL_COTACAO_COMPRA.equals(localUso)
            && !LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj())) {
      listaVariaveisDisponiveisPorLocalUso.remove(VariavelTextoGenerico.LINK_TEXTO_COTACAO_ONLINE);
      listaVariaveisDisponiveisPorLocalUso.remove(VariavelTextoGenerico.LINK_HTML_COTACAO_COMPRA);
    }

    getComboVariavel().setListaValores(listaVariaveisDisponiveisPorLocalUso.toArray(new VariavelTextoGenerico[]{}));

    // RELATORIO_CONTRATO disables the bold option and unchecks it; any other place enables it
    // again but keeps its current checked state.
    if (LocalUsoTextoGenerico.RELATORIO_CONTRATO.equals(localUso)) {
      getChkNegrito().setEnabled(false);
      getChkNegrito().setSelected(false);
    } else {
      getChkNegrito().setEnabled(true);
    }
  }

  public UnicoButton getBotaoUsarVariavel() {
    if (botaoUsarVariavel == null) {
      botaoUsarVariavel = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
      botaoUsarVariavel.addActionListener(evento -> {
        // With nothing selected in the combo, no text is inserted.
        VariavelTextoGenerico variavel = (VariavelTextoGenerico) getComboVariavel().getSelectedItem();
        if (variavel != null) {
          // The variable id, wrapped by getVariavel when bold is checked, is inserted at the
          // current caret position of the body text.
          getEditTexto().insert(getVariavel(variavel.getId()), getEditTexto().getCaretPosition());
        }
      });
    }
    return botaoUsarVariavel;
  }

  public UnicoButton getBotaoCarregarModeloHTML() {
    if (botaoCarregarModeloHTML == null) {
      botaoCarregarModeloHTML = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
      botaoCarregarModeloHTML.addActionListener((evento) -> {
        // The whole body text is replaced with the HTML template the RN returns for the current
        // session.
        getEditTexto().setText(TextoGenericoRN.getInstance().getModeloHtmlEmail(Contexto.getInstance().getSessao()));
      });
      // Hidden at start; only choosing EMAIL_COTACAO_COMPRA in the place-of-use combo shows it.
      botaoCarregarModeloHTML.setVisible(false);
    }
    return botaoCarregarModeloHTML;
  }

  /**
   * With bold checked the id is wrapped in a fixed prefix and suffix; otherwise it is returned
   * unchanged.
   */
  public String getVariavel(String id) {
    if (getChkNegrito().isSelected()) {
      return XorStringDecoderA.decode("") + id + XorStringDecoderA.decode("");
    } else {
      return id;
    }
  }

}
