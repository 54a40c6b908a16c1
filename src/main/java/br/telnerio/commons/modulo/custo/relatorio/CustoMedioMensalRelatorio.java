/*
 * Builds a monthly average-cost report per product and returns it as a Remessa. getRelatorio
 * stores the filters in instance fields, then buscaDadosProduto queries the monthly cost
 * composition table by year, month and stock type, with optional company, product, supplier and
 * product-group filters. For each product row, buscaMovimentosAgrupados loads that product's
 * grouped movements and sorts them into four lists. escreveRelatorio then writes, through a
 * UViewer, the parameters, the titles and, per product, the opening balance, the movement blocks
 * with a subtotal, and the closing balance. The instance holds one set of filters at a time, and
 * every private method reads those fields.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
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
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.custo.regranegocio.ComposicaoCustoMedioMensalRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalAgrupadoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoMedioMensalRelatorio extends AbstractRelatorio{

	/**
	 * Null or zero means no company filter; Util.longNullOuZero decides this both for the
	 * parameter line and for the joins in the two queries.
	 */
	private Long idEmpresa = null;
	/**
	 * When non-null, adds a supplier join and condition to the product query and prints the
	 * supplier name as a parameter.
	 */
	private Entidade fornecedor;
	/**
	 * When non-null, restricts the product query to this product's id.
	 */
	private Produto produtoPesquisa;
	/**
	 * Null or zero means no group filter; otherwise the product query is limited to the
	 * hierarchies returned for this group.
	 */
	private Long idGrupo;
	/**
	 * Stock type, month and year are used without null checks in the parameter lines and in both
	 * queries, so callers must always supply them.
	 */
	private TipoEstoque tipoEstoque;
	private MesFiscal mes;
    private String ano;

	public CustoMedioMensalRelatorio() {
		super();
	}

	/**
	 * Copies every filter into the fields first, because buscaDadosProduto,
	 * buscaMovimentosAgrupados and escreveRelatorio read the fields rather than parameters.
	 */
	public Remessa getRelatorio(SaidaRelatorio uSaidaRel, Long idEmpresa, Entidade fornecedor,
			Produto produtoPesquisa, Long idGrupo, TipoEstoque tipoEstoque,
			MesFiscal mes, String ano) throws UnicoMensagemUsuarioException {
		
		this.idEmpresa = idEmpresa;
		this.fornecedor = fornecedor;
		this.produtoPesquisa = produtoPesquisa;
		this.idGrupo = idGrupo;
		this.tipoEstoque = tipoEstoque;
		this.mes = mes;
		this.ano = ano;

		// All products and their movements are loaded into memory before the first line of output
		// is written.
		return escreveRelatorio(uSaidaRel, buscaDadosProduto());
		
	}
	
	
	private Remessa escreveRelatorio(SaidaRelatorio uSaidaRel, List<RProdutoCustoRelatorio> listaCustoProduto) throws UnicoMensagemUsuarioException {

        UViewer uViewer = new UViewer(uSaidaRel, XorStringDecoderB.decode(""), new int[]{});
        uViewer.inicioRelatorio();

		// The three mandatory parameters are always printed; the company name needs a lookup by id
		// and runs only when a company filter is active.
		uViewer.escreveParametro(XorStringDecoderB.decode(""), this.tipoEstoque.getDescricao());
		uViewer.escreveParametro(XorStringDecoderB.decode(""), this.mes.getDescricao());
		uViewer.escreveParametro(XorStringDecoderB.decode(""), this.ano);
		if (Util.longNullOuZero(this.idEmpresa) == false) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), EmpresaRN.getInstance().buscarPorId(
					this.idEmpresa).getRazaoSocial());
		}
		if (this.fornecedor != null) {
			uViewer.escreveParametro(XorStringDecoderB.decode(""), this.fornecedor.getNome());
		}
				
		// Receives the raw group id, including null or zero, and prints the group parameter.
		imprimirParametroGrupoProduto(uViewer, this.idGrupo);

        // Five title columns, matching the five columns every row below writes; the first two get
        // explicit widths of 20 and 28.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo("", false, 20);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false, 28);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();

        // Each product produces seven blocks in fixed order: opening balance, average-cost
        // entries, average-cost exits, average-cost subtotal, other entries, other exits and
        // closing balance.
        for (RProdutoCustoRelatorio produto : listaCustoProduto) {
            // Linha de Saldos Iniciais
            uViewer.inicioLinha();
            uViewer.saltaLinha();
            // Opening-balance row: description, label, opening quantity, opening average cost and
            // opening value, all read from the composition row.
            uViewer.escreveColunaComFundo(produto.getDescricaoProduto());
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo(produto.getQuantidadeSaldoInicial());
            uViewer.escreveColunaComFundo(produto.getCustoMedioInicial());
            uViewer.escreveColunaComFundo(produto.getValorSaldoInicial());
            uViewer.fimLinha();
            
            uViewer.saltaLinha();
			uViewer.saltaLinha();
            
			// Cabeçalho dos Movimentos de Entradas para Cálculo de Custo Médio
            uViewer.inicioLinha();
            // Header row for entries that take part in the average-cost calculation (ENTRADA with
            // the used flag set).
            uViewer.saltaLinha();
        	uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();
			
            // entradasCM is filled by buscaMovimentosAgrupados; an empty list leaves only the
            // header.
            for(MovimentoAgrupadoCustoRelatorio entradaCM : produto.getEntradasCM()){
            	uViewer.inicioLinha();
            	uViewer.saltaLinha();
            	uViewer.escreveColuna("");
            	uViewer.escreveColuna(entradaCM.getTipoDocumento());  
            	uViewer.escreveColuna(entradaCM.getQuantidadeMovimentada());
            	// The unit cost is derived as value divided by quantity; when either is zero it
            	// prints 0.000000, so a zero quantity never reaches divide and never raises
            	// ArithmeticException.
            	if(entradaCM.getValorMovimentado().compareTo(BigDecimal.ZERO) == 0 || entradaCM.getQuantidadeMovimentada().compareTo(BigDecimal.ZERO) == 0){
            		uViewer.escreveColuna(BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_EVEN));
            	} else {
                	// Example: value 150.00 over quantity 4.000 gives 37.500000; divide already
                	// yields scale 6 with HALF_EVEN, so the following setScale keeps that value.
                	uViewer.escreveColuna(entradaCM.getValorMovimentado().divide(entradaCM.getQuantidadeMovimentada(), 6, BigDecimal.ROUND_HALF_EVEN).setScale(6, BigDecimal.ROUND_HALF_EVEN));
            	}
            	uViewer.escreveColuna(entradaCM.getValorMovimentado());
            	uViewer.fimLinha();
            }
            
			// Cabeçalho dos Movimentos de Saídas para Cálculo de Custo Médio
            uViewer.inicioLinha();
            // Header row for exits that take part in the average-cost calculation (any operation
            // other than ENTRADA with the used flag set).
            uViewer.saltaLinha();
			uViewer.saltaLinha();
        	uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();
			
            for(MovimentoAgrupadoCustoRelatorio saidaCM : produto.getSaidasCM()){
            	uViewer.inicioLinha();
            	uViewer.saltaLinha();
            	uViewer.escreveColuna("");
            	uViewer.escreveColuna(saidaCM.getTipoDocumento());  
            	uViewer.escreveColuna(saidaCM.getQuantidadeMovimentada());
            	// Same zero guard as for entries, so exits with zero quantity or zero value print
            	// a unit cost of 0.000000.
            	if(saidaCM.getValorMovimentado().compareTo(BigDecimal.ZERO) == 0 || saidaCM.getQuantidadeMovimentada().compareTo(BigDecimal.ZERO) == 0){
            		uViewer.escreveColuna(BigDecimal.ZERO.setScale(6, BigDecimal.ROUND_HALF_EVEN));
            	} else { 
            		uViewer.escreveColuna(saidaCM.getValorMovimentado().divide(saidaCM.getQuantidadeMovimentada(), 6, BigDecimal.ROUND_HALF_EVEN).setScale(6, BigDecimal.ROUND_HALF_EVEN));
            	}
            	uViewer.escreveColuna(saidaCM.getValorMovimentado());
            	uViewer.fimLinha();
            }
            
            uViewer.inicioLinha();
            // Subtotal row for the average-cost movements, combining the opening balance with the
            // two lists above.
            uViewer.saltaLinha();            
			uViewer.saltaLinha();
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            // The quantity comes from the composition row's entry and exit totals, not from
            // summing the listed movements; example: 10 + 5 - 3 = 12.
            BigDecimal qtdSaldoFinalCM = (produto.getQuantidadeSaldoInicial().add(produto.getQuantidadeEntradaCM().subtract(produto.getQuantidadeSaidaCM())));
            uViewer.escreveColunaComFundo(qtdSaldoFinalCM);
            // Shows the month's average cost as stored on the composition row; it is not
            // recalculated from the values shown.
            uViewer.escreveColunaComFundo(produto.getCustoMedioMes());
            // The value instead uses the sums built in buscaMovimentosAgrupados; example: 100.00 +
            // 50.00 - 30.00 = 120.00.
            uViewer.escreveColunaComFundo(produto.getValorSaldoInicial().add(produto.getValorEntradasCM().subtract(produto.getValorSaidasCM())));
            uViewer.fimLinha();
            
			// Cabeçalho dos Movimentos de Entradas
            uViewer.inicioLinha();
            // Header row for entries not used in the average-cost calculation.
            uViewer.saltaLinha();
			uViewer.saltaLinha();
        	uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();
			
            // These rows carry the movement's own quantity and value, but the unit column shows
            // the month's average cost and not value divided by quantity.
            for(MovimentoAgrupadoCustoRelatorio entrada : produto.getEntradas()){
            	uViewer.inicioLinha();
            	uViewer.saltaLinha();
            	uViewer.escreveColuna("");
            	uViewer.escreveColuna(entrada.getTipoDocumento());
            	uViewer.escreveColuna(entrada.getQuantidadeMovimentada());
            	uViewer.escreveColuna(produto.getCustoMedioMes());
            	uViewer.escreveColuna(entrada.getValorMovimentado());
            	uViewer.fimLinha();
            }
            
			// Cabeçalho dos Movimentos de Saídas
            uViewer.inicioLinha();
            // Header row for exits not used in the average-cost calculation.
            uViewer.saltaLinha();
			uViewer.saltaLinha();
        	uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.fimLinha();
			
            // Like the entries above, the unit column shows the month's average cost for every
            // exit row.
            for(MovimentoAgrupadoCustoRelatorio saida : produto.getSaidas()){
            	uViewer.inicioLinha();
            	uViewer.saltaLinha();
            	uViewer.escreveColuna("");
            	uViewer.escreveColuna(saida.getTipoDocumento());  
            	uViewer.escreveColuna(saida.getQuantidadeMovimentada());
            	uViewer.escreveColuna(produto.getCustoMedioMes());
            	uViewer.escreveColuna(saida.getValorMovimentado());
            	uViewer.fimLinha();
            }
            
            uViewer.inicioLinha();
            // Closing-balance row uses the final quantity and value stored on the composition row;
            // neither is computed from the blocks above.
            uViewer.saltaLinha();
			uViewer.saltaLinha();
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo(produto.getQuantidadeSaldoFinal());
            uViewer.escreveColunaComFundo(produto.getCustoMedioMes());
            uViewer.escreveColunaComFundo(produto.getValorSaldoFinal());
            uViewer.fimLinha();
        }

        // The footer gets a text line only when the query returned no products; otherwise it is
        // opened and closed empty.
        uViewer.saltaLinha();
        uViewer.inicioRodape();
        if (Util.listNullOrEmpty(listaCustoProduto)) {
            uViewer.escreveRodape(1, "");
        }
        uViewer.fimRodape();
        uViewer.fimRelatorio();

        // The returned Remessa is the viewer's accumulated output after fimRelatorio.
        return uViewer.getRemessa();
    }

	/**
	 * Builds one report item per composition row, loads its movements and returns the items in the
	 * order the query yields them; no filter match returns an empty list.
	 */
	private List<RProdutoCustoRelatorio> buscaDadosProduto() {

		Sql sql;				
        List<RProdutoCustoRelatorio> listaRelatorioCusto = new ArrayList<RProdutoCustoRelatorio>();
                
        // Query over the monthly cost composition table; the columns added below are read back by
        // the same aliases in the loop.
        USelect select = new USelect(ComposicaoCustoMedioMensalRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // These three joins are always added, whatever filters are active.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Mandatory filters: year compared as the given string, month and stock type by their int
        // ids.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.ano));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.mes.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.tipoEstoque.getId().intValue()));
        
        // Company filter adds its own join and an equality condition only when an id was given.
        if (Util.longNullOuZero(this.idEmpresa) == false) {
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.idEmpresa));        	
        }
                
        if (this.produtoPesquisa != null) {
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.produtoPesquisa.getId()));
        }
        
        // The supplier join needs a three-argument Referencia, unlike the simpler joins above.
        if (this.fornecedor != null) {
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.fornecedor.getId()));
        }

        if (Util.longNullOuZero(this.idGrupo) == false) {
    		List<HierarquiaGrupoProduto> listaHierarquiaGrupo = null;
    		// Fetches the child hierarchies of the chosen group; the CONTIDO_EM condition matches
    		// any of them.
    		listaHierarquiaGrupo = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(this.idGrupo);
    		
    		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 
    				listaHierarquiaGrupo.toArray(new HierarquiaGrupoProduto[listaHierarquiaGrupo.size()])));            
        }

        // The for initializer builds the Sql and runs the query, and the condition advances the
        // cursor; there is no increment step.
        for ( sql = new Sql(select), sql.executaQuery(); sql.next(); ) {
        	RProdutoCustoRelatorio custoProdutoRelRN = new RProdutoCustoRelatorio();         	
        	custoProdutoRelRN.setDescricaoProduto(sql.getString("") + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
        	// Unit decimal places are read first because every quantity below is rounded to them;
        	// example: with 3 places, 12.34567 becomes 12.346.
        	custoProdutoRelRN.setCasasDecimaisUnidade(sql.getInt(XorStringDecoderB.decode("")));
        	custoProdutoRelRN.setQuantidadeSaldoInicial(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(custoProdutoRelRN.getCasasDecimaisUnidade(),BigDecimal.ROUND_HALF_EVEN));
        	// Average costs keep the scale returned by the database, while money values are
        	// rounded to 2 places and quantities to the unit's places.
        	custoProdutoRelRN.setCustoMedioInicial(sql.getBigDecimal(XorStringDecoderB.decode("")));
        	custoProdutoRelRN.setValorSaldoInicial(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2,BigDecimal.ROUND_HALF_EVEN));
        	custoProdutoRelRN.setQuantidadeEntradaCM(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(custoProdutoRelRN.getCasasDecimaisUnidade(),BigDecimal.ROUND_HALF_EVEN));
        	custoProdutoRelRN.setQuantidadeSaidaCM(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(custoProdutoRelRN.getCasasDecimaisUnidade(),BigDecimal.ROUND_HALF_EVEN));
        	custoProdutoRelRN.setCustoMedioMes(sql.getBigDecimal(XorStringDecoderB.decode("")));
        	custoProdutoRelRN.setValorSaldoFinal(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2,BigDecimal.ROUND_HALF_EVEN));
        	custoProdutoRelRN.setQuantidadeSaldoFinal(sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(custoProdutoRelRN.getCasasDecimaisUnidade(),BigDecimal.ROUND_HALF_EVEN));
        	
        	// Runs a second query for each product row, which fills the four movement lists and
        	// the two average-cost value sums on this item.
        	buscaMovimentosAgrupados(custoProdutoRelRN, sql.getLong(XorStringDecoderB.decode("")));
        	
        	listaRelatorioCusto.add(custoProdutoRelRN);
        }
        
        // Closed only after every row and its nested movement query have been processed.
        sql.close(); 

        return listaRelatorioCusto;		
	}

	/**
	 * Loads the grouped movements of one product for the same year, month, stock type and optional
	 * company, and sorts each row into one of four lists on relatorioProduto.
	 */
	private void buscaMovimentosAgrupados(RProdutoCustoRelatorio relatorioProduto, Long idProduto) {
		
		Sql sql;						
		// Only movements in the average-cost lists are summed; the other entry and exit lists get
		// no totals.
		BigDecimal somaVlrMovimEntradaCM = BigDecimal.ZERO;
		BigDecimal somaVlrMovimSaidaCM = BigDecimal.ZERO;
		
		USelect select = new USelect(CustoMedioMensalAgrupadoRN.getInstance().getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.ano));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.mes.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.tipoEstoque.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		
		if(Util.longNullOuZero(this.idEmpresa) == false){
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.idEmpresa));						
		}
		
		// Sorted by a single column, so rows within each of the four lists keep that order in the
		// report.
		select.add(new Ordem(XorStringDecoderB.decode("")));		
		sql = new Sql(select);				
		MovimentoAgrupadoCustoRelatorio movimentoAgrupadoRelatorio = null;
		sql.executaQuery();
		while (sql.next()) {
			movimentoAgrupadoRelatorio = new MovimentoAgrupadoCustoRelatorio();         	
			// getTipoDocumento turns the integer document code into the label shown in the second
			// column.
			movimentoAgrupadoRelatorio.setTipoDocumento(getTipoDocumento(sql.getInt(XorStringDecoderB.decode(""))));
			// Quantity is rounded to the product's unit decimal places and value to 2, matching
			// the scales used on the composition row.
			movimentoAgrupadoRelatorio.setQuantidadeMovimentada(sql.getBigDecimal("").setScale(relatorioProduto.getCasasDecimaisUnidade(),BigDecimal.ROUND_HALF_EVEN));
			movimentoAgrupadoRelatorio.setValorMovimentado(sql.getBigDecimal("").setScale(2,BigDecimal.ROUND_HALF_EVEN));

			// Only ENTRADA counts as an entry; any other result of the lookup falls into the exit
			// branch.
			OperacaoMotivoAjusteEstoque operacaoMotivoAjusteEstoque = (OperacaoMotivoAjusteEstoque) EnumUtils.getPorId(OperacaoMotivoAjusteEstoque.class, sql.getInt(XorStringDecoderB.decode("")));
			// The used flag is true only when the stored integer equals the SIM id of EnumSimNao.
			boolean usado = (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue());

			// Four-way split: operation (entry or not) times used flag (average-cost list or plain
			// list).
			if(operacaoMotivoAjusteEstoque == OperacaoMotivoAjusteEstoque.ENTRADA){
				if(usado){
					relatorioProduto.getEntradasCM().add(movimentoAgrupadoRelatorio);
					somaVlrMovimEntradaCM = somaVlrMovimEntradaCM.add(movimentoAgrupadoRelatorio.getValorMovimentado());
				} else {
					relatorioProduto.getEntradas().add(movimentoAgrupadoRelatorio);		
				}
			} else {
				if(usado){
					relatorioProduto.getSaidasCM().add(movimentoAgrupadoRelatorio);
					somaVlrMovimSaidaCM = somaVlrMovimSaidaCM.add(movimentoAgrupadoRelatorio.getValorMovimentado());
				} else {
					relatorioProduto.getSaidas().add(movimentoAgrupadoRelatorio);									
				}
			}
		}
		sql.close();
		// Each added value already has scale 2, so the sum keeps it; example: 10.25 + 4.10 =
		// 14.35. With no matching rows both totals stay zero.
		relatorioProduto.setValorEntradasCM(somaVlrMovimEntradaCM.setScale(2, BigDecimal.ROUND_HALF_EVEN));
		relatorioProduto.setValorSaidasCM(somaVlrMovimSaidaCM.setScale(2, BigDecimal.ROUND_HALF_EVEN));
	}
	
	/**
	 * Maps a document code to a label: fixed codes get fixed labels, with 13 to 16 sharing one and
	 * 23, 33 and 34 sharing another.
	 */
	private String getTipoDocumento(int id) {
		String descricao = "";
		if(id == 1){
			descricao = "";
		} else if(id == 3) {
			descricao = XorStringDecoderB.decode("");			
		} else if(id == 15 || id == 16 || id == 13 || id == 14) {
			descricao = XorStringDecoderB.decode("");
		} else if(id == 2){
			descricao = XorStringDecoderB.decode("");
		} else if(id == 23 || id == 34 || id == 33){
			descricao = XorStringDecoderB.decode("");
		} else {
			// Any other code is looked up as a stock adjustment motive code, which costs one query
			// per such movement row.
			MotivoAjusteEstoque motivoAjusteEstoque = MotivoAjusteEstoqueRN.getInstance().buscarPorCodigo(id);
			if(motivoAjusteEstoque != null){
				// With a motive found, the label joins a prefix, the numeric code, a separator and
				// the motive's description.
				descricao = XorStringDecoderB.decode("") + id + "" + motivoAjusteEstoque.getDescricao();				
			} else {
				// Codes -4, -5 and -6 with no motive get a fixed label; any other unmatched code
				// keeps descricao's initial value.
				if(id == -4 || id == -6 || id == -5){
					descricao = XorStringDecoderB.decode("");
				}
			}
		}
		return descricao;
	}
	
}
