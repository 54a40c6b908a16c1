/*
 * List window for financial document types that opens TipoDocumentoFinanceiroTransacao as its
 * child edit window. Rows whose key is negative are protected. Deleting them is always refused
 * with a warning. Editing them is refused unless the commission module or the negotiation
 * functionality is active.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class TipoDocumentoFinanceiroWW extends JanelaTrabalharCom<TipoDocumentoFinanceiroRN> {
	
	

	public static final long serialVersionUID = -2365766973665586480L;

	public TipoDocumentoFinanceiroWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TipoDocumentoFinanceiroRN.getInstance());

		montaJanela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoDocumentoFinanceiroTransacao(getId(), XorStringDecoderA.decode(""));
	}
	
	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		// The conditions are checked left to right, so with no selected row the key is never read
		// and the call goes on to the parent. For example, key -2 with neither commission nor
		// negotiation active shows the warning and stops.
		if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO) && getTablePanel().isLinhaSelecionada() && getTablePanel().getValorFromLinhaSelecionadaLong("") < 0l) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		super.alterar();
	}
	
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// Unlike editing, no module or functionality check applies here, so any negative key
		// blocks deletion.
		if (getTablePanel().isLinhaSelecionada() && getTablePanel().getValorFromLinhaSelecionadaLong("") < 0l) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		super.excluir();
	}
	

}
