/*
 * Lists four scroll-bar widths whose Integer ids 0 to 3 follow declaration order, so each id
 * equals the constant's ordinal. Reordering or inserting constants would break that match with
 * stored values.
 */
package evdemex.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

// Largura da barra de rolagem das telas do gourmet, na ordem das larguras da EvlarixScroll
public enum LarguraScrollEvlarix implements AbstractEnum<Integer> {

    ESTREITA(0),
    MEDIA(1),
    LARGA(2),
    EXTRA_LARGA(3);

    private final Integer id;
    private final String descricao;

    private LarguraScrollEvlarix(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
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
