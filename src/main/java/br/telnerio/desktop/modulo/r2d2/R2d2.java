/*
 * Runs a desktop window that drives a repeating import and export cycle and shows the messages it
 * publishes. main first takes a lock on a file to refuse a second running instance, then builds
 * the frame; executa prepares the manager's files, subscribes to R2D2Mensagem events, configures
 * the SQL connection, updates the database, loads licences and checks the module before entering
 * laco, which does not return. Bus messages reach the list model through addMensagem on the Swing
 * event thread. Startup errors end the process with status 1, while an inactive module or boolean
 * property 712 being set ends it with status 0.
 */
package br.telnerio.desktop.modulo.r2d2;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;
import br.telnerio.commons.modulo.r2d2.R2D2Manager;
import br.telnerio.commons.modulo.r2d2.R2D2Mensagem;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DM_EXIT", justification = "Utilizada somente no desktop")
public class R2d2 extends JFrame {
    /**
     * Backing store for the visible list; created lazily by getModel and kept at no more than 100
     * entries by addMensagem.
     */
    private DefaultListModel<String> model;
    private JList<String> lista;
    /**
     * Null until executa creates it; the loop and every log call depend on it, so executa must run
     * before laco.
     */
    private R2D2Manager r2D2Manager;

    /**
     * Any UnicoMensagemUsuarioException from the lock check or from executa is reported and ends
     * the process with status 1; otherwise control stays inside executa, because its loop never
     * returns.
     */
    public static void main(String[] args) {
        UnicoSistema.determinaTipoSistema(args);

        R2d2 r2d2;
        try {
            // Runs before the frame is built, so a refused second instance exits without opening a
            // window.
            verificarSeAplicacaoEstaRodando();
            r2d2 = new R2d2();
            r2d2.executa();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
            System.exit(1);
        }
    }

    public R2d2() {
        AbstractTema.setInstance(TemaFactory.getTema());
        setIconImage(new TemaDefault().getIcone().getImage());

        setTitle(XorStringDecoderA.decryptWithFixedKey(""));
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(getLista()), XorStringDecoderA.decryptWithFixedKey(""));
        // Closing the window calls System.exit, which is the only way the endless loop in laco
        // stops short of a crash.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                System.exit(0);
            }
        });

        // Dimensionamento da janela
        Dimension dimensao = new Dimension(800, 400);
        setSize(dimensao);
        setLocationRelativeTo(null);
        setVisible(true);

    }

    public void executa() throws UnicoMensagemUsuarioException {
        r2D2Manager = new R2D2Manager();
        r2D2Manager.inicializarArquivos();

        // Registered before the later startup steps, so any R2D2Mensagem published while they run
        // is shown in the list.
        RxBus.getInstance().register(R2D2Mensagem.class, mensagem -> addMensagem(mensagem.getMensagem()));

        r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey("")));
        // A null connection after configuration aborts startup here; main reports the exception
        // and exits with status 1.
        if (ConnectionSql.getConnectionSql() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        SGBDManager.getInstance().atualizarBase();

        r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        LicencaManager.getInstance().carregarLicencas();

        // Without an active R2D2 module the step is logged and the process exits with status 0
        // before configuration and the loop.
        if (!ModuloManager.getInstance().isAtivo(Modulo.R2D2)) {
            r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

            System.exit(0);
        }

        r2D2Manager.configuraR2D2(new ImportacaoLeituraArquivo());

        // When boolean property 712 is set for the current filial, an information message is shown
        // with 5 as its time argument, and the process exits with status 0 without entering the
        // loop.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 712)) {
            MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5);

            System.exit(0);
        }
        r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        laco(Contexto.getInstance().getSessao());

    }

    /**
     * Loops forever on the calling thread: each pass imports for the session and then exports, and
     * any Throwable is logged so one failed pass never stops later ones. The pause is
     * getConsultaSegundos converted to milliseconds, so 30 seconds gives Util.espera(30000).
     */
    private void laco(Sessao sessao) {
        while (true) {
            try {
                r2D2Manager.importa(sessao);
                r2D2Manager.exporta();
            } catch (Throwable erro) {
                r2D2Manager.logar(XorStringDecoderA.decryptWithFixedKey(""), erro);
            }

            Util.espera(r2D2Manager.getConsultaSegundos() * 1000);
        }
    }

    private DefaultListModel<String> getModel() {
        if (model == null) {
            model = new DefaultListModel<>();
        }
        return model;
    }

    private JList getLista() {
        if (lista == null) {
            lista = new JList<>(getModel());
        }
        return lista;
    }

    /**
     * tryLock returns null when another program already holds a lock on the file, and that case
     * becomes a user message; an IOException while opening or locking is turned into a user
     * message as well.
     */
    private static void verificarSeAplicacaoEstaRodando() throws UnicoMensagemUsuarioException {
        try {
            FileOutputStream outputStream = new FileOutputStream(Util.getArquivo(XorStringDecoderA.decryptWithFixedKey("")));
            FileLock lock = outputStream.getChannel().tryLock();

            if (lock == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Can be called from whichever thread publishes on the bus, so the model change is posted to
     * the Swing event thread. After each add the oldest entry is dropped once the size passes 100;
     * the 101st message, for example, removes index 0, leaving 100. The list then scrolls to the
     * newest entry.
     */
    private void addMensagem(String mensagem) {
        SwingUtilities.invokeLater(() -> {
            getModel().addElement(mensagem);

            if (getModel().size() > 100) {
                getModel().remove(0);
            }

            getLista().ensureIndexIsVisible(getModel().size() - 1);
        });
    }
}
