/*
 * A dialog for editing the discount on a single document item, keeping the percentage, discount
 * amount and net amount consistent with the item's gross value. The caller hands over an item
 * through setItem, or a list through setItens. Those methods load the item's values into the
 * fields and on-screen inputs, then run atualizaValor. Pressing Enter or Tab in any of the three
 * editable inputs recomputes the other two, checks the net amount's range and, where enabled, asks
 * Desconto whether the user may grant that percentage. gravarObjeto later copies the fields back
 * into the item, unless the last recomputation set erro.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.MotivoDescontoCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.ValidadorPrecoMinimoDesktop;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDesconto extends UnicoDialog {

	public static final long serialVersionUID = 7175238431722816498L;

	/**
	 * Codes passed to atualizaValor naming the input the user just edited; the other two values
	 * are derived from it.
	 */
	private static final int DEPOIS_PERCENTUAL = 0;
	private static final int DEPOIS_VALOR_DESCONTO = 1;
	private static final int DEPOIS_VALOR_LIQUIDO = 2;

	
	/**
	 * Set by atualizaValor on a range failure or a denied permission; the key listener uses it to
	 * toggle OK, and gravarObjeto refuses to write back while it is true.
	 */
	boolean erro;
	
	/**
	 * The three linked values, rewritten together by each atualizaValor run.
	 */
	private BigDecimal percentual = BigDecimal.ZERO;
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal valorLiquido = BigDecimal.ZERO;
	/**
	 * Gross value before discount, set from the item by populaDialog; every derivation in
	 * atualizaValor subtracts from it.
	 */
	private BigDecimal valorItem;
	/**
	 * Cache filled on first use by getPercentualDescontoUsuario.
	 */
	private BigDecimal percentualDescontoUsuario;
	private Object item;
	private List<Object> itens;
	private UnicoAutoCompletionComboBox comboMotivoDesconto;
	private UnicoNumberField txtPercDesconto;
	private UnicoNumberField txtPrecoItem;
	private UnicoNumberField txtValorDesconto;
	private UnicoNumberField txtValorLiquido;
	/**
	 * When false, atualizaValor skips the permission check through Desconto.
	 */
	private boolean validarDescontoUsuario = true;
	private UnicoLabel labelErro;
	/**
	 * Starts as the logged-in user, is replaced by whatever getDescontoPermitido returns, and its
	 * id is stored on the item by gravarObjeto.
	 */
	private Usuario usuarioDesconto;
	private final Entidade cliente;
	/**
	 * True while stored item values are being loaded, so atualizaValor does not run the permission
	 * check on a discount that already exists.
	 */
	private boolean populandoDialog;

	/**
	 * The client decides which of the user's discount limits is read (see
	 * getPercentualDescontoUsuario).
	 */
	public JanelaDesconto(Entidade cliente) {
		super(XorStringDecoderA.decode(""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		usuarioDesconto = Contexto.getInstance().getUsuario();
		this.cliente = cliente;
	}

	@Override
	protected JPanel criarContentPanel() {

		// The button bar is rebuilt so the error label sits before OK and Cancel; OK starts
		// disabled and is enabled only by a key-driven recomputation that ends without error.
		JanelaDesconto.this.getPanelBotoes().removeAll();

		this.getPanelBotoes().add(getLabelErro());
		getBotaoOk().setEnabled(false);
		this.getPanelBotoes().add(getBotaoOk());
		this.getPanelBotoes().add(getBotaoCancelar());

		UnicoForm form = new UnicoForm();

		// Inputs in screen order: gross price (read-only), percentage, discount amount, net
		// amount, then discount reason.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtPrecoItem(), 28, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtPercDesconto(), 14, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtValorDesconto(), 28, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTxtValorLiquido(), 28, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboMotivoDesconto(), 55, false, false);
		form.pack();

		UnicoPanel panel = new UnicoPanel(new BorderLayout());
		panel.setTitulo("");
		panel.add(form, XorStringDecoderA.decode(""));

		UnicoPanel panel1 = new UnicoPanel(new BorderLayout());
		panel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel1.add(panel, XorStringDecoderA.decode(""));
		return panel1;
	}

	/**
	 * Each editable input gets its own listener instance; the event source tells which value the
	 * user changed.
	 */
	private KeyAdapter getKeyAdapter() {
		return new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evento) {
				// Tab reaches keyPressed only because these inputs disable focus traversal keys,
				// so Tab acts like Enter here.
				if (evento.getKeyCode() == KeyEvent.VK_ENTER || evento.getKeyCode() == KeyEvent.VK_TAB) {
					if (evento.getSource() == getTxtPercDesconto()) {
						atualizaValor(DEPOIS_PERCENTUAL);
					} else if (evento.getSource() == getTxtValorDesconto()) {
						atualizaValor(DEPOIS_VALOR_DESCONTO);
					} else if (evento.getSource() == getTxtValorLiquido()) {
						atualizaValor(DEPOIS_VALOR_LIQUIDO);
					}
					// erro reflects the atualizaValor call just made, so OK follows the latest
					// validation result.
					if (!erro) {
						getBotaoOk().setEnabled(true);
						getLabelErro().setText("");
					} else {
						getBotaoOk().setEnabled(false);
					}
				}
			}

		};
	}
	
	/**
	 * Computed once and cached. For a natural-person client the user's PF limit is used, otherwise
	 * the PJ limit. With no client, or when that limit is null or zero, the general user limit is
	 * taken, or zero when that is null. Example: PF client, PF limit 0, general limit 10 gives 10.
	 */
	private BigDecimal getPercentualDescontoUsuario() {
		if (percentualDescontoUsuario == null) { 
			if (cliente != null) {
				if (TipoPessoa.FISICA.equals(cliente.getTipoPessoa()))
					percentualDescontoUsuario = Contexto.getInstance().getUsuario().getPercentualDescontoPF();
				else 
					percentualDescontoUsuario = Contexto.getInstance().getUsuario().getPercentualDescontoPJ();
			}
			if (Util.bigDecimalNullOrZero(percentualDescontoUsuario)) {			
				percentualDescontoUsuario = Contexto.getInstance().getUsuario().getPercentualDesconto() != null ? Contexto.getInstance().getUsuario().getPercentualDesconto() : BigDecimal.ZERO;			
			}
		}
		return percentualDescontoUsuario;
	}
	final UnicoLabel getLabelErro() {
		if (labelErro == null) {
			labelErro = new UnicoLabel();
			// Dark red text for validation and permission messages.
			labelErro.setForeground(new Color(153, 0, 0));
		}
		return labelErro;
	}

	final UnicoNumberField getTxtPercDesconto() {
		if (txtPercDesconto == null) {
			txtPercDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Shows the user's limit until setItem overwrites it with the item's stored
			// percentage.
			txtPercDesconto.setValor(getPercentualDescontoUsuario());
			txtPercDesconto.addKeyListener(getKeyAdapter());
			txtPercDesconto.setFocusTraversalKeysEnabled(false);
		}
		return txtPercDesconto;
	}

	private UnicoNumberField getTxtPrecoItem() {
		if (txtPrecoItem == null) {
			txtPrecoItem = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Display only; the gross value comes from the item.
			txtPrecoItem.setEnabled(false);
		}
		return txtPrecoItem;
	}

	public UnicoNumberField getTxtValorDesconto() {
		if (txtValorDesconto == null) {
			txtValorDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorDesconto.addKeyListener(getKeyAdapter());
			txtValorDesconto.setFocusTraversalKeysEnabled(false);
		}
		return txtValorDesconto;
	}

	public UnicoNumberField getTxtValorLiquido() {
		if (txtValorLiquido == null) {
			txtValorLiquido = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
			txtValorLiquido.addKeyListener(getKeyAdapter());
			txtValorLiquido.setFocusTraversalKeysEnabled(false);
		}
		return txtValorLiquido;
	}

	private UnicoAutoCompletionComboBox getComboMotivoDesconto() {
		if (comboMotivoDesconto == null) {
			comboMotivoDesconto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Options are supplied by MotivoDescontoCommonRN.
			comboMotivoDesconto.setRegraNegocio(MotivoDescontoCommonRN.getInstance());
		}
		return comboMotivoDesconto;
	}

	/**
	 * Realiza o cálculo do desconto.
	 *
	 * @param origem campo a partir do qual o cálculo deve ser realizado.
	 */
	final void atualizaValor(int origem) {
		// Cleared on every run so only this run's checks decide the outcome.
		erro = false;
		if (origem == DEPOIS_PERCENTUAL) {
			// Recomputes only when the stored percentage is null or zero, or differs from the
			// input. Otherwise it returns before refreshing the inputs or validating, leaving erro
			// false. The discount is rounded to 2 decimals by Util.valorDesconto, and the net
			// amount is the gross value minus it.
			if (Util.bigDecimalNullOrZero(percentual) 
					|| (percentual.compareTo(getTxtPercDesconto().getValor()) != 0)) {
				
				percentual = getTxtPercDesconto().getValor();
				valorDesconto = Util.valorDesconto(valorItem, percentual, 2);
				valorLiquido = valorItem.subtract(valorDesconto);	
				
			} else {
				return;
			}			
		} else if (origem == DEPOIS_VALOR_DESCONTO) {
			// Amount-driven: with gross 200.00 and discount 50.00, net becomes 150.00, and the
			// percentage comes from Util.percentual.
			valorDesconto = getTxtValorDesconto().getValor();
			valorLiquido = valorItem.subtract(valorDesconto);
			percentual = Util.percentual(valorDesconto, valorItem);
		} else if (origem == DEPOIS_VALOR_LIQUIDO) {
			// Net-driven: a net of 180.00 on gross 200.00 gives a discount of 20.00.
			valorLiquido = getTxtValorLiquido().getValor();
			valorDesconto = valorItem.subtract(valorLiquido);
			percentual = Util.percentual(valorDesconto, valorItem);
		}

		// All three inputs are rewritten so the edited one shows the stored value and the other
		// two follow it.
		getTxtPercDesconto().setValor(percentual);
		getTxtValorDesconto().setValor(valorDesconto);
		getTxtValorLiquido().setValor(valorLiquido);

		// Net must lie strictly between zero and the gross value. On gross 200.00, a net of 200.00
		// (no discount) or 0.00 (full discount) is rejected.
		if (valorLiquido.compareTo(BigDecimal.ZERO) <= 0 || valorLiquido.compareTo(valorItem) >= 0) {
			getLabelErro().setText(XorStringDecoderA.decode(""));
			erro = true;
		} else if (validarDescontoUsuario
					&& !(this.item instanceof DevolucaoItem) && !this.populandoDialog) {
			// Skipped for return items, when validation is disabled, and while populating. On
			// success the authorizing user returned by Desconto is kept for gravarObjeto.
			try {
			
				usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), this.usuarioDesconto, percentual, null, null, cliente);
				
			} catch (UnicoMensagemUsuarioException e) {
				getLabelErro().setText(e.getMessage());
				erro = true;
				// On denial the message is shown and the item's stored discount is reloaded. The
				// flag is set first so that reload does not re-run this check; populaDialog clears
				// it at its end.
				populandoDialog = true;
				populaDialog();
				return;
			}

		}

	}

	/**
	 * Sums discount and total over recognized item types and ignores any other objects; total plus
	 * discount gives the gross value. The percentage here is discount divided by gross at 2
	 * decimals HALF_EVEN, so 30.00 over 300.00 gives 0.10. A null or empty list only replaces the
	 * stored reference.
	 */
	public void setItens(List<Object> itens) {
		this.itens = itens;
		if (itens != null && itens.size() > 0) {
			for (Object item : itens) {
				if (item instanceof AbstractFaturamentoItem) {
					valorDesconto = valorDesconto.add(((AbstractFaturamentoItem) item).getDesconto());
					valorItem = valorItem.add(((AbstractFaturamentoItem) item).getTotal());
				} else if (item instanceof DavItem) {
					valorDesconto = valorDesconto.add(((DavItem) item).getDesconto());
					valorItem = valorItem.add(((DavItem) item).getTotal());
				} else if (item instanceof NotaFiscalItem) {
					valorDesconto = valorDesconto.add(((NotaFiscalItem) item).getDesconto());
					valorItem = valorItem.add(((NotaFiscalItem) item).getTotal());
				} else if (item instanceof OrdemServicoItem) {
					valorDesconto = valorDesconto.add(((OrdemServicoItem) item).getDesconto());
					valorItem = valorItem.add(((OrdemServicoItem) item).getTotal());
				} else if (item instanceof DevolucaoItem) {
					valorDesconto = valorDesconto.add(((DevolucaoItem) item).getDesconto());
					valorItem = valorItem.add(((DevolucaoItem) item).getTotal());
				} else if (item instanceof PedidoCompraItem) {
					valorDesconto = valorDesconto.add(((PedidoCompraItem) item).getDesconto());
					valorItem = valorItem.add(((PedidoCompraItem) item).getTotal());
				}
			}
			valorItem = valorItem.add(valorDesconto);
			percentual = valorDesconto.divide(valorItem, 2, RoundingMode.HALF_EVEN);
			getTxtPercDesconto().setValor(percentual);
			getTxtPrecoItem().setValor(valorItem);
			// A positive discount is recomputed from the amount; otherwise recomputation starts
			// from the percentage.
			if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
				getTxtValorDesconto().setValor(valorDesconto);
				atualizaValor(DEPOIS_VALOR_DESCONTO);
			} else {
				atualizaValor(DEPOIS_PERCENTUAL);
			}
		}

	}

	/**
	 * The flag is set before loading so the first recomputation skips the permission check.
	 */
	public void setItem(Object item) {
		this.item = item;
		this.populandoDialog = true;
		populaDialog();
	}

	public List<Object> getItens() {
		return itens;
	}

	public Object getItem() {
		return item;
	}

	/**
	 * Does nothing to the item unless the last recomputation passed. The setters called differ by
	 * type: discount, percentage and the selected reason are written for every type. The
	 * NotaFiscalItem branch leaves total untouched, and the DevolucaoItem and PedidoCompraItem
	 * branches record no authorizing user.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		if (!erro) {
			if (this.item != null) {
				if (this.item instanceof AbstractFaturamentoItem) {
					// With the minimum-price feature active, a clone carrying the new discount and
					// the unchanged item are passed to ValidadorPrecoMinimoDesktop before the item
					// itself is modified.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA)) {
						AbstractFaturamentoItem itemFatClonado = (AbstractFaturamentoItem) ((AbstractFaturamentoItem)this.item).clonar();
						itemFatClonado.setDesconto(valorDesconto);
						@SuppressWarnings({ "unused" })
						ValidadorPrecoMinimoDesktop<AbstractFaturamentoItem> validador = new ValidadorPrecoMinimoDesktop<AbstractFaturamentoItem>(Collections.singletonList(itemFatClonado), 
								Collections.singletonList((AbstractFaturamentoItem)this.item), null);
					}
					((AbstractFaturamentoItem) this.item).setDesconto(valorDesconto);
					((AbstractFaturamentoItem) this.item).setPercentualdesconto(percentual);
					// The reason id is written only when one is selected, so an empty combo keeps
					// the item's existing reason.
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((AbstractFaturamentoItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());
					((AbstractFaturamentoItem) this.item).setTotal(this.valorLiquido);
					((AbstractFaturamentoItem) this.item).setIdUsuarioDesconto(usuarioDesconto.getId());
				} else if (this.item instanceof DavItem) {
					((DavItem) this.item).setDesconto(valorDesconto);
					((DavItem) this.item).setPercentualdesconto(percentual);
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((DavItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());
					((DavItem) this.item).setTotal(this.valorLiquido);
					((DavItem) this.item).setIdUsuarioDesconto(usuarioDesconto.getId());
				} else if (this.item instanceof NotaFiscalItem) {
					((NotaFiscalItem) this.item).setDesconto(valorDesconto);
					((NotaFiscalItem) this.item).setPercentualDesconto(percentual);
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((NotaFiscalItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());

					((NotaFiscalItem) this.item).setIdUsuarioDesconto(usuarioDesconto.getId());
				} else if (this.item instanceof OrdemServicoItem) {
					((OrdemServicoItem) this.item).setDesconto(valorDesconto);
					((OrdemServicoItem) this.item).setPercentualDesconto(percentual);
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((OrdemServicoItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());

					((OrdemServicoItem) this.item).setTotal(this.valorLiquido);
					((OrdemServicoItem) this.item).setIdUsuarioDesconto(usuarioDesconto.getId());
				} else if (this.item instanceof DevolucaoItem) {
					((DevolucaoItem) this.item).setDesconto(valorDesconto);
					((DevolucaoItem) this.item).setPercentualdesconto(percentual);
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((DevolucaoItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());

					((DevolucaoItem) this.item).setTotal(this.valorLiquido);
				} else if (this.item instanceof PedidoCompraItem) {
					((PedidoCompraItem) this.item).setDesconto(valorDesconto);
					((PedidoCompraItem) this.item).setPercentualdesconto(percentual);
					if (this.getComboMotivoDesconto().getSelectedItem() != null)
						((PedidoCompraItem) this.item).setIdMotivoDesconto((Long)this.getComboMotivoDesconto().getValor());

					((PedidoCompraItem) this.item).setTotal(this.valorLiquido);
				}
			}
		} else {
			// With an error pending, the dialog is flagged as not confirmed.
			setOk(false);
		}
	}

	/**
	 * Lets the caller turn off the permission check made by atualizaValor.
	 */
	public void setValidarDescontoUsuario(boolean validar) {
		this.validarDescontoUsuario = validar;
	}

	/**
	 * Reads the stored discount into fields and inputs by concrete item type. Gross comes from
	 * unit price times quantity rounded to 2 decimals HALF_EVEN for AbstractFaturamentoItem,
	 * NotaFiscalItem and PedidoCompraItem (3 × 12.345 = 37.035 gives 37.04). For DavItem,
	 * OrdemServicoItem and DevolucaoItem it is total plus discount.
	 */
	private void populaDialog() {
		if (this.item instanceof AbstractFaturamentoItem) {
			percentual = ((AbstractFaturamentoItem) this.item).getPercentualdesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((AbstractFaturamentoItem) this.item).getDesconto();
			valorItem = ((AbstractFaturamentoItem) this.item).getPrecoUnitario()
					.multiply(((AbstractFaturamentoItem) this.item).getQuantidade())
					.setScale(2, RoundingMode.HALF_EVEN);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((AbstractFaturamentoItem)this.item).getIdMotivoDesconto());
		} else if (this.item instanceof DavItem) {
			percentual = ((DavItem) this.item).getPercentualdesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((DavItem) this.item).getDesconto();
			valorItem = ((DavItem) this.item).getTotal();
			valorItem = valorItem.add(valorDesconto);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((DavItem)this.item).getIdMotivoDesconto());
		} else if (this.item instanceof NotaFiscalItem) {
			percentual = ((NotaFiscalItem) this.item).getPercentualDesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((NotaFiscalItem) this.item).getDesconto();
			valorItem = ((NotaFiscalItem) this.item).getPrecoUnitario()
					.multiply(((NotaFiscalItem) this.item).getQuantidade())
					.setScale(2, RoundingMode.HALF_EVEN);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((NotaFiscalItem)this.item).getIdMotivoDesconto());
		} else if (this.item instanceof OrdemServicoItem) {
			percentual = ((OrdemServicoItem) this.item).getPercentualDesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((OrdemServicoItem) this.item).getDesconto();
			valorItem = ((OrdemServicoItem) this.item).getTotal();
			valorItem = valorItem.add(valorDesconto);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((OrdemServicoItem)this.item).getIdMotivoDesconto());
		} else if (this.item instanceof DevolucaoItem) {
			percentual = ((DevolucaoItem) this.item).getPercentualdesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((DevolucaoItem) this.item).getDesconto();
			valorItem = ((DevolucaoItem) this.item).getTotal();
			valorItem = valorItem.add(valorDesconto);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((DevolucaoItem)this.item).getIdMotivoDesconto());
		} else if (this.item instanceof PedidoCompraItem) {
			percentual = ((PedidoCompraItem) this.item).getPercentualdesconto();
			getTxtPercDesconto().setValor(percentual);
			valorDesconto = ((PedidoCompraItem) this.item).getDesconto();
			valorItem = ((PedidoCompraItem) this.item).getPrecoUnitario()
					.multiply(((PedidoCompraItem) this.item).getQuantidade())
					.setScale(2, RoundingMode.HALF_EVEN);
			getTxtPrecoItem().setValor(valorItem);
			getComboMotivoDesconto().setValor(((PedidoCompraItem)this.item).getIdMotivoDesconto());
		}
		// Same choice as in setItens: amount-driven when a discount exists, percentage-driven
		// otherwise.
		if (this.valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
			getTxtValorDesconto().setValor(valorDesconto);
			atualizaValor(DEPOIS_VALOR_DESCONTO);
		} else {
			atualizaValor(DEPOIS_PERCENTUAL);
		}

		// Cleared last so later user edits go through the permission check again.
		this.populandoDialog = false;

	}

}
