package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Aba das desmontagens já lançadas na janela de desmontagem de produtos.
 */
public class DesmontagemWW extends JanelaTrabalharCom<DesmontagemRN> {

	public static final long serialVersionUID = 1L;

	public DesmontagemWW(String idJanelaPai, boolean possuiFiliais) {
		super(idJanelaPai, XorStringDecoderA.decode(""));
		this.getTablePanel().setGridControler(DesmontagemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
		// as desmontagens nascem das fichas, das compras e das vendas: aqui só se consultam
		this.getBtnIncluir().setVisible(false);
		this.getBtnExcluir().setVisible(false);
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		final Long idDesmontagem = this.getValorFromLinhaSelecionadaLong("");
		if (Util.longNullOuZero(idDesmontagem)) {
			return null;
		}
		return new DesmontagemRapidaTransacao(getId(), XorStringDecoderA.decode(""),
				this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")), idDesmontagem);
	}
}
