package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeObtemTotalTEF;
import com.dordero.scope.ScopeRegistroFaixaSGF;
import com.dordero.scope.ScopeRegistroFornecedorSGF;
import com.dordero.scope.ScopeRegistroProdutoSGF;
import com.dordero.scope.StBufferTabela;
import java.util.Arrays;
import java.util.List;

public class Coleta {

	private Scope scope;
	
	private ConfiguracoPDV config;
	
	List<String> listaControles;
	
	List<String> listaTokensRecorrencia;
	
	private void exibeListaFornecedoresSGF() {
		
		int i, contador = 0;
		
		StBufferTabela tabFornecedores = new StBufferTabela( (byte) 4 );
		int resp = scope.recuperaBufTabela(tabFornecedores);
		// A zero result with no records counts as an error, so only a non-empty table is listed.
		if (resp != 0 || tabFornecedores.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Fornecedores", resp);
			return;
		}

		System.out.print("\n\n LISTA DE FORNECEDORES:");
		System.out.print("\nNumero de Fornecedores = ["+tabFornecedores.qtdRegistros+"]\n\n");
		
		System.out.println("  Cod.Fornec.         Nome\n");
		
		for (i=0; i<tabFornecedores.qtdRegistros; i++) {
		    ScopeRegistroFornecedorSGF fornecedor = (ScopeRegistroFornecedorSGF)tabFornecedores.getRegistro(i);
			System.out.println("   ["+fornecedor.getCodBandeira()+"]\t"+fornecedor.getNome());
		}
	}
	
	private void exibeListaProdutosSGF() {

		int i, contador = 0;

		StBufferTabela listaProdutosSGF = new StBufferTabela( (byte) 6 );
		// RECUPERA LISTA DE PRODUTOS INFORMADOS PELO SGF
		int resp = scope.recuperaBufTabela(listaProdutosSGF);
		// Same rule as the supplier list: an empty product table is reported as an error.
		if (resp != 0 || listaProdutosSGF.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Servico ou Produto", resp);
			return;
		}

		System.out.print("\n\n LISTA DE PRODUTOS:");
		System.out.print("\nNumero de Produtos = ["+listaProdutosSGF.qtdRegistros+"]\n\n");
		System.out.println("  Cod.Prod.	Descricao\n");

		for (i=0; i<listaProdutosSGF.qtdRegistros; i++) {
			ScopeRegistroProdutoSGF prod = (ScopeRegistroProdutoSGF)listaProdutosSGF.getRegistro(i);
			System.out.println("   ["+prod.getCodItemMenu()+"]\t"+prod.getDescricao());
		}
	}
	
	private void exibeListaFaixasSGF() {

		int i, contador = 0;

		StBufferTabela listaFaixasSGF = new StBufferTabela( (byte) 7 );
		// RECUPERA LISTA DE FAIXAS INFORMADAS PELO SGF
		int resp = scope.recuperaBufTabela(listaFaixasSGF);
		// Same rule: an empty range table is reported as an error.
		if (resp != 0 || listaFaixasSGF.qtdRegistros <= 0) {
			showMessageError("Erro ao obter lista de Faixas", resp);
			return;
		}

		System.out.print("\n\n LISTA DE FAIXAS:");
		System.out.print("\nNumero de Faixas = ["+listaFaixasSGF.qtdRegistros+"]\n\n");
		System.out.println("  Codigo	Descricao\n");

		for (i=0; i<listaFaixasSGF.qtdRegistros; i++) {
			ScopeRegistroFaixaSGF prod = (ScopeRegistroFaixaSGF)listaFaixasSGF.getRegistro(i);
			System.out.println("   ["+prod.getCodItemMenu()+"]\t"+prod.getDescricao());
		}
	}
	
    private static String digits = "0123456789abcdef";
	
