package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.DadosCheque;
import com.dordero.scope.ParamColeta;
import com.dordero.scope.ParamColetaExt;
import com.dordero.scope.ResgateNaoMonetario;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeCupom;
import com.dordero.scope.ScopeItemMenuGenerico;
import com.dordero.scope.ScopeItensMenuDinamico;
import com.dordero.scope.ScopeMedicamentos;
import com.dordero.scope.ScopeRecuperaTabelaSAVS;
import com.dordero.scope.ScopeRegistroMedicamento;
import com.dordero.scope.StCupomEx;
import com.dordero.scope.StParamColeta;
import java.text.DecimalFormat;

public class Coleta
{
	// Controle interno
	private Scope				 scope       = null;
	private StCupomEx			 cupom       = null;

	// Objetos usados para suportar execucao segura
	private ScopeCupom		     scopeCupom	 = null;
	private String				 versaoScope = null;
	private ConfiguracoPDV		 config      = null;

	// Controle para exibicao do Modo de Entrada
	boolean                      exibiuModoEntrada = false;
	private int 	             codSegMercSel  = -1;
	private int                  viaReimpressao = 0;

	private void exibeListaFornecedoresSAVS()
	{
		int auxTipoProdServ = 0; 
		int auxSegMercCod = 0;
		ScopeRecuperaTabelaSAVS lisFornecedor = new ScopeRecuperaTabelaSAVS();
		int result = scope.recuperaBufListaFornecedor(lisFornecedor);
		if (result == 0)
		{
			// The count and arrays are read from static members of ScopeRecuperaTabelaSAVS, not
			// from lisFornecedor, so they reflect the latest fill of that class.
			int qtd = ScopeRecuperaTabelaSAVS.qtd;
			System.out.print("\n\n LISTA DE FORNECEDORES:");
			System.out.print("\nNumero de Fornecedores = ["+qtd+"]\n\n");
			System.out.println("  Cod.Fornec.         Nome         Cod.Seg.Merc.  Qtd.Max.Prod.\n");
			 			
			for(int i = 0; i < qtd; i++)
			{
				String codFornecedor = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].CodFornecedor);
				String nomeFornecedor = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].Nome);
				String codSegMerc = new String(ScopeRecuperaTabelaSAVS.lFornecedores[i].CodSegMerc);
				System.out.println("   ["+codFornecedor+"]     "+nomeFornecedor+"      "+codSegMerc+"             "+ScopeRecuperaTabelaSAVS.lFornecedores[i].Quantidade+"");
				
				// Se detectar o segmento de Mercado de SERVICO, considera especif. de SERVICO. Podendo ser unica pos = 1
				int iCodSegMerc = convertStringToIntDefault(codSegMerc, 0);
				// Shared segment-code rule: codSegMercSel starts at -1 (none seen), takes the
				// first positive code, and drops to 0 once two different positive codes appear; 0
				// is sticky. Example: suppliers with codes 1, 1 leave it at 1; codes 1, 3 leave it
				// at 0.
				if ((iCodSegMerc > 0) && (codSegMercSel != 0))
				{
					if (codSegMercSel == -1)
					 codSegMercSel = iCodSegMerc;
					else if ((codSegMercSel > 0) && (codSegMercSel != iCodSegMerc))
					  codSegMercSel = 0;
				}
			}
		}
		else
			showMessageError("Erro ao obter lista de Servico ou Produto", result);

    }

	private void exibeListaProdutosSAVS()
	{  
	   
		int result;
		int auxSegMercCod = 0;
	    ScopeRecuperaTabelaSAVS lisProduto = new ScopeRecuperaTabelaSAVS();
	    result = scope.recuperaBufListaProduto(lisProduto);
	  
	    if( result == 0 )
	    {
           // Same static storage as the supplier list; after this call the supplier arrays must
           // not be assumed intact.
           int qtd =  ScopeRecuperaTabelaSAVS.qtd;
           // Only a selection of exactly 1, meaning every supplier shown had code 1, switches the
           // headings to services; -1 and 0 both fall through to products.
           // exibeListaFornecedoresSAVS must run first or this stays -1.
           if( codSegMercSel == 1 )
           {
	         System.out.print("\n\n  LISTA DE SERVICOS");
	         System.out.print("\nNumero de Servicos = ["+qtd+"]\n\n");
	         System.out.println("Cod.Servico        Descricao            Val.Minimo   Val.Maximo   Val.Sugerido\n");
           }
           else {
	        	   System.out.print("\n\n  LISTA DE PRODUTOS");
	        	   System.out.print("\nNumero de Produtos = ["+qtd+"]\n\n");
	        	   System.out.print("Cod.Produto        Descricao            Val.Minimo   Val.Maximo   Val.Sugerido\n"); 
	        }
	  
           for( int i = 0; i < qtd; i++){
               String codProduto = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].CodProduto);
               String descricao = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].Descricao);
               String ValMin = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValMin);
               String ValMax = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValMax);
               String ValSug = new String(ScopeRecuperaTabelaSAVS.lProdutos[i].ValSugerido);
               // Values that fail to parse print as 0, so an unreadable value and a real zero look
               // the same.
               int iValMin = convertStringToIntDefault(ValMin, 0);
               int iValMax = convertStringToIntDefault(ValMax, 0);
               int iValSug = convertStringToIntDefault(ValSug, 0);
               System.out.println("   ["+codProduto+"] "+descricao+" "+iValMin+"\t\t"+iValMax+"\t\t"+iValSug);
           }
	    }
	  
	    else
	    	showMessageError("Erro ao obter lista de Servico ou Produto", result);
	}
	
    /**
     * An empty entry skips the update entirely, with no call to scope and no message.
     */
    private void atualizaValor() 
    {
    	int result;
    	
		// Input is limited to 12 characters; the text is sent as entered, with no numeric check
		// here.
		String valor = readString("Valor total dos medicamentos", 12);
		if (valor.length() > 0)
		{
			result = scope.atualizaValor(valor);
			if (result != 0)
				showMessageError("Erro ao atualizar valor", result);
		}
    }

    private void exibeListaMedicamentos()
	{   
		DecimalFormat df = new DecimalFormat("00");
		int result, i;
    	ScopeMedicamentos medicamentos = new ScopeMedicamentos();
 
    	medicamentos.setCodRedePBM(config.getCodigoRedePBM());
    	medicamentos.setVersaoPBM(config.getVersaoPBM());
    	medicamentos.setVersaoListaPBM(config.getVersaoListaPBM());
    	
    	result = scope.obtemMedicamentos(medicamentos);
    	if (result == 0)
    	{
    		System.out.println("----------- Lista de Medicamentos -----------");
    		// getQtdeVias is used as the number of medicine records as well as the loop bound.
    		System.out.println("Quantidade total de produtos = " + medicamentos.getQtdeVias());
    		
    		switch (medicamentos.getVersaoListaPBM())
    		{
    			case 1:
    			case 2:
    			{
    				ScopeRegistroMedicamento registroMedicamento;
    				for (i = 0; i < medicamentos.getQtdeVias(); i++)
    				{
    					registroMedicamento = medicamentos.getRegistroMedicamento(i);
    					System.out.println("+------------------- ITEM " + df.format(i + 1) + "-------------------+");
    					// For networks 6 and 7 the CRM is left out in list formats 1 and 2; format
    					// 3 always prints it.
    					if (medicamentos.getCodRedePBM() != 6 && medicamentos.getCodRedePBM() != 7)
    					{
    						printRotuloConteudo("CRM", registroMedicamento.getCrm(), 25);
    					}
    					printRotuloConteudo("Codigo EAN", registroMedicamento.getCodigoEAN(), 25);
    					printRotuloConteudo("Quantidade de produtos", registroMedicamento.getQtdProdutos(), 25);  
    					printRotuloConteudo("Preco PMC", registroMedicamento.getPrecoPMC(), 25);
    					printRotuloConteudo("Preco de venda", registroMedicamento.getPrecoVenda(), 25);
    					printRotuloConteudo("Preco de fabrica", registroMedicamento.getPrecoFabrica(), 25);
    					printRotuloConteudo("Preco de aquisicao", registroMedicamento.getPrecoAquisicao(), 25);
    					printRotuloConteudo("Preco de repasse", registroMedicamento.getPrecoRepasse(), 25);
    					printRotuloConteudo("Motivo de rejeicao", registroMedicamento.getMotivoRejeicao(), 25);
    					System.out.println();
    				}
    			}
    			break;
    			case 3:
    			{
    				ScopeRegistroMedicamento registroMedicamento;
    				for (i = 0; i < medicamentos.getQtdeVias(); i++)
    				{
    					registroMedicamento = medicamentos.getRegistroMedicamento(i);
    					System.out.println("+------------------- ITEM " + df.format(i + 1) + "-------------------+");
    					printRotuloConteudo("CRM", registroMedicamento.getCrm(), 25);
    					printRotuloConteudo("Codigo EAN", registroMedicamento.getCodigoEAN(), 25);
    					printRotuloConteudo("Quantidade de produtos", registroMedicamento.getQtdProdutos(), 25);  
    					printRotuloConteudo("Preco PMC", registroMedicamento.getPrecoPMC(), 25);
    					printRotuloConteudo("Preco de venda", registroMedicamento.getPrecoVenda(), 25);
    					printRotuloConteudo("Preco de fabrica", registroMedicamento.getPrecoFabrica(), 25);
    					printRotuloConteudo("Preco de aquisicao", registroMedicamento.getPrecoAquisicao(), 25);
    					printRotuloConteudo("Preco de repasse", registroMedicamento.getPrecoRepasse(), 25);
    					printRotuloConteudo("Motivo de rejeicao", registroMedicamento.getMotivoRejeicao(), 25);
    					// The label is passed with a format pattern inside it, so the pattern text
    					// appears as part of the label.
    					printRotuloConteudo("Numero do Convenio.....: %.8s", registroMedicamento.getNumeroConvenio(), 25);
    					System.out.println();
    				}
    			}
    			break;
    			default:
    				showMessage("Formato de medicamento desconhecido!");
    		}
    	}
		else
			showMessageError("Erro ao obter lista de medicamentos", result);

        requireKeyToContinue();
    }
    
    private void trataResgateNaoMonetario(ParametrosColetados parametrosColetados)
	{
		ResgateNaoMonetario resgateNaoMonetario = null;
		int handle = scope.obtemHandle(0);
		// Handles validos sao maiores que 65535
		if (handle <= 65535)
			return;
		Buffer buffer= new Buffer();
		// In secure mode the field comes back as bytes. Only the bytes up to getTamArrayByte are
		// turned into text, and the array is cleared after use. The other mode reads the String
		// field of the buffer instead.
		if (config.isExecucaoSegura())
		{
			scope.getCampoEx3(handle, 0, 0, 1, 0, 0, buffer);
			resgateNaoMonetario = new ResgateNaoMonetario(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray) ));
			zeraArray(buffer.bArray,(byte)0);	
		}
		else
		{
			scope.obtemCampoEx3(handle, 0, 0, 1, 0, 0, buffer);
			resgateNaoMonetario = new ResgateNaoMonetario(buffer.buffer);
		}
		
		// A count of exactly 1 falls into the "no prize" branch, the same as 0.
		if(resgateNaoMonetario.getQtdeCupom() > 1)
		{
			System.out.println("\n\nPLATAFORMA PROMOCIONAL:");
			// Display is capped at 20 coupons even when the count is higher.
			for(int i = 0; i < resgateNaoMonetario.getQtdeCupom() && i < 20; i++)
				printLinhaMenuColunaUnica(i+1, resgateNaoMonetario.getECupom(i));
			System.out.println();
		}
		else
		{
			System.out.println("\nNAO HA PREMIACAO, CONSULTE REGULAMENTO");
		}
	}
    
    private void exibeDadosTransacaoRecorrente(int tipoColeta)
    {
		// Id Cliente
		obtemExibeCamposTransacao(tipoColeta, 0, 8192, 0, 0, "Id Cliente");

		// Validade do cartao
		obtemExibeCamposTransacao(tipoColeta, 32, 0, 0, 0, "Validade Cartao");

		// Identificacao do cartao
		obtemExibeCamposTransacao(tipoColeta, 1, 0, 0, 0, "Cartao Truncado");

		// Perfil de pagamento
		obtemExibeCamposTransacao(tipoColeta, 0, 0, 16777216, 0, "Perfil de Pagamento");

		// Assinatura
		obtemExibeCamposTransacao(tipoColeta, 0, 0, 33554432, 0, "Assinatura");
    }
    
    private void exibeModoEntradaCartao()
    {
         Buffer bufModoEntrada = new Buffer();
         
         if (config.isExibirModoEntrada()     && 
             !exibiuModoEntrada     ) 
         {
        	 int handle_coleta = scope.obtemHandle(9);
             // Without a valid collection handle nothing is shown, and exibiuModoEntrada stays
             // false so a later call tries again.
             if( handle_coleta <= 65535 )
                 return;

              if (config.isExecucaoSegura())                                    
              {                                        
                  scope.getCampoEx3(handle_coleta, 0, 0, 8, 0, 0, bufModoEntrada);                                        
                  // The byte cases 77, 67, 48 and 68 are the character codes of 'M', 'C', '0' and
                  // 'D', matching the String branch below. Only the first byte is checked.
                  if (bufModoEntrada.bArray.length > 0)                                        
                      switch (bufModoEntrada.bArray[0]) 
                      {                                            
                           case 77: 
                               System.out.println("\n> Modo de entrada: tarja magnetico"); 
                               break; 
                           case 67: 
                               System.out.println("\n> Modo de entrada: chip"); 
                               break; 
                           case 48: 
                               System.out.println("\n> Modo de entrada: transacao sem cartao");
                               break; 
                           case 68: 
                               System.out.println("\n> Modo de entrada: cartao digitado"); 
                               break; 
                           default: 
                               System.out.println("\n> Modo de entrada: DESCONHECIDO"); 
                      }
                       // This branch never sets exibiuModoEntrada, so in secure mode the entry
                       // mode can print on every call; only the String branch marks it as shown.
                       zeraArray(bufModoEntrada.bArray,(byte)0); 
                  } 
                  else 
                  { 
                      scope.obtemCampoEx3(handle_coleta, 0, 0, 8, 0, 0, bufModoEntrada);  
        	
                      if (bufModoEntrada.buffer.length() > 0)                                       
                       switch (bufModoEntrada.buffer.charAt(0))                                       
                       { 
                           case 'M': 
                               System.out.println("\n> Modo de entrada: tarja magnetico"); 
                               break; 
                           case 'C': 
                               System.out.println("\n> Modo de entrada: chip"); 
                               break; 
                           case '0': 
                               System.out.println("\n> Modo de entrada: transacao sem cartao");
                               break; 
                           case 'D': 
                               System.out.println("\n> Modo de entrada: cartao digitado"); 
                               break; 
                           default: 
                               System.out.println("\n> Modo de entrada: DESCONHECIDO"); 
                       } 
                       exibiuModoEntrada = true; 
                  }
        	}
    }
    
    private boolean exibeMenuCapturaEscolha(StParamColeta parametros, int tipo)
	{
		Buffer buffer = new Buffer();
		int opcao = -1;
		
		System.out.println("\n====================== MENU ======================");
		
		// Tipo 37 usa a tabela de menu generico (2); os demais, a de menu dinamico (1)
		ScopeItensMenuDinamico menu = new ScopeItensMenuDinamico(tipo == 37 ? (byte) 2 : (byte) 1);
		if (scope.menuRecuperaItens(menu.getTipoTabela(), buffer) == 0)
		{
			menu.setBufferItens(buffer);
			do
			{
				exibeItensMenu(menu);
				// The input is cast to byte before the range check, so values above 127 wrap. For
				// example 257 becomes 1 and is accepted as option 1.
				opcao = (byte) readInteger("Opcao");
				if (opcao < 1 || opcao > menu.getQtdeItens())
				{
					System.out.println("OPCAO INVALIDA!");
					opcao = -1;
					requireKeyToContinue();
				}
				else
					opcao--;
			} while (opcao == -1);
			scope.menuSelecionaItem((byte)opcao);
			return true;
		}
		
		System.out.println("MENU VAZIO!");
		requireKeyToContinue();
		return false;
	}
    
    private void exibeItensMenu(ScopeItensMenuDinamico menu)
	{
		System.out.println("\nQuantidade de opcoes: [" + menu.getQtdeItens() + "]");
		if (menu.getTipoTabela() == 1)
		{
			for (int i = 0; i < menu.getQtdeItens(); i++)
			{
				// Table 1 items are dynamic items read one at a time by index. Table 2 holds one
				// generic object with a menu kind and an item list.
				printLinhaMenuColunaUnica(i+1, menu.getItemDinamico(i).getDescricao());
			}
		}
		else if (menu.getTipoTabela() == 2)
		{
			
			ScopeItemMenuGenerico itens = menu.getItensGenerico();
			switch ( itens.getTipoMenu() )
			{
				case 1:
					System.out.println("\nMENU DE REDES");
				break;
				case 2:
					System.out.println("\nMENU DE BANDEIRAS");
				break;
				case 3:
					System.out.println("\nMENU DE SERVICOS");
				break;
				default:
					System.out.println("\nMENU DESCONHECIDO");
			}
			for (int i = 0; i < menu.getQtdeItens(); i++)
			{
				printLinhaMenuColunaUnica(i+1, itens.getItem(i));
			}
		}
		else
		{
			System.out.println("Tipo de tabela desconhecido!");
			requireKeyToContinue();
		}
	}
    
    private String coletaSenha(ParamColeta parametros)
	{
		// Master key positions 0 through 9 count as encrypted entry; any other value, including
		// negatives, is treated as no encryption. This only changes the message. The password is
		// always read as plain text up to 12 characters.
		if (parametros.getPosMasterKey() >= 0 && parametros.getPosMasterKey() <= 9)
			System.out.println("Obtem senha com criptografia! MasterK: <" + parametros.getPosMasterKey() + ">  Wkey: <" + parametros.getWorkingKey() + ">");
		else
			System.out.println("Obtem senha sem criptografia!");
		
		return readString("Senha", 12);
	}
    
    private void imprimeCupons()
	{
		if (config.isExecucaoSegura())
		{
			scope.getScopeCupom(scopeCupom);
			
			if (config.isExibirCabecalho())
				System.out.println("CABECALHO ----------------------------- \n" + new String(scopeCupom.getCabec()));
			
			// viaReimpressao 0 prints both copies, 2 only the customer copy and 1 only the store
			// copy; any other value prints neither.
			if( viaReimpressao == 0 || viaReimpressao == 2) 
				System.out.println("CUPOM CLIENTE ------------------------- \n" + new String(scopeCupom.getCpCliente()));
			
			if( viaReimpressao == 0 || viaReimpressao == 1) 
				System.out.println("CUPOM LOJA ---------------------------- \n" + new String(scopeCupom.getCpLoja()));
		
			if (scopeCupom.getNroLnReduzido() > 0)
				System.out.println("CUPOM REDUZIDO ------------------------ \n" + new String(scopeCupom.getCpReduzido()));
		}
		else
		{
			scope.getCupomEx(cupom);
			
			if (config.isExibirCabecalho())
				System.out.println("CABECALHO ----------------------------- \n" + cupom.cabec);
			
			if( viaReimpressao == 0 || viaReimpressao == 2) 
				System.out.println("CUPOM CLIENTE ------------------------- \n" + cupom.cpCliente);
			
			if( viaReimpressao == 0 || viaReimpressao == 1) 
				System.out.println("CUPOM LOJA ---------------------------- \n" + cupom.cpLoja);
			
			// The reduced-coupon line count is taken from scopeCupom even in this non-secure
			// branch, where only cupom was filled.
			if (scopeCupom.getNroLnReduzido() > 0)
				System.out.println("CUPOM REDUZIDO ------------------------ \n" + cupom.cpReduzido);
		}
	}
    
    private void imprimeCheque()
    {
    	DadosCheque chequeObj=new DadosCheque();
		scope.getCheque(chequeObj);
		System.out.println("\n------------ Cheque ------------\n");
		System.out.println("Banco..................: ["+chequeObj.getBanco()+"]");
		System.out.println("Agencia................: ["+chequeObj.getAgencia()+"]");
		System.out.println("Numero do cheque.......: ["+chequeObj.getNumCheque()+"]");
		System.out.println("Valor..................: ["+chequeObj.getValor()+"]");
		System.out.println("Bom Para...............: ["+chequeObj.getBomPara()+"]");
		System.out.println("Codigo da autorizadora.: ["+chequeObj.getCodAutorizacao()+"]");
		System.out.println("Municipio..............: ["+chequeObj.getMunicipio()+"]");
    }
    
    private char obtemAcao(ParamColeta parametros)
	{
		// 0 - proximo/nenhum evento; 1 - retorna; 2 - cancela
		char acao = 0;
		
		System.out.println("\n" + (parametros.isRetornaHabilitado() ? "[(R)etorna]" : "") + (parametros.isProximoHabilitado() ? "[(P)roximo]" : "") + (parametros.isCancelaHabilitado() ? "[(C)ancela]" : ""));
		char key = readKeyUP();
		// Keys other than R, P and C, including a disabled option, give 0, the same as Proximo.
		// Options are shown only when enabled, but the choice is not checked against them.
		switch(key)
		{   
			case 'R':
				acao = 1;
			break;
			case 'P':
				acao = 0;
			break;
			case 'C':
				acao = 2;
			break;
		}
		
		return acao;
	}
    
    private char obtemAcaoExt(ParamColetaExt parametros)
   	{
   		// 0 - proximo/nenhum evento; 1 - retorna; 2 - cancela
   		char acao = 0;
   		
   		System.out.println("\n" + (parametros.isRetornaHabilitado() ? "[(R)etorna]" : "") + (parametros.isProximoHabilitado() ? "[(P)roximo]" : "") + (parametros.isCancelaHabilitado() ? "[(C)ancela]" : ""));
   		char key = readKeyUP();
   		// Same key mapping as obtemAcao. An unrecognised key means "next".
   		switch(key)
   		{   
   			case 'R':
   				acao = 1;
   			break;
   			case 'P':
   				acao = 0;
   			break;
   			case 'C':
   				acao = 2;
   			break;
   		}
   		
   		return acao;
   	}
    
    private void printConsultaPPDados()
	{		
		System.out.println("* Configuracao do Pinpad");
		
		String tipoConfigurado = null;
		// Codes 1 and 2 have names; any other value shows as "Nenhum".
		switch (config.getPpConfigurado())
		{
		 case 1:
			 tipoConfigurado = "Compartilhado";
			 break;
			 case 2:
					 tipoConfigurado = "ABECS";
			 break;
		default:
				tipoConfigurado = "Nenhum";
			 break;
		}
		
		System.out.println("*  - Tipo configurado...: ["+ tipoConfigurado +"]");
		System.out.println("*  - Exclusivo SCOPE....: ["+ (config.isPpUsoExclusivo() ? "SIM" : "NAO") +"]");
		System.out.println("*  - Porta serial (CNF).: ["+ config.getPpPortaSerial() +"]");
	}
    
    private void printHeaderMenu(String titulo)
	{
    	StringBuilder sb = new StringBuilder();
    	sb.append(titulo);
		sb.append(" (");
		sb.append( config.getEmpresa());
		sb.append( "/" );
		sb.append( config.getFilial());
		sb.append( "/" );
		sb.append( config.getPdv() );
		sb.append( ")" );

    	sb.append(" - SCOPE Client Versao [");
    	sb.append(versaoScope);
    	sb.append("]");
    	
		// The secure-mode tag is added after the version so the header always starts with the
		// title and the company/branch/PDV identification.
		if (config.isExecucaoSegura())
		{
			sb.append("\t[");
			sb.append("EXECUCAO SEGURA");
			sb.append("]");
		}
		
		System.out.println();
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println(sb.toString());
		System.out.println("-------------------------------------------------------------------------------");
	}
}
