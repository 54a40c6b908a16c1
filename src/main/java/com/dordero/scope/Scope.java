/*
 * Binds Java to the native library ScopeJava and names the numeric codes used with it. The class
 * loads the library during initialization and then exposes only native instance methods. Every one
 * of those methods returns an int, so each call goes straight into native code with no Java-side
 * checks or state. Everything else is a table of static constants grouped by prefix: EC_, SCOPE_,
 * SCO_, RCS_, the field bit masks, TC_, PC_, CFG_, OP_, HDL_, MNU_, R_ and PP_. Several groups
 * reuse the same numbers, so a value means something only together with its group. The one order
 * the Java side enforces is that loading finishes before any native call runs.
 */
package com.dordero.scope;

import java.io.Serializable;



/**
 * Declares no instance fields and no constructor, so the compiler supplies a public no-argument
 * one and all Scope instances are identical from Java's side. The native methods are instance
 * methods, so a caller needs an object even though every constant is static. Static fields are not
 * serialized, so a serialized Scope records only its class and serialVersionUID, with no field
 * values at all.
 */
public class Scope implements Serializable { 
	
	static {
		// Runs once, when the class is first initialized, which happens before any instance exists
		// or any native method can be called. System.loadLibrary maps the bare name to the
		// platform file name, for example libScopeJava.so on Linux or ScopeJava.dll on Windows,
		// and searches java.library.path. If the file is not found the call throws
		// UnsatisfiedLinkError and class initialization fails. After that, every later use of
		// Scope in the same class loader fails with NoClassDefFoundError.
		System.loadLibrary("ScopeJava");
	}
	