	/**
	 * Two lowercase hex digits per byte for the first size bytes: {0x1F, 0xA0} gives "1fa0". size
	 * must not exceed array.length, and a negative size never matches i, so it runs past the end.
	 */
	public static String toHex(byte[] array, int size) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i != size; i++) {
			// convert the byte to an int
			int value = (array[i] & 0xff);
		
			result.append(digits.charAt(value >> 4));
			result.append(digits.charAt(value & 0x0f));
		}

		return result.toString();
   }
	
	private void execMenuAdministrativo() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADMINISTRATIVO");

			printLinhaMenuColunaUnica(1, "Totalizacao de TEF");
			printLinhaMenuColunaUnica(2, "Tokens para as transacoes de recorrencia");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
				
				case 0:
					
					fim = true;
					
					break;
					
				case 1:
					this.execMenuAdmTotalTef();
					break;
			
				case 2:
					this.execMenuAdmTokens();
					break;
					
				default:
					
					System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}
	
	private void execMenuAdmTotalTef() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADM TOTAL TEF");

			printLinhaMenuColunaUnica(1, "Zerar total do PDV e Operador");
			printLinhaMenuColunaUnica(2, "Zerar total do Operador");
			printLinhaMenuColunaUnica(3, "Imprimir cupom do total do PDV");
			printLinhaMenuColunaUnica(4, "Imprimir cupom do total do Operador");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
			
			case 0:
				
				fim = true;
				
				break;

			case 1:
				// Level 0 resets both the PDV and operator totals, level 1 only the operator's,
				// per the menu text.
				result = scope.iniciaTotalTEF((byte) 0);
				if (result != 0) {
					showMessageErrorAndWait("Dado invalido", result);
				} else {
					showMessage("Totalizador de TEF zerado");
					requireKeyToContinue();
				}
				break;

			case 2:
				result = scope.iniciaTotalTEF((byte) 1);
				if (result != 0) {
					showMessageErrorAndWait("Dado invalido", result);
				} else {
					showMessage("Totalizador de TEF zerado");
					requireKeyToContinue();
				}
				break;

			case 3:
				// The same levels select the PDV (0) or operator (1) receipt; any level other than
				// 0 is labelled OPERADOR.
				this.imprimeCupomTotalTEF((byte) 0);
				break;

			case 4:
				this.imprimeCupomTotalTEF((byte) 1);
				break;
				
			default:
				
				System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}
	
	private void execMenuAdmTokens() {
		int result = 0;
		
		boolean fim = false;
		
		do {
			
			printHeaderMenu("MENU ADM TOKENS");

			printLinhaMenuColunaUnica(1, "Exibir lista de tokens");
			printLinhaMenuColunaUnica(2, "Acrescentar token na lista");
			printLinhaMenuColunaUnica(3, "Zerar lista");
			
			printLinhaMenuColunaUnica(0, "Voltar");
			
			result = readInteger("Opcao");
			
			switch (result) {
				
				case 0:
					
					fim = true;
					
					break;
					
				case 1:
					StringBuilder buf = new StringBuilder();
					// An empty token list prints nothing and does not wait for a key.
					if (listaTokensRecorrencia.size() > 0) {
						buf.append("\n");
						buf.append("Quantidade de Tokens: ");
						buf.append(listaTokensRecorrencia.size());
						buf.append("\n\n");
						
						for (String token: listaTokensRecorrencia) {
							buf.append("Token [ ");
							buf.append(token);
							buf.append(" ]");
							buf.append("\n");
						}
						
						System.out.println(buf.toString());
						
						requireKeyToContinue();
						
					}
					break;
			
				case 2:
					String novoToken = readString("Digite novo token", 10);
					// Tokens of two characters or fewer are dropped without notice; duplicates are
					// accepted.
					if (novoToken.length()>2) {
						listaTokensRecorrencia.add(novoToken);
					}
					break;
				
				case 3:
					listaTokensRecorrencia.clear();
					break;

				default:
					
					System.out.println("========= NAO IMPLEMENTADO =========");
			}
		} while (fim == false);
	}
	
	private void imprimeCupomTotalTEF(byte nivel) {
		
		ScopeObtemTotalTEF data = new ScopeObtemTotalTEF();
		
		data.setNivel(nivel);

		// Lines of the returned receipt are split with newline so it prints directly to the
		// console.
		data.setSeparadorLinhasCupom('\n');
		
		int resultado = scope.obtemTotalTEF(data);
		
		if (resultado == 0) {
			
			StringBuilder buf = new StringBuilder();
			
			buf.append("\n");
			buf.append(">>> Cupom formatado - ");
			buf.append((nivel == 0 ? "PDV" : "OPERADOR"));
			buf.append("\n");
			buf.append(data.getCupom());
			
			System.out.println(buf.toString());
			
			requireKeyToContinue();
			
		} else {
			
			showMessageErrorAndWait("Erro ao obter o cupom com a totalizacao de TEF", resultado);
		}
	}
	
	private void zeraArray(byte[] ptArray, byte val){
		Arrays.fill(ptArray, val);
	}
	
	private void exibeDadosConsultaBACEN(){
		
		Buffer buffer = new Buffer();

		int handle = scope.obtemHandle(9);
	    		
		// Handles at or below 0xFFFF are treated as failure here, matching the error check in
		// armazenaControle.
		if( handle > 0xffff ){
			
			if(config.isExecucaoSegura()){
				
				scope.getCampoEx3(handle, 0, 0, 268435456, 0, 0, buffer);
				
				System.out.println(new String(buffer.bArray).trim());
			}
		}
	}
	
	private void exibeValoresConsultaPagtoTitulo(){
		
		Buffer buffer = new Buffer();

		int handle = scope.obtemHandle(9);
    		
    	if( handle > 0xffff ){
    		
    		if(config.isExecucaoSegura()){
    			
    			scope.getCampoEx3( handle, 4194304, 0, 0, 0, 0, buffer);
    			
				// Only when the first field read parses as 103 is the second field read; a
				// non-numeric value falls back to 0 and skips it.
				if(convertStringToIntDefault(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)), 0) == 103){
					
					scope.getCampoEx3( handle, 0, 0, 67108864, 0, 0, buffer);
					
	    			if(buffer.buffer != null) {
	    				
	    				// The text must start with "L01" and hold "N" at index 3 before the
	    				// fixed-column fields are printed.
	    				if(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(0,3).equals("L01")){
	    					
	    					if(new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(3,4).equals("N")){
	    						
	    						System.out.println("\n EXEMPLO DA CONSULTA DE PAGAMENTO TITULO:\n");
	    						// Each field is cut at fixed character positions, up to index 381,
	    						// so the text must be at least 381 characters long or substring
	    						// throws.
	    						System.out.println("\tInst:\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(79,109)+"]");
	    						System.out.println("\tBenef/Nome:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(109,189)+"]");
								System.out.println("\tRazao:\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(189,239)+"]");
								System.out.println("\tBen CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(239,253)+"]");
								System.out.println("\tSacador:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(253,303)+"]");
								System.out.println("\tSac CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(303,317)+"]");
								System.out.println("\tPagador\t\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(317,367)+"]");
							    System.out.println("\tPag CNPJ/CPF:\t["+new String(buffer.bArray, 0, getTamArrayByte(buffer.bArray)).substring(367,381)+"]");
	    					}
	    				}
	    				
	    				// Clears the byte array after display so no earlier content stays in it.
	    				zeraArray(buffer.bArray, (byte) 0); 

	    				System.out.println("\nConfirma os dados ?\n");
	    				
	    				readKeyUP();
	    			}
				}
    		}
    	}
	}
	
	/**
	 * Any parse failure, including null or empty input, returns def instead of throwing.
	 */
	private int convertStringToIntDefault(String param, int def){
		try{
			return Integer.parseInt(param); 
		}catch(Exception e){
		}
		return def;
	}
	
	private void armazenaControle() {
		
		int handle = scope.obtemHandle(0);
		// Error path passes the handle itself as the error code shown.
		if (handle <= 0xFFFF) {
			showMessageErrorAndWait("Erro ao obter handle para salvar controle", handle);
			return;
		}
		
		Buffer bufControle = new Buffer();
		// The same field is read twice into one buffer; the string below is built from whatever
		// the second call left there.
		scope.getCampoEx3(handle, 2097152, 0, 0, 0, 0, bufControle);
		scope.getCampoEx3(handle, 2097152, 0, 0, 0, 0, bufControle);
		
		// Read only up to the length getTamArrayByte reports, not the whole array.
		String controle = new String(bufControle.bArray, 0, getTamArrayByte(bufControle.bArray));
		// Controls are appended in arrival order with no duplicate check; coletaControle offers
		// them later for reuse.
		this.listaControles.add(controle);

		this.exibirListaCorrida(listaControles);
		
		this.requireKeyToContinue();
	}

	private int listaSelecionarItem(List<String> lista, int qtdeItensPorPagina) {
		
		int totalItens = lista.size();
		if (totalItens == 0) {
			System.out.println("Lista vazia!\n");
			return -1;
		}

		int iniItem, iniPag, pagAtual, totalPaginas;
		boolean isSelecionado = false;
		int opcao = 0;
		
		// Ceiling of totalItens / qtdeItensPorPagina: 25 items at 10 per page gives 2 + 1 = 3
		// pages. qtdeItensPorPagina must be above zero or this divides by zero.
		totalPaginas = (totalItens / qtdeItensPorPagina) + ((totalItens % qtdeItensPorPagina) > 0 ? 1 : 0);

		pagAtual = 0;
		
		while (!isSelecionado) {
			
			// First 0-based index shown on the current page: page 2 at 10 per page starts at item
			// 20.
			iniPag = (pagAtual * qtdeItensPorPagina);
		
			System.out.print("\n\n");
			System.out.println("Escolha uma opcao");
			
			// Stops at the page end or the list end, whichever comes first, so the last page may
			// hold fewer items.
			for (iniItem = iniPag; ((iniItem < iniPag + qtdeItensPorPagina) && (iniItem < totalItens)); iniItem++) {
				
				String reg = lista.get(iniItem);
				
				System.out.println(String.format("%02d - %s", (iniItem+1), reg));
			}

			opcao = readInteger((totalPaginas == 1 ? "Opcao" : "Opcao (<ENTER> para rolar lista)"));
			
			if (opcao > 0 && opcao <= totalItens) {
				// opção válida informada
				isSelecionado = true;
			} else {
				// Como se trata de select, por praticidade deverá rolar a página ao invés de
				// retornar zero informado valor inválido
				pagAtual++;
				// Wraps back to the first page after the last one, so any entry that is not a
				// listed number keeps cycling the pages.
				if (pagAtual >= totalPaginas)
					pagAtual = 0;
			}
		}
		
		// Turns the 1-based number the user typed into a 0-based list index; only a value from 1
		// to totalItens ends the loop, so the result lies from 0 to totalItens - 1.
		return (opcao-1);
	}
	
	private void exibirListaCorrida(List<String> lista) {

		int total = lista.size();		
		// An empty list prints nothing.
		if (total > 0) {

			StringBuilder buf = new StringBuilder();
			// Count is printed with at least two digits, e.g. 3 items give "{03:[a, b, c]}".
			buf.append(String.format("{%02d:[", total));

			boolean isFirst = true;
			for (String registro: lista) {
				if (!isFirst) {
					buf.append(", ");
				}
				buf.append(registro);
				isFirst = false;
			}
			buf.append("]}");
		
			System.out.println(buf.toString());
		}
	}
	
	private String coletaControle() {

		boolean utilizaExistente;

		String controle = null;
		
		int total = this.listaControles.size();
		if (total > 0) {

			this.exibirListaCorrida(this.listaControles);
			
			// Only an uppercase 'S' reuses a stored control; anything else asks for a new number.
			utilizaExistente = (solicitaTeclaMaiuscula("Utilizar algum controle de transacao anterior (S/N)") == 'S');
			
			if (utilizaExistente) {
				
				int idx = this.listaSelecionarItem(this.listaControles, 10);

				// listaSelecionarItem returns -1 for an empty list; the catch also covers an index
				// equal to total.
				if (idx >= 0 && idx <= total) {
					
					try {
						controle = this.listaControles.get(idx);
					} catch (IndexOutOfBoundsException e) {
						controle = null;
					}
				}
			}
		}

		// Falls back to typing a number when nothing was chosen or the stored entry is empty.
		if (controle == null || controle.isEmpty()) {
			controle = this.readString("Numero de controle da transacao", 11);
		}
		
		return controle;
	}
}
