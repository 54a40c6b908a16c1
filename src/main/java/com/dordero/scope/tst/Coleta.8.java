package com.dordero.scope.tst;

import com.dordero.scope.Buffer;
import com.dordero.scope.ConfiguracaoPinpad;
import com.dordero.scope.Scope;
import com.dordero.scope.StRecCel;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;

public class Coleta {

	private ConfiguracoPDV config;
	private DecimalFormat              decfmt;
	private Scope                      scope;
	private int             nroTrnOk;
	private boolean                    conectadoScopeSRV = false;
	
	

	/**
	 * Option numbers are not contiguous (52 and 54 through 69 are absent), so callers dispatch on
	 * these exact values.
	 */
	private int selecionaFuncaoMenuPrincipal(){

		printHeaderMenu("MENU PRINCIPAL");
		System.out.print("Status SCOPESRV: [");
		if(!conectadoScopeSRV)
			System.out.print("DESCONECTADO");
		else
			System.out.print("CONECTADO");
		
		System.out.println("]"+"\tTransacoes OK na sessao: ["+nroTrnOk+"]");
		printLinhaMenuColunaDupla(0,"S A I R", 23,"Compra Vale Gas");
		printLinhaMenuColunaDupla(1,"Credito - compra", 24,"Consulta Vale Gas");
		printLinhaMenuColunaDupla(2,"Debito - compra", 25,"Menu Cartao Dinheiro/ Presente");
		printLinhaMenuColunaDupla(3,"Debito - consulta saldo", 26,"Troco Surpresa");
		printLinhaMenuColunaDupla(4,"Credito - consulta saldo",27,"Reimpressao Comprovante");
		printLinhaMenuColunaDupla(5,"Consulta CDC",  28,"Resumo Vendas");
		printLinhaMenuColunaDupla(6,"Credito - consulta parcelas",29,"Atualiza parametros do chip");
		printLinhaMenuColunaDupla(7,"Pre-autorizacao credito",30,"Consulta dados da Transacao");
		printLinhaMenuColunaDupla(8,"Captura pre-autorizacao",31,"Simulacao Crediario");
		printLinhaMenuColunaDupla(9,"Cancelamento",  32,"Credito Generico - compra");
		printLinhaMenuColunaDupla(10,"Menu (outros)",33,"Consulta generica");
		printLinhaMenuColunaDupla(11,"Consulta Cheque",  34,"Emprestimo / Saque");
		printLinhaMenuColunaDupla(12,"Consulta Garantia Desc Cheque", 35,"Credito - consulta saldo generico");
		printLinhaMenuColunaDupla(13,"Recarga de Celular",  36,"Menu Pagamento");
		printLinhaMenuColunaDupla(14,"Consulta Medicamentos",  37,"Transacao POS");
		printLinhaMenuColunaDupla(15,"Compra Medicamentos" , 38,"Atualiza Precos");
		printLinhaMenuColunaDupla(16,"Elegibilidade Cartao Medic.", 39, "Rec. Operadoras/ Valores de Recarga" );
		printLinhaMenuColunaDupla(17,"Pre-autorizacao Medicamento", 40, "Autorizacao de Voucher" );
		printLinhaMenuColunaDupla(18,"Cancela Pre-aut. Medicamento",  41, "Servico Tecnico");
		printLinhaMenuColunaDupla(19,"Consulta AVS",  42, "Cadastro Pagamento Recorrente");
		printLinhaMenuColunaDupla(20,"Transacao Financeira", 43, "Inclui Cartao Pagamento Recorrente");
		printLinhaMenuColunaDupla(21,"Investimento", 44, "Menu Operacoes Fidelidade");
		printLinhaMenuColunaDupla(22,"Saque contrato", 45, "Altera Pre-Autorizacao");
		printLinhaMenuColunaDupla(46,"Debito Pagamento Fatura", 47, "Atualizar carga de tabelas no PINPad");
		printLinhaMenuColunaDupla(48,"Credito - Consulta Cartao Online", 49, "Compra Cartao Virtual");
		printLinhaMenuColunaDupla(50,"Obtem Dados da Filial",51, "Saque");
		printLinhaMenuColunaUnica(53,"Credito - Compra por CPF");

		printLinhaMenuColunaDupla(70, "MENU CONFIGURACAO",  71, "MENU PINPAD");
		printLinhaMenuColunaDupla(72, "MENU ADMINISTRATIVO",  -1, null);
		
		return readInteger("Opcao");
	}
	
