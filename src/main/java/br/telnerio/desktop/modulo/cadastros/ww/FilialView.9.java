package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialCsosnSN;
import br.telnerio.commons.domain.pojo.FilialCstPisCofinsSN;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {
  private UnicoForm formPanelCstPisCofins;
  private UnicoFormPanel panelCstPisCofins;
  private UnicoTableBotoesPanel tablePanelCstPisCofins;
  private UnicoTable<FilialCstPisCofinsSN> tableCstPisCofins;
  private UnicoButton botaoIncluirCstPisCofins;
  private UnicoButton botaoExcluirCstPisCofins;
  private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;
  private UnicoButton botaoOkCstPisCofins;
  private UnicoForm formPanelCsosn;
  private UnicoFormPanel panelCsosn;
  private UnicoTableBotoesPanel tablePanelCsosn;
  private UnicoTable<FilialCsosnSN> tableCsosn;
  private UnicoButton botaoIncluirCsosn;
  private UnicoButton botaoExcluirCsosn;
  private UnicoEnumComboBox<CstSNICMS> comboCsosn;
  private UnicoButton botaoOkCsosn;

  private int indexTabelaSimplesNacionalAlterada = -1;
  private FilialTabelaSimplesNacional tabelaSimplesNacionalAlterada;
  private UnicoFormPanel panelTributacaoPaf;


  private void confirmaDadosAliquotaSimplesNacional() {
    if (getEditPeriodoSimplesNacional().getLocalDate() == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getEditPeriodoSimplesNacional().requestFocus();
      return;
    }
    if (isAliquotaJaExiste(getEditPeriodoSimplesNacional().getLocalDate())) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getEditPeriodoSimplesNacional().requestFocus();
      return;
    }
    boolean novo = false;
    if (tabelaSimplesNacionalAlterada == null) {
      novo = true;
      tabelaSimplesNacionalAlterada = new FilialTabelaSimplesNacional();
    }

    tabelaSimplesNacionalAlterada.setPeriodo(getEditPeriodoSimplesNacional().getLocalDate());
    tabelaSimplesNacionalAlterada.setAliquotaCofins(getEditAliquotaCofins().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaCpp(getEditAliquotaCpp().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIpi(getEditAliquotaIpi().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaCsll(getEditAliquotaCsll().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIcms(getEditAliquotaIcms().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaIrpj(getEditAliquotaIrpj().getValor());
    tabelaSimplesNacionalAlterada.setAliquotaPisPasep(getEditAliquotaPisPasep().getValor());

    if (novo)
      getTableAliquotasSimplesNacional().getFonteDados().add(tabelaSimplesNacionalAlterada);

    getTableAliquotasSimplesNacional().fireTableDataChanged();
    limparCamposAliquotaSimplesNacional();
  }


  // The row currently being edited does not count as a duplicate of itself.
  private boolean isAliquotaJaExiste(LocalDate periodo) {
    boolean resultado = false;
    int linha = -1;
    for (FilialTabelaSimplesNacional tabela : getTableAliquotasSimplesNacional().getFonteDados()) {
      linha++;
      if (tabela.getPeriodo().compareTo(periodo) == 0) {
        if (linha != indexTabelaSimplesNacionalAlterada) {
          resultado = true;
          break;
        }
      }
    }
    return resultado;
  }


  public void enableTabAliquotaSimplesNacional(boolean visivel) {
    int tabIndex = getTabIndex(XorStringDecoderA.decode(""));
    if (visivel) getTabbedPane().showTab(tabIndex);
    else getTabbedPane().hideTab(tabIndex);
  }


  public UnicoFormPanel getPanelCstPisCofins() {
    if (panelCstPisCofins == null) {
      panelCstPisCofins = new UnicoFormPanel();
      panelCstPisCofins.setTitulo(XorStringDecoderA.decode(""));
      panelCstPisCofins.add(XorStringDecoderA.decode(""), getFormPanelCstPisCofins(), true);
      panelCstPisCofins.add(XorStringDecoderA.decode(""), getTablePanelCstPisCofins(), true);
    }
    return panelCstPisCofins;
  }


  public UnicoForm getFormPanelCstPisCofins() {
    if (formPanelCstPisCofins == null) {
      formPanelCstPisCofins = new UnicoForm();
      formPanelCstPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofins(), 50, false, false);
      formPanelCstPisCofins.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCstPisCofins(), 10, true);
    }
    return formPanelCstPisCofins;
  }


  public UnicoTableBotoesPanel getTablePanelCstPisCofins() {
    if (tablePanelCstPisCofins == null) {
      tablePanelCstPisCofins = new UnicoTableBotoesPanel();
      tablePanelCstPisCofins.setTable(getTableCstPisCofins());
      tablePanelCstPisCofins.addBotao(getBotaoIncluirCstPisCofins());
      tablePanelCstPisCofins.addBotao(getBotaoExcluirCstPisCofins());
    }
    return tablePanelCstPisCofins;
  }


  public UnicoButton getBotaoExcluirCstPisCofins() {
    if (botaoExcluirCstPisCofins == null) {
      botaoExcluirCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
      botaoExcluirCstPisCofins.addActionListener(evento -> {
        int selectedRow;
        if ((selectedRow = getTableCstPisCofins().getSelectedRow()) > -1) {
          int row = getTableCstPisCofins().getSortedRowAt(selectedRow);

          getTableCstPisCofins().getModelo().getFonteDados().remove(row);
          getTableCstPisCofins().getModelo().fireTableDataChanged();
          limparCamposCstPisCofins();
        }
      });
    }
    return botaoExcluirCstPisCofins;
  }


  private void limparCamposCstPisCofins() {
    getComboCstPisCofins().setValor(null);
    getComboCstPisCofins().requestFocus();
  }


  public UnicoButton getBotaoIncluirCstPisCofins() {
    if (botaoIncluirCstPisCofins == null) {
      botaoIncluirCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirCstPisCofins.addActionListener(evento -> limparCamposCstPisCofins());
    }
    return botaoIncluirCstPisCofins;
  }


  public UnicoButton getBotaoOkCstPisCofins() {
    if (botaoOkCstPisCofins == null) {
      botaoOkCstPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
      botaoOkCstPisCofins.addActionListener(evento -> confirmaDadosCstPisCofins());
    }
    return botaoOkCstPisCofins;
  }


  private void confirmaDadosCstPisCofins() {
    CstPisCofins valor;
    if ((valor = getComboCstPisCofins().getValor()) == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCstPisCofins().requestFocus();
    }
    else if (isCstPisCofinsJaExiste(valor)) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCstPisCofins().requestFocus();
    }
    else {
      FilialCstPisCofinsSN cstPisCofins = new FilialCstPisCofinsSN();
      cstPisCofins.setCst(valor);

      getTableCstPisCofins().getFonteDados().add(cstPisCofins);
      getTableCstPisCofins().fireTableDataChanged();
      limparCamposCstPisCofins();
    }
  }


  private boolean isCstPisCofinsJaExiste(CstPisCofins cst) {
    boolean resultado = false;
    for (FilialCstPisCofinsSN cstPisCofins : getTableCstPisCofins().getFonteDados()) {
      if (cstPisCofins.getCst().equals(cst)) {
        resultado = true;
        break;
      }
    }
    return resultado;
  }


  public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
    if (comboCstPisCofins == null) {
      comboCstPisCofins = new UnicoEnumComboBox<>(CstPisCofins.class, CstPisCofins.getCstsSaida(), XorStringDecoderA.decode(""));
    }
    return comboCstPisCofins;
  }


  public UnicoTable<FilialCstPisCofinsSN> getTableCstPisCofins() {
    if (tableCstPisCofins == null) {
      tableCstPisCofins = new UnicoTable<>(getColunasTabelaCstPisCofins());
      tableCstPisCofins.setPreferredScrollableViewportSize(new Dimension(450, 80));
    }
    return tableCstPisCofins;
  }


  private List<UnicoTableModelTwoColuna> getColunasTabelaCstPisCofins() {
    List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    return lista;
  }


  public UnicoFormPanel getPanelCsosn() {
    if (panelCsosn == null) {
      panelCsosn = new UnicoFormPanel();
      panelCsosn.setTitulo(XorStringDecoderA.decode(""));
      panelCsosn.add(XorStringDecoderA.decode(""), getFormPanelCsosn(), true);
      panelCsosn.add(XorStringDecoderA.decode(""), getTablePanelCsosn(), true);
    }
    return panelCsosn;
  }


  public UnicoTableBotoesPanel getTablePanelCsosn() {
    if (tablePanelCsosn == null) {
      tablePanelCsosn = new UnicoTableBotoesPanel();
      tablePanelCsosn.setTable(getTableCsosn());
      tablePanelCsosn.addBotao(getBotaoIncluirCsosn());
      tablePanelCsosn.addBotao(getBotaoExcluirCsosn());
    }
    return tablePanelCsosn;
  }


  public UnicoForm getFormPanelCsosn() {
    if (formPanelCsosn == null) {
      formPanelCsosn = new UnicoForm();
      formPanelCsosn.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCsosn(), 50, false, false);
      formPanelCsosn.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCsosn(), 10, true);
    }
    return formPanelCsosn;
  }


  public UnicoButton getBotaoExcluirCsosn() {
    if (botaoExcluirCsosn == null) {
      botaoExcluirCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
      botaoExcluirCsosn.addActionListener(evento -> {
        int selectedRow;
        if ((selectedRow = getTableCsosn().getSelectedRow()) > -1) {
          int row = getTableCsosn().getSortedRowAt(selectedRow);

          getTableCsosn().getModelo().getFonteDados().remove(row);
          getTableCsosn().getModelo().fireTableDataChanged();
          limparCamposCsosn();
        }
      });
    }
    return botaoExcluirCsosn;
  }


  private void limparCamposCsosn() {
    getComboCsosn().setValor(null);
    getComboCsosn().requestFocus();
  }


  public UnicoButton getBotaoIncluirCsosn() {
    if (botaoIncluirCsosn == null) {
      botaoIncluirCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
      botaoIncluirCsosn.addActionListener(evento -> limparCamposCsosn());
    }
    return botaoIncluirCsosn;
  }


  public UnicoButton getBotaoOkCsosn() {
    if (botaoOkCsosn == null) {
      botaoOkCsosn = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
      botaoOkCsosn.addActionListener(evento -> confirmaDadosCsosn());
    }
    return botaoOkCsosn;
  }


  private void confirmaDadosCsosn() {
    CstSNICMS valor;
    if ((valor = getComboCsosn().getValor()) == null) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCsosn().requestFocus();
    }
    else if (isCSOSNJaExiste(valor)) {
      MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      getComboCsosn().requestFocus();
    }
    else {
      FilialCsosnSN csosn = new FilialCsosnSN();
      csosn.setCsosn(valor);

      getTableCsosn().getFonteDados().add(csosn);
      getTableCsosn().fireTableDataChanged();
      limparCamposCsosn();
    }
  }


  private boolean isCSOSNJaExiste(CstSNICMS cstSnicms) {
    boolean resultado = false;
    for (FilialCsosnSN csosn : getTableCsosn().getFonteDados()) {
      if (csosn.getCsosn().equals(cstSnicms)) {
        resultado = true;
        break;
      }
    }
    return resultado;
  }


  public UnicoEnumComboBox<CstSNICMS> getComboCsosn() {
    if (comboCsosn == null) {
      comboCsosn = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
    }
    return comboCsosn;
  }


  public UnicoTable<FilialCsosnSN> getTableCsosn() {
    if (tableCsosn == null) {
      tableCsosn = new UnicoTable<>(getColunasTabelaCsosn());
      tableCsosn.setPreferredScrollableViewportSize(new Dimension(450, 80));
    }
    return tableCsosn;
  }


  private List<UnicoTableModelTwoColuna> getColunasTabelaCsosn() {
    List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
    return lista;
  }


  public UnicoFormPanel getPanelTributacaoPaf() {
    if (panelTributacaoPaf == null) {
      panelTributacaoPaf = new UnicoFormPanel();
      panelTributacaoPaf.setTitulo(XorStringDecoderA.decode(""));
      panelTributacaoPaf.add(XorStringDecoderA.decode(""), getFormPanelTributacaoPaf(), true);
      panelTributacaoPaf.add(XorStringDecoderA.decode(""), getTablePanelTributacaoPaf(), true);
    }
    return panelTributacaoPaf;
  }

}
