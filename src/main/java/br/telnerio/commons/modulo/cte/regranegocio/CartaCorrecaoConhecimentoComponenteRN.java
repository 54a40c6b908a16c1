/*
 * Reads and copies the component items attached to a correction letter. buscaListaPorCartaCorrecao
 * filters by the letter id, and duplicarListaPorCartaCorrecao reuses it to produce detached
 * copies.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import java.util.ArrayList;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoComponente;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoConhecimentoComponenteRN extends CartaCorrecaoConhecimentoComponenteCommonRN {

    public static CartaCorrecaoConhecimentoComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoComponenteRN.class);
    }

    public List<CartaCorrecaoConhecimentoComponente> buscaListaPorCartaCorrecao(Long idCartaCorrecao) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCartaCorrecao));
    }

    /** Copias (sem id e sem carta) dos itens da carta informada, para iniciar uma nova carta a partir dela. */
    public List<CartaCorrecaoConhecimentoComponente> duplicarListaPorCartaCorrecao(CartaCorrecaoConhecimentoTransporte carta) {
        List<CartaCorrecaoConhecimentoComponente> copias = new ArrayList<>();
        // A null letter, or one not yet saved (null id), returns an empty mutable list without
        // touching the database.
        if (carta == null || carta.getId() == null) {
            return copias;
        }
        for (CartaCorrecaoConhecimentoComponente item : buscaListaPorCartaCorrecao(carta.getId())) {
            // Cloning leaves the loaded record untouched, and clearing its id and letter id leaves
            // the copy with no link to the original row or letter.
            CartaCorrecaoConhecimentoComponente copia = (CartaCorrecaoConhecimentoComponente) item.clonar();
            copia.setId(null);
            copia.setIdCartaCorrecao(null);
            copias.add(copia);
        }
        return copias;
    }
}
