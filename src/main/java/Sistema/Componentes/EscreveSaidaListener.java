/*
 * A callback that receives output text as a single string.
 */
package Sistema.Componentes;

public interface EscreveSaidaListener {
    
    public abstract void escreveSaida(String info);
    
}
