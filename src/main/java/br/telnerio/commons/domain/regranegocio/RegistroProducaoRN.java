/*
 * Business rules for production records: saving, deleting, reversing and marking as produced, each
 * keeping items, stock movements and costs in step. incluir and alterar save the record through
 * the parent, then rebuild the items through RegistroProducaoItemRN, then record the cost. excluir
 * removes items, stock movements and costs before the record itself, and the reversal methods are
 * deletions of the record found by its origin. The remaining public methods compute quantities and
 * check insumos, throwing UnicoMensagemUsuarioException on invalid data.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RegistroProducaoDAO;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;

import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoRN extends RegistroProducaoCommonRN {

	public RegistroProducaoRN() {
		super(new RegistroProducaoDAO());
	}

	public RegistroProducaoRN(RegistroProducaoDAO dao) {
		super(dao);
	}

	public static RegistroProducaoRN getInstance() {
		// This static method hides the parent's getInstance, so calling it through this class
		// returns the pooled RegistroProducaoRN.
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoRN.class);
	}

	/**
	 * This method and the lookups that follow pass their arguments straight to
	 * RegistroProducaoDAO.
	 */
	public String buscaCodigoRegistroProducaoAbertoNotaFiscal(Long valor1) {
		return getDao().buscaCodigoRegistroProducaoAbertoNotaFiscal(valor1);
	}

	public RegistroProducao buscarRegistroProducaoOriginadoNotaFiscal(Long idNotaFiscal) {
		return getDao().buscarRegistroProducaoOriginadoNotaFiscal(idNotaFiscal);
	}

	public RegistroProducao buscarRegistroProducaoOriginadoPedidoDav(Long id) {
		return getDao().buscarRegistroProducaoOriginadoPedidoDav(id);
	}

	public boolean isPrecisaAlterarRegistroProducao(RegistroProducao registroProducao, List<? extends AbstractFaturamentoItem> itens) {
		return getDao().isPrecisaAlterarRegistroProducao(registroProducao, itens);
	}

	public RegistroProducao buscarPorCodigoIdFilial(String valor1, Long valor2) {
		return getDao().buscarPorCodigoIdFilial(valor1, valor2);
	}

	/** Quantidade produzida do item: por numero de receitas, a quantidade vezes a quantidade padrao (rendimento) do produto. */
	public BigDecimal getQuantidadeProduzida(RegistroProducaoItem itemRegistroProducao, Produto produto, BigDecimal quantidade, TipoQuantidadeRegistroProducao tipoQuantidadeRegistroProducao) {
		// A null quantity counts as zero produced.
		if (quantidade == null) {
			return BigDecimal.ZERO;
		}
		// The product's standard quantity takes precedence, and the item's is used only when the
		// product has none.
		BigDecimal padrao = produto != null ? produto.getQuantidadePadrao() : null;
		if (padrao == null && itemRegistroProducao != null) {
			padrao = itemRegistroProducao.getQuantidadePadrao();
		}
		if (TipoQuantidadeRegistroProducao.NUMERO_RECEITAS.equals(tipoQuantidadeRegistroProducao) && padrao != null) {
			// For example, 3 receitas with a standard of 2.5 give 7.500000. Any other quantity
			// type, or a missing standard, returns the quantity unchanged.
			return quantidade.multiply(padrao).setScale(6, RoundingMode.HALF_EVEN);
		}
		return quantidade;
	}

	/** Saldo do insumo substituto na filial da sessao, no local de estoque dos insumos quando informado. */
	public BigDecimal buscaSaldoEstoqueInsumoSubtituto(Sessao sessao, Long idProduto, Long idLocalEstoque) {
		// The balance is taken for the session's filial.
		return FichaTecnicaProdutoRN.getInstance().buscarSaldoEstqueFichaTecnicaProduto(sessao.getIdFilial(), idLocalEstoque, idProduto, 0);
	}

	public RegistroProducao buscarRegistroProducaoOriginadoOperacao(Long id) {
		return getDao().buscarRegistroProducaoOriginadoOperacao(id);
	}

	/** Os insumos dos itens sao validos quando nenhum deles pede lote sem o ter informado. */
	public boolean isInsumosValidos(Sessao sessao, RegistroProducao registroProducao) {
		// A record with no item list, or items without insumos, counts as valid.
		if (registroProducao.getItens() != null) {
			for (RegistroProducaoItem item : registroProducao.getItens()) {
				if (!Util.listNullOrEmpty(item.getListaInsumosProducao())
						&& !FichaTecnicaProdutoCommonRN.getInstance().isLoteValido(sessao, item.getListaInsumosProducao())) {
					return false;
				}
			}
		}
		return true;
	}

	/** Inclui o registro, da filial e do usuario da sessao e, sem data e hora, na atual (como GeradorRegistroProducao), com os seus itens (insumos, lotes) e, quando ja e de produzir, os movimentos de estoque; refeito de um registro excluido, volta no status dele. */
	@Override
	public Long incluir(RegistroProducao registroProducao, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The filial and user always come from the session and overwrite any values already set.
		registroProducao.setIdFilial(sessao.getIdFilial());
		registroProducao.setIdUsuario(sessao.getIdUsuario());
		if (registroProducao.getDataHora() == null) {
			registroProducao.setDataHora(DataHoraFactory.getDataHora());
		}
		if (registroProducao.getStatusRegistroProducaoExcluido() != null) {
			registroProducao.setStatus(registroProducao.getStatusRegistroProducaoExcluido());
		}
		// The record is inserted first, so that its id exists for the items and the cost written
		// after it.
		Long id = super.incluir(registroProducao, sessao);
		RegistroProducaoItemRN.getInstance().atualizarItens(sessao, registroProducao, false);
		// The operation code is 0 here and 1 after alterar and registraProducao.
		gravarCusto(sessao, id, 0);
		return id;
	}

	@Override
	public void alterar(RegistroProducao registroProducao, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Items are rebuilt after every update, so changes in the record's item list reach the
		// database.
		super.alterar(registroProducao, sessao);
		RegistroProducaoItemRN.getInstance().atualizarItens(sessao, registroProducao, false);
		gravarCusto(sessao, registroProducao.getId(), 1);
	}

	private void gravarCusto(Sessao sessao, Long idRegistroProducao, int operacao) throws UnicoMensagemUsuarioException {
		// With GESTAO_CUSTO_PRECO inactive, no cost is written at all.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			CustoProdutoRN.getInstance().gravarCustoProducao(sessao, idRegistroProducao, operacao);
		}
	}

	/** Exclui o registro com os seus itens, insumos, lotes e movimentos de estoque (documentos 13 a 16). */
	@Override
	public void excluir(RegistroProducao registroProducao, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Items, stock movements and costs are removed before the record, so nothing is left
		// pointing to a deleted record.
		RegistroProducaoItemRN.getInstance().excluirItensPorRegistroProducao(sessao, registroProducao.getId(), null, true);
		MovimentoEstoqueCommonRN.getInstance().cancela(sessao, registroProducao.getId(), true, 13, 14, 15, 16);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			CustoProdutoRN.getInstance().excluirPorRegistroProducao(sessao, registroProducao.getId());
		}
		super.excluir(registroProducao, sessao);
	}

	/** Cancelada a operacao (venda no PDV) que gerou um registro de producao, o registro e os seus movimentos de estoque sao estornados. */
	public void estornaRegistroProducaoOriginadoOperacao(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
		estornaRegistroProducao(sessao, buscarRegistroProducaoOriginadoOperacao(idOperacao));
	}

	/** Cancelada ou excluida a nota fiscal que gerou um registro de producao, o registro e os seus movimentos de estoque sao estornados. */
	public void estornaRegistroProducaoOriginadoNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		estornaRegistroProducao(sessao, buscarRegistroProducaoOriginadoNotaFiscal(idNotaFiscal));
	}

	/** Movimentos de estoque do registro de producao (producao, consumo de insumos, perdas e ajustes: documentos 13 a 16). */
	private void estornaRegistroProducao(Sessao sessao, RegistroProducao registro) throws UnicoMensagemUsuarioException {
		if (registro == null || registro.getId() == null) {
			return;
		}
		// A reversal is a full excluir, so items, stock movements and costs go with the record.
		excluir(registro, sessao);
	}

	/** Registra a produção dos registros em aberto: passam a produzidos na data e hora atual e os itens baixam insumos e dão entrada do produzido. */
	public void registraProducao(Sessao sessao, List<RegistroProducao> listaRegistros) throws UnicoMensagemUsuarioException {
		if (listaRegistros == null) {
			return;
		}
		for (RegistroProducao registro : listaRegistros) {
			// Only the id of each given record is used. A record that is missing or already
			// PRODUZIDO is skipped, so running this again on the same list does nothing.
			RegistroProducao registroBanco = registro.getId() != null ? buscarPorId(registro.getId()) : null;
			if (registroBanco == null || StatusRegistroProducao.PRODUZIDO.equals(registroBanco.getStatus())) {
				continue;
			}
			registroBanco.setStatus(StatusRegistroProducao.PRODUZIDO);
			registroBanco.setDataHoraProducao(DataHoraFactory.getDataHora());
			// The items are reloaded from the database, not taken from the object that was passed
			// in.
			registroBanco.setItens(RegistroProducaoItemCommonRN.getInstance().buscaListaItensPorRegistroProducao(sessao, registroBanco.getId(), true, null, false));
			// The parent's alterar is called directly, so items are rebuilt only once, by the call
			// below with true, instead of also by this class's alterar with false.
			super.alterar(registroBanco, sessao);
			RegistroProducaoItemCommonRN.getInstance().atualizarItens(sessao, registroBanco, true);
			gravarCusto(sessao, registroBanco.getId(), 1);
		}
	}

	/**
	 * Um insumo que vem de um subinsumo já substituído não pode ser substituído, nem um subinsumo cujos filhos já o foram:
	 * a substituição vale para o ramo inteiro da ficha técnica.
	 */
	public void verificaFilhoDoSubInsumoSubstituido(Sessao sessao, Long idProduto, List<RegistroProducaoInsumo> insumos) throws UnicoMensagemUsuarioException {
		// A null product or a null list means there is nothing to check.
		if (idProduto == null || insumos == null) {
			return;
		}
		for (RegistroProducaoInsumo insumo : insumos) {
			// Only entries of this product that hang under a parent are checked against that
			// parent.
			if (!idProduto.equals(insumo.getIdProduto()) || insumo.getIdProdutoPai() == null) {
				continue;
			}
			for (RegistroProducaoInsumo pai : insumos) {
				// For example, if this product's parent is P and an entry for P has a non-zero
				// substitute, the substitution is refused.
				if (insumo.getIdProdutoPai().equals(pai.getIdProduto()) && !Util.longNullOuZero(pai.getIdNovoProdutoSubstituto())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
		// This refuses the case where the product is itself a parent and one of its children
		// already has a substitute.
		for (RegistroProducaoInsumo filho : insumos) {
			if (idProduto.equals(filho.getIdProdutoPai()) && !Util.longNullOuZero(filho.getIdNovoProdutoSubstituto())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}

	/** O registro de produção precisa de ao menos um item a produzir e dos insumos que ele consome. */
	public void verificaExisteItensInsumos(List<RegistroProducaoItem> itens, List insumos) throws UnicoMensagemUsuarioException {
		// The items are checked before the insumos, so a record missing both reports the missing
		// items.
		if (Util.listNullOrEmpty(itens)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (Util.listNullOrEmpty(insumos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// The columns passed here have the same shape as those of ProcessoReferenciadoRN, and
		// GridControler receives them in list order.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
