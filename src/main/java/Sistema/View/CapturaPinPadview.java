/*
 * Shows a modal message dialog while a PinPadWorker asks the TEF layer for a CPF read on the pin
 * pad. executa starts the worker, blocks in setVisible(true) until done() hides the dialog, and
 * returns the RetornoPinpad that done() stored. The cancel panel is added only when
 * pc.getTef().isCancelaLeituraCpf() is true; its button or Escape cancels the worker, which done()
 * turns into CANCELADO_PELO_USUARIO followed by a TEF abortar. Any other failure becomes
 * ERRO_COMUNICACAO, and a result that carries an error is shown to the operator once the dialog is
 * hidden.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TableMenu;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Tef.RetornoPinpad;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import evdemex.AparenciaEvdeMex;

public class CapturaPinPadview extends JDialog {

    private final PdvControl pc = PdvControl.getPdvControl();
    private JLabel label;
    private final String msg;
    private JButton botaoCancela;
    /**
     * A single worker is created per dialog, and a SwingWorker runs its doInBackground only once,
     * so executa is meant to be called once per instance.
     */
    private PinPadWorker worker;

    public CapturaPinPadview(String mensagem) {
        this.msg = mensagem;
        worker = new PinPadWorker();
        setUndecorated(true);
        setModal(true);
        setContentPane(new JPanel(new BorderLayout(3, 3)));
        getContentPane().add(getPanelSuperior(), AutorizacaoEcf.decodeText(""));
        // When this is false, getPanelInferior is never called, so neither the cancel button nor
        // its Escape binding exists and the read cannot be cancelled from this dialog.
        if(pc.getTef().isCancelaLeituraCpf())
        getContentPane().add(getPanelInferior(), LancarProdutoResult.decodeXorString(""));
        pack();
        setLocationRelativeTo(null);

    }
    
    public RetornoPinpad executa(){
        worker.execute();
        setVisible(true);
        // done() assigns retorno before its finally block hides the dialog, so the value is
        // already set when setVisible(true) returns here.
        return worker.getRetorno();
    }


    private JLabel getLabel() {
        if (label == null) {
            label=new JLabel(msg);
            label.setFont(FontePdv.NEGRITO_24);
        }
        return label;
    }

    private JButton getBotaoCancela() {
        if (botaoCancela == null) {
            botaoCancela = new Button(AutorizacaoEcf.decodeText(""));
            botaoCancela.setFont(FontePdv.NEGRITO_23);
            botaoCancela.setForeground(AparenciaEvdeMex.getTema().getCorBotaoFrente());
            botaoCancela.setBackground(AparenciaEvdeMex.getTema().getCorBotaoNegativoFundo());
            botaoCancela.setPreferredSize(new Dimension(200, 60));
            botaoCancela.setFocusable(false);
            // cancel(true) may interrupt the worker thread; get() in done() then throws
            // CancellationException, which selects the user-cancel branch.
            ActionListener listener = evento->{
                worker.cancel(true);                
            };
            botaoCancela.addActionListener(listener);
            botaoCancela.registerKeyboardAction(listener,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        return botaoCancela;
    }

    private JPanel getPanelSuperior() {
        JPanel panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 30));
        panel.add(getLabel());
        return panel;
    }

    private JPanel getPanelInferior() {
        JPanel panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(getBotaoCancela());
        return panel;
    }
    
    private class PinPadWorker extends SwingWorker<RetornoPinpad,Void>{

        private RetornoPinpad retorno;
        
        @Override
        protected RetornoPinpad doInBackground(){
            // The worker itself is passed to getCpf.
            return pc.getTef().getCpf(this);
        }

        @Override
        protected void done() {
            try{
                // get() returns the value from doInBackground, or throws if the worker was
                // cancelled or doInBackground failed.
                retorno=get();                
            }catch(CancellationException e){
                // A cancel from the button or Escape is reported as a user cancellation instead of
                // a communication error.
                retorno = RetornoPinpad.CANCELADO_PELO_USUARIO;
                pc.getLog().escreve("", e);                
            }catch(InterruptedException | ExecutionException e){
                // An interrupted wait or an exception thrown inside getCpf are both reported as
                // ERRO_COMUNICACAO.
                retorno = RetornoPinpad.ERRO_COMUNICACAO;
                pc.getLog().escreve("",e);
            } finally {
                // The dialog is hidden first so executa can return; abortar is called only on the
                // cancelled path, after the worker has already been cancelled.
                setVisible(false);
                if(isCancelled()){
                    pc.getTef().abortar();
                }
            }            
            // Runs after the dialog is hidden, so the message appears on its own once the capture
            // screen has closed.
            if(worker.retorno.getErro()!=null){
               pc.exibeMensagem(TableMenu.decryptString(""), retorno.getErro());                    
            }
        }

        /**
         * Stays null until done() has run.
         */
        public RetornoPinpad getRetorno() {
            return retorno;
        }
        
        
        
    }
}
