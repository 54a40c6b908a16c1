/*
 * Prints the gourmet sales report grouped by order type. imprimir builds a UViewer, and
 * geraRelatorio walks the order map from VendasGourmetRelatorio in a fixed type order: mesa,
 * comanda, balcão, delivery, drive-thru. Each type gets a header, then one block per named group,
 * each with a title, order rows and a group footer. When the item flag is on, each order is
 * followed by a nested item table. One totalizador is shared by every method: group, item and
 * general values are reset and fed as rows are written, and the general footer comes last.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.util.List;
import java.util.Map;

import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderB;

/**
 * Each instance keeps the source report and, after imprimir, the viewer and totalizer that every
 * private method writes to or reads from.
 */
public class VendasGourmetAgrupamento extends AbstractRelatorio {
    
    /**
     * Source of the orders grouped by type and name, of the items keyed by order id, and of the
     * isImprimirItens flag that picks the layout everywhere.
     */
    private VendasGourmetRelatorio vendasGourmetRelatorio;
    
	/**
	 * Stays null until imprimir assigns it, so the private printing methods work only when
	 * imprimir calls them.
	 */
	private UViewer rel = null;
	
    /**
     * Replaced at the start of each imprimir call, so general totals never carry over from an
     * earlier report printed by the same instance.
     */
    VendasGourmetTotalizadorRelatorio totalizador;
    
    /**
     * Only stores the report; no output is built until imprimir is called.
     */
    public VendasGourmetAgrupamento(VendasGourmetRelatorio vendasGourmetRelatorio) {
        this.vendasGourmetRelatorio = vendasGourmetRelatorio;
    }

	/**
	 * Builds the viewer, brackets the body with inicioRelatorio and fimRelatorio, and returns the
	 * viewer's remessa. The integer from saida.getSaida() is passed down, where 0 together with
	 * UnicoSistema.isWeb() selects the web layout for titles and group captions.
	 */
	public Remessa imprimir(SaidaRelatorio saida,
			VendasGourmetRelatorio.AgrupamentoRelatorioVendasGourmet agrupamentoRelatorio,
			boolean imprimirItens, TipoIntegracaoEvlarix tipoIntegracao) throws UnicoMensagemUsuarioException {

        totalizador = new VendasGourmetTotalizadorRelatorio();
                               
        // A null integration type leaves the description empty, which joinSemVazios can then leave
        // out of the joined title.
        String tipoIntegracaoDescricao = "";
        if(tipoIntegracao != null){
        	tipoIntegracaoDescricao = tipoIntegracao.getDescricao();
        }
        rel = new UViewer(saida
		  , Util.joinSemVazios(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), tipoIntegracaoDescricao)
	      , new int[]{}
		);

		// Body output has to come after inicioRelatorio and before fimRelatorio, which is why
		// geraRelatorio sits between them.
		rel.inicioRelatorio();
		
		// Sets 7-point normal as the starting font, since the first type header changes fonts and
		// switches back to this size.
		fonteNormal(7);
										
		geraRelatorio(saida.getSaida());
		
		rel.fimRelatorio();
		
