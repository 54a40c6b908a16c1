package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;

import unnamed.XorStringDecoderA;

/*
 * Builds the form panels of the sales document screen: the general, delivery,
 * service order and advanced tabs.
 */
public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private final TipoDocumentoDAV tipoDocumento;
	private UnicoForm formEntrega;
	private UnicoFormPanel<?> panelGeral = null;

	public UnicoFormPanel<?> getFormGeral() {

		if (panelGeral == null) {

			panelGeral = new UnicoFormPanel<>();

			UnicoForm form = new UnicoForm();

			if (isAcessoUsuario())
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumento(),
						20, false);

			if (tipoDocumento == TipoDocumentoDAV.PREVENDA)
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtIdentificacao(), 20, false);

			if (isAcessoUsuario())
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEmissao(), 17, !tipoDocumento.equals(TipoDocumentoDAV.PEDIDO));

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO))
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);

			if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValidade(),
						20, false);

				form.addFormComponente(XorStringDecoderA.decode(""), null, getChkAprovado(), 15, false);

				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);
			}

			if (isAcessoUsuario()) {

				form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 50, false);

				form.addFormComponente(XorStringDecoderA.decode(""), getLabelCnpjCpfCliente(), false);

				form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCnpjCpfCliente(), 30, false, true);
			}
			if (isAcessoUsuario()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(),
						50, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor2(),
						50, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO))
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoPedido(), 50, true);

			if (!isUtilizaTabelaFinanciamento()) {

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_DOCUMENTO_FINANCEIRO_DAV))
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboTipoDocumentoFinanceiro(), 30, false);

				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboCondPagto(), 30, false);
			}

			if (!isUtilizaTabelaFinanciamento()) {
				if (isAcessoUsuario() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO))
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboPautaPreco(), 25, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtNumeroSerieOS(), 20, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) && isVendaProgramadaEntregaFutura()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxTipoVenda(),
						20, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboFilialCDM(), 50, false, false);

			}

			panelGeral.add(XorStringDecoderA.decode(""), form, true);
		}

		return panelGeral;
	}

	public UnicoForm getFormEntrega() {
		if (formEntrega == null) {
			formEntrega = new UnicoForm("");
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboEnderecoAdicional(), 50, false, true);
			if (isVendaProgramadaEntregaFutura()) {
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtNomeCliente(), 50, true);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoPessoa(), 15, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCPF(),
						17, false, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtCNPJ(), 20, false, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIE(),
						20, true);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);
			}
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtCEPEntrega(), 20, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboEstadoEntrega(), 10, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCidadeEntrega(), 40, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtEnderecoEntrega(), 50, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtNumeroEnderecoEntrega(), 15, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtBairroEntrega(), 50, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtComplementoEntrega(), 50, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtFoneEntrega(), 20, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtCelularEntrega(), 20, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), getBtnLimparEnderecoEntrega(), 40, true);

		}
		return formEntrega;
	}

	public UnicoForm getFormOS() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMarca(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModelo(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoFabricacao(), 18,
				true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPlaca(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRenavam(), 30, true);

		return form;
	}

	public UnicoFormPanel<?> getFormAvancado() {
		UnicoFormPanel<Dav> panel = new UnicoFormPanel<Dav>();

		UnicoForm form = new UnicoForm();

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboLocalEstoque(), 40, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 94, 5, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		if (tipoDocumento.in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.PEDIDO)) {
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decode(""), getFormCamposExtras(), true);
			panel.add(XorStringDecoderA.decode(""), form1, true);
		}

		return panel;
	}

}
