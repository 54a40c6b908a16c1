package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.Campo;
import com.dordero.scope.DadosSplitPagamento;
import com.dordero.scope.FileData;
import com.dordero.scope.HeaderSplitPagamento;
import com.dordero.scope.ParamColetaExt;
import com.dordero.scope.Parcela;
import com.dordero.scope.PlanoParcelamento;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeItensPerguntaDinamica;
import com.dordero.scope.SplitPagamentoFormato01;
import com.dordero.scope.SplitPagamentoFormato02;
import com.dordero.scope.SplitPagamentoFormato03;
import com.dordero.scope.SplitPagamentoItem;
import com.dordero.scope.SplitPagamentoSubSeller;
import com.dordero.scope.TLV;
import java.io.Console;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Coleta
{
    private Scope scope;
	private ConfiguracoPDV config;    
    
	private void exibeMsgFluxoExt(ParamColetaExt paramColetaExt)
	{
		if (config.isExibeMenuDinamico())
		{
			// 16 = formato de selecao
			if (paramColetaExt.getFormatoDado() == 16 
				&& paramColetaExt.isColetaExtendida() == true)
			{
				paramColetaExt.setMsgOp2("Selecione Opcao");
			}
			else
			{
				paramColetaExt.setMsgOp2(paramColetaExt.getMsgOp2());
			}
		}
		else
		{
			paramColetaExt.setMsgOp2(paramColetaExt.getMsgOp2());
		}
		exibeMsgs(paramColetaExt.getMsgCl1(), paramColetaExt.getMsgCl2(), paramColetaExt.getMsgOp1(), paramColetaExt.getMsgOp2());
	}
	
	private void solicitaEntradaEspecial(ParamColetaExt param, ParametrosColetados parametrosColetados)
	{
		int tamMin = 0;
		int tamMax = 0;
		boolean isValida = false;

		if(param.isColetaExtendida()) {
			tamMin = Integer.parseInt(param.getDadosExtendidos().getTamanhoMinimo());
			tamMax = Integer.parseInt(param.getDadosExtendidos().getTamanhoMaximo());
			// Length validation is enabled only when a limit is set; with both at 0 any input
			// passes, and non-extended collection never validates.
			isValida = (tamMin > 0 || tamMax > 0) ? true : false;
		}
		
		switch(param.getFormatoDado())
		{
			case 9: // confirmacao
	            // Confirmation only shows the label; work is left unchanged.
	            System.out.printf("\nConfirmacao:  %s\n\n", param.getDadosExtendidos().getRotulo());
				break;
			case 11: // entrada mascarada
				System.out.printf("\n[TamMin=%d, TamMax=%d]", tamMin, tamMax);
				do {
					parametrosColetados.setWork(readStringMascarado(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
			case 16: // selecao
				if(config.isExibeMenuDinamico()) {
					// Dynamic menu result is reported as "1" when an item was chosen and "0" when
					// the menu was empty.
					if(exibeMenuSelecaoCapturaEscolha())
						parametrosColetados.setWork("1");
					else
						parametrosColetados.setWork("0");
				} else {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				}
				break;	
			case 14: // valores com casas decimais
			case 15:
				System.out.printf("\n[TamMin=%d, TamMax=%d, + %d Casas Decimais]", tamMin, tamMax, param.getDadosExtendidos().getQtdCasasDecimais());		
				do {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
			default:
				System.out.printf("\n[TamMin=%d, TamMax=%d]", tamMin, tamMax);
				do {
					parametrosColetados.setWork(readString(param.getDadosExtendidos().getRotulo(), 0));
				} while(isInvalidInput(isValida, parametrosColetados.getWork(), tamMin, tamMax, param.getDadosExtendidos().isAceitaVazio(), param.getDadosExtendidos().getQtdCasasDecimais()));
				System.out.print("\n");
				break;
		}
		
		// The action is taken after the input so it reflects the finished collection.
		parametrosColetados.setAcao(obtemAcaoExt(param));
	}
	
	private String readStringMascarado(int nroBrancos)
	{
		String resultado = new String();

		try 
		{
			// Without a console (e.g. redirected input) the result stays an empty string;
			// nroBrancos is not used.
			Console console = System.console();
			if (console != null) 
				resultado = String.valueOf(console.readPassword());
		}
		catch(Exception e) { e.printStackTrace(); }
		
		return resultado;
	}
	
	private String readStringMascarado(String msg, int nroBrancos)
	{
		System.out.print("\n" + msg + "? ");
		return readStringMascarado(nroBrancos);
	}
	
	private void forneceDadosSplitPagamento()
	{
		if(config.isSplitPagamento()) {
			SplitPagamentoFormato01 formatoSplitPagamento01 = new SplitPagamentoFormato01();
			DadosSplitPagamento dadosSplitPagamento = getDadosSplitPagamento();
			
			//Obtido do arquivo...
			if(dadosSplitPagamento.getQtdSubSellers() != null) {
				
				//Formato 01
				HeaderSplitPagamento header = new HeaderSplitPagamento();
				header.setFormato("01"); header.setVersao("01");
				formatoSplitPagamento01.setHeader(header);

				formatoSplitPagamento01.setSellerID(dadosSplitPagamento.getSellerID());
				formatoSplitPagamento01.setOrderID(dadosSplitPagamento.getOrderID());
				
				// Formato 01 carries seller and order; it is sent once before the per-subseller
				// segments, and all segments use field code '\''.
				scope.forneceCampo('\'', formatoSplitPagamento01.toString());

				
				//Formato 02
				SplitPagamentoFormato02 formatoSplitPagamento02 = new SplitPagamentoFormato02();
				// The same header object is reused and mutated; each segment's toString() is taken
				// before the next setFormato, so a later change of order would send the wrong
				// format code.
				header.setFormato("02"); header.setVersao("01");
				formatoSplitPagamento02.setHeader(header);
				
				Vector sSubsellers = dadosSplitPagamento.getSubSellers();
				String treco = dadosSplitPagamento.getQtdSubSellers();
				// The count string is parsed on every iteration; each subseller index below it
				// must exist in the vector or get() throws.
				for(int l = 0; l < Integer.valueOf(treco); l++) {
					SplitPagamentoSubSeller auxSubsellers = (SplitPagamentoSubSeller)sSubsellers.get(l);
					
					formatoSplitPagamento02.setSubSelllerID(auxSubsellers.getSubsellerId());
					formatoSplitPagamento02.setValorTotal(auxSubsellers.getValorTotal());
					
					// One Formato 02 segment per subseller; the same object is overwritten and
					// serialized on each pass.
					scope.forneceCampo('\'', formatoSplitPagamento02.toString());
				}
	
				
				//*** O segmento referente ao formato 03 sera repetido para cada item do subseller
				SplitPagamentoFormato03 formatoSplitPagamento03 = new SplitPagamentoFormato03();
				header.setFormato("03"); header.setVersao("01");
				formatoSplitPagamento03.setHeader(header);
				Vector sSubsellers2 = dadosSplitPagamento.getSubSellers();
	
				for(int l = 0; l < Integer.valueOf(treco); l++) {
					SplitPagamentoSubSeller auxSubsellers = (SplitPagamentoSubSeller)sSubsellers2.get(l);

					String qtdItens = auxSubsellers.getQtdItens();
					
					// Subsellers with zero items send no Formato 03 segment; a non-numeric
					// QtdItens throws NumberFormatException.
					if(Integer.valueOf(qtdItens) > 0){
						formatoSplitPagamento03.setSubsellerId(auxSubsellers.getSubsellerId());
						
						Vector sItensSubSellers = auxSubsellers.getItens();
						for(int w = 0; w < Integer.valueOf(qtdItens); w++) {
							SplitPagamentoItem itensSubSellers = (SplitPagamentoItem)sItensSubSellers.get(w);
							
							formatoSplitPagamento03.setItemId(itensSubSellers.getItemId());
		                    formatoSplitPagamento03.setDescricao(itensSubSellers.getDescricao());
		                    formatoSplitPagamento03.setValorItem(itensSubSellers.getValorItem());
		                    formatoSplitPagamento03.setValorJuros(itensSubSellers.getValorJuros());
		                    formatoSplitPagamento03.setValorTaxa(itensSubSellers.getValorTaxa());
		                    formatoSplitPagamento03.setPorcentagemTaxa(itensSubSellers.getPorcentagemTaxa());
							
							scope.forneceCampo('\'', formatoSplitPagamento03.toString());
						}
					}	
				}
				
                requireKeyToContinue();
			}
		}
	}

	private static DadosSplitPagamento getDadosSplitPagamento(){

		FileData dReader = new FileData();
		DadosSplitPagamento splitPagamento = new DadosSplitPagamento();
		
		dReader.getBufferDadosFromTXT(".\\SplitPagamento.txt");
		
		// Every record in the file overwrites the same DadosSplitPagamento, so only the last
		// record is returned, though each one is printed.
		while(dReader.hasData()) {

			String sellerID = dReader.getValue("SellerId");
			String orderID = dReader.getValue("OrderId");
			String qtdSubsellers = dReader.getValue("QtdSubsellers");
			// Counts come from the file as text; a missing or non-numeric value throws here.
			int qtdSubsellersInt = Integer.valueOf(qtdSubsellers);
			
			Vector vSubSellers = new Vector();
			
			for(int i = 0; i < qtdSubsellersInt; i++) {
				
				String subSellerId = dReader.getValue("sSubsellers["+i+"].SubsellerId");
				String valorTotal = dReader.getValue("sSubsellers["+i+"].ValorTotal");
				
				SplitPagamentoSubSeller subSellers = new SplitPagamentoSubSeller();
				subSellers.setSubsellerId(subSellerId);
				subSellers.setValorTotal(valorTotal);
				
				String qtdItens = dReader.getValue("sSubsellers["+i+"].QtdItens");
				int qtdItensInt = Integer.valueOf(qtdItens);
				
				Vector vSubSellersItens = new Vector();
				
				for(int j = 0; j < qtdItensInt; j++) {
					
					SplitPagamentoItem subSellersItens = new SplitPagamentoItem();
					
					String itemId = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ItemId");
					subSellersItens.setItemId(itemId);
					
					String descricao = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].Descricao");
					subSellersItens.setDescricao(descricao);
					
					String valorItem = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorItem");
					subSellersItens.setValorItem(valorItem);
					
					String valorJuros = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorJuros");
					subSellersItens.setValorJuros(valorJuros);
					
					String valorTaxa = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].ValorTaxa");
					subSellersItens.setValorTaxa(valorTaxa);
					
					String porcentagemTaxa = dReader.getValue("sSubsellers["+i+"].sItens["+j+"].PorcentagemTaxa");
					subSellersItens.setPorcentagemTaxa(porcentagemTaxa);
					
					//Inserindo itens de subsellers um a um no vetor de itens dos subsellers
					vSubSellersItens.insertElementAt(subSellersItens, j);
				}
				
				subSellers.setQtdItens(qtdItens);
				
				subSellers.setItens(vSubSellersItens);
				
				//Inserindo os subsellers um a um no vetor de subsellers
				vSubSellers.insertElementAt(subSellers, i);
			}
			
			splitPagamento.setSellerID(sellerID);
			splitPagamento.setOrderID(orderID);
			splitPagamento.setQtdSubSellers(qtdSubsellers);
			splitPagamento.setSubSellers(vSubSellers);
			
			exibirDadosSplitPagamento(splitPagamento);
		}
		
		return splitPagamento;
	}
	
	//Exibir dados de Split
	private static void exibirDadosSplitPagamento(DadosSplitPagamento splitPagamento) {
		
		System.out.println("\n------------ DADOS DE SPLIT DE PAGAMENTO ------------\n");
		
		
		// The width is set to the value's own length, so the value prints with no padding; a null
		// value throws.
		String imprimir = "SellerId.....: [%" + String.valueOf((splitPagamento.getSellerID()).length()) + "s]\n";
		System.out.printf(imprimir, splitPagamento.getSellerID());
		
		imprimir = "OrderId......: [%" + String.valueOf((splitPagamento.getOrderID()).length()) + "s]\n";
		System.out.printf(imprimir, splitPagamento.getOrderID());
		
		imprimir = "QtdSubsellers: [%" + splitPagamento.getQtdSubSellers().length() + "s]\n";
		System.out.printf(imprimir, splitPagamento.getQtdSubSellers());
		
		int quantidadeSubsellers = Integer.valueOf(splitPagamento.getQtdSubSellers());
		int quantidadeItens = 0;
		
		for(int i = 0; i < quantidadeSubsellers; i++) {
		
			int aux = i;
			
			imprimir = "sSubsellers[" + aux + "].SubsellerId: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getSubsellerId().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getSubsellerId());
			
			imprimir = "sSubsellers[" + aux + "].ValorTotal.: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getValorTotal().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getValorTotal());
			
			imprimir = "sSubsellers[" + aux + "].QtdItens...: [%" + ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens().length() + "s]\n";
			System.out.printf(imprimir, ((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens());
			
			quantidadeItens = Integer.valueOf(((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getQtdItens());
			
			for(int j = 0; j < quantidadeItens; j++) {
				
				int aux2 = j;
				
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ItemId.........: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getItemId().length() + "s]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getItemId());
				
				// Descricao is left-aligned and padded to at least 20 characters, not truncated,
				// before the "..." suffix.
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].Descricao......: [%-20s...]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getDescricao());
				
				imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorItem......: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorItem().length() + "s]\n";
				System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorItem());
				
				// Juros, Taxa and PorcentagemTaxa are optional; they print only when present.
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorJuros.....: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorJuros());
				}
				
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].ValorTaxa......: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getValorTaxa());
				}
				
				if(((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa() != null) {
					imprimir = "sSubsellers[" + aux + "].sItens[" + aux2 + "].PorcentagemTaxa: [%" + ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa().length() + "s]\n";
					System.out.printf(imprimir, ((SplitPagamentoItem)((SplitPagamentoSubSeller)splitPagamento.getSubSellers().get(i)).getItens().get(aux2)).getPorcentagemTaxa());
				}
			}
		}
	}
	
	private DadosSplitPagamento loadFile() {
		
		int x = 7000;
		StringBuffer bufDados = new StringBuffer(x);
		DadosSplitPagamento dadosSplitPagamento = new DadosSplitPagamento();
		
		// Reads at most 7000 characters; fields are taken only when the read returns more than 0,
		// otherwise an empty DadosSplitPagamento is returned.
		if(getBufferDadosFromTXT(".\\SplitPagamento.txt", bufDados, x) > 0){
		
			// Fixed-width parse: the value starts right after "SellerId=" (9 chars) and is taken
			// as exactly 36 chars, so a shorter value or missing key (indexOf -1 gives start 8)
			// yields the wrong slice or an index exception.
			x=bufDados.indexOf("SellerId=") + 9;
			int i = x;
			x += 36;
			int y = x;
			String aux = bufDados.substring(i, y);
			String sellerID = aux;
			
			x=bufDados.indexOf("OrderId=") + 8;
			i = x;
			x += 36;
			y = x;
			aux = bufDados.substring(i, y);
			String orderID = aux;
			
			// QtdSubsellers is read as exactly 2 characters after the 14-char key, so a one-digit
			// count includes the following character.
			x=bufDados.indexOf("QtdSubsellers=") + 14;
			i = x;
			x += 2;
			y = x;
			aux = bufDados.substring(i, y);
			String qtdSubSellers = aux;

			//Inserir dados obtidos do arquivo
			dadosSplitPagamento.setSellerID(sellerID);
			dadosSplitPagamento.setOrderID(orderID);
			dadosSplitPagamento.setQtdSubSellers(qtdSubSellers);
			
			//mostrando dados inseridos
			System.out.println("sellerID: " + sellerID + "\norderID: " + orderID +"\nqtdSubSellers: [" + qtdSubSellers + "]");
		
		}

		return dadosSplitPagamento;
		
	}
	
	//Rotina que monta o menu de opcoes de planos de crediario
	private void montaMenuPlanosCrediario(String sData)
	{
		int opcaoMenu = 0;
		List<PlanoParcelamento> planoParcelamento = new ArrayList<PlanoParcelamento>();
		
		TLV dadosParcela = new TLV(4, 4,sData);
		
		// Each 1000 block is one installment plan; inside it 1010 is the installment count, 1020
		// the installment value and each repeated 1030 a named field (1031 name, 1032 value).
		for(String parcela = dadosParcela.getValue("1000"); parcela != null; parcela = dadosParcela.getNextValue("1000")) {
			//Within this block of data the next TLVs are provided:
	            
			//Tag code for the number of installments
	        String qtdParcelas = new TLV(4,4,parcela).getValue("1010");
	            
	        PlanoParcelamento plano = new PlanoParcelamento();
	        plano.setQtdParcelas(qtdParcelas); //Populate number of installments
	            
	        //Tag code for an installment
	        String valorParcela = new TLV(4,4,parcela).getValue("1020");
	            
	        Parcela parcelaGeral = new Parcela();
	        parcelaGeral.setValor(valorParcela); //Populate installment value
	            
	        List<Campo> campo = new ArrayList<Campo>();
	        
	        TLV dadosCampos = new TLV(4,4,parcela);
	        
	        for(String campoParcela = dadosCampos.getValue("1030"); campoParcela != null; campoParcela = dadosCampos.getNextValue("1030")) {
	            
	            TLV dados = new TLV(4,4,campoParcela);
	            
	            //Tag codes related to a data field, with its name and value
	            String nomeCampo = dados.getValue("1031");
	            String valor = dados.getValue("1032");
	            
	            Campo camp = new Campo();
	            camp.setNome(nomeCampo);
	            camp.setValor(valor);
	            
	            campo.add(camp);
	        }
	        
	        parcelaGeral.setListaDeCampos(campo);
	        plano.setParcela(parcelaGeral);
	        
	        planoParcelamento.add(plano);
		}
        
        System.out.println("\nMENU - Escolha um plano:\n");
        for(int k = 0; k < planoParcelamento.size(); k++)
        	System.out.printf("\t%d- %s\n", k + 1, planoParcelamento.get(k).getParcela().getValor());
        
        do {
			String input = readString("Opcao", 0);
	
			if(input.length() == 0) opcaoMenu = 0;
			else if ((input.charAt(0)) >= '1' && (input.charAt(0)) <= '9') opcaoMenu = Integer.valueOf(input.substring(0));
	
			// The loop leaves only with an option from 1 to the plan count, so with no plans it
			// never ends and opcaoMenu is always above 0 after it.
			if(opcaoMenu >= 1 && opcaoMenu <= planoParcelamento.size()) break;
			
			System.out.println("\nOpcao invalida!\n");
		} while(true);
        
        if(opcaoMenu > 0) {
        	
        	System.out.println("\nDetalhes do plano escolhido:\n");
        	for(int k = 0; k < planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().size(); k++){

        		//Imprimindo nomes alinhados a esquerda
        		System.out.printf("\t%-19s", planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().get(k).getNome());
        		
        		//Imprimindo valores alinhados a direita
        		System.out.printf("%19s\n", planoParcelamento.get(opcaoMenu - 1).getParcela().getListaDeCampos().get(k).getValor());
        		}
        	
        	// Informando a figura (parcela que foi escolhida) 
        	scope.forneceCampo('(', String.valueOf(opcaoMenu));
        }
	}
	
	private boolean isInvalidInput(boolean validar, String entrada, int tamMin, int tamMax, boolean aceitaVazio, int casasDecimais)
	{
		if (validar)
		{
			// Checks run in order empty, minimum, maximum, decimals, and the first failure is
			// reported; with validar false any input, even empty, is accepted.
			int tamanho = entrada.length();
			
			if (tamanho == 0 && !aceitaVazio)
			{
				System.out.println("\nEntrada Obrigatoria!\n");
				return true;
			}
			
			if (tamanho < tamMin)
			{
				System.out.printf("\nTamanho Minimo = %d!\n", tamMin);
				return true;
			}
			
			if (tamanho > tamMax)
			{
				System.out.printf("\nTamanho Maximo = %d!\n", tamMax);
				return true;
			}
			
			if (casasDecimais > 0)
			{
				// With 2 decimals at least 4 characters are needed, e.g. "1.00": one integer
				// digit, the separator and the decimals.
				if (tamanho <= casasDecimais + 1)
				{
					System.out.printf("\nDeve possuir %d casas decimais!\n", casasDecimais);
					return true;
				}
				
				//Posicao esperada do separador decimal
				int posSeparador = tamanho - casasDecimais - 1;
				if (entrada.charAt(posSeparador) != '.' && entrada.charAt(posSeparador) != ',')
				{
					// Builds the zero mask, e.g. 2 decimals prints "0.00".
					System.out.printf("\nFormato deve ser 0.%s!\n", String.format("%0" + casasDecimais + "d", 0));
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean exibeMenuSelecaoCapturaEscolha()
	{
		Buffer bufMenu;
		int aux;
		ScopeItensPerguntaDinamica conteudoMenu;
		
		
		System.out.println("\n====================== MENU ======================");
		bufMenu = new Buffer();
		
		conteudoMenu = new ScopeItensPerguntaDinamica((byte)5);
		aux = scope.menuRecuperaItens(conteudoMenu.getTipoTabela(), bufMenu);
		// Any non-zero return from menuRecuperaItens is treated as an empty menu.
		if (aux == 0)
		{
			conteudoMenu.setBufferItens(bufMenu);
			
			do
			{
				exibeItensMenu(conteudoMenu); 		   //exibe as opções...
				// The cast to byte wraps values beyond -128..127, so 257 becomes 1 and is accepted
				// as a valid option.
				int opcao = (byte)readInteger("Opcao");
				
				if (opcao < 1 || opcao > conteudoMenu.getQtdeItens())
				{
					System.out.println("OPCAO INVALIDA!");
					requireKeyToContinue();
					aux = -1;
				}
				else
				{
					// Option is converted to the 0-based index that menuSelecionaItem expects.
					aux =  opcao - 1;
				}
			}
			while(aux == -1);
			
			scope.menuSelecionaItem((byte)aux); 				//retorno do campo
			return true;
		}
		
		System.out.println("MENU VAZIO!");
		requireKeyToContinue();
		return false;
	}
	
	private void exibeItensMenu(ScopeItensPerguntaDinamica conteudoMenu)
	{
		System.out.println("\nQuantidade de opcoes: [" + conteudoMenu.getQtdeItens() + "]");
		
		// Only table type 5 is displayed; this matches the type requested in
		// exibeMenuSelecaoCapturaEscolha.
		if(conteudoMenu.getTipoTabela() == 5)
		{
			for(int i = 0; i < conteudoMenu.getQtdeItens(); i++)
				printLinhaMenuColunaUnica(i + 1, conteudoMenu.getItemDinamico(i).getRotulo());
		}
		else
		{
			System.out.println("Tipo de tabela desconhecido!");
			requireKeyToContinue();
		}
	}
}
