/*
 * Business rules over ControllerBI records for the BI export. buscaControlesPendentes reads the
 * pending controls of the given branches through a ControllerBIDAO. atualizaControles marks given
 * controls by running one native SQL command per record id. Instances come from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.integracao.ControllerBI;
import br.telnerio.commons.domain.regranegocio.ControllerBICommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.dao.ControllerBIDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Controle das datas com movimento alterado (marcadas por {@link ControllerBICommonRN#verificaController}) que ainda
 * precisam ser reenviadas a integracao de BI (MercaFacil).
 */
public class ControllerBIRN extends ControllerBICommonRN {

    /**
     * Each instance owns its own DAO, which buscaControlesPendentes uses for all reads.
     */
    private final ControllerBIDAO dao = new ControllerBIDAO();

    public static ControllerBIRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControllerBIRN.class);
    }

    /** Controles pendentes (datas alteradas e ainda nao integradas) das filiais informadas, da data mais antiga para a mais nova. */
    public List<ControllerBI> buscaControlesPendentes(Long[] idsFiliais) {
        // A null or empty id array returns an empty mutable list without querying, so no condition
        // is built with zero values.
        if (idsFiliais == null || idsFiliais.length == 0) {
            return new ArrayList<>();
        }
        // The id array is cast to Object[] so its ids are spread as the values of the CONTIDO_EM
        // condition instead of being passed as one element. The second condition compares a field
        // with false. The sort field and condition fields come from decoded constants.
        return dao.buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsFiliais),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, false));
    }

    /** Marca os controles como integrados. */
    public void atualizaControles(Sessao sessao, List<ControllerBI> controles) {
        if (controles == null) {
            return;
        }
        for (ControllerBI controle : controles) {
            // Runs one statement per control, passing only its id; a null entry in the list throws
            // NullPointerException.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), controle.getId());
        }
    }
}
