/*
 * Edits the plan-of-accounts hierarchy tree by plugging the HierarquiaPlanoContasRN singleton into
 * the generic HierarquiaWW and supplying its own view. When a node is saved, setDadosFilhos walks
 * its descendants depth-first. It copies the mandatory cost-centre flag, and the inactive flag
 * when requested, from a reference node to each child and persists each child through
 * getHierarquiaRN().
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.hierarquia.ww.HierarquiaWW;

import unnamed.StringDecoder;

public class HierarquiaPlanoContasWW extends HierarquiaWW<HierarquiaPlanoContasRN> {

	public HierarquiaPlanoContasWW() {
		super(null, StringDecoder.decode(""), HierarquiaPlanoContasRN.getInstance(), true);

		getTreeTablePanel().getConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(
				HierarquiaPlanoContasRN.getInstance().getColunaGridCustomizavelHierarquiaPlanoContas());
	}

	@Override
	public void setDadosFilhos(Hierarquia hierarquiaAlterada, Hierarquia hierarquiaOriginal) throws UnicoMensagemUsuarioException {
		for (HierarquiaPlanoContas processado : HierarquiaPlanoContasRN.getInstance().<HierarquiaPlanoContas>buscarHierarquiasFilhas(hierarquiaAlterada.getId())) {
			// Skips the node itself if the child lookup returns it, so the node is not rewritten
			// and recursed into again.
			if (hierarquiaAlterada.getId().equals(processado.getId()))
				continue;
			processado.setInativo(getFilhoInativo((HierarquiaPlanoContas) hierarquiaOriginal, processado));
			processado.setCentroCustoObrigatorio(((HierarquiaPlanoContas) hierarquiaOriginal).isCentroCustoObrigatorio());
			getHierarquiaRN().alterar(processado, Contexto.getInstance().getSessao());
			// Recurses only into children that have children of their own. At the next level this
			// child becomes the parent, and the current changed node becomes the reference whose
			// flags are copied.
			if (!Util.listNullOrEmpty(HierarquiaPlanoContasRN.getInstance().buscarHierarquiasFilhas(processado.getId())))
				setDadosFilhos(processado, hierarquiaAlterada);
		}
	}

	/**
	 * Uses the reference node's inactive flag only when its isAlterarStatusFilhos is set.
	 * Otherwise the child keeps its own flag, so an active child under an inactive parent stays
	 * active.
	 */
	private boolean getFilhoInativo(HierarquiaPlanoContas hierarquiaAlterada, HierarquiaPlanoContas processado) {
		if (hierarquiaAlterada.isAlterarStatusFilhos())
			return hierarquiaAlterada.isInativo();
		else
			return processado.isInativo();
	}

	@Override
	public HierarquiaView createHierarquiaView() {
		return new HierarquiaPlanoContasView(getHierarquiaRN());
	}

}
