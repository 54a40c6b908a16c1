/*
 * Reads and copies the toll items of a correction letter. The copy method loads the items through
 * the lookup by letter id and returns clones with their keys cleared.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoPedagio;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoPedagioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class CartaCorrecaoConhecimentoPedagioRN extends CartaCorrecaoConhecimentoPedagioCommonRN {

    public static CartaCorrecaoConhecimentoPedagioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoPedagioRN.class);
    }

    /** Pedagio da carta de correcao. */
    public List<CartaCorrecaoConhecimentoPedagio> buscaListaPorCartaCorrecao(Long idCartaCorrecao) {
        // A single equality condition on the letter id, with no ordering applied.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCartaCorrecao));
    }

    /** Copias (sem id e sem carta) dos itens da carta informada, para iniciar uma nova carta a partir dela. */
    public List<CartaCorrecaoConhecimentoPedagio> duplicarListaPorCartaCorrecao(CartaCorrecaoConhecimentoTransporte carta) {
        List<CartaCorrecaoConhecimentoPedagio> copias = new ArrayList<>();
        // When the letter is null or has no id yet, the method returns an empty list without
        // querying.
        if (carta == null || carta.getId() == null) {
            return copias;
        }
        for (CartaCorrecaoConhecimentoPedagio item : buscaListaPorCartaCorrecao(carta.getId())) {
            // The clone keeps the loaded item unchanged; clearing the id and letter id detaches
            // the copy from the original row and letter.
            CartaCorrecaoConhecimentoPedagio copia = (CartaCorrecaoConhecimentoPedagio) item.clonar();
            copia.setId(null);
            copia.setIdCartaCorrecao(null);
            copias.add(copia);
        }
        return copias;
    }
}
