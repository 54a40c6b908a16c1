package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

		private LocalDate periodoInicial;
		private LocalDate periodoFinal;

		@SuppressWarnings("unchecked")
		private void getDadosSQLDev(Sessao sessao,
									Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> retornoMestre,
									List<Filial> listaFiliais,
									Entidade origem, Entidade destino, Produto produto, List<HierarquiaGrupoProduto> listaHierarquiaGrupoProduto, 
									Entidade grupoEmpresarial,Long[] idGruposIds, int tipoMerc,
									boolean exibirDetalhamento, Long idReferencia, Long idCategoria, Long idSubcategoria, Long idMarca, Entidade entidadeCategoriaProduto, Long idFamilia, Long listaProdutoId, Long idListaProduto, Long idListaEntidade)
				throws UnicoMensagemUsuarioException {

			//Subselect limitado a um registro
			USelect subSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
			subSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 3));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
			subSelect.setLimit(1);

			//Select principal
			USelect selectPrincipal = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			selectPrincipal.add(new ColunaSQL("")); //Linha vazia
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("")); //Linha vazia
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL("", "",
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new ColunaSQL(subSelect));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),  XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			selectPrincipal.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
			selectPrincipal.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
			selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaFiliais.toArray(new Filial[0])));

			if(grupoEmpresarial != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, grupoEmpresarial.getId()));
			}
			if(produto != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
			}
			if(destino != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, destino.getId()));
			}
			if(origem != null) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, origem.getId()));
			}
			if( ! Util.listNullOrEmpty(listaHierarquiaGrupoProduto)) {
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaHierarquiaGrupoProduto.toArray(new HierarquiaGrupoProduto[0])));
			}
			if(!Util.arrayNullOrEmpty(idGruposIds)){
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idGruposIds));
			}
			if(entidadeCategoriaProduto != null){
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, entidadeCategoriaProduto.getId()));
			}
			if(tipoMerc == 1){ // Produto Proprio
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
			}else if(tipoMerc == 2){ // Produto de Terceiros
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
			}
			if(!Util.longNullOuZero(idCategoria)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCategoria));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			if(!Util.longNullOuZero(idSubcategoria)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSubcategoria));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			if(!Util.longNullOuZero(idMarca)){
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(Separador.ABRE_PARENTESIS));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
				selectPrincipal.add(new Condicao(OperadorLogico.E));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMarca));
				selectPrincipal.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			if(!Util.longNullOuZero(idFamilia)){
				selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
			}
			if(!Util.longNullOuZero(listaProdutoId)){
				selectPrincipal.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, listaProdutoId));
			}
			if(!Util.longNullOuZero(idListaProduto)){
				List<Long> ids = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto);
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
			}
			if(!Util.longNullOuZero(idListaEntidade)){
				List<Long> ids = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
				selectPrincipal.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
			}
			Sql sql = new Sql(selectPrincipal);
			getDadosSQLAnaliticoDev(sessao, sql, retornoMestre,exibirDetalhamento,idReferencia);
			sql.close();

		}
}
