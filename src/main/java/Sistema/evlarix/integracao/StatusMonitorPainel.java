/*
 * Rounded, clickable status tile for an order monitor: an icon with a separator line, a bold
 * title, a word-wrapped subtitle and a third line for pending orders. exibirStatus sets the state
 * color and texts. setExistePedidoPendenteUsuario starts or stops a one-second timer. The timer
 * swaps the background between the OK and warning colors and can play an alert sound at a set
 * interval. addMouseListener also attaches to the child labels, so a click anywhere on the tile
 * reaches the same listener.
 */
package Sistema.evlarix.integracao;

import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Control.PdvControl;
import Sistema.Periferico.Audio.WAVPlayer;
import Sistema.RN.RateioOperacao;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.Util.FontePdv;
import Sistema.Util.Log;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class StatusMonitorPainel extends RoundedPanelEvlarix {

    private JLabel lbTitulo;
    private JTextArea lbSubtitulo;
    private JLabel lbSubSubtitulo;
    
    private Timer timerPiscaPisca;

    public StatusMonitorPainel(IconeEvlarix icone) {

        setLayout(new BorderLayout(4, 0));

        Color corFonte = Color.white;
        // White at alpha 64 gives a faint separator line to the right of the icon.
        Color corSeparador = new Color(corFonte.getRed(),corFonte.getGreen(), corFonte.getBlue(), 64);

        JLabel lbIcone = new JLabel(icone.getIcon());
        
        lbIcone.setPreferredSize(new Dimension(86, 32));
        lbIcone.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 0, 1, corSeparador),
                    BorderFactory.createEmptyBorder(0, 0, 0, 4)
                ));
        add(lbIcone, Log.IIiIiiiIIIII(""));

        lbTitulo = new JLabel();
        lbTitulo.setForeground(corFonte);
        lbTitulo.setFont(FontePdv.NEGRITO_16);

        // The subtitle is a read-only, non-focusable, transparent text area instead of a label, so
        // long text wraps by word inside the tile.
        lbSubtitulo = new JTextArea();
        lbSubtitulo.setLineWrap(true);
        lbSubtitulo.setWrapStyleWord(true);
        lbSubtitulo.setOpaque(false);
        lbSubtitulo.setForeground(corFonte);
        lbSubtitulo.setFocusable(false);
        lbSubtitulo.setEditable(false);

        lbSubSubtitulo = new JLabel();
        lbSubSubtitulo.setForeground(corFonte);

        JPanel pnlTexto = new JPanel(new BorderLayout());
        pnlTexto.setOpaque(false);
        pnlTexto.add(lbTitulo, RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""));
        pnlTexto.add(lbSubtitulo, Log.IIiIiiiIIIII(""));
        pnlTexto.add(lbSubSubtitulo, RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""));

        add(pnlTexto, Log.IIiIiiiIIIII(""));

        setComFundo(true);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setCursor(new Cursor(Cursor.HAND_CURSOR));

        // Starts in the unknown-state color until the first exibirStatus call.
        setBackground(StatusMonitor.EstadoMonitor.DESCONHECIDO.getCor());

        configurarTimerPiscaPisca();
    }

    private void configurarTimerPiscaPisca() {
        
        // Both settings are read once when the panel is built. A changed setting only applies to
        // panels created afterwards. The sound plays only when the first setting equals 1, and the
        // interval defaults to 10 seconds.
        boolean reproduzirSomNovoPedido = PdvControl.getPdvControl().getConfiguracao().getInt(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")) == 1;
        int intervaloNotificacaoSonora = PdvControl.getPdvControl().getConfiguracao().getInt(Log.IIiIiiiIIIII(""), 10);
        
        timerPiscaPisca = new Timer(1000, new ActionListener() {
            // Kept in the listener, so it survives stop and start. The first tick plays the sound
            // at once because the gap since 0 is large, but a restart within the interval does not
            // replay it.
            long tempoUltimaNotificacao = 0L;

            boolean estadoPisca = false;
            @Override
            public void actionPerformed(ActionEvent e) {
                // While the panel is hidden, a tick neither changes the color, nor flips the
                // state, nor plays a sound.
                if(!isVisible()) {
                    return;
                }

                if(estadoPisca) {
                    setBackground(StatusMonitor.EstadoMonitor.OK.getCor());
                } else {
                    setBackground(StatusMonitor.EstadoMonitor.ADVERTENCIA.getCor());
                }

                // The elapsed milliseconds are divided by 1000 as whole numbers. With an interval
                // of 10, sounds come on roughly every tenth tick: at 0 s, then once 10 full
                // seconds have passed.
                if(reproduzirSomNovoPedido && (System.currentTimeMillis() - tempoUltimaNotificacao) / 1000l >= intervaloNotificacaoSonora) {
                    WAVPlayer.tocar(RateioOperacao.IIiIiiiIIIII(""), true);
                    tempoUltimaNotificacao = System.currentTimeMillis();
                }

                repaint();
                estadoPisca = !estadoPisca;
            }
        });

        // A zero initial delay makes the first color change happen as soon as start is called, not
        // one second later.
        timerPiscaPisca.setInitialDelay(0);
        timerPiscaPisca.setRepeats(true);
    }

    public void exibirStatus(StatusMonitor status) {
        // The state color replaces any blink color. If the timer is still running, the next tick
        // paints over it.
        setBackground(status.getEstado().getCor());

        lbTitulo.setText(status.getTitulo());

        String subtitulo = status.getSubtitulo();

        if(!Util.stringNullOrEmpty(status.getDescricao())) {
            // The description is appended to the subtitle only when it is non-empty.
            subtitulo += RegistroExtratoFechamentoPdv.IIiIiiiIIIII("") + status.getDescricao();
        }

        lbSubtitulo.setText(subtitulo);
        // The tooltip repeats the full text, since the wrapped area may cut it off.
        lbSubtitulo.setToolTipText(subtitulo);

        repaint();
    }

    public void setExistePedidoPendenteUsuario(boolean existePedido) {
        if(existePedido) {
            lbSubSubtitulo.setText(Log.IIiIiiiIIIII(""));
            timerPiscaPisca.start();
        } else {
            lbSubSubtitulo.setText("");
            // Stopping leaves the last blink color in place until exibirStatus sets a state color
            // again.
            timerPiscaPisca.stop();
        }

        repaint();
    }

    @Override
    public synchronized void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        lbTitulo.addMouseListener(listener);
        lbSubtitulo.addMouseListener(listener);
        lbSubSubtitulo.addMouseListener(listener);
    }
}
