/*
 * A read-only list window of accounting lot items for one account. The constructor builds the
 * title from the account's formatted code and description. It sets the grid from
 * LoteContabilizadoItemRN for the current session and account, hides every action button, then
 * builds the window and loads the table. The overrides refuse change, insert and delete and give
 * no child transaction.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoItemRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class LoteContabilizadoItemWW extends JanelaTrabalharCom<LoteContabilizadoItemRN> {

	public static final long serialVersionUID = -1692460691068206792L;

	public LoteContabilizadoItemWW(ContaContabil conta) {
		// With a null account the code and description parts become empty strings, so the title
		// still builds.
		super(null, XorStringDecoderA.decryptWithFixedKey("") + (conta != null ? conta.getCodigoExtensoFormatado() : "") + XorStringDecoderA.decryptWithFixedKey("") + (conta != null ? conta.getDescricao() :""));

		// The grid controller is set before montaJanela and atualizaTabela, which come later in
		// this constructor.
		getTablePanel().setGridControler(LoteContabilizadoItemRN.getInstance().getGrid(Contexto.getInstance().getSessao(), conta));
		setBtnAlterarVisible(false);
		setBtnIncluirVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		// Buttons are hidden before the window is built.
		montaJanela();
		atualizaTabela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// No transaction window opens from a row.
		return null;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		// Together with the hidden buttons, these three overrides keep the list from being edited.
		return false;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}
}
