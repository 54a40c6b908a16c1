/*
 * A list window for variation templates that opens JanelaGradeProduto instead of a child
 * transaction. Insert passes a null id and edit passes the selected row's id, and both refresh the
 * list once setVisible returns. Delete asks a yes/no question, then removes the record through the
 * current session. Print, view and audit buttons are hidden, and the print and view permission
 * checks always return false.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoTemplateRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.StringDecoder;

public class VariacaoTemplateWW extends JanelaTrabalharCom<VariacaoTemplateRN> {
	public static final long serialVersionUID = -3662045350984067917L;

	public VariacaoTemplateWW() {
		super(null, StringDecoder.decode(""));
		setRegraNegocio(VariacaoTemplateRN.getInstance());
		setBtnImprimirVisible(false);
		setBtnVisualizarVisible(false);
		getBtnAuditoria().setVisible(false);
		this.montaJanela();
		setColunaDescricao("");
	}

	@Override
	protected boolean podeVisualizar() throws UnicoMensagemUsuarioException {
		// Returns false unconditionally, matching the hidden view button.
		return false;
	}

	@Override
	protected boolean podeImprimir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// No child transaction is built; insert and edit are overridden to open the grid window
		// instead.
		return null;
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		// A null id opens the grid window for a new record.
		JanelaGradeProduto janelaGrade = new JanelaGradeProduto(null);
		janelaGrade.setVisible(true);
		refresh();
	}

	@Override
	protected void alterar() throws UnicoMensagemUsuarioException {
		// With no selected row, edit does nothing and the list is not refreshed.
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong(StringDecoder.decode(""));
			JanelaGradeProduto janelaGrade = new JanelaGradeProduto(id);
			janelaGrade.setVisible(true);
			refresh();
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong(StringDecoder.decode(""));
			int resultado = MensagemSistema
					.showMensagemPerguntaYESNO(StringDecoder.decode(""),
							StringDecoder.decode(""));
			// 1 means the user declined the deletion
			if (resultado != 1) {
				// Deletion uses a new VariacaoTemplateRN instance rather than the one bound in the
				// constructor.
				VariacaoTemplateRN regraNegocio = new VariacaoTemplateRN();
				regraNegocio.excluirPorCodigo(Contexto.getInstance()
						.getSessao(), id);
				refresh();
			}

		}
	}
}
