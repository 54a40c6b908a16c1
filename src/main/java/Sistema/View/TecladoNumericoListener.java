/*
 * Numeric keypad callback: receives the typed value on Enter, or a cancel notice.
 */
package Sistema.View;

public interface TecladoNumericoListener {

	
	void tecladoEnter(String value);
	
	void tecladoCancelou();
}
