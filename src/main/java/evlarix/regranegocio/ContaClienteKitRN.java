/*
 * Saves the components of a kit sold as an account item, one row per component, linked by the
 * item's id. Instances come from PoolRegraNegocio through getInstance.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import evlarix.dao.ContaClienteKitDAO;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteKit;

// Componentes dos kits lançados nas contas do gourmet
public class ContaClienteKitRN extends AbstractRegraNegocio<ContaClienteKit, ContaClienteKitDAO> {

    public ContaClienteKitRN() {
        super(new ContaClienteKitDAO());
    }

    public static ContaClienteKitRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaClienteKitRN.class);
    }

    // grava os componentes do kit ligados ao item recém-lançado
    public void insereByContaClienteItem(Sessao sessao, ContaClienteItem item) throws UnicoMensagemUsuarioException {
        // The item must already be saved, since each component takes item.getId(). The id is
        // cleared so that incluir inserts a new row for each component.
        for (ContaClienteKit componente : item.getItens()) {
            componente.setId(null);
            componente.setIdContaClienteItem(item.getId());
            incluir(componente, sessao);
        }
    }
}
