/*
 * Runs a desktop window that keeps polling every registered point database, shows each point's
 * connection status and counts in a table, and runs the data update between the points and this
 * concentrator. main checks the environment and loads setup, then builds the frame on the event
 * thread. The constructor clicks the start button, which creates a fresh SwingWorker whose endless
 * loop reconnects to each point, refreshes the row maps, calls the update, merges new conflicts
 * into the rows and sleeps one second. The row maps in the table's data source are the shared
 * state: the worker writes them, the renderer colours rows from them, and buscaConflitos collects
 * the conflict lists stored in them. verificaRegistrosPDV separately runs per-table inserts on a
 * point's database inside one transaction.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConflito;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorConfiguracaoRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorConflitoRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorListener;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorManutencaoBaseDadosRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorPontoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import unnamed.iIIiIiiiiIiIi;

/**
 * Main frame of the concentrator; the SpotBugs annotation silences its warnings about System.exit
 * calls and about resources left open when an exception is thrown.
 */
@SuppressFBWarnings(value = { "DM_EXIT", "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE" }, justification = "não é mais utilizado")
public class ConcentradorMain extends JFrame {
  public static final long serialVersionUID = 3956855619538816903L;

  // Transient because JFrame is Serializable while the worker is not; it is replaced by a new
  // instance on every start click, since a SwingWorker can be executed only once.
  transient SwingWorker<Boolean, Void> worker;

  // Log sink handed to the update routine and used by the worker loop; each message becomes one
  // timestamped line in the log text area.
  transient ConcentradorListener concentradorListener = new ConcentradorListener() {

    @Override
    public void mandaMensagem(String mensagem) {
      getTxtLogAtualizacao()
          .append(Util.localDateTime2String(DataHoraFactory.getDataHora(), iIIiIiiiiIiIi.iIIIIiiiiIiii("")) + iIIiIiiiiIiIi.iIIIIiiiiIiii("") + mensagem + Util.newLine());
      // Moves the caret to the end of the text just appended so the text area scrolls to the
      // newest line.
      getTxtLogAtualizacao().setCaretPosition(getTxtLogAtualizacao().getText().length() - 1);
    }
  };

  private UnicoLabel lbProcessoAtualizacao;
  private JProgressBar progressBar;
  private JTextArea txtLogAtualizacao;

  // Each row is a HashMap keyed by fixed texts, holding the point object, its connection data, the
  // counters the worker fills in, a status flag and the point's conflict list with its size.
  private UnicoTable<HashMap<String, Object>> tablePontosStatus;

  private UnicoButton botaoIniciar;
  UnicoButton botaoParar;
  private UnicoButton botaoFechar;
  private UnicoButton botaoVerConflitos;

  // Static and filled by main before the frame is built; the constructor reads its icon, so
  // creating a ConcentradorMain before main has set it fails on a null theme.
  private static AbstractTema tema;

