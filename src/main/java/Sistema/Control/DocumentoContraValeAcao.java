/*
 * An action that declares nothing of its own, so all its behaviour comes from AbstractAcao.
 */
package Sistema.Control;

public class DocumentoContraValeAcao extends AbstractAcao {
}
