/*
 * A transaction window for stock adjustment reasons backed by MotivoAjusteEstoqueRN. When an id is
 * bound, it loads the stored reason and enables or disables the chart-of-accounts section of the
 * form according to that reason's cost-center-required flag.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.regranegocio.MotivoAjusteEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoAjusteEstoqueTransacao extends JanelaTransacao<MotivoAjusteEstoqueView> {

	public static final long serialVersionUID = -6510913405367870879L;

	public MotivoAjusteEstoqueTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new MotivoAjusteEstoqueView());
		setRegraNegocio(MotivoAjusteEstoqueRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The stored reason is read only when an id is present and the mode is not 0; a null id or
		// mode 0 falls to the else branch and disables the chart of accounts.
		if (id != null && getModo() != 0) {
			MotivoAjusteEstoque maeBD = MotivoAjusteEstoqueCommonRN.getInstance().buscarPorId((Long) id);
			if (maeBD != null) {
				// A stored reason with centroCustoObrigatorio true enables the section and a false
				// one disables it; the return skips the default branch.
				getFormPanel().habilitaDesabilitaPlanoContas(maeBD.isCentroCustoObrigatorio());
				return;
			}
		} else {
			// caso contrario desabilita o plano de contas
			getFormPanel().habilitaDesabilitaPlanoContas(false);
		}
	}

}
