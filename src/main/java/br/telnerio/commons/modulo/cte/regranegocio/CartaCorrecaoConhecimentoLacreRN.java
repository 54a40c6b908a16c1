/*
 * Reads and copies the seal items of a correction letter. The copy method loads the items through
 * the lookup by letter id and returns clones with their keys cleared.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoLacre;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoLacreCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaCorrecaoConhecimentoLacreRN extends CartaCorrecaoConhecimentoLacreCommonRN {

    public static CartaCorrecaoConhecimentoLacreRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoLacreRN.class);
    }

    /** Lacre da carta de correcao. */
    public List<CartaCorrecaoConhecimentoLacre> buscaListaPorCartaCorrecao(Long idCartaCorrecao) {
        // A single equality condition on the letter id, with no ordering applied.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCartaCorrecao));
    }

    /** Copias (sem id e sem carta) dos itens da carta informada, para iniciar uma nova carta a partir dela. */
    public List<CartaCorrecaoConhecimentoLacre> duplicarListaPorCartaCorrecao(CartaCorrecaoConhecimentoTransporte carta) {
        List<CartaCorrecaoConhecimentoLacre> copias = new ArrayList<>();
        // When the letter is null or has no id yet, the method returns an empty list without
        // querying.
        if (carta == null || carta.getId() == null) {
            return copias;
        }
        for (CartaCorrecaoConhecimentoLacre item : buscaListaPorCartaCorrecao(carta.getId())) {
            // Each loaded item is cloned, then its own id and letter id are cleared, so the copies
            // can be attached to another letter.
            CartaCorrecaoConhecimentoLacre copia = (CartaCorrecaoConhecimentoLacre) item.clonar();
            copia.setId(null);
            copia.setIdCartaCorrecao(null);
            copias.add(copia);
        }
        return copias;
    }
}
