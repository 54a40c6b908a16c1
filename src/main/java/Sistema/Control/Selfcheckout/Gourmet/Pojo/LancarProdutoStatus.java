/*
 * Four outcomes with no fields or methods, so callers compare the constants or switch on them.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

// Etapa seguinte do lançamento de um produto no autoatendimento do gourmet
public enum LancarProdutoStatus {

    CONCLUIDO,
    PERGUNTAR_SOBRE_PERSONALIZAR,
    PERSONALIZAR,
    COMBINAR
}
