/*
 * Lists the products of a load in a simplified work-with window, either from a stored load found
 * by `idCarga` or from an in-memory list of `CargaItem`. The constructor stores both sources,
 * shows or removes the print button depending on the id, then loads the table. `atualizarDados`
 * picks the `ProdutoCargaRN` query by the same id test. `imprimir` opens the load's assembly
 * report.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ProdutoCarga;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.ProdutoCargaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.modulo.expedicao.relatorio.MontagemCargaView;
import br.telnerio.desktop.sistema.JanelaTrabalharComSimplificada;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.table.TableCellRenderer;

import unnamed.IIiIIiiiiiiII;

public class ProdutoCargaWW
		extends
		JanelaTrabalharComSimplificada<ProdutoCarga, ProdutoCargaRN> {

	/**
	 * Null or zero means the window works from `itens` instead of a stored load.
	 */
	private final Long idCarga;

	private final List<CargaItem> itens;

	public ProdutoCargaWW(String titulo, List<CargaItem> itens, String subTitulo) {
		// Passing a null id puts the window in item-list mode, so printing is removed.
		this(titulo, null, subTitulo, itens);
	}

	public ProdutoCargaWW(String titulo, Long idCarga, String subTitulo,
			List<CargaItem> itens) {
		super(
				titulo,
				IIiIIiiiiiiII.iiiiIiiiIIiiI("") + (!Util.stringNullOrEmpty(subTitulo) ? IIiIIiiiiiiII.iiiiIiiiIIiiI("")
						+ subTitulo : ""));
		this.idCarga = idCarga;
		this.itens = itens;
		// Printing is offered only with a real id, because `imprimir` looks the load up by it.
		if (!Util.longNullOuZero(idCarga)) {
			getBotaoImprimir().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		} else {
			removerBotaoImpressao();
		}

		// Both fields are assigned above this call, since `atualizarDados` reads them. A load
		// error is shown to the user here rather than failing the constructor.
		try {
			atualizarDados();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	protected void atualizarDados() throws UnicoMensagemUsuarioException {
		List<ProdutoCarga> produtos = null;

		if (!Util.longNullOuZero(idCarga)) {
			produtos = new ProdutoCargaRN().buscarProdutos(idCarga, null);
		} else {
			produtos = new ProdutoCargaRN().buscarProdutos(itens);
		}

		popularTable(produtos);
	}

	@Override
	protected TableCellRenderer getCellRenderer(int linha, int coluna) {

		BigDecimalCellRenderer renderer = null;

		// Only the single column found by `getIndexColuna` gets a custom renderer. Every other
		// column gets null.
		if (coluna == getTablePanel().getTablePojo().getIndexColuna("")) {
			renderer = new BigDecimalCellRenderer(0) {
				@Override
				protected int getEscalaFixa(BigDecimal valor) {
					return Util.getCasasDecimais(valor);
				}
			};
		}

		return renderer;
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		Carga carga = null;
		// If no load exists for the id, nothing is opened.
		if ((carga = CargaRN.getInstance().buscarPorId(idCarga)) != null) {
			TrabalharComFrame.addDocument(new MontagemCargaView(carga.getId(), carga.getCodigo()));
		}
	}
}
