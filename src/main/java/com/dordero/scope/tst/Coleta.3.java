package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopePPFileInfo;
import com.dordero.scope.ScopePPFileList;
import com.dordero.scope.ScopePPInfo;
import com.dordero.scope.StConsultaPP;
import java.io.IOException;

public class Coleta {

	private	Scope				scope;
	private	ConfiguracoPDV		config;

	private void execMenuConfiguracao(){
		int done = 0;

		do {
			switch( selecionaMenuConfiguracao01() ) {
				default:
					System.out.println("========= NAO IMPLEMENTADO =========");
					break;

				//
				// Configuracoes da Coleta
				//
				case 0: // Sair
					done = 1;
					break;
	
				case 1: // Trata transacao recorrente
					config.setTransacaoRecorrente( !config.isTransacaoRecorrente() );
					break;
	
				case 2: // Usa saldo de voucher
					config.setUsaSaldoVoucher( !config.isUsaSaldoVoucher() );
					break;
	
				case 3: // Cancela operacao do PP
					config.setCancelaOperacaoPP( !config.isCancelaOperacaoPP() );
					scope.configura(1, (config.isCancelaOperacaoPP())?1:0 );
					break;
	
				case 4: // Obtem servicos
					config.setObtemServicos( !config.isObtemServicos() );
					scope.configura(2, (config.isObtemServicos())?1:0 );
					break;
	
				case 5: // Impressora carbonada
					config.setImpressoraCarbonada( !config.isImpressoraCarbonada() );
					scope.configura(16, (config.isImpressoraCarbonada())?1:0 );
					break;
	
				case 6: // Devolve senha criptografada
					config.setSenhaCriptografada( !config.isSenhaCriptografada() );
					scope.configura(8, (config.isSenhaCriptografada())?1:0 );
					break;
	
				case 7: // Armazena dados da transacao
					config.setArmazenaDadosTransacao( !config.isArmazenaDadosTransacao() );
					scope.configura(32, (config.isArmazenaDadosTransacao())?1:0 );
					break;
	
				case 8: // Abrir digitacao do cartao
					config.setAbrirDigitacaoPP( !config.isAbrirDigitacaoPP() );
					scope.configura(4, (config.isAbrirDigitacaoPP())?1:0 );
					break;
	
				case 9: // Mascara dados
					if ( config.getMascaraDados() == 0 )
						config.setMascaraDados(1);
					else
						if ( config.getMascaraDados() == 1 )
							config.setMascaraDados(2);
						else
							config.setMascaraDados(0);

					scope.configura(64, config.getMascaraDados() );
					break;
	
				case 10: // Plataforma promocional Cielo
					config.setPlataformaPromociaolCielo(!config.isPlataformaPromociaolCielo());
					scope.forneceCampo('\u0014', (config.isPlataformaPromociaolCielo())?"1":"0" );
					break;
	
				case 11: // Codigo da bandeira
					config.setCodigoBandeira( readInteger("Codigo da bandeira") );
					break;
	
				case 12: // Exibir cabecalho nos comprovantes
					config.setExibirCabecalho(!config.isExibirCabecalho());
					break;
	
				case 13: // Exibir o modo de leitura do cartao
					config.setExibirModoEntrada(!config.isExibirModoEntrada());
					break;
	
				case 14: // Rede PBM
					config.setCodigoRedePBM( solicitaCodigoRedePBM() );
					break;
	
				case 15: // Versao do leiaute PBM
					System.out.println("\nVersao Leiaute:    (01)Leiautes antigos  (02)Leiaute 5.00");
					config.setVersaoPBM( (byte)readInteger("Opcao") );
					if ( config.getVersaoPBM() == 2) {
						// Tipo da lista de medicamentos
						System.out.println("\nVersao Lista Medicamento: (01)Lista Medicamentos");
						System.out.println("\t\t\t  (02)Lista Medicamentos com CRM");
						System.out.println("\t\t\t  (03)Lista Medicamentos Ex");
						config.setVersaoListaPBM( (byte)readInteger("Opcao") );
					}
					break;

				case 32: // Tratamento pos-queda de energia
					config.setTratamentoDaQueda( !config.isTratamentoDaQueda() );
					scope.configura(128, (config.isTratamentoDaQueda())?1:0 );
					break;	
	
				case 16: // Exibir menu dinamico
					config.setExibeMenuDinamico(!config.isExibeMenuDinamico());
					break;

				case 17: // TEF externa
					System.out.println("========= NAO IMPLEMENTADO =========");
					break;

				case 22: // Envia atributos da aplicacao
					config.setEnviaAtributoAplic( !config.isEnviaAtributoAplic() );
					break;
	
				case 24: // Permite somente taxa de embarque
					config.setPermiteSomenteTxEmbarque( !config.isPermiteSomenteTxEmbarque() );
					scope.forneceCampo('\u001e', (config.isPermiteSomenteTxEmbarque())?"1":"0" );
					break;

				case 30: // Habilita split pagamento
					config.setSplitPagmento( !config.isSplitPagamento() );
					break;
	
				case 31: // Totalizacao de TEF
					config.setContabilizaTotalTEF( !config.isContabilizaTotalTEF() );
					break;
		
				case 34: // Exibe produtos Ticket Log Frota
					config.setExibeProdutosTicketLog( !config.isExibeProdutosTicketLog());
					break;
		
				case 33: // Informa se a execucao da aplicacao sera segura
					config.setExecucaoSegura( !config.isExecucaoSegura() );
					break;
		
                case 35: // permite desconto
                    config.setPermiteDesconto(solicitaEntradaPermiteDesconto());
                    scope.forneceCampo('&', String.valueOf(config.getPermiteDesconto()) );
                    break;
			}
			
		} while( done == 0 );

	} // end execMenuConfiguracao()

