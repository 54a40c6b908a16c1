/*
 * Builds and runs the desktop window of a print spooler: a frame with a toolbar, three tabbed
 * tables (pending jobs, recent finished jobs, print points), a bottom label showing the
 * pending-job count, and a system tray icon that reopens the window or exits the process. Other
 * code feeds data in through addPrintJobToTable, removePrintJobFromTable, addPrintJobToPastTable
 * and setPontosImpressao. It attaches behaviour to the cancel, reprint and test buttons through
 * the set...Action methods, then reads the user's choices back through the selection getters. The
 * constructor builds and shows the frame before creating the tray icon, so every tray listener
 * finds the frame already set. Which toolbar buttons are enabled depends on the selected tab.
 */
package br.telnerio.desktop.modulo.spoolerimpressao.spooler;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintJob;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintJobStatus;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.SpoolerLogger;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.util.ShortCutUtil;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

public class SpoolerView {

  private static final String NOME_ATALHO = "Spooler";

  /**
   * Executable name handed to ShortCutUtil when the start-with-Windows checkbox creates the
   * startup shortcut.
   */
  private static String EXECUTAVEL = "Spooler.exe";

  private static final String TAB_PAST_JOBS = "Últimos trabalhos";

  private static final String TAB_JOBS = "Trabalhos";

  private static final String TAB_PONTOS_IMPRESSAO = "Pontos de impressão";

  private static final String APP_NAME = "Spooler de Impressão";

  /**
   * Capacity used as the modulus of the ring index for the past-jobs table.
   */
  private static final int NUMBER_OF_PAST_JOBS_TO_STORE = 100;

  private JFrame frame;

  private UnicoTable<PrintJob> printJobTable;

  private UnicoTable<PrintJob> pastPrintJobTable;

  private UnicoTable<PontoImpressao> pontosImpressaoTable;

  private JLabel jobCountLabel;

  private Image icon = new TemaDefault().getIcone().getImage();

  private TrayIcon trayIcon;

  private JButton btnCancelJob;

  private JButton btnReprintJob;

  private JButton btnMarkAllJobs;

  private JButton btnUnmarkAllJobs;

  private JButton btnTestarImpressao;

  /**
   * Ring position of the last past job written; it starts at 0 and changes only in
   * addPrintJobToPastTable.
   */
  private int lastPastJobIndex;

  private JTabbedPane tabs;

  private JCheckBox checkIniciarComWindows;

  public SpoolerView() {
    createFrame();
    createAndShowSystray();
  }

