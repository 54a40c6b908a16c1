/*
 * Work-with window that lists GrupoDRE records through GrupoDRERN. It adds two action buttons that
 * move the selected group up or down in order and then reload the table. Column sorting is
 * switched off, so clicking a header cannot rearrange the rows the move buttons act on. Editing a
 * record opens a GrupoDRETransacao created by criaTransacaoFilha.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.regranegocio.GrupoDRERN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.StringDecoder;

public class GrupoDREWW extends JanelaTrabalharCom<GrupoDRERN> {

	public static final long serialVersionUID = 1L;
	private UnicoButton botaoMoverParaCima;
	private UnicoButton botaoMoverParaBaixo;

	public GrupoDREWW() {
		super(null, StringDecoder.decode(""));
		setRegraNegocio(GrupoDRERN.getInstance());
		montaJanela();
		setColunaDescricao("");
		// Turns off header sorting so the row order stays the one the table is loaded with, and
		// each move's result stays visible after atualizaTabela.
		getTablePanel().getTable().setSortable(false);
		addButtonAcao(getBotaoMoverParaCima());
		addButtonAcao(getBotaoMoverParaBaixo());
	}
	
	public UnicoButton getBotaoMoverParaCima(){
		if(botaoMoverParaCima == null){
			botaoMoverParaCima = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.UP);
			// Sends the session, the id read from the selected row's "" column and true (move up)
			// to alterarOrdemGrupo. The table is reloaded only when that call succeeds. A
			// UnicoMensagemUsuarioException goes to tratarErro and skips the refresh, and other
			// exceptions are not caught here.
			botaoMoverParaCima.addActionListener((e) -> {
				try {
					GrupoDRERN.getInstance().alterarOrdemGrupo(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""), true);
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException exception) {
					UnicoTratamentoExcecao.tratarErro(exception);
				}
			});
		}
		return botaoMoverParaCima;
	}
	
	public UnicoButton getBotaoMoverParaBaixo(){
		if(botaoMoverParaBaixo == null){
			botaoMoverParaBaixo = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.DOWN);
			// Same flow as the up button, but passes false to alterarOrdemGrupo to move the
			// selected group down.
			botaoMoverParaBaixo.addActionListener((e) -> {
				try {
					GrupoDRERN.getInstance().alterarOrdemGrupo(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""), false);
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException exception) {
					UnicoTratamentoExcecao.tratarErro(exception);
				}
			});
		}
		return botaoMoverParaBaixo;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new GrupoDRETransacao(this.getId(), StringDecoder.decode(""));
	}
}