    private char solicitaEntradaPermiteDesconto() {
        char isValid = '0';
        
        System.out.printf("\n     [%s] Configuracao se Automacao Permite Desconto:\n",
                config.getPermiteDesconto() == '1' ? "NO TOTAL" :
                    config.getPermiteDesconto() == '2' ? "POR ITEM" : "NAO");
        System.out.printf("\n 0 - [%s] ........ Nao permite desconto\n", "NAO");
        System.out.printf(" 1 - [%s] ... Permite desconto apenas no valor total\n", "NO TOTAL");
        System.out.printf(" 2 - [%s] ... Permite desconto item a item\n", "POR ITEM");

		int op = readInteger("Permite Desconto");
        switch (op) {
            case 1:
                isValid = '1';
                break;
            case 2:
                isValid = '2';
                break;
            default:
                isValid = '0';
                break;
        }
        return(isValid);
    }
	
	private byte solicitaCodigoRedePBM() {
		byte	codigo;
		int op;
		
		do {
			System.out.println("############ REDES PBM ############");
			printLinhaMenuColunaUnica( 1, config.getNomeRedePBM((byte) 1) );
			printLinhaMenuColunaUnica( 2, config.getNomeRedePBM((byte) 2) );
			printLinhaMenuColunaUnica( 3, config.getNomeRedePBM((byte) 3) );
			printLinhaMenuColunaUnica( 4, config.getNomeRedePBM((byte) 4) );
			printLinhaMenuColunaUnica( 5, config.getNomeRedePBM((byte) 5) );
			printLinhaMenuColunaUnica( 6, config.getNomeRedePBM((byte) 6) );
			printLinhaMenuColunaUnica( 7, config.getNomeRedePBM((byte) 7) );
			printLinhaMenuColunaUnica( 8, config.getNomeRedePBM((byte) 8) );
			printLinhaMenuColunaUnica( 9, config.getNomeRedePBM((byte) 9) );
			printLinhaMenuColunaUnica(10, config.getNomeRedePBM((byte) 10) );
			printLinhaMenuColunaUnica(11, config.getNomeRedePBM((byte) 11) );

			op = readInteger("Opcao");
		} while ( op < 1 || op > 11 );
		

		codigo = (byte)op;
		return(codigo);
	} // end solicitaCodigoRedePBM()

	
	private int selecionaMenuConfiguracao01() {
		int op = -1;

		do {
			printHeaderMenu("MENU CONFIGURACAO");
			printLinhaMenuComConteudo( 1, "Trata transacao de recorrencia",		(config.isTransacaoRecorrente())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 2, "Utiliza saldo voucher",				(config.isUsaSaldoVoucher())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 3, "Cancela operacao Pinpad",			(config.isCancelaOperacaoPP())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 4, "Obtem servicos",						(config.isObtemServicos())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 5, "Impressora carbonada",				(config.isImpressoraCarbonada())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 6, "Devolve senha criptografada",		(config.isSenhaCriptografada())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 7, "Armazena dados da transacao",		(config.isArmazenaDadosTransacao())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 8, "Abrir digitacao do cartao",			(config.isAbrirDigitacaoPP())?"SIM":"NAO" );
			printLinhaMenuComConteudo( 9, "Mascara dados",	(config.getMascaraDados()==1)?"SIM":(config.getMascaraDados()==2)?"SOMENTE PCI":"NAO" );
			printLinhaMenuComConteudo(10, "Plataforma promocional Cielo",		(config.isPlataformaPromociaolCielo())?"SIM":"NAO" );
			printLinhaMenuComConteudo(11, "Codigo da bandeira",					config.getCodigoBandeira() );
			printLinhaMenuComConteudo(12, "Exibir cabecalho comprovantes",		(config.isExibirCabecalho())?"SIM":"NAO" );
			printLinhaMenuComConteudo(13, "Exibir modo de entrada do cartao",	(config.isExibirModoEntrada())?"SIM":"NAO" );
			printLinhaMenuComConteudo(14, "Rede PBM",							config.getNomeRedePBM() );
			
			if ( config.getVersaoPBM() == 2 )
				printLinhaMenuComConteudo(15, "Versao leiaute|tipo lista PBM",	"[Versao="+config.getVersaoPBM()+"|Tipo="+config.getVersaoListaPBM()+"]" );
			else
				printLinhaMenuComConteudo(15, "Versao leiaute PBM",				config.getVersaoPBM() );
			
			printLinhaMenuComConteudo(16, "Utiliza o menu dinamico",			(config.isExibeMenuDinamico())?"SIM":"NAO" );
			printLinhaMenuComConteudo(17, "TEF externa",  config.getTEFExterna().getCodigoRede() + "-" +
														  config.getTEFExterna().getCodigoNSU() + "-" +
														  config.getTEFExterna().getCodigoNSUHost() + "-" +
														  config.getTEFExterna().getPan() );
			printLinhaMenuComConteudo(22, "Envia Atributos da Aplicacao",			(config.isEnviaAtributoAplic())?"SIM":"NAO" );
			printLinhaMenuComConteudo(34, "Exibe produtos Ticket Log Frota",			(config.isExibeProdutosTicketLog())?"SIM":"NAO" );
			printLinhaMenuComConteudo(35, "Permite desconto",   (config.getPermiteDesconto()== '1')?"NO TOTAL":
			                                                    (config.getPermiteDesconto()== '2')?"POR ITEM":"NAO" );
			printLinhaMenuComConteudo(24, "Permite Somente Tx Embarque",			(config.isPermiteSomenteTxEmbarque())?"SIM":"NAO" );
			printLinhaMenuComConteudo(30, "Habilita Slipt Pagamento",			(config.isSplitPagamento())?"SIM":"NAO" );
			printLinhaMenuComConteudo(31, "Totalizacao de TEF ligado",			(config.isContabilizaTotalTEF())?"SIM":"NAO" );
			printLinhaMenuComConteudo(32, "Tratamento pos-queda de energia",	(config.isTratamentoDaQueda())?"SIM":"NAO" );
			printLinhaMenuComConteudo(33, "Execucao Segura",					(config.isExecucaoSegura())?"SIM":"NAO" );
			
			printLinhaMenuColunaUnica( 0, "MENU PRINCIPAL");
	
			op = readInteger("Opcao");
		} while ( op < 0 || op > 35 );
		
		return(op);
	} // end MenuConfiguracao01
	

