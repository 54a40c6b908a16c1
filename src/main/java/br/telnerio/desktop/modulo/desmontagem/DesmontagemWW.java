/*
 * Lists recorded disassemblies. The constructor installs the grid that DesmontagemRN supplies for
 * the current session and then calls montaJanela. Opening a row builds a DesmontagemTransacao for
 * the id read from that row.
 */
package br.telnerio.desktop.modulo.desmontagem;

import br.telnerio.commons.core.sistema.Contexto;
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
		montaJanela();
	}

	/** A desmontagem da linha, na transação que, ao gravar, atualiza esta aba (DesmontagemTransacao.sairDepoisGravar). */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The row id is read from a column of the selected row as a Long. The window title and the
		// column name are decoded strings.
		return new DesmontagemTransacao(getId(), XorStringDecoderA.decode(""),
				this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")));
	}
}
