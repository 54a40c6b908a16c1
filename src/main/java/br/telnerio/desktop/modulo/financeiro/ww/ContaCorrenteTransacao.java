/*
 * Printable transaction window for a bank account, with ContaCorrenteView as the form and
 * ContaCorrenteRN as the rule. When a record is bound, setIdBinding refreshes the accounting setup
 * and disables tabs according to the licence's boleto flag. Outside mode 0 it also loads the
 * collection data by account id. getObjeto gathers that data back: full lists in mode 0, and lists
 * of included, deactivated and removed items in other modes.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteAcaoCobrancaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ContaCorrenteTransacao extends JanelaTransacao<ContaCorrenteView> {

	private static final long serialVersionUID = 8306442285961240710L;

	public ContaCorrenteTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new ContaCorrenteView());
		setRegraNegocio(ContaCorrenteRN.getInstance());
	}

	/** Carrega na tela os parametros, as carteiras e as acoes de cobranca da conta (ContaCorrenteCommonRN os grava). */
	@Override
	public void setIdBinding(Object valorId) throws UnicoMensagemUsuarioException {
		super.setIdBinding(valorId);
		// Runs on every bind, including mode 0 and a null id, so the form's accounting and tab
		// state are always refreshed.
		getFormPanel().atualizaExercicioContabilPlanoContas(null);
		getFormPanel().desabilitaAbasDesnecessarias(LicencaManager.getInstance().isBoleto());
		// The lookups need the account id, so they run only outside mode 0 and with a non-null id.
		// The id is cast to Long.
		if (getModo() != 0 && valorId != null) {
			Long idContaCorrente = (Long) valorId;
			getFormPanel().setParametrosCobranca(ParametroCobrancaRN.getInstance().buscarListaPorContaCorrente(idContaCorrente));
			getFormPanel().setContaCorrenteCarteira(ContaCorrenteCarteiraRN.getInstance().buscarListaPorContaCorrente(idContaCorrente, false));
			getFormPanel().setContaCorrenteAcaoCobranca(ContaCorrenteAcaoCobrancaRN.getInstance()
					.buscarListaPorContaCorrente(Contexto.getInstance().getSessao(), idContaCorrente));
			getFormPanel().configuraComponentesUBoleto();
		}
	}

	@Override
	protected ContaCorrente getObjeto() throws UnicoMensagemUsuarioException {
		// Starts from the object the base class builds, then attaches the collection data held by
		// the form's own panels.
		ContaCorrente objeto = (ContaCorrente) super.getObjeto();
		// Collection parameters are attached in every mode.
		objeto.setParametrosCobranca(getFormPanel().getParametroCobrancas());
		// Mode 0 sends the full portfolio and action lists. Other modes send the changes recorded
		// by the collection panel.
		if (getModo() == 0) {
			objeto.setContaCorrenteCarteira(getFormPanel().getContaCorrenteCarteira());
			objeto.setContaCorrenteAcaoCobranca(getFormPanel().getContaCorrenteAcaoCobranca());
		} else {
			ContaCorrenteCobrancaView cobranca = getFormPanel().getPanelContaCorrenteCobranca();
			objeto.setListaCarteirasIncluidas(cobranca.getListaCarteirasIncluidas());
			objeto.setListaCarteirasInativadas(cobranca.getListaCarteirasInativadas());
			objeto.setListaAcoesIncluidas(cobranca.getListaAcoesIncluidas());
			objeto.setListaAcoesExcluidas(cobranca.getListaAcoesExcluidas());
		}
		return objeto;
	}
}