	/**
	 * Each payment option maps to a Scope payment code; an unknown option returns 0 without
	 * calling Scope.
	 */
	private int selecionaTipoPagamento(){
		int retorno = 0;
		int codigoBandeira = config.getCodigoBandeira();
		System.out.println("=================== MENU PAGAMENTO ===================");
		printLinhaMenuColunaDupla(1, "Pagamento de contas com cartao",0,null);
		printLinhaMenuColunaDupla(2, "Pagamento de contas sem cartao",0,null);
		printLinhaMenuColunaDupla(3, "Pagamento de fatura",0,null);
		printLinhaMenuColunaDupla(4, "Pagamento de DARF",0,null);
		printLinhaMenuColunaDupla(5, "Pagamento GPS",0,null);
		printLinhaMenuColunaDupla(7, "Consulta Pagamento",0,null);
		
		switch(readInteger("Opcao")){

		case 1: // Pagamento de contas com cartao
			retorno = scope.pagamento(85, codigoBandeira);
			break;

		case 2: // Pagamento de contas sem cartao
			retorno = scope.pagamento(87, codigoBandeira);
			break;

		case 3: // Pagamento de fatura
			retorno = scope.pagamento(91,codigoBandeira);
			break;

		case 4: // Pagamento de DARF
			retorno = scope.pagamento(122,codigoBandeira);
			break;

		case 5: // Pagamento GPS
			retorno = scope.pagamento(123,codigoBandeira);
			break;
		case 7: // Consulta Pagamento.
			retorno = scope.consultapagamento(codigoBandeira);
			break;
		}
		return retorno;
	}
	/**
	 * Obtem o modelo da lista de valores de recarga
	 */
	private byte getModeloListaValores() {

		int             rc;
		byte            modeloListaValor = 2;
		Buffer          o_getdata = new Buffer();

		// Handles returned by obtemHandle are treated as valid only above 0xFFFF; a smaller value
		// leaves the default model 2.
		rc = scope.obtemHandle( 9 );

		if (rc > 0xFFFF)
		{
			// In secure execution the field is read into the byte array and must be trimmed at its
			// first NUL; otherwise it comes back as a String in buffer.
			if (this.config.isExecucaoSegura())
			{
				scope.getCampoEx3(rc,4194304, 0,0,0,0, o_getdata);
				// Field value 90 selects model 4 and 99 selects model 5; any other or unparsable
				// value keeps model 2, because parse failure defaults to 0.
				if( convertStringToIntDefault(new String(o_getdata.bArray, 0, getTamArrayByte(o_getdata.bArray)), 0 ) == 90 )
				{
					modeloListaValor = 4;
					// The byte array is cleared after use so stale data is not read by a later
					// call on the same buffer.
					zeraArray(o_getdata.bArray,(byte)0);
				}
				else if (convertStringToIntDefault( new String(o_getdata.bArray, 0, getTamArrayByte(o_getdata.bArray)), 0 ) == 99)
				{
					modeloListaValor = 5;
					zeraArray(o_getdata.bArray,(byte)0);
				}
			}
			else
			{
				scope.obtemCampoEx3(rc,4194304, 0,0,0,0, o_getdata);
				if( convertStringToIntDefault( o_getdata.buffer, 0 ) == 90 )
					modeloListaValor = 4;
				else if (convertStringToIntDefault(o_getdata.buffer, 0) == 99)
					modeloListaValor = 5;
			}
		}

		return (byte)modeloListaValor;
	}


	/**
	 * Returns the index of the first zero byte, which is the length of a NUL-terminated string. An
	 * array with no zero byte gives 0, not array.length.
	 */
	private int getTamArrayByte (byte[] array)
	{
		int i,tam=0;

		for(i=0; i<array.length; i++)
		{
			if(array[i] == 0)
			{
				tam = i;
				break;
			}
		}

		return tam;
	}
	
