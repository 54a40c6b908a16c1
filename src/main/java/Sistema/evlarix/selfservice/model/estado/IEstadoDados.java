package Sistema.evlarix.selfservice.model.estado;

/**
 * Propriedades adicionais a serem carregadas quando ocorre a mudança de estado.
 * Quando os objetos implementarem essa interface, os mesmos serão carregados no view conforme o estado novo registrado.
 * Conferir em {@link Sistema.evlarix.selfservice.controller.SelfServiceController#registrarEstado(Estado)} quais estados são carregados.
 */
public interface IEstadoDados {
}
