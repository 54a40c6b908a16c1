/*
 * Shows a read-only list of movement rows that MovimentoCiapRN supplies for the current session,
 * either for one asset register or for one asset. Each constructor hides every action button and
 * installs a grid controller built from the given object's id before it calls montaJanela(). The
 * permission hooks all return false and no child transaction is created, so the rows can only be
 * browsed.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.MovimentoCiapRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MovimentoCiapWW extends JanelaTrabalharCom<MovimentoCiapRN> {

	/**
	 * Register variant: rows come from getGridPorCalculo, keyed by the register's id, and a
	 * description column is set. A null register fails at getId() before the window is built.
	 */
	public MovimentoCiapWW(String pNomeDoRegistro, RegistroAtivoImobilizado pRegistroAtivoImobilizado){
		super(null, XorStringDecoderA.decryptWithFixedKey("") + pNomeDoRegistro);

		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);

		getTablePanel().setGridControler(MovimentoCiapRN.getInstance().getGridPorCalculo(Contexto.getInstance().getSessao(),pRegistroAtivoImobilizado.getId()));
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
	}

	/**
	 * Asset variant: rows come from getGridPorAtivo and no description column is set. The totals
	 * row is switched on only after montaJanela() has built the window.
	 */
	public MovimentoCiapWW(String pNomeDoRegistro, AbstractAtivoImobilizado pAtivoImobilizado){
		super(null, XorStringDecoderA.decryptWithFixedKey("") + pNomeDoRegistro);

		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);

		getTablePanel().setGridControler(MovimentoCiapRN.getInstance().getGridPorAtivo(Contexto.getInstance().getSessao(),pAtivoImobilizado.getId()));

		montaJanela();
		getTablePanel().doUseTotalizador(true);
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	/**
	 * Returning null means no child transaction window is opened for a row.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

}
