package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCmvAtual;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCusto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoAquisicao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedioInicial;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelICMSEntradaComporPrecoAntigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualLucro;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualMarkup;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPontoEquilibrio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPreco;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoUltimaCompra;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	public ProdutoCommonRN() {
		super(new ProdutoCommonDAO());
	}

	public ProdutoCommonRN(ProdutoCommonDAO repositorio) {
		super(repositorio);
	}

	@Override
	public String getCodigoUnico(Sessao sessao) {
		String codigo = super.getCodigoUnico(sessao);

		if (Long.valueOf(codigo).compareTo(Long.valueOf(1000L)) == -1
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 141)) {
			codigo = getCodigoUnico(sessao, XorStringDecoderB.decode(""));
		}

		// Evita que o código gerado seja um GTIN válido
		while (Gtin.isGtinOk(codigo)) {
			codigo = super.getCodigoUnico(sessao, Util.all2Atring(Long.valueOf(Long.parseLong(codigo) + 1L)));
		}

		return codigo;
	}

	public GridControler getGrid(Sessao sessao, TipoRegistroProduto tipoRegistro) {

		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 210, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true, new String[] { XorStringDecoderB.decode("") }));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
			USelect usql = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			usql.add(new Referencia(XorStringDecoderB.decode(""), ""));
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			usql.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));

			ColunaSQL coluna = new ColunaSQL(new Coalesce(usql, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
			coluna.setVisivel(true);
			coluna.setTamanho(50);
			coluna.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(coluna);
		} else {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		}
		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] { XorStringDecoderB.decode("") }));

		GridControler controlador = new GridControler(sessao, this, colunas);

		controlador.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));

		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			Long idEmpresa = sessao.getFilial().getIdEmpresa();
			
			if (tipoRegistro == null) {
				controlador.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
				controlador.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
				controlador.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			else if (tipoRegistro == TipoRegistroProduto.PRODUTO) {
				controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
			}
		}

		if (tipoRegistro != null) {
			controlador.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			controlador.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId()));
			if (tipoRegistro.equals(TipoRegistroProduto.PRODUTO)) {
				controlador.setAliasTabela(XorStringDecoderB.decode(""));
			}
			else {
				controlador.setAliasTabela(XorStringDecoderB.decode(""));
			}
		}
		controlador.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		controlador.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			controlador.addColunaCustomizavel(new ColunaCustomizavelCmvAtual(sessao));
		}
		
		return controlador;
	}

	
}