	/**
	 * Imprime as operadoras de recarga
	 * 
	 * @param lista param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de operadoras
	 */
	private boolean printOperadorasRecarga( StRecCel.stREC_CEL_OPERADORAS lista ) {

		System.out.println("\n\n------ Operadoras de Recarga de Celular ------");
		if( lista == null ) {
			System.out.println("Lista de operadoras vazia");
			return false;
		}
		System.out.println("Quantidade de operadoras: " + lista.NumOperCel);
		for( int i = 0; i < lista.NumOperCel; i++ ) {
			System.out.println("Codigo da operadora: [" + lista.OperCel[i].CodOperCel + "]" +
					"\tNome da operadora: [" + lista.OperCel[i].NomeOperCel + "]");
		}
		return true;
	}

	/**
	 * Imprime as operadoras de recarga obtidas do Banrisul
	 * 
	 * @param operadoras param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de operadoras
	 */
	private boolean printOperadorasRecargaOnline(StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL operadoras) {
		int        i;

		/* if operadoras not defined */
		if (operadoras == null)
		{
			System.out.println("Lista de operadoras vazia");
			return false;
		}

		System.out.println("\n\n LISTA DE OPERADORAS:\n");

		System.out.println("\n Idx Codigo        Nome");

		for(i = 0; i < operadoras.QtdOperadoras; i++)
		{
			StRecCel.stREC_CEL_OPERADORAS_CEL_BANRISUL operadora = operadoras.Operadora[i];
			System.out.println(" [" + (i + 1) + "] [" + operadora.Codigo + "] [ " + operadora.Nome + "]");
		}

		return true;
	}

	/**
	 * obtem a operadora do Banrisul
	 * 
	 * @param operadora param de entrada
	 * @param operadoras param de entrada
	 * @return codigo da operadora
	 */
	private String obtemOperadorasRecargaOnline(int operadora, StRecCel.stREC_CEL_ID_OPERADORA_BANRISUL operadoras) {

		if (operadoras == null)
			return "";

		for(int i = 0; i < operadoras.QtdOperadoras; i++)
		{
			if(i + 1 == operadora)
				return operadoras.Operadora[i].Codigo;
		}

		return "";
	}

	/**
	 * 
	 * imprime a lista dos valores de recarga
	 * 
	 * @param tipoListaValores param de entrada
	 * @param lista param de entrada
	 * @return boolean imprimiu|nao imprimiu a lista de valores
	 */
	private boolean printListaValoresRecarga( byte tipoListaValores, StRecCel.stREC_CEL_VALORES lista ) {

		System.out.println("\n------- Recupera/exibe valores da Recarga Celular -------");

		// The lista argument itself must not be null; only its table is checked.
		if(lista.TabValores == null)
			return false;

		System.out.println("\n------------ VALORES DE RECARGA DISPONIVEIS ------------\n");
		
		String tipo = "fixo ou variavel";
		if( lista.TipoValor == 'V' ) {
			tipo = "variavel";
		} else if( lista.TipoValor == 'F' ) {
			tipo = "fixo";
		}
		System.out.println("Tipo do valor: " + tipo);
		System.out.println("Valor minimo de recarga: [" + lista.ValorMinimo + "]");
		System.out.println("Valor maximo de recarga: [" + lista.ValorMaximo + "]");
		System.out.println("Valor total: [" + lista.Totvalor + "]");

		for(int i = 0; i < lista.Totvalor; i++) {
			System.out.println("     Valor = [" + lista.TabValores[i].Valor + "]   Bonus = [" + lista.TabValores[i].Bonus + "]   Custo = [" + lista.TabValores[i].Custo + "]");
		}

		System.out.println("Mensagem promocional: [" + lista.MsgPromocional + "]\n");
		// Value ranges exist only for list model 4.
		if(tipoListaValores == 4) {
			System.out.println("Quantidade de faixa de valores: [" + lista.TotFaixaValores + "]\n");
			for(int i = 0; i < lista.TotFaixaValores; i++) {
				System.out.println("     Valor Minimo = [" + lista.TabFaixaValoresModelo2[i].ValorMin + "]   Valor Maximo = [" + lista.TabFaixaValoresModelo2[i].ValorMax + "]" +
						"\n     Bonus = [" + lista.TabFaixaValoresModelo2[i].Bonus + "]   Custo = [" + lista.TabFaixaValoresModelo2[i].Custo + "]\n");
			}
		}
		
		return true;
	}
	/**
	 * imprime a lista de valores de recarga banrisul
	 * 
	 * @param tipoListaValores modelo da lista de valores
	 * @param lista lista de valores
	 * @return boolean imprimiu|nao imprimiu a lista de valores
	 */
	private boolean printListaValoresRecargaOnline(byte tipoListaValores, 
												   StRecCel.stREC_CEL_VALORES_CELULAR_BANRISUL lista) {
		int         i;

		if (tipoListaValores != 5)
			return false;

		if (lista.TabValores == null)
			return false;

		System.out.println("\nLISTA DE VALORES (Qtd=" + lista.QtdValores + "):\n");

		System.out.println("ValorRecarga Bonus        Informacao");

		for(i = 0; i < lista.QtdValores; i++)
		{
			StRecCel.stREC_CEL_VALOR_CELULAR_BANRISUL valor = lista.TabValores[i];
			System.out.println("[" + valor.ValorRecarga + "] [" + valor.Bonus + "] [" + valor.Informacao + "]");
		}

		if (lista.PermiteValorVariavel)
		{
			System.out.printf("\n\n Valor Variavel Min = [" + lista.ValorVariavelMin + "]");
			System.out.printf("\n Valor Variavel Max = [" + lista.ValorVariavelMax + "]");
		}
		else
		{
			System.out.println("\nNao permite valor variavel!");
		}

		return true;
	}

