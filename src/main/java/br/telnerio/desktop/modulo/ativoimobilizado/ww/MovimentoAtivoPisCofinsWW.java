/*
 * Read-only list of PIS/COFINS movements for fixed assets, shown either for one calculation record
 * or for one asset. Both constructors hide the include, change, delete, view and audit buttons and
 * load the grid controller from the business rule with the current session. Only the per-asset
 * form turns on the totals row, and only the per-calculation form sets a description column. No
 * child transaction exists, and each permission check returns false.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.MovimentoAtivoPisCofinsRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MovimentoAtivoPisCofinsWW extends JanelaTrabalharCom<MovimentoAtivoPisCofinsRN> {

	public MovimentoAtivoPisCofinsWW(String titulo,RegistroAtivoImobilizado registroCalculo) {
		super(null,XorStringDecoderA.decode("")+titulo);
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		// The grid lists the movements of the given calculation record. Its id is read directly,
		// so a null record fails here.
		getTablePanel().setGridControler(MovimentoAtivoPisCofinsRN.getInstance().getGridPorCalculo(Contexto.getInstance().getSessao(),registroCalculo.getId()));
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();		
	}
	
	public MovimentoAtivoPisCofinsWW(String titulo,AbstractAtivoImobilizado ativoImobilizado) {
		super(null,XorStringDecoderA.decode("")+titulo);
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		getTablePanel().setGridControler(MovimentoAtivoPisCofinsRN.getInstance().getGridPorAtivo(Contexto.getInstance().getSessao(),ativoImobilizado.getId()));
		montaJanela();
		// Totals are enabled after montaJanela has built the window, and only in this per-asset
		// form.
		getTablePanel().doUseTotalizador(true);
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {	
		// Returning null is consistent with every editing button being hidden and every permission
		// check refusing.
		return null;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}	

}
