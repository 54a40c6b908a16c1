/*
 * Business rules for sales contracts that keep the stored item rows in step with the item list
 * carried on the contract, using ContratoVendaItemRN for each item. gravar deletes items before
 * saving the contract, then inserts and updates items afterwards. getGrid supplies a three-column
 * grid.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import unnamed.XorStringDecoderB;

public class ContratoVendaCommonRN extends AbstractRegraNegocio<ContratoVenda, ContratoVendaCommonDAO> {

	public ContratoVendaCommonRN() {
		super(new ContratoVendaCommonDAO());
	}

	public ContratoVendaCommonRN(ContratoVendaCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaCommonRN.class);
	}

	/**
	 * Grava o contrato e os itens que vem com ele (a tela e a importacao de ativacoes entregam a lista completa): na inclusao
	 * todos entram como novos; na alteracao os que sairam da lista sao excluidos, os sem id incluidos e os demais alterados.
	 * Sem itens entregues, os gravados ficam como estao. O contrato novo e da filial da sessao (como na importacao de ativacoes),
	 * pela qual a janela de trabalho o lista e o faturamento emite a nota.
	 */
	@Override
	public Long gravar(int tipo, ContratoVenda objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Codes 0 and 7 stamp the session's branch; no other code changes idFilial.
		if (tipo == 0 || tipo == 7) {
			objeto.setIdFilial(sessao.getIdFilial());
		}
		ContratoVendaItemRN itemRN = ContratoVendaItemRN.getInstance();
		// Stored items are removed for code 2 always, and for code 1 only when a non-empty list
		// came in. Under code 2 the keep set stays empty, so a contract with 3 stored items loses
		// all 3 before super.gravar.
		if (tipo == 2 || (tipo == 1 && !Util.listNullOrEmpty(objeto.getItens()))) {
			Set<Long> manter = new HashSet<>();
			if (tipo == 1) {
				// An item without an id adds null to the set, which matches no stored item, so it
				// never protects a stored row.
				objeto.getItens().forEach(item -> manter.add(item.getId()));
			}
			for (ContratoVendaItem anterior : itemRN.buscaListaPorContrato(objeto.getId())) {
				if (!manter.contains(anterior.getId())) {
					itemRN.excluir(anterior, sessao);
				}
			}
		}
		// Items are written only after this call, so each one takes objeto.getId() as its contract
		// id.
		Long id = super.gravar(tipo, objeto, sessao);
		if (tipo != 2 && !Util.listNullOrEmpty(objeto.getItens())) {
			for (ContratoVendaItem item : objeto.getItens()) {
				item.setIdContrato(objeto.getId());
				// Any code other than 1 treats every item as new and clears its id, so under 0 or
				// 7 items carrying ids are inserted as fresh rows. Under 1, items with a null or
				// zero id are inserted and the rest are altered.
				if (tipo != 1 || Util.longNullOuZero(item.getId())) {
					item.setId(null);
					itemRN.incluir(item, sessao);
				} else {
					itemRN.alterar(item, sessao);
				}
			}
		}
		return id;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
