/*
 * List window for MotivoRebaixa records, backed by the MotivoRebaixaRN singleton. Its title is
 * chosen by whether the GESTAO_CUSTO_PRECO feature is active.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.produto.regranegocio.MotivoRebaixaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoRebaixaWW extends JanelaTrabalharCom<MotivoRebaixaRN> {

	public static final long serialVersionUID = -6370990345793988821L;

	public MotivoRebaixaWW() {
		// The feature check runs once here, before the rule object and description column are set
		// and montaJanela builds the window.
		super(null, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(MotivoRebaixaRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
		
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction's name repeats the same feature test, evaluated again on each call
		// rather than reused from the constructor.
		return new MotivoRebaixaTransacao(getId(), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
	}
}