	/**
	 * Pinning the id stops the JVM from computing one from the class shape. A computed id changes
	 * whenever a member such as a native method is added or removed, and then earlier serialized
	 * forms fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	

	
	/**
	 * A compile-time constant: javac copies the literal into every class that reads it. Code
	 * compiled against one value therefore keeps that value until it is itself recompiled, even
	 * after this line changes.
	 */
	public static final String versaoCamadaJava = "3.01.19";

	
	/**
	 * The EC_ codes run from 0 here to 378 at EC_EXIBE_MENSAGEM in steps of exactly one, so in
	 * this run a code's value equals its position. For example, EC_COLETA_SENHA is 23 and
	 * EC_GO_ON_CHIP is 198. They are plain ints rather than an enum, so nothing stops a caller
	 * from passing a number with no name here. Each value is also written out by hand, so
	 * inserting a name in the middle shifts nothing and uniqueness has to be kept manually.
	 */
	public static final int EC_COLETA_CARTAO  = 0;
	public static final int EC_COLETA_VALIDADE_CARTAO  = 1;
	public static final int EC_MONTA_ENVIA_TEF  = 2;
	public static final int EC_EXIBE_NAO_AUTORIZADO  = 3;
	public static final int EC_IMPRIME_CUPOM  = 4;
	public static final int EC_RECUPERA_SERVICOS  = 5;
	public static final int EC_COLETA_CGC_CPF  = 6;
	public static final int EC_ENCERRA_TRANSACAO_CANCELADA  = 7;
	public static final int EC_ENCERRA_TRANSACAO_OK  = 8;
	public static final int EC_COLETA_BANCO  = 9;
	public static final int EC_COLETA_AGENCIA  = 10;
	public static final int EC_COLETA_NUM_CHEQUE  = 11;
	public static final int EC_COLETA_BOM_PARA  = 12;
	public static final int EC_IMPRIME_CHEQUE  = 13;
	public static final int EC_DECIDE_A_VISTA  = 14;
	public static final int EC_DECIDE_FIN_ADM  = 15;
	public static final int EC_DECIDE_PRE_DATADO  = 16;
	public static final int EC_DECIDE_PARCELA_A_VISTA  = 17;
	public static final int EC_COLETA_DIAS_ENTRE_PARCELAS  = 18;
	public static final int EC_COLETA_QTD_PARCELAS  = 19;
	public static final int EC_DECIDE_PLANO_FINANCIAMENTO  = 20;
	public static final int EC_COLETA_DIAS_DDMM  = 21;
	public static final int EC_DECIDE_COLETA_SENHA  = 22;
	public static final int EC_COLETA_SENHA  = 23;
	public static final int EC_LOAD_BANDEIRA  = 24;
	public static final int EC_DESFAZIMENTO  = 25;
	public static final int EC_RECUPERA_MENSAGEM  = 26;
	public static final int EC_COLETA_CONTROLE  = 27;
	public static final int EC_CRITICA_CANCELAMENTO  = 28;
	public static final int EC_CRITICA_CARTAO  = 29;
	public static final int EC_MONTA_ENVIA_PRE_AUTORIZACAO  = 30;
	public static final int EC_DECIDE_FORMA_PAGTO  = 31;
	public static final int EC_MODALIDADE  = 32;
	public static final int EC_PRIM_VCTO  = 33;
	public static final int EC_VALOR_ENTRADA  = 34;
	public static final int EC_FORMA_ENTRADA  = 35;
	public static final int EC_INICIA_COLETA_NUM_CHEQUES  = 36;
	public static final int EC_COLETA_CONTA_CORRENTE  = 37;
	public static final int EC_ENCERRA_TRANSACAO_ABORTADA  = 38;
	public static final int EC_DECIDE_ULTIMOS_DIGITOS  = 39;
	public static final int EC_COLETA_ULTIMOS_DIGITOS  = 40;
	public static final int EC_VERIFICACAO_LOCAL_CARTAO_SERVICOS  = 41;
	public static final int EC_DECIDE_ULTIMO  = 42;
	public static final int EC_RECUPERA_COMPROVANTE  = 43;
	public static final int EC_DECIDE_CONSULTA_PARCELAS  = 44;
	public static final int EC_CONSULTA_PARCELAS  = 45;
	public static final int EC_IMPRIME_CONSULTA  = 46;
	public static final int EC_DECIDE_CONTINUA  = 47;
	public static final int EC_EXIBE_MENSAGEM_ERRO  = 48;
	public static final int EC_EXIBE_AUTORIZADO  = 49;
	public static final int EC_DECIDE_A_VISTA_SENHA  = 50;
	public static final int EC_DECIDE_FIN_ADM_QTD_PARCELAS  = 51;
	public static final int EC_DECIDE_PRE_DATADO_OU_PARCELADO  = 52;
	public static final int EC_DECIDE_COM_OU_SEM_PARCELA_A_VISTA  = 53;
	public static final int EC_COLETA_CARTAO_RESUMO_VENDAS  = 54;
	public static final int EC_DECIDE_CONTINUA_OU_FIM  = 55;
	public static final int EC_EXIBE_CONTINUA  = 56;
	public static final int EC_EXIBE_FIM  = 57;
	public static final int EC_COLETA_NUM_CHEQUE_CDC  = 58;
	public static final int EC_DECIDE_IMPRIME_CHEQUE  = 59;
	public static final int EC_COLETA_QTD_DIAS  = 60;
	public static final int EC_COLETA_QTD_DIAS_PRIMEIRA_PARCELA  = 61;
	public static final int EC_COLETA_DATA_PRIMEIRA_PARCELA  = 62;
	public static final int EC_ATRIBUTOS_PRE_DATADO  = 63;
	public static final int EC_ATRIBUTOS_D_PARC_C_PARC_AVISTA  = 64;
	public static final int EC_ATRIBUTOS_DIAS_ENTRE_PARCELAS  = 65;
	public static final int EC_ATRIBUTOS_QTD_PARCELAS  = 66;
	public static final int EC_DECIDE_PRE_AUTORIZACAO  = 67;
	public static final int EC_COLETA_PRE_AUTORIZACAO  = 68;
	public static final int EC_COLETA_DIA_MES_FECHADO  = 69;
	public static final int EC_ATRIBUTOS_D_PARC_S_PARC_AVISTA  = 70;
	public static final int EC_DECIDE_CARTAO_CHEQUE  = 71;
	public static final int EC_CRITICA_CHEQUE  = 72;
	public static final int EC_IMPRIME_NOTA_PROMISSORIA  = 73;
	public static final int EC_COLETA_DATA_PRE_AUTORIZACAO  = 74;
	public static final int EC_COLETA_CEP  = 75;
	public static final int EC_COLETA_NUMERO_ENDERECO  = 76;
	public static final int EC_COLETA_COMPLEMENTO  = 77;
	public static final int EC_DECIDE_CONSULTA_CASH  = 78;
	public static final int EC_CONSULTA_CASH  = 79;
	public static final int EC_DECIDE_COLETA_FININVEST  = 80;
	public static final int EC_COLETA_PLANO_PAGAMENTO  = 81;
	public static final int EC_COLETA_CICLOS_A_PULAR  = 82;
	public static final int EC_COLETA_NRO_ITEM  = 83;
	public static final int EC_DECIDE_CVV_CVC_2  = 84;
	public static final int EC_COLETA_CVV_CVC_2  = 85;
	public static final int EC_OBTEM_AUTORIZACAO_SUPERVISOR  = 86;
	public static final int EC_AUSENCIA_CVV_CVC_2  = 87;
	public static final int EC_ATR_GARANTIA_PREDATADO  = 88;
	public static final int EC_DECIDE_GARANTIA_PREDATADO  = 89;
	public static final int EC_DECIDE_RISCO_PREDATADO  = 90;
	public static final int EC_ATRIBUTO_CVV2_ULTIMOS_DIGITOS  = 91;
	public static final int EC_DECIDE_COLETA_VALOR_SAQUE  = 92;
	public static final int EC_COLETA_VALOR_SAQUE  = 93;
	public static final int EC_CONSULTA_VALORES  = 94;
	public static final int EC_COLETA_VALOR_RECARGA  = 95;
	public static final int EC_CRITICA_VALOR_RECARGA  = 96;
	public static final int EC_COLETA_COD_LOC_TELEFONE  = 97;
	public static final int EC_COLETA_NUM_TELEFONE  = 98;
	public static final int EC_SUGESTAO_VALOR_RECARGA  = 99;
	public static final int EC_CRITICA_TRANSACAO  = 100;
	public static final int EC_COLETA_DIG_VERIFICADOR  = 101;
	public static final int EC_DECIDE_COLETA_TAXA_SERVICO  = 102;
	public static final int EC_COLETA_VALOR_TAXA_SERVICO  = 103;
	public static final int EC_COLETA_DDMMAA  = 104;
	public static final int EC_DECIDE_COLETA_DDMMAA  = 105;
	public static final int EC_DECISAO_PREV_SERVICO  = 106;
	public static final int EC_DECISAO_PREV_SERVICO_CONSULTA  = 107;
	public static final int EC_DECISAO_PREV_SERVICO_EXTRATO  = 108;
	public static final int EC_DECIDE_SAQUE  = 109;
	public static final int EC_DECIDE_SAQUE_SIMULADO  = 110;
	public static final int EC_DECIDE_SALDO_EXTRATO  = 111;
	public static final int EC_DECIDE_EXTRATO_RESUMIDO_SEGVIA  = 112;
	public static final int EC_DECIDE_COLETA_VALOR  = 113;
	public static final int EC_COLETA_VALOR  = 114;
	public static final int EC_DECIDE_RESUMIDO_SEGVIA  = 115;
	public static final int EC_DECIDE_COLETA_QTD_PARCELAS  = 116;
	public static final int EC_VALIDA_DADOS  = 117;
	public static final int EC_EXIBE_MSG_CRITICA  = 118;
	public static final int EC_DECIDE_CONSULTA_RESGATE  = 119;
	public static final int EC_DECISAO_PREV_SERVICO_RESGATE  = 120;
	public static final int EC_DECIDE_RESGATE_AVULSO  = 121;
	public static final int EC_DESFAZIMENTO_RISCO_PREDATADO  = 122;
	public static final int EC_DECIDE_COLETA_DDMMAAAA  = 123;
	public static final int EC_COLETA_DDMMAAAA  = 124;
	public static final int EC_VERIFICA_MSG_ADVERTENCIA  = 125;
	public static final int EC_EXIBE_MSG  = 126;
	public static final int EC_COLETA_COD_AUT_MEDICAMENTO  = 127;
	public static final int EC_COLETA_REGISTRO_MEDICAMENTO  = 128;
	public static final int EC_FORNECE_LISTA_MEDICAMENTO  = 129;
	public static final int EC_IMPRIME_CUPOM_PARCIAL  = 130;
	public static final int EC_COLETA_QTD_PARCELAS_ACEITA1  = 131;
	public static final int EC_COLETA_COD_BARRAS  = 132;
	public static final int EC_DECIDE_COLETA_VENCIMENTO  = 133;
	public static final int EC_COLETA_VENCIMENTO  = 134;
	public static final int EC_COLETA_COD_CONSULTA_PBM  = 135;
	public static final int EC_COLETA_MEDICAMENTOS_SEM_RECEITA  = 136;
	public static final int EC_COLETA_CRM_MEDICO  = 137;
	public static final int EC_COLETA_CODIGO_UF_CRM_MEDICO  = 138;
	public static final int EC_DECIDE_COLETA_SEGURO  = 139;
	public static final int EC_COLETA_SEGURO  = 140;
	public static final int EC_DECIDE_COLETA_CARTAO  = 141;
	public static final int EC_DECIDE_CARTAO  = 142;
	public static final int EC_COLETA_DADOS_TOKORO  = 143;
	public static final int EC_DECISAO_PREV_FIN_ADM  = 144;
	public static final int EC_DECIDE_PAG_APOS_VENC  = 145;
	public static final int EC_COLETA_DECIDE_COL_SENHA  = 146;
	public static final int EC_IMPRIME_CUPOM_PROMOCIONAL  = 147;
	public static final int EC_COLETA_UTILIZA_SALDO  = 148;
	public static final int EC_COLETA_CODIGO_MATERIAL  = 149;
	public static final int EC_COLETA_PLANO  = 150;
	public static final int EC_DECIDE_PAGTO_CHEQUE  = 151;
	public static final int EC_DECIDE_CONFIRMA_TRANSACAO  = 152;
	public static final int EC_CLIENTE_NAO_CONFIRMOU_TRANSACAO  = 153;
	public static final int EC_DECIDE_PAGTO_ROTATIVO  = 154;
	public static final int EC_COLETA_CONF_VALOR_PINPAD  = 155;
	public static final int EC_EXIBE_GAR_NAO_AUTORIZADA  = 156;
	public static final int EC_COLETA_CMC7  = 157;
	public static final int EC_DECIDE_DIN_TEF  = 158;
	public static final int EC_COLETA_TEF_EXT_COD_GRUPO  = 159;
	public static final int EC_COLETA_TEF_EXT_COD_REDE  = 160;
	public static final int EC_COLETA_TEF_EXT_COD_ESTAB  = 161;
	public static final int EC_COLETA_TEF_EXT_NSU_HOST  = 162;
	public static final int EC_COLETA_TEF_EXT_DDMMAAAA  = 163;
	public static final int EC_COLETA_TEF_EXT_CRITICA  = 164;
	public static final int EC_DECIDE_CONSULTA  = 165;
	public static final int EC_CONSULTA  = 166;
	public static final int EC_CONTA_PERMITIDA_CONTINUA  = 167;
	public static final int EC_COLETA_COD_BANDEIRA  = 168;
	public static final int EC_DECIDE_CONTA_FATURA  = 169;
	public static final int EC_CRITICA_COD_BARRAS  = 170;
	public static final int EC_COLETA_CONFIRMACAO_VALOR  = 171;
	public static final int EC_DECIDE_IMPRIME_TOTAL_OU_PARCIAL  = 172;
	public static final int EC_COLETA_VALOR_TOTAL  = 173;
	public static final int EC_DECIDE_VENDAS_PAGAMENTOS  = 174;
	public static final int EC_COLETA_RG  = 175;
	public static final int EC_DECIDE_RETENTATIVA  = 176;
	public static final int EC_COLETA_CPF  = 177;
	public static final int EC_COLETA_ENDERECO  = 178;
	public static final int EC_COLETA_ANDAR  = 179;
	public static final int EC_COLETA_CONJUNTO  = 180;
	public static final int EC_COLETA_BLOCO  = 181;
	public static final int EC_COLETA_BAIRRO  = 182;
	public static final int EC_COLETA_AUTORIZACAO_OU_CARTAO  = 183;
	public static final int EC_COLETA_DATA_EMISSAO_CARTAO  = 184;
	public static final int EC_COLETA_PLANO_INFOCARDS  = 185;
	public static final int EC_COLETA_NUM_CUPOM_FISCAL  = 186;
	public static final int EC_COLETA_OPERADORA  = 187;
	public static final int EC_COLETA_DADOS_SAB  = 188;
	public static final int EC_COLETA_NUM_TELEFONE_COM_DV  = 189;
	public static final int EC_COLETA_DADOS_TRN_FORCADA_SAB  = 190;
	public static final int EC_DECIDE_SERVICO_TECNICO  = 191;
	/**
	 * EC_RESERVADO and EC_RESERVADO2 still occupy 192 and 193, which keeps the run unbroken:
	 * EC_COLETA_NUMERO_OS right after them is 194. Reusing either number for another name would
	 * give two EC_ constants the same value.
	 */
	public static final int EC_RESERVADO  = 192;
	public static final int EC_RESERVADO2  = 193;
	public static final int EC_COLETA_NUMERO_OS  = 194;
	public static final int EC_COLETA_ID_TECNICO  = 195;
	public static final int EC_COLETA_COD_OCORRENCIA  = 196;
	public static final int EC_COLETA_EPS_CREDENCIADA  = 197;
	public static final int EC_GO_ON_CHIP  = 198;
	public static final int EC_FINISH_CHIP  = 199;
	public static final int EC_RECUPERA_TABELAS_PINPAD  = 200;
	public static final int EC_COLETA_CONFIRMACAO_POSITIVA  = 201;
	public static final int EC_DECIDE_VALOR_ENTRADA  = 202;
	public static final int EC_DECIDE_COLETA_VALOR_1aPARCELA  = 203;
	public static final int EC_COLETA_VALOR_1aPARCELA  = 204;
	public static final int EC_SALVA_SERVICO_ESCOLHIDO  = 205;
	public static final int EC_DECIDE_CONSULTA_PARCELAS_OU_ENVIA_TEF  = 206;
	public static final int EC_DECIDE_CHIP_OU_SENHA  = 207;
	public static final int EC_DECIDE_COLETA_DADOS_ADICIONAIS  = 208;
	public static final int EC_COLETA_DADOS_ADICIONAIS  = 209;
	public static final int EC_DECIDE_FLUXO  = 210;
	public static final int EC_CONSULTA_OPERADORAS  = 211;
	public static final int EC_DECIDE_CONF_VALOR_PINPAD  = 212;
	public static final int EC_TRANSACAO_CANCELADA_CLIENTE  = 213;
	public static final int EC_DECIDE_CANCELA_TRANSACAO  = 214;
	public static final int EC_COLETA_CANCELA_TRANSACAO  = 215;
	public static final int EC_COLETA_EM_ANDAMENTO  = 216;
	public static final int EC_RETIRA_CARTAO  = 217;
	public static final int EC_TRANSACAO_APROVADA  = 218;
	public static final int EC_DECIDE_COLETA_TAXA_EMBARQUE  = 219;
	public static final int EC_COLETA_VALOR_TAXA_EMBARQUE  = 220;
	public static final int EC_COLETA_CARTAO_EM_ANDAMENTO  = 221;
	public static final int EC_EXIBE_MSG_SALDO  = 222;
	public static final int EC_PINPAD_EXIBE_MSG_E_RETORNA  = 223;
	public static final int EC_PINPAD_EXIBE_ERRO_E_AGUARDA  = 224;
	public static final int EC_COLETA_CARTAO_DIGITADO  = 225;
	public static final int EC_OBTEM_SERVICOS  = 226;
	public static final int EC_EXIBE_SALDO_PINPAD  = 227;
	public static final int EC_ENCERRA_TRANSACAO_ERRO  = 228;
	public static final int EC_COLETA_COD_PRODUTO  = 229;
	public static final int EC_EXIBE_MSG_RECEBIDA_PINPAD_E_RETORNA  = 230;
	public static final int EC_EXIBE_ERRO_RECEBIDO_PINPAD_E_AGUARDA  = 231;
	public static final int EC_EXIBE_MENU  = 232;
	public static final int EC_ENCERRA_MENU  = 233;
	public static final int EC_ENCERRA_TRANSACAO  = 234;
	public static final int EC_DECIDE_INSS  = 235;
	public static final int EC_COLETA_CONTRATO  = 236;
	public static final int EC_CRITICA_CPF  = 237;
	public static final int EC_COLETA_DATA_CLIENTE_DESDE  = 238;
	public static final int EC_RECUPERA_COMPROVANTE_SERVER  = 239;
	public static final int EC_FORNECE_VALOR  = 240;
	public static final int EC_RECUPERA_MENU_CANCELAMENTO  = 241;
	public static final int EC_COLETA_DADOS_TRN_ORIGINAL  = 242;
	public static final int EC_RETORNO_DADOS_TRN_ORIGINAL  = 243;
	public static final int EC_COLETA_NUM_AUT_ORIG  = 244;
	public static final int EC_COLETA_DATA_ORIG  = 245;
	public static final int EC_COLETA_NSU_ORIG  = 246;
	public static final int EC_EXIBE_DADOS_CANC  = 247;
	public static final int EC_DECIDE_VIAS_REIMPRESSAO  = 248;
	public static final int EC_EXIBE_MSG_ROTATIVA  = 249;
	public static final int EC_COLETA_DDD_PP  = 250;
	public static final int EC_COLETA_NUMTEL_PP  = 251;
	public static final int EC_COLETA_NUM_TELEFONE_COM_DV_PP  = 252;
	public static final int EC_COLETA_REDIGITA_RECARGA_PP  = 253;
	public static final int EC_TRANSACAO_APROVADA_PARCIAL  = 254;
	public static final int EC_COLETA_VALOR_PARCELAS  = 255;
	public static final int EC_COLETA_PRIMEIRA_PARCELA_30_60  = 256;
	public static final int EC_DECIDE_CDC_PARCELE_MAIS  = 257;
	public static final int EC_DECIDE_A_VISTA_COM_JUROS  = 258;
	public static final int EC_ENCERRA_TRANSACAO_CANCELADA_FALLBACK_INVALIDO  = 259;
	public static final int EC_COLETA_UTILIZA_SALDO_VOUCHER  = 260;
	public static final int EC_CRITICA_VALOR_TROCO_SURPRESA  = 261;
	public static final int EC_CONSULTA_VALE_GAS  = 262;
	public static final int EC_DECIDE_CEL_COD_ATIVACAO  = 263;
	public static final int EC_COLETA_CEL_COD_ATIVACAO  = 264;
	public static final int EC_COLETA_TEF_EXT_NUMERO_CARTAO  = 265;
	public static final int EC_COLETA_VERIFICA_PREMIACAO  = 266;
	public static final int EC_EXIBE_MENSAGEM_XLS_SERVER  = 267;
	public static final int EC_VERIFICA_OCORRENCIAS_ECUPOM  = 268;
	public static final int EC_CONFIRMA_OPCAO_RESGATE_PREMIO  = 269;
	public static final int EC_EXIBE_MENU_OCORRENCIAS_ECUPOM  = 270;
	public static final int EC_RESGATA_PREMIO  = 271;
	public static final int EC_VERIFICA_EXIBE_TEXTO_DISPLAY  = 272;
	public static final int EC_COLETA_NRO_RESGATE_PREMIO  = 273;
	public static final int EC_EXIBE_OPCAO_RESGATE_PREMIO  = 274;
	public static final int EC_CLIENTE_CONFIRMA_RESGATE  = 275;
	public static final int EC_EXIBE_VALOR_DESCONTO  = 276;
	public static final int EC_COLETA_HORA_ORIG  = 277;
	public static final int EC_TIPO_SERVICO_COMBUSTIVEL  = 278;
	public static final int EC_MATRICULA  = 279;
	public static final int EC_QUANTIDADE_COMBUSTIVEL  = 280;
	public static final int EC_HODOMETRO  = 281;
	public static final int EC_PLACA_VEICULO  = 282;
	public static final int EC_COLETA_VALOR_DEDUCAO  = 283;
	public static final int EC_COLETA_VALOR_ACRESCIMO  = 284;
	public static final int EC_CRITICA_LIMITE_VALOR  = 285;
	public static final int EC_MOSTRA_VALOR  = 286;
	public static final int EC_MOSTRA_VENCIMENTO  = 287;
	public static final int EC_COLETA_VALOR_BRADESCO  = 288;
	public static final int EC_DECIDE_DARF_GPS  = 289;
	public static final int EC_DECIDE_TIPO_DARF  = 290;
	public static final int EC_COLETA_CODIGO_RECEITA  = 291;
	public static final int EC_COLETA_NUMERO_REFERENCIA  = 292;
	public static final int EC_COLETA_VALOR_JUROS  = 293;
	public static final int EC_COLETA_CPF_PORTADOR  = 294;
	public static final int EC_EXIBE_MENSAGEM_ERRO_BRADESCO_VALOR  = 295;
	public static final int EC_COLETA_CNPJ  = 296;
	public static final int EC_COLETA_PERCENTUAL  = 297;
	public static final int EC_COLETA_MMAAAA  = 298;
	public static final int EC_COLETA_NUMERO_IDENTIFICADOR  = 299;
	public static final int EC_COLETA_VALOR_INSS  = 300;
	public static final int EC_COLETA_RECEITA_BRUTA  = 301;
	public static final int EC_CONTA_PERMIT_CONT_BRAD_TIT  = 302;
	public static final int EC_COLETA_NRO_VOUCHER  = 303;
	public static final int EC_COLETA_REDIGITA_DDD_PP  = 304;
	public static final int EC_COLETA_CARTAO_DIGITADO_PP  = 305;
	public static final int EC_COLETA_DIGITOS_FINAIS_CARTAO_PP  = 306;
	public static final int EC_CONFIRMA_CARTAO_DIGITADO_PP  = 307;
	public static final int EC_CONFIRMA_SAQUE_PP  = 308;
	public static final int EC_SAQUE_PP_EM_ANDAMENTO  = 309;
	public static final int EC_COLETA_TIPO_CONSULTA  = 310;
	public static final int EC_COLETA_VALOR_SAQUE_PP  = 311;
	public static final int EC_VALIDA_SAQUE_SCOPE  = 312;
	public static final int EC_VALIDA_SAQUE_AUTOMACAO  = 313;
	public static final int EC_COLETA_DDD_NUMTEL_PP  = 314;
	public static final int EC_REDIGITA_DDD_NUMTEL_PP  = 315;
	public static final int EC_COLETA_DADOS_ECF  = 316;
	public static final int EC_CRITICA_CARTAO_BENEFICIO  = 317;
	public static final int EC_DECIDE_ENVIA_OFFLINE  = 318;
	public static final int EC_MONTA_OFFLINE  = 319;
	public static final int EC_APAGA_OFFLINE  = 320;
	public static final int EC_COLETA_VALOR_TAC  = 321;
	public static final int EC_DECIDE_DADOS_VENDA_AVS  = 322;
	public static final int EC_DECIDE_COLETA_TELEFONE  = 323;
	public static final int EC_DECIDE_COLETA_NUMERO_ENDERECO  = 324;
	public static final int EC_DECIDE_COLETA_RG  = 325;
	public static final int EC_DECIDE_COLETA_NUM_CELULAR  = 326;
	public static final int EC_COLETA_NUM_CELULAR  = 327;
	public static final int EC_DECIDE_COLETA_CEP  = 328;
	public static final int EC_DECIDE_COLETA_CPF_CNPJ  = 329;
	public static final int EC_DECIDE_COLETA_NUM_TELEFONE  = 330;
	public static final int EC_COLETA_COD_LOC_CELULAR  = 331;
	public static final int EC_COLETA_CONFIRMA_POSITIVA_ABERTA  = 332;
	public static final int EC_COLETA_VALOR_JUROS_MENSAL  = 333;
	public static final int EC_COLETA_VALOR_JUROS_ANUAL  = 334;
	public static final int EC_COLETA_PORCENT_MULTA  = 335;
	public static final int EC_COLETA_PORCENT_JUROS_MORA  = 336;
	public static final int EC_COLETA_VENC_DDMMAA  = 337;
	public static final int EC_COLETA_CODIGO_EAN  = 338;
	public static final int EC_DECIDE_PGTO_CARNE  = 339;
	public static final int EC_COLETA_DADOS_CARTAO_PRESENTE  = 340;
	public static final int EC_COLETA_CONFIRMACAO_DADOS  = 341;
	public static final int EC_PRIMEIROS_DIGITOS  = 342;
	public static final int EC_COLETA_CAMPO_AUT  = 343;
	public static final int EC_COLETA_CAMPO_DOC  = 344;
	public static final int EC_COLETA_COD_REDE  = 345;
	public static final int EC_COLETA_SERVICO  = 346;
	public static final int EC_COLETA_NSU_HOST  = 347;
	public static final int EC_COLETA_REDE_MENU  = 348;
	public static final int EC_COLETA_BANDEIRA_MENU  = 349;
	public static final int EC_COLETA_MODALIDADE  = 350;
	public static final int EC_COLETA_CODIGO_CODUTOR = 351;
	public static final int EC_COLETA_COD_COMBUSTIVEL = 352;
	public static final int EC_COLETA_VOUCHER_FROTA = 353;
	public static final int EC_COLETA_LISTA_PLANOS = 354;
	public static final int EC_DECIDE_EMPRESTIMO_SAQUE =355;
	public static final int EC_COLETA_NUM_DOCUMENTO = 356;
	public static final int EC_COLETA_PROJETO = 357;
	public static final int EC_COLETA_LISTA_PRECOS = 358;
	public static final int EC_COLETA_LISTA_MERCADORIAS = 359;
	public static final int EC_DECIDE_CONTROLE_MERCADORIAS = 360;
	public static final int EC_DECIDE_CONTROLE_VEICULOS = 361;
	public static final int EC_DECIDE_COLETA_MOTORISTA = 362;
	public static final int EC_DECIDE_COLETA_HODOMETRO = 363;
	public static final int EC_DECIDE_COLETA_HORIMETRO = 364;
	public static final int EC_HORIMETRO = 365;
	public static final int EC_DECIDE_COLETA_PLACA = 366;
	public static final int EC_COLETA_CARTAO_MAGNETICO = 367;
	public static final int EC_COLETA_SENHA_NOVA = 368;
	public static final int EC_COLETA_SENHA_NOVA_CONF = 369;
	public static final int EC_TROCA_SENHA_CHIP = 370;
	public static final int EC_CHG_PARM_CHIP = 371;
	public static final int EC_COLETA_SEGMENTO_SAV = 372;
	public static final int EC_COLETA_FORNECEDOR_SAV = 373;
	public static final int EC_COLETA_PRODUTO_EAN_SAV = 374;
	public static final int EC_COLETA_QUANTIDADE = 375;
	public static final int EC_RECUPERA_DADOS = 376;
	public static final int EC_COLETA_CLIENTE_PREFERENCIAL = 377;
	public static final int EC_EXIBE_MENSAGEM = 378;