	/**
	 * Get a String from keyboard
	 */
	private String readString(String prompt, int maxlen){

		System.out.print("\n" + prompt + "? ");
		return(readLine(maxlen));
	}

	/**
	 * Get a int from keyboard
	 */
	private int readInteger(String prompt){
		return(iVal(readString(prompt, 6)));
	}

	/**
	 * Convert a string to integer
	 */
	public int iVal(String valueString) {
		if ( valueString == null ) {
			return(0);
		}

		if ( decfmt == null ) {
			// The formatter is created once on first use and reused.
			decfmt = new DecimalFormat();
		}

		int valInt = 0;
		try {

			// DecimalFormat parses a leading number and ignores trailing text, so "12ab" gives 12.
			// A fraction is truncated toward zero by intValue.
			valInt = decfmt.parse(valueString).intValue();

		} catch (ParseException e) {
		}
		
		return(valInt);
	}
	
	/**
	* Convert a String to Char[]
	* 
	* @param sResult: String to be converted
	* @param valor: value char[] output
	* @param tamanho
	*/
	public void copyStringToArray(char[] valor, String sResult, int tamanho) throws IOException
	{
	int i;
	char[] cResult = sResult.toCharArray();
	for(i = 0; i < tamanho; i++)
	    valor[i] = cResult[i];
	valor[i] = (char)'#';
	}

	/**
	   * Display PinPad Error Message
	   * 
	   * @param error
	   *          Error code
	   */
	  public void exibeRetornoPP(Scope sp, int error) throws IOException {

	    int retorno;
	    Buffer o_getdata = new Buffer();
	    retorno = error;

	    if (error == 0)
	    {
	      System.out.println("RC = "+error+"  [SUCESSO]");
	    }
	    else 
	    if (error == 65292)
	    {
	    	showMessageError("Funcao indisponivel", error); 	
	    }
	    else
	    {
	      sp.ppMsgErro(retorno, o_getdata);
	      showMessageError(o_getdata.buffer, error);
	    }
	
	    requireKeyToContinue();
	  }

	public void exibeConsultaPP() throws IOException {

		ConfiguracaoPinpad struct = new ConfiguracaoPinpad();

		// The configuration is stored whether or not the query succeeded.
		int error = scope.consultaPP(struct);
		config.setConsultaPP(struct);
		if (error == 0) {

			printConsultaPPDados();

		} else {
			showMessageError("Erro ao consultar configuracao do pinpad", error);
		}
	}
	
