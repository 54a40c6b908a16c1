/*
 * Applies combination promotions to a sale. It gathers the promotions linked to the sold items
 * through CarregaPromocaoKit and keeps those matching the current price table and the card BIN
 * mode chosen in the constructor. Each kept promotion then gets a new applier built for its type,
 * which is initialized with the full item list and run. Every non-null result is returned.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.RN.DescontoPromocaoAgregada;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class LancaPromocaoCombo implements DescontoPromocaoAgregada {

	private final PdvControl pc = PdvControl.getPdvControl();

	/**
	 * The price table is captured once, when this object is built.
	 */
	private final Long pauta = pc.getOperacaoContexto().getPautaPrecos();
	private final CarregaPromocaoKit carregaPromocao = new CarregaPromocaoKit();
	/**
	 * When true, only promotions tied to card BINs are accepted, and when false only promotions
	 * without BINs are accepted.
	 */
	private boolean aceitaApenasPromocaoComBin;

	public LancaPromocaoCombo(boolean aceitaApenasPromocaoComBin) {
		this.aceitaApenasPromocaoComBin = aceitaApenasPromocaoComBin;
	}

	@Override
	public boolean isLancarDescontos() {
		// Discounts are launched when either the combination feature or the SCANNTECH feature is
		// active.
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH);
	}

	@Override
	public List<DescontoAplicado> lancar(final List<ItemDescontoAplicada> itensPromocao) {
		final List<DescontoAplicado> described = new ArrayList<>();
		final Map<TipoPromocaoKit, Supplier<AbstractPromocaoCombinacao>> mapPromocoes = getMapPromocoes();

		for (PromocaoKit promocao : getPromocoes(itensPromocao)) {
			// Appliers keep the promotion and items in fields, so each promotion gets its own new
			// instance.
			final AbstractPromocaoCombinacao aplicadorPromocao = mapPromocoes.get(promocao.getTipo()).get();
			aplicadorPromocao.inicializa(promocao, itensPromocao);

			DescontoAplicado promocaoAplicada;
			if ((promocaoAplicada = aplicadorPromocao.lancar()) != null) {
				described.add(promocaoAplicada);
			}
		}

		return described;
	}

	/**
	 * Verifica todas as promocoes que possuem produtos vendidos no cupom
	 */
	private Collection<PromocaoKit> getPromocoes(final List<ItemDescontoAplicada> itensPromocao) {
		// A set takes a promotion reached through several items only once, as far as PromocaoKit
		// equality allows, and its iteration order is not fixed.
		final Collection<PromocaoKit> promocoes = new HashSet<>();
		for (ItemDescontoAplicada item : itensPromocao) {
			final PromocaoKit promocao = carregaPromocao.getPromocao(item.getProduto(), item.getSinonimo(), item.getFamiliaProduto());
			if (promocao != null && isValida(promocao)) {
				promocoes.add(promocao);
			}
		}
		return promocoes;
	}

	private boolean isValida(final PromocaoKit promocao) {
		// A price table of zero or less means the promotion applies under any table.
		final boolean pautaOk = promocao.getPautaPreco().compareTo(0L) <= 0 || promocao.getPautaPreco().equals(pauta);

		final boolean maePromocaoAceitaSuaPromocao = aceitaApenasPromocaoComBin && !Util.collectionNullOrEmpty(promocao.getBinCartoes());
		final boolean maePromocaoNaoAceitaSuaPromocao = !aceitaApenasPromocaoComBin && Util.collectionNullOrEmpty(promocao.getBinCartoes());
		return (maePromocaoAceitaSuaPromocao || maePromocaoNaoAceitaSuaPromocao) && pautaOk;
	}

	private Map<TipoPromocaoKit, Supplier<AbstractPromocaoCombinacao>> getMapPromocoes() {
		// Maps seven promotion kinds to constructor references, and each get() call creates a new
		// applier.
		final Map<TipoPromocaoKit, Supplier<AbstractPromocaoCombinacao>> map = new EnumMap<>(TipoPromocaoKit.class);
		map.put(TipoPromocaoKit.BRINDE, PromocaoCombinacaoBrinde::new);
		map.put(TipoPromocaoKit.DESC_PERCENTUAL, PromocaoCombinacaoDescPercentual::new);
		map.put(TipoPromocaoKit.DESC_VALOR, PromocaoCombinacaoDescValor::new);
		map.put(TipoPromocaoKit.COMPREN_PAGUEX, PromocaoCombinacaoCompreNPagueX::new);
		map.put(TipoPromocaoKit.COMBO, PromocaoCombinacaoComboValor::new);
		map.put(TipoPromocaoKit.VALOR_CONTINUO, PromocaoCombinacaoValorContinuo::new);
		map.put(TipoPromocaoKit.VALOR, PromocaoCombinacaoValor::new);
		return map;
	}
}
