/*
 * Work-with window for MVA table entries backed by TabelaMVARN. Whether the TABELA_MVA_COM_PAUTA
 * feature is active, as reported by FuncionalidadeManager, selects both the window title and the
 * child transaction's title. The constructor checks the feature once. criaTransacaoFilha checks it
 * again on each call, so a child opened after the feature state changes gets the title for the
 * current state.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Window Work Tabela do MVA
 */
public class TabelaMVAWW extends JanelaTrabalharCom<TabelaMVARN> {

	public static final long serialVersionUID = -5423604753806200930L;

	public TabelaMVAWW() {
		super(null, !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_MVA_COM_PAUTA) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		setRegraNegocio(TabelaMVARN.getInstance());
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TabelaMVATransacao(getId(), !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_MVA_COM_PAUTA) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
	}

}
