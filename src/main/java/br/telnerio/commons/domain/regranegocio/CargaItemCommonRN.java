/*
 * Business rules for load (carga) items, built on CargaItemCommonDAO, which does the lookups and
 * deletions. Validation stops an order item from being saved when the DAO reports that it is
 * already included. Two helpers fill in derived data by following whichever link the item has to
 * an item, an order item or a nota fiscal item. The two helpers check those links in different
 * priority orders. Instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CargaItemCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaItemCommonRN extends AbstractRegraNegocio<CargaItem, CargaItemCommonDAO> {

	/**
	 * Construtor.
	 */
	public CargaItemCommonRN() {
		super(new CargaItemCommonDAO());
	}

	/**
	 * Construtor.
	 * 
	 * @param dao
	 *            CargaItemCommonDAO
	 */
	public CargaItemCommonRN(CargaItemCommonDAO dao) {
		super(dao);
	}

	/**
	 * Returns the shared instance kept by PoolRegraNegocio; the cast depends on the pool returning
	 * an object of this class for this key.
	 */
	public static CargaItemCommonRN getInstance() {
		return (CargaItemCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CargaItemCommonRN.class);
	}

	/**
	 * Pesquisar registros através do ID do documento que esta na carga.
	 * 
	 * @param idCargaDocumento
	 *            ID do documento que esta na carga
	 * @return Lista de itens da carga
	 */
	public List<CargaItem> buscarListaPorIdCargaDocumento(final Long idCargaDocumento) {
		return getDao().buscarListaPorIdCargaDocumento(idCargaDocumento);
	}

	/**
	 * Excluir registros através do ID do documento da carga.
	 * 
	 * @param sessao
	 *            Sessao atual
	 * @param idCargaDocumento
	 *            ID do documento que esta na carga
	 */
	public void excluirListaPorIdCargaDocumento(final Sessao sessao, final Long idCargaDocumento) {
		getDao().excluirListaPorIdCargaDocumento(sessao, idCargaDocumento);
	}

	public List<CargaItem> buscarListaPorIdCarga(final Long idCarga) {
		return getDao().buscarListaPorIdCarga(idCarga);
	}

	public List<MapResultSet> buscarItensParaFaturamentoPedido(final Long idCarga) {
		return getDao().buscarItensParaFaturamentoPedido(idCarga);
	}

	/**
	 * Runs the base validation first, then the duplicate check for every operation code except 2.
	 * The check runs only when idPedidoItem is neither null nor 0. The DAO gets the order item id
	 * and this item's own id. If it returns any row, the first row supplies two values that are
	 * joined with the product code into the message of the thrown exception.
	 */
	@Override
	public void validarObjeto(final int operacao, final CargaItem item, final Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(operacao, item, sessao);
		if (operacao != 2) {
			if (!Util.longNullOuZero(item.getIdPedidoItem())) {
				final List<MapResultSet> listaVerificaJaIncluido = getDao().buscarDadosItemPedidoJaIncluido(item.getIdPedidoItem(), item.getId());
				if (!Util.listNullOrEmpty(listaVerificaJaIncluido)) {
					final MapResultSet mrs = listaVerificaJaIncluido.get(0);
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mrs.get(XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("") + mrs.get(XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("") + item.getCodigoProduto() + XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
	}

	/**
	 * Uses the first link that is neither null nor zero, in this order: nota fiscal item, order
	 * item, item. For example, idNotaFiscalItem = 0 and idPedidoItem = 15 reads the value from
	 * DavItemCommonRN for id 15. It returns null when all three ids are null or 0.
	 */
	public String getVariacoesCargaItem(final CargaItem cargaItem) {
		String retorno = null;
		if (!Util.longNullOuZero(cargaItem.getIdNotaFiscalItem())) {
			retorno = NotaFiscalVariacaoCommonRN.getInstance().getVariacoesString(cargaItem.getIdNotaFiscalItem());
		} else if (!Util.longNullOuZero(cargaItem.getIdPedidoItem())) {
			retorno = (String) DavItemCommonRN.getInstance().buscarValorPorID(cargaItem.getIdPedidoItem(), XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			if (!Util.longNullOuZero(cargaItem.getIdItem()))
				retorno = (String) ItemCommonRN.getInstance().buscarValorPorID(cargaItem.getIdItem(), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return retorno;
	}

	/**
	 * Runs one query per list element, keyed by the first non-zero id in this order: item, order
	 * item, nota fiscal item. Note that this order differs from getVariacoesCargaItem. A null list
	 * throws on iteration.
	 */
	public void carregaClassificacaoRota(final List<CargaItem> listaCargaItem) {
		for (final CargaItem cargaItem : listaCargaItem) {
			final USelect select;
			if (!Util.longNullOuZero(cargaItem.getIdItem())) {
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new Referencia(""));
				select.add(new Condicao("", Operador.IGUAL, cargaItem.getIdItem()));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
			} else if (!Util.longNullOuZero(cargaItem.getIdPedidoItem())) {
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new Referencia(""));
				select.add(new Condicao("", Operador.IGUAL, cargaItem.getIdPedidoItem()));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
			} else {
				// Items with no link at all are skipped and keep their current route values.
				if (Util.longNullOuZero(cargaItem.getIdNotaFiscalItem())) {
					continue;
				}
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new Referencia(""));
				select.add(new Condicao("", Operador.IGUAL, cargaItem.getIdNotaFiscalItem()));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
			}
			// sqlParams is the same object as sql, so reading from it and closing it act on the
			// query that was just run.
			final Sql sql = new Sql(select);
			final Sql sqlParams = sql;
			sql.executaQuery();
			// Only the first row is read; when there is no row, the item's route classification
			// and sequence are left unchanged.
			if (sql.next()) {
				cargaItem.setClassificacaoRota(sqlParams.getString(XorStringDecoderB.decryptWithFixedKey("")));
				cargaItem.setSequenciaClassificacaoRota(sqlParams.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			}
			sqlParams.close();
		}
	}
}
