/*
 * Callback interface invoked when the PDV theme changes.
 */
package Sistema.Util.PdvConf.Aparencia;

public interface TemaPdvHolderListener {
    public void mudouTema();
}
