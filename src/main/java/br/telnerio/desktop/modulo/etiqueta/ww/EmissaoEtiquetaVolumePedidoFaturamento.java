/*
 * Builds a dialog that prints volume labels for one billing order, loaded by id when the dialog is
 * created. The constructor prefills the volume quantity and range from the order, and the quantity
 * field keeps the final volume in step whenever it loses focus. When the dialog's confirm action
 * runs, gravarObjeto calls imprimirEtiquetas. That method checks the range and the chosen label
 * model, then loads the client, carrier and branch. It packs them into a single label inside a
 * model holder and hands that to the Jasper label report, either printing or previewing it.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaVolumePedidoFaturamento;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaVolumePedidoFaturamento;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * <b>Emissão de Etiqueta de Volume de Pedido de Faturamento.</b>
 */
public final class EmissaoEtiquetaVolumePedidoFaturamento extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private UnicoCheckBox checkPreVisualizar;
	/**
	 * Fetched once in the constructor and read by imprimirEtiquetas; when the lookup returns null
	 * the number fields are left unset.
	 */
	private Pedido pedido;
	private UnicoAutoCompletionComboBox comboModeloEtiqueta;
	private UnicoNumberField txtQuantidadeVolume;
	private UnicoNumberField txtVolumeFinal;
	private UnicoNumberField txtVolumeInicial;

	/**
	 * With an order whose carrier quantity is 4, this sets quantity 4, initial volume 1 and final
	 * volume 4, so the default covers every volume.
	 */
	public EmissaoEtiquetaVolumePedidoFaturamento(Long idPedido) {
		super(XorStringDecoderA.decode(""));
		pedido = PedidoCommonRN.getInstance().buscarPorId(idPedido);
		if (pedido != null) {
			getTxtQuantidadeVolume().setValor(pedido.getQuantidadeTransportadora());
			getTxtVolumeInicial().setValor(BigDecimal.ONE);
			getTxtVolumeFinal().setValor(pedido.getQuantidadeTransportadora());
		}

	}

	/**
	 * Adds the label model, quantity, initial volume, final volume and preview checkbox in that
	 * order to one form, which is wrapped in a form panel.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloEtiqueta(),
				50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQuantidadeVolume(),
				15, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVolumeInicial(), 15,
				false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVolumeFinal(), 15,
				false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckPreVisualizar(), 50, false,
				true);

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}

	public UnicoCheckBox getCheckPreVisualizar() {
		if (checkPreVisualizar == null) {
			checkPreVisualizar = new UnicoCheckBox(XorStringDecoderA.decode(""));
			checkPreVisualizar.setText(XorStringDecoderA.decode(""));
		}
		return checkPreVisualizar;
	}

	/**
	 * Created lazily; its loader asks ModeloEtiquetaRN only for models with the
	 * VOLUME_PEDIDO_FATURAMENTO layout, so models of other layouts cannot be picked here.
	 */
	public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
		if (comboModeloEtiqueta == null) {
			comboModeloEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboModeloEtiqueta.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return (ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.VOLUME_PEDIDO_FATURAMENTO));
				}
			});
			comboModeloEtiqueta.setLoadDataOnFocus(false);
		}
		return comboModeloEtiqueta;
	}

	public UnicoNumberField getTxtQuantidadeVolume() {
		if (txtQuantidadeVolume == null) {
			txtQuantidadeVolume = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// On leaving the quantity field, the final volume is reset to the new quantity. A zero
			// becomes 1, so typing 0 sets final 1 while quantity stays 0, and printing then stops
			// at the first check.
			txtQuantidadeVolume.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					BigDecimal valor = getTxtQuantidadeVolume().getValor();
					if (valor.compareTo(BigDecimal.ZERO) == 0) {
						valor = BigDecimal.ONE;
					}
					getTxtVolumeFinal().setValor(valor);
				}
			});
		}
		return txtQuantidadeVolume;
	}

	public UnicoNumberField getTxtVolumeFinal() {
		if (txtVolumeFinal == null) {
			txtVolumeFinal = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtVolumeFinal;
	}

	public UnicoNumberField getTxtVolumeInicial() {
		if (txtVolumeInicial == null) {
			txtVolumeInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtVolumeInicial;
	}

	/**
	 * Reads the three fields and applies the checks in order, so the user sees the first failing
	 * rule. Only after the range passes are the model, client, carrier and branch fetched.
	 */
	private void imprimirEtiquetas() throws UnicoMensagemUsuarioException {
		// intValue drops any fraction, so 3.7 becomes 3 before the checks run.
		int quantidadeVolume = getTxtQuantidadeVolume().getValor().intValue();
		int volumeInicial = getTxtVolumeInicial().getValor().intValue();
		int volumeFinal = getTxtVolumeFinal().getValor().intValue();

		// validações
		if (quantidadeVolume <= 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// The initial volume must lie in 1..quantity: with quantity 5, an initial volume of 0 or 6
		// is rejected.
		if (volumeInicial < 1 || volumeInicial > quantidadeVolume) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// The final volume must lie between the initial volume and the quantity: with quantity 5
		// and initial 2, a final of 1 or 6 is rejected and 4 passes.
		if (volumeFinal > quantidadeVolume || volumeFinal < volumeInicial) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// The combo value is the model id; it is null when no model is chosen.
		Long idModeloEtiqueta = (Long) getComboModeloEtiqueta().getValor();
		if (idModeloEtiqueta == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(idModeloEtiqueta, true);
		// Client, carrier and branch are looked up by the ids stored on the order loaded in the
		// constructor.
		Entidade cliente = EntidadeRN.getInstance().buscarPorId(pedido.getIdCliente());
		Entidade transportadora = EntidadeRN.getInstance().buscarPorId(pedido.getIdTransportadora());
		Filial filial = FilialRN.getInstance().buscarPorId(pedido.getIdFilial());

		EtiquetaVolumePedidoFaturamento etiquetaVolumePedidoFaturamento = new EtiquetaVolumePedidoFaturamento();
		etiquetaVolumePedidoFaturamento.setPedido(pedido);
		etiquetaVolumePedidoFaturamento.setFilial(filial);
		etiquetaVolumePedidoFaturamento.setCliente(cliente);
		etiquetaVolumePedidoFaturamento.setTransportadora(transportadora);
		etiquetaVolumePedidoFaturamento.setQuantidadeVolume(quantidadeVolume);
		etiquetaVolumePedidoFaturamento.setVolumeInicial(volumeInicial);
		etiquetaVolumePedidoFaturamento.setVolumeFinal(volumeFinal);

		// The report receives a one-element array holding the single label built above, which
		// carries the whole volume range.
		ModeloEtiquetaVolumePedidoFaturamento modeloEtiquetaVolumePedidoFaturamento = new ModeloEtiquetaVolumePedidoFaturamento();
		modeloEtiquetaVolumePedidoFaturamento.setModeloEtiqueta(modeloEtiqueta);
		modeloEtiquetaVolumePedidoFaturamento
				.setEtiquetas(new EtiquetaVolumePedidoFaturamento[] { etiquetaVolumePedidoFaturamento });

		EtiquetaJasperRelatorio relatorio = new EtiquetaJasperRelatorio();
		// The first flag is the negation of the preview checkbox, so ticking it passes false.
		JanelaRelatorio.visualizar(!getCheckPreVisualizar().isSelected(), relatorio.getRelatorio(
				Contexto.getInstance().getSessao(), modeloEtiquetaVolumePedidoFaturamento, null, 1, 1), null);

	}

	/**
	 * The dialog's save action prints instead of saving, and any validation message from
	 * imprimirEtiquetas propagates to the caller.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		imprimirEtiquetas();
	}
}
