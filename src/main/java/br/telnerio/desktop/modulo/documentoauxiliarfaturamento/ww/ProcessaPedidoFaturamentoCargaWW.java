/*
 * Drives invoicing of the orders that belong to a single load, with the load id taken from the
 * first load item passed in. getMapItens builds, on first use, a map from order id to its items to
 * invoice, and carregarItens shows the selected order's list from that map. gerarNotaFiscal opens
 * the load's invoice document and hooks its closing to atualizaTabela. atualizaTabela re-reads the
 * load's order ids, clears the item table, and then either closes the window when none are left or
 * limits the grid to those ids. This window has no filter panel and does not allow order changes.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItemProcessamento;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFaturamentoPedido;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.FiltroProcessaPedidos;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class ProcessaPedidoFaturamentoCargaWW extends AbstractProcessaPedidoFaturamentoWW {
	private final List<CargaItem> itensCarga;
	private final Long idCarga;
	/**
	 * Starts as the ids given to the constructor; atualizaTabela replaces it with the order ids
	 * currently linked to the load.
	 */
	private List<Long> idsPedidosFiltro;

	/**
	 * Cache filled by getMapItens on first call from the ids and load items at that moment;
	 * atualizaTabela does not clear it, so later selections keep reading the items loaded the
	 * first time.
	 */
	private Map<Long, List<PedidoItemProcessamento>> mapItens;

	public ProcessaPedidoFaturamentoCargaWW(List<Long> idsPedidos, List<CargaItem> itens, String titulo) {
		super(idsPedidos, XorStringDecoderA.decryptWithFixedKey("") + titulo);
		this.itensCarga = itens;
		// Only the first item is read for the load id, so the list must hold at least one item: an
		// empty list throws IndexOutOfBoundsException and null throws NullPointerException.
		this.idCarga = itens.get(0).getIdCarga();
		this.idsPedidosFiltro = idsPedidos;
	}

	@Override
	protected void carregarItens() {

		if (isLinhaSelecionada()) {
			// Map lookup by the selected order id; an id not in the map gives null as the data
			// source.
			getTableItens().setFonteDados(this.getMapItens().get(getValorFromLinhaSelecionadaLong("")));
			getTableItens().fireTableDataChanged();
		}

	}

	public Map<Long, List<PedidoItemProcessamento>> getMapItens() {
		if (mapItens == null)
			mapItens = PedidoRN.getInstance().buscarListaItensParaFaturarPedido(idsPedidosFiltro, itensCarga);

		return mapItens;
	}

	@Override
	protected void aplicaFiltro() {
	}

	@Override
	protected void gerarNotaFiscal(List<Long> idsPedidos, Long idUnidade, TipoFaturamentoPedido tipoFaturamento) throws UnicoMensagemUsuarioException {
		// The boolean argument is true only when the chosen billing type is MEI; a null type gives
		// false.
		DocumentComponent d = NotaFiscalTransacao2.gerarNotaFiscalCarga(Contexto.getInstance().getSessao(), null,
				idsPedidos, idCarga, idUnidade, TipoFaturamentoPedido.MEI.equals(tipoFaturamento));
		if (d != null) {
			// Reloads the order list once the invoice document is closed, so invoiced orders drop
			// out of the grid.
			d.addDocumentComponentListener(new DocumentComponentAdapter() {
				@Override
				public void documentComponentClosed(DocumentComponentEvent event) {
					atualizaTabela();
				}
			});
		}
	}

	@Override
	public void atualizaTabela() {
		idsPedidosFiltro = CargaDocumentoRN.getInstance().buscarListaIdPedidos(idCarga);
		// Item table is emptied first so stale items never stay on screen, whichever branch
		// follows.
		getTableItens().setFonteDados(new ArrayList<>());
		getTableItens().fireTableDataChanged();

		// Closes the window when the load has no orders left to invoice
		if (Util.listNullOrEmpty(idsPedidosFiltro) || getTablePanel().getGridControler() == null){
			try {
				fechar();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		} else {
			// Grid is limited to the refreshed ids through a single CONTIDO_EM condition, which
			// replaces any earlier conditions.
			getTablePanel().getGridControler().setCondicoes(Collections.singletonList(new Condicao(
					"", Operador.CONTIDO_EM, idsPedidosFiltro.toArray(new Long[]{}))));
			super.atualizaTabela();
		}

	}

	@Override
	protected List<UnicoTableModelTwoColuna> getColunasItens() {
		// Eleven column definitions for the item table; the numeric ones use
		// BigDecimalCellRenderer with 2 or 3, and the two using 3 pass a trailing 0 as well.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(3), 0));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(3), 0));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		return colunas;
	}

	@Override
	public FiltroProcessaPedidos getPanelFiltro() {
		return null;
	}

	@Override
	public boolean permiteAlterarPedido() {
		return false;
	}

    @Override
    protected List<Long> importarPedidosEmLote(List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
        // Passes the load id, so the batch import runs in the context of this load.
        return NotaFiscalRN.getInstance().importarPedidosEmLote(Contexto.getInstance().getSessao(), idsPedidos, idCarga);
    }
}
