/*
 * Rounded panel holding a single label that shows the customer information InformacoesCliente
 * produces for a given Cliente.
 */
package Sistema.View;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.NFCE.DanfeNfceFactory;
import Sistema.evlarix.BalcaoCommonAcao;

import java.awt.BorderLayout;
import java.awt.Font;

import evdemex.pojo.Cliente;

/**
 * Exibe os dados do cliente.
 */
public class PainelCliente extends RoundedPanel {

    private Label lblCliente;

    /**
     * Construtor padrão.
     */
    public PainelCliente() {
        initComponents();
    }

    /**
     * Created lazily on the first call so initComponents and exibeCliente share one label; it
     * starts empty and does not take focus.
     */
    public Label getLblCliente() {
        if (this.lblCliente == null) {
            this.lblCliente = new Label("");
            this.lblCliente.setFocusable(false);
            this.lblCliente.setFont(new Font(BalcaoCommonAcao.decodeString(""), Font.BOLD, 14));
        }
        return this.lblCliente;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout(5, 5));
        add(getLblCliente(), DanfeNfceFactory.decodeString(""));
    }

    /**
     * Replaces the whole label text on each call.
     */
    public void exibeCliente(final Cliente cliente) {
        getLblCliente().setText(InformacoesCliente.getInformacoes(cliente, true, true));
        
    }

}
