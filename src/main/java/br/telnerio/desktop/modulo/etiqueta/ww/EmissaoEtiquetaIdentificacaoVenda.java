/*
 * Shows a dialog for printing one sale-identification label for a single invoice. The constructor
 * loads the invoice and sets the two option checkboxes from branch properties. When the user
 * confirms, gravarObjeto prints first and only then saves those two options. Printing requires a
 * selected model, gathers the customer, carrier, branch and invoice items, and passes the checkbox
 * states to the Jasper label report in a map. The preview checkbox is neither restored nor saved.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaIdentificacaoVenda;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaIdentificacaoVenda;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public final class EmissaoEtiquetaIdentificacaoVenda extends UnicoDialog {
	public static final long serialVersionUID = 5255244978171454244L;
	/**
	 * Keys under which the two checkbox states are put into the map passed to
	 * EtiquetaJasperRelatorio.
	 */
	public static final String IMPRIMIR_POR_VARIACAO = "";
	public static final String NAO_AGRUPAR = "";
	/**
	 * Loaded once in the constructor. Each print attaches freshly fetched items to this same
	 * instance.
	 */
	private NotaFiscal notaFiscal;
	private UnicoCheckBox checkPreVisualizar;
	private UnicoCheckBox checkImprimirPorVariacao;
	private UnicoCheckBox checkNaoAgrupar;
	private UnicoAutoCompletionComboBox comboModeloEtiqueta;

	/**
	 * The invoice lookup happens here, so an unknown id is met at construction time, before the
	 * dialog is shown.
	 */
	public EmissaoEtiquetaIdentificacaoVenda(final Long idNotaFiscal) {
		super(StringDecoder.decode(""));
		this.notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);

		// 698: nao agrupar, 699: imprimir por variacao
		getCheckNaoAgrupar().setSelected(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 698));
		getCheckImprimirPorVariacao().setSelected(PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 699));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getComboModeloEtiqueta(), 50, false, true);
		form.addFormComponente("", "", this.getCheckNaoAgrupar(), 25, false, false);
		form.addFormComponente("", "", this.getCheckImprimirPorVariacao(), 25, false, true);
		form.addFormComponente(StringDecoder.decode(""), "", this.getCheckPreVisualizar(), 25, false, false);

		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(StringDecoder.decode(""), form, true);
		return panel;
	}

	public UnicoCheckBox getCheckNaoAgrupar() {
		if (this.checkNaoAgrupar == null) {
			this.checkNaoAgrupar = new UnicoCheckBox(StringDecoder.decode(""));
			this.checkNaoAgrupar.setText(StringDecoder.decode(""));
		}
		return this.checkNaoAgrupar;
	}

	public UnicoCheckBox getCheckImprimirPorVariacao() {
		if (this.checkImprimirPorVariacao == null) {
			this.checkImprimirPorVariacao = new UnicoCheckBox(StringDecoder.decode(""));
			this.checkImprimirPorVariacao.setText(StringDecoder.decode(""));
		}
		return this.checkImprimirPorVariacao;
	}

	public UnicoCheckBox getCheckPreVisualizar() {
		if (this.checkPreVisualizar == null) {
			this.checkPreVisualizar = new UnicoCheckBox(StringDecoder.decode(""));
			this.checkPreVisualizar.setText(StringDecoder.decode(""));
		}
		return this.checkPreVisualizar;
	}

	/**
	 * @return comboModeloEtiqueta
	 */
	public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
		// Built lazily. The listener supplies the controller restricted to IDENTIFICACAO_VENDA
		// models, and loading on focus is turned off.
		if (this.comboModeloEtiqueta == null) {
			this.comboModeloEtiqueta = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			this.comboModeloEtiqueta.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.IDENTIFICACAO_VENDA);
				}
			});
			this.comboModeloEtiqueta.setLoadDataOnFocus(false);
		}
		return this.comboModeloEtiqueta;
	}

	/**
	 * Fails with a user message when no model value is selected, before any other lookup.
	 * Customer, carrier and branch are each fetched by the ids stored on the invoice.
	 */
	private void imprimirEtiquetas() throws UnicoMensagemUsuarioException {
		Long valor = (Long) this.getComboModeloEtiqueta().getValor();
		if (null == valor) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(valor, true);

		Entidade entidade = EntidadeRN.getInstance().buscarPorId(this.notaFiscal.getIdEntidade());
		Entidade transportadora = EntidadeRN.getInstance().buscarPorId(this.notaFiscal.getIdTransportadora());
		Filial filial = FilialRN.getInstance().buscarPorId(this.notaFiscal.getIdFilial());

		EtiquetaIdentificacaoVenda etiquetaIdentificacaoVenda = new EtiquetaIdentificacaoVenda();

		// Items are reloaded on every print and replace the list on the shared invoice, so
		// repeated prints see current items.
		this.notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(this.notaFiscal.getId()));

		etiquetaIdentificacaoVenda.setNotaFiscal(this.notaFiscal);
		etiquetaIdentificacaoVenda.setFilial(filial);
		etiquetaIdentificacaoVenda.setCliente(entidade);
		etiquetaIdentificacaoVenda.setTransportadora(transportadora);

		ModeloEtiquetaIdentificacaoVenda modeloEtiquetaIdentificacaoVenda = new ModeloEtiquetaIdentificacaoVenda();
		modeloEtiquetaIdentificacaoVenda.setModeloEtiqueta(modeloEtiqueta);
		// The model takes an array, but this dialog always sends exactly one label for its one
		// invoice.
		modeloEtiquetaIdentificacaoVenda.setEtiquetas(new EtiquetaIdentificacaoVenda[] { etiquetaIdentificacaoVenda });

		Map<String, Boolean> boleans = new HashMap<String, Boolean>();
		boleans.put(IMPRIMIR_POR_VARIACAO, this.getCheckImprimirPorVariacao().isSelected());
		boleans.put(NAO_AGRUPAR, this.getCheckNaoAgrupar().isSelected());

		// The first argument is the inverse of the preview checkbox, so checking preview passes
		// false, the same value the DANFE dialog always passes.
		JanelaRelatorio.visualizar(!this.getCheckPreVisualizar().isSelected(), new EtiquetaJasperRelatorio()
				.getRelatorio(Contexto.getInstance().getSessao(), modeloEtiquetaIdentificacaoVenda, boleans, 1, 1), null);
	}

	/**
	 * Printing comes first, so if it throws, for example because no model is chosen, the exception
	 * propagates and the option properties are left unchanged.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		this.imprimirEtiquetas();

		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 698,
				this.getCheckNaoAgrupar().isSelected());
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 699,
				this.getCheckImprimirPorVariacao().isSelected());
	}
}
