package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.Scope;
import com.dordero.scope.StRetornoFidelidade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// Classe basica Coleta
public class Coleta {
	
	private Scope scope;
	private ConfiguracoPDV config;
	
	// Acao Obtem Lista de Precos:
	// Funcao simulada para obtencao da tabela de precos a partir de um TXT
	public static String obtemListaPrecos()
	{
		StringBuffer bTabPrecos = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "PrecosMercTicket.txt", bTabPrecos, 7000) == 0)
		{
			PrecosTicket Precos = new PrecosTicket("LP01", "ID504");
			
			Precos.add(new PrecoProduto("20130220", "151052", "00101", "000000001160", 3));
			Precos.add(new PrecoProduto("20130220", "183620", "00102", "000000001590", 3));
			Precos.add(new PrecoProduto("20130220", "172335", "00103", "000000009730", 3));
			Precos.add(new PrecoProduto("20130220", "162225", "00104", "000000001040", 3));
			Precos.add(new PrecoProduto("20130220", "172211", "00105", "000000006350", 3));
			Precos.add(new PrecoProduto("20130220", "172335", "00106", "000000002530", 3));
			Precos.add(new PrecoProduto("20130220", "101233", "00107", "000000001910", 3));
			Precos.add(new PrecoProduto("20130220", "101519", "00108", "000000001250", 3));
			Precos.add(new PrecoProduto("20130220", "095828", "00109", "000000001170", 3));
			Precos.add(new PrecoProduto("20130220", "172337", "00110", "000000003140", 3));
			Precos.add(new PrecoProduto("20130220", "172337", "00111", "000000001570", 3));
			Precos.add(new PrecoProduto("20130220", "095828", "00112", "000000002420", 3));
			Precos.add(new PrecoProduto("20130220", "172356", "00133", "000000001160", 2));
			Precos.add(new PrecoProduto("20130220", "101948", "00134", "000000001590", 2));
			Precos.add(new PrecoProduto("20130220", "102553", "00135", "000000009730", 2));
			Precos.add(new PrecoProduto("20130220", "145901", "00136", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "151004", "00137", "000000006350", 2));
			Precos.add(new PrecoProduto("20130220", "102313", "00138", "000000002530", 2));
			Precos.add(new PrecoProduto("20130220", "102315", "00139", "000000001910", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00140", "000000001250", 2));
			Precos.add(new PrecoProduto("20130220", "102140", "00141", "000000001170", 2));
			Precos.add(new PrecoProduto("20130220", "172234", "00142", "000000003140", 2));
			Precos.add(new PrecoProduto("20130220", "150732", "00143", "000000001570", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00144", "000000002420", 2));
			Precos.add(new PrecoProduto("20130220", "094616", "00145", "000000001600", 2));
			Precos.add(new PrecoProduto("20130220", "091246", "00146", "000000001490", 2));
			Precos.add(new PrecoProduto("20130220", "095831", "00147", "000000002640", 2));
			Precos.add(new PrecoProduto("20130220", "101948", "00148", "000000002190", 2));
			Precos.add(new PrecoProduto("20130220", "101950", "00149", "000000001230", 2));
			Precos.add(new PrecoProduto("20130220", "151004", "00150", "000000001270", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00151", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "172242", "00152", "000000001220", 2));
			Precos.add(new PrecoProduto("20130220", "102008", "00153", "000000001090", 2));
			Precos.add(new PrecoProduto("20130220", "152212", "00154", "000000002500", 2));
			Precos.add(new PrecoProduto("20130220", "151052", "00155", "000000001180", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00156", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00157", "000000001100", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00158", "000000001560", 2));
			Precos.add(new PrecoProduto("20130220", "162137", "00159", "000000003020", 2));
			Precos.add(new PrecoProduto("20130220", "101950", "00160", "000000002620", 2));
			Precos.add(new PrecoProduto("20130220", "095831", "00161", "000000001040", 2));
			Precos.add(new PrecoProduto("20130220", "101220", "00162", "000000001150", 2));
			Precos.add(new PrecoProduto("20130220", "183920", "00163", "000000002500", 2));
			Precos.add(new PrecoProduto("20130220", "162212", "00164", "000000001070", 2));
			Precos.add(new PrecoProduto("20130220", "183337", "00165", "000000001060", 2));
			Precos.add(new PrecoProduto("20130220", "091246", "00166", "000000008590", 2));
			Precos.add(new PrecoProduto("20130220", "150730", "00167", "000000001600", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00168", "000000001140", 2));
			Precos.add(new PrecoProduto("20130220", "183335", "00169", "000000001270", 2));
			Precos.add(new PrecoProduto("20130220", "172356", "00170", "000000001760", 2));
			Precos.add(new PrecoProduto("20130220", "172030", "00171", "000000002160", 2));
			Precos.add(new PrecoProduto("20130220", "151052", "00172", "000000002160", 2));
			Precos.add(new PrecoProduto("20130220", "183335", "00173", "000000001300", 2));
			Precos.add(new PrecoProduto("20130220", "102538", "00174", "000000001870", 2));
			Precos.add(new PrecoProduto("20130220", "161110", "00175", "000000002490", 2));
			Precos.add(new PrecoProduto("20130220", "095828", "00176", "000000005120", 2));
			Precos.add(new PrecoProduto("20130220", "095828", "00177", "000000001230", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00178", "000000001110", 2));
			Precos.add(new PrecoProduto("20130220", "172337", "00179", "000000002650", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00180", "000000001180", 2));
			Precos.add(new PrecoProduto("20130220", "101220", "00181", "000000001850", 2));
			Precos.add(new PrecoProduto("20130220", "150732", "00182", "000000001050", 2));
			Precos.add(new PrecoProduto("20130220", "094617", "00183", "000000001040", 2));
			
			return Precos.toString();
		}
		return bTabPrecos.toString();
	}
	
	public static boolean isRedeLojista(int rede)
	{
		switch(rede)
		{
			case 71 :
			case 86 : return true;
		}
		return false;
	}
	
	// Acao Obtem Lista de Mercadorias:
	// Funcao simulada para obtencao da lista de produtos a partir de um TXT
	public static String obtemListaMercadorias(int rede)
	{
		if (isRedeLojista(rede))
		{
			return obtemListaProdutosLojista();
		}
		else if (rede == 157)
		{
			return obtemListaProdutosTicketLog();
		}
		else if (rede == 10)
		{
			return obtemListaMercadoriasTicketCar();
		}
		else
		{
			return null;
		}
	}
	
	public static String obtemListaProdutosTicketLog()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "ProdutosTicketLog.txt", bProduto, 7000) == 0)
		{
			ProdutosTicketLog Produtos = new ProdutosTicketLog("TL01");

			Produtos.add(new ProdutoTicketLog("0001", "000000000100", "0000001000"));
			Produtos.add(new ProdutoTicketLog("0002", "000000000200", "0000002000"));
			Produtos.add(new ProdutoTicketLog("0003", "000000000300", "0000003000"));

			return Produtos.toString();
		}
		return bProduto.toString();
	}
	
	public static String obtemListaMercadoriasTicketCar()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "MercadoriasTicket.txt", bProduto, 7000) == 0)
		{
			MercadoriasTicket Mercadorias = new MercadoriasTicket("LM01");
			
			Mercadorias.setCasasDecimaisValor((byte)2);
			Mercadorias.setCasasDecimaisQuantidade((byte)2);
			Mercadorias.setCodigoRamoAtividade((byte)1);
			Mercadorias.setIdFormatoRegistro("SC100");
			
			Mercadorias.add(new Mercadoria("GASOLINA COMUM", "00101", "00002000", "000007780", "000000389"));
			Mercadorias.add(new Mercadoria("ALCOOL COMUM", "00104", "00003000", "000006000", "000000200"));
			
			return Mercadorias.toString();
		}
		return bProduto.toString();
	}
	
	public static String obtemListaProdutosLojista()
	{
		StringBuffer bProduto = new StringBuffer(7000);
		
		if (com.dordero.scope.tst.Coleta.getBufferDadosFromTXT("." + (char)0x5C + "ProdutosLojista.txt", bProduto, 7000) == 0)
		{
			ProdutosLojista Produtos = new ProdutosLojista("VF", "01");

			Produtos.add(new ProdutoLojista("010", "0000001550", "000000009640"));
			Produtos.add(new ProdutoLojista("004", "0000000200", "000000013278"));
			Produtos.add(new ProdutoLojista("081", "0000001300", "000000005500"));

			return Produtos.toString();
		}
		return bProduto.toString();
	}
	
	// Funcao auxiliar para obtencao de uma lista de dados a partir de um arquivo TXT
	public static int getBufferDadosFromTXT(String fileName, StringBuffer buffer, int maxSize)
	{
		BufferedReader readerTxtBuffer = null;
		
		try
		{
			readerTxtBuffer = new BufferedReader(new FileReader(fileName));
			
			String txtData;
			
			while((txtData = readerTxtBuffer.readLine()) != null)
			{
				//
				// Comentario: "//"
				//
				if (txtData.isEmpty() || (txtData.length() >= 2 && txtData.substring(0, 2).equals("//")) )
				{
					continue;
				}
				
				buffer.append(txtData);
			}			
		}
		catch(IOException ioException)
		{
			return 0;
		}
		finally
		{
			try
			{
				if (readerTxtBuffer != null)
				{
					readerTxtBuffer.close();
				}			
			}
			catch(IOException ioException)
			{
			}
		}
		
		return buffer.length();
	}
	
	//
	// Metodo verificaAtributosAplic():
	// Fornece dados sobre a aplicacao para o Scope
	//
	public void verificaAtributosAplic()
	{
		if (config.isEnviaAtributoAplic())
		{
			StringBuffer bAtributos = new StringBuffer(17);
			
			SimpleDateFormat dtf = new SimpleDateFormat("dd/MM/yyyy");
			
			String stringData = dtf.format(new Date()).toString();
			
			// Atributo 01
			bAtributos.append("01");
			
			// Atributo 02: Plataforma do PDV (Java = '01')
			bAtributos.append("01");
			
			// Atributo 03: Versao da Scope em uso
			bAtributos.append("010");
			
			// Atributo 04: Data corrente
			bAtributos.append(stringData);
			
			// Forcece lista de atributos para Scope
			scope.forneceCampo('\u0003', bAtributos.toString());
		}
	}
	
	//
	// Metodo: obterVersaoScope()
	// Extrai da versao da Scope, formato String (x.xx.xx.xx),
	// os tres primeiros campos (ou os dois, se houver so dois)
	//
	private static String obterVersaoScope(String versaoStr)
	{
		boolean valido = false;
		
		String versaoString = "";
		
		// Separadores:
		String separador = "\\.";
		
		if (versaoStr.length() < 7)
		{
			return versaoString;
		}
		
		String[] vetor = versaoStr.split(separador);

		int totVet = vetor.length;
		if (totVet < 2)
		{
			return versaoString;
		}
		else if (totVet >= 3)
		{
			valido = true;
		}
		
		if (vetor[0].length() > 4 || vetor[1].length() > 4 || vetor[2].length() > 4)
		{
			return versaoString;
		}
		else if (valido && vetor[3].length() > 4)
		{
			return versaoString;
		}
		
		if (valido)
		{
			versaoString = "";
			versaoString += vetor[0] + "." + vetor[1] + "." + vetor[2];
		}
		else
		{
			versaoString = vetor[0] + "." + vetor[1];
		}
		
		return versaoString;
	}
	
	//
	// Metodo : obterDadosFilial()
	//
	private static String obterDadosFilial(String fileRespStr)
	{
		// Nome da filial:
		String nomeFilialStr = new String();
		
		// CNPJ:
		String cnpjStr = new String();
		
			nomeFilialStr = fileRespStr.substring(0, 40);
			
			cnpjStr  = fileRespStr.substring(41, 55);
			
			return "NomeFilial: " + nomeFilialStr + "\nCNPJ: " + cnpjStr;
	}
	
	//
	// Metodo selecionaTipoCartaoDinheiro():
	//
	private int selecionaTipoCartaoDinheiro()
	{
		int opcao = 0;
		int retornoScope = 0;
		
		System.out.println("================ MENU CARTAO DINHEIRO ================");
		
		printLinhaMenuColunaDupla(1, "Consulta Cartao Dinheiro", 0, null);
		printLinhaMenuColunaDupla(2, "Cartao Presente Carga (somente)", 0, null);
		printLinhaMenuColunaDupla(3, "Cartao Presente Carga (e consulta)", 0, null);
		printLinhaMenuColunaDupla(4, "Cartao Presente Compra", 0, null);
		printLinhaMenuColunaDupla(5, "Ativacao Cartao Presente", 0, null);
		
		opcao = readInteger("Opcao");
		
		switch(opcao)
		{
			case 1:
				retornoScope = scope.consultaCartaoDinheiro();
				break;
			case 2:
				retornoScope = scope.cartaoDinheiro(110, readString("\nValor", 6));
				break;
			case 3:
				retornoScope = scope.cartaoDinheiroEx(110, readString("\nValor", 6));
				break;
			case 4:
				retornoScope = scope.cartaoDinheiroEx(98, readString("\nValor", 6));
				break;
			case 5:
				scope.forneceCampo('\u0018', "Produto Cartao Presente");
				
				retornoScope = scope.servicosGenericos(132, 232, readString("\nValor", 0));
				break;
		}
		
		return retornoScope;
	}
	
	//
	// Metodo exibeValoresConsultaGiftCard():
	// Exibe informacoes provenientes da consulta,
	// carga e compra com gift card
	//
	private void exibeValoresConsultaGiftCard()
	{
		Buffer bCampo = new Buffer();
		
		int handle = scope.obtemHandle(9);
		
		if (handle > 65535)
		{
			int campo = 0;
			
			int tipoTransacaoGiftCard = 0;
			
			if (this.config.isExecucaoSegura())
			{
				scope.getCampoEx3(handle, 4194304, 0, 0, 0, 0, bCampo);
				
				tipoTransacaoGiftCard = convertStringToIntDefault(new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray)), 0);
				
				if (tipoTransacaoGiftCard == 114)
				{
					scope.getCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n");
					
					if (bCampo.bArray.length > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;

						System.out.println("\tValor minimo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
					}
					
					zeraArray(bCampo.bArray, (byte)0);
				}
				else if (tipoTransacaoGiftCard == 45)
				{
					scope.getCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n\n");
					
					if (bCampo.bArray.length > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;

						System.out.println("\tValor minimo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + (new String(bCampo.bArray, 0, getTamArrayByte(bCampo.bArray))).substring(posIni, posIni += tamCampo) + "]");
					}
					
					zeraArray(bCampo.bArray, (byte)0);
				}
			}
			else
			{
				scope.obtemCampoEx3(handle, 4194304, 0, 0, 0, 0, bCampo);
				
				tipoTransacaoGiftCard = convertStringToIntDefault(bCampo.buffer, 0);
				
				if (tipoTransacaoGiftCard == 114)
				{
					scope.obtemCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n");
					
					if (bCampo.toString().length() > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;
	
						System.out.println("\tValor minimo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
					}
				}
				else if (tipoTransacaoGiftCard == 45)
				{
					scope.obtemCampoEx3(handle, 0, 0, 64, 0, 0, bCampo);
					
					System.out.println("\n CONSULTA DE VALOR:\n\n");
					
					if (bCampo.toString().length() > 0)
					{
						//
						// Valor min. Carga
						//
						
						// Posicao do campo:
						int posIni = 0;
						
						// Num. de carecteres a ser fragmentado em campo especifico do registro:
						int tamCampo = 12;
	
						System.out.println("\tValor minimo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Valor Max. Carga
						//
						System.out.println("\tValor maximo de carga: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
						
						//
						// Saldo cartao presente
						//
						System.out.println("\tSaldo cartao: " +
								"[" + bCampo.buffer.substring(posIni, posIni += tamCampo) + "]");
					}
				}
			}
		}
	}
	
	//
	// Metodo selecionaOperacaoFidelidade()
	//
	private int selecionaOperacaoFidelidade()
	{
		int opcao = 0;
		
		int retornoScope = 0;
		
		int codigoBandeiraGiftCard = config.getCodigoBandeira();
		
		System.out.println("=================== MENU FIDELIDADE ===================");
		
		printLinhaMenuColunaDupla(1, "Consulta de Pontos", 0, null);
		printLinhaMenuColunaDupla(2, "Acumulo por valor de venda", 0, null);
		printLinhaMenuColunaDupla(3, "Acumulo por Pontos", 0, null);
		printLinhaMenuColunaDupla(4, "Resgate de Produtos", 0, null);
		printLinhaMenuColunaDupla(5, "Resgate de Pontos (monetizado)", 0, null);
		
		opcao = readInteger("Opcao");
		
		switch(opcao)
		{
			case 1:
				retornoScope = scope.fidelidade(63, codigoBandeiraGiftCard);
				break;
			case 2:
				retornoScope = scope.fidelidade(145, codigoBandeiraGiftCard);
				break;
			case 3:
				retornoScope = scope.fidelidade(146, codigoBandeiraGiftCard);
				break;
			case 4:
				retornoScope = scope.fidelidade(147, codigoBandeiraGiftCard);
				break;
			case 5:
				retornoScope = scope.fidelidade(148, codigoBandeiraGiftCard);
				break;
		}
		
		return retornoScope;
	}
	
	//
	// Metodo exibeDadosFidelidade()
	//
	private void exibeDadosFidelidade(int handle)
	{
		if (handle > 65535)
		{
			byte controleBitMap = 0;
			
			// Cada caractere do bitmap e um digito hexa (4 bits)
			byte mask = (byte)8;
			
			int campo = 0;
			
			Buffer bCampo = new Buffer();
			
			if (scope.obtemCampoEx3(handle, 0, 0, 131072, 0, 0, bCampo) == 0)
			{
				System.out.println("\n---- DADOS RETORNO OPERACAO FIDELIDADE ----");
				
				StRetornoFidelidade retornoFidelidade = new StRetornoFidelidade(bCampo.buffer.getBytes());
				
				for (campo = 0; campo < 16; campo++)
				{
					if ((campo % 4) == 0)
						mask = (byte)8;
					
					try
					{
						controleBitMap = (byte)Integer.parseInt(String.valueOf((char)retornoFidelidade.bitMap[campo / 4]), 16);
					}
					catch(Exception ex)
					{
						// Ignora nao conversao de dados
					}
					
					if ( (controleBitMap & mask) != 0)
					{
						switch(campo + 1)
						{
							// Bit 1
							case 1: 
								printRotuloConteudo("Pontos Acumulados", 
										new String(retornoFidelidade.pontos), 30);
								break;
							// Bit 2
							case 2:
								printRotuloConteudo("Saldo Pontos", 
										new String(retornoFidelidade.saldoPontos), 30);
								break;
							// Bit 3
							case 3:
								printRotuloConteudo("Codigo Pre-Cadastramento", 
										new String(retornoFidelidade.codPreCadastro), 30);
								break;
							// Bit 4
							case 4:
								printRotuloConteudo("Pontos resgatados",
										new String(retornoFidelidade.pontosResgatados), 30);
								break;
							// Bit 5
							case 5:
								printRotuloConteudo("Nome do programa",
										new String(retornoFidelidade.nomePrograma), 30);
								break;
							// Bit 6
							case 6:
								printRotuloConteudo("Numero do Cupom", 
										new String(retornoFidelidade.numCupomSorteio), 30);
								break;
							// Bit 7
							case 7:
								printRotuloConteudo("Concede Bonus",
										String.valueOf((char)retornoFidelidade.concedeBonus), 30);
								break;
							// Bit 8
							case 8:
								printRotuloConteudo("Tipo do Bonus",
										new String(retornoFidelidade.tipoBonus), 30);
								break;
							// Bit 9
							case 9:
								printRotuloConteudo("Permite utilizacao parcial",
										String.valueOf((char)retornoFidelidade.utilizaBonusParcial), 30);
								break;
							// Bit 10
							case 10:
								printRotuloConteudo("Perc. de desconto concedido",
										new String(retornoFidelidade.percDescConcedido), 30);
								break;
							// Bit 11
							case 11:
								printRotuloConteudo("Valor do desconto",
										new String(retornoFidelidade.valorDescConcedido), 30);
								break;
							// Bit 12
							case 12:
								printRotuloConteudo("Identificacao do Brinde",
										new String(retornoFidelidade.idBrinde), 30);
								break;
							// Bit 13
							case 13:
								printRotuloConteudo("Tipo de cartao", 
										new String(retornoFidelidade.tipoCartao), 30);
								break;
							// Bit 14
							case 14:
								printRotuloConteudo("Perc. do desconto a utilizar",
										new String(retornoFidelidade.percDescUtilizar), 30);
								break;
							default:
								System.out.println("Dado desconhecido (bit " + campo + ")!\n");
						}
					}
					mask = (byte)(mask >> 1);
				}
			}
		}
	}
}