	/**
	 * This group takes 415 through 421, so no EC_ name here has a value from 381 to 414. These
	 * seven also sit numerically above EC_INICIO_COLETA and EC_MAX_ESTADO, even though they appear
	 * before them in the source. Code that compares EC_ values by size must go by the numbers, not
	 * by the order of declaration.
	 */
	public static final int EC_DECIDE_CONSULTA_OPERADORAS_ONLINE = 415;
	public static final int EC_CONSULTA_OPERADORAS_ONLINE = 416;
	public static final int EC_COLETA_OPERADORA_ONLINE = 417;
	public static final int EC_CONSULTA_VALORES_ONLINE = 418;
	public static final int EC_COLETA_VALOR_RECARGA_ONLINE = 419;
	public static final int EC_CRITICA_VALOR_RECARGA_ONLINE = 420;
	public static final int EC_DECIDE_CARTAO_OU_DINHEIRO = 421;

	/**
	 * These two continue the main run directly after 378: EC_INICIO_COLETA is 379 and
	 * EC_MAX_ESTADO is 380. So 378 is one below EC_INICIO_COLETA, while the 415 to 421 group lies
	 * 35 or more above EC_MAX_ESTADO.
	 */
	public static final int EC_INICIO_COLETA = 379;
	public static final int EC_MAX_ESTADO = 380;


	/**
	 * These are char values 0 to 3, not the digit characters '0' to '3'. PROXIMO_ESTADO is the
	 * character with code 0 and CANCELAR the one with code 2. Appending one to a String inserts a
	 * control character, and comparing against the text "0" fails, so use them as numbers: (int)
	 * CANCELAR is 2. A char is unsigned 16-bit, so these widen to int without any sign change.
	 */
	public static final char PROXIMO_ESTADO =  0;
	public static final char ESTADO_ANTERIOR=  1;
	public static final char CANCELAR 		=  2;
	public static final char APL_ERRO 		=  3;


	/**
	 * SCOPE_DADO_MIN (0) and SCOPE_DADO_MAX (26) bracket the named data ids, which run from 1
	 * through 25 without gaps; the bounds themselves name no datum. A range test written as id >
	 * SCOPE_DADO_MIN && id < SCOPE_DADO_MAX accepts exactly 1 to 25. A new id added after
	 * SCOPE_DADOS_CARTAO_PRESENTE (25) therefore needs SCOPE_DADO_MAX raised to stay inside that
	 * test.
	 */
	public static final int SCOPE_DADO_MIN				   	    = 0;
	public static final int SCOPE_DADO_EMPRESA                 	= 1 ;
	public static final int SCOPE_DADO_PLANO_LOJA	 			= 2 ;
	public static final int SCOPE_DADO_ATRIBUTOS_APLIC			= 3 ;
	public static final int SCOPE_DADO_TRILHA_01				= 4 ;
	public static final int SCOPE_DADO_REG_FORMA_PAGTO			= 5 ;
	public static final int SCOPE_DADO_AUT_SUPERVISOR			= 6 ;
	public static final int SCOPE_DADO_IMPRIME_CHEQUE			= 7 ;
	public static final int SCOPE_DADO_SEPARADOR_LINHA			= 8 ;
	public static final int SCOPE_DADOS_APLIC		 		    = 9 ;
	public static final int SCOPE_DADOS_PAGAMENTO               = 10;
	public static final int SCOPE_DADOS_APLIC_CBD				= 11;
	public static final int SCOPE_DADO_DATA_MOVIMENTO			= 12;
	public static final int SCOPE_DADO_NSU_CUPOM_FISCAL			= 13;
	public static final int SCOPE_DADOS_AUTOMACAO				= 14;
	public static final int SCOPE_DADOS_COD_AUT_MEDICAMENTOS 	= 15;
	public static final int SCOPE_DADOS_LISTA_MEDICAMENTOS		= 16;
	public static final int SCOPE_AUTOMACAO_PERMITE_SALDO_VOUCHER= 17;
	public static final int SCOPE_COD_TABELA_PARCELE_MAIS		= 18;
	public static final int SCOPE_DADOS_PAGAMENTO_EX			= 19;
	public static final int SCOPE_AUTOMACAO_PARTICIPA_PPONLINE	= 20;
	public static final int SCOPE_PERMITIR_SAQUE				= 21;
	public static final int SCOPE_RESULTADO_VALIDACAO			= 22;
	public static final int SCOPE_DADOS_ECF_BENEFICIO			= 23;
	public static final int SCOPE_NOME_PRODUTO					= 24;
	public static final int SCOPE_DADOS_CARTAO_PRESENTE			= 25;

	public static final int SCOPE_DADO_MAX				   	    = 26;


	/**
	 * Each SCO_ value except SCO_NONE is a distinct power of two, so devices combine with bitwise
	 * OR and are tested with AND. For example, SCO_DISPLAY_OPERADOR | SCO_TECLADO is 2 + 4 = 6,
	 * and 6 & SCO_PIN_PAD is 0, so the pin pad bit is clear. SCO_NONE is 0 and cannot be detected
	 * with AND; check for it by comparing the whole value with ==.
	 */
	public static final int SCO_NONE                =   0;
	public static final int SCO_DISPLAY_CLIENTE	 	=   1;
	public static final int SCO_DISPLAY_OPERADOR	=   2;
	public static final int SCO_TECLADO			   	=   4;
	public static final int SCO_PIN_PAD				=   8;
	public static final int SCO_CMC_7				=  16;
	public static final int SCO_CARTAO_MAGNETICO	=  32;
	public static final int SCO_SCANNER      	 	=  64;
	public static final int SCO_SMART_CARD       	= 128;

	/**
	 * These two move past the low byte: SCO_IMPRESSORA is 256 (bit 8) and SCO_IMPRESSORA_CHEQUE is
	 * 512 (bit 9). A combined SCO_ value therefore needs at least 10 bits. Narrowing it to byte
	 * keeps only the low eight, so (byte) SCO_IMPRESSORA is 0 and the printer bit is lost.
	 */
	public static final int SCO_IMPRESSORA 			        = 256;
	public static final int SCO_IMPRESSORA_CHEQUE	 	    = 512;

	/**
	 * RCS_SUCESSO is 0, and the other result codes sit in separate numeric bands. The bands are
	 * 256 to 263, 63744 to 63748, 64001 to 64005, 64257 to 64267, 0xFC00 to 0xFCFF, 0xFE00 to
	 * 0xFE0D, 0xFF00 upward, and 0xFFFF. Every code here fits in 16 unsigned bits, so none of them
	 * is negative when held in an int. Any non-zero code can be placed in its band by comparing it
	 * against these limits.
	 */
	public static final int RCS_SUCESSO                     =  0;
	/**
	 * 256 to 263 are 0x100 to 0x107, just past one byte. Cut down to a byte they would all read as
	 * 0 to 7; RCS_APROVADO_COM_PREMIO, 263, would become 7.
	 */
	public static final int RCS_COD_AUTORIZADORA_NAO_NUMERICO= 256;
	public static final int RCS_ALC_RESTRICAO_CLIENTE       = 257;
	public static final int RCS_ALC_JACONSULTOU_BANCOAG_IGUAIS = 258;
	public static final int RCS_ALC_JACONSULTOU_BANCOAG_DIFERENTES = 259;
	public static final int RCS_COD_GAR_NAO_AUTORIZADA		= 260;
	public static final int RCS_COMPRE_SAQUE_APROVADO_PARCIAL = 261;
	public static final int RCS_VOUCHER_APROVADO_PARCIAL = 262;
	public static final int RCS_APROVADO_COM_PREMIO = 263;

	/**
	 * 63744 is 0xF900, so this band spans 0xF900 to 0xF904. It is written in decimal, unlike the
	 * hex bands further down, so a search for a hex value taken from a log must convert first.
	 */
	public static final int RCS_AUTO_ERRO_CRD_RLV_INVALIDO	= 63744;
	public static final int RCS_AUTO_ERRO_CRD_TRK_INVALIDA	= 63745;
	public static final int RCS_AUTO_ERRO_CRD_INVALIDO	= 63746;
	public static final int RCS_AUTO_ERRO_CRD_VALIDADE	= 63747;
	public static final int RCS_AUTO_ERRO_PARM_INVALIDO	= 63748;

	/**
	 * 64001 is 0xFA01. The five codes end in 1 to 5, matching the digit in their names, so
	 * RCS_ERRO_PARM_3 is 64003, or 0xFA03. A band test for this group is 64001 <= rc && rc <=
	 * 64005.
	 */
	public static final int RCS_ERRO_PARM_1                 = 64001;
	public static final int RCS_ERRO_PARM_2                 = 64002;
	public static final int RCS_ERRO_PARM_3                 = 64003;
	public static final int RCS_ERRO_PARM_4                 = 64004;
	public static final int RCS_ERRO_PARM_5                 = 64005;