	/**
	 * Mostra mesagens para o cliente e o lojista
	 * 
	 * @param mensagemCliente1
	 * @param mensagemCliente2
	 * @param mensagemLojista1
	 * @param mensagemLojista2
	 */
	public static void exibeMsgs(String mensagemCliente1, String mensagemCliente2,String mensagemLojista1, String mensagemLojista2) {
		
		System.out.println("\nX########### TELA DO CLIENTE ############X");
		System.out.println("X" + centerText(mensagemCliente1, 40) + "X");
		System.out.println("X" + centerText(mensagemCliente2, 40) + "X");
		System.out.println("X########################################X\n");
		System.out.println("\n+--------- TECLADO DO OPERADOR-----------+");
		System.out.println("|" + centerText(mensagemLojista1, 40) + "|");
		System.out.println("|" + centerText(mensagemLojista2, 40) + "|");
		System.out.println("+----------------------------------------+\n");
	}

	/**
	 * Centraliza a mensagem em uma string de tamanho posicoes
	 * 
	 * @param mensagem
	 * @param tamanho
	 * @return string com a mensagem centralizada
	 */
	public static String centerText(String mensagem, int tamanho) {
		StringBuffer out = new StringBuffer(tamanho);

		// The loop counter is a byte, so a width of 128 or more never ends the loop because the
		// counter wraps to negative before reaching it; keep widths small (40 here).
		for (byte z = 0; z < tamanho; z++) {
			out.append(' ');
		}

		if (mensagem != null && mensagem.length() > 0) {
			// The start offset is half the spare width, rounded toward zero: a 10-character
			// message in 40 columns starts at 15. A message longer than the width gives a negative
			// start, and the replace call then throws.
			byte start = (byte) ((tamanho - mensagem.length()) / 2);
			// Replacing start..start+length with text of the same length keeps the result at
			// exactly tamanho characters while the message fits.
			out.replace(start, mensagem.length() + start, mensagem);
		}

		return out.toString();
	}

	/**
	 * Abre o PinPad
	 */
	public boolean abrePINPad() throws IOException {
		
		exibeConsultaPP();
		int iRetPP = 0;

		// When the pinpad is in exclusive use it is not opened here and the method reports
		// success.
		if (!config.isPpUsoExclusivo()) {

			// Serial port 0 selects channel 0; any other port selects channel 1, and the port
			// number becomes the address string.
			if (config.getPpPortaSerial() == 0) {
				config.setPpCanal(0);
				
			} else {
				config.setPpCanal(1);
			}
			config.setPpEndereco( String.format("%d", config.getPpPortaSerial()) );
			System.out.println("\nConectando ao PINPad...");
			
			// Port 0 always goes through the secure open. A configured value of 1 uses the plain
			// serial open, and any other value fails with code 10 without calling Scope.
			if (config.getPpConfigurado() == 2 || config.getPpPortaSerial() == 0) {
				iRetPP = scope.ppOpenSecure(config.getPpCanal(), config.getPpEndereco());
			} else if (config.getPpConfigurado() == 1) {
				iRetPP = scope.ppOpen(config.getPpPortaSerial());
			} else {
				iRetPP = 10;
			}

			if (iRetPP != 0) {
				showMessageErrorAndWait("Erro ao abrir o PIN-Pad", iRetPP);
				return false;
			}
		}
		return true;
	}

	/**
	 * Fecha o PinPad
	 */
	private void fechaPINPad() {
		// The close call is skipped when there is no configuration, the pinpad is not configured,
		// or it is in exclusive use, mirroring abrePINPad.
		if (config != null && config.isPpConfigurado()) {
			if (!config.isPpUsoExclusivo()) {
				scope.ppClose("   Demo Store      S C O P E");
			}
		}
	}
	
	/**
	 * Get senha usando PINPad
	 */
	public int getSenhaPINPad(String msg, Buffer pinBlock)
			throws IOException {

		int iRet = 0;

		iRet = scope.ppStartGetPIN(msg);
		if (iRet != 0)
			return iRet;

		while (true) {
			iRet = scope.ppGetPIN(pinBlock);
			if (iRet == 0x0001)
				continue;
			break;
		}
		return iRet;
	}

	/**
	 * Aguarda uma tecla no PINPad
	 */
	public int getKeyPINPad() throws IOException {

		int retorno = scope.ppStartGetKey();
		if (retorno != 0)
			return retorno;

		do {
			retorno = scope.ppGetKey();
		} while (retorno == 1);

		return retorno;
	}
	
}
