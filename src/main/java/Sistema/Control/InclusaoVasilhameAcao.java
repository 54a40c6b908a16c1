/*
 * Lets the operator add a vasilhame to the current operation by typing its numeric id. executa
 * prepares the menu and starts a numeric read, and each entry goes to trataEntradaDados. That
 * method fetches the vasilhame remotely, validates it and appends it to the operation context's
 * shared vasilhame list. Control then returns to the TotalizacaoVasilhameAcao passed in, or that
 * action subtotalizes the sale. ESC returns to the same action without adding anything.
 */
package Sistema.Control;

import Sistema.Model.VasilhameTotalizacao;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

import java.awt.event.KeyEvent;
import java.util.List;

import evdemex.dto.pdv.BuscaVasilhameRequest;

public class InclusaoVasilhameAcao extends AbstractAcao {

	/**
	 * This is the operation context's own list, taken when the object is built, so adding to it
	 * changes the context that the totalization action reads.
	 */
	private final List<Vasilhame> vasilhames = getPC().getOperacaoContexto().getVasilhames();

	private TotalizacaoVasilhameAcao acao;

	public InclusaoVasilhameAcao(TotalizacaoVasilhameAcao totalizacao) {
		this.acao = totalizacao;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		this.getPC().getPainelMenu().iniciaMenu();
		this.getPC().getPainelMenu().habilitaESC(ClientEvlarixSpringProxy.decodeString(""));
		this.leitura();
	}

	private void leitura() {
		this.getPC().getPainelEntradaSaida().leituraNumerica(MotivoCancelamentoHelper.decodeString(""), 10, 0, false,
				false);

	}

	@Override
	public void trataEntradaDados(String entrada) {
		Long id = null;
		// A null or zero parsed id (for example the input "0") just restarts the read, with no
		// remote call.
		if (Util.longNullOuZero(id = Util.string2long(entrada))) {
			leitura();
			return;
		}

		BuscaVasilhameRequest requisicao = new BuscaVasilhameRequest();
		requisicao.setId(id);
		requisicao.setSessao(getPC().getSessao());

		try {
			Vasilhame vasilhame = this.getPC().getRemotoClient().getVasilhame(requisicao);
			// Validation runs before the add, so a rejected vasilhame never reaches the shared
			// list.
			verificarProdutoParaVasilhame(vasilhame);
			this.vasilhames.add(vasilhame);
			
			// If the totalization action still has vasilhames to total, or it belongs to the sales
			// screen, control goes back to it; otherwise the sale is subtotalized directly.
			if(this.acao.totalizarVasilhames() || this.acao.isTelaVenda()) {
				this.getPC().executaAcao(this.acao);
			}else {
				this.acao.subtotalizaVenda();
			}
		} catch (UnicoMensagemUsuarioException e1) {
			this.getPC().exibeMensagem(e1);
			leitura();
		}
	}

	private void verificarProdutoParaVasilhame(Vasilhame vasilhame) throws UnicoMensagemUsuarioException {
		// Rejects a duplicate by comparing ids with equals, so the list never holds two vasilhames
		// with the same id; getId() must not be null.
		Vasilhame vasilhameJaIncluido = vasilhames.stream().filter(v -> v.getId().equals(vasilhame.getId())).findFirst()
				.orElse(null);

		if (vasilhameJaIncluido != null) {
			throw new UnicoMensagemUsuarioException(ClientEvlarixSpringProxy.decodeString(""),
					MotivoCancelamentoHelper.decodeString("") + vasilhame.getId()
							+ ClientEvlarixSpringProxy.decodeString(""));
		}

		// A vasilhame is accepted only if some totalization entry has an idVasilhame equal to the
		// vasilhame's product id.
		VasilhameTotalizacao totalizacao = this.acao.getTotalizacaoVasilhames().stream()
				.filter(t -> t.getIdVasilhame().equals(vasilhame.getIdProduto())).findFirst().orElse(null);

		if (totalizacao == null) {
			throw new UnicoMensagemUsuarioException(MotivoCancelamentoHelper.decodeString(""),
					String.join("", ClientEvlarixSpringProxy.decodeString(""), vasilhame.getCodigoProduto(),
							MotivoCancelamentoHelper.decodeString(""), vasilhame.getNomeProduto()));
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		if (tecla == KeyEvent.VK_ESCAPE) {
			this.getPC().executaAcao(this.acao);
		}
	}

}
