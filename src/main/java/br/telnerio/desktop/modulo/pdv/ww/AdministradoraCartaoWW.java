/*
 * Shows a work-with list of card administrators backed by AdministradoraCartaoRN, with an
 * inactive-records checkbox and two extra buttons. The buttons open a fee window and an identifier
 * window for the selected row. Each selection change passes the selected row's id to an
 * AdministradoraCartaoListener supplied through setListener. The listener is read straight from
 * the field, so setListener must be called before the selection changes. Both windows load the
 * record by id and open through addDocumento, which handles UnicoMensagemUsuarioException itself.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.event.ListSelectionEvent;

import unnamed.XorStringDecoderA;

public class AdministradoraCartaoWW extends JanelaTrabalharCom<AdministradoraCartaoRN> {

  private AdministradoraCartaoListener listener;
  private UnicoButton botaoTaxas;
  private UnicoButton botaoIdentificador;
  private UnicoCheckBox checkInativo;

  /**
   * The business rule and description column are set before montaJanela, and the extra header and
   * action components are added after it.
   */
  public AdministradoraCartaoWW() {
    super(null, XorStringDecoderA.decode(""));
    setRegraNegocio(AdministradoraCartaoRN.getInstance());
    setColunaDescricao(XorStringDecoderA.decode(""));
    montaJanela();

    //Add na tela do componentes novos:
    addComponenteCabecalho(getCheckInativo());

    addButtonAcao(getBotaoTaxas());
    addButtonAcao(getBotaoIdentificador());

    // Fires on each selection change and forwards the selected row's id, which can be null, to the
    // listener.
    getTablePanel().getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> listener.filtrarAdministradora(getValorFromLinhaSelecionadaLong("")));
    resetKeyboardActions();
    getBtnFechar().setVisible(false);
    getBtnIncluir().setText(XorStringDecoderA.decode(""));
    getBtnAlterar().setText(XorStringDecoderA.decode(""));
    getBtnExcluir().setText(XorStringDecoderA.decode(""));
    getBtnVisualizar().setText(XorStringDecoderA.decode(""));
    getBtnAuditoria().setText(XorStringDecoderA.decode(""));
    getBtnImprimir().setText(XorStringDecoderA.decode(""));
  }

  public UnicoButton getBotaoTaxas() {
    if (botaoTaxas == null) {
      botaoTaxas = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
      botaoTaxas.addActionListener((event) -> {
        janelaTaxas();
      });
    }

    return botaoTaxas;
  }

  /**
   * Does nothing when no row is selected. When the listener returns a filial, the window opens
   * only if boolean property 366 of that filial is true. Otherwise an error naming the filial is
   * shown. With a null filial the check is skipped and the window gets null.
   */
  private void janelaTaxas() {
    Long idAdm = getValorFromLinhaSelecionadaLong("");
    if (idAdm != null) {
      Filial fil = getListener().getFilial();
      if (fil != null) {
        boolean isIntegracaoVendas = PropriedadeRN.getInstance().getPropriedadeBoolean(fil, 366);
        if (!isIntegracaoVendas) {
          MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), new StringBuilder()
                  .insert(0, XorStringDecoderA.decode(""))
                  .append(fil)
                  .append(XorStringDecoderA.decode(""))
                  .toString());
          return;
        }
      }
      // The record is reloaded by id rather than read from the grid row.
      AdministradoraCartao adm = AdministradoraCartaoRN.getInstance().buscarPorId(idAdm);
      addDocumento(new AdministradoraCartaoTaxaTransacao(getIdJanelaPai(), adm, fil));
    }
  }

  public UnicoButton getBotaoIdentificador() {
    if (botaoIdentificador == null) {
      botaoIdentificador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
      botaoIdentificador.addActionListener((event) -> {
        janelaIdentificadores();
      });
    }

    return botaoIdentificador;
  }

  /**
   * Like janelaTaxas but without the filial or property check.
   */
  private void janelaIdentificadores() {
    Long idAdm = getValorFromLinhaSelecionadaLong("");
    if (idAdm != null) {
      AdministradoraCartao adm = AdministradoraCartaoRN.getInstance().buscarPorId(idAdm);
      addDocumento(new AdmCartaoIdentificadorTransacao(getIdJanelaPai(), adm));
    }
  }

  /**
   * A UnicoMensagemUsuarioException from opening the document goes to UnicoTratamentoExcecao and
   * is not rethrown.
   */
  private void addDocumento(Janela novaJanela) {
    try {
      TrabalharComFrame.addDocument(novaJanela);
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }
  }

  private UnicoCheckBox getCheckInativo() {
    if (checkInativo == null) {
      checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
      checkInativo.addActionListener((event) -> {
        mostrarInativo();
      });
    }
    return checkInativo;
  }

  /**
   * Conditions are cleared first, so toggling never stacks filters. With the box unchecked, the
   * grid keeps rows where one column equals 0 or is null. With it checked, no condition is added
   * and all rows show. The table is then refreshed.
   */
  private void mostrarInativo() {
    GridControler grid = getTablePanel().getGridControler();
    grid.limparCondicoes();

    if (!getCheckInativo().isSelected()) {
      grid.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
      grid.addCondicao(new Condicao(OperadorLogico.OU));
      grid.addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IS_NULL));
    }

    atualizaTabela();
  }

  /**
   * Each call returns a new AdministradoraCartaoTransacao.
   */
  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    return new AdministradoraCartaoTransacao("", XorStringDecoderA.decode(""));
  }

  public void setListener(AdministradoraCartaoListener novoListener) {
    listener = novoListener;
  }

  public AdministradoraCartaoListener getListener() {
    return listener;
  }
}