  private void createFrame() {

    UtilDesktop.verificarLicenca();

    // Installed before any component is created, so every component built below uses this look and
    // feel.
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

    frame = new JFrame(APP_NAME);
    frame.setIconImage(icon);
    frame.setSize(new Dimension(800, 400));
    frame.setLocationRelativeTo(null);

    // Closing the window only hides it, and the process keeps running. Only sair, reached from the
    // tray exit item, ends it.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent arg0) {
        frame.setVisible(false);
      }
    });

    JToolBar toolBar = new JToolBar();

    btnCancelJob = new JButton(XorStringDecoderA.decode(""));
    btnCancelJob.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CANCELAR));

    btnReprintJob = new JButton(XorStringDecoderA.decode(""));
    btnReprintJob.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));

    btnMarkAllJobs = new JButton(XorStringDecoderA.decode(""));
    btnMarkAllJobs.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ATIVAR_SISTEMA));

    // Sets the selected flag on every job in the table of the current tab. The refresh afterwards
    // makes the checkbox column repaint with the new values.
    btnMarkAllJobs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UnicoTable<PrintJob> printJobsTable = getCurrentTable();
        for (PrintJob job : printJobsTable.getFonteDados()) {
          job.setSelected(true);
        }
        printJobsTable.fireTableDataChanged();
      }
    });

    btnUnmarkAllJobs = new JButton(XorStringDecoderA.decode(""));
    btnUnmarkAllJobs.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.LIMPAR));

    // Mirror of the mark-all action: clears the selected flag on every job of the current tab's
    // table, then refreshes it.
    btnUnmarkAllJobs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UnicoTable<PrintJob> printJobsTable = getCurrentTable();
        for (PrintJob job : printJobsTable.getFonteDados()) {
          job.setSelected(false);
        }
        printJobsTable.fireTableDataChanged();
      }
    });

    btnTestarImpressao = new JButton(XorStringDecoderA.decode(""));
    btnTestarImpressao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));

    // Resolved once and captured by the listener below. It is null when the startup directory
    // cannot be determined, and the checkbox then has no effect.
    final File caminhoAtalho = getCaminhoAtalho();

    checkIniciarComWindows = new JCheckBox(XorStringDecoderA.decode(""));

    checkIniciarComWindows.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent arg0) {

        if (caminhoAtalho == null) {
          return;
        }

        // Checking creates the shortcut only if it is not already there. A creation failure is
        // only logged, and the box stays checked. Unchecking deletes the shortcut file.
        if (checkIniciarComWindows.isSelected()) {

          if (!Util.existeArquivo(caminhoAtalho)) {

            try {
              ShortCutUtil.criarAtalho(NOME_ATALHO, EXECUTAVEL);
            } catch (UnicoMensagemUsuarioException e) {
              SpoolerLogger.erro(e);
            }

          }
        } else {
          Util.excluirArquivo(caminhoAtalho);
        }
      }

    });

    // The listener is already registered here. Setting the box to true fires it, but the shortcut
    // file exists, so nothing is created. Setting false on an unchecked box fires no event.
    if (caminhoAtalho != null && Util.existeArquivo(caminhoAtalho)) {
      checkIniciarComWindows.setSelected(true);
    } else {
      checkIniciarComWindows.setSelected(false);
    }

    toolBar.add(btnMarkAllJobs);
    toolBar.add(btnUnmarkAllJobs);
    toolBar.add(btnCancelJob);
    toolBar.add(btnReprintJob);
    toolBar.add(btnTestarImpressao);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(checkIniciarComWindows);

    frame.getContentPane().add(toolBar, XorStringDecoderA.decode(""));

    List<UnicoTableModelTwoColuna<PrintJob>> colunas;

    colunas = new ArrayList<UnicoTableModelTwoColuna<PrintJob>>();
    // First column uses checkbox renderer and editor; it is capped at 50 pixels below, and the
    // second column gets a 450-pixel preferred width.
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 2,
        new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        new LocalDateTimeCellRenderer()));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    printJobTable = new UnicoTable<PrintJob>(colunas) {
      public java.awt.Component prepareRenderer(javax.swing.table.TableCellRenderer renderer,
          int rowIndex, int vColIndex) {
        java.awt.Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        // Selected rows keep the table's selection colours. Every other row is painted from its
        // status, which is read from model column 4.
        if (!isRowSelected(rowIndex)) {
          /**
           * The column must match the index of the status value
           */
          PrintJobStatus status = (PrintJobStatus) printJobTable.getModel().getValueAt(rowIndex, 4);

          // Colours are reset to white on black for each cell because the renderer component is
          // reused between cells. Without the reset, a row would inherit the colours of a
          // previously painted PRINTING or FAILED row.
          Color background = Color.WHITE;
          Color foreground = Color.BLACK;
          // For example, a PRINTING job is drawn white on blue and a FAILED job white on red. Any
          // other status falls to the default branch and stays black on white.
          switch (status) {
            case PRINTING:
              background = Color.BLUE;
              foreground = Color.WHITE;
              break;
            case FAILED:
              background = Color.RED;
              foreground = Color.WHITE;
              break;
            default:
              break;
          }

          c.setBackground(background);
          c.setForeground(foreground);
        }

        return c;
      };
    };
    printJobTable.setSelectInsertedRows(true);
    printJobTable.getColumnModel().getColumn(0).setMaxWidth(50);
    printJobTable.getColumnModel().getColumn(1).setPreferredWidth(450);

    colunas = new ArrayList<UnicoTableModelTwoColuna<PrintJob>>();
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 2,
        new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunas
        .add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateTimeCellRenderer()));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunas.add(new UnicoTableModelTwoColuna<PrintJob>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    // The past-jobs table has the same five column definitions but a plain UnicoTable, so its rows
    // get no status colouring.
    pastPrintJobTable = new UnicoTable<PrintJob>(colunas);
    pastPrintJobTable.getColumnModel().getColumn(0).setMaxWidth(50);
    pastPrintJobTable.getColumnModel().getColumn(1).setPreferredWidth(450);

    List<UnicoTableModelTwoColuna<PontoImpressao>> colunasPontosImpressao;

    colunasPontosImpressao = new ArrayList<UnicoTableModelTwoColuna<PontoImpressao>>();
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), "Código"));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>("descricao", XorStringDecoderA.decode("")));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        new UnicoBooleanCheckBoxCellRenderer()));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    colunasPontosImpressao.add(new UnicoTableModelTwoColuna<PontoImpressao>(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    pontosImpressaoTable = new UnicoTable<PontoImpressao>(colunasPontosImpressao);
    pontosImpressaoTable.getColumnModel().getColumn(0).setMaxWidth(45);
    // Narrow maximum widths for columns 5 to 7, the fifth column being the one shown with a
    // boolean checkbox renderer.
    pontosImpressaoTable.getColumnModel().getColumn(5).setMaxWidth(35);
    pontosImpressaoTable.getColumnModel().getColumn(6).setMaxWidth(70);
    pontosImpressaoTable.getColumnModel().getColumn(7).setMaxWidth(40);

    tabs = new JTabbedPane();

    tabs.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent arg0) {

        // Tab rules: on the pending-jobs tab, mark, unmark and cancel are enabled. On the
        // past-jobs tab, mark, unmark and reprint are enabled. On the print-points tab, only the
        // test-print button is enabled. The mark buttons act through getCurrentTable, which relies
        // on being disabled on the print-points tab.
        if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(TAB_JOBS)) {
          btnMarkAllJobs.setEnabled(true);
          btnUnmarkAllJobs.setEnabled(true);
          btnReprintJob.setEnabled(false);
          btnCancelJob.setEnabled(true);
          btnTestarImpressao.setEnabled(false);
        } else if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(TAB_PAST_JOBS)) {
          btnMarkAllJobs.setEnabled(true);
          btnUnmarkAllJobs.setEnabled(true);
          btnReprintJob.setEnabled(true);
          btnCancelJob.setEnabled(false);
          btnTestarImpressao.setEnabled(false);
        } else {
          btnMarkAllJobs.setEnabled(false);
          btnUnmarkAllJobs.setEnabled(false);
          btnReprintJob.setEnabled(false);
          btnCancelJob.setEnabled(false);
          btnTestarImpressao.setEnabled(true);
        }
      }
    });

    // Each table is wrapped in its own UnicoTableBotoesPanel before being added as a tab, in the
    // order pending jobs, past jobs, print points.
    UnicoTableBotoesPanel unicoTablePainelBotoes = new UnicoTableBotoesPanel();
    unicoTablePainelBotoes.setTable(printJobTable);

    tabs.addTab(TAB_JOBS, unicoTablePainelBotoes);

    UnicoTableBotoesPanel unicoTablePainelBotoesPastJobs = new UnicoTableBotoesPanel();
    unicoTablePainelBotoesPastJobs.setTable(pastPrintJobTable);

    tabs.addTab(TAB_PAST_JOBS, unicoTablePainelBotoesPastJobs);

    UnicoTableBotoesPanel unicoTablePainelBotoesPontosImpressao = new UnicoTableBotoesPanel();
    unicoTablePainelBotoesPontosImpressao.setTable(pontosImpressaoTable);

    tabs.addTab(TAB_PONTOS_IMPRESSAO, unicoTablePainelBotoesPontosImpressao);

    frame.getContentPane().add(tabs, XorStringDecoderA.decode(""));

    JPanel panel = new JPanel();
    panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    panel.setLayout(new BorderLayout());
    jobCountLabel = new JLabel();
    jobCountLabel.setHorizontalAlignment(JLabel.RIGHT);
    jobCountLabel.setText(XorStringDecoderA.decode(""));
    panel.add(jobCountLabel, XorStringDecoderA.decode(""));
    frame.getContentPane().add(panel, XorStringDecoderA.decode(""));
    // The frame becomes visible as the last step of construction, so the window is shown at
    // startup rather than only from the tray.
    frame.setVisible(true);

  }

  private static File getCaminhoAtalho() {

    File caminhoAtalho = null;

    try {
      // Path of the startup shortcut: the startup directory from ShortCutUtil combined with
      // NOME_ATALHO. It is only a File description, and whether it exists is checked by the
      // callers.
      caminhoAtalho = new File(new StringBuilder().append(ShortCutUtil.getDiretorioInicializar()).append(XorStringDecoderA.decode(""))
          .append(NOME_ATALHO).append(XorStringDecoderA.decode("")).toString());
    } catch (UnicoMensagemUsuarioException e1) {
      // A failure to get the startup directory is reported as null rather than as an exception.
      // Both the checkbox's initial state and its listener check for this.
      return null;
    }

    return caminhoAtalho;
  }

  private UnicoTable<PrintJob> getCurrentTable() {
    UnicoTable<PrintJob> printJobsTable = null;

    // Any tab other than the pending-jobs tab yields the past-jobs table, including the
    // print-points tab. The tab listener disables the mark and unmark buttons there, so that case
    // is not reached through them.
    if (tabs.getTitleAt(tabs.getSelectedIndex()).equals(TAB_JOBS)) {
      printJobsTable = printJobTable;
    } else {
      printJobsTable = pastPrintJobTable;
    }

    return printJobsTable;

  }

  public JFrame getFrame() {
    return frame;
  }

  private void createAndShowSystray() {
    // Without tray support, trayIcon stays null. showSystrayInfo then does nothing, and the frame
    // can only be hidden, not reopened.
    if (!SystemTray.isSupported()) {
      SpoolerLogger.erro(XorStringDecoderA.decode(""));
      return;
    }

    final PopupMenu popup = new PopupMenu();
    trayIcon = new TrayIcon(icon);
    trayIcon.setImageAutoSize(true);
    final SystemTray tray = SystemTray.getSystemTray();

    trayIcon.setToolTip(APP_NAME);

    MenuItem openItem = new MenuItem(XorStringDecoderA.decode(""));
    MenuItem exitItem = new MenuItem(XorStringDecoderA.decode(""));

    popup.add(openItem);
    popup.add(exitItem);
    trayIcon.setPopupMenu(popup);

    // If the icon cannot be added, the method returns before any listener is attached, so the tray
    // icon and its menu items do nothing.
    try {
      tray.add(trayIcon);
    } catch (AWTException e) {
      SpoolerLogger.erro(XorStringDecoderA.decode(""), e);
      return;
    }

    // The icon's own action event and the open menu item behave alike: they only show the frame
    // when it is hidden and leave an already visible window as it is.
    trayIcon.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!frame.isVisible()) {
          frame.setVisible(true);
        }
      }
    });

    openItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!frame.isVisible()) {
          frame.setVisible(true);
        }
      }
    });

    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The icon is removed from the tray before the JVM exits.
        tray.remove(trayIcon);
        sair();
      }
    });
  }

  private static void sair() {
    // Terminates the whole JVM with status 0, with no further cleanup in this class.
    System.exit(0);
  }

  public void addPrintJobToTable(PrintJob task) {
    // Appends to the pending-jobs model and then refreshes both the table and the count label.
    printJobTable.getModelo().add(task);
    updatePrintJobTable();
  }

  public void removePrintJobFromTable(PrintJob task) {
    // The table and label are refreshed only when the list reported that it actually removed the
    // job. That removal is matched by equals, so a job not present changes nothing.
    if (printJobTable.getModelo().getFonteDados().remove(task)) {
      updatePrintJobTable();
    }
  }

  public void updatePrintJobTable() {
    printJobTable.fireTableDataChanged();
    updateJobCountLabel();
  }

  private void updateJobCountLabel() {
    // The label reflects the table's row count. With zero rows, a separate text is shown instead
    // of the formatted count.
    if (printJobTable.getRowCount() > 0) {
      jobCountLabel.setText(String.format(XorStringDecoderA.decode(""), printJobTable.getRowCount()));
    } else {
      jobCountLabel.setText(XorStringDecoderA.decode(""));
    }
  }

  public void showSystrayInfo(String info) {
    // trayIcon is null only when the system tray is unsupported, in which case the message is
    // silently dropped.
    if (trayIcon != null) {
      trayIcon.displayMessage(APP_NAME, info, TrayIcon.MessageType.INFO);
    }
  }

  /**
   * Synchronized so concurrent callers increment the ring index and write their slot one at a
   * time.
   */
  public synchronized void addPrintJobToPastTable(PrintJob task) {

    /**
     * Add to the Past Jobs table. Here we create a copy of the print job task,
     * kept in a ring of the last stored jobs.
     */
    lastPastJobIndex++;
    // Trace: the first call moves the index from 0 to 1. The list is empty, so 1 is not below the
    // row count and the job is appended at position 0. Calls 2 to 99 keep appending. Call 100
    // wraps the index to 0, which is below the row count, so row 0 is replaced.
    lastPastJobIndex = lastPastJobIndex % NUMBER_OF_PAST_JOBS_TO_STORE;

    PrintJob pastPrintJob = new PrintJob(task);

    UnicoTableModelTwo<PrintJob> modelo = pastPrintJobTable.getModelo();

    // A slot inside the current rows is overwritten in place, and one at or past the end is
    // appended. The table is refreshed in both cases.
    if (lastPastJobIndex < modelo.getRowCount()) {
      modelo.getFonteDados().set(lastPastJobIndex, pastPrintJob);
    } else {
      modelo.getFonteDados().add(pastPrintJob);
    }

    pastPrintJobTable.fireTableDataChanged();
  }

  public void setCancelJobAction(ActionListener action) {
    btnCancelJob.addActionListener(action);
  }

  public void setReprintJobAction(ActionListener action) {
    btnReprintJob.addActionListener(action);
  }

  public void setTestarImpressaoAction(ActionListener action) {
    btnTestarImpressao.addActionListener(action);
  }

  /**
   * Selection here means the job's own selected flag, the checkbox column, not the highlighted
   * rows of the table. The result is a new list, which is empty when nothing is checked.
   */
  public List<PrintJob> getSelectedPrintJobList() {

    List<PrintJob> selectedJobs = new ArrayList<PrintJob>();

    for (PrintJob task : printJobTable.getModelo().getFonteDados()) {
      if (task.isSelected()) {
        selectedJobs.add(task);
      }
    }

    return selectedJobs;

  }

  /**
   * Same rule as getSelectedPrintJobList, applied to the past-jobs table. This list feeds the
   * reprint action's caller.
   */
  public List<PrintJob> getSelectedPastPrintJobList() {

    List<PrintJob> selectedPasJobs = new ArrayList<PrintJob>();

    for (PrintJob pastTask : pastPrintJobTable.getModelo().getFonteDados()) {
      if (pastTask.isSelected()) {
        selectedPasJobs.add(pastTask);
      }
    }

    return selectedPasJobs;

  }

  public void setPontosImpressao(List<PontoImpressao> pontosImpressao) {
    UnicoTableModelTwo<PontoImpressao> modelo = pontosImpressaoTable.getModelo();
    // The whole print-point data set is replaced rather than merged, and then the model is told to
    // redraw.
    modelo.setFonteDados(pontosImpressao);
    modelo.fireTableDataChanged();
  }

  public PontoImpressao getPontoImpressaoSelecionado() {
    return pontosImpressaoTable.getObjetoSelecionado();
  }

}
