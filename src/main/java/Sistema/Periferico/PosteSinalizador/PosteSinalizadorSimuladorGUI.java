/*
 * A window that simulates the pole: four bordered panels stacked top to bottom show the red,
 * yellow, green and siren states. A background thread polls a directory every 150 ms, and each
 * matching file it finds selects an action in acoesPoste that paints one panel in its color, or
 * white for off, after which the file is deleted. Closing the window disposes it, which ends the
 * polling loop.
 */
package Sistema.Periferico.PosteSinalizador;

import Sistema.Model.DadosCliente;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class PosteSinalizadorSimuladorGUI extends JFrame {

    /**
     * Each light or siren has two entries, one with its color and one with white, bound to the
     * same panel. Field initializers run before the constructor body, so these calls create the
     * panels through the lazy getters, and initComponents later adds those same instances to the
     * window.
     */
    final private AcaoPoste acoesPoste[] = new AcaoPoste[]{
        new AcaoPoste(new File(DoInBackGround.IIiIiiiIIIII("")), Color.RED, getpVermelho()),
        new AcaoPoste(new File(DadosCliente.IIiIiiiIIIII("")), Color.WHITE, getpVermelho()),
        new AcaoPoste(new File(DoInBackGround.IIiIiiiIIIII("")), Color.YELLOW, getpAmarelo()),
        new AcaoPoste(new File(DadosCliente.IIiIiiiIIIII("")), Color.WHITE, getpAmarelo()),
        new AcaoPoste(new File(DoInBackGround.IIiIiiiIIIII("")), Color.GREEN, getpVerde()),
        new AcaoPoste(new File(DadosCliente.IIiIiiiIIIII("")), Color.WHITE, getpVerde()),
        new AcaoPoste(new File(DoInBackGround.IIiIiiiIIIII("")), Color.CYAN, getpSirene()),
        new AcaoPoste(new File(DadosCliente.IIiIiiiIIIII("")), Color.WHITE, getpSirene())
    };

    private JPanel pVermelho, pAmarelo, pVerde, pSirene;

    /**
     * Polling loop flag, cleared by dispose.
     */
    private boolean continuar = true;

    /**
     * Creates new form PosteSinalizadorSimuladorGUI
     */
    public PosteSinalizadorSimuladorGUI() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setTitle(DoInBackGround.IIiIiiiIIIII(""));
        // DISPOSE_ON_CLOSE routes closing through the overridden dispose, which stops the polling
        // thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(getpVermelho());
        getContentPane().add(getpAmarelo());
        getContentPane().add(getpVerde());
        getContentPane().add(getpSirene());

        setAlwaysOnTop(true);
        pack();
        setLocationRelativeTo(null);

        threadPoste();
    }

    public JPanel getpVermelho() {
        if (pVermelho == null) {
            pVermelho = criarPanel();
        }

        return pVermelho;
    }

    public JPanel getpAmarelo() {
        if (pAmarelo == null) {
            pAmarelo = criarPanel();
        }

        return pAmarelo;
    }

    public JPanel getpVerde() {
        if (pVerde == null) {
            pVerde = criarPanel();
        }

        return pVerde;
    }

    public JPanel getpSirene() {
        if (pSirene == null) {
            pSirene = criarPanel();
        }

        return pSirene;
    }

    private JPanel criarPanel() {
        JPanel p;
        (p = new JPanel()).setPreferredSize(new Dimension(170, 70));
        p.setBorder(new LineBorder(Color.BLACK));
        p.setBackground(Color.WHITE);
        return p;
    }

    private void threadPoste() {
        Thread t = new Thread(() -> {
            while (continuar) {
                File files[];
                // listFiles gives null when the directory is missing or cannot be read, and that
                // poll is then skipped.
                if ((files = new File(DadosCliente.IIiIiiiIIIII("")).listFiles((name) -> name.getName().endsWith(DoInBackGround.IIiIiiiIIIII("")))) != null) {
                    // Sorting by name fixes the order when several files arrive in one poll: if
                    // files for the same panel are both present, the one whose name sorts last
                    // sets the final color.
                    Arrays.sort(files, Comparator.comparing(File::getName));

                    for (File file : files) {
                        AcaoPoste a = getAcao(file);
                        a.p.setBackground(a.cor);
                        // Deleting the file keeps it from being applied again on the next poll.
                        a.arquivo.delete();
                    }
                }
                Util.espera(150);
            }
        });
        t.start();
    }

    private AcaoPoste getAcao(File arquivo) {
        for (AcaoPoste a : acoesPoste) {
            // Matches by file name only, so the directory a file was found in does not matter.
            if (a.arquivo.getName().equals(arquivo.getName())) {
                return a;
            }
        }
        return null;
    }

    @Override
    public void dispose() {
        continuar = false;
        super.dispose();
    }

    class AcaoPoste {

        File arquivo;
        Color cor;
        JPanel p;

        public AcaoPoste(File arquivo, Color cor, JPanel p) {
            this.arquivo = arquivo;
            this.cor = cor;
            this.p = p;
        }

    }

    /**
     * Runs the simulator on its own, creating the window on the Swing event thread.
     */
    public static void main(String args[]) {

        SwingUtilities.invokeLater(() -> {
            new PosteSinalizadorSimuladorGUI().setVisible(true);
        });
    }

}
