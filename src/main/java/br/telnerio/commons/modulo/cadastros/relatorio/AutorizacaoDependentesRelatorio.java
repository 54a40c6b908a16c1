/*
 * Produces a one-page dependents authorization document for the entity whose id is codigo. A
 * single query lists the rows to tabulate. It includes a correlated subquery column, select2, and
 * an IN-style filter subquery, select3, both restricted by codigo. The viewer first writes a
 * header text in 12-point type, then a table in 8-point. After that it writes closing text with
 * the session branch's city and today's date, and a signature block. That block takes the entity's
 * name, street address and CNPJ/CPF from EntidadeRN.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.lowagie.text.Font;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class AutorizacaoDependentesRelatorio extends AbstractRelatorio {


	public Remessa getRelatorio(Sessao sessao, long codigo) throws UnicoMensagemUsuarioException {
		// The outer select has eight columns. The second element is a Referencia built with three
		// arguments, and the rest are plain columns or the nested subquery added below.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// select2 filters by codigo and links to the outer row through IGUAL_REFERENCIA_EXTERNA.
		// It is added as a column, so its single column is evaluated once per outer row.
		USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode("")));
		select2.add(new Referencia(XorStringDecoderB.decode("")));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Long.valueOf(codigo)));
		select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		select.add(new ColunaSQL(select2));
		// select3 yields one column filtered by codigo. The outer query keeps only rows whose
		// column is CONTIDO_EM this subquery, together with an equality to 1.
		USelect select3 = new USelect(XorStringDecoderB.decode(""));
		select3.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select3.add(new Referencia(XorStringDecoderB.decode("")));
		select3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Long.valueOf(codigo)));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, select3));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		// A fresh SaidaRelatorio is used here instead of one passed in by the caller.
		UViewer viewer = new UViewer(new SaidaRelatorio(), XorStringDecoderB.decode(""), new int[] { });
		// The font is switched around each section: 12-point for the free text, and 8-point from
		// the title row through the data rows, until it is set back to 12 afterwards.
		viewer.setFonte(new Font(Font.HELVETICA, 12.0F, Font.NORMAL));
		viewer.inicioRelatorio();
		viewer.saltaLinhas(7);
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
		viewer.saltaLinhas(3);
		viewer.setFonte(new Font(Font.HELVETICA, 8.0F, Font.NORMAL));
		// The title row is written before the query runs, so the table header appears even when no
		// row matches.
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()) {
			viewer.inicioLinha();
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			// The second cell falls back to another column whenever the first one is null or
			// empty.
			viewer.escreveColuna(Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
			viewer.escreveColuna(Util.formataDataHora(sql.getDate(XorStringDecoderB.decode("")), ""));
			// The relationship degree is looked up in GrauParentesco by matching a field against
			// the row's int value, and its description is written.
			viewer.escreveColuna(EnumUtils.getPorCampo(GrauParentesco.class, "", sql.getInt(XorStringDecoderB.decode(""))).getDescricao());
			viewer.fimLinha();
		}
		// The entity is loaded only after the table is finished. Its fields feed the signature
		// block at the end.
		Entidade e = EntidadeRN.getInstance().buscarPorId(codigo);
		viewer.saltaLinhas(3);
		viewer.setFonte(new Font(Font.HELVETICA, 12.0F, Font.NORMAL));
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
		viewer.saltaLinhas(6);
		// The date line combines the branch city, the day number, the month name from
		// Util.getMesExtenso and the year, separated by fixed strings.
		LocalDate d = DataHoraFactory.getData();
		viewer.escreveTextoSemFundo(new StringBuilder().append(sessao.getFilial().getCidade()).append(XorStringDecoderB.decode("")).
				append(d.getDayOfMonth()).append(XorStringDecoderB.decode("")).append(Util.getMesExtenso(d.getMonthValue())).
				append(XorStringDecoderB.decode("")).append(Util.getAnoData(d)).append(XorStringDecoderB.decode("")).toString());
		viewer.saltaLinhas(6);
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
		viewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
		viewer.escreveTextoSemFundo(new StringBuilder().append(XorStringDecoderB.decode("")).append(e.getNome()).toString());
		// The address line joins the street and the number from the entity's Endereco with a
		// separator.
		viewer.escreveTextoSemFundo(new StringBuilder().append(XorStringDecoderB.decode("")).
				append(e.getEndereco().getEndereco()).append(XorStringDecoderB.decode("")).append(e.getEndereco().getNumero()).toString());
		viewer.escreveTextoSemFundo(new StringBuilder().append(XorStringDecoderB.decode("")).append(e.getCnpjCpf()).toString());
		// Closing the report before getRemessa finalises the output that is returned.
		viewer.fimRelatorio();
		return viewer.getRemessa();
	}

}
