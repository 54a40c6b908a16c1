/*
 * Groups the report's sales by PDV number and writes a table with one row per payment finalizer of
 * each sale, a totals footer after each PDV and a grand-total footer at the end, followed by the
 * finalizer-grouping and tax sections. imprimirRelatorio drives the whole flow: it builds the
 * groups, sets up the viewer's columns and titles, then calls escreveVenda for each row and
 * escreveRodape for each footer. The shared VendasPorECFRelatorio supplies the sales, the viewer,
 * the sort order, the item flag and the other sections. Column widths, titles, row cells and
 * footer positions all change together with possuiNumeroDav.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class VendasPorECFAgrupamentoECF {

	/**
	 * Source of the sales, the viewer factory, sale ordering and the item-printing flag; every
	 * method here reads it.
	 */
	private VendasPorECFRelatorio relatorio;

	public VendasPorECFAgrupamentoECF(VendasPorECFRelatorio relatorio) {
		this.relatorio = relatorio;
	}

	/**
	 * Returns the viewer's output once fimRelatorio has run; all section writes must happen
	 * between inicioRelatorio and fimRelatorio.
	 */
	public Remessa imprimirRelatorio(SaidaRelatorio saidaRelatorio,
			boolean imprimirBrutos, boolean imprimirTrocas,
			boolean imprimirConsumidoresFinais, boolean possuiNumeroDav) throws UnicoMensagemUsuarioException {

		// The TreeMap keeps the PDV groups in ascending key order, so PDVs print sorted; each
		// getPdv value must be non-null and comparable with the others.
		Map map = new TreeMap();
		for(Iterator iterator = relatorio.getVendas().values().iterator(); iterator.hasNext();)
		{
			VendasPorECFVenda venda = (VendasPorECFVenda)iterator.next();
			// The first sale seen for a PDV creates and registers its holder, and later sales of
			// that PDV reuse it.
			PdvAuxVendasECF pdvEcf = (PdvAuxVendasECF)map.get(venda.getPdv());
			if(pdvEcf == null)
			{
				pdvEcf = new PdvAuxVendasECF(venda.getPdv());
				map.put(venda.getPdv(), pdvEcf);
			}
			pdvEcf.addVenda(venda);
		}

		UViewer viewer = null;
		// Column widths for the table: 20 columns when the DAV number is shown and 19 otherwise,
		// because the extra 11-wide column sits just before the two finalizer columns; titles, row
		// cells and footer positions must match this count.
		if(possuiNumeroDav)
			viewer = relatorio.getUViewer(saidaRelatorio, 5, 6, 15, 15, 10, 10, 11, 
        			7, 10, 10, 10, 10, 10, 10, 7, 15, 15, 11, 10, 10);
		else
			viewer = relatorio.getUViewer(saidaRelatorio, 5, 6, 15, 15, 10, 10, 11,
					7, 10, 10, 10, 10, 10, 10, 7, 15, 15, 10, 10);

    	viewer.inicioRelatorio();
    	
    	viewer.setFonte(new Font(Font.HELVETICA, 7, Font.NORMAL));
    	
    	relatorio.escreveParametros(viewer, imprimirBrutos, imprimirTrocas, imprimirConsumidoresFinais);

    	// Per-sale finalizer counter handed to escreveVenda; a value of 1 means the row carries
    	// the sale's own data.
    	int i=0;
        
        viewer.inicioTitulo();
        // Seventeen fixed titles, then an optional DAV title, then the two finalizer titles, so
        // the count matches the widths above (19 or 20); the boolean on each call varies per
        // title.
        viewer.escreveTitulo("", true); 
        viewer.escreveTitulo("", false); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo("", false); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , true); 
        viewer.escreveTitulo("", true);
        viewer.escreveTitulo("", true);                                                
        viewer.escreveTitulo(XorStringDecoderB.decode("") , true); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , true); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , true);                   
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode("") , false);        
        if(possuiNumeroDav)
        	viewer.escreveTitulo(XorStringDecoderB.decode("") , false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false); 
        viewer.escreveTitulo(XorStringDecoderB.decode("") , true); 
    	viewer.fimTitulo();
		
		// pdvEcfTotais is reused for every PDV and cleared after its footer, while geral keeps
		// adding up each PDV's totals for the final footer.
		VendasPorECFTotalizadorRelatorio pdvEcfTotais = new VendasPorECFTotalizadorRelatorio();
		VendasPorECFTotalizadorRelatorio geral = new VendasPorECFTotalizadorRelatorio();
		VendasPorECFTotalizadorRelatorio ecfActualTotais = null;

		for(Iterator iterator = map.values().iterator(); iterator.hasNext();)
		{
			PdvAuxVendasECF pdvEcf = (PdvAuxVendasECF)iterator.next();
			// Sales inside a PDV are printed in the order returned by ordenarVendas, not the order
			// the grouping loop saw them.
			for(Iterator iterator1 = relatorio.ordenarVendas(pdvEcf.getVendas()).iterator(); iterator1.hasNext();)
			{
				VendasPorECFVenda venda = (VendasPorECFVenda)iterator1.next();
			    ecfActualTotais = pdvEcfTotais;
				
				// A sale with no finalizers still gets one row, written as index 1 with a null
				// finalizer, so its data and a zero payment value appear.
				if(Util.mapNullOrEmpty(venda.getFinalizadores()))
			    	escreveVenda(viewer, 
			    		pdvEcf,
			    		venda, 
						null,
						1, 
						possuiNumeroDav);
			    else
			    {
			    	// Restarted for each sale; only the first finalizer row repeats the sale
			    	// columns. For a sale paid with two finalizers, row 1 shows the sale and the
			    	// first payment, and row 2 shows blank sale columns and the second payment.
			    	i = 1;
			    	for (Iterator iterator2 = venda.getFinalizadores().keySet().iterator(); iterator2.hasNext();)
			    	{
			    		Integer nroSerieFinalizador = (Integer) iterator2.next();
			    		VendasPorECFFinalizadorVenda finalizadorVenda = (VendasPorECFFinalizadorVenda) venda
								.getFinalizadores().get(nroSerieFinalizador);
			    		escreveVenda(viewer, 
			    			pdvEcf,
			    			venda, 
			    			finalizadorVenda,
							i, 
							possuiNumeroDav);
						++i;
			    	}

			    }
			    
			    // Totals are added once per sale, after all its rows, so a sale split across
			    // several finalizer rows is not counted twice.
			    ecfActualTotais.totalizarVenda(venda);
			    
				// Item lines are written right after the rows of their sale.
				if(relatorio.isImprimirItens())
				{
					relatorio.escreveItens(viewer, venda, possuiNumeroDav);
				}
				
			}
			
			// The footer must be written before the totals are folded into geral and cleared;
			// clearing first would print zeros and leave them out of the grand total.
			escreveRodape(viewer, XorStringDecoderB.decode("") + pdvEcf.getPdv(), pdvEcfTotais, possuiNumeroDav);
			geral.totalizarGeral(pdvEcfTotais);
			pdvEcfTotais.zerarValores();
		}			
		
		// A blank line separates the last PDV footer from the grand-total footer.
		viewer.saltaLinha();
		escreveRodape(viewer, XorStringDecoderB.decode("") , geral, possuiNumeroDav);        

		// The finalizer grouping and tax sections follow the table and come from the shared
		// report.
		relatorio.escreveAgrupamentoFinalizadores(viewer);

		relatorio.escreveTributacoes(viewer);
		
		viewer.fimRelatorio();
		
		return viewer.getRemessa();
	}

	/**
	 * Writes one table row: either the sale's columns (i == 1) or the same number of blank cells,
	 * then two finalizer cells. The ComFundo writers are used for all cells whenever items are
	 * printed, and escreveColuna otherwise.
	 */
	private void escreveVenda(UViewer viewer, PdvAuxVendasECF pdvEcf, VendasPorECFVenda venda,
			VendasPorECFFinalizadorVenda finalizadorVenda, int i, boolean possuiNumeroDav) 
	{
		viewer.inicioLinha();
		
		if(i == 1)
		{
			// Both branches write the same cells in the same order and differ only in the writer
			// method.
			if(relatorio.isImprimirItens())
	    	{
				viewer.escreveColunaComFundo(pdvEcf.getPdv().intValue());
	    		viewer.escreveColunaComFundo(venda.getFilial());
	    		viewer.escreveColunaComFundo(venda.getNomeUsuario(), 12);
	    		viewer.escreveColunaComFundo(venda.getNomeVendedor());
				viewer.escreveColunaComFundo(venda.getData());			
	    	    // The hour is formatted through Util.formataDataHora using the pattern passed
	    	    // here.
	    	    viewer.escreveColunaComFundo(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decode("")));
	    	    viewer.escreveColunaComFundo(venda.getDocumento());
	    	    viewer.escreveColunaComFundo(venda.getCcfGNF().intValue());
    	    	viewer.escreveColunaComFundo(venda.getValorBruto(), 2);
    	    	viewer.escreveColunaComFundo(venda.getDescontos(), 2);
    	    	viewer.escreveColunaComFundo(venda.getAcrescimos(), 2);
    	    	viewer.escreveColunaComFundo(venda.getValorVenda(),2);
    	    	// Returns and exchanges share one column, matching the footer's column 13.
    	    	viewer.escreveColunaComFundo(venda.getValorDevolucao().add(venda.getValorTroca()), 2);        	    	
    	    	// The exchange value is taken out of the net value, the same rule the footer uses
    	    	// in column 14.
    	    	viewer.escreveColunaComFundo(venda.getValorLiquido().subtract(venda.getValorTroca()), 2);        	    	
 
	    	    viewer.escreveColunaComFundo(venda.getCancelado());
    	    	viewer.escreveColunaComFundo(venda.getConsumidorNome());
    	    	viewer.escreveColunaComFundo(venda.getConsumidorCnpjCpf());        	    	        	    	
        	    // The DAV cell is only written when the width list included its column, keeping
        	    // the finalizer cells at the last two positions.
        	    if(possuiNumeroDav)        	    
        	    	viewer.escreveColunaComFundo(venda.getNumeroDav());
	    	}
			else
			{
				viewer.escreveColuna(pdvEcf.getPdv().intValue());
				viewer.escreveColuna(venda.getFilial());
				viewer.escreveColuna(venda.getNomeUsuario(), 12);
	    		viewer.escreveColuna(venda.getNomeVendedor());
				viewer.escreveColuna(venda.getData());			
				viewer.escreveColuna(Util.formataDataHora(venda.getHora(), XorStringDecoderB.decode("")));

				viewer.escreveColuna(venda.getDocumento());
				viewer.escreveColuna(venda.getCcfGNF().intValue());
				viewer.escreveColuna(venda.getValorBruto(), 2);
	    	    viewer.escreveColuna(venda.getDescontos(), 2);
	    	    viewer.escreveColuna(venda.getAcrescimos(), 2);    	    
		    	viewer.escreveColuna(venda.getValorVenda(),2);
				viewer.escreveColuna(venda.getValorDevolucao().add(venda.getValorTroca()), 2);
				viewer.escreveColuna(venda.getValorLiquido().subtract(venda.getValorTroca()), 2);

        	    viewer.escreveColuna(venda.getCancelado());
        	    viewer.escreveColuna(venda.getConsumidorNome());
        	    viewer.escreveColuna(venda.getConsumidorCnpjCpf());
        	    if(possuiNumeroDav)        	    
        	    	viewer.escreveColuna(venda.getNumeroDav());        	    
			}
		}
		else
		{
			// Exactly 17 blank cells (18 with DAV) fill the sale columns so the finalizer cells of
			// follow-up rows land under the finalizer titles.
			if(relatorio.isImprimirItens())
	    	{
	    		viewer.escreveColunaComFundo("");
	    		viewer.escreveColunaComFundo("");
	    		viewer.escreveColunaComFundo("");
	    		viewer.escreveColunaComFundo("");		    				
				viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
    	    	viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
	    	    viewer.escreveColunaComFundo("");
	    	    if(possuiNumeroDav)        	    
	    	    	viewer.escreveColunaComFundo("");
	    	}
			else
			{
	    		viewer.escreveColuna("");
	    		viewer.escreveColuna("");
	    		viewer.escreveColuna("");
	    		viewer.escreveColuna("");		    	
				viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
	    	    viewer.escreveColuna("");
        	    if(possuiNumeroDav)        	    
        	    	viewer.escreveColuna("");
			}
		}
		
		// Se não houver finalizador então imprimir vazio
		if(finalizadorVenda == null)
		{
			// A sale without finalizers shows a label and a zero value in the finalizer columns.
			if(relatorio.isImprimirItens())
	    	{
	    		viewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
	    		viewer.escreveColunaComFundo(BigDecimal.ZERO, 2);
	    	}
			else
			{
	    		viewer.escreveColuna(XorStringDecoderB.decode(""));
	    		viewer.escreveColuna(BigDecimal.ZERO, 2);
			}
		}
		else
		{
			if(relatorio.isImprimirItens())
	    	{
				// An exchange finalizer leaves both finalizer cells blank, so its value is not
				// shown beside the sale.
				if(TipoDocumentoFinalizador.TROCA_MERCADORIA.equals(finalizadorVenda.getTipoDocumentoFinalizador()))
				{
					viewer.escreveColunaComFundo("");
		    		viewer.escreveColunaComFundo("");
				}
				else
				{
		    		viewer.escreveColunaComFundo(finalizadorVenda.getDescricao());
		    		viewer.escreveColunaComFundo(finalizadorVenda.getValorTotalFinalizador(),2);
				}
	    	}
			else
			{
				if(TipoDocumentoFinalizador.TROCA_MERCADORIA.equals(finalizadorVenda.getTipoDocumentoFinalizador()))
				{
		    		viewer.escreveColuna("");
		    		viewer.escreveColuna("");
				}
				else
				{
		    		viewer.escreveColuna(finalizadorVenda.getDescricao());
		    		viewer.escreveColuna(finalizadorVenda.getValorTotalFinalizador(),2);
				}
			}
	    	
	    }
			
		// Closing the row here is needed before the next row or item line starts.
		viewer.fimLinha();
		
	}

	/**
	 * Writes a footer row whose positions count columns from 1 in the same order as the sale row:
	 * 9 gross, 10 discounts, 11 additions, 12 sale value, 13 and 14 as in the row, and the
	 * finalizer total in the last column.
	 */
	private void escreveRodape(UViewer viewer, String tipoRodape, VendasPorECFTotalizadorRelatorio totais, boolean possuiNumeroDav) {
		viewer.inicioRodape();
		// The first column gets an empty cell and column 3 gets the label passed in, which holds
		// the PDV number for a per-PDV footer.
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(3, tipoRodape);
		viewer.escreveRodape(9, totais.getValorBruto(),2);
		viewer.escreveRodape(10, totais.getValorDescontos(),2);
		viewer.escreveRodape(11, totais.getValorAcrescimos(),2);	    
		viewer.escreveRodape(12, totais.getValorVenda(),2);
		
	 	// Incluido juntaod as devolucoes com as trocas
		viewer.escreveRodape(13, totais.getValorDevolucao().add(totais.getValorTroca()), 2);
		
		// Caso o valorTroca for maior que zero, ele deve retirar do valor liquido para nao
		// duplicar a soma do valor com a substracao do mesmo
		viewer.escreveRodape(14, totais.getValorLiquido().subtract(totais.getValorTroca()), 2);
		// The finalizer total moves from column 19 to 20 when the DAV column is present, so it
		// stays under the finalizer value title.
		if(possuiNumeroDav)
			viewer.escreveRodape(20, totais.getValorFinalizador(),2);
		else
			viewer.escreveRodape(19, totais.getValorFinalizador(),2);
		viewer.fimRodape();
	}
	
}
