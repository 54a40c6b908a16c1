package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.ImpressaoConfigurarColuna;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.whatsapp.WhatsAppEnvio;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.grid.JideCellEditorAdapter;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

import unnamed.XorStringDecoderA;

/**
 * JanelaTrabalharCom da entidade FinanceiroDado
 *
 */
public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {
   private TipoFinanceiro tipoFinanceiro;
   private boolean carregaGridSemDados = false;
   private HashMap<Long, Integer> guardaAcaoTipoDoc;
   private HashMap<Long, String> guardaDescricaoContaCorrente;

   public FinanceiroWW(TipoFinanceiro tipoFinanceiro) {
      super(null, XorStringDecoderA.decryptWithFixedKey("") + tipoFinanceiro.getDescricao());
      this.tipoFinanceiro = tipoFinanceiro;

      setTitulo(XorStringDecoderA.decryptWithFixedKey("") + tipoFinanceiro.getDescricao());
      GridControler controler = FinanceiroDadoRN.getInstance().getGridFinanceiro(Contexto.getInstance().getSessao(), this.tipoFinanceiro);
      this.carregaGridSemDados = (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 725) && !controler.isPaginado());
      if (this.carregaGridSemDados) {
         controler.addCondicao(new Condicao("", Operador.IGUAL, Long.valueOf(-1L)));
      }

      getTablePanel().setGridControler(controler);

      setColunaID("");
      setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
      getTablePanel().setColunasCustomizavel(
            FinanceiroDadoRN.getInstance().getColunaGridCustomozavelFinanceiroWW(tipoFinanceiro));
      montaJanela();

      montarBarraFerramentas();
      montarLegendas();

      configurarTable();

      /* carga inicial da tabela conforme os filtros configurados */
      if (isFiltrarContasDataAtual(true)) {
         filtroDataAtual();
      } else if (isFiltrarContasPorFilialCorrente()) {
         filtrarDocumentos();
      } else {
         atualizaTabela();
      }

      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
         if (ModuloManager.getInstance().isAtivo(Modulo.COBRANCA_ESCRITURAL)) {
            super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

               @Override
               public void imprimir() throws UnicoMensagemUsuarioException {
                  if (isEnviaBoletos()) {
                     gerarBoleto();
                  }
               }

               @Override
               public String getIcone() {
                  return null;
               }

               @Override
               public String getDescricao() {
                  return XorStringDecoderA.decryptWithFixedKey("");
               }
            });
         }

         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTA_COBRANCA)) {
           super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

              @Override
              public void imprimir() throws UnicoMensagemUsuarioException {

                 UnicoComboBox<TextoGenerico> combo = new UnicoComboBox<TextoGenerico>("");
                 List<TextoGenerico> listaTextoGenerico = TextoGenericoRN.getInstance().buscarLista();
                 for (TextoGenerico textoGenerico : listaTextoGenerico) {
                    if ( LocalUsoTextoGenerico.EMAIL_INADIMPLENCIA.equals(textoGenerico.getLocalUso())) {
                       combo.addItem(textoGenerico);
                    }
                 }
                 
                 UnicoComboBox<String> comboSelecao = new UnicoComboBox<String>(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));
                 comboSelecao.addItem(XorStringDecoderA.decryptWithFixedKey(""));

                 comboSelecao.setSelectedIndex(0);
                 JPanel panel = new JPanel(new GridLayout(2, 2));
                 panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey(""), SwingConstants.RIGHT));
                 panel.add(combo);

                 panel.add(new JLabel(XorStringDecoderA.decryptWithFixedKey(""), SwingConstants.RIGHT));
                 panel.add(comboSelecao);

                 int op = JOptionPane.showConfirmDialog(null, panel, XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                 if (op == JOptionPane.OK_OPTION) {
                    String erro;
                    try {
                       if (comboSelecao.getSelectedIndex() == 0) {
                          erro = FinanceiroDadoRN.getInstance().enviarEmailClientes(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                          if (Util.stringNullOrEmpty(erro)) {
                             MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                          } else {
                             JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), erro);
                          }

                       } else if (comboSelecao.getSelectedIndex() == 1) {
                           Notificacao valor;
                           List<Notificacao> gerar = FinanceiroDadoRN.getInstance().montaNotificacaoClientes(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                           for (Notificacao item : gerar) {
                              valor = item;
                              new WhatsAppEnvio().enviarMensagem(valor.getFone(), valor.getMsg(), valor.getMalote());
                           }

                           MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                       } else {
                          List<Remessa> remessas = FinanceiroDadoRN.getInstance().gerarCartaCobranca(Contexto.getInstance().getSessao(), (TextoGenerico) combo.getSelectedItem(), getListaDocumentosSelecionados(false,false));
                          if (!Util.listNullOrEmpty(remessas)) {
                             for (Remessa remessa : remessas) {
                                JanelaRelatorio2.visualizar(remessa);
                            }
                         }
                      }
                    } catch (UnicoMensagemUsuarioException e) {
                       UnicoTratamentoExcecao.tratarErro(e);
                    }
                 }

              }

              @Override
              public String getIcone() {
                 return null;
              }

              @Override
              public String getDescricao() {
                 return XorStringDecoderA.decryptWithFixedKey("");
              }

           });
         }

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirCarnePagamento();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }

         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirContrato();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               try {
                  imprimirDuplicata();
               } catch (UnicoMensagemUsuarioException e) {
                  UnicoTratamentoExcecao.tratarErro(e);
               }
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });
         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirEtiquetaMalaDireta();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }

         });

         super.addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""), new ImpressaoAdicionalListener() {

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
               imprimirParcelamento();
            }

            @Override
            public String getIcone() {
               return null;
            }

            @Override
            public String getDescricao() {
               return XorStringDecoderA.decryptWithFixedKey("");
            }
         });
      }

      configuraTeclaAtalho(KeyEvent.VK_F6, getBtnBaixar().getActionPerformed());
      addButtonAcao(getBtnBaixar());
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_SMS)) {
         addButtonAcao(getBtnEnviarSMS());
         configuraTeclaAtalho(KeyEvent.VK_F7, getBtnEnviarSMS().getActionPerformed());
      }
      addButtonAcao(getBtnMaisOpcoes());

      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro) && ModuloManager.getInstance().isAtivo(Modulo.COBRANCA_ESCRITURAL)) {
         addButtonAcao(getBtnOpcoesCobranca());
      }

      UnicoLabel labelTotalSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
      labelTotalSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
      addComponenteRodape(labelTotalSelecionado);
      addComponenteRodape(getLabelValorSelecionado());

      if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
         UnicoLabel labelTotalJurosSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalJurosSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalJurosSelecionado);
         addComponenteRodape(getLabelValorJurosSelecionado());

         UnicoLabel labelTotalMultaSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalMultaSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalMultaSelecionado);
         addComponenteRodape(getLabelValorMultaSelecionado());

         UnicoLabel labelTotalLiquidoSelecionado = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
         labelTotalLiquidoSelecionado.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 11));
         addComponenteRodape(labelTotalLiquidoSelecionado);
         addComponenteRodape(getLabelValorLiquidoSelecionado());
      }

      getTable().addCellEditorListener(new JideCellEditorAdapter() {

         @Override
         public void editingStopped(ChangeEvent e) {
            super.editingStopped(e);
            atualizaTotalSelecionado();
         }

      });

      getTable().getTableHeader().addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
               JTableHeader header = (JTableHeader) e.getSource();
               int coluna = header.getColumnModel().getColumnIndexAtX(e.getX());
               String id = (String) header.getColumnModel().getColumn(coluna).getIdentifier();
               if (id.equalsIgnoreCase("")) {
                  atualizaTotalSelecionado();
               }
            }
         }
      });

      if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
         getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(FinanceiroDadoRN.getInstance().getColunaGridCustomozavelFinanceiroWW(tipoFinanceiro));
      }

      if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
         setImpressaoConfigurarColuna(new ImpressaoConfigurarColuna() {

            @Override
            public Object getValorConfigurado(Object[] rowData, boolean rowDataDeslocado, ColunaSQL coluna) {
               if (coluna != null && coluna.getTabela().equals(XorStringDecoderA.decryptWithFixedKey("")) && coluna.getNome().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                  List<String> listaAliases = getAliasColunaTabelaBanco(XorStringDecoderA.decryptWithFixedKey(""));
                  if (!Util.listNullOrEmpty(listaAliases)) {
                     if (guardaAcaoTipoDoc == null) {
                        guardaAcaoTipoDoc = new HashMap<Long, Integer>();
                     }
                     if (guardaDescricaoContaCorrente == null) {
                        guardaDescricaoContaCorrente = new HashMap<Long, String>();
                     }
                     Integer acaoTipoDoc = 0;
                     TipoAcaoFinanceiro tipoAcaoFinanceiro = null;
                     Map<String, Object> valoresTipoDocumento = null;

                     int delta = rowDataDeslocado ? 1 : 0;
                     int indexColunaTipoPagamento = getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
                     int indexColunaTipoDocumento = getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
                     Long idTipoPagamentoFinanceiro = (Long) rowData[indexColunaTipoPagamento - delta];
                     Long idTipoDocumentoFinanceiro = (Long) rowData[indexColunaTipoDocumento - delta];
                     acaoTipoDoc = guardaAcaoTipoDoc.get(idTipoDocumentoFinanceiro);
                     if (acaoTipoDoc == null) {
                        valoresTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarValoresPorID(idTipoDocumentoFinanceiro, XorStringDecoderA.decryptWithFixedKey(""));
                        if (!Util.mapNullOrEmpty(valoresTipoDocumento)) {
                           acaoTipoDoc = (Integer) valoresTipoDocumento.get(XorStringDecoderA.decryptWithFixedKey(""));
                           if (acaoTipoDoc != null && acaoTipoDoc != 0) {
                              guardaAcaoTipoDoc.put(idTipoDocumentoFinanceiro, acaoTipoDoc);
                           }
                        }
                     }
                     if (acaoTipoDoc != null && acaoTipoDoc != 0) {
                        if (TipoAcaoFinanceiro.CHEQUE.getId().equals(acaoTipoDoc)) {
                           tipoAcaoFinanceiro = TipoAcaoFinanceiro.CHEQUE;
                        }
                     }
                     
                     if (!Util.longNullOuZero(idTipoPagamentoFinanceiro) && TipoAcaoFinanceiro.CHEQUE.equals(tipoAcaoFinanceiro)) {
                        String descricaoContaCorrente = guardaDescricaoContaCorrente.get(idTipoPagamentoFinanceiro);
                        if (Util.stringNullOrEmpty(descricaoContaCorrente)) {
                           Map<String, Object> valoresContaCorrente = ContaCorrenteRN.getInstance().buscarValoresPorID(idTipoPagamentoFinanceiro, "");
                           if (!Util.mapNullOrEmpty(valoresContaCorrente)) {
                              descricaoContaCorrente = (String) valoresContaCorrente.get("");
                              if (!Util.stringNullOrEmpty(descricaoContaCorrente)) {
                                 guardaDescricaoContaCorrente.put(idTipoPagamentoFinanceiro, descricaoContaCorrente);
                              }
                           }
                        }
                        if (!Util.stringNullOrEmpty(descricaoContaCorrente)) {                           
                           return descricaoContaCorrente;
                        }
                     }
                  }
               }
               return null;
            }
         });
      }

   }

   @Override
   public boolean isImprimirPaisagem() {
      return true;
   }

}
