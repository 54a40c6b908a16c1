package br.telnerio.desktop.modulo.cadastros.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoFormPanel panelAvancado, panelContador;

	public UnicoFormPanel getPanelAvancado() {
		if (panelAvancado == null) {
			panelAvancado = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			if (ModuloManager.getInstance().isAtivo(Modulo.CTE) || ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditRegistroNacionalTransportador(), 10,
						true);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDesabilitarAtacarejo(), 40, true);
			}

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualCustoIndireto(), 10, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditMarkupMinimo(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditMarkupMaximo(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditLucroBrutoMinimo(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditLucroBrutoMaximo(), 15, true);
			}

			panelAvancado.add(
					XorStringDecoderA.decryptWithFixedKey(""),
					form, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				form = new UnicoForm(
						XorStringDecoderA.decryptWithFixedKey(""));

				if(PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())){
					form.addFormComponente(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), getComboGrupoPrecificacao(), 50, true);
				}

				ModoCalculoPreco modoCalculoPreco = null;
				try {
					modoCalculoPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(Contexto.getInstance().getFilial());
				} catch (UnicoMensagemUsuarioException e) {
					// Ignora
				}
				if (modoCalculoPreco != null) {
					boolean precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
					String sMinimoPercentual = modoCalculoPreco.getDescricaoMinimoPercentual(precificarPorLucroBruto);
					String sMaximoPercentual = modoCalculoPreco.getDescricaoMaximoPercentual(precificarPorLucroBruto);

					if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditMarkupMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditMarkupMaximo(), 15, true);
					} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditLucroBrutoMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditLucroBrutoMaximo(), 15, true);
					} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPreco)) {
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMinimoPercentual,
								getEditMarkdownMinimo(), 15, false);
						form.addFormComponente(
								XorStringDecoderA.decryptWithFixedKey(""), sMaximoPercentual,
								getEditMarkdownMaximo(), 15, true);
					}

				}

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualCustoIndireto(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditOutrosImpostosGestaoPreco(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TURNO)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioPrimeiroTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimPrimeiroTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioSegundoTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimSegundoTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioTerceiroTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimTerceiroTurno(), 7, true);

				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraInicioQuartoTurno(), 7, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditHoraFimQuartoTurno(), 7, true);

				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (LoteRN.getInstance().isSistemaControlaLote()) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""), "", getChkPermitirBaixarLoteVencido(), 50, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboMetodoControleLote(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDataBaixaEstoquePEPS(), 15, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getTxtSequenciaLote(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getTxtSequenciaNumeroSerie(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

			if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoEmitenteManifesto(), 40, true);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getComboTipoTransportadorManifesto(), 40, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCA_FACIL)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						null, getChkPossuiIntegracaoMercafacil(), 40, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GS1)) {
				form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditPrefixoGs1(), 15, false);
				form.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditSequenciaGs1(), 15, true);
				panelAvancado.add(
						XorStringDecoderA.decryptWithFixedKey(""),
						form, true);
			}

		}
		return panelAvancado;
	}

	public UnicoFormPanel getPanelContador() {
		if (panelContador == null) {
			panelContador = new UnicoFormPanel();

			UnicoForm form = new UnicoForm("");
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCNPJContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCPFContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCRCContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPContador(), 20, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoContador(), 13, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeContador(), 60, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoContador(), 40, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoContador(), 12, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoEnderecoContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroContador(), 50, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtTelefoneContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getTxtFaxContador(), 25, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtEmailContador(), 50, true);

			panelContador.add(
					XorStringDecoderA.decryptWithFixedKey(""),
					form, true);
		}
		return panelContador;
	}

}
