/*
 * Builds a production listing report as a Remessa produced by UViewer. getRelatorio assembles a
 * USelect with a correlated subselect column, joins, optional filters and three orderings. It then
 * passes the select to either the analytic printer, which writes one line per result row, or the
 * synthetic printer, which sums rows by a key column. Each printer runs the query through Sql and
 * writes a branch header, a title row, body lines and a footer of totals. The filiais field is set
 * by getRelatorio and read by both printers, so an instance keeps state between calls. Produced
 * quantity falls back to the programmed quantity when it is null or zero, and shortfall and excess
 * are percentages of the programmed amount.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ListagemProducaoRelatorio extends AbstractRelatorio
{
	/**
	 * Holds the branch list of the most recent getRelatorio call; when it is null or empty,
	 * neither a branch filter nor a branch header line is produced.
	 */
	private List<Filial> filiais;

	/**
	 * Null produto, dataInicio or dataFim each drop their condition, so passing all of them null
	 * along with empty filiais lists every row. Any tipoRelatorio other than ANALITICO, including
	 * null, yields the synthetic report.
	 */
	public Remessa getRelatorio( SaidaRelatorio saidaRelatorio, 
								 List<Filial> filiais, 
								 Produto produto, 
								 LocalDateTime dataInicio,  
								 LocalDateTime dataFim, 
								 TipoRelatorio tipoRelatorio ) throws UnicoMensagemUsuarioException
	{
		// Stored before the select is built because the printers receive only the select and still
		// need the branch codes for their header line.
		this.filiais = filiais;
		
		USelect subselectCarga = new USelect( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		subselectCarga.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		subselectCarga.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// IGUAL_REFERENCIA_EXTERNA ties the subselect to the current row of the outer query, so
		// the subselect yields a value per outer row once it is added as a column below.
		subselectCarga.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		
		USelect select = new USelect( XorStringDecoderB.decryptWithFixedKey(""));
		select.add( new ColunaSQL( "", XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( "", "", XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), 
								   XorStringDecoderB.decryptWithFixedKey(""),
								   new String[]{
										   XorStringDecoderB.decryptWithFixedKey(""),
										   XorStringDecoderB.decryptWithFixedKey("")
								   }));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( "", XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new ColunaSQL( subselectCarga));
		select.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		// Each filter is added only when its argument is present; the two date bounds are
		// inclusive (MAIOR_IGUAL_QUE and MENOR_IGUAL_QUE).
		if( Objects.nonNull( produto ) )
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()));
		if (Objects.nonNull(dataInicio) )
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		if (Objects.nonNull(dataFim) )
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		// The branch list goes through Util.formataArrayCodigo to feed the CONTIDO_EM condition.
		if ( !Util.listNullOrEmpty(filiais))
			select.add( new Condicao( XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
		
		// The analytic report prints rows in the order these orderings produce; the synthetic
		// report regroups rows in a HashMap and does not keep it.
		select.add( new Ordem( XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new Ordem( XorStringDecoderB.decryptWithFixedKey("")));
		select.add( new Ordem( XorStringDecoderB.decryptWithFixedKey("")));
		
		if( TipoRelatorio.ANALITICO.equals( tipoRelatorio ) )
			return imprimirAnalitico( saidaRelatorio, select );
		return imprimirSintetico( saidaRelatorio, select );
	}

	/**
	 * Streams the result straight to the viewer, one line per row, while adding running totals for
	 * the footer.
	 */
	private Remessa imprimirAnalitico( SaidaRelatorio saidaRelatorio, USelect select ) throws UnicoMensagemUsuarioException
	{
		Sql sql = new Sql( select );
		sql.executaQuery();

		BigDecimal totalProgramado= BigDecimal.ZERO, 
				   totalProduzido = BigDecimal.ZERO;

		UViewer uViewer = new UViewer( saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int []{} );
		uViewer.setFonte( new com.lowagie.text.Font( com.lowagie.text.Font.HELVETICA, 6, com.lowagie.text.Font.NORMAL ) );
		uViewer.inicioRelatorio();
		
		// Branch codes are sorted before joining, so filiais with codes 03 and 01 print 01 first.
		if (!Util.listNullOrEmpty(filiais))
			uViewer.escreveTextoSemFundo(new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")) //$NON-NLS-1$
					.append(filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")))).toString()); //$NON-NLS-1$
		uViewer.saltaLinha();
		
		uViewer.inicioTitulo();
		// Eight titles for the eight body columns; the last four, passed true, head the four
		// numeric columns.
		uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey( "" ), false);
		uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey( "" ), false);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.fimTitulo();
		
		while( sql.next() )
		{
			// Each row carries its own decimal places, used to format that row's programmed and
			// produced amounts.
			int casasDecimais = sql.getInt( XorStringDecoderB.decryptWithFixedKey( "" ) );
			uViewer.inicioLinha();
			uViewer.escreveColuna( sql.getDateTime( XorStringDecoderB.decryptWithFixedKey( "" ) ) );
			uViewer.escreveColuna( sql.getString( XorStringDecoderB.decryptWithFixedKey( "" ) ) );
			uViewer.escreveColuna( sql.getString( "" ) );
			uViewer.escreveColuna( sql.getString( XorStringDecoderB.decryptWithFixedKey("" ) ) );
			
			BigDecimal programado = sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey( "" ) );
			uViewer.escreveColuna( programado, casasDecimais );
			
			// When programmed is positive and produced is null or zero, the row reports produced
			// equal to programmed and both percentages are 0.00; when both are zero,
			// calcularQuebra substitutes 1 for programmed and the shortfall shows 100.00.
			BigDecimal produzido = valorProduzido( sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey(""))
					                             , sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey( "" ) ));
			uViewer.escreveColuna( produzido, casasDecimais );
			// Percentages are printed with two decimal places.
			uViewer.escreveColuna( calcularQuebra( produzido, programado), 2, false );
			uViewer.escreveColuna( calcularSobra( produzido, programado), 2, false );
			uViewer.fimLinha();
			
			// Totals add the fallback-adjusted produced value, not the raw column value.
			totalProgramado = totalProgramado.add( programado );
			totalProduzido = totalProduzido.add( produzido );
			
		}
		sql.close();
		
		uViewer.saltaLinha();
		uViewer.inicioRodape();
		// Footer indices match the eight body columns: column 4 carries a label and columns 5 to 8
		// line up with programmed, produced, shortfall and excess.
		uViewer.escreveRodape( 1, "" );
		uViewer.escreveRodape( 4, XorStringDecoderB.decryptWithFixedKey( "" ) );
		// Rows may use different decimal places, so each total is rescaled with
		// Util.getCasasDecimais of the total itself, using HALF_EVEN.
		uViewer.escreveRodape( 5, totalProgramado.setScale( Util.getCasasDecimais( totalProgramado ), RoundingMode.HALF_EVEN ) );
		uViewer.escreveRodape( 6, totalProduzido.setScale( Util.getCasasDecimais( totalProduzido ), RoundingMode.HALF_EVEN ) );
		// Footer percentages come from the totals, not from the row values. For example, rows of
		// 120 programmed with 90 produced and 30 programmed with 60 produced give totals of 150
		// and 150, so the footer shows 0.00 for both, while the rows show 25.00 shortfall and
		// 100.00 excess.
		uViewer.escreveRodape( 7, calcularQuebra( totalProduzido, totalProgramado) );
		uViewer.escreveRodape( 8, calcularSobra( totalProduzido, totalProgramado) );
		
		uViewer.fimRodape();
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}
	
	/**
	 * Reads the whole result into per-key sums first, and only then writes one line per key.
	 */
	private Remessa imprimirSintetico( SaidaRelatorio saidaRelatorio, USelect select ) throws UnicoMensagemUsuarioException
	{
		// Maps each key column value to its accumulated sums; HashMap iteration order decides the
		// printed order.
		HashMap< String, RegistrosSintetico> hashRegistrosSintetico= new HashMap< String, RegistrosSintetico>();
		Sql sql = new Sql( select );
		sql.executaQuery();
		
		while( sql.next()) 
		{
			
			RegistrosSintetico registros= hashRegistrosSintetico.get( sql.getString( "" ) );
			BigDecimal valorProduzido = valorProduzido( sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey(""))
                   , sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey( "" ) ));
			BigDecimal valorProgramado = sql.getBigDecimal( XorStringDecoderB.decryptWithFixedKey("") );
			
			// Only the first row of a key supplies code, description and decimal places; later
			// rows with the same key only add their amounts.
			if( Objects.isNull( registros ) ) 
			{
				registros= new RegistrosSintetico();
				
				registros.codigo=sql.getString( "" );
				registros.descricao= sql.getString( XorStringDecoderB.decryptWithFixedKey("") );
				registros.addValorProduzido( valorProduzido );
				registros.addValorProgramado( valorProgramado );
				registros.casasDecimais= sql.getInt( XorStringDecoderB.decryptWithFixedKey("") );
				hashRegistrosSintetico.put( sql.getString( "" ), registros );
			}
			else
			{
				registros.addValorProduzido( valorProduzido );
				registros.addValorProgramado( valorProgramado );
			}
		}
		
		sql.close();
		
		BigDecimal totalProduzido= BigDecimal.ZERO;
		BigDecimal totalProgramado= BigDecimal.ZERO;
		// The viewer is created only after the query is fully consumed and closed.
		UViewer uViewer = new UViewer( saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int []{} );
		uViewer.setFonte( new com.lowagie.text.Font( com.lowagie.text.Font.HELVETICA, 6, com.lowagie.text.Font.NORMAL ) );
		uViewer.inicioRelatorio();

		if (!Util.listNullOrEmpty(filiais))
			uViewer.escreveTextoSemFundo(new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")) //$NON-NLS-1$
					.append(filiais.stream().map(Filial::getCodigo).sorted().collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")))).toString()); //$NON-NLS-1$
		uViewer.saltaLinha();

		uViewer.inicioTitulo();
		// Six titles for the six body columns; the four passed true head the numeric columns.
		uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey( "" ), false);
		uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey( "" ), false);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo( XorStringDecoderB.decryptWithFixedKey(""), true);
		uViewer.fimTitulo();

		// Iterates the map's values in HashMap order, which is unrelated to the query's ordering.
		for(RegistrosSintetico registrosSintetico : hashRegistrosSintetico.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList()) )
		{
			uViewer.inicioLinha();
			Integer casasDecimais = registrosSintetico.casasDecimais;
			
			uViewer.escreveColuna( registrosSintetico.codigo );
			uViewer.escreveColuna( registrosSintetico.descricao );
			// The group's decimal places, taken from its first row, format both summed amounts.
			uViewer.escreveColuna( registrosSintetico.valorProgramado, casasDecimais.intValue() );
			uViewer.escreveColuna( registrosSintetico.valorProduzido, casasDecimais.intValue() );
			uViewer.escreveColuna( calcularQuebra( registrosSintetico.valorProduzido, registrosSintetico.valorProgramado ), 2, false );
			uViewer.escreveColuna( calcularSobra( registrosSintetico.valorProduzido, registrosSintetico.valorProgramado), 2, false );
			uViewer.fimLinha();
			totalProduzido = totalProduzido.add( registrosSintetico.valorProduzido );
			totalProgramado = totalProgramado.add( registrosSintetico.valorProgramado );
		}
		
		uViewer.saltaLinha();
		uViewer.inicioRodape();
		uViewer.escreveRodape( 1, "" );
		// The six-column layout shifts the footer: column 2 carries the label and columns 3 to 6
		// hold the totals and percentages.
		uViewer.escreveRodape( 2, XorStringDecoderB.decryptWithFixedKey( "" ) );
		uViewer.escreveRodape( 3, totalProgramado.setScale( Util.getCasasDecimais( totalProgramado ), RoundingMode.HALF_EVEN ) );
		uViewer.escreveRodape( 4, totalProduzido.setScale( Util.getCasasDecimais( totalProduzido ), RoundingMode.HALF_EVEN ) );
		// Percentages are recomputed from the grand totals, as in the analytic footer.
		uViewer.escreveRodape( 5, calcularQuebra( totalProduzido, totalProgramado) );
		uViewer.escreveRodape( 6, calcularSobra( totalProduzido, totalProgramado) );
		uViewer.fimRodape();
		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/**
	 * Substitutes programado when produzido is null or zero, as decided by
	 * Util.bigDecimalNullOrZero. For example, (0, 12.5) returns 12.5 and (8, 12.5) returns 8.
	 */
	private BigDecimal valorProduzido( BigDecimal produzido, BigDecimal programado )
	{
		if ( Util.bigDecimalNullOrZero( produzido ) ) 
			produzido = programado;
		return produzido;
	}
	
	/**
	 * Computes (produzido − programado) / programado × 100, dividing at 10 decimal places with
	 * HALF_EVEN and then rounding to 2. For example, produced 90 and programmed 120 give −30/120 =
	 * −0.25, which becomes −25.00; the result is negative for a shortfall, and the callers take
	 * the absolute value. The callers raise programado to at least 1 first, so the division never
	 * sees zero.
	 */
	private BigDecimal resultadoQuebraSobra(BigDecimal produzido, BigDecimal programado )
	{
		return produzido
				.subtract( programado)
				.divide( programado, 10, RoundingMode.HALF_EVEN)
				.multiply( Util.CEM).setScale( 2, RoundingMode.HALF_EVEN);
	}
	
	/**
	 * Nonzero only when produced is below programmed. For example, produced 90 and programmed 120
	 * give 25.00, while produced at or above programmed gives 0.
	 */
	private BigDecimal calcularQuebra( BigDecimal produzido, BigDecimal programado)
	{
		BigDecimal quebra= BigDecimal.ZERO; 

		// A programmed value of zero or below is replaced by 1 to keep the division defined, so
		// produced 0 against programmed 0 yields 100.00.
		if(programado.compareTo( BigDecimal.ZERO ) <=0 )
			programado= BigDecimal.ONE;
		
		if( produzido.compareTo( programado ) < 0)
			quebra = resultadoQuebraSobra( produzido, programado );
		
		// Makes the negative ratio from resultadoQuebraSobra positive.
		return quebra.abs();
	}

	/**
	 * Nonzero only when produced exceeds programmed. For example, produced 150 and programmed 120
	 * give 30/120 = 0.25, reported as 25.00.
	 */
	private BigDecimal calcularSobra( BigDecimal produzido, BigDecimal programado)
	{	
		BigDecimal sobra = BigDecimal.ZERO;
		
		// With programmed at zero or below, the substitute of 1 makes produced 3 report (3 − 1) /
		// 1 × 100 = 200.00.
		if( programado.compareTo( BigDecimal.ZERO ) <=0 )
			programado= BigDecimal.ONE;
		
		if(produzido.compareTo( programado ) > 0)
			sobra = resultadoQuebraSobra( produzido, programado );
		
		return sobra.abs();
	}
}
