/*
 * Shows a dialog that lists customer accounts of the order type given at construction and lets the
 * operator pick one to act on. The constructor builds the filter form, the table and the action
 * button, wires their listeners, starts the first load and then shows the dialog itself. Every
 * load goes through atualizarTabela: it locks the form with modoEspera, queries the server client
 * off the event thread with the current filter text, branch and status, and refills the table in
 * done. acaoAlterar passes the selected row's number to the table or comanda action and hides the
 * dialog, and keyPressed maps keys onto these same actions.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.LocalDateTimeCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.PdvControl;
import Sistema.RN.EspelhoVendaPOS;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.StatusContaCliente;

public class ConsultaContaDialog extends Dialog {
   private static final PdvControl PC = PdvControl.getPdvControl();
   private TextInput txtNome;
   private TelefoneInput txtTelefone;
   private TextInput txtCpfCnpj;
   private EvlarixTable<ConsultaConta> tabela;
   /**
    * Fixed at construction; decides whether the extra comanda column exists and which action
    * acaoAlterar calls.
    */
   private TipoPedidoEvlarix tipoConta;
   /**
    * Kept as a field so modoEspera can enable or disable all of the filter inputs and buttons in
    * one call.
    */
   private FormPanel formFiltro;
   private BotaoEvlarix btnAlterar;

   public ConsultaContaDialog(TipoPedidoEvlarix tipo) {
      super(PC.getFrame(), EspelhoVendaPOS.decodeText(""), true, false);
      this.tipoConta = tipo;
      this.txtNome = new TextInput(255);
      this.txtNome.setColumns(10);
      this.txtNome.enviaTeclaAcao(false);
      this.txtTelefone = new TelefoneInput(false);
      this.txtTelefone.setEnviaTeclaAcao(false);
      this.txtCpfCnpj = new TextInput(18);
      this.txtCpfCnpj.enviaTeclaAcao(false);
      BotaoEvlarix btnFiltrar = new BotaoEvlarix(ElginTefInicioOperacaoDTO.decodeInicioText(""));
      BotaoEvlarix btnLimpar = new BotaoEvlarix(EspelhoVendaPOS.decodeText(""));
      // The title is a fixed prefix, then the type's description, then a fixed suffix.
      this.formFiltro = new FormPanel((new StringBuilder()).insert(0, ElginTefInicioOperacaoDTO.decodeInicioText("")).append(tipo.getDescricao()).append(EspelhoVendaPOS.decodeText("")).toString(), 18, Densidade.ALTA);
      this.formFiltro.setComFundo(false);
      this.formFiltro.setComBorda(false);
      this.formFiltro.addComponent(this.txtNome, ElginTefInicioOperacaoDTO.decodeInicioText(""), true);
      this.formFiltro.addComponent(this.txtTelefone, EspelhoVendaPOS.decodeText(""), true);
      this.formFiltro.addComponent(this.txtCpfCnpj, ElginTefInicioOperacaoDTO.decodeInicioText(""), true);
      this.formFiltro.addComponent(btnFiltrar, btnLimpar, "");
      // FlowLayout(0) is left-aligned, so the form keeps its preferred size instead of stretching
      // across the dialog.
      JPanel painelFiltro = new JPanel(new FlowLayout(0));
      painelFiltro.setOpaque(false);
      painelFiltro.add(this.formFiltro);
      String identificadorColuna = EspelhoVendaPOS.decodeText("");
      List colunas;
      (colunas = new ArrayList()).add(new UnicoTableModelTwoColuna(ElginTefInicioOperacaoDTO.decodeInicioText(""), EspelhoVendaPOS.decodeText(""), new ADireitaCellRenderer()));
      // Only COMANDA gets this second column, so column positions differ between account types.
      if (tipo == TipoPedidoEvlarix.COMANDA) {
         colunas.add(new UnicoTableModelTwoColuna(ElginTefInicioOperacaoDTO.decodeInicioText(""), EspelhoVendaPOS.decodeText(""), 10, new ADireitaCellRenderer()));
      }

      colunas.add(new UnicoTableModelTwoColuna(ElginTefInicioOperacaoDTO.decodeInicioText(""), EspelhoVendaPOS.decodeText(""), new LocalDateTimeCellRenderer()));
      colunas.add(new UnicoTableModelTwoColuna(ElginTefInicioOperacaoDTO.decodeInicioText(""), identificadorColuna));
      colunas.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), ElginTefInicioOperacaoDTO.decodeInicioText("")));
      colunas.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), ElginTefInicioOperacaoDTO.decodeInicioText("")));
      colunas.add(new UnicoTableModelTwoColuna(EspelhoVendaPOS.decodeText(""), ""));
      // The table is created with the column list only; rows are supplied later by atualizarTabela
      // through setFonteDados.
      this.tabela = new EvlarixTable(new UnicoTableModelTwo(colunas));
      this.tabela.setRowHeight(26);
      this.tabela.setFont(FontePdv.NEGRITO_12);
      int columnIndex;
      // The column is found by its identifier rather than by a fixed index, so the width still
      // lands on the right column when the comanda column shifts the others.
      this.tabela.getColumnModel().getColumn(columnIndex = this.tabela.getColumnModel().getColumnIndex(identificadorColuna)).setPreferredWidth(100);
      // TAB dentro da tabela passa o foco para o proximo componente
      this.tabela.getInputMap(1).put(KeyStroke.getKeyStroke(9, 0), ElginTefInicioOperacaoDTO.decodeInicioText(""));
      // transferFocus moves focus out of the table, replacing JTable's default of moving between
      // cells on TAB.
      this.tabela.getActionMap().put(EspelhoVendaPOS.decodeText(""), new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent evento) {
            ConsultaContaDialog.this.tabela.transferFocus();
         }
      });
      this.btnAlterar = new BotaoEvlarix(ElginTefInicioOperacaoDTO.decodeInicioText(""));
      JPanel painelBotao;
      (painelBotao = new JPanel()).setOpaque(false);
      painelBotao.setLayout(new GridLayout(1, 1));
      painelBotao.add(this.btnAlterar);
      JPanel painelAcao;
      (painelAcao = new JPanel()).setOpaque(false);
      painelAcao.setLayout(new BorderLayout());
      painelAcao.add(painelBotao, EspelhoVendaPOS.decodeText(""));
      JPanel painelPrincipal;
      (painelPrincipal = new JPanel()).setOpaque(false);
      painelPrincipal.setLayout(new BorderLayout(5, 5));
      painelPrincipal.add(painelFiltro, ElginTefInicioOperacaoDTO.decodeInicioText(""));
      painelPrincipal.add(this.tabela.getPanelWithScroll(), EspelhoVendaPOS.decodeText(""));
      painelPrincipal.add(painelAcao, ElginTefInicioOperacaoDTO.decodeInicioText(""));
      btnFiltrar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evento) {
            ConsultaContaDialog.this.acaoFiltrar();
         }
      });
      btnLimpar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evento) {
            ConsultaContaDialog.this.acaoLimparFiltro();
         }
      });
      this.btnAlterar.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evento) {
            ConsultaContaDialog.this.acaoAlterar();
         }
      });
      RoundedPanel painelRaiz;
      (painelRaiz = new RoundedPanel()).setComFundo(true);
      painelRaiz.setComBorda(true);
      painelRaiz.setLayout(new BorderLayout());
      painelRaiz.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      painelRaiz.add(painelPrincipal, EspelhoVendaPOS.decodeText(""));
      this.add(painelRaiz);
      this.setLocationRelativeTo(null);
      this.setSize(new Dimension(900, 600));
      this.setLocationRelativeTo(PC.getFrame());
      this.desabilitaMenuFiscal();
      // Value 1 is HIDE_ON_CLOSE, so closing the window only hides it, as ESC and a successful
      // acaoAlterar also do.
      this.setDefaultCloseOperation(1);
      // Loading starts before setVisible, so the table fills in once the worker finishes and the
      // dialog is already on screen.
      this.atualizarTabela();
      this.setVisible(true);
   }

   private void acaoFiltrar() {
      this.atualizarTabela();
   }

   /**
    * Both the phone text and its value are cleared before the reload, so the new query is built
    * from empty filter fields.
    */
   private void acaoLimparFiltro() {
      this.txtNome.setText("");
      this.txtTelefone.setText("");
      this.txtTelefone.setValue(null);
      this.txtCpfCnpj.setText("");
      this.atualizarTabela();
   }

   private void acaoAlterar() {
      ConsultaConta objetoSelecionado;
      // With no row selected, nothing happens and the dialog stays open.
      if ((objetoSelecionado = this.tabela.getObjetoSelecionado()) != null) {
         try {
            ConsultaContaDialog dialog;
            if (this.tipoConta.equals(TipoPedidoEvlarix.MESA)) {
               MesaAcao.get().acionaConta(objetoSelecionado.getNumero());
               dialog = this;
            } else {
               if (this.tipoConta.equals(TipoPedidoEvlarix.COMANDA)) {
                  ComandaAcao.get().acionaComanda(objetoSelecionado.getNumero());
               }

               dialog = this;
            }

            // Reached only when the action returned normally; if it throws, the dialog stays open
            // and the message is shown instead.
            dialog.setVisible(false);
         } catch (UnicoMensagemUsuarioException e) {
            PC.exibeMensagem(e);
         }
      }

   }

   private void atualizarTabela() {
      // The worker runs the query on a background thread and applies the result on the event
      // thread in done.
      SwingWorker worker = new SwingWorker<List<ConsultaConta>, Void>() {
         @Override
         protected List<ConsultaConta> doInBackground() {
            // The filter is built from the three text fields, the dialog's type, the session's
            // branch id and the status set returned by getAbertos.
            ParametrosConsultaConta parametros = new ParametrosConsultaConta();
            ParametrosConsultaConta consulta = parametros;
            consulta.setTipo(ConsultaContaDialog.this.tipoConta);
            consulta.setNomeCliente(ConsultaContaDialog.this.txtNome.getText());
            consulta.setTelefoneCliente(ConsultaContaDialog.this.txtTelefone.getText());
            parametros.setDocumentoCliente(ConsultaContaDialog.this.txtCpfCnpj.getText());
            consulta.setIdFilial(ConsultaContaDialog.PC.getSessao().getIdFilial());
            parametros.setStatus(StatusContaCliente.getAbertos());
            return ConsultaContaDialog.PC.getClientEvlarix().consultarContas(consulta);
         }

         @Override
         protected void done() {
            try {
               List lista;
               // A null result is replaced with an empty list, so the table is cleared rather than
               // left showing the previous rows.
               if ((lista = (List)this.get()) == null) {
                  lista = new ArrayList();
               }

               ConsultaContaDialog.this.tabela.setFonteDados(lista);
               ConsultaContaDialog.this.tabela.fireTableDataChanged();
            } catch (InterruptedException | ExecutionException e) {
               ConsultaContaDialog.PC.getLog().escreveErro("", e);
            } finally {
               // Runs on every path, so the form and button are always re-enabled after a load,
               // even one that failed.
               ConsultaContaDialog.this.modoEspera(false);
            }

         }
      };
      // The form and button are locked before the worker starts and stay locked until done runs.
      this.modoEspera(true);
      worker.execute();
   }

   private void modoEspera(boolean espera) {
      this.formFiltro.setEnabledComponents(!espera);
      this.btnAlterar.setEnabled(!espera);
      // Cursor type 3 is the wait cursor and 0 is the default cursor.
      this.setCursor(Cursor.getPredefinedCursor(espera ? 3 : 0));
   }

   // Move a selecao circularmente: do inicio vai ao fim e vice-versa
   private void moverSelecaoTabela(int deslocamento) {
      // With an empty table nothing is selected; otherwise the result wraps around. With 5 rows,
      // moving up from row 0 gives -1, which becomes 4, and moving down from row 4 gives 5, which
      // becomes 0. With no selection, getSelectedRow is -1, so down selects row 0 and up selects
      // row 4.
      int rowCount;
      if ((rowCount = this.tabela.getRowCount()) != 0) {
         if ((deslocamento = this.tabela.getSelectedRow() + deslocamento) < 0) {
            deslocamento = rowCount - 1;
         }

         if (deslocamento >= this.tabela.getRowCount()) {
            deslocamento = 0;
         }

         this.tabela.getSelectionModel().setSelectionInterval(deslocamento, deslocamento);
      }

   }

   // Setas navegam na tabela, ESC fecha, F1 filtra, F2 limpa o filtro e F3 altera
   @Override
   public void keyPressed(KeyEvent evento) {
      // The parent's key handling always runs first, including for keys this method ignores.
      super.keyPressed(evento);
      int keyCode;
      if ((keyCode = evento.getKeyCode()) == 38) {
         this.moverSelecaoTabela(-1);
      } else if (keyCode == 40) {
         this.moverSelecaoTabela(1);
      } else if (keyCode != 10) {
         // ESC (27) only hides the dialog and does not reload or act on the selection.
         if (keyCode != 121) {
            if (keyCode == 27) {
               this.setVisible(false);
            } else if (keyCode == 112) {
               this.acaoFiltrar();
            } else if (keyCode == 113) {
               this.acaoLimparFiltro();
            } else if (keyCode == 114) {
               this.acaoAlterar();
            }
         }

      }
   }
}
