/*
 * Business rules for a company's reduced-code setup. Saving writes the record through
 * AbstractRegraNegocio and then its group list through CodigoReduzidoContaContabilGrupoRN, and a
 * lookup returns the setup of one company.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabil;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contabilidade.dao.CodigoReduzidoContaContabilDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class CodigoReduzidoContaContabilRN extends AbstractRegraNegocio<CodigoReduzidoContaContabil, CodigoReduzidoContaContabilDAO> {

    public CodigoReduzidoContaContabilRN() {
        super(new CodigoReduzidoContaContabilDAO());
    }

    public CodigoReduzidoContaContabilRN(CodigoReduzidoContaContabilDAO dao) {
        super(dao);
    }

    /** Grava o codigo reduzido com os contadores dos grupos da tela. */
    @Override
    public Long gravar(int tipo, CodigoReduzidoContaContabil objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The parent record is written first and its id is kept as the result; the groups are
        // saved afterwards from objeto.getGrupos(), as the caller filled them.
        Long id = super.gravar(tipo, objeto, sessao);
        // With tipo 2 only the parent record is handled; any other tipo also saves the group list.
        if (tipo != 2) {
            CodigoReduzidoContaContabilGrupoRN.getInstance().gravarLista(sessao, objeto.getGrupos());
        }
        return id;
    }

    public static CodigoReduzidoContaContabilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoContaContabilRN.class);
    }

    @Override
    public CodigoReduzidoContaContabilDAO getDao() {
        // The cast holds because both constructors pass a CodigoReduzidoContaContabilDAO to the
        // superclass.
        return (CodigoReduzidoContaContabilDAO) super.getDao();
    }


    /** Configuracao de codigo reduzido da empresa (null quando ainda nao configurada). */
    public CodigoReduzidoContaContabil buscaPorEmpresaAtual(Long idEmpresa) {
        // The company comes from the argument, not from the session.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }
}
