/*
 * Signals a help request on the signal pole and shows a borderless window with one large button
 * that withdraws it. The pole is the shared instance from PosteSinalizador.getInstance. ajuda is
 * called while the window is being built, before the caller shows it. Pressing the button calls
 * cancelarAjuda and then disposes the window, so the pole signal and the window end together.
 */
package Sistema.View.SelfCheckout;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.RateioOperacao;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;

import javax.swing.Box;

public class PosteAjudaView extends Dialog{

    private PosteSinalizador poste;
    private Button botaoCancelar;

    public PosteAjudaView(){
        super("");
        poste = PosteSinalizador.getInstance();
        initComponents();
    }

    private void initComponents() {
        this.setUndecorated(true);
        this.getContentPane().setLayout(new BorderLayout());
        // Struts of 20 pixels pad the button away from the window edges inside the BorderLayout.
        this.getContentPane().add(Box.createVerticalStrut(20), CancelaOperacao.xorDecodeText(""));
        this.getContentPane().add(Box.createHorizontalStrut(20), RateioOperacao.decodeString(""));
        this.getContentPane().add(getBotaoCancelar(), CancelaOperacao.xorDecodeText(""));
        this.getContentPane().add(Box.createVerticalStrut(20), RateioOperacao.decodeString(""));
        this.getContentPane().add(Box.createHorizontalStrut(20), CancelaOperacao.xorDecodeText(""));


        this.setSize(450,200);
        this.setLocationRelativeTo(null);
        poste.ajuda();
    }

    private Button getBotaoCancelar() {
        if (this.botaoCancelar == null) {
            this.botaoCancelar = new Button(RateioOperacao.decodeString(""));
            this.botaoCancelar.setFont(FontePdv.NEGRITO_36);
            this.botaoCancelar.setFocusable(false);
            this.botaoCancelar.addActionListener((e) -> {
                // The help signal is cancelled before disposal, so the pole is reset even though
                // the window is going away.
                poste.cancelarAjuda();
                this.dispose();
            });
        }

        return this.botaoCancelar;
    }
}
