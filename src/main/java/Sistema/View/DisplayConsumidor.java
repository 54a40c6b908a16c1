package Sistema.View;

import javax.swing.JPanel;

/**
 * Interface para diferentes implementações de integrações para exibição das informações do consumidor. 
 *
 */
public interface DisplayConsumidor {

	JPanel construirPanelPrincipal();
}
