/*
 * Opens the create and edit window for a unit of measure, wiring UnidadeMedidaView to
 * UnidademedidaRN and allowing printing. The synonym tab is shown only if the synonym feature is
 * active and the filial's boolean property 790 is false.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class UnidadeMedidaTransacao extends JanelaTransacao<UnidadeMedidaView> {

	public static final long serialVersionUID = 1L;

	public UnidadeMedidaTransacao(String chaveTransacao, String nomeApresentavel) {
		// Reads the licence feature flag here so callers can pass it explicitly through the other
		// constructor instead.
		this(chaveTransacao, nomeApresentavel, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SINONIMO_UNIDADE_MEDIDA));
	}
	
	public UnidadeMedidaTransacao(String chaveTransacao, String nomeApresentavel, boolean isFuncionalidadeSinonimoUnidadeMedidaAtiva) {
		super(chaveTransacao, nomeApresentavel);
		setTransacaoImprimivel(true);
		// For example, feature active and property 790 true gives false, so the view is built
		// without the synonym tab.
		boolean isSinonimosAtivo = isFuncionalidadeSinonimoUnidadeMedidaAtiva && 
				!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 
						790);
		
		setFormPanel(new UnidadeMedidaView(isSinonimosAtivo));
		setRegraNegocio(UnidademedidaRN.getInstance());
	}

}