		return rel.getRemessa();
	}
	
    /**
     * Each type is printed only if its key is in the order map, so absent types produce no header
     * at all. The final call prints the general footer once, after all types, from values
     * accumulated over every totaliza call.
     */
    private void geraRelatorio(int saida){

	    //  Mesa ///////////////////////////////////////////////////////
	    
	    if(vendasGourmetRelatorio.getPedidos().containsKey(TipoPedidoEvlarix.MESA))
	        imprimeMesaConta(vendasGourmetRelatorio.getPedidos().get(TipoPedidoEvlarix.MESA), TipoPedidoEvlarix.MESA, saida);
	    
	    //  Comanda ///////////////////////////////////////////////////////
	    
	    if(vendasGourmetRelatorio.getPedidos().containsKey(TipoPedidoEvlarix.COMANDA))
	        imprimeMesaConta(vendasGourmetRelatorio.getPedidos().get(TipoPedidoEvlarix.COMANDA), TipoPedidoEvlarix.COMANDA, saida);
	    
	    //  Balcao  ///////////////////////////////////////////////////////
	    
	    if(vendasGourmetRelatorio.getPedidos().containsKey(TipoPedidoEvlarix.BALCAO))
	        imprimeBalcaoDriveThru(vendasGourmetRelatorio.getPedidos().get(TipoPedidoEvlarix.BALCAO), TipoPedidoEvlarix.BALCAO);
	    
	    //  Delivery  ///////////////////////////////////////////////////////
	    
	    if(vendasGourmetRelatorio.getPedidos().containsKey(TipoPedidoEvlarix.DELIVERY))
	        imprimeDelivery(vendasGourmetRelatorio.getPedidos().get(TipoPedidoEvlarix.DELIVERY), TipoPedidoEvlarix.DELIVERY, saida);
	    
	    //  Drive Thru  ///////////////////////////////////////////////////////
	    
	    if(vendasGourmetRelatorio.getPedidos().containsKey(TipoPedidoEvlarix.DRIVE_THRU))
	        imprimeBalcaoDriveThru(vendasGourmetRelatorio.getPedidos().get(TipoPedidoEvlarix.DRIVE_THRU), TipoPedidoEvlarix.DRIVE_THRU);
	    
	    // The true flag selects the general branch, so the null grouping name is never read.
	    imprimeTotalizadorPedido(true, null);
    }

	/**
	 * Prints delivery orders: one block per map entry, each reset, filled and closed with a group
	 * footer. The layout has the courier and the delivery status where table orders have the
	 * waiter and the people count.
	 */
	private void imprimeDelivery(Map<String, List<VendasGourmetPedido>> pedidos, TipoPedidoEvlarix tipo, int saida){
	    
	    iniciaCabecalho(tipo);
	    
	    for (Map.Entry<String, List<VendasGourmetPedido>> entry : pedidos.entrySet()){
	        
	        // Clears the group values so each block's footer shows only the orders of this entry.
	        totalizador.zerarValoresAgrupamento();
            
            // Without items, one title covers all rows of the group; with items, a title is
            // printed again above each order instead.
            if(!vendasGourmetRelatorio.isImprimirItens())
                tituloDelivery(tipo.getDescricao(), saida);
                        
	        for(VendasGourmetPedido pedido : entry.getValue()){

	            // Every order is counted into the totals before its row is written, whether or not
	            // items are printed.
	            totalizador.totaliza(pedido);
	            
	            // With items, the order row uses the shaded column variant, so it stands out from
	            // the item lines below it.
	            if(vendasGourmetRelatorio.isImprimirItens()){
	                
	                tituloDelivery(tipo.getDescricao(), saida);
	                
	                rel.escreveTexto("");
	                
	                rel.inicioLinha();
	                rel.escreveColunaComFundo(pedido.getFilial(), true);
	                rel.escreveColunaComFundo(pedido.getCliente());
	                rel.escreveColunaComFundo(pedido.getNomeEntregador());
	                // The order number is dereferenced without a check, so each order must carry
	                // one.
	                rel.escreveColunaComFundo(pedido.getNumeroPedido().toString(), true);
	                rel.escreveColunaComFundo(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
	                // Each delivery order needs a delivery status, because its description is read
	                // here with no null check.
	                rel.escreveColunaComFundo(XorStringDecoderB.decode("") + pedido.getStatusEntrega().getDescricao(), false);
	                rel.escreveColunaComFundo(pedido.getDescontoItens());
	                rel.escreveColunaComFundo(pedido.getValorEntregaItens());
	                rel.escreveColunaComFundo(pedido.getValorTotalItens());
                    rel.escreveColunaComFundo(pedido.getDescricaoStatus());
	                rel.escreveColunaComFundo(pedido.getCupom(), false);
	                rel.escreveColunaComFundo(pedido.getValorTotalCupom());
	                rel.fimLinha();
	                
	                // This level is closed by fimNivel inside imprimeItens, so the two calls must
	                // stay paired.
	                rel.inicioNivel(new int[]{});
	                
	                // The order id is the key into the item map; a missing entry passes null,
	                // which imprimeItens handles by printing no item rows.
	                imprimeItens(vendasGourmetRelatorio.getItensPedidos().get(pedido.getId()));
	            }
	            else {
	                // Plain rows are separated by a blank line instead of the shaded background.
	                rel.saltaLinha();

	                rel.inicioLinha();
	                rel.escreveColuna(pedido.getFilial(), true);
	                rel.escreveColuna(pedido.getCliente());
	                rel.escreveColuna(pedido.getNomeEntregador());
	                rel.escreveColuna(pedido.getNumeroPedido().toString(), true);
	                rel.escreveColuna(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
	                rel.escreveColuna(XorStringDecoderB.decode("") + pedido.getStatusEntrega().getDescricao(), false);
	                rel.escreveColuna(pedido.getDescontoItens());
	                rel.escreveColuna(pedido.getValorEntregaItens());
	                rel.escreveColuna(pedido.getValorTotalItens());
                    rel.escreveColuna(pedido.getDescricaoStatus());
	                rel.escreveColuna(pedido.getCupom(), false);
	                rel.escreveColuna(pedido.getValorTotalCupom());
	                rel.fimLinha();
	            }
                                            
	        }
	        
	        // In this branch the footer is labelled with the type description; with items on, the
	        // group footer has no cells, as imprimeTotalizadorPedido shows.
	        imprimeTotalizadorPedido(false, tipo.getDescricao());
	        
	        rel.separaBloco();
	    }
	    
	}
	
	/**
	 * Prints mesa and comanda orders. Unlike the other layouts, each entry's key is shown as a
	 * group caption and used as the footer's label.
	 */
	private void imprimeMesaConta(Map<String, List<VendasGourmetPedido>> pedidos, TipoPedidoEvlarix tipo, int saida){
	    
	    iniciaCabecalho(tipo);
	    
	    for (Map.Entry<String, List<VendasGourmetPedido>> entry : pedidos.entrySet()){
	        
	        // The map key is the group name, and it decides both the caption and the footer label
	        // below.
	        String nomePrimeiroNivel = entry.getKey();

	        totalizador.zerarValoresAgrupamento();
	        
	        // A caption is printed only when the key differs, ignoring case, from the decoded
	        // string; otherwise the block has no caption.
	        if(!nomePrimeiroNivel.equalsIgnoreCase(XorStringDecoderB.decode(""))){
                fonteNegrito(8);
                // For screen output (saida 0) on the web the name goes out as a parameter pair; in
                // every other case it is plain text with a decoded prefix.
                if(saida == 0 && UnicoSistema.isWeb()) {
                	rel.escreveParametro(XorStringDecoderB.decode(""), nomePrimeiroNivel);
                } else {
                    rel.escreveTexto(XorStringDecoderB.decode("") + nomePrimeiroNivel);
                }
	        }
	        
	        if(!vendasGourmetRelatorio.isImprimirItens())
	            tituloContaMesa(tipo.getDescricao(), saida);
	        
	        for(VendasGourmetPedido pedido : entry.getValue()){

	            totalizador.totaliza(pedido);
	            
	            if(vendasGourmetRelatorio.isImprimirItens()){

	                tituloContaMesa(tipo.getDescricao(),saida);

	                rel.inicioLinha();
	                rel.escreveColunaComFundo(pedido.getFilial(), true);
	                rel.escreveColunaComFundo(pedido.getCliente());
	                rel.escreveColunaComFundo(pedido.getNomeGarcom());
	                rel.escreveColunaComFundo(pedido.getNumeroPedido().toString(), true);
	                rel.escreveColunaComFundo(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
	                // People count sits in the sixth column, matching footer cell 6, where the
	                // group and general people totals are written.
	                rel.escreveColunaComFundo(pedido.getNumeroPessoas());
	                rel.escreveColunaComFundo(pedido.getDescontoItens());
	                rel.escreveColunaComFundo(pedido.getValorTaxaServicoItens());
	                rel.escreveColunaComFundo(pedido.getValorTotalItens());
                    rel.escreveColunaComFundo(pedido.getDescricaoStatus());
	                rel.escreveColunaComFundo(pedido.getCupom(), false);
	                rel.escreveColunaComFundo(pedido.getValorTotalCupom());
	                rel.fimLinha();

                    // In this layout the spacer line and the item level follow the order row.
                    rel.escreveTexto("");
	                
                    rel.inicioNivel(new int[]{});

	                imprimeItens(vendasGourmetRelatorio.getItensPedidos().get(pedido.getId()));
                    
	            }
	            else {
	                
	                rel.saltaLinha();

	                rel.inicioLinha();
	                rel.escreveColuna(pedido.getFilial(), true);
	                rel.escreveColuna(pedido.getCliente());
	                rel.escreveColuna(pedido.getNomeGarcom());
	                rel.escreveColuna(pedido.getNumeroPedido().toString(), true);
	                rel.escreveColuna(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
	                rel.escreveColuna(pedido.getNumeroPessoas());
	                rel.escreveColuna(pedido.getDescontoItens());
	                rel.escreveColuna(pedido.getValorTaxaServicoItens());
	                rel.escreveColuna(pedido.getValorTotalItens());
                    rel.escreveColuna(pedido.getDescricaoStatus());
	                rel.escreveColuna(pedido.getCupom(), false);
	                rel.escreveColuna(pedido.getValorTotalCupom());
	                rel.fimLinha();
	            }
               
            }
	        	        
	        // The same comparison as the caption check picks the footer label: the group name when
	        // a caption was printed, otherwise the type description. getTotalPessoas reads this
	        // label.
	        if(!nomePrimeiroNivel.equalsIgnoreCase(XorStringDecoderB.decode("")))
	            imprimeTotalizadorPedido(false, nomePrimeiroNivel);
	        else
	            imprimeTotalizadorPedido(false, tipo.getDescricao());

	        rel.separaBloco();
	        
	    }
	    
	}
	
	/**
	 * Prints balcão and drive-thru orders without a waiter or people count. The title has no web
	 * variant, so saida is not needed here.
	 */
	private void imprimeBalcaoDriveThru(Map<String, List<VendasGourmetPedido>> pedidos, TipoPedidoEvlarix tipo){
        
	    iniciaCabecalho(tipo);
	    
        for (Map.Entry<String, List<VendasGourmetPedido>> entry : pedidos.entrySet()){
            
            totalizador.zerarValoresAgrupamento();
            
            if(!vendasGourmetRelatorio.isImprimirItens())
                tituloBalcaoDriveThru(tipo.getDescricao());
                        
            for(VendasGourmetPedido pedido : entry.getValue()){

                totalizador.totaliza(pedido);
                
                if(vendasGourmetRelatorio.isImprimirItens()){
                    
                    tituloBalcaoDriveThru(tipo.getDescricao());
                    
                    rel.inicioLinha();
                    rel.escreveColunaComFundo(pedido.getFilial(), true);
                    rel.escreveColunaComFundo(pedido.getCliente());
                    // Empty cells keep the twelve-column layout aligned with the mesa and delivery
                    // rows, so footer indexes still match.
                    rel.escreveColunaComFundo("");
                    rel.escreveColunaComFundo(pedido.getNumeroPedido().toString(), true);
                    rel.escreveColunaComFundo(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
                    rel.escreveColunaComFundo("");
                    rel.escreveColunaComFundo(pedido.getDescontoItens());
                    // Column eight shows the service fee here, as in the mesa layout, where
                    // delivery shows the delivery fee.
                    rel.escreveColunaComFundo(pedido.getValorTaxaServicoItens());
                    rel.escreveColunaComFundo(pedido.getValorTotalItens());
                    rel.escreveColunaComFundo(pedido.getDescricaoStatus());
                    rel.escreveColunaComFundo(pedido.getCupom(), false);
                    rel.escreveColunaComFundo(pedido.getValorTotalCupom());
                    rel.fimLinha();
                    
                    rel.escreveTexto("");
                    rel.inicioNivel(new int[]{});
                    
                    imprimeItens(vendasGourmetRelatorio.getItensPedidos().get(pedido.getId()));
                }
                else {
                    rel.saltaLinha();

                    rel.inicioLinha();
                    rel.escreveColuna(pedido.getFilial(), true);
                    rel.escreveColuna(pedido.getCliente());
                    rel.escreveColuna("");
                    rel.escreveColuna(pedido.getNumeroPedido().toString(), true);
                    rel.escreveColuna(Util.formataDataHora(pedido.getDataHora(), XorStringDecoderB.decode("")), true);
                    rel.escreveColuna("");
                    rel.escreveColuna(pedido.getDescontoItens());
                    rel.escreveColuna(pedido.getValorTaxaServicoItens());
                    rel.escreveColuna(pedido.getValorTotalItens());
                    rel.escreveColuna(pedido.getDescricaoStatus());
                    rel.escreveColuna(pedido.getCupom(), false);
                    rel.escreveColuna(pedido.getValorTotalCupom());
                    rel.fimLinha();
                }
                                           
            }
            
            imprimeTotalizadorPedido(false, tipo.getDescricao());
            
            rel.separaBloco();
        }
        
	}
	
	/**
	 * Writes a nested item table for one order: a twelve-column header, one row per item not
	 * marked as omitted, then a footer with the order's item totals. Closes the level its caller
	 * opened.
	 */
	private void imprimeItens(List<VendasGourmetItemPedido> itens){

	    // Clears the item values before counting, so the footer covers only this order's items.
	    totalizador.zerarValoresItens();
	    
	    fonteNegrito(7);
	    
		rel.inicioTitulo();
		rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.escreveTitulo(XorStringDecoderB.decode(""), false, 20);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo("", true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), false);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), false);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.fimTitulo();
		
		// A null list still produces the header and footer, with no rows between them.
		if(itens != null){
		    
		    for(VendasGourmetItemPedido item : itens){
		        
                // Omitted items are neither printed nor counted, so the footer totals match the
                // rows shown.
                if(item.isOmitirNoRelatorio())
                    continue;
		    	
                totalizador.totaliza(item);

		    	rel.inicioLinha();
		    	rel.escreveColuna(item.getCodigoProduto());
		    	rel.escreveColuna(item.getNomeProduto());
		    	rel.escreveColuna(item.getUnidadeMedida());
	            // Quantity keeps its own scale, so a quantity of 1.500 prints with three decimals
	            // while money columns use two.
	            rel.escreveColuna(item.getQuantidade(), item.getQuantidade().scale());
	            rel.escreveColuna(item.getPrecoUnitario(), 2);
	            rel.escreveColuna(item.getTotalDesconto(), 2);
	            // Service fee plus delivery fee in one column, for example 5.00 + 3.00 = 8.00.
	            rel.escreveColuna(item.getValorTaxaServico().add(item.getValorEntrega()), 2);
	            // Net line value is total minus discount plus service fee plus delivery fee; for
	            // 50.00 - 5.00 + 5.00 + 0.00 the column shows 50.00.
	            rel.escreveColuna(item.getValorTotal().subtract(item.getTotalDesconto()).add(item.getValorTaxaServico()).add(item.getValorEntrega()));
	            rel.escreveColuna(item.isCancelado() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
	            rel.escreveColuna(item.isTaxaServico() ? XorStringDecoderB.decode("") : item.isCouvertArtistico() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
	            rel.escreveColuna(item.getNomeGarcom());
                rel.escreveColuna(item.getNomeSupervisorCancelamento());
		    	rel.fimLinha();
		    }
		}
		
		// Only footer cells 6 to 8 carry values: discount, service fee and total from the
		// totalizer. The others are blank or a decoded label.
		rel.inicioRodape();
		rel.escreveRodape(1, "");
		rel.escreveRodape(2, XorStringDecoderB.decode(""));
		rel.escreveRodape(3, "");
		rel.escreveRodape(4, "");
		rel.escreveRodape(5, "");
		rel.escreveRodape(6, totalizador.getValorDescontoItem(), 2);
		rel.escreveRodape(7, totalizador.getValorTaxaServicoItem(), 2);
		rel.escreveRodape(8, totalizador.getValorTotalItem(), 2);
		rel.escreveRodape(9, "");
	    rel.escreveRodape(10, "");
	    rel.escreveRodape(11, "");
        rel.escreveRodape(12, "");
		rel.fimRodape();
		
		// Closes the level that each caller opened with inicioNivel just before this call.
		rel.fimNivel();
		
		rel.saltaLinha();
		rel.saltaLinha();
        
	}

	/**
	 * Type header: the description in 10-point bold uppercase, a separator, then the font goes
	 * back to 7-point normal for the rows that follow.
	 */
	private void iniciaCabecalho(TipoPedidoEvlarix tipo){
	        fonteNegrito(10);
	        rel.saltaLinha();
	        rel.escreveTexto(tipo.getDescricao().toUpperCase());
            rel.escreveTexto("");
	        rel.separaBloco();
	        rel.saltaLinha();
	        fonteNormal(7);
	}

	/**
	 * Column titles for mesa and comanda rows. The web-screen check is the exact negation of the
	 * caption check in imprimeMesaConta, so both switch layout together.
	 */
	private void tituloContaMesa(String tipo, int saida){
	    
        fonteNegrito(7);
        
        rel.inicioTitulo();
        
        // Non-web or non-screen output gets the third-argument values 16 and 10 on the leading
        // titles; web screen output gets 3 on them.
        if(saida != 0 || !UnicoSistema.isWeb()) {
	        rel.escreveTitulo("", true);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
	        rel.escreveTitulo(tipo, true, 10);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        } else {
    	    rel.escreveTitulo("", false);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 3);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 3);
	        rel.escreveTitulo(tipo, false, 3);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        
        // The trailing seven titles are the same in both branches, so the header always has twelve
        // titles, matching the twelve row cells.
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);        
        rel.escreveTitulo("", true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), false);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), false);
	    rel.escreveTitulo(XorStringDecoderB.decode(""), true);	    
	    rel.fimTitulo();   
	}
	
    /**
     * Column titles for delivery rows. It uses the same web-screen switch as tituloContaMesa, and
     * the rows are written in 7-point normal, because fonteNormal follows fonteNegrito.
     */
    private void tituloDelivery(String tipo, int saida){
        
        fonteNegrito(7);
        fonteNormal(7);
        
        rel.inicioTitulo();
        
        if(saida != 0 || !UnicoSistema.isWeb()) {
	        rel.escreveTitulo("", true);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
	        rel.escreveTitulo(tipo, true, 16);
        } else {
	        rel.escreveTitulo("", false);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 10);
	        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 10);
	        rel.escreveTitulo(tipo, false, 10);	        
        }
        
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);        
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo("", true);        
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.fimTitulo();
    }
    
    /**
     * Column titles for balcão and drive-thru rows. There is a single layout, and two titles are
     * blank where the row has empty cells.
     */
    private void tituloBalcaoDriveThru(String tipo){
        
        fonteNegrito(7);
        fonteNormal(7);
        
        rel.inicioTitulo();
        rel.escreveTitulo("", true);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false, 16);
        rel.escreveTitulo("", false, 16);
        rel.escreveTitulo(tipo, true, 16);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.escreveTitulo("", true);        
        rel.escreveTitulo("", true);        
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), false);
        rel.escreveTitulo(XorStringDecoderB.decode(""), true);
        rel.fimTitulo();
    }
	
	/**
	 * Writes a footer in 8-point bold. With imprimeTotalGeral it shows the general values; without
	 * it, it shows group values only when items are not printed. With items on, the footer is
	 * opened and closed with no cells.
	 */
	private void imprimeTotalizadorPedido(boolean imprimeTotalGeral, String nivelAgrupamento){
	    
        fonteNegrito(8);
        
	    rel.inicioRodape();   
	    
	    // The general footer always includes the people total in cell 6; the group footer adds it
	    // only through getTotalPessoas.
	    if(imprimeTotalGeral){
	        rel.escreveRodape(1, "");
	        rel.escreveRodape(2, "");
	        rel.escreveRodape(3, XorStringDecoderB.decode(""));
	        rel.escreveRodape(6, totalizador.getTotalPessoasGeral());
	        rel.escreveRodape(7, totalizador.getValorDescontoGeral());
	        rel.escreveRodape(8, totalizador.getValorTaxaGeral());
	        rel.escreveRodape(9, totalizador.getValorTotalGeral());
	        rel.escreveRodape(12, totalizador.getValorTotalCupomGeral());
	    }
	    else if (!vendasGourmetRelatorio.isImprimirItens()){
            rel.escreveRodape(1, "");
            rel.escreveRodape(2, "");
            rel.escreveRodape(3, XorStringDecoderB.decode(""));
            // Both flag values reach this call, but only the false path gets here.
            getTotalPessoas(imprimeTotalGeral, nivelAgrupamento);
            rel.escreveRodape(7, totalizador.getValorDescontoAgrupamento());
            rel.escreveRodape(8, totalizador.getValorTaxaAgrupamento());
            rel.escreveRodape(9, totalizador.getValorTotalAgrupamento());
            rel.escreveRodape(12, totalizador.getValorTotalCupomAgrupamento());
	    }
	    
	    rel.fimRodape();        
	}	

	/**
	 * Writes the group people total into cell 6 only when the label matches, ignoring case, the
	 * MESA or COMANDA description. A mesa group labelled with its own name therefore gets no
	 * people total unless that name matches.
	 */
	private void getTotalPessoas(boolean imprimeTotalGeral, String nivelAgrupamento){
        if (TipoPedidoEvlarix.COMANDA.getDescricao().equalsIgnoreCase(nivelAgrupamento) ||
            TipoPedidoEvlarix.MESA.getDescricao().equalsIgnoreCase(nivelAgrupamento))
            rel.escreveRodape(6, totalizador.getTotalPessoasAgrupamento());
	}
	
    /**
     * Each call sets a new Helvetica font at the given point size; text written afterwards uses it
     * until the next font call.
     */
    private void fonteNormal(int tam) {
        rel.setFonte(new Font(Font.HELVETICA, tam, Font.NORMAL));
    }   

    private void fonteNegrito(int tam) {
        rel.setFonte(new Font(Font.HELVETICA, tam, Font.BOLD));
    }   	
	
}