	/**
	 * 64257 to 64267 are 0xFB01 to 0xFB0B, eleven consecutive codes; 0xFB00 itself has no name.
	 */
	public static final int RCS_THREAD_API_NOT_INIT        = 64257;
	public static final int RCS_ERRO_CRIA_SERV             = 64258;
	public static final int RCS_ERRO_CRITICA_MSG           = 64259;
	public static final int RCS_ERRO_MONTA_MSG             = 64260;
	public static final int RCS_ERRO_ARQ_TEF               = 64261;
	public static final int RCS_ERRO_CONTEXTO_TEF          = 64262;
	public static final int RCS_ERRO_TOTAL_TEF             = 64263;
	public static final int RCS_ERRO_ARQ_CICLO_TEF         = 64264;
	public static final int RCS_ERRO_NUM_MAX_TEF_SESSAO	   = 64265;
	public static final int RCS_ERRO_MONTANDO_CONFIRMACAO  = 64266;
	public static final int RCS_ERRO_MONTANDO_DESFAZIMENTO = 64267;

	/**
	 * RCS_PRIMEIRO_COLETA_DADOS and RCS_ULTIMO_COLETA_DADOS mark the inclusive band 0xFC00 to
	 * 0xFCFF (64512 to 64767). That is exactly the range spanned by TC_PRIMEIRO_TIPO_COLETA and
	 * TC_MAX_TIPO_COLETA below, so a result in this band is numerically equal to a TC_ code. For
	 * example, 0xFC11 is both inside the band and the value of TC_SENHA. RCS_COLETAR_CARTAO shares
	 * 0xFC00 with the band start and with TC_CARTAO.
	 */
	public static final int RCS_PRIMEIRO_COLETA_DADOS   = 0xFC00 ;
	public static final int RCS_COLETAR_CARTAO	        = 0xFC00 ;
	/**
	 * 64767 is 0xFCFF, the same value as RCS_ULTIMO_COLETA_DADOS, TC_INFO_AGU_CONF_OP and
	 * TC_MAX_TIPO_COLETA. Two constants with one value cannot both be case labels in one switch,
	 * because javac rejects the duplicate label. The same holds for RCS_PRIMEIRO_COLETA_DADOS and
	 * RCS_COLETAR_CARTAO at 0xFC00.
	 */
	public static final int RCS_MOSTRA_INFO_AGUARDA_CONF= 64767;
	public static final int RCS_ULTIMO_COLETA_DADOS	     = 0xFCFF ;

	/**
	 * 0xFE00 to 0xFE0D are fourteen consecutive codes, 65024 to 65037 in decimal.
	 */
	public static final int RCS_TRN_EM_ANDAMENTO              = 0xFE00 ;
	public static final int RCS_API_NAO_INICIALIZADA		 = 0xFE01 ;
	public static final int RCS_API_JA_INICIALIZADA			 = 0xFE02 ;
	public static final int RCS_EXISTE_TRN_SUSPENSA	         = 0xFE03 ;
	public static final int RCS_NAO_EXISTE_TRN_SUSPENSA      = 0xFE04 ;
	public static final int RCS_API_NAO_FEZ_TRN			     = 0xFE05 ;
	public static final int RCS_POS_JA_LOGADO                = 0xFE06 ;
	public static final int RCS_PROTOCOLO_NAO_SUPORTADO      = 0xFE07 ;
	public static final int RCS_POS_NAO_CADASTRADO           = 0xFE08 ;
	public static final int RCS_SRV_NOT_CFG                  = 0xFE09 ;
	public static final int RCS_NAO_HA_PDVS_DISPONIVEIS      = 0xFE0A ;
	public static final int RCS_PROTOCOLO_INCOMPATIVEL       = 0xFE0B ;
	public static final int RCS_NAO_PODE_DESFAZER_TRN_ENCERRADA= 0xFE0C ;
	public static final int RCS_NAO_HA_CAMPOS_SALVOS		     = 0xFE0D ;
	/**
	 * From 0xFF00 (65280) the codes run without gaps up to RCS_CANCELADA_PELO_CLIENTE at 0xFF49.
	 * They resume at RCS_APROVADA_OFFLINE, 0xFF50, and run unbroken to 0xFF6F; 0xFF4A to 0xFF4F
	 * have no name. As a worked value, RCS_CANCELADA_PELO_OPERADOR is 0xFF02, or 65282.
	 */
	public static final int RCS_SERVER_OFF					 = 0xFF00 ;
	public static final int RCS_ACQUIRER_OFF				 = 0xFF01 ;
	public static final int RCS_CANCELADA_PELO_OPERADOR      = 0xFF02 ;
	public static final int RCS_BIN_SERV_INV                 = 0xFF03 ;
	public static final int RCS_TRN_JA_CANCELADA			 = 0xFF04 ;
	public static final int RCS_TRN_NOT_FOUND_BD			 = 0xFF05 ;
	public static final int RCS_TRN_NAO_REVERSIVEL		     = 0xFF06 ;
	public static final int RCS_PARMS_INCOMPATIVEIS          = 0xFF07 ;
	public static final int RCS_ERRO_BD                      = 0xFF08 ;
	public static final int RCS_TIMEOUT_BD                   = 0xFF09 ;
	public static final int RCS_BD_OFFLINE                   = 0xFF0A ;
	public static final int RCS_ABORTADA_PELO_APLICATIVO	 = 0xFF0B ;
	public static final int RCS_TRN_NAO_IMPLEMENTADA		 = 0xFF0C ;
	public static final int RCS_HANDLE_INVALIDO				 = 0xFF0D ;
	public static final int RCS_TX_SERV_INVALIDA             = 0xFF0E ;
	public static final int RCS_TX_SERV_EXCEDE_LIM           = 0xFF0F ;
	public static final int RCS_DADO_INVALIDO                = 0xFF10 ;
	public static final int RCS_NAO_EXITE_CUPOM_VALIDO       = 0xFF11 ;
	public static final int RCS_AREA_RESERVADA_INSUFICIENTE	 = 0xFF12 ;
	public static final int RCS_ERRO_LIMITE                  = 0xFF13 ;
	public static final int RCS_TRN_DESFEITA                 = 0xFF14 ;
	public static final int RCS_DIGITACAO_NAO_PERMITIDA	     = 0xFF15 ;
	public static final int RCS_MEMORIA_INSUFICIENTE         = 0xFF16 ;
	public static final int RCS_SERVICE_CODE_INVALIDO        = 0xFF17 ;
	public static final int RCS_DATA_INVALIDA                = 0xFF18 ;
	public static final int RCS_CARTAO_VENCIDO               = 0xFF19 ;
	public static final int RCS_CARTAO_INVALIDO			     = 0xFF1A ;
	public static final int RCS_DESFAZIMENTO_NAO_DISPONIVEL	 = 0xFF1B ;
    public static final int RCS_ERRO_IMPRESSAO_CUPOM	     = 0xFF1C ;
    public static final int RCS_SESSAO_MTEF_EM_ANDAMENTO	 = 0xFF1D ;
    public static final int RCS_TRANSACAO_JA_EFETUADA 		 = 0xFF1E ;
    public static final int RCS_INSERIR_CARTAO_CHIP			 = 0xFF1F ;
    public static final int RCS_CONTROLE_OBRIGATORIO		 = 0xFF20 ;
    public static final int RCS_PRE_AUTORIZACAO_OBRIGATORIA  = 0xFF21 ;
    public static final int RCS_SERVICO_NAO_CONFIGURADO      = 0xFF22 ;
    public static final int RCS_SERVICO_NAO_DEFINIDO         = 0xFF23 ;
    public static final int RCS_NUM_PARCELAS_INVALIDAS       = 0xFF24 ;
    public static final int RCS_VALOR_INVALIDO               = 0xFF25 ;
    public static final int RCS_BIN_SERV_INV_VISANET	     = 0xFF26 ;
    public static final int RCS_ESTADO_NAO_DEFINIDO		     = 0xFF27 ;
    public static final int RCS_OPERACAO_NAO_PERMITIDA	     = 0xFF28 ;
    public static final int RCS_CNPG_CPF_INVALIDO	     	 = 0xFF29 ;
    public static final int RCS_ERRO_DAC_BLK1				 = 0xFF2A ;
    public static final int RCS_ERRO_DAC_BLK2				 = 0xFF2B ;
    public static final int RCS_ERRO_DAC_BLK3				 = 0xFF2C ;
    public static final int RCS_ERRO_DAC_BLK4				 = 0xFF2D ;
    public static final int RCS_AID_INVALIDO				 = 0xFF2E ;
    public static final int RCS_DISPONIVEL2					 = 0xFF2F ;
    public static final int RCS_AUT_RETORNOU_DADOS_INVALIDOS = 0xFF30 ;
    public static final int RCS_CONTA_NAO_PERMITIDA			 = 0xFF31 ;
    public static final int RCS_CONTA_VENCIDA				 = 0xFF32 ;
    public static final int RCS_NAO_EXISTE_RESUMO			 = 0xFF33 ;
    public static final int RCS_CODBAR_INVALIDO				 = 0xFF34 ;
    public static final int RCS_ERRO_DAC					 = 0xFF35 ;
    public static final int RCS_ERRO_FINALIZACAO_TRN_ANTERIOR= 0xFF36 ;
    public static final int RCS_SERVICO_INVERTIDO			 = 0xFF37 ;
	public static final int RCS_CARTAO_NAO_PERMITIDO	     = 0xFF38 ;
	public static final int RCS_SCPC_CPF_ONLY	     	     = 0xFF39 ;
	public static final int RCS_ERRO_INTERNO_EXECUCAO_COLETA = 0xFF3A ;
	public static final int RCS_LISTA_NAO_DISPONIVEL     	 = 0xFF3B ;
	public static final int RCS_ERRO_LEITURA_CARTAO     	 = 0xFF3C ;
	public static final int RCS_CONTROLE_INVALIDO	     	 = 0xFF3D ;
	public static final int RCS_ERRO_AO_ENVIAR_MSG_SERVIDOR  = 0xFF3E ;
	public static final int RCS_INTERFACE_SAB_NAO_INICIALIZADA= 0xFF3F ;
	public static final int RCS_ERRO_DADOS_AINDA_NAO_DISPONIVEIS= 0xFF40 ;
	public static final int RCS_ERRO_DADOS_INDISPONIVEIS	  	= 0xFF41 ;
	public static final int RCS_SERVIDOR_SAB_OFF			    = 0xFF42 ;
	public static final int RCS_ERRO_CONEXAO_SCOPE_E_SAB	    = 0xFF43 ;
	public static final int RCS_ERRO_NSU_RECEBIDO		        = 0xFF44 ;
	public static final int RCS_ERRO_LOGON_PDV		            = 0xFF45 ;
	public static final int RCS_ERRO_PROCESSAMENTO_CHIP	        = 0xFF46 ;
	public static final int RCS_OPERADORA_INVALIDA	        	= 0xFF47 ;
	public static final int RCS_DADOS_RECARGA_NAO_ENCONTRADOS	= 0xFF48 ;
	public static final int RCS_CANCELADA_PELO_CLIENTE	    	= 0xFF49 ;

	/**
	 * RCS_APROVADA_OFFLINE is 0xFF50, not 0, so a test of rc == RCS_SUCESSO does not match it.
	 * Code that needs to tell this result apart has to compare against 0xFF50 by name.
	 */
	public static final int RCS_APROVADA_OFFLINE                = 0xFF50 ;
	
	public static final int RCS_VERSAO_BD_INCOMPATIVEL          = 0xFF51 ;
	public static final int RCS_FORA_PRAZO                      = 0xFF52 ;
	public static final int RCS_MENSAGEM_INVALIDA               = 0xFF53 ;
	public static final int RCS_PINPAD_AINDA_NAO_FOI_ABERTO		= 0xFF54 ;
	public static final int RCS_PINPAD_JA_FOI_ABERTO            = 0xFF55 ;
	public static final int RCS_ESTADO_INVALIDO                 = 0xFF56 ;
	public static final int RCS_PP_COMPARTILHADO_NAO_CONFIGURADO= 0xFF57 ;
	public static final int RCS_PP_COMPARTILHADO_NAO_TRABALHA_VISA2000= 0xFF58 ;
	public static final int RCS_USO_EXCLUSIVO_INTERFACE_COLETA	= 0xFF59 ;
	public static final int RCS_AREA_ATRIBUTOS_SERV_INSUFICIENTE= 0xFF5A ;
	public static final int RCS_SCOPE_CONFIGURADO_PP_COMPARTILHADO= 0xFF5B ;
	public static final int RCS_SCOPE_NAO_CONFIGURADO_PP_COMPARTILHADO= 0xFF5C ;
	public static final int RCS_ERRO_ABERTURA_PERIFERICO		= 0xFF5D ;
	public static final int RCS_ERRO_DESMONTA_ISO		        = 0xFF5E ;
	public static final int RCS_BANDEIRA_NAO_CONFIGURADA		= 0xFF5F ;
	public static final int RCS_FUNCAO_NAO_DISPONIVEL		    = 0xFF60 ;
	public static final int RCS_VALOR_MIN_PARC_INVALIDO			= 0xFF61 ;
	public static final int RCS_VALOR_NAO_DISPONIVEL		    = 0xFF62 ;
	public static final int RCS_NUMTEL_INVALIDO                 = 0xFF63 ;
	public static final int RCS_DDD_INVALIDO			        = 0xFF64 ;

