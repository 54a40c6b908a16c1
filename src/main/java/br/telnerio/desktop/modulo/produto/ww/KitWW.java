/*
 * Work-with list window for the items of one kit, keyed by the kit id given at construction. The
 * constructor loads the kit's grid from KitRN, adds two-decimal price renderers to four columns
 * and builds the window. It then installs a cell configurator that fills a total column with the
 * product of two other column values. A footer label shows KitRN's price message for the kit; it
 * is refreshed at construction, after each table load and after atualizaTabela, and is also
 * written into printed output. Child edit windows are KitTransacao instances bound to the same kit
 * id, and deletion depends on a KitRN item-count check.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom
 */
public class KitWW extends JanelaTrabalharCom<KitRN> {

	/**
	 * Fixed for the window's life. It is used for the grid, child windows, the delete check, the
	 * price message and the quantity calculation.
	 */
	private final Long idKit;
	private final String descricaoKit;
	private UnicoLabel labelTotais;
	private UnicoButton btnCalcularQuantidadePossivelKit;

	/**
	 * Construtor da classe
	 * 
	 * @param kit
	 *            identificador da classe
	 * @param descricaoKit
	 *            descrição da classe
	 */
	public KitWW(Long kit, String descricaoKit) {
		// The base receives null as its first argument and a title made of a prefix plus the kit
		// description.
		super(null, XorStringDecoderA.decryptWithFixedKey("") + descricaoKit);
		this.idKit = kit;
		this.descricaoKit = descricaoKit;
		getTablePanel().setGridControler(KitRN.getInstance().getGrid(Contexto.getInstance().getSessao(), kit));

		// Each of these renderers formats its column with 2 decimal places.
		getTablePanel().getMapRenderer().put("", new PrecoCellRenderer(2, XorStringDecoderA.decryptWithFixedKey("")));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(2, XorStringDecoderA.decryptWithFixedKey("")));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(2, XorStringDecoderA.decryptWithFixedKey("")));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new PrecoCellRenderer(2, XorStringDecoderA.decryptWithFixedKey("")));

		// Called after the grid and renderers are set. The column customizer is read only after
		// this call and can still be null.
		montaJanela();

		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(KitRN.getInstance().getColunaGridCustomizaveisWW());
		}

		getTablePanel().setConfiguradorTableCellRenderer((table, linha, coluna) -> {
			// The column index is looked up on every call. Only cells in that one column are
			// recomputed, and all other cells pass through untouched.
			int indiceColuna = getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
			if (coluna == indiceColuna) {
				Object valorProduto = getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), linha);
				Object valorProdutoItemKit = getTable().getValorPorIdColuna(XorStringDecoderA.decryptWithFixedKey(""), linha);
				// A missing second value counts as zero, so that row's total shows 0.00.
				if (valorProdutoItemKit == null)
					valorProdutoItemKit = BigDecimal.ZERO;

				// Example: 12.50 × 3 = 37.50. With HALF_EVEN rounding, 37.505 becomes 37.50 and
				// 37.515 becomes 37.52.
				BigDecimal valorTotal = ((BigDecimal) valorProduto).multiply((BigDecimal) valorProdutoItemKit);

				// Ajustando o total formatado em 2 casas decimais
				getTable().setValueAt(valorTotal.setScale(2, RoundingMode.HALF_EVEN), linha, coluna);
			}
		});

		// The label and button are added before the first total update, so the label exists when
		// its text is set.
		addComponenteRodape(getLabelTotais());
		addButtonAcao(getBtnCalcularQuantidadePossivelKit());
		atualizarLabelTotal();

		// Only finalCarga does anything, so the total is refreshed once per completed load rather
		// than once per row.
		getTablePanel().addUnicoTableListener(new UnicoTableListener() {

			@Override
			public void carregaLinha(final int linha, final Map<String, Object> valores) {
			}

			@Override
			public void finalCarga() {
				atualizarLabelTotal();
			}

			@Override
			public void inicioCarga() {
			}
		});
	}

	private UnicoButton getBtnCalcularQuantidadePossivelKit() {
		if (btnCalcularQuantidadePossivelKit == null) {
			btnCalcularQuantidadePossivelKit = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			// On success, shows the quantity formatted with a mask chosen from the value's scale.
			// A UnicoMensagemUsuarioException is shown without its error code, and other
			// exceptions are not caught here.
			btnCalcularQuantidadePossivelKit.addActionListener((evento) -> {
				try {
					BigDecimal quantidade = KitRN.getInstance().calcularQuantidadePossivel(Contexto.getInstance().getSessao(), idKit);
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") + Util.formataNumero(quantidade, Util.getMascaraQuantidade(quantidade.scale())) + XorStringDecoderA.decryptWithFixedKey(""));
				} catch (UnicoMensagemUsuarioException ex) {
					MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex.getMensagemSemCodigoDeErro());
				}
			});
		}
		return btnCalcularQuantidadePossivelKit;
	}

	/**
	 * Método 'criaTransacaoFilha'
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#criaTransacaoFilha()
	 */
	@Override
	protected JanelaTransacao<KitView> criaTransacaoFilha() {
		// The child window gets this window's id, a prefixed title and idKit, so items saved from
		// it are tied to this kit.
		return new KitTransacao(getId(), XorStringDecoderA.decryptWithFixedKey("") + descricaoKit, idKit);
	}

	/**
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#excluir()
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		// Deletion goes ahead only when KitRN reports more than one item in the kit. Otherwise a
		// user-facing exception is thrown and the base deletion is never reached.
		if (KitRN.getInstance().possuiMaisDeUmItemKit(idKit)) {
			super.excluir();
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Método 'atualizaTabela()'
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#atualizaTabela()
	 */
	@Override
	public void atualizaTabela() {
		// The base reload runs first, so the total label then reflects the refreshed data.
		super.atualizaTabela();
		atualizarLabelTotal();
	}

	/**
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#customizarImpressaoGrid(br.telnerio.desktop.sistema.SaidaImpressaoPanel,
	 *      br.telnerio.commons.core.uviewer.UViewer)
	 */
	@Override
	protected void customizarImpressaoGrid(SaidaImpressaoPanel sip, UViewer uViewer) {
		// Only the footer total text is added to the printed grid.
		uViewer.escreveTexto(getLabelTotais().getText());
	}

	private void atualizarLabelTotal() {
		// KitRN builds the message text from the current session and the kit id.
		getLabelTotais().setText(KitRN.getInstance().buscarMsgPrecoKit(Contexto.getInstance().getSessao(), idKit));
	}

	/**
	 * 
	 * @return labelTotais
	 */
	private UnicoLabel getLabelTotais() {
		if (labelTotais == null) {
			labelTotais = new UnicoLabel();
			// Keeps the label's current font family but makes it bold at size 12. The label suffix
			// is turned off.
			labelTotais.setFont(new Font(labelTotais.getFont().getName(), Font.BOLD, 12));
			labelTotais.setUtilizarSufixoLabel(false);
		}
		return labelTotais;
	}
}
