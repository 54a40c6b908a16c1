/*
 * Opens a printable transaction window that edits CustoAliquotaCredPresumidoPE records through its
 * view and business rule. Without an enterprise license, every object taken from the form is
 * assigned the current Contexto branch.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.CustoAliquotaCredPresumidoPE;
import br.telnerio.commons.modulo.produto.regranegocio.CustoAliquotaCredPresumidoPERN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CustoAliquotaCredPresumidoPETransacao extends JanelaTransacao<CustoAliquotaCredPresumidoPEView> {
	public CustoAliquotaCredPresumidoPETransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new CustoAliquotaCredPresumidoPEView());
		setRegraNegocio(CustoAliquotaCredPresumidoPERN.getInstance());
	}

	@Override
	protected CustoAliquotaCredPresumidoPE getObjeto() throws UnicoMensagemUsuarioException {
		// Relies on the base form returning this type. Any other type would throw
		// ClassCastException.
		CustoAliquotaCredPresumidoPE custo = (CustoAliquotaCredPresumidoPE) super.getObjeto();
		if (! LicencaManager.getInstance().isEnterprise()) {
			// With an enterprise license, the branch id is left as the form produced it.
			custo.setIdFilial(Contexto.getInstance().getFilial().getId());
		}
		return custo;
	}
}
