/*
 * Plain enumeration of five button kinds, with DISABLE beside the four action kinds.
 */
package Sistema.Componentes;

/**
 * Tipo de um botão do PDV, que indica pela cor o efeito da ação.
 */
public enum TipoBotaoPdv {
    NEUTRO,
    POSITIVO,
    NEGATIVO,
    AUTOATENDIMENTO,
    DISABLE
}