	private void execMenuPinpad() throws IOException {
		int	 	op, done, ultimo, retorno;
		Buffer	buffer;

		done	= 0;
		ultimo	= 0;
		buffer = new Buffer();
		do {
			op = selecionaItemMenuPinpad();

			switch( op ) {
			
				case 0: // Sair
					done = 1;
					break;

				case 1: // Conecta PIN-PAD
					int port = readInteger("Porta serial");
					retorno = scope.ppOpen( (byte)port);
					exibeRetornoPP(scope, retorno);
					break;
	
				case 2: // Conecta PIN-PAD segura
					int tipo = obtemTipoCanal();
					
					System.out.print("Porta/endereco do pinpad? ");
					
					String secPort = readLine(0);
					
					retorno = scope.ppOpenSecure( tipo, secPort);
					exibeRetornoPP(scope, retorno);
					break;
	
				case 3: // Fecha PIN-PAD 
					retorno = scope.ppClose("   Acme Pay        S C O P E");
					exibeRetornoPP(scope, retorno);
					break;
	
				case 4: // Obtem modo de operacao do PIN-PAD
					StConsultaPP	st_consulta = new StConsultaPP();

					retorno = scope.ppGetOperationMode( st_consulta );
					if ( retorno == 0 ) {
						String tipo_operacao=null;
						switch( st_consulta.getModoOperacao() ) {
							case 0x00: tipo_operacao="Nenhum"; break;
							case 0x01: tipo_operacao="Compartilhado"; break;
							case 0x02: tipo_operacao="ABECS"; break;
							default:   tipo_operacao="Desconhecido"; break;
						}
						System.out.println("Modo de operacao: "+tipo_operacao);
					}
					exibeRetornoPP(scope, retorno);
					break;
	
				case 5: retorno = scope.ppAbort(); // Cancelar operacao em andamento
						exibeRetornoPP(scope, retorno);
						break;
	
	
				case 6: // Obtem informacoes do PIN-PAD
					int infoId = readInteger("Qual informacao do pinpad [0 - 9]");
	
					retorno = scope.ppGetInfo( infoId, buffer );
					if ( retorno == 0 ) {
						System.out.println("INFO = ["+buffer.buffer+"]");
						if ( infoId == 0 )
							showGetInfoHardware( buffer.buffer );
						else
							showGetInfoApplication( buffer.buffer );
					}
					exibeRetornoPP(scope, retorno);
					break;

				case 7: // Obtem informacoes do PIN-PAD
					ScopePPInfo info = new ScopePPInfo() ;

					retorno = scope.ppGetInfoEx( 0, info );
					if ( retorno == 0 ) {
						printGetInfoHw( info );
					}
					exibeRetornoPP(scope, retorno);
					break;

				case 8: // Exibe mensagem
					System.out.println("Digite um texto a ser enviado para o pinpad");
					String msg = readLine( 100 );
					retorno = scope.ppDisplay( msg );
					exibeRetornoPP(scope, retorno);
					break;

				case 9: // Exibe mensagem
					System.out.println("Digite um texto a ser enviado para o pinpad");
					String msg1 = readLine( 100 );
					retorno = scope.ppDisplayEx( String.format("%03d%s", msg1.length(), msg1) );
					exibeRetornoPP(scope, retorno);
					break;
	
				case 10: // Obtem tecla do PIN-PAD
					retorno = obtemTeclaPP();
					exibeRetornoPP(scope, retorno);
					break;
	
				case 11:// Obtem senha criptografada do PIN-PAD
					retorno = obtemSenhaPP();
					exibeRetornoPP(scope, retorno);
					break;
	
				case 12: retorno = obtemSenhaPPExDes(); // Obtem senha criptografada do PIN-PAD EXDES
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 13: retorno = obtemSenhaPPEx3Des(); // Obtem senha criptografada do PIN-PAD EX3DES
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 14: retorno = obtemCartaoPP(); // Obtem cartao do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 15: retorno = solicitaDigitacaoDadosPP(); // Obtem dados do cartao do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;
	
				case 16: retorno = solicitaEscolherOpcaoMenuPP(); // Solicitar escolha de itens no menu do PIN-PAD
						 exibeRetornoPP(scope, retorno);
						 break;

				case 17: // Carrega arquivo no mini monitor
						 String	filename	= null;
						 String filepath	= null;
						 char	type		= '\u0000';

						 ScopePPFileInfo	fileinfo = new ScopePPFileInfo();


						 filename = readString("Nome do arquivo PNG, JPG ou GIF", 0);
						 filepath = readString("Path do arquivo (opcional)     ", 0);
                         String filenamepp = readString("Nome do arquivo PP [NNNNNNNN]  ", 0);
                         
						 System.out.println("\nTipos de arquivo:\n");
						 System.out.println("   1 - PNG" );
						 System.out.println("   2 - JPG" );
						 System.out.println("   3 - GIF" );

						 switch( readInteger("Opcao") ) {
							 case 1: type =  '1'; break;
							 case 2: type =  '2'; break;
							 case 3: type =  '3'; break;
						 }

						 fileinfo.setVersion( 0x01 );
						 fileinfo.setFileName( filename );
						 fileinfo.setFilePath( filepath );
						 fileinfo.setFileNamePP( filenamepp );
						 fileinfo.setType( type );
						 
						 retorno = carregaArquivoImagem( fileinfo );
						 exibeRetornoPP(scope, retorno);
						 break;	

				case 18: int	qtd;
						 int	escolha = 0;
						 int	i;
						 ScopePPFileList	filelist = new ScopePPFileList();

						 retorno = scope.ppMMFileList( filelist );
						 if ( retorno == 0 ) {
							 qtd = filelist.getQuantidade();
							 if ( qtd > 0 ) {
								for( i=0 ; i < qtd ; i++ )
									System.out.println("Arquivo "+i+" - "+filelist.getFile(i));
							 } else {
								 System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
							 }
						 }
						 exibeRetornoPP(scope, retorno);
						 break;

				case 19:
						 ScopePPFileList	filelist2 = new ScopePPFileList();

						 retorno = scope.ppMMFileList( filelist2 );
						 if ( retorno == 0 ) {
							 if ( filelist2.getQuantidade() > 0 ) {
								 System.out.println("0 - Sair");
								 for( i=0 ; i < filelist2.getQuantidade() ; i++ )
									 System.out.println((i+1)+" - Arquivo "+filelist2.getFile(i));

								escolha = readInteger("Escolha o arquivo: ");
								if ( escolha > 0 && escolha <= filelist2.getQuantidade() )
									retorno = scope.ppMMDisplayImage( filelist2.getFile(escolha-1) );
							} else {
								 System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
							}
						 }
						 exibeRetornoPP(scope, retorno);
						 break;

				case 20: // Apaga o conteudo do mini monitor
					int nFile = 0;
					ScopePPFileList	filelist3 = new ScopePPFileList();

					retorno = scope.ppMMFileList( filelist3 );
					if ( retorno == 0 ) {
                        System.out.println("0 - Sair");
						nFile = filelist3.getQuantidade();
						if ( nFile > 0 ) {
							for( i=0 ; i < nFile ; i++ )
								System.out.println((i+1)+" - Arquivo "+filelist3.getFile(i));
									
							System.out.println((nFile+1)+" - Apagar todos");
							escolha = readInteger("Escolha o arquivo: ");
							if ( escolha > 0 && escolha <= nFile ) {
								retorno = scope.ppMMFileDelete( filelist3.getFile(escolha-1) );
							} else if ( escolha == (nFile+1) ) {
								retorno = scope.ppMMFileDelete( "*ALL" );
							}
						} else {
							System.out.println("Nao ha nenhum arquivo gravado no pinpad\n");
						}
						exibeRetornoPP(scope, retorno);
					}
					break;

				default:
					System.out.println("Opcao indiponivel!");
					break;
			}
		} while( done == 0 );

	} // end execMenuPinpad()

