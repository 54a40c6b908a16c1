/*
 * Resolves numeric menu codes of the fiscal-note module into new window instances and registers
 * this module's data patches. getPrograma picks one window per known code and forwards the code
 * and that window to getChamadaMenu, or null when the code is unknown. getModulo reports
 * Modulo.NOTAFISCAL. carregarPatchs appends patches to the caller's list in a fixed order, and two
 * of them depend on the NF-e layout version of the branch read from Contexto at call time.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.desktop.modulo.cadastros.ww.IntermediadorMarketplaceWW;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.VendaNfceWW;
import br.telnerio.desktop.modulo.estoque.patches.PatchGestaoNfe;
import br.telnerio.desktop.modulo.fiscal.ClassificacaoTributariaIbsCbsWW;
import br.telnerio.desktop.modulo.fiscal.ConciliacaoFinanceiraWW;
import br.telnerio.desktop.modulo.fiscal.CreditoPresumidoIbsCbsWW;
import br.telnerio.desktop.modulo.fiscal.CstIbsCbsDetalhadaWW;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionAcertarValoresICMS1070;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionAtualizaCamposXMLNotaFiscal;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionAtualizarCest;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionRecalculaTotalNotaFiscalItemZerado;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionRecalcularPisCofinsNotaSaida;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionRecuperarAssinaturaXMLCancelamentoNotaFiscal;
import br.telnerio.desktop.modulo.notafiscal.patches.ActionRecuperarAssinaturaXMLNotaFiscal;
import br.telnerio.desktop.modulo.notafiscal.relatorio.ApuracaoPisCofinsECFView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.ApuracaoSimplesNacionalRelatorioView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.ApuracaoView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.BonificacoesPeriodoView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.CompraProdutoFornecedorView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.DifalView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.EspelhoDaNotaView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.NotasFiscaisProdutorRuralRelatorioView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.NotasFiscaisView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.ReceitaBrutaMEIView;
import br.telnerio.desktop.modulo.notafiscal.relatorio.RelatorioRedBenefFiscPisCofins224View;
import br.telnerio.desktop.modulo.notafiscal.ww.AliquotaEstadoWW;
import br.telnerio.desktop.modulo.notafiscal.ww.BeneficioFiscalWW;
import br.telnerio.desktop.modulo.notafiscal.ww.CampoObsContribuinteNotaWW;
import br.telnerio.desktop.modulo.notafiscal.ww.ConsultaDocumentosDestinadosWW;
import br.telnerio.desktop.modulo.notafiscal.ww.DocumentoFiscalFornecedorWW;
import br.telnerio.desktop.modulo.notafiscal.ww.EnquadramentoIPIWW;
import br.telnerio.desktop.modulo.notafiscal.ww.ImportarXmlNfe2;
import br.telnerio.desktop.modulo.notafiscal.ww.NaturezaOperacaoWW;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalWW2;
import br.telnerio.desktop.modulo.notafiscal.ww.OperacaoFiscalWW;
import br.telnerio.desktop.modulo.notafiscal.ww.ParametrosNFSeTransacao;
import br.telnerio.desktop.modulo.notafiscal.ww.ParametrosNFeTransacao;
import br.telnerio.desktop.modulo.notafiscal.ww.PinWW;
import br.telnerio.desktop.modulo.notafiscal.ww.PreparacaoInsumosTransacao;
import br.telnerio.desktop.modulo.notafiscal.ww.RegraFiscalWW;
import br.telnerio.desktop.modulo.notafiscal.ww.SerieWW;
import br.telnerio.desktop.modulo.notafiscal.ww.TabelaConversaoCstWW;
import br.telnerio.desktop.modulo.notafiscal.ww.TabelaMVAWW;
import br.telnerio.desktop.modulo.notafiscal.ww.TipoRegraFiscalWW;
import br.telnerio.desktop.modulo.produto.ww.IbptWW;
import br.telnerio.desktop.modulo.produto.ww.TributacaoNacionalISSWW;
import br.telnerio.desktop.modulo.vendas.relatorio.RelatorioVendasParaContabilidadeView;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class ModuloNotaFiscalDesktop implements InterfaceModuloDesktop
{

	@Override
	public ChamadaMenu getPrograma(int codigoPrograma)
			throws UnicoMensagemUsuarioException
	{
		Janela programa = null;
		// There is no default branch, so an unmatched code such as 999 leaves programa null, and
		// the method still reaches getChamadaMenu with that null.
		switch (codigoPrograma)
		{
			case 18 :
			{
				programa = new NaturezaOperacaoWW();
				break;
			}

			case 17 :
			{
				programa = new SerieWW();
				break;
			}

			case 208 :
			{
				// Code 208 gets its window from a static factory on NotaFiscalTransacao2 instead
				// of a constructor, so building the transfer variant is left to that factory.
				programa = NotaFiscalTransacao2.criarJanelaNotaFiscalTransferencia();
				break;
			}

			case 230 :
			{
				// The XML import opens with a null first argument and TipoImportacaoXML.PADRAO, so
				// no other import type can be reached through this menu code.
				programa = new ImportarXmlNfe2(null, TipoImportacaoXML.PADRAO);
				break;
			}
			case 1453 :
			{
				// Like the XML import, this window is created with a null argument when it is
				// reached from the menu.
				programa = new ConsultaDocumentosDestinadosWW(null);
				break;
			}
			case 202 :
			{
				// Codes 202 and 203 share NotaFiscalWW2. Only the TipoNotaFiscal passed in tells
				// the two windows apart: SAIDA here and ENTRADA for 203.
				programa = new NotaFiscalWW2(TipoNotaFiscal.SAIDA);
				break;
			}
			// Nota fiscal de compra
			case 203 :
			{
				programa = new NotaFiscalWW2(TipoNotaFiscal.ENTRADA);
				break;
			}
			case 1463 :
			{
				programa = new DocumentoFiscalFornecedorWW();
				break;
			}
			case 1475:
			{
				// Several entries, such as this one and the VendaNfceWW window for 1460, come from
				// other module packages but are still opened under Modulo.NOTAFISCAL.
				programa = new IntermediadorMarketplaceWW();
				break;
			}
			case 30 :
			{
				// Both parameter windows, ParametrosNFeTransacao for 30 and
				// ParametrosNFSeTransacao for 45, are bound to the id of the branch that is
				// current in Contexto when the code is resolved.
				programa = new ParametrosNFeTransacao(Contexto.getInstance().getFilial().getId());
				break;
			}
			case 45 :
			{
				programa = new ParametrosNFSeTransacao(Contexto.getInstance().getFilial().getId());
				break;
			}
			case 1460 :
			{
				programa = new VendaNfceWW();
				break;
			}
			case 227 :
			{
				programa = new PinWW();
				break;
			}

			// Cadastros básicos da nota fiscal
			case 58 :
			{
				programa = new TabelaMVAWW();
				break;
			}
			case 1391:
			{
				programa = new CampoObsContribuinteNotaWW();
				break;
			}

			case 226 :
			{
				programa = new OperacaoFiscalWW();
				break;
			}
			case 217 :
			{
				programa = new PreparacaoInsumosTransacao();
				break;
			}
			case 81 :
			{
				programa = new TabelaConversaoCstWW();
				break;
			}
			// Fim Cadastros básicos da nota fiscal
			// Originários dos Relatórios de Nota Fiscal

			case 205 :
			{
				programa = new NotasFiscaisView();
				break;
			}
			case 204 :
			{
				programa = new ApuracaoView();
				break;
			}
			case 218 :
			{
				programa = new CompraProdutoFornecedorView();
				break;
			}
			case 211 :
			{
				programa = new EspelhoDaNotaView();
				break;
			}
			case 1379 :
			{
				programa = new RelatorioVendasParaContabilidadeView();
				break;
			}
			case 1372:
			{
				programa = new NotasFiscaisProdutorRuralRelatorioView();
				break;
			}
			case 1352:
			{
				programa = new DifalView();
				break;
			}
			case 1370:
			{
				programa = new ApuracaoSimplesNacionalRelatorioView();
				break;
			}
			case 210:
			{
				programa = new ApuracaoPisCofinsECFView();
				break;
			}
			case 1472 : {
				programa = new ReceitaBrutaMEIView();
				break;
			}
			case 1836:
			{
				programa = new BonificacoesPeriodoView();
				break;
			}
			case 1000031:
			{
				programa = new IbptWW();
				break;
			}
			case 1000047:
			{
				programa = new EnquadramentoIPIWW();
				break;
			}
			case 1129:
			{
				programa = new ConciliacaoFinanceiraWW();
				break;
			}
			case 9000037:
			{
				programa = new RelatorioRedBenefFiscPisCofins224View();
				break;
			}
			case 1000034:
			{
				programa = new AliquotaEstadoWW();
				break;
			}
			case 1000048:
			{
				programa = new BeneficioFiscalWW();
				break;
			}
			case 1516 :
			{
				programa = new ClassificacaoTributariaIbsCbsWW();
				break;
			}
			case 1517:
			{
				programa = new CstIbsCbsDetalhadaWW();
				break;
			}
			case 1518 :
			{
				programa = new CreditoPresumidoIbsCbsWW();
				break;
			}
			case 1000081 :
			{
				programa = new TributacaoNacionalISSWW();
				break;
			}
			case 1000086:
			{
				programa = new RegraFiscalWW();
				break;
			}
			case 1000087:
			{
				programa = new TipoRegraFiscalWW();
				break;
			}
		}
		// Every matched case breaks to this line, so one window or none is handed on with the
		// code. The third argument is null in this module.
		return getChamadaMenu(codigoPrograma, programa, null);
	}

	@Override
	public Modulo getModulo()
	{
		return Modulo.NOTAFISCAL;
	}

	@Override
	public void carregarPatchs(List<PatchModel> lista)
	{
		// Patches are appended in this order, and the caller receives them in the same order. Each
		// entry pairs a decoded string constant with a new action instance.
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionAtualizaCamposXMLNotaFiscal()));
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionRecalculaTotalNotaFiscalItemZerado()));
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionAcertarValoresICMS1070()));
		// This entry alone is built with an extra ProdutoLicenca array holding two values. The
		// other patches use the constructor without such an array.
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionRecalcularPisCofinsNotaSaida(),new ProdutoLicenca[] {ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO}));
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionAtualizarCest()));

		// The two signature-recovery patches are added only when the branch's NF-e layout is V3.
		// For example, with a V3 layout the method appends eight entries, and with any other
		// layout it appends six.
		if (Contexto.getInstance().getFilial().getParametroNFE().getVersaoLayoutNfe().equals(VersaoLayoutNfe.V3))
		{
			lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionRecuperarAssinaturaXMLNotaFiscal()));
			lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionRecuperarAssinaturaXMLCancelamentoNotaFiscal()));
		}

		// PatchGestaoNfe is passed as a Class instead of an instance, which uses a different
		// PatchModel constructor from the action-based entries above.
		lista.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), PatchGestaoNfe.class));
	}

}
