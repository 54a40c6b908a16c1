/*
 * Base for a titled form panel: subclasses pass a title to the constructor, getTitulo reports it
 * and novoTitulo replaces it afterwards.
 */
package Sistema.Util.PdvConf.Aba;

import br.telnerio.desktop.UnicoFormPanel;

public abstract class Aba extends UnicoFormPanel {
    protected String titulo;

    protected Aba(String titulo) {
        this.titulo = titulo;
    }

    @Override
    public String getTitulo() {
        return titulo;
    }

    public void novoTitulo(String titulo) {
        this.titulo = titulo;
    }

}
