/*
 * Lets the operator pick a container product (specific type VASILHAME) to add to the operation. A
 * list panel is filled from a query of such products; the operator can type a product code or take
 * the highlighted row with Enter on empty input or with function 3. A typed code is looked up and
 * rejected with a message if it is unknown or not a container, and the read is then restarted. A
 * chosen product is handed to LancaVasilhameQuantidadeAcao, while ESC returns to StandbyAcao.
 */
package Sistema.Control;

import Sistema.Model.PromocaoCondicional;
import Sistema.Model.VasilhameProduto;
import Sistema.RN.Fechamento.BuscaFechamento;
import Sistema.View.PanelVasilhame;

import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class LancaVasilhameAcao extends AbstractAcao {

	private PanelVasilhame view;

	public LancaVasilhameAcao() {
		view = new PanelVasilhame();
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(PromocaoCondicional.xorDecodeString(""));
		getPC().getPainelMenu().habilitaOpcao(3, BuscaFechamento.decodeText(""));
		// The input read is armed before the panel is shown and before its list is loaded.
		leitura();
		getPC().setaAreaDisplay(view);
		view.setFonteDados(getVasilhames());
	}

	private void leitura() {
		getPC().getPainelEntradaSaida().leituraAlfanumerica(PromocaoCondicional.xorDecodeString(""), 20);
		// Empty input is accepted so that Enter alone selects the highlighted row (see
		// trataEntradaDados).
		getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(true);
	}

	@Override
	public void trataRequisicaoFuncao(int tecla) {
		if (tecla == 3) {
			seleciona();
		}
	}

	@Override
	public void trataEntradaDados(String codigo) {
		if (codigo.isEmpty()) {
			seleciona();
		} else {
			Produto p = ProdutoRN.getInstance().buscarPorCodigo(codigo);
			if (p == null) {
				getPC().exibeMensagem(BuscaFechamento.decodeText(""),
						String.join("", PromocaoCondicional.xorDecodeString("") + codigo + BuscaFechamento.decodeText("")));
				// Re-arms the read after the message so the operator can try another code.
				leitura();
			} else if (p.getProdutoEspecifico() != TipoProdutoEspecifico.VASILHAME) {
				getPC().exibeMensagem(PromocaoCondicional.xorDecodeString(""),
						String.join("", BuscaFechamento.decodeText("") + p + PromocaoCondicional.xorDecodeString("")));
				leitura();
			} else {
				// A valid code builds the product directly, so the list selection is bypassed.
				lancarVasilhame(new VasilhameProduto(p.getId(), p.getCodigo(), p.getNome()));
			}
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		if (tecla == KeyEvent.VK_ESCAPE) {
			getPC().restauraPainelAreaDisplay();
			getPC().executaAcao(new StandbyAcao());
		} else if (tecla == KeyEvent.VK_UP) {
			view.moverParaCima();
		} else if (tecla == KeyEvent.VK_DOWN) {
			view.moverParaBaixo();
		}
	}

	private void seleciona() {
		lancarVasilhame(view.getObjetoSelecionado());
	}

	private void lancarVasilhame(VasilhameProduto selecionado) {
		// A null selection, such as an empty list, leaves the action where it is.
		if (selecionado != null) {
			getPC().restauraPainelAreaDisplay();
			getPC().executaAcao(new LancaVasilhameQuantidadeAcao(selecionado));
		}
	}

	private List<VasilhameProduto> getVasilhames() {
		final List<VasilhameProduto> vasilhames = new ArrayList<>();

		final USelect select = new USelect(BuscaFechamento.decodeText(""));
		select.add(new ColunaSQL(PromocaoCondicional.xorDecodeString("")));
		select.add(new ColunaSQL(BuscaFechamento.decodeText("")));
		select.add(new ColunaSQL(PromocaoCondicional.xorDecodeString("")));
		select.add(new Referencia(BuscaFechamento.decodeText("")));
		select.add(new Referencia(PromocaoCondicional.xorDecodeString("")));
		// Limits rows to products of the container type, plus a second column equal to 0, in the
		// order given below.
		select.add(new Condicao(BuscaFechamento.decodeText(""), Operador.IGUAL, TipoProdutoEspecifico.VASILHAME.getId().intValue()));
		select.add(new Condicao(PromocaoCondicional.xorDecodeString(""), Operador.IGUAL, 0));
		select.add(new Ordem(BuscaFechamento.decodeText("")));

		// Each result row becomes one VasilhameProduto with id, code and name, added in query
		// order.
		UnicoQueryExecutor.executar(select, linha -> {
			long id = linha.getLong(PromocaoCondicional.xorDecodeString(""));
			String codigo = linha.getString(BuscaFechamento.decodeText(""));
			String nome = linha.getString(PromocaoCondicional.xorDecodeString(""));
			vasilhames.add(new VasilhameProduto(id, codigo, nome));
		});

		return vasilhames;
	}
}
