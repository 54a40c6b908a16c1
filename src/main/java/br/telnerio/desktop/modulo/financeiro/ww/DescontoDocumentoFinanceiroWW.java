/*
 * Lists discounts over financial documents and adds three actions to the inherited list window:
 * effect, print a bordero report, and reverse a bordero, bound to F6, F7 and F8. A selection
 * listener reads the selected discount's status from DescontoDocumentoFinanceiroRN and enables or
 * disables edit, delete, effect and reverse to match. The effect action sets the shared isEfetivar
 * flag around the inherited alterar call, and criaTransacaoFilha reads that flag. As a result, the
 * child window opens locked in effective mode only for that action. podeAlterar and podeExcluir
 * follow the enabled state of their buttons, so they obey the same status rule.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class DescontoDocumentoFinanceiroWW extends JanelaTrabalharCom<DescontoDocumentoFinanceiroRN> {
  
  /**
   * True only while the effect handler runs; criaTransacaoFilha passes it to the child window it
   * creates.
   */
  boolean isEfetivar = false;
  
  private UnicoButton             btnEfetivar;
  
  private UnicoButton             btnImprimirBordero;
  
  private UnicoButton             btnEstornarBordero;
  
  public DescontoDocumentoFinanceiroWW() {
    super(null, XorStringDecoderA.decryptWithFixedKey(""));
    setRegraNegocio(DescontoDocumentoFinanceiroRN.getInstance());
    setColunaID("");
    
    setColunaDescricao("");
    
    // The window is built before the extra buttons are added at action positions 5, 6 and 7.
    montaJanela();

    addButtonAcao(getBtnEfetivar(), 5);
    configuraTeclaAtalho(KeyEvent.VK_F6, getBtnEfetivar().getActionPerformed());

    addButtonAcao(getBtnImprimirBordero(), 6);
    configuraTeclaAtalho(KeyEvent.VK_F7, getBtnImprimirBordero().getActionPerformed());

    addButtonAcao(getBtnEstornarBordero(), 7);
    configuraTeclaAtalho(KeyEvent.VK_F8, getBtnEstornarBordero().getActionPerformed());
    
    // On each selection change, the status of the selected row's id is looked up. ABERTO enables
    // edit, delete and effect and disables reverse; any other status does the opposite. A null or
    // zero id leaves every button as it was.
    getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      
      @Override
      public void valueChanged(ListSelectionEvent e) {
        Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
        if (!Util.longNullOuZero(valorFromLinhaSelecionadaLong)) {
          SituacaoDescontoFinanceiro situacao = DescontoDocumentoFinanceiroRN.getInstance()
              .getSituacao(valorFromLinhaSelecionadaLong);
          getBtnAlterar().setEnabled(situacao.equals(SituacaoDescontoFinanceiro.ABERTO));
          getBtnExcluir().setEnabled(situacao.equals(SituacaoDescontoFinanceiro.ABERTO));
          getBtnEfetivar().setEnabled(situacao.equals(SituacaoDescontoFinanceiro.ABERTO));
          getBtnEstornarBordero().setEnabled(!situacao.equals(SituacaoDescontoFinanceiro.ABERTO));
        }
      }
    });
  }
  
  /**
   * Created on first call and reused afterwards, so the listener is attached once.
   */
  private UnicoButton getBtnEfetivar() {
    if (btnEfetivar == null) {
      btnEfetivar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""),
                                    IconesFactory.Botoes.ATIVAR_SISTEMA);
      btnEfetivar.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          // Set before alterar so that the child window created during the call opens in effective
          // mode. It is reset after the call, including when a UnicoMensagemUsuarioException is
          // caught.
          isEfetivar = true;
          try {
            alterar();
            atualizaTabela();
          } catch (UnicoMensagemUsuarioException e1) {
            UnicoTratamentoExcecao.tratarErro(e1);
          }
          isEfetivar = false;
        }
      });
    }
    
    return btnEfetivar;
  }
  
  private UnicoButton getBtnImprimirBordero() {
    if (btnImprimirBordero == null) {
      btnImprimirBordero = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                           XorStringDecoderA.decryptWithFixedKey(""),
                                           IconesFactory.Botoes.IMPRIMIR);
      btnImprimirBordero.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          // Nothing happens when no row is selected; otherwise the report for the selected id is
          // built and shown.
          if (isLinhaSelecionada()) {
            Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
            try {
              JanelaRelatorio.visualizar(new ImpressaoBorderoDesconto().getRelatorio(
                  new SaidaRelatorio(), valorFromLinhaSelecionadaLong));
            } catch (UnicoMensagemUsuarioException e1) {
              UnicoTratamentoExcecao.tratarErro(e1);
            }
          }
        }
      });
    }
    
    return btnImprimirBordero;
  }
  
  /**
   * ESTORNAR BORDERO
   */
  public UnicoButton getBtnEstornarBordero() {
    if (btnEstornarBordero == null) {
      btnEstornarBordero = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                           XorStringDecoderA.decryptWithFixedKey(""),
                                           IconesFactory.Botoes.CANCELAR);
      btnEstornarBordero.addActionListener(new ActionListener() {
        
        @Override
        public void actionPerformed(ActionEvent e) {
          // Loads the selected discount, then asks for confirmation, and proceeds only when the
          // dialog returns 0. A null or zero id does nothing.
          Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
          if (!Util.longNullOuZero(valorFromLinhaSelecionadaLong)) {
            DescontoDocumentoFinanceiro desconto = DescontoDocumentoFinanceiroRN.getInstance()
                .buscarPorId(valorFromLinhaSelecionadaLong);
            if (MensagemSistema.showMensagemPerguntaOKCANCEL(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")) == 0) {
              try {
                // Reverses inside a transaction with the current session and commits before
                // refreshing the table; a failure skips the commit and refresh and goes to the
                // error handler.
                ConnectionSql.inicioTransacao();
                DescontoDocumentoFinanceiroRN.getInstance().estornarBordero(desconto,
                    Contexto.getInstance().getSessao());
                ConnectionSql.commit();
                atualizaTabela();
              } catch (UnicoMensagemUsuarioException e1) {
                UnicoTratamentoExcecao.tratarErro(e1);
              }
            }
          }
        }
      });
    }
    
    return btnEstornarBordero;
  }
  
  /**
   * Follows the button state set by the selection listener, so the status rule decides permission.
   */
  @Override
  protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
    return getBtnAlterar().isEnabled();
  }
  
  @Override
  protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
    return getBtnExcluir().isEnabled();
  }
  
  /**
   * The child window is created locked when isEfetivar is true, that is, during the effect action.
   */
  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    return new DescontoDocumentoFinanceiroTransacao(getId(),
                                                    XorStringDecoderA.decryptWithFixedKey(""), isEfetivar);
  }
  
}
