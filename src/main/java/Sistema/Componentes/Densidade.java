/*
 * Two constants passed to FormPanel constructors; the forms shown all use BAIXA.
 */
package Sistema.Componentes;

/**
 * Densidade de um formulário: ALTA mostra mais campos com fonte menor, BAIXA menos campos com fonte maior.
 */
public enum Densidade {
    ALTA,
    BAIXA
}
