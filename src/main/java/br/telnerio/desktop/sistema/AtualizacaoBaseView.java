/*
 * Shows a fixed-size window that compares the running system version with the build reported by
 * the AtualizacaoBase singleton and lets the user run the database update. main prepares the error
 * handler, system type, licence check, look and feel, connection settings and theme, then builds
 * the window on the Swing event thread. The constructor calls carregaParametros first, then loads
 * the update data, and only then reads the build for the labels and the status banner. Both
 * buttons end in fechar, which disconnects the database and exits the JVM, so closing this window
 * through them ends the program.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.SwingExceptionHandler;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.flexdock.plaf.common.border.RoundedLineBorder;

import unnamed.XorStringDecoderA;

public class AtualizacaoBaseView extends JFrame {

  /**
   * Properties, logging and licences are set up in carregaParametros before the update data is
   * loaded, since the update data is read through the connection and context prepared there.
   */
  public AtualizacaoBaseView() throws UnicoMensagemUsuarioException {
    super(XorStringDecoderA.decode(""));
    carregaParametros();
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setIconImage(new TemaDefault().getIcone().getImage());
    // Must run before any getBuildSistema call below so that the build label and the status
    // comparison use freshly loaded data.
    AtualizacaoBase.getInstance().carregarDadosAtualizacaoBase();

    JLabel lblBuild = new JLabel();
    lblBuild.setText(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
        .append(AtualizacaoBase.getInstance().getBuildSistema()).toString());

    JLabel lblVersao = new JLabel();
    lblVersao.setText(new StringBuilder().insert(0, XorStringDecoderA.decode(""))
        .append(UnicoSistema.getVersao()).toString());
    lblVersao.setHorizontalTextPosition(SwingConstants.RIGHT);

    boolean enabledAtualiza = true;

    String status = "";
    Color corStatus = null;
    // Both versions go through Util.converteVersao and are compared as numbers: if the system
    // converts to 3 and the build to 2, the banner is red and update stays enabled; 2 against 3
    // gives yellow and disables the update; equal values give green.
    if (Util.converteVersao(UnicoSistema.getVersao()) > Util.converteVersao(AtualizacaoBase.getInstance().getBuildSistema())) {
      status = XorStringDecoderA.decode("");
      corStatus = Color.RED;
    } else if (Util.converteVersao(UnicoSistema
        .getVersao()) < Util.converteVersao(AtualizacaoBase.getInstance().getBuildSistema())) {
      status = XorStringDecoderA.decode("");
      corStatus = Color.YELLOW;
      // This is the only branch that disables the update button.
      enabledAtualiza = false;
    } else {
      status = XorStringDecoderA.decode("");
      corStatus = Color.GREEN;
    }

    JLabel lblStatus = new JLabel(status, SwingConstants.CENTER);
    lblStatus.setVerticalTextPosition(SwingConstants.CENTER);

    // The fixed preferred size sets the banner's size, because the frame is packed around it and
    // then made non-resizable.
    lblStatus.setPreferredSize(new Dimension(500, 50));
    JPanel pStatus = new JPanel();
    pStatus.add(lblStatus);
    RoundedLineBorder myBorder = new RoundedLineBorder(corStatus, 50);
    // Filling the rounded border paints the whole status panel in the chosen colour, not just its
    // outline.
    myBorder.setFilled(true);

    pStatus.setBorder(myBorder);
    JPanel pStatusExterno = new JPanel(new BorderLayout());
    pStatusExterno.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    pStatusExterno.add(pStatus, XorStringDecoderA.decode(""));

    JPanel pBuild = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pBuild.add(lblBuild);

    JPanel pVersao = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pVersao.add(lblVersao);

    JPanel pInfo = new JPanel(new BorderLayout());
    pInfo.setBorder(BorderFactory.createTitledBorder(""));
    pInfo.add(pBuild, XorStringDecoderA.decode(""));
    pInfo.add(pVersao, XorStringDecoderA.decode(""));

    UnicoButton btnAtualizar = new UnicoButton(
        XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""),
        IconesFactory.Botoes.GRAVAR);
    // Listeners cannot throw checked exceptions, so a failed update is reported through
    // UnicoTratamentoExcecao and the window stays open.
    btnAtualizar.addActionListener(evento -> {
      try {
        atualizar();
      } catch (UnicoMensagemUsuarioException uMsg) {
        UnicoTratamentoExcecao.tratarErro(uMsg);
      }
    });

    btnAtualizar.setEnabled(enabledAtualiza);

    UnicoButton btnFechar = new UnicoButton(
        XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""),
        IconesFactory.Botoes.FECHAR);
    btnFechar.addActionListener(evento -> {
      try {
        fechar();
      } catch (UnicoMensagemUsuarioException uMsg) {
        UnicoTratamentoExcecao.tratarErro(uMsg);
      }
    });

    JPanel pBotoes = new JPanel(new BorderLayout());
    pBotoes.setBorder(BorderFactory.createTitledBorder(""));

    JPanel pBotoesEsq = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pBotoesEsq.add(btnAtualizar);

    JPanel pBotoesDir = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pBotoesDir.add(btnFechar);

    pBotoes.add(pBotoesEsq, XorStringDecoderA.decode(""));
    pBotoes.add(pBotoesDir, XorStringDecoderA.decode(""));

    JPanel pPrincipal = new JPanel(new BorderLayout());
    pPrincipal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pPrincipal.add(pInfo, XorStringDecoderA.decode(""));
    pPrincipal.add(pStatusExterno, XorStringDecoderA.decode(""));
    pPrincipal.add(pBotoes, XorStringDecoderA.decode(""));

    setContentPane(pPrincipal);
    // pack runs before setResizable(false) and setLocationRelativeTo(null), so the final size is
    // fixed first and the window is then centred on the screen.
    pack();
    setResizable(false);
    setLocationRelativeTo(null);
  }

  /**
   * Runs a native SQL command before delegating to AtualizacaoBase.atualizar, then shows a
   * confirmation and terminates. If either step throws, the message and exit are skipped and the
   * button handler reports the error.
   */
  private void atualizar() throws UnicoMensagemUsuarioException {
    SqlNativo.executaComandoSql(XorStringDecoderA
        .decode(""));
    AtualizacaoBase.getInstance().atualizar();
    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""));
    fechar();
  }

  /**
   * Closes the database connection before System.exit(0), so nothing after a call to this method
   * runs; the annotation silences the static-analysis warning about exiting.
   */
  @SuppressFBWarnings(value = "BAD_PRACTICE", justification = "Poder dar exit")
  private void fechar() throws UnicoMensagemUsuarioException {
    ConnectionSql.desconectaBancoDados();
    System.exit(0);
  }

  /**
   * Installs a new UnicoProperties in the shared Contexto and starts the error log; when no
   * connection exists, two properties are read only to build the error dialog text. Licences are
   * loaded afterwards in either case.
   */
  private void carregaParametros() throws UnicoMensagemUsuarioException {
    Contexto.getInstance().setProperties(new UnicoProperties());
    LogSistema.iniciaLogErro("");
    if (ConnectionSql.getConnectionSql() == null) {
      String DBNAME = Contexto.getInstance().getProperties()
          .getProperty(XorStringDecoderA.decode(""));
      String DBSERVER = Contexto.getInstance().getProperties()
          .getProperty(XorStringDecoderA.decode(""));

      // The returned value is the index of the chosen option, so YES_OPTION (0) matches the first
      // string; dismissing the dialog returns CLOSED_OPTION and therefore takes the else branch.
      int resposta = JideOptionPane.showOptionDialog(null,
          XorStringDecoderA.decode("")
          + DBNAME + XorStringDecoderA.decode("") + DBSERVER
          + XorStringDecoderA.decode("") + DBSERVER + XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""), JideOptionPane.YES_NO_OPTION,
          JideOptionPane.ERROR_MESSAGE, null,
          new String[] { XorStringDecoderA.decode(""), XorStringDecoderA.decode("") },
          XorStringDecoderA.decode(""));
      // First option closes the system; the other opens the connection setup
      if (resposta == JideOptionPane.YES_OPTION) {
        SairSistema.getInstance().shutDown(false);
      } else {
        new ConfiguraConexao().setVisible(true);
      }
    }
    LicencaManager.getInstance().carregarLicencas();
  }

  /**
   * The uncaught-exception handler is installed first so failures in the later steps are reported.
   * The look and feel, connection settings and theme are set before any component exists, and the
   * window is built on the event thread, where its checked exception is handled.
   */
  public static void main(String[] args) {
    Thread.setDefaultUncaughtExceptionHandler(new SwingExceptionHandler());
    UnicoSistema.determinaTipoSistema(args);
    UtilDesktop.verificarLicenca();
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    ConnectionSql.setConfiguraConexao(new NovoParametroConexao()
        .getUniplusUser(XorStringDecoderA.decode("")));
    AbstractTema.setInstance(TemaFactory.getTema());
    SwingUtilities.invokeLater(() -> {
      try {
        new AtualizacaoBaseView().setVisible(true);
      } catch (UnicoMensagemUsuarioException erro) {
        UnicoTratamentoExcecao.tratarErro(erro);
      }
    });
  }

}
