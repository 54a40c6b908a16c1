/*
 * Builds the installment options of one financing table for the sale screen, and looks up the code
 * of the table flagged as the default. getParcelasTabelaFinanciamento runs two queries filtered by
 * the same table code and appends to one list. Rows of the first query become installments
 * carrying entrada, taxa, desconto, acrescimo and pularmes. Rows of the second query come after
 * them and carry prazos and a condição de pagamento. Column and table names come from
 * CMC7.decodeString and TecladoNumerico.decodeXorString at each use, so no query text is stored in
 * the class.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ParcelaTabelaFinanciamento {
    
	/**
	 * True when the source column for this row held the value 2; any other value, including 1,
	 * gives false.
	 */
	private boolean entrada;
	private int parcela;
	private BigDecimal taxa;
	private BigDecimal desconto;
	private BigDecimal acrescimo;
	private boolean pularmes;
	private String condicaoPagamento;
	private String prazosCondicaoPagamento;
	
	@Override
	public String toString() {
        // Joins parcela, entrada and taxa in that order, each preceded by a separator string
        // decoded at call time; taxa prints as null for an object whose taxa was never set.
        return new StringBuilder().append(CMC7.decodeString(""))
		                          .append(parcela)
		                          .append(TecladoNumerico.decodeXorString(""))
		                          .append(entrada)
		                          .append(CMC7.decodeString(""))		                
		                          .append(taxa)
		                          .toString();
    }
	
	/**
	 * Returns a new list that is never null and holds first-query entries in query order, then
	 * second-query entries; it is empty when neither query returns a row.
	 */
	public static List<ParcelaTabelaFinanciamento> getParcelasTabelaFinanciamento(PdvControl pdvControl, String codigoTabelaFinanciamento, boolean pularMes) {
		List<ParcelaTabelaFinanciamento> lista = new ArrayList<ParcelaTabelaFinanciamento>();
		USelect select = new USelect(TecladoNumerico.decodeXorString(""));

		select.add(new ColunaSQL(CMC7.decodeString("")));
		select.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
		select.add(new ColunaSQL(CMC7.decodeString("")));
		select.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
		select.add(new ColunaSQL(CMC7.decodeString(""))); 
		select.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
		select.add(new ColunaSQL(CMC7.decodeString("")));
		select.add(new Referencia(TecladoNumerico.decodeXorString("")));
		// The table code is passed to the condition unchanged, so a null or unknown code selects
		// whatever the library's equality on that value matches, usually no rows.
		select.add(new Condicao(CMC7.decodeString(""), Operador.IGUAL, codigoTabelaFinanciamento));
		select.add(new Ordem(TecladoNumerico.decodeXorString("")));
		select.add(new Ordem(CMC7.decodeString("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
		    boolean add = true;
			// With pularMes false, rows whose flag column reads 1 are skipped; with pularMes true
			// every row is kept. For example, with pularMes false, a row with flag 1 is dropped
			// and a row with flag 0 is added.
			if (!pularMes && (sql.getInt(TecladoNumerico.decodeXorString("")) == 1))
			     add = false;

			if (add) {
    			ParcelaTabelaFinanciamento ptf = new ParcelaTabelaFinanciamento();
    			ptf.setEntrada(sql.getInt(CMC7.decodeString("")) == 2);
    			ptf.setParcela(sql.getInt(TecladoNumerico.decodeXorString("")));
    			// The first query reads taxa at scale 6, while the second reads it at scale 4, so
    			// taxa values in one list can differ in scale.
    			ptf.setTaxa(sql.getBigDecimal(CMC7.decodeString(""), 6));
    			ptf.setPularmes(sql.getInt(TecladoNumerico.decodeXorString(""))==1);
    			ptf.setDesconto(sql.getBigDecimal(CMC7.decodeString(""), 2));
    			ptf.setAcrescimo(sql.getBigDecimal(TecladoNumerico.decodeXorString(""), 2));
    			// First-query entries get an empty condição, and their prazosCondicaoPagamento
    			// stays null because it is never set here.
    			ptf.setCondicaoPagamento("");
    			lista.add(ptf);
			}
		}

		// The first result is closed before the second query is opened, so only one result set is
		// held at a time.
		sql.close();
		
		USelect uselect = new USelect(CMC7.decodeString(""));

		uselect.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
		uselect.add(new ColunaSQL(CMC7.decodeString("")));
		uselect.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
		uselect.add(new ColunaSQL(CMC7.decodeString(""), TecladoNumerico.decodeXorString(""), CMC7.decodeString("")));
		uselect.add(new ColunaSQL(TecladoNumerico.decodeXorString(""), CMC7.decodeString(""), TecladoNumerico.decodeXorString("")));
		uselect.add(new Referencia(CMC7.decodeString("")));
		uselect.add(new Condicao(TecladoNumerico.decodeXorString(""), Operador.IGUAL, codigoTabelaFinanciamento));	
		uselect.add(new Ordem(CMC7.decodeString("")));

		Sql usql = new Sql(uselect);
		usql.executaQuery();

		// Each second-query row becomes one entry with parcela forced to 1; entrada and pularmes
		// keep their default false, and the pularMes filter is not applied to these rows.
		while (usql.next()) {
			ParcelaTabelaFinanciamento ptf = new ParcelaTabelaFinanciamento();
			ptf.setPrazosCondicaoPagamento(usql.getString(TecladoNumerico.decodeXorString("")));
			ptf.setTaxa(usql.getBigDecimal(CMC7.decodeString(""), 4));
			ptf.setDesconto(usql.getBigDecimal(TecladoNumerico.decodeXorString(""), 2));
			ptf.setAcrescimo(usql.getBigDecimal(CMC7.decodeString(""), 2));
			ptf.setCondicaoPagamento(usql.getString(TecladoNumerico.decodeXorString("")));
			ptf.setParcela(1);
			lista.add(ptf);
		}

		usql.close();
		return lista;
	}
	
    /**
     * Returns the code from the first row whose flag equals the id of EnumSimNao.SIM, or null when
     * no row matches.
     */
    public static String getCodigoTabelaFinanciamentoPadrao() {
    	String codigo = null;
        USelect select = new USelect(CMC7.decodeString(""));
	    select.add(new ColunaSQL(TecladoNumerico.decodeXorString("")));
	    select.add(new Referencia(CMC7.decodeString("")));
	    select.add(new Condicao(TecladoNumerico.decodeXorString(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
	    
	    Sql sql = new Sql(select);
	    sql.executaQuery();
	    
	    // Only the first row is read, and no Ordem is added to this select, so when several tables
	    // match, the order the query returns decides which code wins.
	    if (sql.next()) 
	    	codigo = sql.getString(CMC7.decodeString(""));

	    sql.close();

	    return codigo;
	}
	
	// -----------------------------------------------------------------------------
	// Gets e Sets

    public boolean isEntrada() {
        return entrada;
    }
    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }
    public int getParcela() {
        return parcela;
    }
    public void setParcela(int parcela) {
        this.parcela = parcela;
    }
    public BigDecimal getTaxa() {
        return taxa;
    }
    public void setTaxa(BigDecimal taxa) {
        this.taxa = taxa;
    }
    public BigDecimal getDesconto() {
        return desconto;
    }
    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }
    public BigDecimal getAcrescimo() {
        return acrescimo;
    }
    public void setAcrescimo(BigDecimal acrescimo) {
        this.acrescimo = acrescimo;
    }
    public boolean isPularmes() {
        return pularmes;
    }
    public void setPularmes(boolean pularmes) {
        this.pularmes = pularmes;
    }
	public String getPrazosCondicaoPagamento() {
		return prazosCondicaoPagamento;
	}
	public void setPrazosCondicaoPagamento(String prazosCondicaoPagamento) {
		this.prazosCondicaoPagamento = prazosCondicaoPagamento;
	}
	public String getCondicaoPagamento() {
		return condicaoPagamento;
	}
	public void setCondicaoPagamento(String condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}   

}
