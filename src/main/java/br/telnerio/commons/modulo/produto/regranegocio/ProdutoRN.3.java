package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCusto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoAquisicao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedioInicial;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelICMSEntradaComporPrecoAntigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualLucro;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualMarkup;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPontoEquilibrio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPreco;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoUltimaCompra;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	@Override
	public void verificaCondicoesColunas(List<ColunaSQL> colunas, List<ColunaSQL> colunasDestino) {
		colunasDestino.forEach(coluna -> {
			Optional c = colunas.stream().filter(c1 -> c1.getNome().equals(coluna.getNome())).findFirst();
			
			if(c.isPresent()) {
				ColunaSQL colunaSQL = (ColunaSQL) c.get();
				
				if(coluna.getCoalesce() == null && colunaSQL.getCoalesce() != null ) {
					coluna.setCoalesce(colunaSQL.getCoalesce());
				}
				if(coluna.getFormula() == null && colunaSQL.getFormula() != null ) {
					coluna.setFormula(colunaSQL.getFormula());
				}
				if(coluna.getEscolha() == null && colunaSQL.getEscolha() != null ) {
					coluna.setEscolha(colunaSQL.getEscolha());
				}
			}
			
		});
	}

	public GridControler<ProdutoRN> getGridProdutosMestre(Sessao sessao) {
		GridControler<ProdutoRN> gridProduto = getGridProduto(sessao, TipoRegistroProduto.PRODUTO);

		gridProduto.setAliasTabela(XorStringDecoderB.decode(""));
		gridProduto.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		gridProduto.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProdutoReclassificacao.MESTRE.getId().intValue()));

		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		
		return gridProduto;
	}

	public GridControler<ProdutoRN> getGridServico(Sessao sessao) {
		final TipoRegistroProduto tipoRegistro = TipoRegistroProduto.SERVICO;

		List<ColunaSQL> lh = new ArrayList<ColunaSQL>();
		
		// SELECT
		lh.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		lh.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		GridControler<ProdutoRN> gridControler = new GridControler<ProdutoRN>(sessao, this, lh, XorStringDecoderB.decode("")+tipoRegistro.getId());
		
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId()));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		gridControler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));

		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())){
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
		}
		return gridControler;
	}

	public GridControler<ProdutoRN> getGridConsultaProduto(Sessao sessao, boolean desativarControle) {
		List<ColunaSQL> list = new ArrayList<>();
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] { XorStringDecoderB.decode("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] { XorStringDecoderB.decode("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

		final boolean buscarPrecoFormacao = PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
		if(buscarPrecoFormacao) {
			USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), ""));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));

			ColunaSQL tabela = new ColunaSQL(new Coalesce(select, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
			tabela.setVisivel(true);
			tabela.setTamanho(50);
			tabela.setDescricao(XorStringDecoderB.decode(""));
			list.add(tabela);
		} else {
			list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		}

		if (desativarControle) {
			list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 100, true, new String[] {}));
		}

		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

		GridControler<ProdutoRN> gridControler = new GridControler<ProdutoRN>(sessao, this, list, false);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		gridControler.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));
		gridControler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			Long[] empresas = FilialRN.getInstance().buscaEmpresaPerfilUsuario(sessao);
			gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresas));
		}
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));

		return gridControler;
	}
}
