/*
 * A plain enum of six named states, with no fields or behavior attached.
 */
package Sistema.evlarix.selfservice.model.estado;

// Estados do terminal de autoatendimento (balança do self-service)
public enum TipoEstado {

    INICIANDO,
    LENDO_COMANDA,
    AGUARDANDO_COLOCAR_PRATO,
    PRATO_COLOCADO,
    AGUARDANDO_REMOVER_PRATO,
    ERRO
}
