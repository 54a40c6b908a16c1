/*
 * Looks up which branches (filiais) a user profile may use. buscarListaPorIdPerfil reads the
 * profile-branch link rows, and buscaListaFilialPorIdPerfil resolves each link into its Filial
 * through FilialRN. PerfilRN.gravarFiliais also reads these links before it deletes or inserts
 * them.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.Filial;
import java.util.ArrayList;

public class PerfilFilialRN extends PerfilFilialCommonRN {

    public static PerfilFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilFilialRN.class);
    }

    public List<PerfilFilial> buscarListaPorIdPerfil(Long idPerfil) {
        // A null profile id returns an empty list without querying, so callers can iterate the
        // result without a null check.
        return idPerfil == null ? new ArrayList<>() : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
    }


    /** Filiais liberadas para o perfil de usuario. */
    public List<Filial> buscaListaFilialPorIdPerfil(Long idPerfil) {
        List<Filial> filiais = new ArrayList<>();
        for (PerfilFilial perfilFilial : buscarListaPorIdPerfil(idPerfil)) {
            // Each link costs one lookup by id. A link whose branch no longer resolves is skipped,
            // so the result can be shorter than the link list.
            Filial filial = FilialRN.getInstance().buscarPorId(perfilFilial.getIdFilial());
            if (filial != null) {
                filiais.add(filial);
            }
        }
        return filiais;
    }
}
