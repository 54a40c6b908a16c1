/*
 * Business rules for the alternative identifiers of a card administrator, backed by
 * `AdmCartaoIdentificadorDAO`. The shared instance comes from `PoolRegraNegocio`.
 * `AdministradoraCartaoRN` uses `buscarPorIdentificador` as its last lookup step. `gravarLista`
 * replaces an administrator's whole set of identifiers.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.IAdmBandeiraIdentificador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.AdmCartaoIdentificadorDAO;

import java.util.List;

public class AdmCartaoIdentificadorRN extends AbstractRegraNegocio<AdmCartaoIdentificador, AdmCartaoIdentificadorDAO> {

    public AdmCartaoIdentificadorRN() {
        super(new AdmCartaoIdentificadorDAO());
    }

    public List<AdmCartaoIdentificador> buscarPorAdministradora(Long id) {
        return getDao().buscarPorAdministradora(id);
    }

    public AdmCartaoIdentificador buscarPorIdentificador(String identificador) {
        // A null or empty identifier returns null without querying the DAO.
        return Util.stringNullOrEmpty(identificador) ? null : getDao().buscarPorIdentificador(identificador);
    }

    /** Substitui os identificadores da administradora pelos da lista. */
    public void gravarLista(Long idAdministradora, List<? extends IAdmBandeiraIdentificador> identificadores, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Existing rows are deleted before anything is validated. A null list therefore leaves the
        // administrator with no identifiers.
        for (AdmCartaoIdentificador existente : buscarPorAdministradora(idAdministradora)) {
            excluir(existente, sessao);
        }
        if (identificadores == null) {
            return;
        }
        // Blank entries are skipped and the rest are trimmed. Duplicates are not filtered, so ["
        // VISA ", "", "ELO"] becomes two rows, "VISA" and "ELO".
        for (IAdmBandeiraIdentificador item : identificadores) {
            if (Util.stringNullOrEmpty(item.getIdentificador())) {
                continue;
            }
            AdmCartaoIdentificador novo = new AdmCartaoIdentificador();
            novo.setIdAdministradora(idAdministradora);
            novo.setIdentificador(item.getIdentificador().trim());
            incluir(novo, sessao);
        }
    }

    public static AdmCartaoIdentificadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AdmCartaoIdentificadorRN.class);
    }
}
