/*
 * Shows the baixa records of one RetiradaItem in a dialog. The constructor picks the item's origin
 * document and loads the matching records through RetiradaItemBaixaRN. It then rounds each
 * record's quantity and fills in the user's name. The list goes to a lazily built three-column
 * table, which criarContentPanel also places in the panel. Products, units and user names are
 * cached for each load, so ids that repeat reach the business layer only once.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaDocumento;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RetiradaItemBaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.google.api.client.util.ArrayMap;

import java.awt.Dimension;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProdutoConsultaRetiradaBaixa extends UnicoDialog {

	private UnicoTable<RetiradaItemBaixa> tableProdutoRetiradaBaixa;

	/**
	 * Loading runs during construction, so the table already holds data when the dialog is shown.
	 * If the item has neither origin id, the table stays empty.
	 */
	JanelaProdutoConsultaRetiradaBaixa(RetiradaItem item) {
		super(XorStringDecoderA.decode(""));
		this.populaTable(item);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm();
		UnicoTableBotoesPanel panelDocumentos = new UnicoTableBotoesPanel();
		panelDocumentos.setTable(getTableDocumentos());
		panelDocumentos.setPreferredSize(new Dimension(430, 200));
		panel.add(XorStringDecoderA.decode(""), form);
		panel.add(XorStringDecoderA.decode(""), panelDocumentos);
		return panel;
	}

	/**
	 * Three columns: the first uses a BigDecimal renderer, the second a date renderer and the
	 * third the table's default rendering.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colId = new ArrayList<UnicoTableModelTwoColuna>();

		colId.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 60, new BigDecimalCellRenderer()));
		colId.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, new DateCellRenderer()));
		colId.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50));

		return colId;
	}

	/**
	 * Because the table is created lazily, populaTable and criarContentPanel work on the same
	 * table instance, whichever of them runs first.
	 */
	public UnicoTable<RetiradaItemBaixa> getTableDocumentos() {
		if (tableProdutoRetiradaBaixa == null) {
			tableProdutoRetiradaBaixa = new UnicoTable<RetiradaItemBaixa>(getColunasTableModel());
		}

		return tableProdutoRetiradaBaixa;
	}

	private void populaTable(RetiradaItem item) {
		Long idOrigem = null;
		TipoRetiradaDocumento tipo = null;

		// A nota fiscal item id takes precedence. The PDV item id is used only when that one is
		// null or zero, and the document type always follows the chosen id.
		if (!Util.longNullOuZero(item.getIdNotaFiscalItem())) {
			idOrigem = item.getIdNotaFiscalItem();
			tipo = TipoRetiradaDocumento.NOTA_FISCAL;
		} else {
			if (!Util.longNullOuZero(item.getIdItem())) {
				idOrigem = item.getIdItem();
				tipo = TipoRetiradaDocumento.PDV;
			}
		}

		// When both ids were null or zero, no query is made and the table gets no data source.
		if (!Util.longNullOuZero(idOrigem)) {
			List<RetiradaItemBaixa> listaBaixas = RetiradaItemBaixaRN.getInstance().getBuscarListaBaixaPorIdItem(idOrigem, tipo);
			// A null or empty result skips setFonteDados, so no rows are shown.
			if (!Util.listNullOrEmpty(listaBaixas)) {
				getTrataDadosBaixa(listaBaixas);
				getTableDocumentos().setFonteDados(listaBaixas);
				getTableDocumentos().fireTableDataChanged();
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getTrataDadosBaixa(List<RetiradaItemBaixa> listaBaixas) {
		Usuario usuario;
		Produto produto;
		Unidademedida unidade;

		Map<Long, String> mapUsuario = new ArrayMap();
		Map<Long, Produto> mapProduto = new ArrayMap();
		Map<Object, Unidademedida> mapUnidadeMedida = new ArrayMap();

		for (RetiradaItemBaixa baixa : listaBaixas) {

			produto = mapProduto.get(baixa.getIdProduto());
			if (produto == null) {
				produto = ProdutoRN.getInstance().buscarPorId(baixa.getIdProduto());
				mapProduto.put(baixa.getIdProduto(), produto);
			}

			// Units are cached by the product's unit code, so products that share a unit trigger a
			// single buscarPorCodigo.
			unidade = mapUnidadeMedida.get(produto.getUnidadeMedida());
			if (unidade == null) {
				unidade = UnidademedidaRN.getInstance().buscarPorCodigo(produto.getUnidadeMedida());
				mapUnidadeMedida.put(produto.getUnidadeMedida(), unidade);
			}

			// The quantity's scale follows the unit's decimal places. For example, 2.345 with 2
			// places becomes 2.34 under HALF_EVEN, while 2.355 becomes 2.36.
			baixa.setQuantidade(baixa.getQuantidade().setScale(unidade.getCasasdecimais().intValue(), RoundingMode.HALF_EVEN));

			// Records with a null or zero user id keep nomeUsuario unset.
			if (!Util.longNullOuZero(baixa.getIdUsuario())) {
				String nomeUsuario = mapUsuario.get(baixa.getIdUsuario());
				// A cached name that is empty counts as missing, so that user is fetched again on
				// each occurrence.
				if (Util.stringNullOrEmpty(nomeUsuario)) {
					usuario = UsuarioRN.getInstance().buscarPorId(baixa.getIdUsuario());
					nomeUsuario = usuario.getNome();
					mapUsuario.put(usuario.getId(), usuario.getNome());
				}

				baixa.setNomeUsuario(nomeUsuario);
			}
		}
	}
}
