/*
 * Builds a one-month report that compares sales against targets and returns it as the Remessa
 * rendered by UViewer. getRelatorio writes a header with the target and month and a title row. It
 * then reloads the target and hands each seller to montaRelatorio, which runs one query per seller
 * and writes one row per result. A footer follows. The viewer calls must keep their order:
 * inicioRelatorio, header text, the title block, the rows, the footer, then fimRelatorio.
 */
package br.telnerio.commons.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.MetaVendasRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ComissaoAtingimentoMetasRelatorio extends AbstractRelatorio {

	/**
	 * Shared blank text: it is the first title cell, the alias argument of the count column and
	 * the footer text.
	 */
	static final String EMPTY = "";

	/**
	 * mes is zero-based and shifted by one before lookup, so 0 becomes getMes(1). A null vendedor
	 * means every seller registered on the target is reported.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, Entidade vendedor, MetaVendas metaVenda, int mes)
			throws UnicoMensagemUsuarioException {

		UViewer v = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		// A 6-point font fits the nine columns of each row: the seller label plus eight values.
		v.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		v.inicioRelatorio();
		
		// mes is zero-based
		EnumMeses mesEnum = EnumMeses.getMes(mes+1); 

		v.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + metaVenda.toString() + XorStringDecoderB.decryptWithFixedKey("") + mesEnum.getDescricao());
		// The seller line is written only when one seller is requested.
		if(vendedor != null){
			v.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + vendedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + vendedor.getNome());
		}

		v.inicioTitulo();
		// The first title cell is blank and has width 20, sitting above the seller label column.
		// The eight titles after it line up with the eight value columns written in
		// montaRelatorio.
		v.escreveTitulo(EMPTY, false, 20);
		
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.fimTitulo();
		
		// The passed target is used only for its id. The reference is replaced by the reloaded
		// copy, so the seller list comes from storage.
		metaVenda = MetaVendasRN.getInstance().buscarPorId(metaVenda.getId());
		
		// With no seller given and no sellers registered, no rows are written, but the header,
		// titles and footer still are. A given seller is reported alone, even when the target
		// lists others.
		if (!Util.listNullOrEmpty(metaVenda.getCadastroMetasVendedor()) && vendedor == null) {
			for (MetaVendasVendedor item : metaVenda.getCadastroMetasVendedor()) {
				MetaVendasVendedor metaVendasVendedor = item;
				// The row label is the seller name stored on the target entry.
				montaRelatorio(metaVenda, v, metaVendasVendedor.getIdEntidadeVendedor(), EMPTY, metaVendasVendedor.getNomeVendedor(), mesEnum);
			}	
		} else if(vendedor != null){
			montaRelatorio(metaVenda, v, vendedor.getId(), EMPTY, vendedor.toString(), mesEnum);				
		}
		
		escreveRodape(v);

		v.fimRelatorio();
		return v.getRemessa();
	}

	/**
	 * Runs the query for one target, one seller and one month, and writes one viewer row per
	 * result. toString is the label put in the first column of every row.
	 */
	private void montaRelatorio(MetaVendas metaVenda, UViewer v, Long idVendedor, String empty,
			String toString, EnumMeses mesEnum) {
		USelect sql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		List<Object> parametros = new ArrayList<Object>();
		// Parameters are positional: target id, seller id, and then a third one bound to null.
		parametros.add(metaVenda.getId());
		parametros.add(idVendedor);
		parametros.add(null);
		
		sql.setParametros(parametros);
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		
		
		// correlated count subquery
		USelect s = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		s.add(new ColunaSQL(Funcao.COUNT, EMPTY, XorStringDecoderB.decryptWithFixedKey("")));
		s.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		s.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(s));
		
		
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		sql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// The month filter uses the one-based id from EnumMeses, not the zero-based mes.
		sql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, mesEnum.getId().intValue()));
		// Keeps only rows where the filtered column is greater than zero.
		sql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));

		Sql r = new Sql(sql);
		r.executaQuery();
		while (r.next()) {

			// The value stays zero unless both factors are non-zero. Otherwise it is a × (b /
			// 100), for example 2000 × (5 / 100) = 2000 × 0.05 = 100. Dividing by 100 always ends,
			// so the unscaled divide cannot throw.
			BigDecimal percentualEquipamento = BigDecimal.ZERO;
			if (r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).compareTo(BigDecimal.ZERO) != 0 && r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					.compareTo(BigDecimal.ZERO) != 0) {
				percentualEquipamento = r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).multiply(
						r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).divide(
								new BigDecimal(100)));
			}
			
			v.inicioLinha();

			v.escreveColuna(toString);// vendedor
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			// This column is read as text, unlike the numeric columns around it.
			v.escreveColuna(r.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
			v.escreveColuna(r.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			// The computed value is the last column and is passed with 2 as an extra argument,
			// unlike the other columns.
			v.escreveColuna(percentualEquipamento, 2);
			
			
			v.fimLinha();
		}
		// The result set is closed only after every row has been written.
		r.close();

	}

	/**
	 * The footer has a single entry, number 1, with empty text.
	 */
	private void escreveRodape(UViewer v) {
		v.inicioRodape();
		v.escreveRodape(1, EMPTY);
		
		v.fimRodape();
	}
}
