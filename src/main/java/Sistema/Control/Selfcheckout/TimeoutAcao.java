/*
 * Contract for actions that can be interrupted, through its single method interromperAcao.
 */
package Sistema.Control.Selfcheckout;

public interface TimeoutAcao {
	public void interromperAcao();
}
