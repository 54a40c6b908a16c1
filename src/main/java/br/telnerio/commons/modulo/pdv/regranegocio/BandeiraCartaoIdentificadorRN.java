/*
 * Keeps the identifier strings attached to a card brand. Identifiers can be listed by brand or
 * looked up one at a time; BandeiraCartaoRN uses that single lookup as its last way to find a
 * brand. gravarList replaces a brand's whole set by deleting the stored rows and then inserting
 * the new ones.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.IAdmBandeiraIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.BandeiraCartaoIdentificadorDAO;

import java.util.List;

public class BandeiraCartaoIdentificadorRN extends AbstractRegraNegocio<BandeiraCartaoIdentificador, BandeiraCartaoIdentificadorDAO> {

    public BandeiraCartaoIdentificadorRN() {
        super(new BandeiraCartaoIdentificadorDAO());
    }

    public List<BandeiraCartaoIdentificador> buscarPorBandeira(Long id) {
        return getDao().buscarPorBandeira(id);
    }

    public BandeiraCartaoIdentificador buscarPorIdentificador(String identificador) {
        // Null or empty input returns null without querying. The value is not trimmed here, while
        // stored identifiers are trimmed on insert.
        return Util.stringNullOrEmpty(identificador) ? null : getDao().buscarPorIdentificador(identificador);
    }

    /** Substitui os identificadores (BIN/códigos) da bandeira pelos da lista. */
    public void gravarList(Long idBandeira, List<? extends IAdmBandeiraIdentificador> identificadores, Sessao sessao) throws UnicoMensagemUsuarioException {
        // All current identifiers of the brand are deleted first, so a null list clears them.
        for (BandeiraCartaoIdentificador existente : buscarPorBandeira(idBandeira)) {
            excluir(existente, sessao);
        }
        if (identificadores == null) {
            return;
        }
        for (IAdmBandeiraIdentificador item : identificadores) {
            // Null or empty identifiers are skipped instead of stored.
            if (Util.stringNullOrEmpty(item.getIdentificador())) {
                continue;
            }
            // A new entity is built, so only the text of each item is copied. Example: " 4011 " is
            // stored as "4011". Duplicates in the list are each inserted.
            BandeiraCartaoIdentificador novo = new BandeiraCartaoIdentificador();
            novo.setIdBandeira(idBandeira);
            novo.setIdentificador(item.getIdentificador().trim());
            incluir(novo, sessao);
        }
    }

    public static BandeiraCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraCartaoIdentificadorRN.class);
    }
}