	public static final int RCS_ERRO_REDE_MODELO_2              = 0xFF65 ;
	public static final int RCS_ERRO_REDE_MODELO_3				= 0xFF66 ;

	public static final int RCS_PROMPTS_NAO_ENCONTRADOS			= 0xFF67 ;
    public static final int RCS_USE_REIMPRESSAO_OFFLINE			= 0xFF68 ;
    public static final int RCS_CONTRATO_SUSPENSO		        = 0xFF69 ;
    public static final int RCS_PERMITE_SOMENTE_DIGITADO		= 0xFF6A ;
    public static final int RCS_NOT_FOUND		                = 0xFF6B ;
    public static final int RCS_CODEAN128_INVALIDO	            = 0xFF6C ;
    public static final int RCS_MOBILE_NAO_PERMITIDA	        = 0xFF6D ;
    public static final int RCS_ACQUIRER_TIMEOUT                = 0xFF6E ;
    public static final int RCS_ERRO_ARQ_CONTEXTO               = 0xFF6F ;
    
	/**
	 * 0xFFFF is 65535, the largest 16-bit unsigned value and the top of every RCS_ band. Held in
	 * an int it is positive. Narrowed to short, however, it becomes -1, and (short) 0xFF00 becomes
	 * -256, so comparisons against these constants must be done on ints.
	 */
	public static final int RCS_ERRO_GENERICO               = 0xFFFF ;



	/**
	 * The 32 masks in this group are one bit each and together cover every bit of an int. They run
	 * from 0x00000001 for Numero_Conta_PAN up to 0x80000000 for Saldo_Disponivel, so a value with
	 * all of them set is -1. Test a field with (value & mask) != 0. For example, Valor_transacao |
	 * NSU_transacao is 0x6, and 0x6 & Data_local_transacao is 0.
	 */
	public static final int Numero_Conta_PAN = 0x00000001;
	public static final int Valor_transacao =0x00000002;
	public static final int NSU_transacao = 0x00000004;
	public static final int Hora_local_transacao = 0x00000008;
	public static final int Data_local_transacao = 0x00000010;
	public static final int Data_vencimento_cartao = 0x00000020;
	public static final int Data_referencia = 0x00000040;
	public static final int Numero_cheque = 0x00000080;
	public static final int Codigo_autorizacao = 0x00000100;
	public static final int Codigo_resposta = 0x00000200;
	public static final int Identificacao_terminal = 0x00000400;
	public static final int Codigo_Origem_Mensagem = 0x00000800;
	public static final int Plano_Pagamento = 0x00001000;
	public static final int Valor_Taxa_Servico = 0x00002000;
	public static final int NSU_Host = 0x00004000;
	public static final int Cod_Banco = 0x00008000;
	public static final int Cod_Agencia = 0x00010000;
	public static final int Data_Vencimento = 0x00020000;
	public static final int Cod_Bandeira = 0x00040000;
	public static final int Cod_Servico = 0x00080000;
	public static final int Texto_BIT_62 = 0x00100000;
	public static final int Controle_Dac = 0x00200000;
	public static final int Cod_Rede = 0x00400000;
	public static final int Nome_Bandeira = 0x00800000;
	public static final int Nome_Rede = 0x01000000;
	public static final int Cartao_Trilha02 = 0x02000000;
	public static final int Numero_Promissorias = 0x04000000;
	public static final int Cod_Estab_Impresso = 0x08000000;
	public static final int Numero_CMC7 = 0x10000000;
	public static final int CGC_Convenio = 0x20000000;
	public static final int Msg_Autentic_Cheque = 0x40000000;
	/**
	 * 0x80000000 is outside the positive int range and equals Integer.MIN_VALUE, -2147483648. A
	 * test written as (flags & Saldo_Disponivel) > 0 is therefore never true, so compare with != 0
	 * instead.
	 */
	public static final int Saldo_Disponivel = 0x80000000;

	/**
	 * A second mask group starts again at bit 0, so NSU_transacao_Original and Numero_Conta_PAN
	 * are both 1. Here, at Dados_Resgate_Nao_Monetario and at Nome_Portador_Cartao, new sets begin
	 * that reuse the same bit positions. A combined value means something only within one group;
	 * OR-ing members of two groups yields bits that neither group can separate.
	 */
	public static final int NSU_transacao_Original = 0x00000001;
	public static final int Cliente_Com_Seguro = 0x00000002;
	public static final int Dados_Parcelado_Cetelem  = 0x00000004;
	public static final int Data_Movimento  = 0x00000008;
	public static final int Nome_Convenio  = 0x00000010;
	public static final int Lista_TEF_Permitidas  = 0x00000020;
	public static final int Linha_Autenticacao  = 0x00000040;
	public static final int Dados_Consulta_Fatura  = 0x00000080;
	public static final int Forma_Financiamento  = 0x00000100;
	public static final int Codigo_Resposta_AVS  = 0x00000200;
	public static final int Pontos_AdquiridosOuResgatados  = 0x00000400;
	public static final int Fator_Compra  = 0x00000800;
	public static final int NSU_Host_Transacao_Original  = 0x00001000;
	public static final int Identificacao_Cliente_PBM  = 0x00002000;
	public static final int Cod_Operadora  = 0x00004000;
	public static final int Cod_Local_Telefone  = 0x00004000;
	public static final int Num_Telefone  = 0x00008000;
	public static final int Dados_ValeGas  = 0x00020000;
	public static final int Codigo_IF  = 0x00040000;
	public static final int Numero_Item  = 0x00080000;
	public static final int Num_Contrato  = 0x00080000;
	public static final int Valor_Taxa_Embarque  = 0x00100000;

	public static final int Digitos_TR2SON  = 0x00200000;
	public static final int Taxa_Cliente_Lojista  = 0x00400000;
	public static final int Cod_Servico_Original  = 0x00800000;
	public static final int Cod_Barras  = 0x01000000;
	public static final int Permite_Desfazimento  = 0x02000000;
	public static final int Logo_PAN  = 0x04000000;
	public static final int Cod_Empresa  = 0x08000000;
	public static final int Cod_Autenticacao  = 0x10000000;
	public static final int Dados_Pagto_ISOGCB  = 0x20000000;
	public static final int UsoRes_63  = 0x40000000;

	/**
	 * Like Saldo_Disponivel, Numero_PDV is 0x80000000, the sign bit, so it is negative as an int
	 * and must be tested with != 0 after masking.
	 */
	public static final int Numero_PDV = 0x80000000;

	/**
	 * The third group uses bits 0 to 7 plus 0x200 (bit 9) and 0x2000 (bit 13). For example,
	 * Modo_Entrada | Valor_Saque is 0x8 + 0x10 = 0x18, or 24.
	 */
	public static final int Dados_Resgate_Nao_Monetario = 0x00000001;
	public static final int DescResgateMonetario = 0x00000002;
	public static final int Dados_Pagto_BRADESCO = 0x00000004;
	public static final int Modo_Entrada = 0x00000008;
	public static final int Valor_Saque = 0x00000010;
	public static final int Resposta_Consulta_Infocards = 0x00000020;
	public static final int Dados_Resposta_Consulta_EPAY = 0x00000040;
	public static final int Sistema_Captura = 0x00000080;
	public static final int Codigo_SAT = 0x00000200;
	
	public static final int Dados_CNPJ_Rede_SAT = 0x00002000;

	/**
	 * The fourth group uses only bits 0 to 3, so any combination of its four masks lies between 0
	 * and 15. For example, Merchant_ID | Codigo_Estab_Externo is 0x4 + 0x8 = 12.
	 */
	public static final int Nome_Portador_Cartao = 0x00000001;
	public static final int Data_Validade_Cartao = 0x00000002;
	public static final int Merchant_ID = 0x00000004;
	public static final int Codigo_Estab_Externo = 0x00000008;


	/**
	 * The TC_ codes share the 16-bit band 0xFC00 to 0xFCFF with the RCS_ collection band above.
	 * TC_PRIMEIRO_TIPO_COLETA and TC_CARTAO are both 0xFC00, so the lower bound and the first
	 * named type are the same number. Reading values as offsets from 0xFC00 helps: TC_SENHA is
	 * 0xFC11, offset 17, or 64529 in decimal.
	 */
	public static final int TC_PRIMEIRO_TIPO_COLETA	=	0xFC00;
	public static final int TC_CARTAO               =	0xFC00;
	public static final int TC_VALIDADE_CARTAO      =	0xFC01;
	public static final int TC_IMPRIME_CUPOM        =	0xFC02;
	public static final int TC_CPF_CGC           	=	0xFC03;
	public static final int TC_BANCO				=   0xFC04;
	public static final int TC_AGENCIA				=   0xFC05;
	public static final int TC_NUMERO_CHEQUE		=   0xFC06;
	public static final int TC_BOM_PARA				=   0xFC07;
	public static final int TC_IMPRIME_CHEQUE		=   0xFC08;
	public static final int TC_DECIDE_AVISTA		=	0xFC09;
	public static final int TC_DECIDE_P_ADM_EST		=	0xFC0A;
	public static final int TC_DECIDE_P_DATADO		=	0xFC0B;
	public static final int TC_DECIDE_P_AVISTA		=	0xFC0C;
	public static final int TC_DECIDE_D_E_PARC		=	0xFC0D;
	public static final int TC_QTDE_PARCELAS		=	0xFC0E;
	public static final int TC_DECIDE_P_FINANC		=	0xFC0F;
	public static final int TC_DIA_MES				=	0xFC10;
	public static final int TC_SENHA				=	0xFC11;
	public static final int TC_CONTROLE				=	0xFC12;
	public static final int TC_FORMA_PAGAMENTO      =	0xFC13;
	public static final int TC_PRIMEIRO_VENCIMENTO  =	0xFC14;
	public static final int TC_VALOR_ENTRADA		=	0xFC15;
	public static final int TC_FORMA_ENTRADA		=	0xFC16;
	public static final int TC_CONTA_CORRENTE		=	0xFC17;


	public static final int TC_ULTIMOS_DIGITOS		 =	0xFC18;
	public static final int TC_REIMPRESSAO_COMPROVANTE = 0xFC19;
	public static final int TC_DECISAO_C_PARC       =	0xFC1A;
	public static final int TC_IMPRIME_CONSULTA     =	0xFC1B;
	public static final int TC_DECISAO_CONT         =	0xFC1C;
	public static final int TC_DECIDE_ULTIMO	    = 	0xFC1D;
	public static final int TC_NUMERO_CHEQUE_CDC	=	0xFC1E;
	public static final int TC_QTD_DIAS             =   0xFC1F;
	public static final int TC_NUM_PRE_AUTORIZACAO	=   0xFC20;
	public static final int TC_DIA_MES_FECHADO		=   0xFC21;
	public static final int TC_IMPRIME_NOTA_PROMISSORIA=0xFC22;
	public static final int TC_CEP 					=	0xFC23;
	public static final int TC_NUMERO_ENDERECO		=	0xFC24;
	public static final int TC_COMPLEMENTO			=	0xFC25;
	public static final int TC_PLANO_PAGAMENTO      = 	0xFC26;
	public static final int TC_CICLOS_A_PULAR       = 	0xFC27;
	public static final int TC_NRO_ITEM             = 	0xFC28;
	public static final int TC_CVV_CVC_2            =    0xFC29;
	public static final int TC_AUSENCIA_CVV_CVC_2   =    0xFC2A;
	public static final int TC_DECIDE_GARANTIA      =    0xFC2B;
	public static final int TC_DECIDE_RISCO         =    0xFC2C;
	public static final int TC_COLETA_VALOR_SAQUE   =    0xFC2D;
	public static final int TC_COLETA_VALOR_RECARGA =    0xFC2E;
	public static final int TC_COLETA_COD_LOC_TELEFONE= 0xFC2F;
	/**
	 * Hex digits are case-insensitive in Java, so 0xfc30, 0xFC30 and the mixed 0xFc73 style
	 * further down are ordinary values. TC_COLETA_NUM_TELEFONE is 0xFC30, offset 48 from 0xFC00,
	 * or 64560.
	 */
	public static final int TC_COLETA_NUM_TELEFONE  =    0xfc30;
	public static final int TC_COLETA_DIG_VERIFICADOR = 0xfc31;
	public static final int TC_COLETA_DDMMAA         =   0xfc32;
	public static final int TC_COLETA_VALOR_TX_SERVICO =  0xfc33;
	public static final int TC_COLETA_VALOR 			= 0xfc34;
	public static final int TC_DECIDE_SAQUE 		= 0xfc35;
	public static final int TC_DECIDE_SAQUE_SIMULADO 		= 0xfc36;
	public static final int TC_DECIDE_SALDO_EXTRATO 		= 0xfc37;
	public static final int TC_DECIDE_RESUMIDO_SEGVIA =   0xfc38;
	public static final int TC_DECIDE_CONSULTA_RESGATE =	0xfc39;
	public static final int TC_COLETA_NSU_HOST		=	0xfc3a;
	public static final int TC_COLETA_SERVICO      =  0xfc3b;
	public static final int TC_COLETA_COD_REDE		=	0xfc3c;
	/**
	 * After TC_COLETA_COD_REDE at 0xfc3c the sequence jumps to 0xfc40, leaving 0xfc3d to 0xfc3f
	 * without a TC_ name. Other spans without a name lie between 0xFcc1 and 0xFcc6, between 0xFcd1
	 * and 0xFcd4, and between 0xFcd6 and 0xFcfc. Before giving a new type a value, check it
	 * against the whole list, not just the last line.
	 */
	public static final int TC_DECIDE_RESGATE_AVULSO =	0xfc40;
	public static final int TC_COLETA_DDMMAAAA =	        0xfc41;
	public static final int TC_COLETA_AUT_MEDICAMENTO = 0xfc42;
	public static final int TC_COLETA_REG_MEDICAMENTO = 0xfc43;
	public static final int TC_DISP_LISTA_MEDICAMENTO =  0xfc44;
	public static final int TC_EXIBE_MSG          =   	0xfc45;
	public static final int TC_IMPRIME_CUPOM_PARCIAL=   0xfc46;
	public static final int TC_COLETA_QTD_PARC_ACEITA1 =   0xfc47;
	public static final int TC_COLETA_COD_BARRAS       =   0xfc48;
	public static final int TC_COLETA_COD_CONSULTA_PBM =   0xfc49;
	public static final int TC_COLETA_CRM_MEDICO 	   = 0xfc4a;
	public static final int TC_COLETA_COD_UF_CRM_MEDICO = 0xfc4b;
	public static final int TC_COLETA_SEGURO = 0xfc4c;
	public static final int TC_DECIDE_CARTAO = 0xfc4d;
	public static final int TC_COLETA_DADOS_TOKORO = 0xfc4e;
	public static final int TC_DECIDE_PAG_APOS_VENC = 0xfc4f;
	public static final int TC_COLETA_DECIDE_COL_SENHA = 0xfc50;
	public static final int TC_IMPRIME_CUPOM_PROMOCIONAL = 0xfc51;
	public static final int TC_COLETA_UTILIZA_SALDO   =0xfc52;
	public static final int TC_COLETA_CODIGO_MATERIAL =0xfc53;
	public static final int TC_COLETA_PLANO = 0xfc54;
	public static final int TC_DECIDE_PAGTO_CHEQUE = 0xfc55;
	public static final int TC_DECIDE_CONFIRMA_TRN = 0xfc56;
	public static final int TC_DECIDE_PAGTO_ROTATIVO = 0xfc57;
	public static final int TC_COLETA_CMC7			= 0xfc58;
	public static final int TC_DECIDE_DIN_TEF			= 0xfc59;


