package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCmvAtual;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCusto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoAquisicao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedioInicial;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelEan;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelEnviaEcommerce;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelICMSEntradaComporPrecoAntigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIsImagemEcommerce;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIsPossuiFichaTecnica;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNomeEmpresa;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualLucro;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualMarkup;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPontoEquilibrio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPreco;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPromocaoVigente;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {
	public GridControler<ProdutoRN> getGridProduto(Sessao sessao, TipoRegistroProduto tipo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			USelect selectEstoque = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			selectEstoque.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), ""));
			selectEstoque.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			selectEstoque.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
			ColunaSQL qtdEstoqueAtual = new ColunaSQL(selectEstoque, XorStringDecoderB.decode(""), 50, false);
			qtdEstoqueAtual.setNome(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setAlias(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setVisivel(false);
			qtdEstoqueAtual.setTamanho(50);
			qtdEstoqueAtual.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(qtdEstoqueAtual);
			
			selectEstoque = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			selectEstoque.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), ""));
			selectEstoque.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			selectEstoque.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
			qtdEstoqueAtual = new ColunaSQL(selectEstoque, XorStringDecoderB.decode(""), 50, false);
			qtdEstoqueAtual.setNome(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setAlias(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setVisivel(false);
			qtdEstoqueAtual.setTamanho(50);
			qtdEstoqueAtual.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(qtdEstoqueAtual);
		} else {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 200, false));
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 200, false));
		}
		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));

		GridControler<ProdutoRN> c = new GridControler<ProdutoRN>(sessao, this, colunas, XorStringDecoderB.decode("") +
				(tipo.equals(TipoRegistroProduto.PRODUTO) ? "" : ""));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		c.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		c.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) &&
				tipo == TipoRegistroProduto.PRODUTO) {
			Long[] empresas = FilialRN.getInstance().buscaEmpresaPerfilUsuario(sessao);
			c.setDistinct(true);
			c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			c.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresas));
		}
		
		c.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPromocaoVigente(sessao));
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			c.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelCmvAtual(sessao));
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			c.addColunaCustomizavel(new ColunaCustomizavelIsImagemEcommerce(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelEnviaEcommerce(sessao));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			c.addColunaCustomizavel(new ColunaCustomizavelIsPossuiFichaTecnica(sessao));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE)) {
			c.addColunaCustomizavel(new ColunaCustomizavelNomeEmpresa(sessao));
		}
		c.addColunaCustomizavel(new ColunaCustomizavelEan(sessao));
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			// Coluna customizável: código IBS/CBS no grid de produtos
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
		}

		return c;
	}
}
