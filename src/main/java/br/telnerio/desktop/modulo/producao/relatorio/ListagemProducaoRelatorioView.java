/*
 * Builds a report dialog whose filters go to ListagemProducaoRelatorio: a filial selection, a
 * product, a production period and a TipoRelatorio choice. As in FichaTecnicaRelatorioView, each
 * component is created lazily in its getter and cached, so the form panel and executar read the
 * same instances. The product field has the same IPPT validator, but there is no variation combo
 * or focus listener. executar hands the chosen filiais, product, start and end date-times and
 * report type to the report class and returns its Remessa.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.modulo.producao.relatorio.ListagemProducaoRelatorio;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class ListagemProducaoRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoPeriodoComponente editPeriodoProducao;
	private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;

	public ListagemProducaoRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);

		// Both getters run here, creating the filial and product components before the form is
		// assembled. Each one is passed to setComponenteDefault in turn.
		this.setComponenteDefault(this.getCbxFilial());
		this.setComponenteDefault(this.getEditProduto());
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxFilial;
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if (this.editProduto == null) {
			this.editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Same rule as the lambda validator in FichaTecnicaRelatorioView: null passes, and a
			// product whose IPPT is not MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE throws,
			// including one with a null IPPT.
			this.editProduto.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(final UnicoFormComponent componente, final String texto)
					throws UnicoMensagemUsuarioException {
					Produto valor;
					if ((valor = (Produto) componente.getValor()) != null
						&& !IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(valor.getIppt())) {

						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return this.editProduto;
	}

	private UnicoPeriodoComponente getEditPeriodoProducao() {
		if (this.editPeriodoProducao == null) {
			this.editPeriodoProducao = new UnicoPeriodoComponente(true);

		}
		return this.editPeriodoProducao;
	}

	private UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {

		if (this.comboTipoRelatorio == null) {
			this.comboTipoRelatorio = new UnicoEnumComboBox<TipoRelatorio>(TipoRelatorio.class, XorStringDecoderA.decode(""));
		}
		return this.comboTipoRelatorio;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		final ListagemProducaoRelatorio relatorio = new ListagemProducaoRelatorio();

		// Values are read at call time. The product may be null when the field is empty, and the
		// start and end come from the single period component.
		return relatorio.getRelatorio(this.getSaidaRelatorio(), this.getCbxFilial().getFiliais(), this
			.getEditProduto().getValor(), this.getEditPeriodoProducao().getDataHoraInicial(), this
			.getEditPeriodoProducao().getDataHoraFinal(), this.getComboTipoRelatorio().getValor());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		final UnicoFormPanel panel = new UnicoFormPanel();

		final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		// The filial chooser is the only row with a null second argument and 0 as its number.
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditProduto(), 15, false, false);
		// The product's text display is added as its own component, with an empty second argument,
		// right after the product field.
		form.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditProduto().getTextDisplay(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodoProducao(), 70, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoRelatorio(), 20, false, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}
}