	public static final int TC_COLETA_TEF_EXT_COD_GRUPO	= 0xfc5a;
	public static final int TC_COLETA_TEF_EXT_COD_REDE	= 0xfc5b;
	public static final int TC_COLETA_TEF_EXT_COD_ESTAB	= 0xfc5c;
	public static final int TC_COLETA_TEF_EXT_NSU_HOST	= 0xfc5d;
	public static final int TC_COLETA_TEF_EXT_DDMMAAAA	= 0xfc5e;

	public static final int TC_DECIDE_CONSULTA   		= 0xfc5f;

	public static final int TC_CONTA_PERMITIDA_CONTINUA = 0xfc60;
	public static final int TC_COLETA_COD_BANDEIRA    = 0xfc61;
	public static final int TC_DECIDE_CONTA_FATURA    = 0xfc62;
	public static final int TC_COLETA_VALOR_TOTAL    = 0xfc63;
	public static final int TC_COLETA_RG    = 0xfc64;
	public static final int TC_DECIDE_RETENTATIVA    = 0xfc65;
	public static final int TC_CPF    = 0xfc66;
	public static final int TC_COLETA_ENDERECO = 0xfc67;
	public static final int TC_COLETA_ANDAR = 0xfc68;
	public static final int TC_COLETA_CONJUNTO = 0xfc69;
	public static final int TC_COLETA_BLOCO = 0xfc6a;
	public static final int TC_COLETA_BAIRRO = 0xfc6b;
	public static final int TC_COLETA_AUT_OU_CARTAO = 0xfc6c;
	public static final int TC_COLETA_DATA_EMISSAO_CARTAO = 0xfc6d;
	public static final int TC_COLETA_PLANO_INFOCARDS = 0xfc6e;
	public static final int TC_COLETA_NUM_CUPOM_FISCAL = 0xfc6f;
	public static final int TC_COLETA_OPERADORA = 0xfc70;
	public static final int TC_COLETA_DADOS_SAB = 0xfc71;
	public static final int TC_COLETA_NUM_TELEFONE_COM_DV = 0xFC72;
	public static final int TC_COLETA_DADOS_TRN_FORCADA_SAB = 0xFc73;
	public static final int TC_DECIDE_SERVICO_TECNICO = 0xfc74;
	public static final int TC_COLETA_NUMERO_OS = 0xfc75;
	public static final int TC_COLETA_ID_TECNICO = 0xfc76;
	public static final int TC_COLETA_COD_OCORRENCIA = 0xfc77;
	public static final int TC_COLETA_EPS_CREDENCIADA = 0xfc78;
	public static final int TC_DECIDE_VALOR_ENTRADA = 0xfc79;
	public static final int TC_DECIDE_COLETA_VALOR_1aPARCELA = 0xfc7a;
	public static final int TC_COLETA_VALOR_1aPARCELA = 0xfc7b;
	public static final int TC_COLETA_DADOS_ADICIONAIS = 0xfc7c;
	public static final int TC_COLETA_CANCELA_TRANSACAO = 0xfc7d;
	public static final int TC_GO_ON_CHIP = 0xFC7e;
	public static final int TC_RETIRA_CARTAO = 0xFC7f;
	public static final int TC_COLETA_VALOR_TAXA_EMBARQUE = 0xFC80;
	public static final int TC_EXIBE_MSG_SALDO = 0xFC81;
	public static final int TC_EXIBE_MSG_RETORNA_FLUXO = 0xFC82;
	public static final int TC_EXIBE_MSG_AGUARDA_OPERADOR = 0xFC83;
	public static final int TC_OBTEM_SERVICOS = 0xFC84;
	public static final int TC_CARTAO_DIGITADO = 0xFC85;
	public static final int TC_COLETA_COD_PRODUTO = 0xFC86;
	public static final int TC_EXIBE_MENU = 0xFC87;
	public static final int TC_DECIDE_INSS = 0xFC88;
	public static final int TC_COLETA_CONTRATO = 0xFC89;
	public static final int TC_COLETA_DATA_CLIENTE_DESDE = 0xFC8a;
	public static final int TC_DISP_VALOR = 0xFC8b;
	public static final int TC_COLETA_DATA_TRN_ORIG = 0xFC8c;
	public static final int TC_COLETA_NSU_TRN_ORIG = 0xFc8d;
	public static final int TC_EXIBE_DADOS_CANC = 0xFc8e;
	public static final int TC_DECIDE_VIAS_REIMPRESSAO = 0xfc8f;
	public static final int TC_COLETA_DDD_PP = 0xfc90;
	public static final int TC_COLETA_NUM_TEL_PP = 0xfc91;
	public static final int TC_COLETA_NUM_TELEFONE_COM_DV_PP = 0xFC92;
	public static final int TC_COLETA_REDIGITACAO_RECARGA_PP = 0xFC93;
	public static final int TC_TRANSACAO_APROVADA_PARCIAL = 0xfc94;
	public static final int TC_COLETA_VALOR_PARCELAS = 0xfc95;
	public static final int TC_PRIMEIRA_PARCELA_30_60 = 0xfc96;
	public static final int TC_DECIDE_CDC_PARCELE_MAIS = 0xfc97;
	public static final int TC_DECIDE_VENDAS_PAGAMENTOS = 0xfc98;
	public static final int TC_DECIDE_AVISTA_CJUROS = 0xfc99;
	public static final int TC_COLETA_TEF_EXT_NUMERO_CARTAO = 0xfc9A;
	public static final int TC_TIPO_SERVICO_COMBUSTIVEL = 0xfc9b;
	public static final int TC_MATRICULA = 0xfc9c;
	public static final int TC_QUANTIDADE_COMBUSTIVEL = 0xfc9d;
	public static final int TC_HODOMETRO = 0xfc9e;
	public static final int TC_PLACA_VEICULO = 0xfc9f;
	public static final int TC_COLETA_CEL_COD_ATIVACAO = 0xfca0;
	public static final int TC_EXIBE_MENU_RESGATE_PREMIO = 0xfca1;
	public static final int TC_CONFIRMA_OPCAO_RESGATE_PREMIO = 0xfca2;
	public static final int TC_CLIENTE_CONFIRMA_RESGATE = 0xfca3;
	public static final int TC_NRO_RESGATE_PREMIO = 0xfca4;
	public static final int TC_COLETA_NRO_VOUCHER = 0xfca5;
	public static final int TC_DECIDE_DARF_GPS = 0xFca6;
	public static final int TC_DECIDE_TIPO_DARF = 0xFca7;
	public static final int TC_COLETA_CODIGO_RECEITA = 0xFca8;
	public static final int TC_COLETA_NUMERO_REFERENCIA = 0xFca9;
	public static final int TC_COLETA_VALOR_JUROS = 0xFcaA;
	public static final int TC_CPF_PORTADOR = 0xFcaB;
	public static final int TC_CNPJ = 0xFcaC;
	public static final int TC_COLETA_PERCENTUAL = 0xFcaD;
	public static final int TC_COLETA_MMAAAA = 0xFcaE;
	public static final int TC_COLETA_NUMERO_IDENTIFICADOR = 0xFcaF;
	public static final int TC_COLETA_VALOR_INSS = 0xFcb0;
	public static final int TC_COLETA_RECEITA_BRUTA = 0xFcb1;
	public static final int TC_CONTA_PERMIT_CONT_BRAD_TIT = 0xFcb2;
	public static final int TC_COLETA_VALOR_ACRESCIMO = 0xFcb3;
	public static final int TC_COLETA_VALOR_DEDUCAO = 0xFcb4;
	public static final int TC_COLETA_REDIGITA_DDD_PP = 0xFcb5;
	public static final int TC_COLETA_CARTAO_DIGITADO_PP = 0xFcb6;
	public static final int TC_COLETA_DIG_FINAIS_CARTAO_PP = 0xFcb7;
	public static final int TC_COLETA_TIPO_CONSULTA = 0xFcb8;
	public static final int TC_CONFIRMA_CARTAO_DIGITADO_PP = 0xFcb9;
	public static final int TC_VALIDA_SAQUE_AUTOMACAO = 0xFcbA;
	public static final int TC_SAQUE_PP_EM_ANDAMENTO = 0xFcbB;
	public static final int TC_COLETA_DDD_NUMTEL_PP = 0xFcbC;
	public static final int TC_REDIGITA_DDD_NUMTEL_PP = 0xFcbD;
	public static final int TC_COLETA_DADOS_ECF = 0xFcbE;
	public static final int TC_COLETA_COD_EAN = 0xFcbF;
	public static final int TC_COLETA_HORA_TRN_ORIG =0xFcc0;
	public static final int TC_DECIDE_PGTO_CARNE = 0xFcc1;
	public static final int TC_COLETA_DADOS_CARTAO_PRESENTE = 0xFcc6;
	public static final int TC_PRIMEIROS_DIGITOS = 0xFcc7;
	public static final int TC_COLETA_CAMPO_AUT = 0xFcc8;
	public static final int TC_COLETA_CAMPO_DOC = 0xFcc9;
	public static final int TC_COLETA_LISTA_PRECOS =0xFccA;
	public static final int TC_COLETA_LISTA_MERCADORIAS = 0xFccB;
	public static final int TC_HORIMETRO = 0xFccC;
	public static final int TC_COLETA_CARTAO_MAGNETICO = 0xFccD;
	public static final int TC_COLETA_LISTA_PLANOS = 0xFccE;
	public static final int TC_DECIDE_EMPRESTIMO_SAQUE = 0xFccF;
	public static final int TC_COLETA_NUM_DOCUMENTO = 0xFcd0;
	public static final int TC_COLETA_PROJETO = 0xFcd1;
	public static final int TC_COLETA_SEGMENTO_SAV = 0xFcd4;
	public static final int TC_COLETA_FORNECEDOR_SAV = 0xFcd5;
	public static final int TC_COLETA_PRODUTO_SAV = 0xFcd6;
	/**
	 * The last four types take the top of the band, 0xFCFC to 0xFCFF (64764 to 64767), apart from
	 * the rest, which stop at 0xFcd6. TC_INFO_AGU_CONF_OP at 0xFcff is the same number as
	 * TC_MAX_TIPO_COLETA and RCS_MOSTRA_INFO_AGUARDA_CONF.
	 */
	public static final int TC_COLETA_CARTAO_EM_ANDAMENTO = 0xFcfc;
	public static final int TC_COLETA_EM_ANDAMENTO       = 0xFcfd;
	public static final int TC_INFO_RET_FLUXO            = 0xFcfe;
	public static final int TC_INFO_AGU_CONF_OP          = 0xFcff;
	/**
	 * TC_MAX_TIPO_COLETA is itself a named type's value, so a range check must be inclusive. The
	 * test rc >= TC_PRIMEIRO_TIPO_COLETA && rc <= TC_MAX_TIPO_COLETA accepts 0xFCFF, while rc <
	 * TC_MAX_TIPO_COLETA would drop TC_INFO_AGU_CONF_OP.
	 */
	public static final int TC_MAX_TIPO_COLETA			=	0xFCFF;





