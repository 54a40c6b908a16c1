/*
 * Shows an undecorated, modal, always-on-top dialog while the TEF layer reads a card BIN in the
 * background. getBinCartao first asks the operator a yes/no question through pc.confirma and
 * passes the answer on as the credito flag. It then starts a SwingWorker that calls the TEF
 * getBinCartao with the label-updating listener and the shared cancela flag, and blocks in
 * setVisible(true) until the worker's done() hides the dialog. The cancel button and Escape only
 * set that flag; the dialog itself never stops the worker.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Model.CMC7;
import Sistema.Model.KitProduto;
import Sistema.RN.TrataExceptionSwingWorker;
import Sistema.Tef.RetornoBinCartao;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import evdemex.AparenciaEvdeMex;

public class CapturaBinCartaoView extends JDialog {

    private PdvControl pc = PdvControl.getPdvControl();
    private JLabel label;
    private JButton botaoCancela;    
    /**
     * Written by the worker's doInBackground and read by getBinCartao once the dialog closes; it
     * stays null when the TEF call throws.
     */
    private RetornoBinCartao retornoBinCartao;
    private Consumer<String> listener;
    /**
     * Shared between the event thread, which sets it from the cancel action, and the TEF call
     * running on the worker thread; it starts false and is only ever set to true here.
     */
    private AtomicBoolean cancela=new AtomicBoolean(false);
    

    public CapturaBinCartaoView() {
        setUndecorated(true);
        // Being modal is what makes setVisible(true) in getBinCartao block until done() calls
        // setVisible(false).
        setModal(true);
        setAlwaysOnTop(true);
        setContentPane(new JPanel(new BorderLayout(3, 3)));
        getContentPane().add(getPanelSuperior(), CMC7.decodeString(""));
        getContentPane().add(getPanelInferior(), KitProduto.xorDecode(""));
        pack();
        setLocationRelativeTo(null);

    }

    private JPanel getPanelSuperior() {
        JPanel panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 30,30));
        panel.add(getLabel());
        return panel;
    }

    private JPanel getPanelInferior() {
        JPanel panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10,10));
        panel.add(getBotaoCancela());
        return panel;
    }


    /**
     * Lazily built so the layout and the listener from getListener work on the same label
     * instance.
     */
    private JLabel getLabel() {
        if (label == null) {
            label = new JLabel(CMC7.decodeString(""));
            label.setPreferredSize(new Dimension(500, 40));
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setFont(FontePdv.NEGRITO_22);            
        }
        return label;

    }

    private JButton getBotaoCancela() {
        if (botaoCancela == null) {
            botaoCancela = new Button(KitProduto.xorDecode(""));
            botaoCancela.setFont(FontePdv.NEGRITO_23);
            botaoCancela.setForeground(AparenciaEvdeMex.getTema().getCorBotaoFrente());
            botaoCancela.setBackground(AparenciaEvdeMex.getTema().getCorBotaoNegativoFundo());            
            botaoCancela.setPreferredSize(new Dimension(200, 60));
            botaoCancela.setFocusable(false);
            // The same action serves both click and Escape; disabling the button makes further
            // presses do nothing visible, and cancelling is left to whoever reads cancela.
            ActionListener listener = evento->{
                botaoCancela.setEnabled(false);
                cancela.set(true);                
            };
            botaoCancela.addActionListener(listener); 
            // WHEN_IN_FOCUSED_WINDOW lets Escape fire even though the button itself is not
            // focusable.
            botaoCancela.registerKeyboardAction(listener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        return botaoCancela;
    }
    
    public RetornoBinCartao getBinCartao(){
        // Evaluated on the calling thread before the worker starts, so the operator answers this
        // prompt before the waiting dialog appears.
        boolean credito=pc.confirma(CMC7.decodeString(""), KitProduto.xorDecode(""), CMC7.decodeString(""), true,KitProduto.xorDecode(""), CMC7.decodeString(""));
        SwingWorker worker=new SwingWorker() {

            @Override
            protected Object doInBackground() {
                // The result goes into the field rather than the worker's return value, so
                // getBinCartao can read it after the modal loop ends.
                retornoBinCartao = pc.getTef().getBinCartao(credito,getListener(),cancela);
                return null;                
            }

            @Override
            protected void done() {  
        	// get() rethrows any exception from doInBackground wrapped in ExecutionException,
        	// which is handed to TrataExceptionSwingWorker.
        	try {
        	    get();
                } catch (InterruptedException | ExecutionException e) {
                    new TrataExceptionSwingWorker().tratar(e);                    
                } finally {
                    // Hiding in finally ends the modal block on both success and failure, so
                    // getBinCartao always returns.
                    setVisible(false);
                }              
            }
        };
        // The worker must start before setVisible(true), because that call does not return until
        // done() hides the dialog; when called on the event thread, done() is queued and runs
        // inside the modal loop.
        worker.execute();
        setVisible(true);
        return retornoBinCartao;  
        
    }

    /**
     * Returns the same lambda on every call; each text it receives replaces the label's current
     * text.
     */
    public Consumer<String> getListener() {
        if(listener==null){
            listener=texto->{
                getLabel().setText(texto);
            };           
        }
        return listener;
    }
    
    

}
