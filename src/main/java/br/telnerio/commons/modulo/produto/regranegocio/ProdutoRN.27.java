package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.ApresentacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoSaldoComponente;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public Produto buscaProdutoPorCodigoBarrasGerado(String codigoBarras, Filial filial) {
		List<Condicao> condicoes = new ArrayList<Condicao>();
		int digitos = 0;

		if (codigoBarras != null) {
			// Prefixo do GTIN
			String prefixo = String
					.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 332));
			if (Util.stringNullOrEmpty(prefixo)) {
				prefixo = "2";
			}
			String prefixoLoja = PropriedadeRN.getInstance().getPropriedadeString(filial, 112);

			if ((codigoBarras.length() == 13) && (codigoBarras.substring(0, 1).equals(prefixo))) {
				// Quatidade de digitos do codigo
				String quantidadeDigitos = String
						.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 333));
				String utilizarZeros = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 335) ? "1" : "0";

				if (Util.stringNullOrEmpty(quantidadeDigitos)) {
					quantidadeDigitos = XorStringDecoderB.decryptWithFixedKey("");
				}
				digitos = Util.string2Integer(quantidadeDigitos);

				if (codigoBarras.substring(12, 13).equals(Gtin.geraGtinDV(codigoBarras.substring(0, 12)))) {

					String codigo = codigoBarras.substring(1, digitos + 1);
					if (utilizarZeros.equalsIgnoreCase("1")) {
						codigo = String.valueOf(Util.string2int(codigo));
					}
					condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
					condicoes.add(new Condicao("codigo", Operador.IGUAL, codigo));
					condicoes.add(new Condicao(OperadorLogico.OU));
					condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
					condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
				}

			} else {
				if ((codigoBarras.length() >= 12) && codigoBarras.substring(0, 1).equals(prefixoLoja)) {
					String codigo = String.valueOf(Util.string2int(codigoBarras.substring(1, 8)));

					if (codigo.equalsIgnoreCase("0")) {
						codigo = codigoBarras.substring(1, 8).replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
								"");
					}

					condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
					condicoes.add(new Condicao("codigo", Operador.IGUAL, codigo));
					condicoes.add(new Condicao(OperadorLogico.OU));
					condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
					condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
				}
			}
		}

		Produto produto = null;
		if (!Util.listNullOrEmpty(condicoes)) {
			produto = getDao().buscarProdutoPorCondicao(condicoes.toArray(new Condicao[0]));
			if ((produto != null) && (!Util.stringNullOrEmpty(codigoBarras))) {
				if (produto.isPossuiVariacao()) {
					int ordemVariacao = Util.string2Integer(codigoBarras.substring(8, 12));
					VariacaoDistribuida vd = VariacaoRN.getInstance()
							.buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(produto.getId(), ordemVariacao, true);
					if (vd != null) {
						produto.setVariacaoCodigoBarras(vd);
					}
				} else {
					String prefixoPeso = String
							.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 331));
					if (Util.stringNullOrEmpty(prefixoPeso)) {
						prefixoPeso = "1";
					}
					String decodePeso = codigoBarras.substring(digitos + 1, codigoBarras.length() - 1);
					if (prefixoPeso.equals("1")) {
						produto.setPeso(new BigDecimal(decodePeso));
					} else if (prefixoPeso.equals("2")) {
						produto.setPrecoUnitario(new BigDecimal(decodePeso));
					}
				}
			}
		}

		return produto;

	}

	public void atualizaDataUltimoCustoPorEstorno(Long idProduto, Long idFilial, boolean atualizarCustoPermitido, boolean atualizarUltimaDataEntrada, LocalDate data) {
		getDao().atualizaDataUltimoCustoPorEstorno(idProduto, idFilial, atualizarCustoPermitido, atualizarUltimaDataEntrada, data);
	}

	public List<Long> buscaNaListaSomenteTipoProduto(List<Long> idsEntidades) {
		return getDao().buscaNaListaSomenteTipoProduto(idsEntidades);
	}

	public ComponenteSaldoPreferencias verificaTipoSaldoComponente(Sessao sessao, boolean formacao) {

		ApresentacaoSaldoEstoque apresentacaoSaldoEstoque = sessao.getUsuario().getPreferenciaUsuario()
				.getApresentacaoSaldoEstoque();
		TipoSaldoComponente propTipoSaldoEstoque = (TipoSaldoComponente) PropriedadeRN.getInstance()
				.getPropriedadeEnum(sessao.getFilial(), formacao ? 1039 : 1035);
		if (propTipoSaldoEstoque == null) {
			propTipoSaldoEstoque = TipoSaldoComponente.PREVISTO;
		}
		boolean saldoEstoqueNaoApresentar = ApresentacaoSaldoEstoque.NAO_APRESENTA.equals(apresentacaoSaldoEstoque)
				|| TipoSaldoComponente.NENHUM.equals(propTipoSaldoEstoque);
		boolean saldoEstoqueAmbos = TipoSaldoComponente.AMBOS.equals(propTipoSaldoEstoque);

		ComponenteSaldoPreferencias preferencias = new ComponenteSaldoPreferencias();
		preferencias.setSaldoFiliais((!saldoEstoqueNaoApresentar
				&& ApresentacaoSaldoEstoque.APRESENTA_POR_LOJA.equals(apresentacaoSaldoEstoque))
				&& LicencaManager.getInstance().isEnterprise());
		preferencias.setAtual(
				(!saldoEstoqueNaoApresentar && (saldoEstoqueAmbos || TipoSaldoComponente.ATUAL.equals(propTipoSaldoEstoque))));
		preferencias.setPrevisto((!saldoEstoqueNaoApresentar
				&& (saldoEstoqueAmbos || TipoSaldoComponente.PREVISTO.equals(propTipoSaldoEstoque))));
		preferencias.setEstoqueTotal((!saldoEstoqueNaoApresentar
				&& ApresentacaoSaldoEstoque.APRESENTA_DO_ESTOQUE_TOTAL.equals(apresentacaoSaldoEstoque)));

		return preferencias;
	}

	public ComponenteSaldoQuantidade buscaSaldoQuantidadeComponente(Sessao sessao, Long idFilial, Long idProduto,
			Long idLocalEstoque, Long idEstoque, boolean formacao) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idFilial)) {
			idFilial = sessao.getIdFilial();
		}
		ComponenteSaldoQuantidade preco = new ComponenteSaldoQuantidade();
		ComponenteSaldoPreferencias apresentar = verificaTipoSaldoComponente(sessao, formacao);
		
		if (apresentar.isEstoqueTotal()) {
			if (apresentar.isAtual()) {
				preco.setSaldoAtual(getInstance().getSaldoEstoque(null, null, 0, idProduto));
			}
			if (apresentar.isPrevisto()) {
				preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque((Long) null, null, idProduto, 0,
						null, (Long) null, null));
			}
		} else {
			if (apresentar.isAtual()) {
				if (Util.longNullOuZero(idEstoque)) {
					preco.setSaldoAtual(getInstance().getSaldoEstoque(sessao, idFilial, idProduto));
				} else {
					preco.setSaldoAtual(getInstance().getSaldoEstoque(idFilial, idEstoque, 0, idProduto));
				}
			}

			if (apresentar.isPrevisto()) {
				if (!Util.longNullOuZero(idEstoque)) {
					preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque(idFilial, idEstoque, idProduto, 0,
							idLocalEstoque, null));
				} else {
					preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque(sessao, idFilial, idProduto));
				}
			}
		}

		return preco;
	}

	public TipoValidacaoSaldo buscaTipoValidacaoSaldo(Long idFilial) {
		TipoValidacaoSaldo propTipoValidcaoSaldoEstoqueProduto = (TipoValidacaoSaldo) PropriedadeRN.getInstance()
				.getPropriedadeEnum(idFilial, 1040);
		if (propTipoValidcaoSaldoEstoqueProduto == null) {
			propTipoValidcaoSaldoEstoqueProduto = TipoValidacaoSaldo.PREVISTO;
		}
		return propTipoValidcaoSaldoEstoqueProduto;
	}

	public TipoValidacaoSaldo buscaTipoValidacaoSaldoOSPedidos(Long idFilial) {
		TipoValidacaoSaldo propTipoValidcaoSaldoEstoqueProduto = (TipoValidacaoSaldo) PropriedadeRN.getInstance()
				.getPropriedadeEnum(idFilial, 1041);
		if (propTipoValidcaoSaldoEstoqueProduto == null) {
			propTipoValidcaoSaldoEstoqueProduto = TipoValidacaoSaldo.PREVISTO;
		}
		return propTipoValidcaoSaldoEstoqueProduto;
	}

	public List<Produto> buscarListaProdutoPos(Sessao sessao) {
		return getDao().buscarListaProdutoPos(sessao);
	}

	public Long buscarNcmPorCodigoProduto(String codigoProduto) {
		return getDao().buscarNcmPorCodigoProduto(codigoProduto);
	}
	
	public List<Produto> buscarListaProdutoPorEmpresa(Map<String, String> filtros, String ordem, Long idEmpresa,
			boolean somenteAtivos) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			idEmpresa = null;
		}

		return getDao().buscarListaProdutoPorEmpresa(filtros, ordem, idEmpresa, somenteAtivos);
	}
	
}