    /**
     * The PC_ values are 0, 1, 2 and 13. They are neither powers of two nor contiguous, so compare
     * them with equality rather than masking, and give a switch over them a default for any other
     * number.
     */
    public static final int PC_OK                    = 0;
    public static final int PC_PROCESSING            = 1;
    public static final int PC_NOTIFY		             = 2;
    public static final int PC_CANCEL                = 13;

    /**
     * Each CFG_ value is a single bit from 0x1 to 0x100, so settings combine with OR. For example,
     * CFG_OBTER_SERVICOS | CFG_MASCARAR_DADOS is 0x2 + 0x40 = 0x42, or 66, and all nine together
     * make 0x1FF, or 511.
     */
    public static final int CFG_CANCELAR_OPERACAO_PINPAD          	= 0x00000001;
    public static final int CFG_OBTER_SERVICOS                    	= 0x00000002;
    public static final int CFG_NAO_ABRIR_DIGITADO_COM_PP            = 0x00000004;
    public static final int CFG_DEVOLVER_SENHA_CRIPTOGRAFADA        = 0x00000008;
    public static final int CFG_IMPRESSORA_CARBONADA                = 0x00000010;
    public static final int CFG_ARMAZENA_EM_QUEDA                    = 0x00000020;
	public static final int CFG_MASCARAR_DADOS                    	= 0x00000040;
    public static final int CFG_ATUALIZA_TRANSACAO_EM_QUEDA          = 0x00000080;
    public static final int CFG_PERMITIR_SAQUE                       = 0x00000100;

    /**
     * The OP_ values 0, 1 and 2 are plain choices, not bits. OR-ing OP_HABILITA with
     * OP_SOMENTE_PCI gives 3, which no OP_ name holds, so exactly one of them is meant to be used
     * at a time.
     */
    public static final int OP_DESABILITA          = 0;
    public static final int OP_HABILITA            = 1;
    public static final int OP_SOMENTE_PCI         = 2;


	/**
	 * The HDL_ values are 0, 8 and 9. Because 9 is 8 | 1, a bit test such as (v &
	 * HDL_TRANSACAO_EM_ARQUIVO) != 0 is true for both 8 and 9, so compare these with == to tell
	 * them apart.
	 */
	public static final int HDL_TRANSACAO_ANTERIOR     = 0;
	public static final int HDL_TRANSACAO_EM_ARQUIVO   = 8;
	public static final int HDL_TRANSACAO_EM_ANDAMENTO= 9;


	/**
	 * The two MNU_ groups reuse the same small numbers. MNU_TAB_TIPO_DINAMICO and
	 * MNU_GENERICO_TIPO_REDE are both 1, and MNU_TAB_TIPO_GENERICO and MNU_GENERICO_TIPO_BANDEIRA
	 * are both 2. A value can be read only once its group is known, and one switch cannot use both
	 * names for the same number.
	 */
	public static final int MNU_TAB_TIPO_DINAMICO = 1;
	public static final int MNU_TAB_TIPO_GENERICO = 2;
	
	public static final int MNU_GENERICO_TIPO_REDE      = 1;
	public static final int MNU_GENERICO_TIPO_BANDEIRA  = 2;
	public static final int MNU_GENERICO_TIPO_SERVICO    = 3;


	/**
	 * The R_ codes start at 0 and rise by one up to 114. After that, 115, 119, 126, 131 and 134
	 * through 148 have no name here, and the last entry is 149. They are plain ints, so an unnamed
	 * number is still a legal value, and code that maps a number back to a name needs a fallback.
	 */
	public static final int R_SCOPE                    = 0;
	public static final int R_TECBAN                   = 1;
	public static final int R_ITAU                     = 2;
	public static final int R_VISANET                  = 3;
	public static final int R_BRADESCO                 = 4;
	public static final int R_REDECARD                 = 5;
	public static final int R_FININVEST                = 6;
	public static final int R_SERASA                   = 7;
	public static final int R_TELEDATA                 = 8;
	public static final int R_BANRISUL                 = 9;
	public static final int R_TICKET                   = 10;
	public static final int R_ACSP                     = 11;
	public static final int R_CNS                      = 12;
	public static final int R_SYSDATA                  = 13;
	public static final int R_REDECARD_L0102           = 14;
	public static final int R_VISANET_199810           = 15;
	public static final int R_CBD                      = 16;
	public static final int R_LOJISTA                  = 17;
	public static final int R_CSU                      = 18;
	public static final int R_PARATI                   = 19;
	public static final int R_BEM                      = 20;
	public static final int R_TOKORO                   = 21;
	public static final int R_MAXICRED                 = 22;
	public static final int R_ZOGBI                    = 23;
	public static final int R_ACC_CARD                 = 24;
	public static final int R_SOROCRED                 = 25;
	public static final int R_COOPERCRED               = 26;
	public static final int R_TELESP                   = 27;
	public static final int R_POLICARD                 = 28;
	public static final int R_VIAVAREJO                = 29;
	public static final int R_SAB                      = 30;
	public static final int R_EPHARMA                  = 31;
	public static final int R_VIDALINK                 = 32;
	public static final int R_PREVSAUDE                = 33;
	public static final int R_HIPERCARD                = 34;
	public static final int R_INTERCHANGE              = 35;
	public static final int R_TECBAN_20                = 36;
	public static final int R_NUTRICASH                = 37;
	public static final int R_LOSANGO                  = 38;
	public static final int R_GOODCARD                 = 39;
	public static final int R_CETELEM                  = 40;
	public static final int R_BONUS                    = 41;
	public static final int R_AMEX                     = 42;
	public static final int R_BBGCB                    = 43;
	public static final int R_SONAE                    = 44;
    public static final int R_BANKBOSTON               = 45;
    public static final int R_PORTALCARD               = 46;
    public static final int R_VALECARD                 = 47;
    public static final int R_TELENET                  = 48;
    public static final int R_EVANGELICO               = 49;
    public static final int R_FUNCIONALCARD            = 50;
    public static final int R_EDIGUAY                  = 51;
    public static final int R_CHECKCHECK               = 52;
    public static final int R_BANKTEC                  = 53;
    public static final int R_BIG                      = 54;
    public static final int R_BIGCARD                  = 55;
    public static final int R_SUPERCARD                = 56;
    public static final int R_BANESE                   = 57;
    public static final int R_TRCENTRE                 = 58;
    public static final int R_TRNCARD                  = 59;
	public static final int R_INFOCARDS				   = 60;
	public static final int R_VALECASH				   = 61;
	public static final int R_PREMIUM    			   = 62;
	public static final int R_CREDSYSTEM			   = 63;
	public static final int R_REDECARD_L0205		   = 64;
	public static final int R_ECAPTURE				   = 65;
	public static final int R_CHECKEXPRESS			   = 66;
	public static final int R_CONDUCTOR				   = 67;
	public static final int R_CHEQUEPRE				   = 68;
	public static final int R_VISANET_41			   = 69;
	public static final int R_AMEX_0203			   	   = 70;
	public static final int R_ECXCARD				   = 71;
	public static final int R_ULTRAGAZ				   = 72;
	public static final int R_GETNET				   = 73;
	public static final int R_CENTRALCARD			   = 74;
	public static final int R_ORBITALL                 = 75;
	public static final int R_RECCEL				   = 76;
	public static final int R_IBI					   = 77;
    public static final int R_DATASUS 			       = 78;
    public static final int R_COMPROCARD	 		   = 79;
    public static final int R_FARMASEG                 = 80;
	/**
	 * INTELLISYS has no R_ prefix but holds 81, between R_FARMASEG at 80 and R_SOMAR at 82, so a
	 * search for R_ names alone misses this value.
	 */
	public static final int INTELLISYS    	           = 81;
	public static final int R_SOMAR                    = 82;
	public static final int R_SOLUCARD                 = 83;
	public static final int R_OBOE                     = 84;
	public static final int R_DACASA                   = 85;
    public static final int R_VALESHOP		           = 86;
    public static final int R_FIDELIZE		           = 87;
    public static final int R_UTILCARD			 	   = 88;
    public static final int R_RVTEC					   = 89;
    public static final int R_GWCEL			    	   = 90;
    public static final int R_UPAID				       = 91;
    public static final int R_REDECARD_L0401           = 92;
    public static final int R_BANPARA                  = 93;
	public static final int R_NEUS					   = 94;
	public static final int R_CREDISHOP				   = 95;
	public static final int R_HSBC					   = 96;
	public static final int R_ISOGCB				   = 97;
	public static final int R_PHARMASYSTEM			   = 98;
	public static final int R_BANRISUL_EMV			   = 99;
	public static final int R_BANESTES                 = 100;
	public static final int R_FANCARDS                 = 101;
	public static final int R_CIELO	                   = 102;
	public static final int R_REDECARD_L0500           = 103;
	public static final int R_DIAMANTE                 = 104;
	public static final int R_SOFTNEX                  = 105;
	public static final int R_LOJISTA_V0205			   = 106;
	public static final int R_TIVIT				       = 107;

	public static final int R_GETNETLAC                = 108;
	
	public static final int R_USECRED			    	= 109;
	public static final int R_XHC					       = 110;
	public static final int R_G_CARD				       = 111;
	public static final int R_DMCARD				    	= 112;
	public static final int R_SISCRED                  = 113;
	public static final int R_EPAY					       = 114;
	public static final int R_ORGCARD				    	= 116;
	
	public static final int R_SAVS		= 117;
	public static final int R_TENDENCIA	= 118;
	
	public static final int R_BLACKHAWK = 120;
	public static final int R_RVTECNOLOGIA = 121;
	public static final int R_ITAU_MOBILE = 122;
	public static final int R_GIVEX = 123;
	public static final int R_CREDITEM = 124;
	public static final int R_FOXWIN = 125;
	public static final int R_TOPCARD = 127;
	public static final int R_ELAVON = 128;
	public static final int R_VR = 129;
	public static final int R_BANESTIK = 130;
	public static final int R_AVISTA = 132;
	public static final int R_PBMPADRAO = 133;

	public static final int R_GPB = 149;




	/**
	 * The PP_ values are the bytes 0, 1 and 2, the same type as the modo parameter of
	 * validaInterfacePP. Java's byte is signed, but these small values read the same as int or
	 * byte, so widening or narrowing never changes them.
	 */
	public static final byte PP_NAO_UTILIZA               = 0x00;
	public static final byte PP_INTERFACE_LIB_VISA        = 0x01;
	public static final byte PP_INTERFACE_LIB_COMPARTILHADA=0x02;
	
	
	
	/**
	 * open and openVerify take the same four Strings and, like every native method here, return an
	 * int. Since RCS_SUCESSO is 0, a zero result matches the success constant. Java performs no
	 * check on the arguments before the call, so they reach native code exactly as given.
	 */
	public native int open (String path, String pwd, String ip, String log);
	public native int openVerify (String path, String pwd, String ip, String log);
	/**
	 * close takes no arguments, and the object keeps no Java field recording whether open ran
	 * first, so nothing in Java ties the two calls together.
	 */
	public native int close (); 


	/**
	 * Apart from resumoOperacoes, these calls take no arguments. Its two int bounds are passed as
	 * given, with no Java check that TempoInicial is not after TempoFinal. Each method returns
	 * only an int, and none takes an object or Buffer to carry anything else.
	 */
	public native int setAplColeta ();
	public native int status ();
	public native int estadoColeta();
	public native int reimpressaoComprovante ();
	public native int resumoVendas ();
	public native int resumoOperacoes (int TempoInicial, int TempoFinal);
	public native int resume ();
	public native int abort ();
	public native int consultaAVS ();

	/**
	 * Amounts go into native code as Strings, not numbers, so Java does no parsing, rounding or
	 * range checking. The expected text format is not defined anywhere in this class.
	 * compraCartaoCredito adds instalType, also passed as text.
	 */
	public native int compraCartaoDebito (String amount);
	public native int consultaSaldoDebito (String minBalance);
	public native int compraCDC (String amount);
	public native int compraCartaoCredito (String amount, String instalType);
	/**
	 * authA is a signed byte, so values from 128 to 255 must be cast and arrive as negatives; for
	 * instance, (byte) 200 is -56. escrow is a full int, and the CPF is passed as a String, like
	 * the amount.
	 */
	public native int compraCartaoCreditoCPF (String amount, String instalType, int escrow, String cpf, byte authA);
	/**
	 * cancelamento takes two Strings, retRef and authId. preAutorizacaoCredito and
	 * capturaPreAutorizacaoCredito share one signature of amount and user, both Strings, so
	 * swapping the two arguments still compiles.
	 */
	public native int cancelamento (String retRef, String authId);
	public native int consultaCheque (String param);
    public native int consultaCDC(String cpfCnPJ, String amountReq);
    public native int garantiaDescontoCheque (String param);
    public native int preAutorizacaoCredito (String amount, String user);
    public native int capturaPreAutorizacaoCredito (String amount, String user);
    public native int consultaCartaoOnline ();