	private int carregaArquivoImagem(ScopePPFileInfo info) {
		int retval = 0;
		retval = scope.ppMMFileLoad( info );
		return(retval);								
	} // end carregaArquivoImagem()

	private void showGetInfoApplication(String info){
		PpGetInfoApp inf = new PpGetInfoApp(info);

		System.out.printf("Nome da rede adquirente (RA).........: [%s]\n", inf.getNome() );
		System.out.printf("Versao da aplicacao da RA............: [%s]\n", inf.getVersaoAplicacao() );
		System.out.printf("Informacoes proprietarias da RA......: [%s]\n", inf.getInformacoes() );
		System.out.printf("Tamanho em bytes dos proximos dados..: [%d]\n", inf.getTamanhoDadosModuloSAM() );
	} // end showGetInfoApplication()


	private void showGetInfoHardware(String info){
		PpGetInfoHw	hw = new PpGetInfoHw(info);

		System.out.printf("Nome do fabricante do PIN-Pad..: [%s]\n", hw.getNome() );
		System.out.printf("Modelo / versao do hardware....: [%s]\n", hw.getModelo() );
		System.out.printf("Suporta Contactless............: [%s]\n", hw.isSuportaContacless() ? "Sim" : "Nao");
		System.out.printf("Versao do firmware.............: [%s]\n", hw.getVersaoFirmware() );
		System.out.printf("Versao da especificacao........: [%s]\n", hw.getVersaoEspec() );
		System.out.printf("Versao da aplicacao basica.....: [%s]\n", hw.getVersaoAplicacao() );
		System.out.printf("Numero de serie do PIN-Pad.....: [%s]\n", hw.getNumeroSerie() );
	}

}
