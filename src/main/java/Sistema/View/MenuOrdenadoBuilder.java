/*
 * Collects menu options in the order they are enabled and hands the whole list, in that order, to
 * the menu panel of the shared PDV control when construir is called.
 */
package Sistema.View;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.PdvControl;

import java.util.ArrayList;
import java.util.List;

public class MenuOrdenadoBuilder {
    
    private static final PdvControl PC = PdvControl.getPdvControl();
    
    private List<OpcaoMenu> opcoes = new ArrayList<>();

    public void habilitaESC(final String texto) {
    	// Registers key code 1027 with the neutral button type, through the two overloads below.
    	habilitaOpcao(1027, texto);
    }
    
    public void habilitaOpcao(final int tecla, final String texto) {
    	habilitaOpcao(tecla, texto, TipoBotaoPdv.NEUTRO);
    }
    
    public void habilitaOpcao(final int tecla, final String texto, final TipoBotaoPdv tipo) {
    	OpcaoMenu m = new OpcaoMenu(tecla, texto, tipo);
    	opcoes.add(m);
    }
    
    public void construir() {
        PC.getPainelMenu().iniciaMenu(opcoes);
    }
}
