/*
 * Small desktop window that starts and stops a UniSyncManager and shows three status labels
 * colored green or red. A toggle button runs the manager on a new thread when selected and
 * interrupts that thread when deselected, and a shutdown hook also interrupts it. A background
 * loop polls UniSyncStats once a second and recolors the labels from each flag. main applies the
 * system look and feel before building the frame.
 */
package br.telnerio.desktop.modulo.unisync.view;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.desktop.modulo.unisync.UniSyncManager;
import br.telnerio.desktop.modulo.unisync.UniSyncStats;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import unnamed.iIIiIiiiiIiIi;

public class UniSync extends JFrame {

    private static final long serialVersionUID = 1L;
    private JLabel labelStatusClente = SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    private JLabel labelStatusServidor = SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    private JLabel labelStatusProcessador = SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
    /**
     * One manager instance is reused for every start of the toggle, so each new thread runs the
     * same Runnable object.
     */
    private UniSyncManager manager = new UniSyncManager();
    /**
     * Holds the latest thread started by the toggle; it is written from the event thread and read
     * by the shutdown hook.
     */
    private Thread managerThread;

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
            throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
        }
        new UniSync();
    }

    public UniSync() {
        init();

        // At JVM exit, interrupts the last manager thread if the toggle ever started one.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                if (managerThread != null) {
                    managerThread.interrupt();
                }
            }
        }));
    }

    private void init() {
        LayoutHelper layoutHelper = new LayoutHelper();

        layoutHelper.add(SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))).add(labelStatusClente).enter();
        layoutHelper.add(SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))).add(labelStatusServidor).enter();
        layoutHelper.add(SwingFactory.makeLabel(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))).add(labelStatusProcessador).enter();

        final JToggleButton managerControl = SwingFactory.toggleButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        layoutHelper.add(managerControl).enter();
        managerControl.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (managerControl.isSelected()) {
                    managerThread = new Thread(manager);
                    managerThread.start();
                } else {
                    // Deselecting only interrupts; the reference stays set, so the shutdown hook
                    // will interrupt that same thread again at exit.
                    managerThread.interrupt();
                }
            }
        });

        // Atualiza as cores dos status a cada segundo.
        new Thread(new Runnable() {
            // The loop has no exit condition; an interrupt during sleep is logged and polling
            // continues.
            public void run() {
                while (true) {
                    checkStats();
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e) {
                        UnicoTratamentoExcecao.logar(e);
                    }
                }
            }
        }).start();

        add(layoutHelper.panel());
        pack();
        setVisible(true);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    /**
     * Called from the polling thread; each label turns green when its flag reports true and red
     * otherwise.
     */
    final void checkStats() {
        labelStatusClente.setForeground(UniSyncStats.STATUS_CLIENTE.isStatus() ? Color.GREEN : Color.RED);
        labelStatusServidor.setForeground(UniSyncStats.STATUS_SERVIDOR.isStatus() ? Color.GREEN : Color.RED);
        labelStatusProcessador.setForeground(UniSyncStats.STATUS_PROCESSADOR.isStatus() ? Color.GREEN : Color.RED);
    }
}
