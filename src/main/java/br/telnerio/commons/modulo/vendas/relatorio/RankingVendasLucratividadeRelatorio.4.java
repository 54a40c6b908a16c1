package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

	private TipoRelatorioRankingVendas tipoRelatorio;
	private TipoCalculoCusto tipoCusto;
	private LocalDate periodoInicial;
	private LocalDate periodoFinal;
	private ModoCalculoPreco modoCalculoPreco;

	private Remessa imprimirRelatorioDetalhado(Sessao sessao,
	        Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> registros, Entidade entVendedor,
	        Entidade entFornecedorPrincipal, Produto produto, Long grupoID, SaidaRelatorio saidaRelatorio,
	        Entidade entFornecedorRepresentada, Long codigoHierarquia, String descricaoHierarquia,
	        boolean modoVendaInterna, int indiceComboPromocao, Promocao promocao, RankingVendasLucratividadeOrdem ordem,
	        Long localEstoqueId, Entidade entCliente, Long familiaID, Long marcaID, Long pautaID, Long listaProduto,
	        Long listaEntidade) throws UnicoMensagemUsuarioException {
		/* inicializando uviewer */
		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		uViewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		uViewer.inicioRelatorio();
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
		        Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(this.periodoFinal, ""));

		if (entVendedor != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entVendedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entVendedor.getNome());
		}
		if (entFornecedorPrincipal != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        entFornecedorPrincipal.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entFornecedorPrincipal.getNome());
		}
		if (entFornecedorRepresentada != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        entFornecedorRepresentada.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entFornecedorRepresentada.getNome());
		}
		this.imprimirParametroGrupoProduto(uViewer, grupoID);
		if (codigoHierarquia != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), codigoHierarquia + XorStringDecoderB.decryptWithFixedKey("") + descricaoHierarquia);
		}
		if (produto != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
		}

		if (!Util.longNullOuZero(familiaID)) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), "" + EntidadeRN.getInstance().buscarValorPorID(familiaID,
			        XorStringDecoderB.decryptWithFixedKey("")));
		}
		if (!Util.longNullOuZero(marcaID)) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
			        "" + MarcaRN.getInstance().buscarValorPorID(marcaID, XorStringDecoderB.decryptWithFixedKey("")));
		}

		if (promocao != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), promocao.toString());
		}
		if (entCliente != null) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entCliente.getNome());
		}
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.comoboPromocaoDesc[indiceComboPromocao]);
		if (modoVendaInterna) {
			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoRelatorio.getDescricao());
		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoCusto.getDescricaoVenda());

		if (!Util.longNullOuZero(localEstoqueId)) {
			LocalEstoque localEstoque = LocalEstoqueRN.getInstance().buscarPorId(localEstoqueId);
			if (localEstoque != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), localEstoque.getDescricao());
			}
		}

		if (pautaID != null) {
			String descrPautaPreco;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				descrPautaPreco = PautaPrecoRN.getInstance().getDescricaoPauta(pautaID);
			} else if (pautaID > -1) {
				descrPautaPreco = PautaPreco.getInstance().getDescricaoPautaPreco(sessao, pautaID);
			} else {
				descrPautaPreco = XorStringDecoderB.decryptWithFixedKey("");
			}

			uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descrPautaPreco);
		}

		if (!Util.longNullOuZero(listaProduto)) {
			ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(listaProduto);
			if (lista != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), lista.getDescricao());
			}
		}

		if (!Util.longNullOuZero(listaEntidade)) {
			ListaEntidade lista = ListaEntidadeRN.getInstance().buscarPorId(listaEntidade);
			if (lista != null) {
				uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), lista.getDescricao());
			}
		}

		uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ordem.getDescricao());

		uViewer.inicioTitulo();
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo("", true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.fimTitulo();

		uViewer.saltaLinha();
		BigDecimal totalQuantidadeRel = BigDecimal.ZERO;
		BigDecimal totalValorTotalRel = BigDecimal.ZERO;
		BigDecimal ValorLiquidoRel = BigDecimal.ZERO;
		BigDecimal totalIcmsRel = BigDecimal.ZERO;
		BigDecimal totalIcmsStRel = BigDecimal.ZERO;
		BigDecimal totalIpiRel = BigDecimal.ZERO;
		BigDecimal totalPisRel = BigDecimal.ZERO;
		BigDecimal totalCofinsRel = BigDecimal.ZERO;
		BigDecimal totalCustoRel = BigDecimal.ZERO;
		BigDecimal totalCustoTotalRel = BigDecimal.ZERO;
		BigDecimal totalLucroRel = BigDecimal.ZERO;
		BigDecimal totalCustoIndiretoRel = BigDecimal.ZERO;
		BigDecimal totalOutrasDespesasRel = BigDecimal.ZERO;
		BigDecimal totalOutrosValoresRel = BigDecimal.ZERO;
		BigDecimal totalOutrosImpostoRel = BigDecimal.ZERO;
		BigDecimal totalComissaoRel = BigDecimal.ZERO;

		int decimalQuantidade = 2;
		int decimalCustoUnitario = 2;
		for (Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> filialMap : registros.entrySet()) {
			Long filialID = filialMap.getKey();
			uViewer.saltaLinha();
			uViewer.setGrauCinza(0.90f);
			uViewer.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + FilialRN.getInstance().buscarPorId(filialID).toString());
			uViewer.setGrauCinza(1.00f);

			Iterator<Map.Entry<Long, RegistroMestreAuxRelRankingVendas>> registrosIte = filialMap.getValue().entrySet().iterator();

			while (registrosIte.hasNext()) {
				RegistroMestreAuxRelRankingVendas registroMestre = registrosIte.next().getValue();
				uViewer.inicioLinha();
				if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
					uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + registroMestre.getNomeCliente());
				} else {
					uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("")
				        + (Util.longNullOuZero(registroMestre.getIdHierarquia()) ? registroMestre.getNomeHierarquia() : registroMestre.getIdHierarquia()
				                + XorStringDecoderB.decryptWithFixedKey("") + registroMestre.getNomeHierarquia()));
				}
				uViewer.fimLinha();

				BigDecimal totalQuantidade = BigDecimal.ZERO;
				BigDecimal totalValorTotal = BigDecimal.ZERO;
				BigDecimal totalIcms = BigDecimal.ZERO;
				BigDecimal totalIcmsSt = BigDecimal.ZERO;
				BigDecimal totalIpi = BigDecimal.ZERO;
				BigDecimal totalPis = BigDecimal.ZERO;
				BigDecimal totalCofins = BigDecimal.ZERO;
				BigDecimal totalCusto = BigDecimal.ZERO;
				BigDecimal totalCustoTotal = BigDecimal.ZERO;
				BigDecimal totalLucro = BigDecimal.ZERO;
				BigDecimal totalCustoIndireto = BigDecimal.ZERO;
				BigDecimal totalOutrasDespesas = BigDecimal.ZERO;
				BigDecimal totalOutrosValores = BigDecimal.ZERO;
				BigDecimal totalOutrosImpostos = BigDecimal.ZERO;
				BigDecimal totalComissao = BigDecimal.ZERO;
				int totalItens = 0;

				Iterator<RegistroDetalheAuxRelRankingVendas> detalhesIte = registroMestre
				        .getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();
				while (detalhesIte.hasNext()) {
					RegistroDetalheAuxRelRankingVendas detalhe = detalhesIte.next();
					if (detalhe.getCasasDecimaisProduto().intValue() > decimalQuantidade) {
						decimalQuantidade = detalhe.getCasasDecimaisProduto().intValue() > 6 ? 6
						        : detalhe.getCasasDecimaisProduto().intValue();
					}
					if (detalhe.getCasasDecimaisCustoProduto().intValue() > decimalCustoUnitario) {
						decimalCustoUnitario = detalhe.getCasasDecimaisCustoProduto().intValue() > 6 ? 6
						        : detalhe.getCasasDecimaisCustoProduto().intValue();
					}
					uViewer.inicioLinha();
					uViewer.escreveColuna(detalhe.getCodigoProduto());
					uViewer.escreveColuna(detalhe.getNomeProduto());
					uViewer.escreveColuna(detalhe.getUnidadeMedida());
					uViewer.escreveColuna(detalhe.getIppt());
					uViewer.escreveColuna(detalhe.getQuantidade());
					uViewer.escreveColuna(detalhe.getPrecoMedio(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getValorTotal(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getValorICMS(), 2);
					uViewer.escreveColuna(detalhe.getValorICMSST(), 2);
					uViewer.escreveColuna(detalhe.getValorIPI(), 2);
					uViewer.escreveColuna(detalhe.getCustoIndireto());
					uViewer.escreveColuna(detalhe.getValorPis().add(detalhe.getValorCofins()), 2);
					uViewer.escreveColuna(detalhe.getOutrasDespesas().add(detalhe.getOutrosValores()));
					uViewer.escreveColuna(detalhe.getOutrosImpostos());
					uViewer.escreveColuna(detalhe.getComissao());
					BigDecimal custo = buscaCustoDetalhe(detalhe);
					uViewer.escreveColuna(custo, decimalCustoUnitario);
					uViewer.escreveColuna(detalhe.getCustoTotal(), decimalCustoUnitario);
					uViewer.escreveColuna(detalhe.getLucro(), decimalQuantidade);
					uViewer.escreveColuna(detalhe.getMargemLucro(modoCalculoPreco), decimalQuantidade);

					uViewer.fimLinha();

					totalQuantidade = totalQuantidade.add(detalhe.getQuantidade());
					totalValorTotal = totalValorTotal.add(detalhe.getValorTotal());
					totalIcms = totalIcms.add(detalhe.getValorICMS());
					totalIcmsSt = totalIcmsSt.add(detalhe.getValorICMSST());
					totalIpi = totalIpi.add(detalhe.getValorIPI());
					totalPis = totalPis.add(detalhe.getValorPis());
					totalCofins = totalCofins.add(detalhe.getValorCofins());
					totalCusto = totalCusto.add(custo);
					totalCustoTotal = totalCustoTotal.add(detalhe.getCustoTotal());
					totalLucro = totalLucro.add(detalhe.getLucro());
					totalCustoIndireto = totalCustoIndireto.add(detalhe.getCustoIndireto());
					totalOutrasDespesas = totalOutrasDespesas.add(detalhe.getOutrasDespesas());
					totalOutrosValores = totalOutrosValores.add(detalhe.getOutrosValores());
					totalOutrosImpostos = totalOutrosImpostos.add(detalhe.getOutrosImpostos());

					totalItens++;

					totalComissao = totalComissao.add(detalhe.getComissao());

				}

				BigDecimal valorLiquido = totalValorTotal.subtract(totalIcmsSt).subtract(totalIpi).subtract(totalOutrosValores);

				if (totalItens > 1) {
					if (tipoRelatorio.in(TipoRelatorioRankingVendas.ANALITICO_CLIENTE, TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
						escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidade, totalValorTotal, totalIcms, totalIcmsSt,
						        totalIpi, totalCusto, totalCustoTotal, totalLucro, totalPis, totalCofins, totalCustoIndireto, totalOutrasDespesas,
						        totalOutrosImpostos, totalComissao, valorLiquido, decimalQuantidade, decimalCustoUnitario, totalOutrosValores);
					} else {
						escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidade, totalValorTotal, totalIcms, totalIcmsSt,
						        totalIpi, totalCusto, totalCustoTotal, totalLucro, totalPis, totalCofins, totalCustoIndireto, totalOutrasDespesas,
						        totalOutrosImpostos, totalComissao, valorLiquido, decimalQuantidade, decimalCustoUnitario, totalOutrosValores);
					}
				}

				uViewer.saltaLinha();

				totalQuantidadeRel = totalQuantidadeRel.add(totalQuantidade);
				totalValorTotalRel = totalValorTotalRel.add(totalValorTotal);
				ValorLiquidoRel = ValorLiquidoRel.add(valorLiquido);
				totalIcmsRel = totalIcmsRel.add(totalIcms);
				totalIcmsStRel = totalIcmsStRel.add(totalIcmsSt);
				totalIpiRel = totalIpiRel.add(totalIpi);
				totalPisRel = totalPisRel.add(totalPis);
				totalCofinsRel = totalCofinsRel.add(totalCofins);
				totalCustoRel = totalCustoRel.add(totalCusto);
				totalCustoTotalRel = totalCustoTotalRel.add(totalCustoTotal);
				totalLucroRel = totalLucroRel.add(totalLucro);
				totalCustoIndiretoRel = totalCustoIndiretoRel.add(totalCustoIndireto);
				totalOutrasDespesasRel = totalOutrasDespesasRel.add(totalOutrasDespesas);
				totalOutrosValoresRel = totalOutrosValoresRel.add(totalOutrosValores);
				totalOutrosImpostoRel = totalOutrosImpostoRel.add(totalOutrosImpostos);
				totalComissaoRel = totalComissaoRel.add(totalComissao);
			}
		}

		uViewer.saltaLinha();
		escreverRodape(uViewer, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidadeRel, totalValorTotalRel, totalIcmsRel, totalIcmsStRel,
		        totalIpiRel, totalCustoRel, totalCustoTotalRel, totalLucroRel, totalPisRel, totalCofinsRel, totalCustoIndiretoRel, totalOutrasDespesasRel,
		        totalOutrosImpostoRel, totalComissaoRel, ValorLiquidoRel, decimalQuantidade, decimalCustoUnitario, totalOutrosValoresRel);

		uViewer.fimRelatorio();

		return uViewer.getRemessa();

	}

}