	/**
	 * getCupom, getNotaPromissoria and getCupomPromocional each take one object of a distinct type
	 * from this package. javac rejects passing, say, a StCupomEx where StCupom is expected, so
	 * each call needs an object of its own matching type.
	 */
	public native int getCupom (StCupom stCupom);
	public native int getNotaPromissoria(StNotaPromissoria stNotaPromissoria);
    public native int getCupomPromocional(StCupomPromocional stCupomPromocional);
	/**
	 * campo is a Java char, an unsigned 16-bit value, so any code from 0 to 65535 can be passed.
	 * Every RCS_ and TC_ number here is below 65536 and survives a (char) cast unchanged; (char)
	 * TC_SENHA is still 64529. forneceCampoEx takes the same two arguments plus numero_operacao as
	 * an int.
	 */
	public native int forneceCampo (char campo, String pBuffer);	
	
	public native int forneceCampoEx (char campo, String pBuffer, int numero_operacao);

	/**
	 * versao's only argument is a Buffer, and its result is an int. The constant versaoCamadaJava
	 * above is a Java literal, and neither this call nor any other code in the class reads it.
	 */
	public native int versao (Buffer buf);

	/**
	 * suspend and resumeParam both take an int index, and resumeParam also passes an stDados
	 * object, an offset and a handle. getParam and getParamExt share the index parameter but take
	 * different object types, StParamColeta and ParamColetaExt, so the type the caller holds
	 * decides which one compiles.
	 */
	public native int suspend (int index);
	public native int resumeParam(int index, stDados st, int offset, int handle);
	public native int getParam (int index, StParamColeta st);
	public native int getParamExt(int index, ParamColetaExt st);
	
	public native int getLastMsg (StColetaMsg pBuf);

    public native int getCheque(StParamCheque dados);


	/**
	 * obtemHandle's single argument is an int named flags. The field-reading methods below take an
	 * int handle first, and nothing in Java checks that a handle passed to them came from any
	 * particular call.
	 */
	public native int obtemHandle (int flags);

	@Deprecated
	public native int obtemCampo (int handle,  int field, int size, Buffer buffer);

	@Deprecated
	public native int obtemCampoEx (int handle, int field, int index, int size, Buffer buffer);

	@Deprecated
	public native int obtemCampoEx2 (int handle, int field, int index, int subindex, int size, Buffer buffer);

	@Deprecated
	public native int obtemCampoEx3 (int handle, int field, int index, int subindex, int subsubindex, int size, Buffer buffer);

	/**
	 * getCampoEx2 and getCampoEx3 have exactly the parameter lists of obtemCampoEx2 and
	 * obtemCampoEx3, so moving a call off the deprecated names needs no argument changes. size is
	 * an int passed as given, and this class does not check it against the Buffer.
	 */
	public native int getCampoEx2 (int handle,  int field, int index, int subindex, int size, Buffer buffer);

	public native int getCampoEx3 (int handle, int field, int index, int subindex, int subsubindex, int size, Buffer buffer);

	/**
	 * mTefOnOff takes its argument as a byte. abreSessaoTEF takes nothing, while fechaSessaoTEF
	 * takes an stSessaoTef object, so the two session calls differ in what the caller must supply.
	 */
	public native int mTefOnOff (byte onoff);
	public native int abreSessaoTEF ();
	public native int fechaSessaoTEF (stSessaoTef stSessaoTef);
	public native int pagamento (int forma, int tipofinanciamento);
	public native int recargaCelular();
	/**
	 * recuperaOperadorasRecCel and obtemOperadorasRecCelOffTEF share the signature (byte, Buffer).
	 * recuperaValoresRecCel has the same pair, and recuperaValoresRecCelOffTEF starts with that
	 * pair and then adds two code Strings.
	 */
	public native int recuperaOperadorasRecCel (byte tipo, Buffer pBuffer);
	public native int obtemOperadorasRecCelOffTEF(byte tipo, Buffer pBuf);
	public native int recuperaValoresRecCel (byte tipo,  Buffer pBuffer);
	public native int recuperaValoresRecCelOffTEF(byte tipo, Buffer pBuf,  String pc_cod_recarga, String pc_tipo_operadora);

	@Deprecated
	public native int getCupomReduzido(StCupomReduzido stCupomReduzido);

	/**
	 * flags and value are plain ints. Nothing in Java limits them to the CFG_ bits, so a bit
	 * outside 0x1FF is passed through unchanged.
	 */
	public native int configura (int flags, int value);

	public native int getCupomEx (StCupomEx st);

	public native int getScopeCupom (ScopeCupom dados);
	/**
	 * obtemServicosEx takes a handle and a Buffer, while obtemServicosEx2 takes an operation
	 * number, a Buffer and an offset. Nothing in Java connects the two.
	 */
	public native int obtemServicosEx (int handle, Buffer buffer);
	public native int obtemServicosEx2 (int operacao, Buffer nome_servico, int offset);

	/**
	 * ppOpen takes an int port and ppClose a String. ppOpenSecure further down takes an int and a
	 * String named rede, and ppGetCOMPort at the end of the class takes a Buffer.
	 */
	public native int ppOpen (int port);

	public native int ppClose (String text);

	public native int ppAbort ();

	public native int ppGetInfo (int field, Buffer value);

	public native int ppDisplay (String stMsg);

	public native int ppDisplayEx (String stMsg);

	/**
	 * The key, PIN, card, data and option-menu calls come in Start and Get pairs by name. The
	 * pairs are ppStartGetKey with ppGetKey, ppStartGetPIN with ppGetPIN, ppStartGetPINEx with
	 * ppGetPINEx, ppStartGetCard with ppGetCard, ppStartGetData with ppGetData, and
	 * ppStartOptionMenu with ppOptionMenu. This class keeps no record linking a Get to the Start
	 * before it, so nothing in Java enforces an order between them.
	 */
	public native int ppStartGetKey ();

	public native int ppGetKey();

	public native int ppStartGetPIN (String pMsg);

	public native int ppGetPIN (Buffer pPIN);

	/**
	 * min_digits and max_digits are ints passed straight through; nothing here rejects min_digits
	 * above max_digits or negative counts. Unlike ppStartGetPIN, which takes only the message,
	 * this variant also passes pan and key_code as Strings.
	 */
	public native int ppStartGetPINEx (String pMsg, int min_digits, int max_digits, String pan, String key_code);

	public native int ppGetPINEx (Buffer pPIN);

	public native int ppStartGetCard(int cardOpt, String sMsg);

	/**
	 * ppGetCard takes the int cardInfo followed by two separate Buffer objects, so the caller must
	 * provide both.
	 */
	public native int ppGetCard(int cardInfo, Buffer pSenhaCartao, Buffer pCriptograma);

	public native int ppOpenSecure (int dado, String rede);

	/**
	 * ppGetInfoEx pairs an InfoFlags int with a ScopePPInfo object, and ppGetInfo uses a single
	 * int field and a Buffer. ppGetOperationMode and consultaPP both take StConsultaPP.
	 */
	public native int ppGetInfoEx (int InfoFlags, ScopePPInfo info);

	public native int ppGetOperationMode(StConsultaPP info);

	public native int ppStartGetData(int tipo, int min, int max);

	public native int ppGetData(Buffer dados);

	public native int ppStartOptionMenu(String desc, String opt);

	public native int ppOptionMenu(Buffer index);

	public native int ppMsgErro (int tipo, Buffer buffer);

	public native int consultaPP (StConsultaPP dados);
	
	public native int ppAtualizaTabelas();

	/**
	 * modo is a byte, the same type as the PP_ constants above, so those pass without a cast. An
	 * int literal above 127 needs an explicit cast and wraps negative.
	 */
	public native int validaInterfacePP(byte modo);

	public native int atualizaParametrosChip(String dados, String tabela);

	public native int servicosGenericos(int resultado, int tipo, String buf);

	/**
	 * menu takes an int status, but menuSelecionaItem takes its index as a signed byte, so only 0
	 * to 127 pass without wrapping; (byte) 130 arrives as -126. menuRecuperaItens also takes tipo
	 * as a byte, alongside a Buffer, and small values such as 1 to 3 fit unchanged.
	 */
	public native int menu (int status);
	public native int menuSelecionaItem (byte index);
	public native int menuRecuperaItens (byte tipo, Buffer buffer);
	
	/**
	 * The amount and the coefficient both go in as Strings, so their decimal separator and
	 * precision are whatever text the caller builds. forma is a plain int.
	 */
	public native int simulacaoCrediario (int forma, String sAmount, String sCoeficient);
	
    public native int consultaSaldoCredito();
    
    public native int consultaCredito(String identificacao,  String param);
    
	/**
	 * Both medication calls take operacao as a byte. consultaMedicamento adds a completo byte, and
	 * compraMedicamento adds a recusa byte and InfoAdicional text. As signed bytes, each is
	 * limited to -128 to 127 without wrapping.
	 */
	public native int consultaMedicamento (byte operacao, byte completo);
	public native int compraMedicamento (byte operacao, byte recusa, String InfoAdicional);
	
	/**
	 * transacaoFinanceira, investimento, emprestimo and saque all pass their value as a String, as
	 * the purchase methods do. The ints beside it are passed unchecked: servico, forma, or
	 * parcelas and instrucao for emprestimo.
	 */
	public native int transacaoFinanceira(String valor, int servico);
	public native int investimento(String valor, int forma);
	public native int saqueContrato();

	/**
	 * cartaoDinheiro and cartaoDinheiroEx have identical parameter lists, (int tipofunc, String
	 * valor), so switching between them changes only the method name at the call site.
	 */
	public native int cartaoDinheiro (int tipofunc, String valor);
    public native int cartaoDinheiroEx (int tipofunc, String valor);

    public native int consultaCartaoDinheiro();

	/**
	 * transacaoPOS passes the value as text followed by three ints: servico, instrucao and
	 * parcelas, in that order. All three are int, so javac cannot catch two of them swapped.
	 */
	public native int transacaoPOS (String pc_valor, int servico, int instrucao, int parcelas);

	/**
	 * nsu_host is a String, tipo a signed byte, and pc_dados a Buffer, in that order.
	 */
	public native int consultaTransacao(String nsu_host, byte tipo, Buffer pc_dados);

	public native int atualizaValor(String value);

	public native int obtemMedicamentos(ScopeMedicamentos medicamentos);

    public native int atualizaPrecosMercadorias(int tipo, String buf);
    
	public native int emprestimo(String valor, int parcelas, int instrucao);

	/**
	 * recuperaBufListaFornecedor and recuperaBufListaProduto both take ScopeRecuperaTabelaSAVS, so
	 * one object type serves both calls. fidelidade takes two ints, and recuperaBufTabela takes
	 * its own StBufferTabela.
	 */
	public native int recuperaBufListaFornecedor(ScopeRecuperaTabelaSAVS dados);
	public native int recuperaBufListaProduto(ScopeRecuperaTabelaSAVS dados);
	public native int fidelidade(int titulo_token, int pontos);
	public native int recuperaBufTabela(StBufferTabela estbt);

	/**
	 * iniciaTotalTEF takes a byte and obtemTotalTEF a ScopeObtemTotalTEF object, and no Java link
	 * exists between the two calls. consultapagamento's int tabela is likewise passed as given.
	 */
	public native int consultapagamento(int tabela);
	public native int iniciaTotalTEF(byte modo);
	public native int obtemTotalTEF(ScopeObtemTotalTEF totais);

	/**
	 * Both calls take a PagamentoRecorrente object; the first also passes parcelas and the second
	 * indice. Both are ints, so passing one where the other is meant compiles without complaint.
	 */
	public native int cadastroPagamentoRecorrente(int parcelas, PagamentoRecorrente dados);
	public native int incluiCartaoPagamentoRecorrente(int indice, PagamentoRecorrente dados);

	public native int obtemTransacaoId(SessaoTransacao dados);
	public native int alteraPreAutorizacaoCredito(String pc_valor);
	public native int debitoPagamentoFatura(String pc_valor);
	public native int obtemDadosAdicionais(int opcao, Buffer stDados);
    /**
     * compraCartaoVirtual takes versao and quantidade as two ints before its Buffer, and nothing
     * in Java ties quantidade to the Buffer's size.
     */
    public native int compraCartaoVirtual(int versao, int quantidade, Buffer pc_BufferCartoesVirtuais);
    public native int obtemProdutosFrota(int indice, ProdutosFrota produto);
    public native int servicoTecnico(int servico, int opcao);

	/**
	 * obtemDadosFilial and obtemDadosCrediario each take one object of its own type. Among the
	 * ppMM calls, ppMMFileLoad and ppMMFileList take info objects, while ppMMFileDelete and
	 * ppMMDisplayImage take a file name as a String.
	 */
	public native int obtemDadosFilial(ScopeObtemDadosFilial filial);

	public native int obtemDadosCrediario(ScopeObtemDadosCrediarioCredito crediario);
	public native int ppMMFileLoad(ScopePPFileInfo info);
	public native int ppMMFileList(ScopePPFileList info);
	public native int ppMMFileDelete(String pc_filename);
	public native int ppMMDisplayImage(String filename);
	public native int saque(String pc_valor);

	/**
	 * start takes no arguments and ppGetCOMPort takes a Buffer. Like every method in the class,
	 * both return an int, and neither reads any Java field, because the class declares none.
	 */
	public native int start();
	public native int ppGetCOMPort(Buffer buffer);

}
