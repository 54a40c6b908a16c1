/*
 * Error payload holding the footer details and whether the screen offers a restart.
 */
package Sistema.evlarix.selfservice.model.estado;

public class ErroDados implements IEstadoDados {

    public String detalhes;

    public boolean permiteReiniciarEstado;
}
