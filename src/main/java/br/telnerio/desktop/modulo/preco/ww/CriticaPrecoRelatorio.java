/*
 * Builds and prints a price-check report for the session's branch, listing products whose
 * practiced price is below a reference price. A main query (subVenda) is assembled with price and
 * cost subqueries from ProdutoRN plus an embedded subquery (subUltimaCompra). Branch properties 6,
 * 9, 12 and 15 each switch on one extra column, and each is checked separately for the widths, the
 * titles and the row cells. For each row that is printed, a second one-row query fetches the
 * latest matching entry invoice and fills the last two cells.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CriticaPrecoRelatorio extends AbstractRelatorio {

	/**
	 * tipoCritica picks the reference price: 0 compares against precoSemST and 1 against
	 * valorVenda. produtoInativo true drops the active-product filter. The rows are written into a
	 * UViewer, whose Remessa is returned.
	 */
	public Remessa getRelatorio(Sessao sessao,
			SaidaRelatorio saidaRelatorio, int tipoCritica, boolean produtoInativo)
			throws UnicoMensagemUsuarioException {

		USelect subUltimaCompra = new USelect(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		subUltimaCompra.add(new ColunaSQL(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")));
		subUltimaCompra.add(new Referencia(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")));
		subUltimaCompra.add(new Referencia(
				XorStringDecoderA.decryptWithFixedKey("")));

		subUltimaCompra.add(new Condicao(
				XorStringDecoderA.decryptWithFixedKey(""),
				Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		subUltimaCompra.add(new Condicao(
				XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL,
				sessao.getFilial().getId()));

		// Main query; ProdutoRN adds its price and cost subqueries scoped to the session branch
		// before the plain columns are added.
		USelect subVenda = new USelect(XorStringDecoderA.decryptWithFixedKey(""));

		ProdutoRN.getInstance().addSubQueryPreco(subVenda,
				sessao.getIdFilial(),
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), "");
		ProdutoRN.getInstance().addSubQueryCusto(subVenda,
				sessao.getIdFilial(),
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), "");

		subVenda.add(new ColunaSQL(""));

		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(subUltimaCompra));

		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));

		
		subVenda.add(new ColunaSQL("",
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")));
		subVenda.add(new Referencia(
				XorStringDecoderA.decryptWithFixedKey("")));

		// With produtoInativo false, only rows whose flag equals NAO are kept. With it true no
		// condition is added, so rows with either flag value come back.
		if (!produtoInativo) {
		subVenda.add(new Condicao(
				XorStringDecoderA.decryptWithFixedKey(""),
				Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		
		subVenda.add(new Ordem(
				XorStringDecoderA.decryptWithFixedKey("")));
		// larguras das colunas do relatório
		List<Integer> lista = new ArrayList<Integer>();
		lista.add(8);
		lista.add(15);
		lista.add(8);
		lista.add(8);
		lista.add(8);
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
			lista.add(10);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
			lista.add(10);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
			lista.add(10);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
			lista.add(10);
		}
		lista.add(9);
		lista.add(11);
		// UViewer takes an int array, so the boxed list is unboxed here after the optional widths
		// are known.
		int[] utileza = Arrays.stream(lista.toArray(new Integer[lista.size()])).mapToInt(Integer::intValue).toArray();
		

		UViewer viewer = new UViewer(saidaRelatorio,
				XorStringDecoderA.decryptWithFixedKey(""), utileza);
		viewer.inicioRelatorio();
		// Only tipoCritica 0 gets the first parameter text; any other value, including 1, gets the
		// second.
		viewer.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), tipoCritica==0?
									XorStringDecoderA.decryptWithFixedKey("")
									:
									XorStringDecoderA.decryptWithFixedKey(""));
		viewer.inicioTitulo();
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""),
				false, 18);
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""), true);
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""), true);
		
		
		// An optional column's title comes from the companion property (7, 10, 13 or 16). If that
		// property is null or empty, a default text is used instead.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
			String nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 7);
			viewer.escreveTitulo((Util.stringNullOrEmpty(nome) ? 
					XorStringDecoderA.decryptWithFixedKey("")
					:
					nome)
					, true);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
			String nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 10);
			viewer.escreveTitulo((Util.stringNullOrEmpty(nome) ? 
					XorStringDecoderA.decryptWithFixedKey("")
					:
					nome)
					, true);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
			String nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 13);
			viewer.escreveTitulo((Util.stringNullOrEmpty(nome) ? 
					XorStringDecoderA.decryptWithFixedKey("")
					:
					nome)
					, true);
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
			String nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 16);
			viewer.escreveTitulo((Util.stringNullOrEmpty(nome) ? 
					XorStringDecoderA.decryptWithFixedKey("")
					:
					nome)
					, true);
		}
		
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""), false);
		viewer.escreveTitulo(
				XorStringDecoderA.decryptWithFixedKey(""), false);
		viewer.fimTitulo();
		// Runs only after fimTitulo, so the header is complete before the first line is started.
		Sql sqlPrincipal = new Sql(subVenda);
		sqlPrincipal.executaQuery();
		while (sqlPrincipal.next()) {
			int casasDecimais = sqlPrincipal.getInt(
					XorStringDecoderA.decryptWithFixedKey(""));
			// A product with zero decimal places is read at scale 2, so every price in the row
			// uses the same scale.
			if(casasDecimais == 0) {
				casasDecimais = 2;
			}
			BigDecimal precoPraticado = sqlPrincipal.getBigDecimal(
					XorStringDecoderA.decryptWithFixedKey(""), casasDecimais);
			BigDecimal valorVenda = sqlPrincipal.getBigDecimal(
					XorStringDecoderA.decryptWithFixedKey(""), casasDecimais);
			BigDecimal precoSemST = sqlPrincipal.getBigDecimal(
					XorStringDecoderA.decryptWithFixedKey(""), casasDecimais);
			// With per-branch pricing active, the branch price replaces precoSemST only when it is
			// strictly positive, because BigDecimal.compareTo returns -1, 0 or 1. For example,
			// 0.00 or null keeps the original, while 12.50 replaces it. valorVenda is never
			// replaced.
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.PRECO_POR_FILIAL)) {
				BigDecimal precoFilial = sqlPrincipal
						.getBigDecimal(
								XorStringDecoderA.decryptWithFixedKey(""), casasDecimais);

				if ((precoFilial != null)
						&& (precoFilial.compareTo(BigDecimal.ZERO) == 1)) {
					precoSemST = precoFilial;
				}

			}
			// Rows at or above the reference are skipped, so only underpriced products are
			// printed. Example: with tipoCritica 0 and precoSemST 10.00, a practiced price of 9.90
			// is printed and 10.00 is skipped. A tipoCritica other than 0 or 1 matches neither
			// test and skips nothing.
			if((tipoCritica == 0 && precoPraticado.compareTo(precoSemST) >= 0) ||
					(tipoCritica == 1 && precoPraticado.compareTo(valorVenda) >= 0)){
				continue;
			}
			
			
			viewer.inicioLinha();
			viewer.escreveColuna(sqlPrincipal
					.getString(XorStringDecoderA.decryptWithFixedKey("")));
			viewer.escreveColuna(sqlPrincipal
					.getString(XorStringDecoderA.decryptWithFixedKey("")));
			viewer.escreveColuna(precoPraticado);
			viewer.escreveColuna(precoSemST);
			viewer.escreveColuna(valorVenda);
			// The optional cells follow the same property order as the widths and titles.
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
				viewer.escreveColuna(sqlPrincipal.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), casasDecimais));
			}
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
				viewer.escreveColuna(sqlPrincipal.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), casasDecimais));
			}
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
				viewer.escreveColuna(sqlPrincipal.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), casasDecimais));
			}
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
				viewer.escreveColuna(sqlPrincipal.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""), casasDecimais));
			}
			
			
			// Built and executed once per printed row, not per fetched row. It is filtered by the
			// session branch, a value from the current main row, the entry invoice type and a SIM
			// flag. It is sorted and limited to one record, so at most one invoice is read.
			USelect subUltimaNota = new USelect(
					XorStringDecoderA.decryptWithFixedKey(""));
			subUltimaNota.add(new ColunaSQL(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota.add(new ColunaSQL(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota.add(new Referencia(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota
					.add(new Condicao(
							XorStringDecoderA.decryptWithFixedKey(""),
							Operador.IGUAL, sessao.getFilial().getId()));
			subUltimaNota.add(new Referencia(
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota.add(new Condicao(
					XorStringDecoderA.decryptWithFixedKey(""),
					Operador.IGUAL, sqlPrincipal.getLong("")));
			subUltimaNota.add(new Referencia(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota.add(new Condicao(
					XorStringDecoderA.decryptWithFixedKey(""),
					Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
			subUltimaNota.add(new Referencia(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			subUltimaNota.add(new Condicao(
					XorStringDecoderA.decryptWithFixedKey(""),
					Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			subUltimaNota
					.add(new Ordem(
							XorStringDecoderA.decryptWithFixedKey(""),
							true));
			subUltimaNota.setLimit(1);
			Sql sqlUltimaNota = new Sql(subUltimaNota);
			sqlUltimaNota.executaQuery();
			// When no invoice matches, two empty cells are still written so the line keeps the
			// same column count as the header.
			if (sqlUltimaNota.next()) {
				viewer.escreveColuna(sqlUltimaNota
						.getString(XorStringDecoderA.decryptWithFixedKey("")));
				viewer.escreveColuna(Util.formataDataHora(sqlUltimaNota
						.getDateTime(
								XorStringDecoderA.decryptWithFixedKey("")),
						""));
			} else {
				viewer.escreveColuna("");
				viewer.escreveColuna("");
			}
			// Closed inside the loop so each per-row query releases its result before the next row
			// opens a new one.
			sqlUltimaNota.close();
			viewer.fimLinha();

		}
		// The main query is closed only after fimRelatorio, once every row has been read.
		viewer.saltaLinha();
		viewer.fimRelatorio();
		sqlPrincipal.close();
		return viewer.getRemessa();

	}
}