  public ConcentradorMain() {
    super();
    // The window's close control does nothing; the only way out shown here is the close button,
    // which exits the whole JVM.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    initComponents();
    setTitle(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    setIconImage(getTema().getIcone().getImage());
    setLocationRelativeTo(null);
    // Clicking the start button from the constructor starts the polling worker as soon as the
    // window opens, without user action.
    getTxtLogAtualizacao().requestFocus();
    getBotaoIniciar().doClick();
  }

  // Lays out a label, the progress bar, the points table with its four buttons, and a titled log
  // panel, one under the other, then shows the window.
  public void initComponents() {
    final UnicoFormPanel<?> fpConcentrador = new UnicoFormPanel<>();

    // TABELA COM OS PONTOS STATUS
    UnicoTableBotoesPanel tbpPontos = new UnicoTableBotoesPanel();
    tbpPontos.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    tbpPontos.setPreferredSize(new Dimension(700, 200));
    tbpPontos.setLarguraPadraoBotao(120);
    // The table getter creates the table lazily, so the rendering and conflict-button overrides
    // are in place before any data arrives.
    tbpPontos.setTable(getTablePontosStatus());
    tbpPontos.addBotao(getBotaoIniciar());
    tbpPontos.addBotao(getBotaoParar());
    tbpPontos.addBotao(getBotaoFechar());
    tbpPontos.addBotao(getBotaoVerConflitos());

    final UnicoFormPanel<?> fpLog = new UnicoFormPanel<>();
    fpLog.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    fpLog.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getjScrollPane1(), true);

    fpConcentrador.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getLbProcessoAtualizacao(), true);
    fpConcentrador.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getProgressBar(), true);
    fpConcentrador.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), tbpPontos, true);
    fpConcentrador.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), fpLog, true);

    fpConcentrador.packAllForms();

    setContentPane(fpConcentrador);

    // The frame is shown before pack(), and the constructor centres it afterwards with
    // setLocationRelativeTo(null).
    setVisible(true);

    pack();

  }

  // Builds, but does not start, the background task; the start button calls this and then
  // execute(), so the worker field always holds an unexecuted instance right before it runs.
  public void iniciaWorker() {

    worker = new SwingWorker<>() {
      @Override
      protected Boolean doInBackground() {
        try {
          // Runs a maintenance check on the concentrator database before any point is contacted.
          ConcentradorManutencaoBaseDadosRN.getInstance()
              .verificaMetodoControleIdsAtualizadosConcentrador(Contexto.getInstance().getSessao());

          List<HashMap<String, Object>> listaPontos;
          // ATUALIZA A TABELE DE PONTOS CADASTRADOS
          listaPontos = new ArrayList<>();
          // The table is rebuilt from scratch each time a worker starts: one row per registered
          // point, with the counters reset to 0, the status flag true (so rows start green) and
          // the conflict count 0L.
          List<ConcentradorPonto> list = ConcentradorPontoRN.getInstance().buscarLista();
          if (list != null) {
            for (ConcentradorPonto ponto : list) {
              // The point numbered 0 is left out of the table and is never polled by this loop.
              if (ponto.getNumeroPonto().equals(0L)) {
                continue;
              }
              HashMap<String, Object> mapLinha = new HashMap<>();
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto);
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto.getNumeroPonto());
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto.getHost());
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto.getPorta());
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto.getNomeBase());
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 0);
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 0);
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), true);
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 0L);
              // The branch is looked up only when the point has one; otherwise the row holds null
              // for it.
              mapLinha.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ponto.getIdFilial() != null ? FilialRN.getInstance().buscarPorId(ponto.getIdFilial()) : null);
              listaPontos.add(mapLinha);
            }

          } else {
            // A null point list only logs a message; the table is still set to the empty list and
            // the loop runs, polling nothing.
            concentradorListener.mandaMensagem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          }

          getTablePontosStatus().setFonteDados(listaPontos);
          getTablePontosStatus().fireTableDataChanged();

          // Busca o intervalo configurado, utiliza 200 por padrão
          int tempoAguardarConexaoComPonto = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 222);
          if (tempoAguardarConexaoComPonto == 0) {
            tempoAguardarConexaoComPonto = 200;
          }

          // quantidade de ciclos até o contador ser reiniciado
          int ciclosAtualiza = 10000 / tempoAguardarConexaoComPonto;
          int contAtualiza = ciclosAtualiza - 1;
          ConcentradorPonto concentradorPonto;
          while (true) {
            contAtualiza++;
            // The log is cleared at the start of every cycle, so it only shows messages from the
            // current pass.
            getTxtLogAtualizacao().setText("");

            // Every point connection kept from the previous cycle is closed if still open and the
            // map is emptied, so each cycle works on connections opened during that cycle.
            Iterator<Connection> itConexoes = ConcentradorAtualizacaoDadosRN.getInstance().getMapPontoConnection().values().iterator();
            Connection conexao = null;
            while (itConexoes.hasNext()) {
              conexao = (Connection) itConexoes.next();
              if (conexao != null && !conexao.isClosed()) {
                conexao.close();
              }
            }
            ConcentradorAtualizacaoDadosRN.getInstance().getMapPontoConnection().clear();

            if (contAtualiza % ciclosAtualiza == 0) {
            }

            // Reads the rows back from the table so the same map objects shown on screen are
            // updated in place.
            listaPontos = getTablePontosStatus().getFonteDados();
            if (listaPontos != null) {
              for (HashMap<String, Object> registro : listaPontos) {
                try {
                  // The row's status flag and status text are set from whether a connection to
                  // this point could be obtained.
                  Connection connection = ConcentradorAtualizacaoDadosRN.getInstance()
                      .getConexaoComPonto((ConcentradorPonto) registro.get(iIIiIiiiiIiIi.iIIIIiiiiIiii("")), true);
                  registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), connection != null);
                  registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), connection != null ? iIIiIiiiiIiIi.iIIIIiiiiIiii("") : iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

                  if (contAtualiza % ciclosAtualiza == 0) {
                  }

                  Long numeroPonto = (Long) registro.get(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                  Long valorConsultaPonto = 0L;
                  Long ultimoIdRecebido = 0L;

                  // consulta na base de dados do ponto
                  PreparedStatement preparedStatement = connection
                      .prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                  ResultSet resultSet = preparedStatement.executeQuery();
                  if (resultSet.next()) {
                    valorConsultaPonto = resultSet.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                    valorConsultaPonto = valorConsultaPonto == null ? 0L : valorConsultaPonto;
                  }

                  resultSet.close();
                  preparedStatement.close();

                  // Busca o ultimo id recebido da base de dados do concentrador por ponto
                  concentradorPonto = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(numeroPonto);
                  if (concentradorPonto != null) {
                    ultimoIdRecebido = concentradorPonto.getUltimoIdRecebidoDoPonto();
                  }

                  // This query gets no point connection, unlike the ones before and after it, and
                  // takes the value read from the point as its only parameter; its first result,
                  // if any, is stored as an int in the row.
                  SqlNativo sqlNativo = new SqlNativo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                  sqlNativo.setLong(1, valorConsultaPonto);
                  sqlNativo.executaQuery();
                  if (sqlNativo.next()) {
                    registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), sqlNativo.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
                  }
                  sqlNativo.close();

                  // Runs on the point's connection with the last received id as parameter; its
                  // first result, if any, is stored as an int in the row.
                  preparedStatement = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                  preparedStatement.setLong(1, ultimoIdRecebido);
                  resultSet = preparedStatement.executeQuery();
                  if (resultSet.next()) {
                    registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), resultSet.getInt(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
                  }

                  resultSet.close();
                  preparedStatement.close();

                } catch (UnicoMensagemUsuarioException | SQLException e) {
                  registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), false);
                  registro.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
                }
              }
              // reinicia o contador
              if (contAtualiza % ciclosAtualiza == 0) {
                contAtualiza = 0;
              }
            }
            // Repaints the rows and, through the table override, re-evaluates whether the
            // conflicts button is enabled.
            getTablePontosStatus().fireTableDataChanged();

            // efetua a atualização dos dados
            ConcentradorAtualizacaoDadosRN.getInstance().efetuaAtualizacaoDados(Contexto.getInstance().getSessao(), concentradorListener);
            // Conflict ids produced by this update pass are grouped onto the rows of the points
            // they belong to.
            if (ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos().size() > 0) {
              atualizaConflitos(ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos());
            }

            // Thread.sleep throws InterruptedException if the worker thread is interrupted, which
            // leaves the loop through the catch below.
            Thread.sleep(1000);
          }
        } catch (InterruptedException | SQLException | UnicoMensagemUsuarioException e) {
          concentradorListener.mandaMensagem(e.getMessage());
          concentradorListener.mandaMensagem(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

          // registra no log do concentrador
          ConcentradorAtualizacaoDadosRN.getInstance()
              .geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + Util.lineSeparator + e.getMessage());
          return false;
        }
      }
    };
  }

  // Lazily created status label; the start button replaces its text when polling begins.
  public UnicoLabel getLbProcessoAtualizacao() {
    if (lbProcessoAtualizacao == null) {
      lbProcessoAtualizacao = new UnicoLabel();
      lbProcessoAtualizacao.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    }
    return lbProcessoAtualizacao;
  }

  // Lazily created progress bar; it only becomes indeterminate when the worker starts, it never
  // shows a percentage here.
  public JProgressBar getProgressBar() {
    if (progressBar == null) {
      progressBar = new JProgressBar();
      progressBar.setPreferredSize(new Dimension(580, 30));
    }
    return progressBar;
  }

  // Lazily created table bound to the column list from getColunas; the row maps are set later by
  // the worker through setFonteDados.
  public UnicoTable<HashMap<String, Object>> getTablePontosStatus() {
    if (tablePontosStatus == null) {
      tablePontosStatus = new UnicoTable<HashMap<String, Object>>(getColunas()) {
        public static final long serialVersionUID = -5983435051062799118L;

        @Override
        protected Component configureRendererComponent(int row, int column, Component comp) {
          // Every cell is painted green first and switched to red only when the row's Boolean flag
          // is present and false; a missing flag keeps the row green.
          comp.setBackground(Color.GREEN);
          HashMap<String, Object> map = getTablePontosStatus().getFonteDados().get(row);
          if (map != null) {
            Boolean status = (Boolean) map.get(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            if (status != null && !status) {
              comp.setBackground(Color.RED);
            }
          }
          return comp;
        }

        // Any data refresh, whether from the worker or from atualizaConflitos, enables the
        // conflicts button only when at least one row holds a conflict.
        @Override
        public void fireTableDataChanged() {
          super.fireTableDataChanged();
          List<ConcentradorConflito> listaConflitos = buscaConflitos();
          getBotaoVerConflitos().setEnabled(listaConflitos != null && listaConflitos.size() > 0);
        }
      };
    }
    return tablePontosStatus;
  }

  // Builds the seven table columns, each pairing a title with a row-map key; the last two use the
  // longer constructor with null and 80.
  public List<UnicoTableModelTwoColuna> getColunas() {
    List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
    lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
    return lista;
  }

  // Start button: disables itself and the close button, enables stop, builds a new worker and runs
  // it off the event thread.
  public UnicoButton getBotaoIniciar() {
    if (botaoIniciar == null) {
      botaoIniciar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.REFRESH);
      botaoIniciar.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          botaoIniciar.setEnabled(false);
          getBotaoParar().setEnabled(true);
          // The close button stays disabled while polling runs, so the JVM cannot be ended from it
          // until something re-enables it.
          getBotaoFechar().setEnabled(false);
          iniciaWorker();
          getLbProcessoAtualizacao().setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
          getProgressBar().setIndeterminate(true);
          worker.execute();
        }
      });
    }
    return botaoIniciar;
  }

  public UnicoButton getBotaoParar() {
    if (botaoParar == null) {
      botaoParar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.CANCELAR);
      botaoParar.setEnabled(false);
      // The stop logic lives in a separate listener that receives this frame.
      botaoParar.addActionListener(new ConcentradorMainPararListener(this));
    }
    return botaoParar;
  }

  public UnicoButton getBotaoFechar() {
    if (botaoFechar == null) {
      botaoFechar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.FECHAR);
      botaoFechar.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // Ends the JVM directly, which also ends the background worker without closing the point
          // connections it holds.
          System.exit(0);
        }
      });
    }
    return botaoFechar;
  }

  // Opens the conflicts window with the conflicts collected from all rows; it starts disabled and
  // the table refresh decides when it becomes enabled.
  public UnicoButton getBotaoVerConflitos() {
    if (botaoVerConflitos == null) {
      botaoVerConflitos = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), br.telnerio.commons.core.IconesFactory.Botoes.VISUALIZAR);
      botaoVerConflitos.setEnabled(false);
      botaoVerConflitos.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          List<ConcentradorConflito> listaConflitos = buscaConflitos();
          // buscaConflitos never returns null, so the conflicts window opens on every click, with
          // an empty list if no row holds conflicts.
          if (listaConflitos != null) {
            new JanelaConcentradorConflitosView(null, listaConflitos).setVisible(true);
          }
        }
      });
    }
    return botaoVerConflitos;
  }

  // Single log text area, created once, read-only and wrapping long lines, shared by the layout
  // and the log listener.
  public JTextArea getTxtLogAtualizacao() {
    if (txtLogAtualizacao == null) {
      txtLogAtualizacao = new JTextArea("", 15, 85);
      txtLogAtualizacao.setEditable(false);
      txtLogAtualizacao.setLineWrap(true);
      txtLogAtualizacao.setAutoscrolls(true);
    }
    return txtLogAtualizacao;
  }

  // Returns a new scroll pane around the one shared text area on every call; a Swing component has
  // only one parent, so a second call would move the text area into the newer pane.
  public JScrollPane getjScrollPane1() {
    return new JScrollPane(getTxtLogAtualizacao());
  }

  // Groups the given conflicts by point, then stores in each row the merged list and its size as a
  // Long, and refreshes the table.
  public void atualizaConflitos(List<Long> listaIdsQueGeraramOsConflitos) {
    HashMap<Long, List<ConcentradorConflito>> mapPontoConflitos = new HashMap<>();

    if (listaIdsQueGeraramOsConflitos != null) {
      for (Long idConflito : listaIdsQueGeraramOsConflitos) {
        // Ids whose conflict can no longer be found are skipped.
        ConcentradorConflito conflito = ConcentradorConflitoRN.getInstance().buscarPorId(idConflito);
        if (conflito != null) {
          // A conflict belongs to its origin point unless the origin is 0, in which case it
          // belongs to the destination; for example origin 0 and destination 3 goes to point 3,
          // while origin 5 goes to point 5.
          Long idPonto = conflito.getIdPontoOrigem().equals(Long.valueOf(0)) ? conflito.getIdPontoDestino() : conflito.getIdPontoOrigem();

          List<ConcentradorConflito> listaConflitosPonto = mapPontoConflitos.get(idPonto);
          listaConflitosPonto = listaConflitosPonto == null ? new ArrayList<>() : listaConflitosPonto;

          listaConflitosPonto.add(conflito);

          mapPontoConflitos.put(idPonto, listaConflitosPonto);
        }
      }
    }

    for (HashMap<String, Object> map : getTablePontosStatus().getFonteDados()) {
      ConcentradorPonto ponto = (ConcentradorPonto) map.get(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      // conflitos já associados à linha
      List<ConcentradorConflito> listaConflitosAnterior = (List<ConcentradorConflito>) map.get(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

      listaConflitosAnterior = listaConflitosAnterior == null ? new ArrayList<>() : listaConflitosAnterior;
      // Rows are matched by the point's id, not by its number; a row whose point has no conflicts
      // in this call gets a null list and a count of 0, whatever it held before.
      List<ConcentradorConflito> listaConflitos = mapPontoConflitos.get(ponto.getId());
      if (listaConflitos != null) {
        // New conflicts come first in the merged list, followed by those already stored in the
        // row.
        listaConflitos.addAll(listaConflitosAnterior);
      }
      map.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), listaConflitos != null ? (long) listaConflitos.size() : 0L);
      map.put(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), listaConflitos);
    }
    getTablePontosStatus().fireTableDataChanged();
  }

  // Startup: checks the licence, installs the look and feel and theme, sets the system type from
  // the arguments, loads setup and the database schema, and only then builds the window.
  public static void main(String[] args) {
    UtilDesktop.verificarLicenca();

    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    TemaFactory.getInstance();
    // The theme must be set here, before the frame is created, because the constructor reads its
    // icon.
    tema = TemaFactory.getTema();

    UnicoSistema.determinaTipoSistema(args);

    // A missing SQL connection only shows a warning; startup continues into the calls below.
    if (ConnectionSql.getConnectionSql() == null) {
      JOptionPane.showMessageDialog(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, JOptionPane.WARNING_MESSAGE);
    }

    try {
      // The context's branch is set to the headquarters branch before properties are loaded, since
      // later property lookups read them for the context branch.
      Contexto.getInstance().setFilial(FilialRN.getInstance().buscaMatriz());

      PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
      UnicoProperties properties = new UnicoProperties();
      Contexto.getInstance().setProperties(properties);

      // This program only runs where the concentrator's own point number is 0; any other value
      // shows a warning and exits with status 1 before a window exists.
      if (ControleRN.getInstance().buscaNumeroPontoConcentrador() != 0L) {
        JOptionPane.showMessageDialog(null, iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, JOptionPane.WARNING_MESSAGE);
        System.exit(1);
      }

      ConcentradorAtualizacaoDadosRN.getInstance()
          .geraLogConcentrador(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
      System.exit(0);
    }

    try {
      // A failure while updating the database schema is shown, but startup still goes on to open
      // the window.
      SGBDManager.getInstance().atualizarBase();
    } catch (UnicoMensagemUsuarioException e) {
      UnicoTratamentoExcecao.tratarErro(e);
    }

    // The frame is created on the Swing event thread, which is where its constructor clicks the
    // start button.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        new ConcentradorMain();
      }
    });
  }

  public static AbstractTema getTema() {
    return tema;
  }

  // Collects the conflict lists stored in all rows into one new list; it returns an empty list,
  // never null, when no row has conflicts.
  public List<ConcentradorConflito> buscaConflitos() {
    List<ConcentradorConflito> listaRetorno = new ArrayList<>();
    List<HashMap<String, Object>> listaPontos = getTablePontosStatus().getFonteDados();

    // Rows without a conflict list are skipped; the stored list is cast to a conflict collection
    // without a type check.
    for (HashMap<String, Object> map : listaPontos) {
      if (map.get(iIIiIiiiiIiIi.iIIIIiiiiIiii("")) != null) {
        listaRetorno.addAll((Collection<? extends ConcentradorConflito>) map.get(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
      }
    }

    return listaRetorno;
  }

  /**
   * Executa, numa transação na base do ponto, as inserções de cada tabela cuja configuração permite gravar modificações.
   */
  public void verificaRegistrosPDV(Connection conexao, Filial filialPonto, Long idUltimoRegistroRecebido) {
    // Property 235 switches the whole routine on or off; when off nothing is read or written.
    if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 235)) {
      return;
    }

    try {
      // Returns silently when there is no open connection or no branch; only an error while
      // checking the connection is turned into an unchecked UnicoException.
      if (conexao == null || conexao.isClosed() || filialPonto == null) {
        return;
      }
    } catch (SQLException e) {
      throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
    }

    int count = 0;
    int count2 = 0;
    int count3 = 0;
    int count4 = 0;
    int count5 = 0;
    int count6 = 0;
    int count7 = 0;
    int count8 = 0;
    int count9 = 0;
    int count10 = 0;
    int count11 = 0;

    try {
      // Everything below runs in one transaction on the point's connection, committed once after
      // all enabled tables.
      SGBDManager.getInstance().inicioTransacao(conexao);

      boolean gravaTabela1;
      boolean gravaTabela2;
      boolean gravaTabela3;
      boolean gravaTabela4;
      boolean gravaTabela5;
      boolean gravaTabela6;
      boolean gravaTabela7;
      boolean gravaTabela8;
      boolean gravaTabela9;
      boolean gravaTabela10;
      boolean gravaTabela11;

      // busca a configuração de cada tabela conforme o indicador da filial
      if (IndicadorFilial.MATRIZ.equals(filialPonto.getIndicadorFilial())) {
        gravaTabela1 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela2 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela3 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela4 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela5 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela6 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela7 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela8 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela9 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela10 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela11 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);

      } else {
        gravaTabela1 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela2 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela3 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela4 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela5 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela6 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela7 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela8 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela9 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela10 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
        gravaTabela11 = ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesFilialParaMatriz(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null);
      }

      // GERA ALGUMAS DATAS PARA EFETUAR A BUSCA
      LocalDateTime dataAgora = DataHoraFactory.getDataHora();
      // The time window starts one day before now, but never earlier than midnight of the
      // concentrator's start date; for example, with a start date of today, a window that would
      // begin yesterday afternoon begins at today's midnight instead.
      LocalDateTime dataInicio = dataAgora.minusDays(1);
      LocalDate primeiraDataAlimentacao = ControleRN.getInstance().buscaDataInicioConcentrador();
      LocalDateTime primeiraDataEncargoDataAlimentacao = DataHoraFactory.of(primeiraDataAlimentacao.getYear(), primeiraDataAlimentacao.getMonthValue(),
          primeiraDataAlimentacao.getDayOfMonth(), 0, 0);
      if (dataInicio.compareTo(primeiraDataEncargoDataAlimentacao) < 0) {
        dataInicio = primeiraDataEncargoDataAlimentacao;
      }

      // The date limit lies 30 days before the window start, both bounds being passed to the
      // statements as epoch milliseconds.
      Long dataLimite = DataHoraFactory.localDateTime2Millis(dataInicio.minusDays(30));
      Long dataAtualMillis = DataHoraFactory.localDateTime2Millis(dataAgora);

      // Both id bounds are parsed from text: the decimal digits of the last received id, or of
      // that id plus one, followed by the same fixed text; an id of 41 gives bounds beginning with
      // the digits 41 and 42.
      Long registroInicial = Long.valueOf("" + idUltimoRegistroRecebido + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
      Long registroFinal = Long.valueOf("" + (idUltimoRegistroRecebido.longValue() + 1L) + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

      // Shared statement prefix; each table below appends its own text to it before preparing.
      String sql = iIIiIiiiiIiIi.iIIIIiiiiIiii("");

      if (gravaTabela1) {

        // Only the first table's statement takes the branch code, as parameter 3, which shifts its
        // id bounds and dates to parameters 4 to 7.
        PreparedStatement pstmtTabela1 = conexao.prepareStatement(sql + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        pstmtTabela1.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela1.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela1.setString(3, filialPonto.getCodigo());
        pstmtTabela1.setLong(4, registroInicial);
        pstmtTabela1.setLong(5, registroFinal);
        pstmtTabela1.setLong(6, dataLimite);
        pstmtTabela1.setLong(7, dataAtualMillis);

        pstmtTabela1.executeUpdate();
        pstmtTabela1.close();
      }

      if (gravaTabela2) {
        // From here on each statement takes six parameters: window start, now, the two id bounds,
        // the date limit and the current time in milliseconds.
        PreparedStatement pstmtTabela2 = conexao.prepareStatement(sql + iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

        pstmtTabela2.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela2.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela2.setLong(3, registroInicial);
        pstmtTabela2.setLong(4, registroFinal);
        pstmtTabela2.setLong(5, dataLimite);
        pstmtTabela2.setLong(6, dataAtualMillis);

        pstmtTabela2.executeUpdate();
        pstmtTabela2.close();
      }

      if (gravaTabela3) {
        // Prefix plus this table's text, built with a StringBuilder; the result is the same as
        // plain concatenation.
        PreparedStatement pstmtTabela3 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela3.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela3.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela3.setLong(3, registroInicial);
        pstmtTabela3.setLong(4, registroFinal);
        pstmtTabela3.setLong(5, dataLimite);
        pstmtTabela3.setLong(6, dataAtualMillis);

        pstmtTabela3.executeUpdate();
        pstmtTabela3.close();
      }

      if (gravaTabela4) {
        PreparedStatement pstmtTabela4 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela4.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela4.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela4.setLong(3, registroInicial);
        pstmtTabela4.setLong(4, registroFinal);
        pstmtTabela4.setLong(5, dataLimite);
        pstmtTabela4.setLong(6, dataAtualMillis);

        pstmtTabela4.executeUpdate();
        pstmtTabela4.close();
      }

      if (gravaTabela5) {
        PreparedStatement pstmtTabela5 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela5.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela5.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela5.setLong(3, registroInicial);
        pstmtTabela5.setLong(4, registroFinal);
        pstmtTabela5.setLong(5, dataLimite);
        pstmtTabela5.setLong(6, dataAtualMillis);

        pstmtTabela5.executeUpdate();
        pstmtTabela5.close();
      }

      if (gravaTabela6) {
        PreparedStatement pstmtTabela6 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela6.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela6.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela6.setLong(3, registroInicial);
        pstmtTabela6.setLong(4, registroFinal);
        pstmtTabela6.setLong(5, dataLimite);
        pstmtTabela6.setLong(6, dataAtualMillis);

        pstmtTabela6.executeUpdate();
        pstmtTabela6.close();
      }

      if (gravaTabela7) {
        PreparedStatement pstmtTabela7 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela7.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela7.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela7.setLong(3, registroInicial);
        pstmtTabela7.setLong(4, registroFinal);
        pstmtTabela7.setLong(5, dataLimite);
        pstmtTabela7.setLong(6, dataAtualMillis);

        pstmtTabela7.executeUpdate();
        pstmtTabela7.close();
      }

      if (gravaTabela8) {
        PreparedStatement pstmtTabela8 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela8.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela8.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela8.setLong(3, registroInicial);
        pstmtTabela8.setLong(4, registroFinal);
        pstmtTabela8.setLong(5, dataLimite);
        pstmtTabela8.setLong(6, dataAtualMillis);

        pstmtTabela8.executeUpdate();
        pstmtTabela8.close();
      }

      if (gravaTabela9) {
        PreparedStatement pstmtTabela9 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela9.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela9.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela9.setLong(3, registroInicial);
        pstmtTabela9.setLong(4, registroFinal);
        pstmtTabela9.setLong(5, dataLimite);
        pstmtTabela9.setLong(6, dataAtualMillis);

        pstmtTabela9.executeUpdate();
        pstmtTabela9.close();
      }

      if (gravaTabela10) {
        PreparedStatement pstmtTabela10 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela10.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela10.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela10.setLong(3, registroInicial);
        pstmtTabela10.setLong(4, registroFinal);
        pstmtTabela10.setLong(5, dataLimite);
        pstmtTabela10.setLong(6, dataAtualMillis);

        pstmtTabela10.executeUpdate();
        pstmtTabela10.close();
      }

      if (gravaTabela11) {
        PreparedStatement pstmtTabela11 = conexao.prepareStatement(new StringBuilder().insert(0, sql).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString());

        pstmtTabela11.setLong(1, DataHoraFactory.localDateTime2Millis(dataInicio));
        pstmtTabela11.setLong(2, DataHoraFactory.localDateTime2Millis(dataAgora));
        pstmtTabela11.setLong(3, registroInicial);
        pstmtTabela11.setLong(4, registroFinal);
        pstmtTabela11.setLong(5, dataLimite);
        pstmtTabela11.setLong(6, dataAtualMillis);

        pstmtTabela11.executeUpdate();
        pstmtTabela11.close();
      }

      // Reached only when every enabled table ran without an SQLException, so all inserts of this
      // call become visible together.
      SGBDManager.getInstance().commit(conexao);

    } catch (SQLException e) {
      // Any SQLException rolls back all inserts made so far in this call and returns without
      // rethrowing, so the caller is not told of the failure.
      SGBDManager.getInstance().rollback(conexao);
      return;
    }
  }
}
