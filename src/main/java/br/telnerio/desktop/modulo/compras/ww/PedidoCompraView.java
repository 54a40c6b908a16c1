/*
 * Drives the Swing form for editing a purchase order and its items. The order header, an item
 * editor, the items table, the totals, a transport tab and an observations tab are all part of it.
 * Two flags are read once in the constructor and fix the layout for the panel's lifetime:
 * calcularImpostos chooses between a simple item form and a full tax panel with per-item
 * calculation through CalculoImposto, and funcionalidadeControlaSaldo adds balance handling.
 * Editing an item follows one cycle: selecting a product makes carregaItem fill itemPedido, edited
 * fields recalculate through atualizarObjeto, CalculoImposto and setObjeto, and addItemPedido
 * validates and writes the item into the table at idItem before limpaCamposItem resets the shared
 * editor state.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.sistema.Janela;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JComponent;

import unnamed.StringDecoder;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoProdutoDuplicadoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.notafiscal.ww.ControleAcaoComponenteItemTributavelForm;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import unnamed.XorStringDecoderA;
import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * The Class PedidoCompraView.
 */
@SuppressWarnings("serial")
public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    /**
     * Builds the extra-fields area from 15 UnicoExtraComponente fields numbered 1 to 15. Each
     * field joins a sub-form chosen by a map key, and the LinkedHashMap keeps the sub-forms in the
     * order their keys first appear. The loop fills the map and the second loop nests every
     * sub-form inside the returned wrapper form. Changing linhas changes how many numbered fields
     * exist, and the numbers also appear inside each field's identifiers.
     */
    private UnicoForm getFormCamposExtras() {
        int linhas = 15;
        Map<String, UnicoForm> map = new LinkedHashMap<String, UnicoForm>(2);

        for (int i = 1; i <= linhas; i++) {
            // The key is a base text plus a suffix picked by the test i <= 8, so that test alone
            // decides which sub-form a field joins; fields 1 to 8 take one suffix and fields 9 to
            // 15 take the other.
            String panel = StringDecoder.buildText("") + (i <= 8 ? "" : "");
            UnicoForm form = map.get(panel);

            // A sub-form is created with zero margins the first time its key is seen, and later
            // fields with the same key are appended to that same form.
            if (form == null) {
                form = new UnicoForm();
                form.setMargem(0, 0, 0, 0);

                map.put(panel, form);
            }

            // The index i is appended to two of the three constructor texts, which is what makes
            // each extra component's name and property unique among the fifteen.
            UnicoExtraComponente campoExtra = new UnicoExtraComponente(StringDecoder.buildText("") + i, StringDecoder.buildText(""), StringDecoder.buildText("") + i);

            form.addFormComponente(StringDecoder.buildText("") + i, campoExtra, true);
        }

        // Sub-forms are added in map iteration order, which for a LinkedHashMap is first-insertion
        // order, so the sub-form holding field 1 always comes first.
        UnicoForm formCamposExtras = new UnicoForm(StringDecoder.buildText(""));
        for (Map.Entry<String, UnicoForm> entry : map.entrySet()) {
            formCamposExtras.addFormComponente(entry.getKey(), entry.getValue(), false);
        }

        return formCamposExtras;
    }
    /**
     * Product id last loaded into the editor, with 0 meaning none; the product prompt listener
     * skips carregaItem when the same id is selected again, and setObjeto and limpaCamposItem keep
     * it in step with the editor.
     */
    private Long ultimoIdProdutoSelecionado = 0L;
    /**
     * Model index of the table row being edited, or -1 when the editor holds a new item;
     * addItemPedido uses it to choose between adicionar and atualizar, and existeProduto receives
     * it so the edited row does not count as a duplicate of itself.
     */
    private int idItem = -1;
    /**
     * Working item for the editor, or null when the editor is empty; calcularImpostos(tipo),
     * setObjeto and atualizarObjeto all return early on null, so clearing it disables every
     * recalculation triggered by field focus changes.
     */
    private PedidoCompraItem itemPedido;

	/**
	 * Lazily builds the per-item CFOP combo over the entry-movement CFOP grid, searching by column
	 * 1 and columns 1 and 2. A selection listener and a focus listener both recalculate the item's
	 * taxes when the value really changes, and Tab keys are kept inside the component.
	 */
	public UnicoTableComboBox getComboNaturezaOperacaoProduto() {
		if (this.comboNaturezaOperacaoProduto == null) {
			this.comboNaturezaOperacaoProduto = new UnicoTableComboBox(StringDecoder.decode(""), 18);
			this.comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, null));
			this.comboNaturezaOperacaoProduto.setColunaPesquisa(1);
			this.comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
			this.comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);

			// A prompt selection recalculates only when the new value is non-null and differs from
			// the old one, so reselecting the same CFOP does no work; errors are shown through
			// UnicoTratamentoExcecao instead of escaping the listener.
			this.comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((antigo, novo) -> {
				try {
					if ((novo == null) || novo.equals(antigo))
						return;

					calcularImpostos();
					atualizarStatusComponentesItens();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});

			// The focus listener stores both the CFOP value and the item being edited when focus
			// arrives, so that on focus loss it can tell whether the change belongs to the same
			// item.
			this.comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				Long valor = null;
				PedidoCompraItem item = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong();

					this.item = PedidoCompraView.this.itemPedido;
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						// Focus losses reported as temporary by Util.isTemporary, such as another
						// window taking activation, are ignored so that no recalculation runs
						// while the user has not really left the field.
						if (Util.isTemporary(evento))
							return;

						NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance()
								.buscarPorId(PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong());

						// A natureza de operação that requires totals to be typed by hand is not
						// accepted for an item: the editor is cleared and a user message is
						// thrown, which the catch below displays.
						if ((operacao != null) && operacao.isInformarTotaisManualmente()) {

							PedidoCompraView.this.limpaCamposItem();
							throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), //$NON-NLS-1$
									StringDecoder.decode("")); //$NON-NLS-1$
						}

						// If no item was loaded when focus arrived, or a different item is loaded
						// now, the stored CFOP belongs to another item and recalculating would
						// apply it to the wrong one, so the handler stops.
						if (this.item == null)
							return;

						if (!this.item.equals(PedidoCompraView.this.itemPedido))
							return;

						// An unchanged CFOP skips the recalculation; a null stored value never
						// matches, so the first value chosen in an empty combo always
						// recalculates.
						if ((this.valor != null) && this.valor.equals(PedidoCompraView.this.comboNaturezaOperacaoProduto.getValorLong()))
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});

			// With focus traversal keys disabled, Tab reaches the combo's own key handling instead
			// of moving focus through the standard Swing traversal.
			this.comboNaturezaOperacaoProduto.setFocusTraversalKeysEnabled(false);
		}
		return this.comboNaturezaOperacaoProduto;
	}

	/**
	 * Item IPI base field, hidden at creation; its visibility is decided later because
	 * getComponentes registers it under BASE_IPI for ControleAcaoComponenteItemTributavelForm.
	 * Changing the value recalculates the item starting from the ALIQUOTA_IPI stage.
	 */
	public UnicoNumberField getTxtBaseIPIItem() {
		if (this.txtBaseIPIItem == null) {
			this.txtBaseIPIItem = new UnicoNumberField("", ""); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtBaseIPIItem.setVisible(false);
			this.txtBaseIPIItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtBaseIPIItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						// compareTo treats values that differ only in scale as equal, so 10.0 and
						// 10.00 count as unchanged and trigger no recalculation, which equals
						// would not do.
						if (this.valor.compareTo(PedidoCompraView.this.txtBaseIPIItem.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtBaseIPIItem;
	}

	/**
	 * CST IPI combo built from the entry CST ids, with a null entry inserted at index 0 so the
	 * item can have no CST; the default of -1 leaves nothing selected. Input verification is
	 * skipped when the combo becomes the focus target.
	 */
	public UnicoComboBox getComboCstIpi() {
		if (this.comboCstIpi == null) {
			this.comboCstIpi = new UnicoComboBox(StringDecoder.decode(""));
			this.comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsEntrada()));
			this.comboCstIpi.insertItemAt(null, 0);
			this.comboCstIpi.setVerifyInputWhenFocusTarget(false);
			this.comboCstIpi.setValorDefault(-1);

			this.comboCstIpi.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					// The selected index is captured as an Integer and compared against the int
					// index on focus loss, which unboxes it, so any index change triggers
					// recalculation from the MODO_CALCULO_IPI stage.
					this.valor = PedidoCompraView.this.comboCstIpi.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor == PedidoCompraView.this.comboCstIpi.getSelectedIndex())
							return;

						PedidoCompraView.this.calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
						PedidoCompraView.this.atualizarStatusComponentesItens();
						// After recalculating, focus is moved to the next component so the user
						// continues forward through the IPI fields.
						PedidoCompraView.this.comboCstIpi.transferFocus();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.comboCstIpi;
	}

	/**
	 * Read-only item total; setObjeto fills it with the item's gross total, and addItemPedido
	 * refuses to add when this field fails validation.
	 */
	public UnicoNumberField getTxtTotal() {
		if (this.txtTotal == null) {
			this.txtTotal = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotal.setEnabled(false);
		}
		return this.txtTotal;
	}

	/**
	 * Read-only sum of all items' gross totals, written by atualizarTotais; the focus listener
	 * follows the same change-then-recalculate pattern as the editable item fields.
	 */
	public UnicoNumberField getTxtTotalProdutos() {
		if (this.txtTotalProdutos == null) {
			this.txtTotalProdutos = new UnicoNumberField("", StringDecoder.decode(""));  //$NON-NLS-1$//$NON-NLS-2$
			this.txtTotalProdutos.setPreferredSize(new Dimension(136, 20));
			this.txtTotalProdutos.setEnabled(false);
			this.txtTotalProdutos.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtTotalProdutos.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor.compareTo(PedidoCompraView.this.txtTotalProdutos.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtTotalProdutos;
	}

	/**
	 * Read-only sum of the items' IPI values, filled by atualizarTotais and shown only in tax
	 * mode.
	 */
	public UnicoNumberField getTxtTotalIpi() {
		if (this.txtTotalIpi == null) {
			this.txtTotalIpi = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalIpi.setPreferredSize(new Dimension(136, 20));
			this.txtTotalIpi.setEnabled(false);
		}
		return this.txtTotalIpi;
	}

	/**
	 * Read-only sum of the items' ICMS ST values, filled by atualizarTotais and shown only in tax
	 * mode.
	 */
	public UnicoNumberField getTxtTotalIcmsST() {
		if (this.txtTotalIcmsST == null) {
			this.txtTotalIcmsST = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalIcmsST.setPreferredSize(new Dimension(136, 20));
			this.txtTotalIcmsST.setEnabled(false);
		}
		return this.txtTotalIcmsST;
	}

	/**
	 * Read-only order total; atualizarTotais writes the item total sum in tax mode and that sum
	 * plus the freight field in simple mode.
	 */
	public UnicoNumberField getTxtTotalGeral() {
		if (this.txtTotalGeral == null) {
			this.txtTotalGeral = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtTotalGeral.setPreferredSize(new Dimension(136, 20));
			this.txtTotalGeral.setEnabled(false);
		}
		return this.txtTotalGeral;
	}

	/**
	 * Item discount percentage. It is not validated on save and the user cannot leave it while
	 * invalid, and addItemPedido calls validar on it explicitly. The validator compares the typed
	 * value with the logged-in user's percentualDesconto.
	 */
	public UnicoNumberField getTxtDesconto() {
		if (this.txtDesconto == null) {
			this.txtDesconto = new UnicoNumberField("", StringDecoder.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
			this.txtDesconto.setValidaComponenteAoGravar(false);
			this.txtDesconto.setComportamentoAtual(2);
			this.txtDesconto.setPermiteSairCampoQuandoInvalido(false);
			this.txtDesconto.addValidador((componente, texto) -> {

				if ((texto == null) || texto.equalsIgnoreCase("")) //$NON-NLS-1$
					return;

				// Empty text is accepted; otherwise a value above the user's limit throws, so with
				// a limit of 10 typing 12 is rejected and typing 10 is accepted because only a
				// strictly greater value fails.
				BigDecimal percentualDesconto = Contexto.getInstance().getUsuario().getPercentualDesconto();
				if (Util.string2BigDecimal(texto).compareTo(percentualDesconto) > 0)
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), //$NON-NLS-1$
							StringDecoder.decode(""));  //$NON-NLS-1$
			});

			// A changed discount recalculates the item from the CST_IPI stage through
			// calcularImpostos(), since the discount changes the values the taxes are based on.
			this.txtDesconto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = PedidoCompraView.this.txtDesconto.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (Util.isTemporary(evento))
							return;

						if (this.valor.compareTo(PedidoCompraView.this.txtDesconto.getValor()) == 0)
							return;

						PedidoCompraView.this.calcularImpostos();
						PedidoCompraView.this.atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return this.txtDesconto;
	}

	/**
	 * Save-item button. Moving focus away when the mouse enters or presses makes the field being
	 * edited run its focusLost handler first, so that field's recalculation reaches itemPedido
	 * before addItemPedido reads and validates it.
	 */
	public UnicoButton getBtnGravaProduto() {
		if (this.btnGravaProduto == null) {
			this.btnGravaProduto = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR); //$NON-NLS-1$
			this.btnGravaProduto.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnGravaProduto.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evento) {
					PedidoCompraView.this.btnGravaProduto.transferFocus();
					super.mousePressed(evento);
				}

				@Override
				public void mouseEntered(MouseEvent evento) {
					PedidoCompraView.this.btnGravaProduto.transferFocus();
					super.mouseEntered(evento);
				}
			});
			this.btnGravaProduto.addActionListener(evento -> PedidoCompraView.this.addItemPedido());
		}
		return this.btnGravaProduto;
	}

	/**
	 * New-item button; it clears the editor through limpaCamposItem, which resets idItem to -1.
	 * Text position values 3 and 0 are SwingConstants.BOTTOM and CENTER, placing the label centred
	 * under the icon.
	 */
	public UnicoButton getBtnInserir() {
		if (this.btnInserir == null) {
			this.btnInserir = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnInserir.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnInserir.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnInserir.setPreferredSize(new Dimension(108, 31));
			this.btnInserir.addActionListener(evento -> PedidoCompraView.this.limpaCamposItem());
			this.btnInserir.setVerticalTextPosition(3);
			this.btnInserir.setHorizontalTextPosition(0);
		}
		return this.btnInserir;
	}

	/**
	 * Edit button; it loads the selected row into the editor through carregaItemCompraParaAlterar
	 * and shows that method's user messages instead of propagating them.
	 */
	public UnicoButton getBtnAlterar() {
		if (this.btnAlterar == null) {
			this.btnAlterar = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR); //$NON-NLS-1$
			this.btnAlterar.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnAlterar.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnAlterar.setPreferredSize(new Dimension(108, 31));
			this.btnAlterar.addActionListener(evento -> {
				try {
					PedidoCompraView.this.carregaItemCompraParaAlterar();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnAlterar.setVerticalTextPosition(3);
			this.btnAlterar.setHorizontalTextPosition(0);
		}
		return this.btnAlterar;
	}

	/**
	 * Delete button; it removes every selected row through removeItemPedidoCompra.
	 */
	public UnicoButton getBtnExcluir() {
		if (this.btnExcluir == null) {
			this.btnExcluir = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR); //$NON-NLS-1$
			this.btnExcluir.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnExcluir.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnExcluir.setPreferredSize(new Dimension(108, 31));
			this.btnExcluir.addActionListener(evento -> PedidoCompraView.this.removeItemPedidoCompra());
			this.btnExcluir.setVerticalTextPosition(3);
			this.btnExcluir.setHorizontalTextPosition(0);
		}
		return this.btnExcluir;
	}

	/**
	 * Opens the product selection by supplier and adds the chosen products as items; errors raised
	 * while loading are shown to the user.
	 */
	public UnicoButton getBtnCarregarProdutosFornecedor() {
		if (this.btnCarregarProdutosFornecedor == null) {
			this.btnCarregarProdutosFornecedor = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosFornecedor.setMaximumSize(new Dimension(58, 20));
			this.btnCarregarProdutosFornecedor.setMinimumSize(new Dimension(58, 20));
			this.btnCarregarProdutosFornecedor.setPreferredSize(new Dimension(108, 31));
			this.btnCarregarProdutosFornecedor.addActionListener(evento -> {
				try {
					PedidoCompraView.this.getJanelaSelecaoProdutosPorFornecedor();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnCarregarProdutosFornecedor.setVerticalTextPosition(3);
			this.btnCarregarProdutosFornecedor.setHorizontalTextPosition(0);
		}
		return this.btnCarregarProdutosFornecedor;
	}

	/**
	 * Opens the product selection by group and adds the chosen products through the same
	 * carregarTableProdutos path as the supplier loader.
	 */
	public UnicoButton getBtnCarregarProdutosGrupo() {
		if (this.btnCarregarProdutosGrupo == null) {
			this.btnCarregarProdutosGrupo = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setNomeAcao(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setText(StringDecoder.decode("")); //$NON-NLS-1$
			this.btnCarregarProdutosGrupo.setPreferredSize(new Dimension(108, 31));
			this.btnCarregarProdutosGrupo.addActionListener(evento -> {
				try {
					PedidoCompraView.this.getJanelaSelecaoProdutosPorGrupo();
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
			this.btnCarregarProdutosGrupo.setVerticalTextPosition(3);
			this.btnCarregarProdutosGrupo.setHorizontalTextPosition(0);
		}
		return this.btnCarregarProdutosGrupo;
	}

	/**
	 * Purchase-analysis details button, created disabled; exibeBotaoDetalhes enables it only for a
	 * selected item that has analysis entries. The window receives the product id, whether the
	 * item has variations and the item's analysis list.
	 */
	private UnicoButton getBtnAnaliseCompraFilial() {
		if (this.btnDetalhesAnaliseCompra == null) {

			this.btnDetalhesAnaliseCompra = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""),
					IconesFactory.Botoes.DETALHAR);
			this.btnDetalhesAnaliseCompra.setNomeAcao(StringDecoder.decode(""));
			this.btnDetalhesAnaliseCompra.setEnabled(false);
			this.btnDetalhesAnaliseCompra.addActionListener(evento -> {

				PedidoCompraItem objetoSelecionado = this.getTableItens().getObjetoSelecionado();
				if (objetoSelecionado != null) {
					Long idProduto = objetoSelecionado.getIdProduto();
					boolean possuiVariacoes = false;

					// An item counts as having variations when its variations text is not null or
					// empty.
					if (!Util.stringNullOrEmpty(objetoSelecionado.getVariacoes())) {
						possuiVariacoes = true;
					}

					JanelaDetalhesAnaliseCompraItens<AnaliseCompraItemPedido> janelaAnaliseCompraFilial =
							new JanelaDetalhesAnaliseCompraItens<>(idProduto, possuiVariacoes, objetoSelecionado.getItensAnaliseCompra());

					janelaAnaliseCompraFilial.setVisible(true);
				}
			});
		}
		return this.btnDetalhesAnaliseCompra;
	}

	/**
	 * Enables the analysis button only when a row is selected and that item's analysis list is
	 * non-empty, and disables it otherwise; the table's selection and mouse listeners call it.
	 */
	private void exibeBotaoDetalhes() {

		PedidoCompraItem objetoSelecionado = this.getTableItens().getObjetoSelecionado();

		if (objetoSelecionado != null) {
			this.getBtnAnaliseCompraFilial().setEnabled(!Util.listNullOrEmpty(objetoSelecionado.getItensAnaliseCompra()));
		} else {
			this.getBtnAnaliseCompraFilial().setEnabled(false);
		}
	}
    /**
     * Id of the payment condition the item prices were last settled for; buscaFatorCondPagto
     * compares the combo value with it to decide whether to ask about repricing, and restores it
     * when the user refuses the change.
     */
    private Long idUltimaCondicaoPagamento;
    private UnicoButton btnAlterar;
    private UnicoButton btnCarregarProdutosFornecedor;
    private UnicoButton btnCarregarProdutosGrupo;
    private UnicoButton btnExcluir;
    private UnicoButton btnGravaProduto;
    private UnicoButton btnInserir;
    private UnicoButton btnDetalhesAnaliseCompra;
    private UnicoCheckBox chkBrinde;

    /** The combo cond pagto. */
    private UnicoAutoCompletionComboBox comboCondPagto;
    private UnicoEntidadeComponente comboComprador;
    private UnicoEntidadeComponente comboFornecedor;
    private UnicoDateField dateComboBoxPrevisaoEntrega;
    private UnicoDateField editDataFaturamento;
    private UnicoDateField editDataEmissao;
    private UnicoTable<PedidoCompraItem> tableItens;
    private UnicoNumberField txtDesconto;
    private UnicoNumberField txtDocumento;
    private UnicoTextArea txtObs;
    private UnicoNumberField txtPrecoUnit;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;
    private UnicoNumberField txtTotal;
    private UnicoNumberField txtTotalProdutos;
    private UnicoNumberField txtTotalIpi;
    private UnicoNumberField txtTotalIcmsST;
    private UnicoNumberField txtTotalGeral;
    private UnicoForm formItemSimples;
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoComboBox comboCstIpi;
    private UnicoComboBox comboTipoValorIpiProduto;
    private UnicoNumberField txtPercentualIPI;
    private UnicoNumberField txtBaseImpostoImportacaoProduto;
    private UnicoNumberField txtValorImpostoImportacaoProduto;
    private UnicoNumberField txtDespesasAduaneirasProduto;
    private UnicoNumberField txtValorIOFProduto;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    UnicoNumberField txtPercentualICMS;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoTableComboBox comboNaturezaOperacao;
    private UnicoAutoCompletionComboBox comboOperacaoFiscal;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    /**
     * Maps each taxable component type to its widget; built by getComponentes and handed to
     * ControleAcaoComponenteItemTributavelForm, which updates those widgets.
     */
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;
    private UnicoForm panelItemImpostos;
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemIpi;
    private UnicoForm formItemImportacao;
    private UnicoForm formItemIcms;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;

    /**
     * First row of the item editor in tax mode: product code, its description display and the unit
     * combo. The additional-information field and its detail button appear only when filial
     * boolean property 37 is true, and the conversion factor appears only when packaging is active
     * system-wide.
     */
    public UnicoForm getFormItemGeralPrimeiraLinha() {
        if (formItemGeralPrimeiraLinha == null) {
            formItemGeralPrimeiraLinha = new UnicoForm();
            formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto(), 25,
                    false, false);
            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProduto().getTextDisplay(), 35, false, false);
            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedida(), 12, false, false);
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacaoAdicionalProduto(), 20,
                        false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnDetalhe(), 3, false);
            }
            if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditFatorConversao(), 10,
                        false, false);
            }
        }
        return formItemGeralPrimeiraLinha;
    }

    /**
     * Second row of the item editor in tax mode: item CFOP, unit price, quantity, the discount
     * only when the user's profile allows item discounts, the total and the gift checkbox.
     */
    public UnicoForm getFormItemGeralSegundaLinha() {
        if (formItemGeralSegundaLinha == null) {
            formItemGeralSegundaLinha = new UnicoForm();
            formItemGeralSegundaLinha.setMargem(0, 0, 0, 0);

            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacaoProduto(), 13,
                    false, false);
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoUnit(), 14, false, false);
            formItemGeralSegundaLinha.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQtde(), 14, false, false);
            if (isPerfilUsuarioPermiteDescontoItem()) {
                formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDesconto(), 12, false, false);
            }
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTotal(), 15, false, false);
            formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkBrinde(), 10, false, false);
        }
        return formItemGeralSegundaLinha;
    }

    /**
     * Each adicionarCampos method nests one cached sub-form into the tax panel, so the order in
     * which montarPanelItemImpostos calls them is the order of the sections on screen.
     */
    private void adicionarCamposIPIPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIpi(), true);
    }

    /**
     * IPI section with the CST, base, value-type selector and the rate field; the rate field holds
     * either a percentage or an amount depending on the selector.
     */
    public UnicoForm getFormItemIpi() {
        if (formItemIpi == null) {
            formItemIpi = new UnicoForm();
            formItemIpi.setMargem(0, 0, 0, 0);
            formItemIpi.setNaoConfiguravelUsuario(true);

            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIpi(), 7, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseIPIItem(), 10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoValorIpiProduto(), 10, false, false);
            formItemIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualIPI(), 10, false, false);
        }
        return formItemIpi;
    }

    private void adicionarCamposImportacaoPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemImportacao(), true);
    }

    /**
     * Import section with the import-tax base and value, customs expenses and IOF;
     * montarPanelItemImpostos adds it only for foreign suppliers.
     */
    public UnicoForm getFormItemImportacao() {
        if (formItemImportacao == null) {
            formItemImportacao = new UnicoForm();
            formItemImportacao.setMargem(0, 0, 0, 0);

            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseImpostoImportacaoProduto(), 10, false, false);
            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorImpostoImportacaoProduto(), 10, false, false);
            formItemImportacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDespesasAduaneirasProduto(), 10,
                    false, false);
            formItemImportacao
                    .addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIOFProduto(), 10, false, false);

        }
        return formItemImportacao;
    }

    private void adicionarCamposIcmsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIcms(), true);
    }

    /**
     * ICMS section with origin, CST, base reduction, base, deferral percentage, value-type
     * selector, rate and the internal FCP rate and value.
     */
    public UnicoForm getFormItemIcms() {
        if (formItemIcms == null) {
            formItemIcms = new UnicoForm();
            formItemIcms.setMargem(0, 0, 0, 0);
            formItemIcms.setNaoConfiguravelUsuario(true);

            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOrigemProduto(), 6, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaProduto(), 8, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualReducaoIcmsItem(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseICMSItem(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualICMSDiferido(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboTipoValorICMSProduto(), 12, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualICMS(), 7, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcpInterno(), 10, false, false);
            formItemIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorFcpInterno(), 10, false, false);

        }
        return formItemIcms;
    }

    private void adicionarCamposIcmsSTPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemIcmsST(), true);
    }

    /**
     * ICMS ST section with ST base and value, FCP ST rate and value, and the previously retained
     * ST base and value.
     */
    public UnicoForm getFormItemIcmsST() {
        if (formItemIcmsST == null) {
            formItemIcmsST = new UnicoForm();
            formItemIcmsST.setMargem(0, 0, 0, 0);
            formItemIcmsST.setNaoConfiguravelUsuario(true);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseIcmsSTItemRetidoAnteriormente(), 10,
                    false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10,
                    false, false);

        }
        return formItemIcmsST;
    }

    private void adicionarCamposPisCofinsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemPisCofins(), true);
    }

    /**
     * PIS/COFINS section; its content depends on isSPEDPisCofins when the form is first built, and
     * the form is cached, so later changes to that property do not reshape it.
     */
    public UnicoForm getFormItemPisCofins() {
        if (formItemPisCofins == null) {
            formItemPisCofins = new UnicoForm();
            formItemPisCofins.setMargem(0, 0, 0, 0);
            // With SPED PIS/COFINS the section shows the CST combo, both bases and both rates;
            // otherwise only the two bases are shown.
            if (isSPEDPisCofins()) {
                formItemPisCofins.addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsProduto(), 50, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBasePisProduto(), 10, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseCofinsProduto(), 10, false, false);
                formItemPisCofins
                        .addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaPisProduto(), 10, false, false);
                formItemPisCofins
                        .addFormComponenteGnioPlus(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCofinsProduto(), 10, false, false);
            } else {
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBasePisProduto(), 10, false, false);
                formItemPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseCofinsProduto(), 10, false,
                        false);
            }
        }
        return formItemPisCofins;
    }

    private void adicionarCamposTabelasSpedPisCofinsPanelProduto() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getFormItemTabelasSpedPisCofins(), true);
    }

    /**
     * SPED PIS/COFINS table fields, each code prompt followed by its description display; when
     * isSPEDPisCofins is false the form is created empty.
     */
    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);
            if (isSPEDPisCofins()) {
                // The label of the first prompt depends on isHabilitaContribuicaoSocialDiferente,
                // and the separate COFINS prompt is added in both cases.
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        isHabilitaContribuicaoSocialDiferente() ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""),
                        getEditContribuicaoSocialProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditContribuicaoSocialProduto().getTextDisplay(), 40,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        getEditContribuicaoSocialProdutoCofins(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditContribuicaoSocialProdutoCofins().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicaoProduto(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                        getEditReceitaSemContribuicaoProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTipoCreditoProduto(), 12,
                        false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTipoCreditoProduto().getTextDisplay(), 40, false, false);

            }
        }
        return formItemTabelasSpedPisCofins;
    }
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoNumberField editFatorConversao;

    /** The calcular impostos. */
    private final boolean calcularImpostos;

    /**
     * Returns true when PedidoCompraCommonRN reports no message about the product in open orders.
     * Otherwise the message is shown with detail in a yes/no question, and the method returns true
     * only on YES_OPTION.
     */
    private boolean validaProduto(Long pidProduto) {
        String retorno;
        if (Util.stringNullOrEmpty(
                retorno = PedidoCompraCommonRN.getInstance().getMensagemProdutoEmPedidosAbertos(Contexto.getInstance().getSessao(), pidProduto))) {
            return true;
        } else if (JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(XorStringDecoderA.decode("") + Util.lineSeparator + XorStringDecoderA.decode(""), retorno) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Rescales the item's per-branch analysis quantities so that they add up to the item quantity.
     * Example with two decimal places: an item of 10 with analyses 3, 3 and 3 (total 9) gives 3/9
     * = 0.333333 times 10 = 3.33 each, which sum to 9.99, and the difference of 0.01 goes to one
     * of the largest shares, ending at 3.34, 3.33 and 3.33.
     */
    private void rateiaQtdAnaliseFilial() {
        // Items with variations lose their analysis list entirely instead of being rescaled.
        if(!Util.stringNullOrEmpty(itemPedido.getVariacoes())) {
            itemPedido.setItensAnaliseCompra(null);
            return;
        }
        final BigDecimal vQuantidadeItem = itemPedido.getQuantidade();

        final BigDecimal vTotalAnalise = itemPedido.getItensAnaliseCompra().stream()
                .map(AnaliseCompraItemPedido::getQuantidade)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // When the analyses already add up to the item quantity, nothing is changed.
        if (vQuantidadeItem.compareTo(vTotalAnalise) == 0) {
            return;
        } else {

            // Shares are rounded to the decimal places of the item's unit, so the sum can differ
            // from the item quantity by the rounding remainder that is corrected below.
            int casasDecimaisMedida = UnidademedidaRN.getInstance()
                    .getCasasDecimais(itemPedido.getIdUnidadeMedida());
            // Each share is its ratio of the old total, kept to 6 decimal places, multiplied by
            // the new item quantity and then rounded half-even to the unit's decimals.
            itemPedido.getItensAnaliseCompra().forEach(analise -> analise
                    .setQuantidade(analise.getQuantidade().divide(vTotalAnalise, 6, RoundingMode.HALF_EVEN)
                            .multiply(vQuantidadeItem).setScale(casasDecimaisMedida, RoundingMode.HALF_EVEN)));

            // Rounding remainder between the item quantity and the new sum of shares; it can be
            // positive or negative.
            final BigDecimal diferenca = vQuantidadeItem.subtract(itemPedido.getItensAnaliseCompra().stream()
                    .map(AnaliseCompraItemPedido::getQuantidade)
                    .reduce(BigDecimal.ZERO, BigDecimal::add));

            if (diferenca.compareTo(BigDecimal.ZERO) != 0) {

                // The remainder is added to the share that max picks with the quantity comparator,
                // so the adjustment lands on a large share and not on a small one.
                Optional<AnaliseCompraItemPedido> maior = itemPedido.getItensAnaliseCompra().stream().max(Comparator.comparing(AnaliseCompraItemPedido::getQuantidade));
                if (maior.isPresent()) {
                    maior.get().setQuantidade(maior.get().getQuantidade().add(diferenca));
                } else {
                    AnaliseCompraItemPedido primeiro = itemPedido.getItensAnaliseCompra().get(0);
                    if (primeiro != null) {
                        primeiro.setQuantidade(primeiro.getQuantidade().add(diferenca));
                    }
                }
            }
        }
    }

    /**
     * Returns true when a row other than indice holds the same product id. Passing -1 for a new
     * item lets every row count, while passing an edited row's index lets that row match itself
     * without being reported as a duplicate.
     */
    public boolean existeProduto(Long idProduto, int indice) {
        for (int i = 0; i < this.getTableItens().getFonteDados().size(); i++) {
            PedidoCompraItem pedidoCompraItem = this.getTableItens().getFonteDados().get(i);
            if ((pedidoCompraItem.getIdProduto() != null) && pedidoCompraItem.getIdProduto().equals(idProduto)) {
                if (indice != i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the editor and moves focus to the product field.
     */
    private void limpaCamposItem() {
        limpaCamposItem(true);
    }

    /**
     * Resets every piece of editor state: the last product, idItem, itemPedido and the stored
     * import tax, and then every field. Passing false keeps focus where it is, which the natureza
     * and supplier changes rely on. The method ends by refreshing the totals and the tax component
     * status, and with itemPedido null no field recalculation can run until a product is loaded
     * again.
     */
    private void limpaCamposItem(boolean focarProduto) {
        this.ultimoIdProdutoSelecionado = 0L;
        this.idItem = -1;
        this.itemPedido = null;
        this.impostoImportacaoAnterior = BigDecimal.ZERO;

        this.getComboUnidadeMedida().setValor(null);
        this.getTxtQtde().setEnabled(true);
        this.getTxtDesconto().setEnabled(true);
        this.getTxtQtde().aplicaValorDefault();
        this.getTxtPrecoUnit().setValor(BigDecimal.ZERO);
        this.getTxtDesconto().setValor(BigDecimal.ZERO);
        this.getTxtTotal().setValor(BigDecimal.ZERO);
        this.getTxtProduto().setValor((Produto) null);
        this.getChkBrinde().setSelected(false);
        // The conversion factor returns to 1 with two decimal places, the value used when no
        // packaging is chosen.
        this.getEditFatorConversao().setValor(BigDecimal.ONE.setScale(2, RoundingMode.HALF_EVEN));

        this.getComboNaturezaOperacaoProduto().setValor(null);

        this.getTxtBaseIPIItem().setValor(null);
        this.getComboCstIpi().setValor(null);
        this.getComboTipoValorIpiProduto().setSelectedIndex(0);
        this.getTxtPercentualIPI().setValor(null);
        this.getTxtBaseImpostoImportacaoProduto().setValor(null);
        this.getTxtValorImpostoImportacaoProduto().setValor(null);
        this.getTxtDespesasAduaneirasProduto().setValor(null);
        this.getTxtValorIOFProduto().setValor(null);

        this.getComboSituacaoTributariaProduto().setValor(null);
        this.getComboOrigemProduto().setValor(null);
        this.getTxtBaseICMSItem().setValor(null);
        this.getComboTipoValorICMSProduto().setSelectedIndex(0);
        this.getTxtPercentualICMS().setValor(null);
        this.getTxtValorBaseIcmsSTItem().setValor(null);
        this.getTxtPercentualICMSDiferido().setValor(null);
        this.getTxtValorIcmsSTItem().setValor(null);

        this.getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(null);
        this.getTxtValorIcmsSTItemRetidoAnteriormente().setValor(null);

        this.getTxtPercentualReducaoIcmsItem().setValor(null);

        this.getTxtBasePisProduto().setValor(null);
        this.getTxtBaseCofinsProduto().setValor(null);
        this.getComboCstPisCofinsProduto().setValor(null);
        this.getEditAliquotaPisProduto().setValor(null);
        this.getEditAliquotaCofinsProduto().setValor(null);
        this.getEditTipoCreditoProduto().setValor((Long) null);
        this.getEditContribuicaoSocialProduto().setValor((Long) null);
        this.getEditContribuicaoSocialProdutoCofins().setValor((Long) null);
        this.getEditReceitaSemContribuicaoProduto().setValor((Long) null);
        
        // The FCP fields are reset to zero rather than null, unlike the other tax fields.
        this.getTxtAliquotaFcpInterno().setValor(0);
        this.getTxtValorFcpInterno().setValor(0);
        this.getTxtAliquotaFcpST().setValor(0);
        this.getTxtValorFcpST().setValor(0);
        this.getTxtInformacaoAdicionalProduto().setValor(null);

        if (focarProduto) {
            UtilDesktop.setFocoNoComponente(this.getTxtProduto());
        }
        atualizarTotais();
        atualizarStatusComponentesItens();
    }

    /**
     * Loads the selected table row into the editor. Items with analysis entries first ask for
     * confirmation, with different texts for items with and without variations, and only choice 0
     * continues. The working item is the result of PedidoCompraItemRN.clonar, and idItem records
     * the row that addItemPedido will update.
     */
    private void carregaItemCompraParaAlterar() throws UnicoMensagemUsuarioException {
        if (getTableItens().getSelectedRow() > -1) {
            PedidoCompraItem obj = (PedidoCompraItem) getTableItens().getObjetoSelecionado();

            if (!Util.listNullOrEmpty(obj.getItensAnaliseCompra())) {
                // Caso o item possua análises de compra vinculadas.
                if (!Util.stringNullOrEmpty(obj.getVariacoes())) {
                    if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), 1, new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }
                } else {//Caso não exista variação
                    if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            1,
                            new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}) != 0) {
                        return;
                    }
                }
            }

            this.idItem = getTableItens().getSelectedRow();
            this.itemPedido = PedidoCompraItemRN.getInstance().clonar(obj);

            // The unit combo must be given the product and its packaging before setObjeto, because
            // setObjeto selects itemPedido's packaging in this combo.
            this.getComboUnidadeMedida().setIdProduto(this.itemPedido.getIdProduto(), this.itemPedido.getIdEmbalagem());
            setObjeto();
            atualizarStatusComponentesItens();
            UtilDesktop.setFocoNoComponente(this.getTxtProduto());
        }
    }

    /**
     * Deletes every selected row. Items are gathered first and removed afterwards, so each removal
     * does not shift the row indices still being read. The totals are then refreshed and the
     * editor cleared, and with no selection nothing happens.
     */
    private void removeItemPedidoCompra() {
        List<PedidoCompraItem> remView = new ArrayList<>();
        if (getTableItens().getSelectedRows().length >= 1) {
            int[] selectedRows = getTableItens().getSelectedRows();
            for (int row : selectedRows) {
                PedidoCompraItem pedidoCompraItem = (PedidoCompraItem) getTableItens().getFonteDados().get(row);
                if (pedidoCompraItem != null) {
                    remView.add(pedidoCompraItem);
                }
            }

            Iterator it = remView.iterator();
            while (it.hasNext()) {
                PedidoCompraItem pedidoCompraItem = (PedidoCompraItem) it.next();
                getTableItens().remover(pedidoCompraItem);
            }
            atualizarTotais();
            limpaCamposItem();
        }
    }

    /**
     * Opens the supplier's product selection with the current supplier id and adds the selection
     * only when the window closes with OK.
     */
    private void getJanelaSelecaoProdutosPorFornecedor() throws UnicoMensagemUsuarioException {
        Long idFornecedor = getComboFornecedor().getValor();
        final JanelaSelecaoProdutosPorFornecedor janela = new JanelaSelecaoProdutosPorFornecedor(idFornecedor);
        janela.setVisible(true);
        if (janela.isOk()) {
            carregarTableProdutos(janela.buscarProdutosSelecionados());
        }
    }

    /**
     * Opens the product selection by group and adds the selection only when the window closes with
     * OK.
     */
    private void getJanelaSelecaoProdutosPorGrupo() throws UnicoMensagemUsuarioException {
        final JanelaSelecaoProdutosPorGrupo janela = new JanelaSelecaoProdutosPorGrupo();
        janela.setVisible(true);
        if (janela.isOk()) {
            carregarTableProdutos(janela.buscarProdutosSelecionados());
        }
    }

    /**
     * Turns product suggestions into items. In tax mode the header natureza and the supplier are
     * required, and missing either throws before any item is added. Each suggestion's quantity is
     * the user-edited suggestion when it is above zero, otherwise the system suggestion, and
     * suggestions that end at zero are skipped. After the loop recalcularPrecoItensPedido(true)
     * reprices every row with the payment-condition factor.
     */
    private void carregarTableProdutos(List<ProdutoSugestao> listSugestao) throws UnicoMensagemUsuarioException {
        if (listSugestao != null) {
            BigDecimal quantidade;
            BigDecimal quantidadePedido;
            NaturezaOperacao naturezaOperacao = null;

            if (calcularImpostos) {
                if (!Util.longNullOuZero(getComboNaturezaOperacao().getValorLong())) {
                    naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
                }

                if (naturezaOperacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                if (Util.longNullOuZero(getComboFornecedor().getValor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }

            for (final ProdutoSugestao sugestao : listSugestao) {
                String idProduto = String.valueOf(sugestao.getObjProduto().getId());
                Produto produto = sugestao.getObjProduto();
                PedidoCompraItem pedidoCompraItem = new PedidoCompraItem();
                pedidoCompraItem.setProduto(idProduto);
                if (produto == null) {
                    continue;
                }
                quantidade = BigDecimal.ZERO;
                // Example: an edited suggestion of 5 is used as it is; an edited suggestion of 0
                // with a system suggestion of 12 gives 12; both zero skip the product.
                if (!Util.bigDecimalNullOrZero(sugestao.getEditarsugestao()) && sugestao.getEditarsugestao().compareTo(quantidade) > 0) {
                    quantidade = sugestao.getEditarsugestao();
                } else if (!Util.bigDecimalNullOrZero(sugestao.getSugestaosistema())) {
                    quantidade = sugestao.getSugestaosistema();
                }
                quantidadePedido = quantidade;
                if (Util.bigDecimalNullOrZero(quantidadePedido)) {
                    continue;
                }
                Long idUnidadeMedida = produto.getIdUnidadeMedida();
                
                // The starting price comes from getPrecoCusto and is replaced by the repricing
                // after the loop.
                pedidoCompraItem.setPreco(getPrecoCusto(produto.getId()));
                pedidoCompraItem.setDescricao(produto.getNome());
                pedidoCompraItem.setIdProduto(produto.getId());
                pedidoCompraItem.setIdUnidadeMedida(idUnidadeMedida);
                pedidoCompraItem.setQuantidade(quantidade);
                pedidoCompraItem.setProduto(produto.getCodigo());
                pedidoCompraItem.setImpostoCalculado(calcularImpostos);
                pedidoCompraItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                pedidoCompraItem.setCodigoUnidadeMedida(unidadeMedida != null ? unidadeMedida.getCodigo() : null);
                pedidoCompraItem.setFatorConversao(BigDecimal.ONE);
                
                // In tax mode each item takes the header CFOP and runs the initial product tax
                // calculation; a tax error is shown but the item is still added.
                if (calcularImpostos) {
                    pedidoCompraItem.setIdCfop(getComboNaturezaOperacao().getValorLong());
                    pedidoCompraItem.setCodigoCfop(naturezaOperacao.getCodigo());
                    try {
                        calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), pedidoCompraItem);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

                getTableItens().adicionar(pedidoCompraItem);
            }

            //recalcular preço dos itens do pedido de compra
            recalcularPrecoItensPedido(true);
        }
    }

    /**
     * Applies the selected payment condition's factor to a price. A factor above 1 multiplies, so
     * 1.05 on 100 gives 105.000. A factor between 0 and 1 is a discount rate, so 0.05 on 100 gives
     * 100 minus 5.000, which is 95.000. A factor of exactly 1 or of zero or less, or no condition,
     * returns the price unchanged.
     */
    public BigDecimal calculaPrecoComFator(BigDecimal preco) {
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId((Long) getComboCondPagto().getValor());
        if (condicaoPagamento != null && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
            if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
                preco = condicaoPagamento.getFator().multiply(preco).setScale(3, RoundingMode.HALF_EVEN);
            } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
                BigDecimal fator = condicaoPagamento.getFator().multiply(preco).setScale(3, RoundingMode.HALF_EVEN);
                preco = preco.subtract(fator);
            }
        }
        return preco;
    }

    /**
     * Recalculates every table row from the CST_IPI stage and then refreshes the totals; used
     * after CFOP, freight or price changes that affect all items.
     */
    private void calcularImpostosItens() throws UnicoMensagemUsuarioException {
        for (PedidoCompraItem item : this.getTableItens().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.CST_IPI, item);
        }
        atualizarTotais();
    }

    /**
     * Recalculates the edited item from the CST_IPI stage.
     */
    private void calcularImpostos() throws UnicoMensagemUsuarioException {
        calcularImpostos(TipoCalculoImposto.CST_IPI);
    }

    /**
     * The order here matters: atualizarObjeto copies the form into itemPedido so the calculation
     * sees the typed values, and setObjeto writes the results back into the fields. With no item
     * in the editor it does nothing.
     */
    final void calcularImpostos(TipoCalculoImposto tipo) throws UnicoMensagemUsuarioException {
        if (itemPedido == null) {
            return;
        }
        atualizarObjeto();
        calcularImpostos(tipo, itemPedido);
        setObjeto();
    }

    private void calcularImpostos(TipoCalculoImposto tipo, PedidoCompraItem itemPedido) throws UnicoMensagemUsuarioException {
        calcularImpostos(tipo, itemPedido, false);
    }

    /**
     * Runs CalculoImposto on one item as an entry invoice from third parties dated today. It uses
     * the header natureza, the branch and the supplier's state code, and it returns immediately
     * outside tax mode. The other overloads pass calculoFrete as false.
     */
    private void calcularImpostos(TipoCalculoImposto tipo, PedidoCompraItem itemPedido, boolean calculoFrete) throws UnicoMensagemUsuarioException {
        if (!calcularImpostos) {
            return;
        }

        Entidade entidade = getComboFornecedor().getEntidade();
        TipoNotaFiscal tipoNotaFiscal = TipoNotaFiscal.ENTRADA;
        LocalDate dataEmissao = DataHoraFactory.getData();
        TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = TipoEmissaoNotaFiscal.TERCEIROS;
        NaturezaOperacao naturezaOperacao = null;
        if (getComboNaturezaOperacao().getValorLong() != null) {
            naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
        }
        String siglaEstadoEmpresa = "";
        Estado estadoEmpresa;
        // The state code sent to the calculation stays empty when there is no supplier or its
        // state is not found.
        if (entidade != null && (estadoEmpresa = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado())) != null) {
            siglaEstadoEmpresa = estadoEmpresa.getCodigo();
        }

        final CalculoImposto calculoImposto = new CalculoImposto();
        calculoImposto.calcularImpostos(itemPedido, entidade, tipo, tipoNotaFiscal, dataEmissao, siglaEstadoEmpresa,
                tipoEmissaoNotaFiscal, naturezaOperacao, Contexto.getInstance().getFilial(), calculoFrete, 10);
    }

    /**
     * Checks the billing date only when it is set. It must not be before the issue date and not
     * after the expected delivery date, each check applying only when that other date is set.
     * Example: an issue date on the 10th with billing on the 9th fails, and billing on the 10th
     * passes.
     */
    private void validarData() throws UnicoMensagemUsuarioException {
        LocalDate data;
        if ((data = getEditDataFaturamento().getLocalDate()) != null) {
            if (getEditDataEmissao().getLocalDate() != null && data.compareTo(getEditDataEmissao().getLocalDate()) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            if (getDateComboBoxPrevisaoEntrega().getLocalDate() != null && data.compareTo(getDateComboBoxPrevisaoEntrega().getLocalDate()) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObs.setColumns(20);
            txtObs.setRows(4);
            txtObs.setBorder(null);
        }
        return txtObs;
    }

    /**
     * Document number field shown read-only and left out of user configuration.
     */
    public UnicoNumberField getTxtDocumento() {
        if (txtDocumento == null) {
            txtDocumento = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDocumento.setEditavel(false);
            txtDocumento.setCampoNaoConfiguravel(true);
        }
        return txtDocumento;
    }

    /**
     * Issue date is required and defaults to today's date from DataHoraFactory.
     */
    public UnicoDateField getEditDataEmissao() {
        if (editDataEmissao == null) {
            editDataEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataEmissao.setObrigatorio(true);
            editDataEmissao.setValorDefault(DataHoraFactory.getData());
        }
        return editDataEmissao;
    }

    /**
     * Items table. getValueAt replaces the model value of one column with one of two fixed texts,
     * one when the value equals 1 and the other for any other value. The column is index 16 in tax
     * mode and 7 otherwise, which is the common column getColunasTable appends after each mode's
     * own columns, so adding or removing a column before it breaks this mapping.
     */
    public UnicoTable<PedidoCompraItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<PedidoCompraItem>(getColunasTable()) {
                @Override
                public Object getValueAt(int row, int column) {
                    if (PedidoCompraView.this.calcularImpostos) {
                        if (column == 16) {
                            if (super.getValueAt(row, column).equals(1)) {
                                return XorStringDecoderA.decryptWithFixedKey("");
                            }
                            return XorStringDecoderA.decryptWithFixedKey("");
                        }
                    } else if (column == 7) {
                        if (super.getValueAt(row, column).equals(1)) {
                            return XorStringDecoderA.decryptWithFixedKey("");
                        }
                        return XorStringDecoderA.decryptWithFixedKey("");
                    }
                    return super.getValueAt(row, column);
                }
            };
            tableItens.getTableHeader().setReorderingAllowed(false);
            // Selecting a row enables edit and delete unless the transaction mode is 4, and
            // refreshes the analysis button.
            tableItens.getSelectionModel().addListSelectionListener(e -> {
                if (tableItens.getSelectedRow() >= 0) {
                    getBtnAlterar().setEnabled(getTransacao().getModo() != 4);
                    getBtnExcluir().setEnabled(getTransacao().getModo() != 4);
                    exibeBotaoDetalhes();
                }
            });
            // A double click loads the row into the editor, but only while the transaction is
            // editable.
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    exibeBotaoDetalhes();
                    if (evento.getClickCount() == 2 && getTransacao().isTranscaoEditavel()) {
                    	try {
                    		carregaItemCompraParaAlterar();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            tableItens.setPreferredScrollableViewportSize(new Dimension(900, 90));
            // With automatic resizing off, the columns keep the widths given in getColunasTable
            // and the table scrolls horizontally.
            tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableItens;
    }

    public UnicoEntidadeComponente getComboComprador() {
        if (comboComprador == null) {
            comboComprador = new UnicoEntidadeComponente(TipoEntidade.COMPRADOR);
        }
        return comboComprador;
    }

    /**
     * Product prompt for purchase packaging. It is required and is not validated on save, and the
     * user cannot leave it with Enter or Tab while it is invalid. The prompt listener loads the
     * chosen product into the editor.
     */
    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, TipoEmbalagem.COMPRA);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setObrigatorio(true);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
            txtProduto.addPromptListener(produto -> {
                // Only a product different from the last one loaded is processed, so a repeated
                // prompt event for the same product does not reload and reprice the editor; an
                // inactive product is rejected with a user message.
                if (produto != null && !produto.getId().equals(ultimoIdProdutoSelecionado)) {
                    if (produto.isInativo()) {
                    	throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    // In tax mode a product can be loaded only after a supplier and a header
                    // natureza are chosen, and services are refused; each refusal warns the user
                    // and clears the editor.
                    if (calcularImpostos) {
                        if (getComboFornecedor().getValor() == null) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }

                        if (getComboNaturezaOperacao().getValor() == null) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }

                        if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }
                    }
                    carregaItem(produto);

                    // When the prompt reports a positive weight, that weight becomes the quantity
                    // in place of the default.
                    if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                        txtQtde.setValor(txtProduto.getPeso());
                    }
                }
                // For a product with variations whose unit combo offers more than one entry, the
                // combo is enabled and focused so the user chooses the unit.
                if (produto != null && produto.isPossuiVariacao() && getComboUnidadeMedida().getItemCount() > 1) {
                    getComboUnidadeMedida().setEnabled(true);
                    UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
                }
                // The id is remembered even when nothing was loaded, so the next event for the
                // same product is skipped by the check above.
                ultimoIdProdutoSelecionado = produto != null ? produto.getId().longValue() : 0L;
            });
        }
        return txtProduto;
    }

    /**
     * Loads a product into the editor. It sets the price and quantity decimals from the product,
     * then creates a new itemPedido priced at getPrecoCusto when the editor holds a new item. When
     * an item is being edited and the product did not change, the loaded field values are kept; a
     * changed product reloads the fields. It finishes by focusing the unit combo when enabled,
     * otherwise the conversion factor.
     */
    private void carregaItem(Produto produto) throws UnicoMensagemUsuarioException {
        boolean carregarCampos = true;
        if (produto != null) {
            getTxtPrecoUnit().setCasasDecimais(ProdutoRN.getInstance().getCasasDecimaisCusto(produto.getId()));
            getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
            getTxtQtde().setPesavel(produto.isPesavel());

            boolean carregarCamposUnidades = true;
            if (idItem > -1) {
                if (itemPedido.getIdProduto().equals(produto.getId())) {
                    carregarCampos = false;
                    carregarCamposUnidades = false;
                } else {
                    carregarCamposUnidades = true;
                }
            } else {
                itemPedido = new PedidoCompraItem();
                itemPedido.setPreco(getPrecoCusto(produto.getId()));
                itemPedido.setPrecoComAcrecimo(itemPedido.getPreco());
                getTxtPrecoUnit().setValor(itemPedido.getPrecoComAcrecimo());
            }

            if (!carregarCamposUnidades) {
                getComboUnidadeMedida().setIdProduto(produto.getId(), null);
            } else {
                getComboUnidadeMedida().setIdProduto(produto.getId(),  itemPedido.getIdEmbalagem());
            }

            // Loading the fields means the item's CFOP defaults to the header natureza, the
            // product's additional information is shown, the family price rule is applied, and the
            // taxes and component status are recalculated.
            if (carregarCampos) {
                getComboNaturezaOperacaoProduto().setValor(getComboNaturezaOperacao().getValor());
                getTxtInformacaoAdicionalProduto().setValor(produto.getInformacaoAdicional());

                // Family price rule. mapFamiliaPreco holds the price last added for each family.
                // The plain family key marks that the user was asked, and the prefixed key stores
                // the answer. Example: family 7 has 10.00 recorded and a new product of that
                // family costs 12.00, so the user is asked once; answering yes sets 10.00, and
                // later products of family 7 get 10.00 without a question.
                if (!Util.longNullOuZero(produto.getIdFamilia())) {
                    if (getMapPerguntouParaFamilia().get(produto.getIdFamilia().toString()) == null) {
                        BigDecimal precoFamilia = getMapFamiliaPreco().get(produto.getIdFamilia());
                        if (!Util.bigDecimalNullOrZero(precoFamilia)) {
                            if (!getTxtPrecoUnit().getValor().equals(precoFamilia)) {
                                String nomeFamilia = ((FamiliaProduto) FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia())).nome;
                                boolean manterMesmoPreco = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + nomeFamilia + XorStringDecoderA.decryptWithFixedKey("")) == 0;
                                getMapPerguntouParaFamilia().put(produto.getIdFamilia().toString(), true);
                                getMapPerguntouParaFamilia().put(XorStringDecoderA.decryptWithFixedKey("") + produto.getIdFamilia().toString(), manterMesmoPreco);
                                if (manterMesmoPreco) {
                                    getTxtPrecoUnit().setValor(precoFamilia);
                                }
                            }
                        }
                    } else if (getMapPerguntouParaFamilia().get(XorStringDecoderA.decryptWithFixedKey("") + produto.getIdFamilia().toString()))
                        getTxtPrecoUnit().setValor(getMapFamiliaPreco().get(produto.getIdFamilia()));
                }
                calcularImpostos();
                atualizarStatusComponentesItens();
                // With operação fiscal in use, the CFOP resolved for this product replaces the
                // header default. When that lookup fails the combo is cleared and the error shown,
                // and the combo ends empty.
                if (utilizaOperacaoFiscal()) {
                    NaturezaOperacao naturezaOperacao = null;
                    try {
                        naturezaOperacao = buscarCfopsPorOperacaoFiscal(itemPedido);
                    } catch (UnicoMensagemUsuarioException e) {
                        getComboNaturezaOperacaoProduto().setValor(null);
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                    getComboNaturezaOperacaoProduto().setValor(naturezaOperacao != null ? naturezaOperacao.getId() : null);
                }
            }

            if (getComboUnidadeMedida().isEnabled()) {
                UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
            } else {
                UtilDesktop.setFocoNoComponente(getEditFatorConversao());
            }
        }
    }

    public UnicoCheckBox getChkBrinde() {
        if (chkBrinde == null) {
            chkBrinde = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkBrinde;
    }

    /**
     * Unit price field. The focus listener recalculates the item when the price really changed and
     * focus was not lost temporarily.
     */
    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.setComportamentoAtual(1);
            txtPrecoUnit.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evt) {
                    valor = txtPrecoUnit.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    try {

                        if (!(Util.isTemporary(evt)
                                || valor.compareTo(txtPrecoUnit.getValor()) == 0)) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPrecoUnit;
    }

    /**
     * Quantity field with a default of 1, which limpaCamposItem restores through
     * aplicaValorDefault; a changed value recalculates the item.
     */
    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.setValorDefault(BigDecimal.ONE);
            txtQtde.setComportamentoAtual(1);
            txtQtde.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;
                @Override
                public void focusGained(FocusEvent evt) {
                    valor = txtQtde.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    try {

                        if (!(Util.isTemporary(evt)
                                || valor.compareTo(txtQtde.getValor()) == 0)) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtQtde;
    }
    /**
     * Import tax value captured when the import-tax field gains focus; atualizarObjeto adds only
     * the increase over this value to the unit price and then stores the new value, and
     * limpaCamposItem resets it to zero.
     */
    private BigDecimal impostoImportacaoAnterior;

	/**
	 * Unit/packaging combo, disabled until a product enables it. When the unit changes, the
	 * listener sets the quantity decimals from that unit. With packaging active and an item
	 * loaded, it also derives the conversion factor and the price for the chosen packaging.
	 */
	public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.COMPRA);

            // Ao trocar a unidade, ajusta as casas decimais da quantidade e o fator/preço conforme a embalagem
            comboUnidadeMedida.addItemListener(e -> {
                int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(this.getComboUnidadeMedida().getIdUnidadeMedida());
                txtQtde.setCasasDecimais(casasDecimais);

                if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && getTxtProduto().getValor() != null && itemPedido != null) {
                    Long idEmbalagem = comboUnidadeMedida.getValorLong();
                    // A packaging with its own price uses that price; otherwise the price is cost
                    // times the packaging factor, rounded to the product's decimals, and either
                    // way the payment factor is applied. Example: cost 2.50, factor 12 and 2
                    // decimals give 30.00, and a condition factor of 1.10 makes it 33.000.
                    if (idEmbalagem != null) {
                        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                        if (embalagem != null) {
                            getEditFatorConversao().setValor(embalagem.getFatorConversao());
                            BigDecimal precoEmbalagem = Util.bigDecimalNullOrZero(embalagem.getPreco())
                                    ? getPrecoCusto(getTxtProduto().getValor().getId())
                                    .multiply(embalagem.getFatorConversao())
                                    .setScale(getTxtProduto().getValor().getCasasDecimais(), RoundingMode.HALF_EVEN)
                                    : embalagem.getPreco();
                            getTxtPrecoUnit().setValor(buscaPrecoProdutoComCondPagto(precoEmbalagem));
                        } else {
                            getEditFatorConversao().aplicaValorDefault();
                        }
                    } else {
                        getEditFatorConversao().aplicaValorDefault();
                        getTxtPrecoUnit().setValor(buscaPrecoProdutoComCondPagto(getPrecoCusto(getTxtProduto().getValor().getId())));
                    }
                }
            });

            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedida.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        // Só deixa de recalcular quando nada mudou e não há unidade de medida selecionada
                        if ((Util.isTemporary(e) || itemPedido == null || valor == null
                                || valor.equals(comboUnidadeMedida.getValor()))
                                && comboUnidadeMedida.getIdUnidadeMedida() == null) {
                            return;
                        }
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }

        return comboUnidadeMedida;
    }

	// Método de preenchimento do IPI
	public UnicoComboBox getComboTipoValorIpiProduto() {

		if(comboTipoValorIpiProduto == null) {
			comboTipoValorIpiProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorIpiProduto.setFocusable(false);
			comboTipoValorIpiProduto.setValorDefault(0);
			comboTipoValorIpiProduto.addItemListener(e -> {
				try {
					if (e.getStateChange() == ItemEvent.SELECTED && itemPedido != null && itemPedido.getTipoValorIPI() != comboTipoValorIpiProduto.getSelectedIndex()) {

						calcularImpostos(TipoCalculoImposto.VALOR_IPI);
						atualizarStatusComponentesItens();
					}
				} catch (UnicoMensagemUsuarioException excecao) {
					UnicoTratamentoExcecao.tratarErro(excecao);
				}
			});
		}
		return comboTipoValorIpiProduto;
	}

	// Método de preenchimento do IPI
	public UnicoNumberField getTxtPercentualIPI() {
		if(txtPercentualIPI == null){
			txtPercentualIPI = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));
			txtPercentualIPI.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtPercentualIPI.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtPercentualIPI.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.VALOR_IPI);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtPercentualIPI;
	}

	/**
	 * Import tax base; it has no listener, and atualizarObjeto copies it into the item when
	 * visible.
	 */
	public UnicoNumberField getTxtBaseImpostoImportacaoProduto() {
		if(txtBaseImpostoImportacaoProduto == null){
			txtBaseImpostoImportacaoProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));
		}
		return txtBaseImpostoImportacaoProduto;
	}

	/**
	 * Import tax value. Unlike the other fields, the value at focus gain goes into the shared
	 * impostoImportacaoAnterior, because atualizarObjeto reads it to add only the increase to the
	 * unit price; a change recalculates from the BASE_ICMS stage.
	 */
	public UnicoNumberField getTxtValorImpostoImportacaoProduto() {
		if(txtValorImpostoImportacaoProduto == null){
			txtValorImpostoImportacaoProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtValorImpostoImportacaoProduto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					impostoImportacaoAnterior = txtValorImpostoImportacaoProduto.getValor();
				}
				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && impostoImportacaoAnterior.compareTo(txtValorImpostoImportacaoProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtValorImpostoImportacaoProduto;
	}

	/**
	 * Customs expenses; a change recalculates from the BASE_ICMS stage, since these expenses feed
	 * the ICMS base.
	 */
	public UnicoNumberField getTxtDespesasAduaneirasProduto() {
		if(txtDespesasAduaneirasProduto ==null){
			txtDespesasAduaneirasProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtDespesasAduaneirasProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtDespesasAduaneirasProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtDespesasAduaneirasProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtDespesasAduaneirasProduto;
	}

	/**
	 * IOF value; a change recalculates from the BASE_PIS stage.
	 */
	public UnicoNumberField getTxtValorIOFProduto() {
		if(txtValorIOFProduto ==null){
			txtValorIOFProduto = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtValorIOFProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtValorIOFProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtValorIOFProduto.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.BASE_PIS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtValorIOFProduto;
	}

	/**
	 * Product origin combo over the OrigemProduto ids; a changed index recalculates from the
	 * CST_ICMS stage, and atualizarObjeto stores NACIONAL when nothing is chosen.
	 */
	public UnicoComboBox getComboOrigemProduto() {
		if(comboOrigemProduto == null) {
			comboOrigemProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboOrigemProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(OrigemProduto.class)));

			comboOrigemProduto.addFocusListener(new FocusAdapter() {
				Integer valor = 0;

				@Override
				public void focusGained(FocusEvent e) {
					valor = comboOrigemProduto.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (!Util.isTemporary(e) && valor.intValue() != comboOrigemProduto.getSelectedIndex()) {
							calcularImpostos(TipoCalculoImposto.CST_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return comboOrigemProduto;
	}

	/**
	 * ICMS CST combo whose list is the Simples Nacional CSTs or the normal CSTs, depending on the
	 * branch. The default of -1 leaves it empty. A change recalculates from REDUCAO_BASE_ICMS and
	 * moves focus on.
	 */
	public UnicoComboBox getComboSituacaoTributariaProduto() {
		if(comboSituacaoTributariaProduto == null) {
			comboSituacaoTributariaProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboSituacaoTributariaProduto.setModel((Contexto.getInstance().getFilial().isSimplesNacional())
				?new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstSNICMS.class))
					:new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));
			comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
			comboSituacaoTributariaProduto.setValorDefault(-1);

			comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
				Integer valor = 0;

				@Override
				public void focusGained(FocusEvent e) {
					valor = comboSituacaoTributariaProduto.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (!Util.isTemporary(e) && valor.intValue() != comboSituacaoTributariaProduto.getSelectedIndex()) {
							calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
							atualizarStatusComponentesItens();
							comboSituacaoTributariaProduto.transferFocus();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return comboSituacaoTributariaProduto;
	}

	/**
	 * ICMS base; a change recalculates from the PERCENTUAL_DIFERIMENTO_ICMS stage.
	 */
	public UnicoNumberField getTxtBaseICMSItem() {
		if(txtBaseICMSItem == null){
			txtBaseICMSItem = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtBaseICMSItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtBaseICMSItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtBaseICMSItem.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.PERCENTUAL_DIFERIMENTO_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtBaseICMSItem;
	}

	// Método de preenchimento do ICMS
	public UnicoComboBox getComboTipoValorICMSProduto() {
		if(comboTipoValorICMSProduto == null) {
			comboTipoValorICMSProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
			comboTipoValorICMSProduto.setFocusable(false);
			comboTipoValorICMSProduto.setValorDefault(0);
			comboTipoValorICMSProduto.addItemListener(e -> {
				try {
					if (e.getStateChange() == ItemEvent.SELECTED && itemPedido != null && itemPedido.getTipoValorICMS() != comboTipoValorICMSProduto.getSelectedIndex()) {

						calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
						atualizarStatusComponentesItens();
					}
				} catch (UnicoMensagemUsuarioException excecao) {
					UnicoTratamentoExcecao.tratarErro(excecao);
				}
			});

		}
		return comboTipoValorICMSProduto;
	}

	// Método de preenchimento do PERCENTUAL
	public UnicoNumberField getTxtPercentualICMSDiferido() {
		if(txtPercentualICMSDiferido ==null){
			txtPercentualICMSDiferido = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtPercentualICMSDiferido.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(!Util.isTemporary(e) && valor.compareTo(txtPercentualICMSDiferido.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}

			});
		}
		return txtPercentualICMSDiferido;
	}

	// Método de preenchimento da PERCENTUAL ICMS
	public UnicoNumberField getTxtPercentualICMS() {
		if(txtPercentualICMS == null) {
			txtPercentualICMS = new UnicoNumberField("MOEDA",StringDecoder.decryptWithFixedKey(""));

			txtPercentualICMS.addFocusListener(new PedidoCompraViewPercentualIcmsListener(this));
		}
		return txtPercentualICMS;
	}

	// Método de preenchimento da alíquota do FCP interno
	public UnicoNumberField getTxtAliquotaFcpInterno() {
		if(txtAliquotaFcpInterno == null) {
			txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL",StringDecoder.decryptWithFixedKey(""));

			txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					valor = txtAliquotaFcpInterno.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if(valor.compareTo(txtAliquotaFcpInterno.getValor()) != 0){
							calcularImpostos(TipoCalculoImposto.FCP_VALOR_INTERNO);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return txtAliquotaFcpInterno;
	}
    private UnicoButton botaoConsultaSaldoGrade;
    private UnicoButton botaoConsultaBaixas;
    /**
     * Button bar of the items table; populaView adds the balance and write-off consultation
     * buttons to it in mode 4.
     */
    private UnicoTableBotoesPanel panelBotoes;

    /**
     * Builds the component map once. Calling it forces creation of every listed widget, each keyed
     * by its TipoComponenteItemTributavel. A widget missing from the map is never shown, hidden or
     * enabled by atualizarStatusComponentesItens.
     */
    public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
        if (componentes == null) {
            componentes = new HashMap<TipoComponenteItemTributavel, JComponent>();
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA, getComboUnidadeMedida());
            componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, getComboNaturezaOperacaoProduto());
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, getTxtQtde());
            componentes.put(TipoComponenteItemTributavel.DESCONTO_PRODUTO, getTxtDesconto());
            componentes.put(TipoComponenteItemTributavel.TOTAL_PRODUTO, getTxtTotal());
            componentes.put(TipoComponenteItemTributavel.BASE_IPI, getTxtBaseIPIItem());
            componentes.put(TipoComponenteItemTributavel.CST_IPI, getComboCstIpi());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_IPI, getComboTipoValorIpiProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, getTxtPercentualIPI());
            componentes.put(TipoComponenteItemTributavel.BASE_II, getTxtBaseImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_II, getTxtValorImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.DESPESAS_ADUANEIRAS, getTxtDespesasAduaneirasProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_IOF, getTxtValorIOFProduto());
            componentes.put(TipoComponenteItemTributavel.ORIGEM_PRODUTO, getComboOrigemProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS, getComboSituacaoTributariaProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS, getTxtBaseICMSItem());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_ICMS, getComboTipoValorICMSProduto());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, getTxtPercentualICMSDiferido());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, getTxtPercentualICMS());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST, getTxtValorBaseIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST, getTxtValorIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, getTxtValorBaseIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, getTxtValorIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_REDUCAO_ICMS, getTxtPercentualReducaoIcmsItem());
            componentes.put(TipoComponenteItemTributavel.BASE_PIS_PRODUTO, getTxtBasePisProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_COFINS_PRODUTO, getTxtBaseCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.CST_PIS_COFINS_PRODUTO, getComboCstPisCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_PIS_PRODUTO, getEditAliquotaPisProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_COFINS_PRODUTO, getEditAliquotaCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_CREDITO_PRODUTO, getEditTipoCreditoProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_PIS_PRODUTO, getEditContribuicaoSocialProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_COFINS_PRODUTO, getEditContribuicaoSocialProdutoCofins());
            componentes.put(TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_PRODUTO, getEditReceitaSemContribuicaoProduto());
            componentes.put(TipoComponenteItemTributavel.PRODUTO, getTxtProduto());
            componentes.put(TipoComponenteItemTributavel.PRECO_PRODUTO, getTxtPrecoUnit());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, getTxtAliquotaFcpInterno());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_INTERNO, getTxtValorFcpInterno());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, getTxtAliquotaFcpST());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST, getTxtValorFcpST());
        }
        return componentes;
    }

    /**
     * Reads filial boolean property 166, which decides whether the SPED PIS/COFINS fields are
     * built.
     */
    public boolean isSPEDPisCofins() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                166);
    }

    /**
     * Reads filial boolean property 253, which only changes the label of the first SPED prompt.
     */
    private boolean isHabilitaContribuicaoSocialDiferente() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253);
    }

    /**
     * Returns true when the current supplier's state is marked as abroad; with no supplier or an
     * unknown state it returns false.
     */
    final boolean isImportacao() {
        Entidade e = getComboFornecedor().getEntidade();
        if (e != null) {
            Estado estado = EstadoRN.getInstance()
                    .buscarPorId(e.getEndereco().getIdEstado());
            if (estado != null) {
                return estado.isExterior();
            }
        }
        return false;
    }

    /**
     * The inactive-entity behaviour of buyer, supplier and carrier is set for the transaction mode
     * before the bean is populated. After population the tax panel is rebuilt, because the loaded
     * supplier may switch the import layout. In mode 4 the table is enabled and two consultation
     * buttons are added later on the event thread.
     */
    @Override
    public void populaView(PedidoCompra bean)
            throws UnicoMensagemUsuarioException {
        getComboComprador().configurarComportamentoInativo(
                getTransacao().getModo());
        getComboFornecedor().configurarComportamentoInativo(
                getTransacao().getModo());
        getTxtTransportadora().configurarComportamentoInativo(
                getTransacao().getModo());
        super.populaView(bean);
        if (calcularImpostos) {
            remontaPainelProduto();
        }
        if (getTransacao().getModo() == 4) {
            SwingUtilities.invokeLater(() -> {
                getTableItens().setEnabled(true);
                panelBotoes.setQuantidadeBotoesVisiveis(6);
                panelBotoes.addBotao(getBotaoConsultaSaldoGrade());
                panelBotoes.addBotao(getBotaoConsultaBaixas());
            });
        }
    }

    /**
     * Balance-by-grid button. The selected view row is converted with getSortedRowAt before
     * indexing the model's list, so sorting the table does not pick the wrong item. Only products
     * with active variations open a view-only GradeManager with the variation balances; others get
     * an information message.
     */
    public UnicoButton getBotaoConsultaSaldoGrade() {
        if (botaoConsultaSaldoGrade == null) {
            botaoConsultaSaldoGrade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRADEPRODUTO);
            botaoConsultaSaldoGrade.addActionListener((ActionEvent evento) -> {
                int selectedRow = getTableItens().getSelectedRow();
                if (selectedRow > -1) {
                    selectedRow = getTableItens().getSortedRowAt(selectedRow);
                    PedidoCompraItem item = (PedidoCompraItem) getTableItens().getModelo()
                            .getFonteDados()
                            .get(selectedRow);
                    if (item != null) {
                        if (VariacaoRN.getInstance().isVariacao(item.getIdProduto())
                                && VariacaoRN.getInstance().isVariacaoAtiva(item.getIdProduto())) {
                            GradeManager gradeManager = new GradeManager(item.getIdProduto(), item.getSaldo().intValue(),
                                    false, true);
                            gradeManager.setVerificarEstoque(false);
                            gradeManager.setEmbalagens(null, item.getIdEmbalagem(), true);
                            gradeManager.setVariacoes(PedidoCompraItemRN.getInstance().buscaSaldoVariacaoItemPedido(item));
                            gradeManager.setApenasVisualizar(true);
                            gradeManager.setVisible(true);
                        } else {
                            MensagemSistema
                                    .showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
        return botaoConsultaSaldoGrade;
    }

    public UnicoButton getBotaoConsultaBaixas() {
        if (botaoConsultaBaixas == null) {
            botaoConsultaBaixas = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
            botaoConsultaBaixas.addActionListener((ActionEvent evento) -> consultaBaixas());
        }
        return botaoConsultaBaixas;
    }

    /**
     * Opens the write-off consultation for the selected item; with no selection nothing happens.
     */
    private void consultaBaixas() {
        PedidoCompraItem obj = getTableItens().getObjetoSelecionado();
        if (obj != null) {
            JanelaConsultaPedidoCompraBaixa dialog
                    = new JanelaConsultaPedidoCompraBaixa(obj);
            dialog.setVisible(true);
        }
    }

    /**
     * Busca o preço de custo do produto conforme o tipo de custo de compra
     * configurado na filial.
     *
     * Sem tipo definido, usa o Custo Aquisição quando os impostos não são
     * calculados e ele estiver preenchido; senão o Preço Compra, se maior que
     * zero, e por fim o Custo Padrão.
     *
     * Com Custo Aquisição ou Preço Compra configurado, retorna esse valor; nos
     * demais casos, o Custo Padrão.
     */
    public BigDecimal getPrecoCusto(Long idProduto) {
        TipoCustoCompra propriedadeEnum = (TipoCustoCompra) PropriedadeRN.getInstance()
                .getPropriedadeEnum(Contexto.getInstance().getFilial(), 927);
        CustoInterface custo = CustoFactory.getCusto(idProduto, Contexto.getInstance().getFilial());
        // Example for the NENHUM branch: with taxes off and custoAquisicao at 8.00 the result is
        // 8.00; with taxes on, precoCompra at 0 and custo at 7.50 the result is 7.50, because
        // precoCompra is used only when above zero.
        if (TipoCustoCompra.NENHUM.equals(propriedadeEnum)) {
            if (calcularImpostos || Util.bigDecimalNullOrZero(custo.getCustoAquisicao())) {
                if (custo.getPrecoCompra().compareTo(BigDecimal.ZERO) > 0) {
                    return custo.getPrecoCompra();
                }
                return custo.getCusto();
            } else {
                return custo.getCustoAquisicao();
            }
        } else {
            if (TipoCustoCompra.CUSTO_AQUISICAO.equals(propriedadeEnum)) {
                return custo.getCustoAquisicao();
            } else {
                if (TipoCustoCompra.PRECO_COMPRA.equals(propriedadeEnum)) {
                    return custo.getPrecoCompra();
                } else {
                    return custo.getCusto();
                }
            }
        }
    }
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton btnDetalhe;

    /**
     * Opens a detail editor on the additional-information text with a 500-character limit and
     * writes the edited text back only when the window closes with OK.
     */
    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(evt -> {
                final JanelaDetalheCampo janelaDetalheCampo =
                        new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
                janelaDetalheCampo.setVisible(true);
                if (janelaDetalheCampo.isOk()) {
                    getTxtInformacaoAdicionalProduto().setText(janelaDetalheCampo.getTextoDetalhe());
                }
            });
        }
        return btnDetalhe;
    }

    /**
     * Additional product information for the item, limited to 500 characters; addItemPedido copies
     * it into the item just before saving.
     */
    public UnicoTextField getTxtInformacaoAdicionalProduto() {
        if (txtInformacaoAdicionalProduto == null) {
            txtInformacaoAdicionalProduto = new UnicoTextField(500, StringDecoder.decode(""));
        }
        return txtInformacaoAdicionalProduto;
    }

    public UnicoNumberField getTxtValorFcpInterno() {
        if (txtValorFcpInterno == null) {
            txtValorFcpInterno = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtAliquotaFcpInterno.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorFcpInterno.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtValorFcpInterno.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ICMS_APROVEITAMENTO_SN);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorFcpInterno;
    }

    /**
     * FCP ST rate; a changed value recalculates from the FCP_VALOR_ST stage.
     */
    public UnicoNumberField getTxtAliquotaFcpST() {
        if (txtAliquotaFcpST == null) {
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", StringDecoder.decode(""));
            txtAliquotaFcpST.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtAliquotaFcpST.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtAliquotaFcpST.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.FCP_VALOR_ST);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtAliquotaFcpST;
    }

    /**
     * FCP ST value; a change runs the AJUSTAR_FCP_ST_MANUAL stage so the typed amount is kept as a
     * manual adjustment.
     */
    public UnicoNumberField getTxtValorFcpST() {
        if (txtValorFcpST == null) {
            txtValorFcpST = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtValorFcpST.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorFcpST.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtValorFcpST.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorFcpST;
    }

    /**
     * ICMS ST base; a change recalculates from the BASE_ICMS_ST_PRESUMIDO stage.
     */
    public UnicoNumberField getTxtValorBaseIcmsSTItem() {
        if (txtValorBaseIcmsSTItem == null) {
            txtValorBaseIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtValorBaseIcmsSTItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorBaseIcmsSTItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtValorBaseIcmsSTItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorBaseIcmsSTItem;
    }

    /**
     * ICMS ST value; a change runs AJUSTAR_ICMS_ST_MANUAL so the typed amount is treated as a
     * manual adjustment.
     */
    public UnicoNumberField getTxtValorIcmsSTItem() {
        if (txtValorIcmsSTItem == null) {
            txtValorIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));

            txtValorIcmsSTItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorIcmsSTItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtValorIcmsSTItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorIcmsSTItem;
    }

    /**
     * Previously retained ST base, with no listener; atualizarObjeto copies it when visible and
     * the calculation is not re-run for it.
     */
    public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
        if (txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
            txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        }
        return txtValorBaseIcmsSTItemRetidoAnteriormente;
    }

    /**
     * Previously retained ST value, with no listener; it is copied into the item only when
     * visible.
     */
    public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
        if (txtValorIcmsSTItemRetidoAnteriormente == null) {
            txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        }
        return txtValorIcmsSTItemRetidoAnteriormente;
    }

    /**
     * ICMS base reduction percentage; a change recalculates from the BASE_ICMS stage, and a
     * reduction of exactly 100 exempts the ICMS rate and base consistency check in addItemPedido.
     */
    public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
        if (txtPercentualReducaoIcmsItem == null) {
            txtPercentualReducaoIcmsItem = new UnicoNumberField(9, 6, StringDecoder.decode(""));

            txtPercentualReducaoIcmsItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtPercentualReducaoIcmsItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtPercentualReducaoIcmsItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtPercentualReducaoIcmsItem;
    }

    /**
     * PIS base, hidden until the component control shows it; a change recalculates from
     * ALIQUOTA_PIS.
     */
    public UnicoNumberField getTxtBasePisProduto() {
        if (txtBasePisProduto == null) {
            txtBasePisProduto = new UnicoNumberField("MOEDA", "");
            txtBasePisProduto.setVisible(false);
            txtBasePisProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtBasePisProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtBasePisProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtBasePisProduto;
    }

    /**
     * COFINS base, hidden until the component control shows it; a change recalculates from
     * ALIQUOTA_COFINS.
     */
    public UnicoNumberField getTxtBaseCofinsProduto() {
        if (txtBaseCofinsProduto == null) {
            txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
            txtBaseCofinsProduto.setVisible(false);

            txtBaseCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtBaseCofinsProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtBaseCofinsProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtBaseCofinsProduto;
    }

    /**
     * CST PIS/COFINS combo with a null entry at index 0 for no CST. The CST id is compared as text
     * on focus loss, and a null stored id always recalculates from the BASE_PIS stage, even when
     * the combo is still empty.
     */
    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
        if (comboCstPisCofinsProduto == null) {
            comboCstPisCofinsProduto = new UnicoEnumComboBox<>(CstPisCofins.class, StringDecoder.decode(""));
            // only CSTs valid for inbound operations stay in the list
            CstPisCofins[] csts = CstPisCofins.values();
            for (int j = csts.length, i = 0; i < j; i++) {
                CstPisCofins cst = csts[i];
                if (!cst.getEntrada()) {
                    comboCstPisCofinsProduto.removeItem(cst);
                }
            }
            comboCstPisCofinsProduto.insertItemAt(null, 0);

            comboCstPisCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        String valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null;
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                String s = comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null;
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        (this.valor == null ||
                                                !this.valor.equals(s))) {
                                    calcularImpostos(TipoCalculoImposto.BASE_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return comboCstPisCofinsProduto;
    }

    /**
     * PIS rate with four decimal places; a change recalculates from the VALOR_PIS stage.
     */
    public UnicoNumberField getEditAliquotaPisProduto() {
        if (editAliquotaPisProduto == null) {
            editAliquotaPisProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            editAliquotaPisProduto.setCasasDecimais(4);

            editAliquotaPisProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = editAliquotaPisProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(editAliquotaPisProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.VALOR_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return editAliquotaPisProduto;
    }

    /**
     * COFINS rate with four decimal places; a change recalculates from the VALOR_COFINS stage.
     */
    public UnicoNumberField getEditAliquotaCofinsProduto() {
        if (editAliquotaCofinsProduto == null) {
            editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            editAliquotaCofinsProduto.setCasasDecimais(4);
            editAliquotaCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = editAliquotaCofinsProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(editAliquotaCofinsProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return editAliquotaCofinsProduto;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
        if (editTipoCreditoProduto == null) {
            editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
            editTipoCreditoProduto.setDica(StringDecoder.decode(""));
        }
        return editTipoCreditoProduto;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
        if (editContribuicaoSocialProduto == null) {
            editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialProduto;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
        if (editContribuicaoSocialProdutoCofins == null) {
            editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialProdutoCofins;
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
        if (editReceitaSemContribuicaoProduto == null) {
            editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicaoProduto;
    }

    /**
     * Conversion factor, disabled for typing, with a default of 1; the unit combo sets it from the
     * chosen packaging, and atualizarObjeto copies it into the item and uses it for the balance.
     */
    public UnicoNumberField getEditFatorConversao() {
        if (editFatorConversao == null) {
            editFatorConversao = new UnicoNumberField("PRECO", StringDecoder.decode(""));
            editFatorConversao.setComportamentoAtual(1);
            editFatorConversao.setValorDefault(BigDecimal.valueOf(1L));
            editFatorConversao.setEnabled(false);
        }
        return editFatorConversao;
    }
    /**
     * Price per product family id, recorded by addItemPedido and offered again by carregaItem for
     * other products of the same family.
     */
    private HashMap<Long, BigDecimal> mapFamiliaPreco;
    /**
     * Family question state: the key of the family id alone marks that the user was asked, and the
     * prefixed key holds the yes or no answer.
     */
    private HashMap<String, Boolean> mapPerguntouParaFamilia;

    public HashMap<Long, BigDecimal> getMapFamiliaPreco() {
        if (mapFamiliaPreco == null) {
            mapFamiliaPreco = new HashMap<>();
        }
        return mapFamiliaPreco;
    }

    public HashMap<String, Boolean> getMapPerguntouParaFamilia() {
        if (mapPerguntouParaFamilia == null) {
            mapPerguntouParaFamilia = new HashMap<>();
        }
        return mapPerguntouParaFamilia;
    }

    /**
     * Applies the payment-condition factor to a packaging or cost price, delegating to
     * calculaPrecoComFator.
     */
    private BigDecimal buscaPrecoProdutoComCondPagto(BigDecimal preco) {
        return calculaPrecoComFator(preco);
    }
    /**
     * Family of the product last copied into the item by atualizarObjeto; addItemPedido uses it as
     * the key for the family price.
     */
    private Long idFamiliaProdutoAtual = 0L;

    public Long getIdUltimaCondicaoPagamento() {
        return idUltimaCondicaoPagamento;
    }

    public void setIdUltimaCondicaoPagamento(Long idCondicaoPagamento) {
        this.idUltimaCondicaoPagamento = idCondicaoPagamento;
    }

    /**
     * Validates the editor and writes the item to the table. The checks run in a fixed order, and
     * each failure focuses a field or shows a message and stops without changing the table. The
     * order is: form fields, duplicate products, open orders, then the tax consistency checks in
     * tax mode, the variation grid and the analysis rescaling. Only then is the item added or
     * updated and the editor cleared.
     */
    private void addItemPedido() {
        // The first checks need a working item and a product, then valid factor, discount,
        // quantity, price when enabled, and total; an invalid total is reported as an error and
        // focuses the price field.
        if (itemPedido == null) {
            getTxtProduto().requestFocusInWindow();
            return;
        } else if (getTxtProduto().getValor() == null) {
            getTxtProduto().requestFocus();
            return;
        } else if (!getEditFatorConversao().validar()) {
            getEditFatorConversao().requestFocus();
            return;
        } else if (!getTxtDesconto().validar()) {
            getTxtDesconto().requestFocus();
            return;
        } else if (!getTxtQtde().validar()) {
            getTxtQtde().requestFocus();
            return;
        } else if (getTxtPrecoUnit().isEnabled() && !getTxtPrecoUnit().validar()) {
            getTxtPrecoUnit().requestFocus();
            return;
        } else if (!getTxtTotal().validar()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtPrecoUnit().requestFocus();
            return;
        }

        TipoConfiguracaoProdutoDuplicadoCompra propriedadeEnum;

        // 466: how a product already in the order is handled
        if (
                (propriedadeEnum = (TipoConfiguracaoProdutoDuplicadoCompra) PropriedadeRN.getInstance()
                        .getPropriedadeEnum(Contexto.getInstance().getFilial(),
                                466)

                ) != null

                &&

                !TipoConfiguracaoProdutoDuplicadoCompra.PERMITIR.equals(propriedadeEnum)

                && existeProduto(itemPedido.getIdProduto(), idItem)) {

            // With any setting other than PERGUNTAR, a duplicate is blocked with a warning. With
            // PERGUNTAR, the user is asked and answer 1 stops, while any other answer allows the
            // duplicate. A null setting or PERMITIR skips the check.
            if (!TipoConfiguracaoProdutoDuplicadoCompra.PERGUNTAR.equals(propriedadeEnum)) {

                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + itemPedido.getProduto() + XorStringDecoderA.decode("")
                );

                setUltimoComponentComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return;
            } else {

                if (MensagemSistema.showMensagemPerguntaYESNO(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + itemPedido.getProduto() + XorStringDecoderA.decode("")
                ) == 1) {

                    setUltimoComponentComFoco(getTxtProduto());
                    UtilDesktop.setFocoNoComponente(getTxtProduto());
                    return;
                }
            }
        }

        boolean validaProduto;
        // Only new items are checked against open orders, and only when filial boolean property
        // 730 is true; refusing in validaProduto clears the editor.
        if ( idItem == -1
                && PropriedadeRN.getInstance()
                .getPropriedadeBoolean( Contexto.getInstance().getFilial(), 730)
                && !(validaProduto = validaProduto( getTxtProduto().getValor().getId() ))){

            limpaCamposItem();
            return;
        }

        // The form is copied into itemPedido here, because every tax check below reads the item's
        // fields rather than the widgets.
        atualizarObjeto();


        if (calcularImpostos) {
            // An item without a CFOP is rejected. With operação fiscal a warning is shown, worded
            // by whether an operation is chosen; otherwise focus moves to the CFOP combo.
            if (getComboNaturezaOperacaoProduto().getSelectedItem() == null) {
                if (utilizaOperacaoFiscal()) {
                    if (getComboOperacaoFiscal().getSelectedItem() == null) {
                        MensagemSistema.showMensagemAtencao(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );
                        return;
                    } else {
                        MensagemSistema.showMensagemAtencao(
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")
                        );
                        return;
                    }
                } else {
                    getComboNaturezaOperacaoProduto().requestFocus();
                    return;
                }
            } else {
                // The ICMS CST check applies only when the normal CST is set, the Simples Nacional
                // CST is empty and the item counts toward the invoice total; kit components are
                // always exempt.
                boolean deveValidarSituacao = !Util.stringNullOrEmpty(itemPedido.getSituacaotributaria())
                        && Util.stringNullOrEmpty(itemPedido.getSituacaotributariaSN())
                        && !itemPedido.isNaoConsiderarValorTotalNota();
                if (itemPedido.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())
                    deveValidarSituacao = false;
                if (deveValidarSituacao) {
                    // The first character of the CST is dropped before comparing it with four
                    // codes; a match with a zero ICMS rate is refused, except for a branch framed
                    // as Simples Nacional.
                    String situacao = itemPedido.getSituacaotributaria().substring(1);
                    if ((situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")) || situacao.equals(XorStringDecoderA.decode("")))
                            && itemPedido.getPercentualIcms().compareTo(BigDecimal.ZERO) == 0
                            && Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + situacao + XorStringDecoderA.decode(""));
                        return;
                    }
                }
                String situacao = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
                getTxtPercentualICMSDiferido().getValor();

                // For one CST value, a deferral percentage above 100 is refused and focus moves to
                // the deferral field.
                if (situacao.equals(XorStringDecoderA.decode("")) && getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                    getTxtPercentualICMSDiferido().requestFocus();
                    return;
                }

                // The ICMS rate and base must both be zero or both be positive unless the base
                // reduction is exactly 100. Example: rate 18 and base 0 give signs 1 and 0 and are
                // refused, while a 100 reduction accepts them. The xDe text is chosen by which
                // side is positive.
                int percentualIcmsMaiorQueZero = itemPedido.getPercentualIcms().compareTo(BigDecimal.ZERO);
                int baseIcmsMaiorQueZero = itemPedido.getBaseIcms().compareTo(BigDecimal.ZERO);
                boolean percentualIgual100 = itemPedido.getPercentualReducaoIcms().compareTo(Util.CEM)==0;
                if(percentualIcmsMaiorQueZero != baseIcmsMaiorQueZero && !percentualIgual100){
                    String xDe = baseIcmsMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                // PIS rate and base must agree in sign, unless there is no CST or the CST is a
                // zero-rate one.
                int aliquotaPisMaiorQueZero = itemPedido.getAliquotaPis().compareTo(BigDecimal.ZERO);
                int basePisMaiorQueZero = itemPedido.getBasePis().compareTo(BigDecimal.ZERO);
                CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, itemPedido.getCstPis());

                if(aliquotaPisMaiorQueZero != basePisMaiorQueZero && cstPis != null && !cstPis.isAliquotaZero()){
                    String xDe = basePisMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                // COFINS follows the PIS CST, because atualizarObjeto writes the same CST into
                // both fields.
                int aliquotaCofinsMaiorQueZero = itemPedido.getAliquotaCofins().compareTo(BigDecimal.ZERO);
                int baseCofinsMaiorQueZero = itemPedido.getBaseCofins().compareTo(BigDecimal.ZERO);

                if(aliquotaCofinsMaiorQueZero != baseCofinsMaiorQueZero && cstPis != null && !cstPis.isAliquotaZero()){
                    String xDe = baseCofinsMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode("")+ xDe+XorStringDecoderA.decode(""));
                    return;
                }

                // ICMS ST must be consistent: the value against the base, and then the value
                // against the ST rate.
                int icmsSubstMaiorQueZero = itemPedido.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                int baseIcmsSubstMaiorQueZero = itemPedido.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
                int percIcmsSubstMaiorQueZero = itemPedido.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);

                if(icmsSubstMaiorQueZero != baseIcmsSubstMaiorQueZero){
                    String xDe = baseIcmsSubstMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));
                    return;
                }

                if(icmsSubstMaiorQueZero != percIcmsSubstMaiorQueZero){
                    String xDe = icmsSubstMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));
                    return;
                }

                // IPI rate and base must both be zero or both be positive; this check has no CST
                // exemption.
                int percentualIpiMaiorQueZero = itemPedido.getPercentualIpi().compareTo(BigDecimal.ZERO);
                int baseIpiMaiorQueZero = itemPedido.getBaseIpi().compareTo(BigDecimal.ZERO);

                if(percentualIpiMaiorQueZero != baseIpiMaiorQueZero){
                    String xDe = baseIpiMaiorQueZero > 0 ? "" : XorStringDecoderA.decode("");

                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode("")+xDe+XorStringDecoderA.decode(""));

                    return;
                }
                
                // A visible ICMS field holding 100 or more is refused, whichever meaning the
                // value-type selector gives it, and the message wording follows the selector.
                if (getTxtPercentualICMS().isVisible() && !Util.bigDecimalNullOrZero(itemPedido.getPercentualIcms()) && itemPedido.getPercentualIcms().compareTo(Util.CEM) >= 0) {
                    boolean isValorEmPercentual = getComboTipoValorICMSProduto().getSelectedIndex() == 0;
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") +
                                    (isValorEmPercentual
                                            ? XorStringDecoderA.decode("")
                                            : XorStringDecoderA.decode(""))
                                    + XorStringDecoderA.decode(""));
                    getTxtPercentualICMS().requestFocus();
                    return;
                }
                
                // The same limit of below 100 applies to a visible IPI field, with the message
                // worded by the IPI value-type selector.
                if (getTxtPercentualIPI().isVisible() && !Util.bigDecimalNullOrZero(itemPedido.getPercentualIpi()) && itemPedido.getPercentualIpi().compareTo(Util.CEM) >= 0) {
                    boolean isValorEmPercentual = getComboTipoValorIpiProduto().getSelectedIndex() == 0;
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") +
                                    (isValorEmPercentual
                                            ? XorStringDecoderA.decode("")
                                            : XorStringDecoderA.decode(""))
                                    + XorStringDecoderA.decode(""));
                    getTxtPercentualIPI().requestFocus();
                    return;
                }

                // The FCP rate and value must agree in sign, first for the internal FCP and then
                // for FCP ST.
                if (itemPedido.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)
                        != itemPedido.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    	     XorStringDecoderA.decode(""));
                    return;
                }
                if (itemPedido.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)
                        != itemPedido.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    	     XorStringDecoderA.decode(""));
                    return;
                }
            }
        }

        // For products with active variations, the grid window distributes the quantity.
        // Cancelling returns focus to the quantity without saving, and OK stores the grid's
        // variations text in the item.
        if (VariacaoRN.getInstance().isVariacao(itemPedido.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemPedido.getIdProduto())) {
            GradeManager grade = new GradeManager(itemPedido.getIdProduto(), itemPedido.getQuantidade().intValue(), false, true);
            grade.setVerificarEstoque(false);
            grade.setEmbalagens(null, itemPedido.getIdEmbalagem(), true);
            grade.setVariacoes(itemPedido.getVariacoes());
            grade.setVisible(true);

            if (!grade.isOk()) {
                UtilDesktop.setFocoNoComponente(getTxtQtde());
                return;
            } else {
                itemPedido.setVariacoes(grade.getStringVariacoes());
            }
        }

        // Analysis quantities are rescaled only when the item has analysis entries, because
        // rateiaQtdAnaliseFilial assumes a non-empty list.
        if (!Util.listNullOrEmpty(itemPedido.getItensAnaliseCompra())){
            rateiaQtdAnaliseFilial();
        }

		this.itemPedido.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());

        // The family price is recorded only while the family has no stored answer, so after the
        // user decides, later items no longer overwrite the price being offered.
        if (!Util.longNullOuZero(idFamiliaProdutoAtual) && getMapPerguntouParaFamilia().get(XorStringDecoderA.decode("") + idFamiliaProdutoAtual.toString()) == null) {
            getMapFamiliaPreco().put(idFamiliaProdutoAtual, itemPedido.getPreco());
        }

        // A new item is appended; an edited item replaces row idItem, and idItem returns to -1
        // before the editor is cleared.
        if (idItem == -1) {
            getTableItens().adicionar(itemPedido);
        } else {
            getTableItens().atualizar(idItem, itemPedido);
            idItem = -1;
        }

        limpaCamposItem();
    }
    /**
     * Error message from the last failed operação fiscal update, or null; while it is set, the
     * operação fiscal combo's validator refuses the order.
     */
    private String operacaoFiscalValida;

    /**
     * Item form for simple mode with no tax fields: product, description, unit, optional
     * additional information, the packaging factor, price, quantity, the discount only with
     * permission, total, the gift checkbox and the save button.
     */
    public UnicoForm getFormItemSimples() {
        if (formItemSimples == null) {
            formItemSimples = new UnicoForm();
            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtProduto(), 25, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtProduto().getTextDisplay(),
                    35, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getComboUnidadeMedida(), 12, false, false);

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getTxtInformacaoAdicionalProduto(), 20, false, false);
                formItemSimples.addFormComponente(StringDecoder.decode(""), null, getBtnDetalhe(),
                        3, false);
            }

            if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getEditFatorConversao(), 10, false, true);
            }

            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtPrecoUnit(), 14, false, false);
            formItemSimples.addFormComponente("", StringDecoder.decode(""), getTxtQtde(), 14,
                    false, false);
            if (isPerfilUsuarioPermiteDescontoItem()) {
                formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getTxtDesconto(), 12, false, false);
            }
            formItemSimples.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtTotal(), 15, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), "", getChkBrinde(), 10, false, false);

            formItemSimples.addFormComponente(StringDecoder.decode(""), getBtnGravaProduto(), null,
                    10, true);
        }
        return formItemSimples;
    }

    /**
     * Header natureza combo over the entry-movement CFOP grid. When filial boolean property 264 is
     * true, it searches by column 3 and over columns 1 to 3; otherwise by column 2 and over
     * columns 1 and 2. A change of value by selection or focus runs
     * executaAcoesDaTrocaDeNaturezaOperacao.
     */
    public UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(StringDecoder.decode(""), 18);
            comboNaturezaOperacao.setObrigatorio(true);
            comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(),
                    TipoMovimento.ENTRADA, null, null));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboNaturezaOperacao.setColunaPesquisa(3);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
            } else {
                comboNaturezaOperacao.setColunaPesquisa(2);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            }
            comboNaturezaOperacao.setAcaoSelecaoPromptListener((valorAnterior, novoValor) -> {
                if (novoValor != null && !novoValor.equals(valorAnterior)) {
                    // A new selection is resolved through CacheSistema, not NaturezaOperacaoRN,
                    // before the change actions run.
                    NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao((Long) novoValor);
                    executaAcoesDaTrocaDeNaturezaOperacao(naturezaOperacao);
                }
            });
            comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                private Long valorAnterior = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = getComboNaturezaOperacao().getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboNaturezaOperacao.getValorLong());
                        // A natureza that requires totals typed by hand is refused at header level
                        // as well: the editor and the combo are cleared, focus returns to the
                        // combo and a user message is shown.
                        if (naturezaOperacao != null && naturezaOperacao.isInformarTotaisManualmente()) {
                            limpaCamposItem(false);
                            comboNaturezaOperacao.setValor(null);
                            UtilDesktop.setFocoNoComponente(comboNaturezaOperacao);
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                        Long cb = comboNaturezaOperacao.getValorLong();
                        if (cb == null || cb.equals(valorAnterior)) {
                            return;
                        }
                        executaAcoesDaTrocaDeNaturezaOperacao(CacheSistema.getInstance().getNaturezaOperacao(cb));
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return comboNaturezaOperacao;
    }

    /**
     * Header natureza change. The editor is always cleared. When items exist, the user picks one
     * of three options: 0 applies the new CFOP to every item, 1 applies it and recalculates all
     * taxes, and any other choice leaves the items untouched. The last focused component is then
     * set to the one after the combo.
     */
    private void executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            limpaCamposItem(false);
            if (getTableItens().getFonteDados().size() > 0) {
                String[] opcoes = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
                int escolha = MensagemSistema.showMensagemEscolha(StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        0, opcoes);
                boolean aplicarCfop = escolha == 0 || escolha == 1;
                boolean recalcularImpostos = escolha == 1;

                if (aplicarCfop) {
                    for (PedidoCompraItem item : getTableItens().getFonteDados()) {
                        item.setIdCfop(naturezaOperacao.getId());
                        item.setCodigoCfop(naturezaOperacao.getCodigo());
                    }
                }

                if (recalcularImpostos) {
                    try {
                        calcularImpostosItens();
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
                getTransacao().setUltimoComponenteComFoco(UtilDesktop.getProximoComponente(comboNaturezaOperacao));
            }
        }
    }

    /**
     * Supplier component. A change of supplier can arrive by focus loss, by the prompt field or by
     * the table combo, and any of these paths runs executaAcoesDaTrocaDeEntidade with the new and
     * the previous entity.
     */
    public UnicoEntidadeComponente getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR, true);
            comboFornecedor.setObrigatorio(true);
            comboFornecedor.setPreferredSize(new java.awt.Dimension(119, 20));
            comboFornecedor.addFocusListener(new FocusAdapter() {

                Entidade entidadeAnterior = null;

                Long idEntidade = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    idEntidade = comboFornecedor.getValor();
                    entidadeAnterior = comboFornecedor.getEntidade();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // A null id captured at focus gain always counts as a change, so the first
                    // supplier chosen in an empty field runs the change actions.
                    if (idEntidade == null || !idEntidade.equals(comboFornecedor.getValor())) {
                        executaAcoesDaTrocaDeEntidade(comboFornecedor.getEntidade(), entidadeAnterior);
                    }
                }
            });
            comboFornecedor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener(
                    (valorAnterior, novoValor) -> {
                        if (novoValor != null && !novoValor.equals(valorAnterior)) {
                            executaAcoesDaTrocaDeEntidade((Entidade) novoValor, (Entidade) valorAnterior);
                        }
                    });
            comboFornecedor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener(
                    (valorAnterior, novoValor) -> {
                        if (novoValor != null && !novoValor.equals(valorAnterior)) {
                            executaAcoesDaTrocaDeEntidade((Entidade) novoValor, (Entidade) valorAnterior);
                        }
                    });
        }
        return comboFornecedor;
    }

    /**
     * The supplier's payment condition is selected first, then the natureza grids and the tax
     * panel follow the supplier, and in tax mode the operação fiscal taxes are refreshed.
     */
    private void executaAcoesDaTrocaDeEntidade(Entidade entidade, Entidade entidadeAnterior) {
        if (entidade != null) {
            getComboCondPagto().setValor(entidade.getIdCondicaoPagamento());
        }
        atualizarComponentesPorFornecedor(entidade, entidadeAnterior);
        atualizarStatusComponentesItens();
        if (calcularImpostos) {
            atualizarTributacoesOperacaoFiscal();
        }
    }

    /**
     * Refreshes the items' taxes for the chosen operação fiscal. The stored error is cleared and
     * the combo marked valid before anything else. Without operação fiscal it stops there.
     * Otherwise it clears the editor, re-resolves each item's CFOP and refreshes the totals. A
     * failure stores the message and marks the combo invalid, so the validator blocks the order
     * until a later update succeeds.
     */
    public void atualizarTributacoesOperacaoFiscal() {
        try {
            operacaoFiscalValida = null;
            getComboOperacaoFiscal().marcarValido();
            if (!utilizaOperacaoFiscal()) {
                return;
            }
            limpaCamposItem();
            atualizarTributacoesOperacaoFiscalProdutos();
            atualizarTotais();
        } catch (UnicoMensagemUsuarioException e) {
            operacaoFiscalValida = e.getMessage();
            getComboOperacaoFiscal().marcarInvalido(e.getMessage());
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Each item gets the CFOP resolved for it and is recalculated from CST_IPI; an item for which
     * no natureza is found keeps its current CFOP and taxes.
     */
    public void atualizarTributacoesOperacaoFiscalProdutos() throws UnicoMensagemUsuarioException {
        //Percorre a tabela de itens
        for (PedidoCompraItem item : getTableItens().getFonteDados()) {
            NaturezaOperacao naturezaOperacao = buscarCfopsPorOperacaoFiscal(item);
            if (naturezaOperacao != null) {
                item.setCodigoCfop(naturezaOperacao.getCodigo());
                item.setIdCfop(naturezaOperacao.getId());
                calcularImpostos(TipoCalculoImposto.CST_IPI, item);
            }
        }
        getTableItens().fireTableDataChanged();
    }

    /**
     * Collects the supplier's contribuinte type, id and state code, each null or empty when there
     * is no supplier, and asks NaturezaOperacaoRN for the CFOP matching this item's product and
     * the chosen operação fiscal.
     */
    private NaturezaOperacao buscarCfopsPorOperacaoFiscal(PedidoCompraItem item) throws UnicoMensagemUsuarioException {
        Entidade entidadeFornecedor = getComboFornecedor().getEntidade();

        TipoContribuinte tipoContribuinte = entidadeFornecedor != null ? entidadeFornecedor.getTipoContribuinte() : null;
        Long idEntidade = entidadeFornecedor != null ? entidadeFornecedor.getId() : null;
        Long idOperacaoFiscal = getComboOperacaoFiscal().getValorLong();

        Long idEstado = entidadeFornecedor != null ? entidadeFornecedor.getEndereco().getIdEstado() : null;

        String estadoOrigem = "";
        if (!Util.longNullOuZero(idEstado)) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstado);
            if (estado != null) {
                estadoOrigem = estado.getCodigo();
            }
        }
        return NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(item.getIdProduto(),
                idOperacaoFiscal, tipoContribuinte, estadoOrigem, false, true, Contexto.getInstance().getFilial(), idEntidade, 10);
    }

    /**
     * Operação fiscal combo loaded from OperacaoFiscalRN; leaving it with a different id re-runs
     * atualizarTributacoesOperacaoFiscal, and its validator fails while operacaoFiscalValida holds
     * an error.
     */
    public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
        if (comboOperacaoFiscal == null) {
            comboOperacaoFiscal = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 226);
            comboOperacaoFiscal.setObrigatorio(true);
            comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
            comboOperacaoFiscal.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                private Long ultimoIdSelecionado = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoIdSelecionado = comboOperacaoFiscal.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long novoId = comboOperacaoFiscal.getValorLong();
                    if (ultimoIdSelecionado == null || !ultimoIdSelecionado.equals(novoId)) {
                        atualizarTributacoesOperacaoFiscal();
                    }
                }
            });
            comboOperacaoFiscal.addValidador(((valorAtual, novoValor) -> {
                if (operacaoFiscalValida != null) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                            operacaoFiscalValida);
                }
            }));
        }
        return comboOperacaoFiscal;
    }

    /**
     * Adjusts the natureza combos to the supplier. The tax panel is rebuilt when either the new or
     * the previous supplier is abroad, so switching into or out of the import layout reshapes it.
     * Both CFOP grids are reloaded for the supplier's state, and the header natureza is restored.
     * When the header is empty, a default natureza is picked from filial properties.
     */
    private void atualizarComponentesPorFornecedor(Entidade entidade, Entidade entidadeAnterior) {
        String estadoFornecedor = "";
        boolean isFornecedorExterior = false;

        if (entidade != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
            if (estado != null) {
                estadoFornecedor = estado.getCodigo();
                isFornecedorExterior = estado.isExterior();
            }
        }

        boolean isEntidadeAnteriorExterior = false;
        if (entidadeAnterior != null) {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidadeAnterior.getEndereco().getIdEstado());
            isEntidadeAnteriorExterior = estado != null ? estado.isExterior() : false;
        }

        if ((isFornecedorExterior || isEntidadeAnteriorExterior) && calcularImpostos) {
            remontaPainelProduto();
        }

        Object valorNatureza = getComboNaturezaOperacao().getValor();

        getComboNaturezaOperacao()
                .setGridControler(NaturezaOperacaoRN.getInstance()
                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, estadoFornecedor, 0));
        getComboNaturezaOperacaoProduto()
                .setGridControler(NaturezaOperacaoRN.getInstance()
                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA, null, estadoFornecedor, 0));

        // The previous natureza is set again on the reloaded grid; if the combo then reports no
        // value, the editor is cleared without moving focus.
        getComboNaturezaOperacao().setValor(valorNatureza);
        if (getComboNaturezaOperacao().getValor() == null) {
            limpaCamposItem(false);
        }

        //Buscar natureza padrão
        if (entidade != null && getComboNaturezaOperacao().getValor() == null) {
            // The default is read from property 424 for a supplier abroad, 422 for a supplier in
            // the branch's own state and 423 otherwise, and it is applied only when it exists and
            // does not require totals typed by hand.
            Long idNaturezaAtual = null;
            if (isFornecedorExterior) {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        424);
            } else if (estadoFornecedor.equals(Contexto.getInstance().getFilial().getEstado())) {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        422);
            } else {
                idNaturezaAtual = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                        423);
            }

            if (!Util.longNullOuZero(idNaturezaAtual)) {
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idNaturezaAtual);
                if (naturezaOperacao != null && !naturezaOperacao.isInformarTotaisManualmente()) {
                    getComboNaturezaOperacao().setValor(idNaturezaAtual);
                }
            }
        }
    }

    public UnicoDateField getDateComboBoxPrevisaoEntrega() {
        if (dateComboBoxPrevisaoEntrega == null) {
            dateComboBoxPrevisaoEntrega = new UnicoDateField(StringDecoder.decode(""));
        }
        return dateComboBoxPrevisaoEntrega;
    }

    /**
     * Billing date, checked by validarData against the issue date and the expected delivery date.
     */
    private UnicoDateField getEditDataFaturamento() {
        if (editDataFaturamento == null) {
            editDataFaturamento = new UnicoDateField(StringDecoder.decode(""));
            editDataFaturamento.addValidador((valorAtual, novoValor) -> validarData());
        }
        return editDataFaturamento;
    }
    private ActionListener listenerImportacao;

    /**
     * Builds the data-collector import action once. The header is checked first, and an import
     * that is cancelled or brings no items stops there. Items with a zero price get the cost at
     * the item's price decimals, and preço informado and preço com acréscimo default to the price.
     * The factor is set to two decimals and the total to the gross total, and the CFOP follows the
     * header. All rows are repriced with the payment factor at the end.
     */
    public ActionListener getListenerImportacao() {
        if (listenerImportacao == null) {
            listenerImportacao = (ActionEvent e) -> {
                try {
                    validarPedidoAoImportarEDI();

                    final JanelaImportaDadosColetor jipc
                            = new JanelaImportaDadosColetor(PedidoCompra.class);
                    jipc.setVisible(true);
                    if (!jipc.isOk()) {
                        return;
                    }

                    final List<PedidoCompraItem> itens = jipc
                            .getListaPedidoCompraItens();
                    if (Util.listNullOrEmpty(itens)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                    // se não informou um preço, o padrão será o preço de
                    // custo
                    for (final PedidoCompraItem item : itens) {
                        if (item.getPreco().equals(BigDecimal.ZERO)) {
                            item.setPreco(getPrecoCusto(item.getIdProduto()).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                        }
                        if (item.getPrecoInformado().equals(BigDecimal.ZERO)) {
                            item.setPrecoInformado(item.getPreco());
                        }
                        if (item.getPrecoComAcrecimo().equals(BigDecimal.ZERO)) {
                            item.setPrecoComAcrecimo(item.getPreco());
                        }
                        item.setFatorConversao(item.getFatorConversao()
                                .setScale(2, RoundingMode.HALF_EVEN));
                        item.setTotal(item.getTotalBruto());
                        item.setImpostoCalculado(calcularImpostos);
                        atualizarCfopItemEDI(item);
                        getTableItens().adicionar(item);
                    }
                    recalcularPrecoItensPedido(true);
                } catch (UnicoMensagemUsuarioException ue) {
                    UnicoTratamentoExcecao.tratarErro(ue);
                }
            };
        }
        return listenerImportacao;
    }

    /**
     * In tax mode the import needs a supplier, plus either an operação fiscal or a header natureza
     * depending on which one the branch uses.
     */
    private void validarPedidoAoImportarEDI() throws UnicoMensagemUsuarioException {
        if (calcularImpostos) {
            if (getComboFornecedor().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
            }
            if (utilizaOperacaoFiscal()) {
                if (Util.longNullOuZero(getComboOperacaoFiscal().getValorLong())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            } else {
                if (getComboNaturezaOperacao().getValor() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            }
        }
    }

    /**
     * In tax mode the imported item's CFOP comes from the operação fiscal lookup or from the
     * header natureza, whichever the branch uses.
     */
    private void atualizarCfopItemEDI(PedidoCompraItem item) throws UnicoMensagemUsuarioException {
        if (calcularImpostos) {
            NaturezaOperacao natOperacao;
            if (utilizaOperacaoFiscal()) {
                natOperacao = buscarCfopsPorOperacaoFiscal(item);
            } else {
                natOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
            }
            item.setCodigoCfop(natOperacao.getCodigo());
            item.setIdCfop(natOperacao.getId());
        }
    }

    /** The txt transportadora. */
    private UnicoEntidadeComponente txtTransportadora;

    /** The combo frete. */
    private UnicoEnumComboBox<TipoFrete> comboFrete;

    /** The txt valor frete. */
    private UnicoNumberField txtValorFrete;

    /** The form transportadora. */
    private UnicoForm formTransportadora;

    /** The funcionalidade controla saldo. */
    private final boolean funcionalidadeControlaSaldo;

	/**
	 * Copies itemPedido into the editor fields and does nothing when there is no item. In simple
	 * mode the item's total is first set to its gross total. The tax fields are written only in
	 * tax mode, and the IPI and ICMS fields show either the rate or the amount according to each
	 * item's value type.
	 */
	private void setObjeto() {
		if(itemPedido == null) {
			return;
		}
		
		if(!calcularImpostos) {
			itemPedido.setTotal(itemPedido.getTotalBruto());	
		}	

		// Devem ficar no inicio 
		if (!Util.stringNullOrEmpty(itemPedido.getInformacaoAdicional()) || this.idItem > -1) {
			getTxtInformacaoAdicionalProduto().setValor(itemPedido.getInformacaoAdicional());
		}
		getTxtProduto().setValor(itemPedido.getIdProduto());

		getTxtQtde().setValor(itemPedido.getQuantidade());
		getTxtPrecoUnit().setValor(itemPedido.getPrecoComAcrecimo());
		getTxtTotal().setValor(itemPedido.getTotalBruto());
		
		getTxtPrecoUnit().setCasasDecimais(
			ProdutoRN.getInstance().getCasasDecimaisCusto(
				itemPedido.getIdProduto()));
		getTxtQtde().setCasasDecimais(
			UnidademedidaRN.getInstance().getCasasDecimais(
				itemPedido.getIdUnidadeMedida()));

		// The unit combo is positioned on the item's packaging id, which the combo must already
		// offer for this product.
		getComboUnidadeMedida().setValor(itemPedido.getIdEmbalagem());
		
		getEditFatorConversao().setValor(itemPedido.getFatorConversao());
		this.ultimoIdProdutoSelecionado = itemPedido.getIdProduto();

		getTxtDesconto().setValor(itemPedido.getPercentualdesconto());

		// The gift flag is exchanged with the checkbox only while the checkbox is visible, the
		// same rule atualizarObjeto follows.
		if (getChkBrinde().isVisible()) {
			getChkBrinde().setValor(itemPedido.getBrinde());
		}

		if (calcularImpostos) {
			getComboNaturezaOperacaoProduto().setValor(itemPedido.getIdCfop());

			getTxtBaseIPIItem().setValor(itemPedido.getBaseIpi());
			getComboCstIpi().setValor(
					itemPedido.getSituacaoTributariaIPI() != null ? itemPedido
							.getSituacaoTributariaIPI().getId() : null);
			if (getComboOrigemProduto().isVisible()) {
				getComboOrigemProduto().setValor(itemPedido.getOrigem());
			}
			getComboTipoValorIpiProduto().setValor(itemPedido.getTipoValorIPI());

			if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
				getTxtPercentualIPI().setValor(itemPedido.getPercentualIpi());
			} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
				getTxtPercentualIPI().setValor(itemPedido.getIpi());
			}

			getTxtBaseImpostoImportacaoProduto().setValor(itemPedido
					.getBaseImpostoImportacao());
			getTxtValorImpostoImportacaoProduto().setValor(
					itemPedido.getImpostoImportacao());
			getTxtDespesasAduaneirasProduto().setValor(
					itemPedido.getDespesasAduaneiras());
			getTxtValorIOFProduto().setValor(itemPedido.getIof());
			// The CST combo shows the Simples Nacional CST or the normal CST, matching the list
			// the combo was built with.
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				getComboSituacaoTributariaProduto().setValor(
						itemPedido.getSituacaotributariaSN());
			} else {
				getComboSituacaoTributariaProduto().setValor(
						itemPedido.getSituacaotributaria());
			}

			getTxtBaseICMSItem().setValor(itemPedido.getBaseIcms());
			
			getTxtAliquotaFcpInterno().setValor(itemPedido.getPercIcmsFundoPobrezaInterno());
			getTxtValorFcpInterno().setValor(itemPedido.getIcmsFundoPobrezaInterno());
			getTxtAliquotaFcpST().setValor(itemPedido.getPercentualIcmsFundoPobrezaST());
			getTxtValorFcpST().setValor(itemPedido.getIcmsFundoPobrezaST());

			getComboTipoValorICMSProduto().setValor(itemPedido.getTipoValorICMS());

			if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
				getTxtPercentualICMS().setValor(itemPedido.getPercentualIcms());	
			} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
				getTxtPercentualICMS().setValor(itemPedido.getIcms());			
			}

			getTxtPercentualICMSDiferido().setValor(itemPedido.getPercentualIcmsDiferido());

			getTxtValorBaseIcmsSTItem().setValor(itemPedido.getBaseIcmsSubstituicao());
			getTxtValorIcmsSTItem().setValor(itemPedido.getIcmsSubstituicao());
			
			getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(itemPedido.getBaseICMSSTAnterior());
			getTxtValorIcmsSTItemRetidoAnteriormente().setValor(itemPedido.getValorICMSSTAnterior());
			
			//SUGERE REDUCAO DE ICMS
			getTxtPercentualReducaoIcmsItem().setValor(itemPedido.getPercentualReducaoIcms());
										
			getTxtBasePisProduto().setValor(itemPedido.getBasePis());
			getTxtBaseCofinsProduto().setValor(itemPedido.getBaseCofins());
			getComboCstPisCofinsProduto().setValor(EnumUtils.getPorId(CstPisCofins.class, itemPedido.getCstPis()));
			getEditAliquotaPisProduto().setValor(itemPedido.getAliquotaPis());
			getEditAliquotaCofinsProduto().setValor(itemPedido.getAliquotaCofins());
			
			getEditTipoCreditoProduto().setValor(itemPedido.getIdTipoCredito()); 

			getEditContribuicaoSocialProduto().setValor(itemPedido.getIdContribuicaoSocialApurada());
			getEditContribuicaoSocialProdutoCofins().setValor(itemPedido.getIdContribuicaoSocialApurCofins());
			getEditReceitaSemContribuicaoProduto().setValor(itemPedido.getIdReceitaSemContribuicao());
		}

	}

	/**
	 * Copies the editor fields into itemPedido and returns it, or returns null when there is no
	 * item. Decimal places come from the product and from the chosen unit. In tax mode only
	 * visible tax fields are copied, so hidden ones keep the values CalculoImposto gave them. Unit
	 * price, quantity, packaging, factor, discount and product identity are always copied.
	 */
	private PedidoCompraItem atualizarObjeto() {
		if(itemPedido == null) {
			return null;
		}
		
		BigDecimal precoUnitario = getTxtPrecoUnit().getValor();
		
		//Atualiza o descontoPromocao do item baseado no valor alterado 
		if(itemPedido.getDescontopromocao().compareTo(BigDecimal.ZERO) > 0 && itemPedido.getPrecoComAcrecimo().compareTo(precoUnitario) != 0) {
			itemPedido.setDescontopromocao(itemPedido.getPrecoComAcrecimo().subtract(precoUnitario));
		}

		Produto produto = getTxtProduto().getValor();
		// Both decimal counts default to 2 when no product is loaded, and a chosen unit replaces
		// the quantity decimals taken from the product's own unit.
		int casasCusto = 2;
		int casasQuantidade = 2;

		if (produto != null) {
			casasCusto = ProdutoRN.getInstance().getCasasDecimaisCusto(
					produto.getId());
			casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(
					produto.getIdUnidadeMedida());
			this.idFamiliaProdutoAtual = produto.getIdFamilia();
		}

		if(!Util.longNullOuZero(getComboUnidadeMedida().getIdUnidadeMedida())) { 
			casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
		}

		String codigoUnidade = "";
		Unidademedida unidademedida;
		if (!Util.longNullOuZero(getComboUnidadeMedida().getIdUnidadeMedida()) 
				&& (unidademedida = UnidademedidaRN.getInstance().buscarPorId(getComboUnidadeMedida().getIdUnidadeMedida())) != null) {
			codigoUnidade = unidademedida.getCodigo();
		}
		itemPedido.setCodigoUnidadeMedida(codigoUnidade);

		// Preço Unitário (Custo)
		itemPedido.setPreco(precoUnitario.setScale(casasCusto, BigDecimal.ROUND_HALF_EVEN));
		itemPedido.setPrecoInformado(itemPedido.getPreco());
		itemPedido.setPrecoComAcrecimo(precoUnitario);

		// Quantidade
		itemPedido.setQuantidade(getTxtQtde().getValor().setScale(casasQuantidade,
				BigDecimal.ROUND_HALF_EVEN));
		itemPedido.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		itemPedido.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
		itemPedido.setFatorConversao(getEditFatorConversao().getValor());
		// The quantity is rounded again to the decimals of the unit just stored in the item, so
		// the final scale always follows idUnidadeMedida.
		itemPedido.setQuantidade(itemPedido.getQuantidade().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemPedido.getIdUnidadeMedida()),
				 BigDecimal.ROUND_HALF_EVEN));

		// Desconto%
		BigDecimal percentualDesconto = getTxtDesconto().getValor();
		itemPedido.setPercentualdesconto(percentualDesconto);
		// The discount amount comes from Util.valorDesconto on the price com acréscimo times the
		// quantity, with the percentage and 2 decimal places.
		BigDecimal valorDesconto = Util.valorDesconto(itemPedido.getPrecoComAcrecimo().multiply(itemPedido.getQuantidade()), percentualDesconto,  2);
		itemPedido.setDesconto(valorDesconto);

		// Produto
		itemPedido.setIdProduto(produto != null ? produto.getId() : null);
		itemPedido.setProduto(produto != null ? produto.getCodigo() : null);
		itemPedido.setDescricao(produto != null ? produto.getNome() : null);
		itemPedido.setImpostoCalculado(calcularImpostos);
		
		// A packaging reported by the product prompt replaces the one taken from the unit combo a
		// few lines above.
		if(getTxtProduto().getEmbalagem() != null) {
			itemPedido.setIdEmbalagem(getTxtProduto().getEmbalagem().getId());	
		}

		if (getChkBrinde().isVisible()) {
			itemPedido.setBrinde((Integer) getChkBrinde().getValor());
		}

		if (calcularImpostos) {
			if (getComboSituacaoTributariaProduto().isEnabled()) { // Utilizando
																	// regime de
																	// tributação

				if (Contexto.getInstance().getFilial().isSimplesNacional()) {
					itemPedido.setSituacaotributariaSN((String) getComboSituacaoTributariaProduto().getValor());
				} else {
					itemPedido.setSituacaotributaria((String) getComboSituacaoTributariaProduto().getValor());
				}
			}
			
			if(getComboOrigemProduto().isVisible()) {
				Integer origem = (Integer) getComboOrigemProduto().getValor();
				if(origem == null) {
					origem = OrigemProduto.NACIONAL.getId();
				}
				
				itemPedido.setOrigem(origem);	
			}

			// Nat. Operação
			itemPedido.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
			String codigoCfop = "";
			NaturezaOperacao operacao = null;
			if(getComboNaturezaOperacaoProduto().getValorLong() != null 
					&& (operacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacaoProduto().getValorLong())) != null) {
				codigoCfop = operacao.getCodigo();
			}
			itemPedido.setCodigoCfop(codigoCfop);

			if (getTxtValorImpostoImportacaoProduto().isVisible()) {
				// The import tax raises the unit price only when the natureza adds it to the
				// product total and the value changed since it was captured. Only the increase is
				// added. Example: a gross total of 100, quantity 10 and import tax of 20 with
				// nothing captured give (100 + 20) / 10 = 12.000000; raising the tax to 30 then
				// adds just 10 to the gross total.
				boolean atualizarPrecoTotal = !(impostoImportacaoAnterior != null && getTxtValorImpostoImportacaoProduto().getValor().compareTo(impostoImportacaoAnterior) == 0);

				itemPedido.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
				if (operacao != null && operacao.isSomarIITotalProduto() && atualizarPrecoTotal) {
					BigDecimal impostoImportacao = itemPedido.getImpostoImportacao();
					
					if(!Util.bigDecimalNullOrZero(impostoImportacaoAnterior)) {
						impostoImportacao = impostoImportacao.subtract(impostoImportacaoAnterior);
					}
					
					BigDecimal precoCalculado = (itemPedido.getTotalBruto().add(impostoImportacao)).divide(itemPedido.getQuantidade(), 6, BigDecimal.ROUND_HALF_EVEN);	
					itemPedido.setPreco(precoCalculado);	
					impostoImportacaoAnterior = itemPedido.getImpostoImportacao();
				}
			}

			if (getTxtBaseIPIItem().isVisible()) {
				itemPedido.setBaseIpi(getTxtBaseIPIItem().getValor());
			}

			if (getComboCstIpi().isVisible()) {
				itemPedido.setSituacaoTributariaIPI(EnumUtils.getPorId(
						CstIPI.class, getComboCstIpi().getValor()));
			}

			// A hidden value-type selector stores type 0, so the item is treated as rate-based.
			if (getComboTipoValorIpiProduto().isVisible()) {
				itemPedido.setTipoValorIPI(getComboTipoValorIpiProduto()
						.getSelectedIndex());
			} else {
				itemPedido.setTipoValorIPI(0);
			}

			if (getTxtPercentualIPI().isVisible()) {
				if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
					itemPedido.setPercentualIpi(getTxtPercentualIPI().getValor());
				} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
					itemPedido.setIpi(getTxtPercentualIPI().getValor());
				}
			}

			if (getTxtBaseImpostoImportacaoProduto().isVisible()) {
				itemPedido.setBaseImpostoImportacao(getTxtBaseImpostoImportacaoProduto().getValor());
			}

			if (getTxtValorImpostoImportacaoProduto().isVisible()) {
				itemPedido.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
			}

			if (getTxtDespesasAduaneirasProduto().isVisible()) {
				itemPedido.setDespesasAduaneiras(getTxtDespesasAduaneirasProduto().getValor());
			}

			if (getTxtValorIOFProduto().isVisible()) {
				itemPedido.setIof(getTxtValorIOFProduto().getValor());
			}

			if (getTxtBaseICMSItem().isVisible()) {
				itemPedido.setBaseIcms(getTxtBaseICMSItem().getValor());
			}
			
			if (getComboTipoValorICMSProduto().isVisible()) {
				itemPedido.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
			} else {
				itemPedido.setTipoValorICMS(0);
			}
			
			if (getTxtPercentualICMS().isVisible()) {
				if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
					itemPedido.setPercentualIcms(getTxtPercentualICMS().getValor());
				} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
					itemPedido.setIcms(getTxtPercentualICMS().getValor());
				}
			}
			
			if (getTxtAliquotaFcpInterno().isVisible()) {
				itemPedido.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
			}
			
			if (getTxtValorFcpInterno().isVisible()) {
				itemPedido.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
			}

			// Aliquota do FCP ST
			if (getTxtAliquotaFcpST().isVisible()) {
				itemPedido.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
			}

			// Valor do FCP ST
			if (getTxtValorFcpST().isVisible()) {
				itemPedido.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
			}

			if (getTxtValorBaseIcmsSTItem().isVisible()) {
				itemPedido.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem()
						.getValor());
			}

			if (getTxtValorIcmsSTItem().isVisible()) {
				itemPedido.setIcmsSubstituicao(getTxtValorIcmsSTItem()
						.getValor());
			}
			
			if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
				itemPedido.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente()
						.getValor());
			}
			
			if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
				itemPedido.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente()
						.getValor());
			}
			
			if (getTxtPercentualICMSDiferido().isVisible()) {
				itemPedido.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido()
						.getValor());
			}
			
			if (getTxtPercentualReducaoIcmsItem().isVisible()) {
				itemPedido.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
			}

			if (getTxtBasePisProduto().isVisible()) {
				itemPedido.setBasePis(getTxtBasePisProduto().getValor());
			}
			if (getTxtBaseCofinsProduto().isVisible()) {
				itemPedido.setBaseCofins(getTxtBaseCofinsProduto().getValor());
			}
			if (getComboCstPisCofinsProduto().isVisible() && getComboCstPisCofinsProduto().isEnabled()) {
				String cstPis = getComboCstPisCofinsProduto().getValor() != null 
						? ((CstPisCofins)getComboCstPisCofinsProduto().getValor()).getId() : null;
						
				itemPedido.setCstPis(cstPis);
				itemPedido.setCstCofins(cstPis);
			}

			if (getEditAliquotaPisProduto().isVisible()) {
				itemPedido.setAliquotaPis(getEditAliquotaPisProduto().getValor());
			}
			
			if (getEditAliquotaCofinsProduto().isVisible()) {
				itemPedido.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
			}
			
			if(getEditTipoCreditoProduto().isVisible()) {
				itemPedido.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
			}
			
			if(getEditContribuicaoSocialProduto().isVisible()) {
				itemPedido.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
			}
			
			if(getEditContribuicaoSocialProdutoCofins().isVisible()) {
				itemPedido.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
			}

			if(getEditReceitaSemContribuicaoProduto().isVisible()) {
				itemPedido.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
			}
		}
		// With balance control and packaging active, the balance is quantity times conversion
		// factor; for example, 3 boxes with a factor of 12 give a balance of 36.
		if(funcionalidadeControlaSaldo && EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
			itemPedido.setSaldo(getTxtQtde().getValor().multiply(getEditFatorConversao().getValor()));
		}
		return itemPedido;
	}

	/**
	 * Refreshes the visibility and enabled state of every tax widget, and returns immediately
	 * outside tax mode. Product, CST, supplier, kit type and the presence of items are gathered
	 * first. The fiscal parameters come from the operação fiscal or from the header natureza.
	 * ControleAcaoComponenteItemTributavelForm then acts on the component map. Line breaks are
	 * always recomputed, and the panel is repacked only when that call reports a change.
	 */
	public void atualizarStatusComponentesItens() {
		if(!calcularImpostos) {
			return;
		}
		
		Long idProduto = getTxtProduto().getValor() != null ? getTxtProduto().getValor().getId() : null;
		String cstPis = itemPedido != null ? itemPedido.getCstPis() : null;
		Entidade entidade = getComboFornecedor().getEntidade();
		boolean possuiItens = getTableItens().getFonteDados().size() > 0;
		int tipoKit = itemPedido != null ? itemPedido.getTipoKit() : 0;
		Long idCfopProduto = null;
		String situacaoTributariaIpi = getComboCstIpi().getTextoSelecionado();
		String situacaoTributaria = itemPedido != null ? itemPedido.getSituacaotributaria() : "";
		String situacaoTributariaSN = itemPedido != null ? itemPedido.getSituacaotributariaSN() : "";
		String situacaoTributariaAplicada = !Util.stringNullOrEmpty(situacaoTributaria) ? situacaoTributaria : situacaoTributariaSN;
		int tipoTransacao = getTransacao() != null ? getTransacao().getModo() : 0;
		ParametrosNotaFiscalInterface pnfi = null;
		
		if(utilizaOperacaoFiscal()) {
			if(getComboOperacaoFiscal().getValorLong() != null) {
				pnfi = OperacaoFiscalRN.getInstance().buscarPorId(getComboOperacaoFiscal().getValorLong());
			}
		} else {
			if(getComboNaturezaOperacao().getValorLong() != null) {
				pnfi = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
			}
		}
		
		boolean atualizarComponentesProduto = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(), 
																																		pnfi, 
																																		idProduto, 
																																		getComboNaturezaOperacaoProduto().getValorLong(), 
																																		utilizaOperacaoFiscal(), 
																																		getComboUnidadeMedida().getIdUnidadeMedida(), 
																																		tipoTransacao, 
																																		0, 
																																		TipoNotaFiscal.ENTRADA,
																																		situacaoTributariaAplicada, 
																																		entidade, 
																																		possuiItens, 
																																		null, 
																																		tipoKit, 
																																		TipoEmissaoNotaFiscal.TERCEIROS, 
																																		false, 
																																		idCfopProduto, 
																																		null, 
																																		cstPis, 
																																		situacaoTributariaIpi, 
																																		itemPedido);
		
		getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
		
		if(atualizarComponentesProduto) {
			getPanelItemImpostos().repack();	
		}
	}

    /**
         *  retorna as colunas da tabela.
         *
         * @return the colunas table
         */
    private List<UnicoTableModelTwoColuna> getColunasTable() {

	List<UnicoTableModelTwoColuna> listaTableModels = new ArrayList<UnicoTableModelTwoColuna>();
	BigDecimalCellRenderer f = new BigDecimalCellRenderer();

	if (!calcularImpostos) {
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""),
		    funcionalidadeControlaSaldo ? 200 : 300));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 90, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 100, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 100, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 100, f));

	} else {

	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 200));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 60, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, new BigDecimalCellRenderer()));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 50, f));

	}

	listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 80));

	if (funcionalidadeControlaSaldo) {
	    listaTableModels.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), 70, f));
	}

	return listaTableModels;
    }

    /** Retorna o form da transportadora
     * @return the form transportadora */
    public UnicoForm getFormTransportadora() {
	if (formTransportadora == null) {
	    formTransportadora = new UnicoForm();

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getComboFrete(), 30, true);

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getTxtTransportadora(), 50, true);

	    formTransportadora.addFormComponente(decryptWithFixedKey(""),
		    decryptWithFixedKey(""), getTxtValorFrete(), 10, true);
	}
	return formTransportadora;
    }

    /** Retorna o .entidade componente da transportadora
     * @return the txt transportadora */
    public UnicoEntidadeComponente getTxtTransportadora() {
	if (txtTransportadora == null) {
	    txtTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
	}
	return txtTransportadora;
    }

    /** Retorna o combo de taipo frete
     * @return the combo frete */
    public UnicoEnumComboBox<TipoFrete> getComboFrete() {
	if (comboFrete == null) {
	    comboFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class, decryptWithFixedKey("")) {

		@Override
		public void setValor(Object valor) {
		    super.setValor(valor == null ? decryptWithFixedKey("") : valor);

		    if (getTransacao().isTranscaoEditavel()) {
			if (valor == null) {
			    getTxtTransportadora().setEnabled(true);
			} else {
			    getTxtTransportadora().setEnabled(!TipoFrete.SEMFRETE.equals(valor));
			}
		    }
		}
	    };

	    comboFrete.setValorDefault(TipoFrete.SEMFRETE);

	    comboFrete.addItemListener(evento -> {

            if (evento.getStateChange() == ItemEvent.SELECTED) {

                if (getTransacao().isTranscaoEditavel()) {
                    getTxtTransportadora().setEnabled(
                                    !TipoFrete.SEMFRETE
                                                    .equals(comboFrete
                                                                    .getValor()));
                }
            }

	    });
	}

	return comboFrete;
    }

    /** Retorna o valor do frete
     * 
     * @return the txt valor frete */
    public UnicoNumberField getTxtValorFrete() {
	
        if (txtValorFrete == null) {
	    
            txtValorFrete = new UnicoNumberField("", decryptWithFixedKey(""));
	    txtValorFrete.addFocusListener(new FocusAdapter() {

		BigDecimal valorAnterior = BigDecimal.ZERO;

		@Override
		public void focusGained(FocusEvent evento) {
		    valorAnterior = txtValorFrete.getValor();
		}

		@Override
		public void focusLost(FocusEvent evento) {

		    if (valorAnterior == null || valorAnterior.compareTo(txtValorFrete.getValor()) != 0) {
			try {
			    PedidoCompraCommonRN.getInstance().calculaRateioValor(getTableItens().getFonteDados(),
				    decryptWithFixedKey(""), txtValorFrete.getValor());

			    if (calcularImpostos) {
				calcularImpostosItens();
			    }

			    getTableItens().fireTableDataChanged();
			    atualizarTotais();

			} catch (UnicoMensagemUsuarioException e) {
			    UnicoTratamentoExcecao.tratarErro(e);
			}
		    }
		}
	    });
	}
	return txtValorFrete;
    }

    /** Metodo que recalcula os precos dos itens do pedido de compra em vendo da condicao de pagamento, pedido ou controle de necessidades
     * 
     * @param usarFatorCondicao boolean true se estiver usando a regra de acréscimo da condição de pagamento
     */
    public void recalcularPrecoItensPedido(boolean usarFatorCondicao) {
	for (PedidoCompraItem itemPedidoCompra : getTableItens().getFonteDados()) {

	    Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedidoCompra.getIdProduto());

	    // recalcula o preço do pedido verificando a condição de fator
	    // (acréscimo) que vai ser usado
	    CustoInterface custo = CustoFactory.getCusto(produto.getId(), Contexto.getInstance().getSessao().getFilial());

	    if (usarFatorCondicao) {

		if (Util.bigDecimalNullOrZero(itemPedidoCompra.getPrecoInformado())) {
		    if (custo.getPrecoCompra().compareTo(BigDecimal.ZERO) > 0) {
			itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(itemPedidoCompra.getPreco()));
		    } else {
			itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(custo.getCusto()));
		    }
		} else {
		    itemPedidoCompra.setPrecoComAcrecimo(calculaPrecoComFator(itemPedidoCompra.getPrecoInformado()));
		}

	    } else {

		itemPedidoCompra.setPrecoComAcrecimo(getPrecoCusto(produto.getId()).setScale(produto.getCasasDecimais().intValue(),
			RoundingMode.HALF_EVEN));

		if (Util.bigDecimalNullOrZero(itemPedidoCompra.getPrecoInformado())) {

		    itemPedidoCompra.setPrecoComAcrecimo(getPrecoCusto(produto.getId()).setScale(
			    produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));

		} else {
		    itemPedidoCompra.setPrecoComAcrecimo(itemPedidoCompra.getPrecoInformado());
		}

	    }

	    itemPedidoCompra.setPreco(itemPedidoCompra.getPrecoComAcrecimo());

	    itemPedidoCompra
		    .setTotal(itemPedidoCompra.getPrecoComAcrecimo().multiply(itemPedidoCompra.getQuantidade())
			    .subtract(itemPedidoCompra.getDesconto()).setScale(2, RoundingMode.HALF_EVEN));
	}

	// In tax mode every row's taxes are recalculated after repricing, because the new prices
	// change their bases; the table and the totals are refreshed in both modes.
	if (calcularImpostos) {
	    try {
		calcularImpostosItens();
	    } catch (UnicoMensagemUsuarioException e) {
		UnicoTratamentoExcecao.tratarErro(e);
	    }
	}

	getTableItens().fireTableDataChanged();
	atualizarTotais();
    }

    /** Metodo que carrega os produtos a importar a partir da lista de necessidades
     * 
     * @param listaNecessidade the lista necessidade */
    public void carregaItensListaNecessidade(List<HashMap<String, Object>> listaNecessidade) {
	if (listaNecessidade != null) {
	    for (HashMap<String, Object> mapProduto : listaNecessidade) {

		Produto produto = (Produto) mapProduto.get(decryptWithFixedKey(""));

		PedidoCompraItem item = new PedidoCompraItem();
		item.setBrinde(0);
		item.setIdProduto(produto.getId());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedidaCompra());
		item.setPercentualdesconto(BigDecimal.ZERO);

		CustoInterface custo = CustoFactory.getCusto(produto.getId(), Contexto.getInstance().getSessao()
			.getFilial());

		item.setPreco(custo.getCusto());
		item.setPrecoComAcrecimo(calculaPrecoComFator(custo.getCusto()));
		item.setProduto(produto.getCodigo());
		BigDecimal quantidade = new BigDecimal(mapProduto.get(decryptWithFixedKey("")).toString());
		item.setQuantidade(quantidade);
		item.setTotal(quantidade.multiply(item.getPrecoComAcrecimo())
			.setScale(2, RoundingMode.HALF_EVEN));

		try {
		    if (calcularImpostos) {
			// reinicializa o imposto na primera execução
			calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), item);
		    }

		} catch (UnicoMensagemUsuarioException e) {
		    UnicoTratamentoExcecao.tratarErro(e);
		}

		getTableItens().adicionar(item);

	    }

	    atualizarTotais();

	}
    }

    /** Carrega os itens do pedido de compra a partir do id
     * 
     * @param idPedidoCompra the id pedido compra
     * @param duplicarPedido true se for duplicacao de pedido do PC */
    public void carregaItensPedidoCompra(Long idPedidoCompra, boolean duplicarPedido) {

	List<PedidoCompraItem> itens = null;

	if (idPedidoCompra != null) {
	    itens = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra);
	}

	if (duplicarPedido && !Util.listNullOrEmpty(itens)) {
	    itens.forEach(itemLista -> itemLista.setId(null));
	}

	getTableItens().setFonteDados(itens);
	getTableItens().fireTableDataChanged();

	atualizarTotais();
    }

    /**
         *  Atualiza os totais do pedido de compra.
         */
    private void atualizarTotais() {

	BigDecimal totalBruto = BigDecimal.ZERO;
	BigDecimal totalIpi = BigDecimal.ZERO;
	BigDecimal totalIcmsST = BigDecimal.ZERO;
	BigDecimal totalGeral = BigDecimal.ZERO;

	boolean habilitarFrete = true;

	for (PedidoCompraItem item : getTableItens().getFonteDados()) {
	    totalBruto = totalBruto.add(item.getTotalBruto());
	    totalIpi = totalIpi.add(item.getIpi());
	    totalIcmsST = totalIcmsST.add(item.getIcmsSubstituicao());
	    totalGeral = totalGeral.add(item.getTotal());
	}

	getPedidoQuantidadeItens().getQuantidadeTotalItemPedidoCompra(getTableItens().getFonteDados());

	getTxtTotalProdutos().setValor(totalBruto);
	getTxtTotalIpi().setValor(totalIpi);
	getTxtTotalIcmsST().setValor(totalIcmsST);
	getTxtTotalGeral().setValor(calcularImpostos ? totalGeral : totalGeral.add(getTxtValorFrete().getValor()));

	if (getTransacao().isTranscaoEditavel()) {
	    getTxtValorFrete().setEnabled(habilitarFrete);
	}
    }

    /**
         * Cria o label e combo de forma de condição de pagamento
         * 
         * @return the combo cond pagto
         */
    public UnicoAutoCompletionComboBox getComboCondPagto() {

        if (comboCondPagto == null) {
	    comboCondPagto = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""),
                    12);
	    comboCondPagto.setCarregarComboboxListener(()
                    -> CondicaoPagamentoRN.getInstance().getSelectCombo(
                            Contexto.getInstance().getSessao(),
                            EscopoCondicaoPagamento.COMPRA));

	    comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

		@Override
		public void focusLost(FocusEvent evento) {
		    super.focusLost(evento);
		    buscaFatorCondPagto();

		}
	    });
	}

	return comboCondPagto;
    }

    /** Busca fator cond pagto. */
    public void buscaFatorCondPagto() {

	Long idCondPagto = (Long) getComboCondPagto().getValor();

	if (idCondPagto != null) {
	    CondicaoPagamento condicaoPagamento = new CondicaoPagamentoRN().buscarPorId(idCondPagto);

	    if (condicaoPagamento != null && !idCondPagto.equals(getIdUltimaCondicaoPagamento())
		    && getTableItens().getFonteDados().size() > 0) {
		int opcao = MensagemSistema.showMensagemEscolha(
			decryptWithFixedKey(""),
			decryptWithFixedKey(""),
			0,
			new String[] { decryptWithFixedKey(""),
                                decryptWithFixedKey(""), decryptWithFixedKey("") });

		if (opcao == JOptionPane.YES_OPTION) {

		    recalcularPrecoItensPedido(condicaoPagamento.getPercentual().compareTo(BigDecimal.ZERO) > 0);
		    setIdUltimaCondicaoPagamento(condicaoPagamento.getId());

		} else if (opcao == JOptionPane.NO_OPTION) {
		    getComboCondPagto().setValor(getIdUltimaCondicaoPagamento());
		    return;
		} else {
		    getComboCondPagto().setValor(condicaoPagamento.getId());
		    setIdUltimaCondicaoPagamento(condicaoPagamento.getId());
		}
	    }
	} else {
	    recalcularPrecoItensPedido(false);
	    setIdUltimaCondicaoPagamento(null);
	}

    }
    private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;

    /**
     * Label showing item quantities per unit of measure, refreshed by atualizarTotais, with its
     * message turned off.
     */
    public LabelQuantidadePorUnidadeMedida getPedidoQuantidadeItens() {
        if (pedidoQuantidadeItens == null) {
            pedidoQuantidadeItens = new LabelQuantidadePorUnidadeMedida();
            pedidoQuantidadeItens.setMensagem(false);
        }
        return pedidoQuantidadeItens;
    }

    /**
     * Asks PermissaoAcaoRN for permission 702 with a fixed action text; with no logged-in user the
     * discount is allowed.
     */
    private boolean isPerfilUsuarioPermiteDescontoItem() {
        Usuario u = Contexto.getInstance().getUsuario();
        boolean possuiPermissao = true;
        if (u != null) {
            possuiPermissao = PermissaoAcaoRN.getInstance().possuiPermissao(u, 702, XorStringDecoderA.decode(""));
        }
        return possuiPermissao;
    }

    /**
     * Both feature flags must be read before initComponents, because the component builders and
     * getColunasTable read them during construction. The issue date becomes the default component,
     * and the tax widget status is set once before any data is loaded.
     */
    public PedidoCompraView() {
        calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
        funcionalidadeControlaSaldo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA);
        initComponents();
        setComponentDefault(getEditDataEmissao());
        atualizarStatusComponentesItens();
    }

    /**
     * Lays out the header, the item panel, the table button bar, the totals and the transport and
     * observation tabs. It then binds F2 to F4 to insert, edit and delete, F5 and F6 to the
     * product loaders when those buttons exist, and F7 to the data-collector import when that
     * feature is active.
     */
    private void initComponents() {
        UnicoFormPanel panelCabecalho = new UnicoFormPanel<PedidoCompra>(StringDecoder.buildText(""),StringDecoder.buildText(""));
        UnicoForm form = new UnicoForm();
        
        panelCabecalho.add(StringDecoder.buildText(""), form, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtDocumento(), 20, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getEditDataEmissao(), 15, true);
        form.addFormComponente(StringDecoder.buildText(""), "", getComboFornecedor(), 70, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboComprador(), 70, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboCondPagto(), 30, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getDateComboBoxPrevisaoEntrega(), 15, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getEditDataFaturamento(), 15, true);
        
        // With operação fiscal the header natureza combo is hidden and the operation combo shown;
        // otherwise the operation combo is hidden. Both are added to the form in either case.
        if (calcularImpostos) {
            if (utilizaOperacaoFiscal()) {
                getComboNaturezaOperacao().setVisible(false);
                getComboNaturezaOperacao().setVisible(false);
                form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboOperacaoFiscal(), 69, true);
            } else {
                getComboOperacaoFiscal().setVisible(false);
                form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboOperacaoFiscal(), 69, true);
            }
            form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboNaturezaOperacao(), 50, true);
        }
        
        this.add(StringDecoder.buildText(""), panelCabecalho, true);
        
        UnicoFormPanel panelItem = new UnicoFormPanel<PedidoCompra>(StringDecoder.buildText(""),StringDecoder.buildText(""));
        panelItem.setTitulo(StringDecoder.buildText(""));
        
        panelBotoes = new UnicoTableBotoesPanel();
        panelBotoes.setTable(getTableItens());
        panelBotoes.setLarguraPadraoBotao(105);
        
        panelBotoes.addBotao(getBtnInserir());
        panelBotoes.addBotao(getBtnAlterar());
        panelBotoes.addBotao(getBtnExcluir());
        
        // The analysis-details button is added only when the RESUMO_VENDA feature is active and
        // the licence is enterprise.
        if (FuncionalidadeManager.getInstance().isAtiva (Funcionalidade.RESUMO_VENDA) && LicencaManager.getInstance().isEnterprise()) {
            panelBotoes .addBotao(getBtnAnaliseCompraFilial());
        }
        
        // The supplier and group product loaders are offered only when the licence is not gestão
        // de compras, and the F5 and F6 shortcuts follow the same rule.
        if (!LicencaManager.getInstance().isGestaoCompras()) {
            panelBotoes.addBotao(getBtnCarregarProdutosFornecedor());
            panelBotoes.addBotao(getBtnCarregarProdutosGrupo());
        }

        // Simple mode nests the simple item form in its own titled panel, and tax mode uses the
        // tax panel with both general rows and the tax sections.
        if (!calcularImpostos) {
            UnicoFormPanel panelSimples = new UnicoFormPanel<>();
            panelSimples.setTitulo(StringDecoder.buildText(""));
            panelSimples.add(StringDecoder.buildText(""), getFormItemSimples(), true);
            panelItem.add(StringDecoder.buildText(""), panelSimples, true);
        } else {
            panelItem.add(StringDecoder.buildText(""), getPanelItemImpostos(), true);
        }
        
        panelItem.add(StringDecoder.buildText(""), panelBotoes, true);
        
        UnicoForm formTotais = new UnicoForm();
        formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getPedidoQuantidadeItens(), 320,false, true);
        
        if (calcularImpostos) {
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalProdutos(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalIpi(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalIcmsST(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalGeral(), 20,false, false);
            
        } else {
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalProdutos(), 20,false, true);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalGeral(), 20,false, false);
        }
        
        panelItem.add(StringDecoder.buildText(""), formTotais, true);
        
        panelItem.addNovaTab(StringDecoder.buildText(""), StringDecoder.buildText(""));
        panelItem.add(StringDecoder.buildText(""), this.getFormTransportadora(), true);
        
        panelItem.addNovaTab(StringDecoder.buildText(""),StringDecoder.buildText(""));
        UnicoForm formObs = new UnicoForm();
        formObs.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtObs(), 105, 5, true);
        panelItem.add(StringDecoder.buildText(""), formObs, true);
        panelItem.add(StringDecoder.buildText(""), getFormCamposExtras(), true);
        
        add(StringDecoder.buildText(""), panelItem, true);
        
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());

        if (!LicencaManager.getInstance().isGestaoCompras()) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnCarregarProdutosFornecedor().getActionPerformed());
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnCarregarProdutosGrupo().getActionPerformed());
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0,this.getListenerImportacao());
        }
    }

    /**
     * Asks NotaFiscalRN on each call whether the current branch uses operação fiscal, so callers
     * see configuration changes without a rebuild.
     */
    public boolean utilizaOperacaoFiscal() {
        return NotaFiscalRN.getInstance().utilizaOperacaoFiscal(false,Contexto.getInstance().getFilial().getId());
    }

    /**
     * Tax panel, created once and filled by montarPanelItemImpostos on first access.
     */
    public UnicoForm getPanelItemImpostos() {
        if (this.panelItemImpostos == null) {
            this.panelItemImpostos = new UnicoForm(StringDecoder.buildText(""));
            panelItemImpostos.setNaoConfiguravelUsuario(true);
            this.montarPanelItemImpostos();
        }
        
        return this.panelItemImpostos;
    }

    /**
     * Rebuilds the tax panel. Components and the item map are cleared before re-adding, so the
     * cached sub-forms are not registered twice. Line breaks are then recomputed and the panel
     * packed.
     */
    private void remontaPainelProduto() {
        this.getPanelItemImpostos().removeAll();
        this.getPanelItemImpostos().getMapItens().clear();
        this.montarPanelItemImpostos();
        this.getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
        this.getPanelItemImpostos().pack();
    }

    /**
     * Section order depends on the supplier. For imports it is import, IPI, PIS/COFINS, SPED
     * tables, ICMS and ICMS ST; otherwise IPI, ICMS, ICMS ST, PIS/COFINS and SPED tables. The
     * general rows come first and the save button last in both layouts.
     */
    private void montarPanelItemImpostos() {
        boolean importacao = this.isImportacao();
        this.adicionarCamposInfomacoesGeraisPanelProduto();
        
        if (importacao) {
            this.adicionarCamposImportacaoPanelProduto();
            this.adicionarCamposIPIPanelProduto();
            this.adicionarCamposPisCofinsPanelProduto();
            this.adicionarCamposTabelasSpedPisCofinsPanelProduto();
            this.adicionarCamposIcmsPanelProduto();
            this.adicionarCamposIcmsSTPanelProduto();
        } else {
            this.adicionarCamposIPIPanelProduto();
            this.adicionarCamposIcmsPanelProduto();
            this.adicionarCamposIcmsSTPanelProduto();
            this.adicionarCamposPisCofinsPanelProduto();
            this.adicionarCamposTabelasSpedPisCofinsPanelProduto();            
        }

        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""), null, getBtnGravaProduto(), 10, false, false);
    }

    /**
     * Adds the two general item rows to the tax panel, each built once and reused when the panel
     * is rebuilt.
     */
    private void adicionarCamposInfomacoesGeraisPanelProduto() {
        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""),getFormItemGeralPrimeiraLinha(), true);
        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""),getFormItemGeralSegundaLinha(), true);
    }
    

}
