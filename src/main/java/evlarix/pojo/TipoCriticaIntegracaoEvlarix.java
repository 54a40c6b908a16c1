/*
 * Defines two kinds of critique, with ids 0 and 1, and no lookup by id. Each constant's descricao
 * comes from the constructor and is what toString prints.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Tipos de crítica registrados na importação de pedidos das plataformas integradas
public enum TipoCriticaIntegracaoEvlarix implements AbstractEnum<Integer> {

    /**
     * Id equals ordinal only because the constants are declared in id order; reordering them would
     * change ordinal() but not getId().
     */
    ITEM_SEM_CODIGO_PDV(0),
    PRODUTO_INEXISTENTE(1);

    private final Integer id;
    private final String descricao;

    TipoCriticaIntegracaoEvlarix(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
