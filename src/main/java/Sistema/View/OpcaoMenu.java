/*
 * Holder for one menu option: its key code, its text and the button type that sets its look.
 * MenuOrdenadoBuilder creates one per enabled option, and the menu panel receives them as a list.
 * The setters allow each value to be changed after creation.
 */
package Sistema.View;

import Sistema.Componentes.TipoBotaoPdv;

public class OpcaoMenu {
    
    /**
     * Tecla associada.
     */
    private int tecla;
    
    /**
     * Descricao da opcao.
     */
    private String texto;
    
    /**
     * Tipo de opcao. Influencia o aspecto visual.
     */
    private TipoBotaoPdv tipo;
    
    public OpcaoMenu(int tecla, String texto, TipoBotaoPdv tipo) {
        this.tecla = tecla;
        this.texto = texto;
        this.tipo = tipo;
    }

    public int getTecla() {
        return tecla;
    }

    public void setTecla(int tecla) {
        this.tecla = tecla;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public TipoBotaoPdv getTipo() {
        return tipo;
    }

    public void setTipo(TipoBotaoPdv tipo) {
        this.tipo = tipo;
    }

    
}
