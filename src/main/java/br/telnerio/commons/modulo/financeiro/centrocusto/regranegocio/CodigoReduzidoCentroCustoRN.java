/*
 * Persists and looks up the per-company configuration of the reduced cost-center code. gravar
 * saves the configuration through the superclass first. Then, for every operation type except 2,
 * it saves the groups the configuration carries through CodigoReduzidoCentroCustoGrupoRN, so the
 * parent row is written before its groups. buscaPorEmpresaAtual is also the entry point that
 * CodigoReduzidoCentroCustoGrupoRN uses to reach a company's configuration.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.centrocusto.dao.CodigoReduzidoCentroCustoDAO;

import unnamed.XorStringDecoderB;

public class CodigoReduzidoCentroCustoRN extends AbstractRegraNegocio<CodigoReduzidoCentroCusto, CodigoReduzidoCentroCustoDAO> {

    public CodigoReduzidoCentroCustoRN() {
        super(new CodigoReduzidoCentroCustoDAO());
    }

    /** Grava o codigo reduzido com os contadores dos grupos da tela. */
    @Override
    public Long gravar(int tipo, CodigoReduzidoCentroCusto objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The parent is saved first, and its id is what this method returns to the caller; the
        // groups are then saved with the same session.
        Long id = super.gravar(tipo, objeto, sessao);
        // With tipo 2 the groups are not passed on at all; any other value hands
        // objeto.getGrupos() to gravarLista.
        if (tipo != 2) {
            CodigoReduzidoCentroCustoGrupoRN.getInstance().gravarLista(sessao, objeto.getGrupos());
        }
        return id;
    }

    public static CodigoReduzidoCentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoCentroCustoRN.class);
    }

    /** Configuracao do codigo reduzido dos centros de custo da empresa; null quando a empresa ainda nao tem. */
    public CodigoReduzidoCentroCusto buscaPorEmpresaAtual(Long idEmpresa) {
        // A null company id returns null without a query, the same answer callers get for a
        // company that has no configuration yet.
        if (idEmpresa == null) {
            return null;
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }
}
