/*
 * Builds and shows a reservation screen for one order type, with a date picker and
 * previous/next-day buttons, a form for a new or edited reservation, and a name filter. It also
 * lists that day's reservations in a table, with buttons to confirm, delete or load the selected
 * row into the form. Every table refresh goes through the private atualizarTabela, which replaces
 * the table's data source with ReservaEvlarixDesktopUtil.buscarReservasDoDia(name, date, type) and
 * fires a data-changed event. The constructor wires all listeners before setting today's date and
 * showing the window, so that first date change already reaches the document listener. Saving is
 * delegated to ReservaContaDialogGravaReservaListener, which receives the form fields, the three
 * row buttons and the table.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanelSimples;
import Sistema.Componentes.HourInput;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixTable;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.desktop.ADireitaCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusReservaConta;

@SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Falso positivo.")
public class ReservaContaDialog extends Dialog {

    /**
     * Shared by every instance and fetched once when the class loads; the constructor reads the
     * frame, the client, the configuration and the message helpers from it.
     */
    static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Set by the alterar button to the row whose values were copied into the form; nothing in this
     * class clears it, so it keeps the last edited reservation until alterar is used again.
     */
    ReservaConta reservaSendoAlterada;

    /**
     * Builds the whole screen, registers every listener and ends with setVisible(true); tipoPedido
     * is captured by the listeners, so all searches and the form's last field use that order
     * type's description.
     */
    public ReservaContaDialog(TipoPedidoEvlarix tipoPedido) {
        // The parent frame comes from the shared PdvControl because the superclass constructor
        // must run before anything else in this body.
        super(pc.getFrame(), CancelaOperacaoAcao.decodeString(""), true, false);

        // When the client is not local and the configuration value read here is anything other
        // than 1, a message is shown and the constructor returns before any component is built, so
        // the dialog is never made visible.
        if (!pc.getClientEvlarix().isLocal() && pc.getConfiguracao().getInt(LogaDadosFechamento.decryptString("")) != 1) {
            pc.exibeMensagem(CancelaOperacaoAcao.decodeString(""), LogaDadosFechamento.decryptString(""));
            return;
        }

        // Campos de data
        DateInput dataReserva = new DateInput();
        BotaoEvlarix btnProximoDia = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));
        BotaoEvlarix btnDiaAnterior = new BotaoEvlarix(LogaDadosFechamento.decryptString(""));

        BotaoEvlarix btnNova = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));
        BotaoEvlarix cancelar = new BotaoEvlarix(LogaDadosFechamento.decryptString(""));
        BotaoEvlarix confirmar = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));
        BotaoEvlarix alterar = new BotaoEvlarix(LogaDadosFechamento.decryptString(""));

        HourInput horaInicial = new HourInput();
        HourInput horaFinal = new HourInput();
        TextInput nome = new TextInput(255);
        TelefoneInput telefone = new TelefoneInput(false);
        TelefoneInput celular = new TelefoneInput(false);
        NumericInput pessoas = new NumericInput("", 0);
        NumericInput conta = new NumericInput("", 0);

        // Each of these inputs is told not to send its action key; the name filter field gets the
        // same setting further down.
        horaInicial.enviaTeclaAcao(false);
        horaFinal.enviaTeclaAcao(false);
        nome.enviaTeclaAcao(false);
        pessoas.enviaTeclaAcao(false);
        conta.enviaTeclaAcao(false);

        dataReserva.setFont(FontePdv.NEGRITO_14);
        horaInicial.setFont(FontePdv.NEGRITO_14);
        horaFinal.setFont(FontePdv.NEGRITO_14);
        nome.setFont(FontePdv.NEGRITO_14);
        telefone.setFont(FontePdv.NEGRITO_14);
        celular.setFont(FontePdv.NEGRITO_14);
        pessoas.setFont(FontePdv.NEGRITO_14);
        conta.setFont(FontePdv.NEGRITO_14);

        JPanel painelData = new JPanel();
        painelData.setOpaque(false);
        painelData.setLayout(new FlowLayout(FlowLayout.LEFT));
        painelData.add(new Label(CancelaOperacaoAcao.decodeString("")));
        painelData.add(dataReserva);
        painelData.add(btnDiaAnterior);
        painelData.add(btnProximoDia);

        // The order type's description labels both the form's last field, beside the button that
        // saves, and the header of the third table column.
        String descricao = tipoPedido.getDescricao();

        FormPanelSimples fps;
        JPanel p;
        (fps = new FormPanelSimples("")).setTitle(LogaDadosFechamento.decryptString(""), 16);
        fps.setComFundo(false);
        fps.addComponent(horaInicial, CancelaOperacaoAcao.decodeString(""));
        fps.addComponent(horaFinal, LogaDadosFechamento.decryptString(""));
        fps.addComponent(nome, CancelaOperacaoAcao.decodeString(""), true);
        fps.addComponent(telefone, LogaDadosFechamento.decryptString(""), true);
        fps.addComponent(celular, CancelaOperacaoAcao.decodeString(""), true);
        fps.addComponent(pessoas, LogaDadosFechamento.decryptString(""));
        // This overload places btnNova beside the conta field, so the save button sits at the end
        // of the form.
        fps.addComponent(conta, btnNova, descricao);
        (p = new JPanel(new FlowLayout(FlowLayout.LEFT))).setOpaque(false);
        p.add(fps);

        // Column order matters: indexes 3, 4 and 5 below get explicit widths, and the first three
        // columns use custom renderers that read the row's ReservaConta directly.
        List colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(CancelaOperacaoAcao.decodeString(""), LogaDadosFechamento.decryptString(""), new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                ReservaConta reserva;
                // Ignores the value handed in by the model and fetches the ReservaConta at index
                // row of the table's data source, so the start time is built from getHora and
                // getMinuto. For example, hour 9 and minute 5 are passed to formatarHora as (9,
                // 5).
                value = ReservaContaDialog.formatarHora((reserva = (ReservaConta) ((EvlarixTable) table).getFonteDados().get(row)).getHora(), reserva.getMinuto());
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }));
        colunas.add(new UnicoTableModelTwoColuna(CancelaOperacaoAcao.decodeString(""), LogaDadosFechamento.decryptString(""), new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                ReservaConta reserva;
                // Same approach as the start column, but using getHoraFinal and getMinutoFinal for
                // the end time.
                value = ReservaContaDialog.formatarHora((reserva = (ReservaConta) ((EvlarixTable) table).getFonteDados().get(row)).getHoraFinal(), reserva.getMinutoFinal());
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }));
        colunas.add(new UnicoTableModelTwoColuna(CancelaOperacaoAcao.decodeString(""), descricao, new ADireitaCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Shows getConta of the row's reservation, right-aligned through
                // ADireitaCellRenderer.
                value = ((ReservaConta) ((EvlarixTable) table).getFonteDados().get(row)).getConta();
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }));
        colunas.add(new UnicoTableModelTwoColuna(LogaDadosFechamento.decryptString(""), CancelaOperacaoAcao.decodeString(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(LogaDadosFechamento.decryptString(""), CancelaOperacaoAcao.decodeString("")));
        colunas.add(new UnicoTableModelTwoColuna(LogaDadosFechamento.decryptString(""), CancelaOperacaoAcao.decodeString("")));
        colunas.add(new UnicoTableModelTwoColuna(LogaDadosFechamento.decryptString(""), CancelaOperacaoAcao.decodeString(""), new ADireitaCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(LogaDadosFechamento.decryptString(""), ""));

        EvlarixTable tabela;

        (tabela = new EvlarixTable<>(new UnicoTableModelTwo<>(colunas))).setRowHeight(26);
        tabela.setFont(FontePdv.NEGRITO_12);
        // Widths are set on the column model after the table exists; changing the column list
        // above shifts which columns these indexes hit.
        tabela.getColumnModel().getColumn(3).setPreferredWidth(200);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(100);
        tabela.getColumnModel().getColumn(5).setPreferredWidth(100);

        // Tab is bound here for the whole table, and the action registered below moves focus to
        // the next component, so Tab leaves the table.
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), CancelaOperacaoAcao.decodeString(""));
        tabela.getActionMap().put(LogaDadosFechamento.decryptString(""), new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tabela.transferFocus();
            }
        });

        BotaoEvlarix btnFiltrar = new BotaoEvlarix(CancelaOperacaoAcao.decodeString(""));
        BotaoEvlarix btnLimparFiltro = new BotaoEvlarix(LogaDadosFechamento.decryptString(""));

        TextInput txtFiltroNome;

        (txtFiltroNome = new TextInput(255)).enviaTeclaAcao(false);

        JPanel painelFiltro;
        (painelFiltro = new JPanel()).setOpaque(false);
        painelFiltro.setLayout(new FlowLayout(FlowLayout.LEFT));
        painelFiltro.add(new Label(CancelaOperacaoAcao.decodeString("")));
        painelFiltro.add(txtFiltroNome);
        painelFiltro.add(btnFiltrar);
        painelFiltro.add(btnLimparFiltro);

        JPanel painelBotoes;
        (painelBotoes = new JPanel()).setOpaque(false);
        painelBotoes.setLayout(new GridLayout(3, 1, 0, 5));
        painelBotoes.add(confirmar);
        painelBotoes.add(cancelar);
        painelBotoes.add(alterar);

        JPanel painelBotoesLado;
        (painelBotoesLado = new JPanel()).setOpaque(false);
        painelBotoesLado.setLayout(new BorderLayout());
        // The button grid sits in one region of a BorderLayout wrapper, which keeps the three
        // buttons from stretching to the full height of the centre panel.
        painelBotoesLado.add(painelBotoes, LogaDadosFechamento.decryptString(""));

        JPanel painelCentro;
        (painelCentro = new JPanel()).setOpaque(false);
        painelCentro.setLayout(new BorderLayout(5, 5));
        painelCentro.add(painelFiltro, CancelaOperacaoAcao.decodeString(""));
        painelCentro.add(tabela.getPanelWithScroll(), LogaDadosFechamento.decryptString(""));
        painelCentro.add(painelBotoesLado, CancelaOperacaoAcao.decodeString(""));

        // Used both by Enter in the filter field and by the filter button; it is the only path
        // that passes the typed name to the search, while the other refreshes pass an empty name.
        ActionListener listenerFiltro = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ReservaContaDialog.this.atualizarTabela(txtFiltroNome.getText(), dataReserva.getValor(), tipoPedido, tabela);
            }
        };

        txtFiltroNome.addActionListener(listenerFiltro);
        btnFiltrar.addActionListener(listenerFiltro);

        btnLimparFiltro.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The text is cleared first so the field matches the unfiltered reload that
                // follows.
                txtFiltroNome.setText("");
                ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
            }
        });

        JPanel painelTopo;
        (painelTopo = new JPanel(new BorderLayout())).setOpaque(false);
        painelTopo.add(painelData, LogaDadosFechamento.decryptString(""));
        painelTopo.add(p, CancelaOperacaoAcao.decodeString(""));

        RoundedPanel painelRaiz;
        (painelRaiz = new RoundedPanel()).setComFundo(true);
        painelRaiz.setComBorda(true);
        painelRaiz.setLayout(new BorderLayout());
        painelRaiz.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        painelRaiz.add(painelTopo, LogaDadosFechamento.decryptString(""));
        painelRaiz.add(painelCentro, CancelaOperacaoAcao.decodeString(""));
        add(painelRaiz);

        // The dialog is first centred on the screen, then resized, then centred again on the main
        // frame so that the final position uses the 900x615 size.
        setLocationRelativeTo(null);
        setSize(new Dimension(900, 615));
        setLocationRelativeTo(pc.getFrame());
        desabilitaMenuFiscal();
        // Closing the window only hides it, the same as Escape in keyPressed.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        btnProximoDia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without a date there is nothing to step from, so the click is ignored; otherwise
                // the new date is written to the input and the table is reloaded for it.
                if (dataReserva.getValor() == null) {
                    return;
                }
                LocalDate date = dataReserva.getValor().plusDays(1);
                dataReserva.setValor(date);
                ReservaContaDialog.this.atualizarTabela(date, tipoPedido, tabela);
            }
        });
        btnDiaAnterior.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Mirrors the next-day button, moving one day back instead.
                if (dataReserva.getValor() == null) {
                    return;
                }
                LocalDate date = dataReserva.getValor().minusDays(1);
                dataReserva.setValor(date);
                ReservaContaDialog.this.atualizarTabela(date, tipoPedido, tabela);
            }
        });

        confirmar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object objetoSelecionado;
                // Only a selected ReservaConta row is acted on; an empty selection or any other
                // object makes the click do nothing.
                if ((objetoSelecionado = tabela.getObjetoSelecionado()) == null || !(objetoSelecionado instanceof ReservaConta)) {
                    return;
                }
                try {
                    ReservaConta conta1;
                    (conta1 = (ReservaConta) objetoSelecionado).setStatus(StatusReservaConta.CONFIRMADA);
                    ReservaEvlarixDesktopUtil.alterarReserva(conta1);
                    ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
                } catch (UnicoMensagemUsuarioException ex) {
                    pc.exibeMensagem(ex);
                }
            }
        });

        cancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object objetoSelecionado;
                if ((objetoSelecionado = tabela.getObjetoSelecionado()) == null || !(objetoSelecionado instanceof ReservaConta)) {
                    return;
                }
                // Deletion goes ahead only if the user accepts the confirmation prompt.
                if (!pc.confirma(VendeItemSelfCheckout.unscrambleText(""), DetalhePagamento.unscrambleText(""), VendeItemSelfCheckout.unscrambleText(""))) {
                    return;
                }
                try {
                    // On success the table is reloaded for the date in the input; on
                    // UnicoMensagemUsuarioException the message is shown and the table stays as it
                    // was.
                    ReservaEvlarixDesktopUtil.excluirReserva((ReservaConta) objetoSelecionado);
                    ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
                } catch (UnicoMensagemUsuarioException ex) {
                    pc.exibeMensagem(ex);
                }
            }
        });

        alterar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object objetoSelecionado;
                if ((objetoSelecionado = tabela.getObjetoSelecionado()) == null || !(objetoSelecionado instanceof ReservaConta)) {
                    return;
                }
                // Copies every field of the selected reservation into the form, including its
                // date, which moves the date input to that day.
                reservaSendoAlterada = (ReservaConta) objetoSelecionado;
                String horaIni = ReservaContaDialog.formatarHora(reservaSendoAlterada.getHora(), reservaSendoAlterada.getMinuto());
                String horaFim = ReservaContaDialog.formatarHora(reservaSendoAlterada.getHoraFinal(), reservaSendoAlterada.getMinutoFinal());
                dataReserva.setValor(reservaSendoAlterada.getData());
                horaInicial.setText(horaIni);
                horaFinal.setText(horaFim);
                nome.setText(reservaSendoAlterada.getNome());
                telefone.setTelefone(reservaSendoAlterada.getTelefone());
                celular.setTelefone(reservaSendoAlterada.getCelular());
                pessoas.setValorInteiro(reservaSendoAlterada.getPessoas());
                // getConta is unboxed with intValue, so a reservation whose conta is null throws
                // here.
                conta.setValorInteiro(reservaSendoAlterada.getConta().intValue());
                // The three row buttons are disabled while an edit is in the form; this class
                // never re-enables them, and the save listener receives them.
                alterar.setEnabled(false);
                confirmar.setEnabled(false);
                cancelar.setEnabled(false);
            }
        });

        // Any edit of the date field's document reloads the table for the current date with an
        // empty name, so a typed name filter is not kept after the date changes.
        DocumentListener listenerDocumento = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                ReservaContaDialog.this.atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);
            }
        };

        dataReserva.getDocument().addDocumentListener(listenerDocumento);

        // The hour fields start at the current time and the current time plus one hour; see
        // resetTxtHorarios.
        ReservaContaDialog.this.resetTxtHorarios(horaInicial, horaFinal);

        btnNova.addActionListener(new ReservaContaDialogGravaReservaListener(this, dataReserva, horaInicial, horaFinal, nome, telefone, celular, pessoas, conta, tipoPedido, alterar, confirmar, cancelar, tabela));

        // The date input is set only after the document listener is registered, then the table is
        // loaded explicitly for that date.
        dataReserva.setValor(DataHoraFactory.getData());
        atualizarTabela(dataReserva.getValor(), tipoPedido, tabela);

        // Focus is requested on a later event so the request runs after the current event has
        // finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                horaInicial.requestFocus();
            }
        });

        // Last step, so everything above is built and wired before the window appears.
        setVisible(true);
    }

    /**
     * Puts the current time in inicio and one hour later in fim. If adding the hour wraps past
     * midnight, the end is not earlier than the start; for example, 23:30 plus one hour is 00:30,
     * which is before 23:30, so fim gets 23:30. At 14:10, fim gets 15:10.
     */
    final void resetTxtHorarios(HourInput inicio, HourInput fim) {
        LocalTime horaAtual;
        inicio.setValor(horaAtual = DataHoraFactory.getDataHora().toLocalTime());
        LocalTime horaFinalPadrao;
        if ((horaFinalPadrao = horaAtual.plusHours(1)).isBefore(horaAtual)) {
            horaFinalPadrao = horaAtual;
        }
        fim.setValor(horaFinalPadrao);
    }

    private static String formatarHora(int hora, int minuto) {
        // Passes hour then minute as integers to String.format with the pattern returned by
        // decryptString; all time cells and the values copied into the hour inputs go through
        // here.
        return String.format(LogaDadosFechamento.decryptString(""), hora, minuto);
    }

    /**
     * Refresh without a name filter, used by the date buttons, the date document listener, the
     * clear button and the row actions.
     */
    final void atualizarTabela(LocalDate data, TipoPedidoEvlarix tipoPedido, EvlarixTable tabela) {
        atualizarTabela("", data, tipoPedido, tabela);
    }

    private void atualizarTabela(String nome, LocalDate data, TipoPedidoEvlarix tipoPedido, EvlarixTable tabela) {

        // The search result replaces the table's whole data source, and the renderers above read
        // rows from it by index.
        tabela.setFonteDados(ReservaEvlarixDesktopUtil.buscarReservasDoDia(nome, data, tipoPedido));
        tabela.fireTableDataChanged();
    }

    /**
     * Invoked when a key has been pressed. See the class description for {@link
     * KeyEvent} for a definition of a key pressed event.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // The superclass handles the key first; up, down, Enter and F10 then return with no
        // further action in this class.
        super.keyPressed(e);
        int keyCode;

        if ((keyCode = e.getKeyCode()) == KeyEvent.VK_UP) {
            return;
        }
        if (keyCode == KeyEvent.VK_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.VK_ENTER) {
            return;
        }
        if (keyCode == KeyEvent.VK_F10) {
            return;
        }
        // Escape hides the dialog, matching the hide-on-close setting.
        if (keyCode == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

}
