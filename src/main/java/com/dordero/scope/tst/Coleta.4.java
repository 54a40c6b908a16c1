package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.PRAssinatura;
import com.dordero.scope.PRCartao;
import com.dordero.scope.PRCliente;
import com.dordero.scope.PagamentoRecorrente;
import com.dordero.scope.Scope;
import com.dordero.scope.ScopeObtemDadosFilial;
import com.dordero.scope.ScopePPInfo;
import com.dordero.scope.StRecCel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Coleta {

	private Scope scope;
	private StRecCel recCel;
	private ConfiguracoPDV config;
	List<DadosTestesPPGetPin> listaGetPinDes;
	List<DadosTestesPPGetPin> listaGetPin3Des;

	private void printGetInfoHw(ScopePPInfo ppInfo) {

		System.out.println("------------------ INFORMACOES DO PINPAD ------------------");
		System.out.printf("Fabricante..................: {%s}\n",    ppInfo.getFabricante().trim());
		System.out.printf("Modelo / versao do hardware.: {%s}\n",    ppInfo.getModelo().trim());
		System.out.printf("Versao do firmware..........: {%s}\n",    ppInfo.getVersaoFirmware().trim());
		System.out.printf("Versao da especificacao.....: {%s}\n",    ppInfo.getVersaoEspec().trim());
		System.out.printf("Versao da aplicacao.........: {%s}\n",    ppInfo.getVersaoApplication().trim());
		System.out.printf("Numero de serie.............: {%s}\n",    ppInfo.getNumeroSerie().trim());
		System.out.printf("Capacidades do pinpad.......:\n");
		// Capability position 0 is CTLS support and position 1 the display type; positions from 2
		// on are printed raw.
		System.out.printf("\tSuporta CTLS............: {%s}\n",    ppInfo.getCapacidade(0) == '1' ? "Sim" : "Nao");
		switch (ppInfo.getCapacidade(1)) {
		case '1':
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Display grafico monocromatico");
			break;
		case '2':
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Display grafico colorido");
			break;
		default:
			System.out.printf("\tTipo de display grafico.: {%s}\n",    "Nao possui display grafico");
		}
		for(int i = 2; i < ppInfo.getCapacidadeSize(); i++) {
			System.out.printf("\tCapacidade %02d...........: {%c}\n",    i, ppInfo.getCapacidade(i));
		}
		System.out.printf("Display de texto............: {%d linhas x %d colunas}\n",    ppInfo.getTextoNumLinhas(), ppInfo.getTextoNumColunas());
		System.out.printf("Display grafico.............: {%d linhas x %d colunas}\n",    ppInfo.getImagemNumLinhas(), ppInfo.getImagemNumColunas());
		System.out.printf("Tipos de arquivo suportados.: \n");
		// Positions 0 and 1 of the file-type flags are PNG and JPG; further positions are printed
		// raw.
		System.out.printf("\tSuporta o formato PNG......: {%s}\n",    ppInfo.getImagemTipoArquivos(0) == '1' ? "Sim" : "Nao");
		System.out.printf("\tSuporta o formato JPG......: {%s}\n",    ppInfo.getImagemTipoArquivos(1) == '1' ? "Sim" : "Nao");
		for(int i = 2; i < ppInfo.getImagemTipoArquivosSize(); i++) {
			System.out.printf("\tFormato %02d...........: {%c}\n",    i, ppInfo.getImagemTipoArquivos(i));
		}
	}


	private int selecionaItemMenuPinpad() {

		int item;

		do {

			printHeaderMenu("MENU PINPAD");
			printConsultaPPDados();
			printLinhaMenuColunaUnica( 1, "Inicia comunicacao");
			printLinhaMenuColunaUnica( 2, "Inicia comunicacao (seguro)");
			printLinhaMenuColunaUnica( 3, "Encerra comunicacao");
			printLinhaMenuColunaUnica( 4, "Modo de operacao");
			printLinhaMenuColunaUnica( 5, "Aborta processamento");
			printLinhaMenuColunaUnica( 6, "Obtem informacoes");
			printLinhaMenuColunaUnica( 7, "Obtem informacoes extras");
			printLinhaMenuColunaUnica( 8, "Escreve no display (fixo)");
			printLinhaMenuColunaUnica( 9, "Escreve no display (variavel)");
			printLinhaMenuColunaUnica(10, "Solicita tecla");
			printLinhaMenuColunaUnica(11, "Solicita a senha aberta");
			printLinhaMenuColunaUnica(12, "Solicita a senha (criptografada DES)");
			printLinhaMenuColunaUnica(13, "Solicita a senha (criptografada 3DES)");
			printLinhaMenuColunaUnica(14, "Solicita cartao");
			printLinhaMenuColunaUnica(15, "Solicita a digitacao de dados");
			printLinhaMenuColunaUnica(16, "Exibe menu de opcoes");
			printLinhaMenuColunaUnica(17, "Carrega um arquivo no pinpad");
			printLinhaMenuColunaUnica(18, "Lista todos os arquivos do pinpad");
			printLinhaMenuColunaUnica(19, "Mostra uma imagem no display");
			printLinhaMenuColunaUnica(20, "Exclui um arquivo do pinpad");
			printLinhaMenuColunaUnica( 0, "MENU PRINCIPAL");

			item = readInteger("Opcao");

		} while((item < 0) || (item >= 21));
		return item;
	}

	/**
	 * Executa a transacao/operacao correspondente a opcao selecionada pelo usuario.
	 * @return codigo de retorno da operacao
	 */
	private int startTransaction(final int opcao) throws IOException {

		// Options that only print a message, such as 30 and unknown codes, return 0.
		int retorno = 0;

		String dados = "0";
		int tipo;
		String cpfCnpj;
		String complemento = "";
		int AvistaParc;
		String valor = "";
		int tipoCartao;
		int servPrest;

		switch (opcao) {
		case 1: //compraCartaoCredito

			dados = readString("\nValor", 0);

			retorno = scope.compraCartaoCredito(dados, complemento);

			break;
		case 2: //compraCartaoDebito

			dados = readString("\nValor", 0);

			retorno = scope.compraCartaoDebito(dados);

			break;
		case 3: //consultaSaldoDebito

			dados = readString("\nValor", 0);

			retorno = scope.consultaSaldoDebito(dados);

			break;
		case 4: //consultaSaldoCredito

			retorno = scope.consultaSaldoCredito();

			break;
		case 5:
			//consultaCDC

			dados = readString("\nValor", 0);
			retorno = scope.consultaCDC(dados, complemento);

			break;
		case 6: //consultaCredito

			dados = readString("\nValor",	0);
			retorno	= scope.consultaCredito(dados, complemento);

			break;
		case 7:

			// preAutorizacaoCredito

			dados = readString("\nValor", 0);

			retorno = scope.preAutorizacaoCredito(dados, complemento);

			break;
		case 8:

			// capturaPreAutorizacaoCredito

			dados = readString("\nValor", 0);
			retorno = scope.capturaPreAutorizacaoCredito(dados, complemento);

			break;
		case 9: //cancelamento

			dados = solicitaCancelamento();

			retorno = scope.cancelamento(dados, complemento);
			break;

		case 10:
			retorno	= scope.menu(0);

			break;

		case 11:

			// consultaCheque

			dados = readString("\nValor", 0);
			retorno = scope.consultaCheque(dados);

			break;
		case 12:
			//garantiaCheque

			dados = readString("\nValor", 0);

			retorno = scope.garantiaDescontoCheque(dados);

			break;

		case 13: //recargaCelular

			retorno = scope.recargaCelular();

			break;


		case 14: //consultaMedicamento

			retorno = scope.consultaMedicamento((byte) 0, config.getCodigoRedePBM());
			break;

		case 15: //compraMedicamento

			retorno = scope.compraMedicamento((byte) 0, config.getCodigoRedePBM(), readString("\nNumero do cupom", 0));

			break;

		case 19:

			// consultaAVS

			retorno = scope.consultaAVS();

			break;

		case 20:

			// o valor so e solicitado para simulacao de saque, saque e saque debito
			String valor2 = "0";
			int codOperacao = solicitaCodServTransFinan();

			// Only codes 73, 74 and 158 take an amount; every other financial service is sent with
			// the fixed value "0".
			if (codOperacao == 73 || codOperacao == 74 || codOperacao == 158) {
				valor2 = readString("\nValor", 0);
			}

			retorno = scope.transacaoFinanceira(valor2, codOperacao);

			break;

		case 21:

			// investimento

			valor = readString("\nValor", 0);

			servPrest = solicitaCodServInvest();

			retorno	= scope.investimento(valor, servPrest);

			break;

		case 22: //saqueContrato

			retorno = scope.saqueContrato();

			break;

		case 23:

			// The amount for these generic services is read with the argument 6 and sent as the
			// complement.
			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(25, 98, complemento);

			break;

		case 24:

			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(103, 98, complemento);

			break;

		case 25:

			retorno = selecionaTipoCartaoDinheiro();

			break;

		case 26:

			complemento = readString("\nValor", 6);

			retorno = scope.servicosGenericos(118, 166, complemento);

			break;

		case 27: // **************************************reimpressao de comprovante**********************************************

			retorno = scope.reimpressaoComprovante();

			break;

		case 28: //resumoOperacoes

			retorno = scope.resumoOperacoes(37, 22);

			break;

		case 29: // atualizacao parametros chip

			retorno = scope.atualizaParametrosChip("", "");

			break;

		case 30:

			System.out.println("OPCAO NAO IMPLEMENTADA!");

			break;

		case 31:

			do {

				tipo = readInteger("1 - DEBITO | 2 - CREDITO ");

			} while ((tipo < 1) || (tipo > 2));

			dados = readString("\nValor", 0);

			retorno	= scope.simulacaoCrediario(tipo, dados, complemento);

			break;

		case 34: //Emprestimo

			valor = readString("\nValor", 0);

			retorno	= scope.emprestimo(valor, solicitaCodServEmprestimoSaque(), config.getCodigoBandeira());

			break;

		case 36: //Compra POS

			retorno = selecionaTipoPagamento();

			break;

		case 37: //Transacao POS

			retorno = scope.transacaoPOS(readString("\nValor", 0),
					readInteger("Codigo de rede"),
					readInteger("Codigo de bandeira"),
					readInteger("Codigo de servico"));

			break;

		case 38: //Atualizar preco mercadoria

			retorno = scope.atualizaPrecosMercadorias(config.getCodigoBandeira(), "");

			break;

		case 40:

			retorno = scope.servicosGenericos(128, 230, "");

			break;

		case 42:

			// cadastroPagamentoRecorrente

			PagamentoRecorrente dadosPagamentoRecorrente = getDadosPagamentoRecorrente(346);

			retorno = scope.cadastroPagamentoRecorrente(346, dadosPagamentoRecorrente);

			break;

		case 43:

			// incluiCartaoPagamentoRecorrente

			dadosPagamentoRecorrente = getDadosPagamentoRecorrente(346);

			retorno = scope.incluiCartaoPagamentoRecorrente(346, dadosPagamentoRecorrente);

			break;

		case 44: //Fidelidade

			retorno = selecionaOperacaoFidelidade();

			break;

		case 45: // **************************************alteraPreAutorizacaoCredito*****************************************

			retorno = scope.alteraPreAutorizacaoCredito(readString("\nValor", 0));

			break;

		case 46:// **************************************Debito de pagamento da fatura*****************************************

			retorno = scope.debitoPagamentoFatura(readString("\nValor", 0));
			break;

		case 48:
			// **************************************consulta Cartao*****************************************
			retorno = scope.consultaCartaoOnline();

			break;

		case 49:
			// **************************************compraCartaoVirtual*****************************************
			retorno	= scope.compraCartaoVirtual(0, 0, new Buffer(0));

			break;

		case 50:
			// **************************************obtemDadosFilial*******************************************

			ScopeObtemDadosFilial dadosFilial = new ScopeObtemDadosFilial();

			// The format must be set before the call, since the same object is filled by it and
			// printed below whatever the return code.
			dadosFilial.setFormato(1);

			retorno = scope.obtemDadosFilial(dadosFilial);

			System.out.printf("\n----------------------------------------\n");
			System.out.printf("\tDADOS DA FILIAL");
			System.out.printf("\n----------------------------------------\n");
			System.out.println(dadosFilial.toString());
			requireKeyToContinue();
			break;

		case 51:
			// **************************************saque*****************************************
			retorno = scope.saque(readString("\nValor", 0));

			break;

		case 53: // Compra com cartao de credito CPF

			valor = readString("\nValor", 0);

			cpfCnpj = "";

			tipoCartao = config.getCodigoBandeira();

			AvistaParc = 0;

			retorno	= scope.compraCartaoCreditoCPF(valor, cpfCnpj, tipoCartao, "", (byte)AvistaParc);

			break;

		default:

			System.out.println("OPCAO DESCONHECIDA!");

			break;
		}

		return retorno;
	}

	private void obtemOperadorasOuRecargas() {

		int opcao;

		System.out.println("");
		System.out.println("1 - Operadoras");
		System.out.println("2 - Valores de Recarga");

		opcao = readInteger("Opcao");

		switch (opcao) {

		case 1:
			// The byte arguments 3 here and 2 below are passed to the library as they stand.
			StRecCel.stREC_CEL_OPERADORAS lista = recCel.recuperaOperadorasRecCelOffTEF((byte)3);

			if (! printOperadorasRecarga(lista)) {
				System.out.println("\nErro: operadoras nao disponiveis!");
			}

			break;

		case 2:
			String codigoOperadora = readString("Entre com o Codigo da Operadora", 3);
			String DDD = readString("Entre com o DDD", 3);

			StRecCel.stREC_CEL_VALORES valores = recCel.recuperaValoresRecCelOffTEF((byte)2,
					codigoOperadora,
					DDD);

			if (! printListaValoresRecarga(getModeloListaValores(),valores)) {
				System.out.println("\nErro: lista de valores nao disponivel!");
			}

			break;

		default:

			System.out.println("Opcao Invalida");

			break;

		}
	}

	/**
	 * Reads the recurring-payment data for a plan from a text file of key=value lines; only plan
	 * 346 has a file and a field mapping.
	 */
	private PagamentoRecorrente getDadosPagamentoRecorrente(int codPlano) {

		PagamentoRecorrente prenchimentoFixo = null;
		BufferedReader reader = null;
		List<String> linhas = null;

		try {

			String nomeRelatorio;

			switch (codPlano) {
				case 346:
					nomeRelatorio = ".\\ScopeCadastroPagamentoRecorrente.txt";
					break;
				default:
					nomeRelatorio = "";
					break;
			}

			// For any plan other than 346 the name is "", so the open fails and the IOException
			// path above supplies the empty object.
			reader = new BufferedReader(new FileReader(nomeRelatorio));

			String linha = "";
			linhas	= new ArrayList<>();

			// ignora linhas vazias e comentarios iniciados por "//"
			while ((linha = reader.readLine()) != null) {
				// Lines that are empty or start with "//" are dropped; the length check keeps
				// substring(0, 2) from throwing on a one-character line.
				if (linha.isEmpty() || (linha.length() >= 2 && linha.substring(0, 2).equals("//"))) {
					continue;
				}
				linhas.add(linha);
			}

		} catch (IOException e) {
			// If the file cannot be opened or read, an empty PagamentoRecorrente is returned and
			// none of the fields below are filled.
			return new PagamentoRecorrente();
		} finally {
			// Close errors are ignored so that they cannot replace the result already read or the
			// return value of the catch block.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}

		PagamentoRecorrente dados = new PagamentoRecorrente();
		PRCartao dadosCartao = dados.getCartao();
		PRCliente dadosClientes = dados.getCliente();
		PRAssinatura dadosAssinatura = dados.getAssinatura();

		switch(codPlano) {
			case 346:
				dadosCartao.setCpfCnpjPortador(getCampoArquivoPagamentoRecorrente(linhas, "Card.PortadorCPFCNPJ"));
				dadosCartao.setGrupoServico(getCampoArquivoPagamentoRecorrente(linhas, "Card.GrupoServico"));
				dadosCartao.setNomeBandeira(getCampoArquivoPagamentoRecorrente(linhas, "Card.NomeBandeira"));
				dadosClientes.setNome(getCampoArquivoPagamentoRecorrente(linhas, "Customer.Nome"));
				dadosClientes.setCpfCnpj(getCampoArquivoPagamentoRecorrente(linhas, "Customer.CPFCNPJ"));
				dadosClientes.setEmail(getCampoArquivoPagamentoRecorrente(linhas, "Customer.Email"));
				dadosClientes.setTelCodPais(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelPais"));
				dadosClientes.setTelArea(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelArea"));
				dadosClientes.setTelNumero(getCampoArquivoPagamentoRecorrente(linhas, "Customer.TelNum"));
				// Telephone type is derived from the number length: a 9-digit number such as
				// "912345678" gets type "2", and any other length, including an empty number, gets
				// "1".
				dadosClientes.setTelTipo(dadosClientes.getTelNumero().length() == 9 ? "2" : "1");
				dadosClientes.setCodCliente(getCampoArquivoPagamentoRecorrente(linhas, "Customer.APICode"));
				dadosAssinatura.setCodAssinatura(getCampoArquivoPagamentoRecorrente(linhas, "Subscription.APICode"));
				dadosAssinatura.setId(getCampoArquivoPagamentoRecorrente(linhas, "Subscription.PlanId"));
				break;
		}

		prenchimentoFixo = dados;
		return prenchimentoFixo;
	}

	/**
	 * Pega valores configurados no arquivo de pagamento recorrente (linhas no formato chave=valor).
	 */
	private String getCampoArquivoPagamentoRecorrente(List<String> linhas, String key) {

		String valor = "";

		// An empty list, from a file with only blank or comment lines, gives "" for every key.
		if (linhas.isEmpty()) {
			return valor;
		}

		for (String linha : linhas) {

			int posIgual = linha.indexOf("=");
			// The last matching line wins, so a key repeated in the file takes its final value; a
			// line with no '=' is skipped, and a missing key yields "".
			if (posIgual >= 0 && linha.substring(0, posIgual).equals(key))
				valor = linha.substring(posIgual + 1);
		}

		return valor;
	}

	////***********************************servicos do investimento*****************************************///
	private int solicitaCodServInvest() {

		int co9FunctionCode;

		do{

			System.out.println("############ INVESTIMENTO - SERVICOS ############");
			printLinhaMenuColunaUnica(75,"Saldo");
			printLinhaMenuColunaUnica(76,"Extrato");
			printLinhaMenuColunaUnica(77,"Resgate avulso");
			printLinhaMenuColunaUnica(78,"Resgate");
			printLinhaMenuColunaUnica(105,"Deposito CDB");
			printLinhaMenuColunaUnica(106,"Resgate CDB");
			co9FunctionCode = readInteger("Opcao");

		} while (( co9FunctionCode != 75 &&
				co9FunctionCode != 76 &&
				co9FunctionCode != 77 &&
				co9FunctionCode != 78 &&
				co9FunctionCode != 105 &&
				co9FunctionCode != 106));

		return co9FunctionCode;
	}

	/**
	 * Solicita o valor do cancelamento.
	 * @return o valor informado, repetindo a solicitacao ate que seja um numero maior que zero.
	 */
	private String solicitaCancelamento() {

		String serv = "";
		boolean invalido = false;
		do {

			serv = readString("\nValor", 0);

			// The regex alone would accept "" or a run of spaces through the trim check; the
			// length test rejects them before parseInt. A digit string beyond the int range makes
			// parseInt throw NumberFormatException, which this loop does not catch.
			if (serv.trim().length() > 0 && serv.matches("^[0-9]*$")) {

				// Zero, including "000", is rejected, so only an amount above zero leaves the
				// loop.
				if (Integer.parseInt(serv) > 0) {
					invalido = false;
				} else {
					System.out.println("Valor invalido");
					invalido = true;
				}
			} else {
				System.out.println("Valor invalido");
				invalido = true;
			}

		} while (invalido);

		return serv;
	}

	////////////////***********************************servicos do transacaofinanceira*****************************************//////

	private int solicitaCodServTransFinan() {

		int co9FunctionCode;

		do{

			System.out.println("############ TRANSACAO FINANCEIRA - SERVICOS ############");
			printLinhaMenuColunaUnica(70,"Saldo");
			printLinhaMenuColunaUnica(71,"Extrato resumido");
			printLinhaMenuColunaUnica(72,"Extrato");
			printLinhaMenuColunaUnica(73,"Simulacao de saque");
			printLinhaMenuColunaUnica(74,"Saque");
			printLinhaMenuColunaUnica(158,"Saque Debito");
			co9FunctionCode = readInteger("Opcao");

		} while (( co9FunctionCode < 70  ||
				co9FunctionCode > 74) && co9FunctionCode != 158 );

		return co9FunctionCode;
	}

	//***********************************SERVICO DE SAQUE / EMPRESTIMO****************************************//
	private int solicitaCodServEmprestimoSaque() {

		int co9FunctionCode;

		do{
			System.out.println("############ Emprestimo/Saque - SERVICOS ############");
			printLinhaMenuColunaUnica(0, "Fluxo");
			printLinhaMenuColunaUnica(74, "Saque");
			printLinhaMenuColunaUnica(130, "Emprestimo");
			co9FunctionCode = readInteger("Opcao");

		} while (co9FunctionCode != 0 &&
				co9FunctionCode != 74 &&
				co9FunctionCode != 130);

		return co9FunctionCode;
	}

	private int obtemCartaoPP() throws IOException {

		Buffer cardInfo = new Buffer();
		Buffer outMsg = new Buffer();
		int retorno = scope.ppStartGetCard(0, "000");

		// A failed start is reported and returned at once, so ppGetCard is never polled without a
		// started read.
		if (retorno != 0) {
			exibeRetornoPP(scope, retorno);
			return retorno;
		}

		System.out.println("INSIRA OU PASSE O CARTAO");

		// 1 e 2: pinpad ainda processando (2 traz mensagem a exibir)
		do {

		retorno = scope.ppGetCard(0, outMsg, cardInfo);

		if (retorno == 2) {
			showMessage("MSG. PIN-PAD = [" + outMsg.buffer + "]");
		}

		} while ((retorno == 1) ||
				(retorno == 2));

		// The card data is only meaningful on 0; any other final code is still passed to
		// exibeRetornoPP below.
		if (retorno == 0) {
			showMessage("CARD = [" + cardInfo.buffer + "]");
		}

		exibeRetornoPP(scope, retorno);

		return retorno;
	}

	private int obtemSenhaPP() throws IOException {

		Buffer textPIN = new Buffer();

		int retorno = scope.ppStartGetPIN("DIGITE A SENHA");

		// Unlike obtemCartaoPP, a start failure here is returned without calling exibeRetornoPP.
		if (retorno != 0) {
			return retorno;
		}

		System.out.println("DIGITE A SENHA");

		// Return code 1 means the PIN entry is still in progress; any other value ends the wait.
		do {
			retorno = scope.ppGetPIN(textPIN);
		} while (retorno == 1);

		if (retorno == 0) {
			showMessage("PIN = [" + textPIN.buffer + "]");
		}

		return retorno;
	}

	private int obtemSenhaPPExDes() throws IOException {

		Buffer pin = new Buffer();
		DadosTestesPPGetPin dados;

		printOpcoesTesteGetPin(listaGetPinDes);

		int opcao = readInteger("Escolha uma das opcoes de teste");

		// Options are shown from 1, so the list index is opcao - 1; anything outside 1..size
		// returns 11 without touching the pinpad.
		if ((opcao >= 1) && (opcao <= listaGetPinDes.size())) {
			dados = listaGetPinDes.get(opcao -1);
		} else {
			System.out.println("Opcao invalida!!!");
			return 11;
		}

		// Same flow as the 3DES variant; only the prompt and the two numeric arguments passed here
		// differ.
		int retorno = scope.ppStartGetPINEx("DIGITE A SENHA", 0, 0,
				dados.getWk(), dados.getPan());

		if (retorno != 0) {
			return retorno;
		}

		// The clear PIN from the test case is printed so the operator types exactly the value
		// whose encrypted form is expected.
		System.out.printf("DIGITE NO PINPAD A SENHA <Tamanho=%02d>: [%s]\n",
				  dados.getDecryptedPin().length(),
				  dados.getDecryptedPin());

		do {
			retorno = scope.ppGetPINEx(pin);
		} while (retorno == 1);

		// Expected and obtained encrypted PINs are printed side by side for a visual comparison;
		// nothing is compared in code.
		if (retorno == 0) {
			System.out.println("Resutado esperado.: [" + dados.getEncryptedPin() + "]");
			System.out.println("Resutado obtido...: [" + pin.buffer + "]");
		}

		return retorno;
	}


	private int obtemSenhaPPEx3Des() throws IOException {

		Buffer pin = new Buffer();
		DadosTestesPPGetPin dados;

		printOpcoesTesteGetPin(listaGetPin3Des);

		int opcao = readInteger("Escolha uma das opcoes de teste");

		if ((opcao >= 1) && (opcao <= listaGetPin3Des.size())) {
			dados = listaGetPin3Des.get(opcao -1);
		} else {
			System.out.println("Opcao invalida!!!");
			return 11;
		}

		// This call differs from the DES variant only in the empty prompt and the arguments 1 and
		// 9.
		int retorno = scope.ppStartGetPINEx("", 1,
				9,
				dados.getWk(), dados.getPan());

		if (retorno != 0) {
			return retorno;
		}

		System.out.printf("DIGITE NO PINPAD A SENHA <Tamanho=%02d>: [%s]\n",
				dados.getDecryptedPin().length(),
				dados.getDecryptedPin());

		do {
			retorno = scope.ppGetPINEx(pin);
		} while (retorno == 1);

		if (retorno == 0) {
			System.out.println("Resutado esperado.: [" + dados.getEncryptedPin() + "]");
			System.out.println("Resutado obtido...: [" + pin.buffer + "]");
		}

		return retorno;
	}

}
