/*
 * Offers a combo of financial action values, trimmed at construction according to which licensed
 * features are active. Later, populaListaValoresPorLocalUsoTipoUso can replace the list with the
 * options valid for a usage place and usage type, then restore a chosen action on the Swing event
 * thread.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;

import java.util.List;

import javax.swing.SwingUtilities;

public class UnicoComboAcaoFinanceiro extends UnicoEnumComboBox<TipoAcaoFinanceiro> {

	public UnicoComboAcaoFinanceiro(String textoDica) {
		super(TipoAcaoFinanceiro.class, textoDica);
		// Each feature check is independent, so any mix of the three groups can be missing. The
		// ADIANTAMENTO feature removes four actions at once.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TROCA_ENDOSSO)) {
			this.removeItem(TipoAcaoFinanceiro.TROCA_ENDOSSO);
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DEVOLUCAO_FINANCEIRO)) {
			this.removeItem(TipoAcaoFinanceiro.DEVOLUCAO);
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
			this.removeItem(TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE);
			this.removeItem(TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR);
			this.removeItem(TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE);
			this.removeItem(TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR);
		}
	}

	public void populaListaValoresPorLocalUsoTipoUso(final LocalUsoTipoDocumentoFinanceiro localUso, final TipoUsoTipoDocumentoFinanceiro tipoUso, final TipoAcaoFinanceiro acaoSelecionada) {
		// If either input is null, or no options are found, the current list and selection stay as
		// they are.
		if (localUso == null || tipoUso == null) {
			return;
		}

		final List opcoes = TipoAcaoFinanceiro.getListaOpcoes(localUso, tipoUso);
		if (Util.listNullOrEmpty(opcoes)) {
			return;
		}
		
		// The model swap and reselection run later on the event thread, so right after this method
		// returns the combo still holds the old list.
		SwingUtilities.invokeLater(new Runnable() {
			@Override			
			public void run(){
				setListaValores(opcoes.toArray(new TipoAcaoFinanceiro[opcoes.size()]));
				if (acaoSelecionada != null) {
					setValor(acaoSelecionada);
				}
			}
		});
		
	}
}
