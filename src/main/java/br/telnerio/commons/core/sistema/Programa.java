/*
 * Defines integer ids for the program's menus, submenus, screens and reports in one holder class.
 * The class has only public static final int fields, with no methods, no mutable state and no call
 * order to respect. The fields are grouped under source comments by area, but Java gives neither
 * the grouping nor the declaration order any meaning. The numbers are not strictly ordered either,
 * and many areas take values from another area's block. Each field is a compile-time constant, so
 * callers compile its number into their own bytecode, and a changed value reaches only the classes
 * that are recompiled against it.
 */
package br.telnerio.commons.core.sistema;

/**
 * Holds constants only and is used statically as Programa.NAME. Java supplies an implicit public
 * no-argument constructor, but an instance carries nothing of its own. Before you give a new field
 * a value, search this class for that number. The compiler accepts two fields with equal values,
 * yet a switch that lists both as case labels fails to compile with a duplicate-label error.
 */
public class Programa
{
    //ID do programa equivale a seu menu
    public static final int MENU_CADASTROS          = 1;
    /**
     * After MENU_CADASTROS, the top-level menu ids follow a hundred-plus-one pattern: 101, 201 and
     * so on up to 901, then 1101, 1201 and 1301. A menu's items often take the numbers right after
     * it, such as PRE_VENDAS at 102 and NOTAFISCAL_SAIDA at 202. Many entries lower in the class,
     * however, use four- and seven-digit values outside their menu's hundred.
     */
    public static final int MENU_VENDAS             = 101;
    public static final int MENU_NOTAFISCAL         = 201;
    public static final int MENU_ESTOQUE            = 301;
    public static final int MENU_FINANCEIRO         = 401;
    public static final int MENU_FERRAMENTAS        = 501;
    public static final int MENU_ORDEMSERVICO       = 601;
    public static final int MENU_COMPRAS            = 701;
    public static final int MENU_PRODUCAO           = 801;
    public static final int MENU_CONTABILIDADE      = 901;
    /**
     * The menu sequence goes straight from 901 to 1101, and no constant here uses 1001. Fiscal
     * items start at 1102 with APURACAO_IMPOSTOS, and the 1125 to 1131 ids are declared under the
     * same Fiscal heading.
     */
    public static final int MENU_FISCAL             = 1101;
    public static final int MENU_CRM                = 1201;
    public static final int MENU_PORTAL_CANAL       = 1301;
    /**
     * Help items use 5002 to 5007, from SOBRE through NOVIDADES. NOVIDADE_CADASTRO is declared
     * with them but takes 6008, the number just past the 6000 to 6007 run.
     */
    public static final int MENU_AJUDA              = 5001;
    /**
     * This top-level menu ends in 00 rather than 01. Its neighbours 6001 to 6005 are declared
     * lower in the Cadastros part, and 6006 and 6007 are declared under Ferramentas, so this
     * thousand is spread over several groups of the class.
     */
    public static final int MENU_SCANNTECH          = 6000;
    /**
     * No other constant in this class takes a number in the 7000s. The ids whose names contain
     * GOURMET sit at 550, 553, 1487, 1511 and 10009 instead.
     */
    public static final int MENU_GOURMET            = 7001;
    public static final int MENU_PDV                = 8001;
    /**
     * The entries that belong to this menu by number climb from 9002 to 9021 and are declared near
     * the end of the class, after the Arquivo heading.
     */
    public static final int MENU_UNIPLUS_SHOP       = 9001;
    /**
     * Some ids whose names start with ECOMMERCE are five-digit values declared at the end of the
     * class. Others use 1404, 1405 and 1000063, and FERRAMENTAS_ECOMMERCE uses 1406. A number
     * range around 11001 therefore does not identify this area by itself.
     */
    public static final int MENU_ECOMMERCE          = 11001;
    public static final int MENU_CRESCE_VENDAS      = 11002;

    //Cadastros
    public static final int CLIENTES                            = 2;
    public static final int FORNECEDORES                        = 3;
    public static final int TRANSPORTADORAS                     = 4;
    public static final int VENDEDORES                          = 5;
    public static final int PRODUTOS                            = 6;
    public static final int SERVICOS                            = 7;
    public static final int OUTROS                              = 8;
    public static final int GRUPOS_DE_PRODUTO                   = 9;
    public static final int PROMOCOES                           = 10;
    public static final int UNIDADES_DE_MEDIDA                  = 11;
    public static final int CONDICOES_DE_PAGAMENTO              = 12;
    public static final int EMITENTES                           = 13;
    public static final int PLANO_DE_CONTAS                     = 14;
    public static final int CIDADES                             = 15;
    public static final int ESTADOS                             = 16;
    public static final int MODELO_NOTAFISCAL                   = 17;
    public static final int NATUREZA_DE_OPERACAO                = 18;
    public static final int SAIR                                = 19;
    public static final int PERFIS                              = 20;
    public static final int USARIOS                             = 21;
    public static final int MODELOS_DE_NOTAFISCAL               = 22;
    public static final int MOTIVO_AJUSTE_ESTOQUE               = 23;
    public static final int TIPOS_DOCUMENTO_FINANCEIRO          = 24;
    public static final int TECNICOS                            = 25;
    public static final int MODELOS_ETIQUETA_CODIGO_BARRA       = 26;
    public static final int CADASTRO_RELATORIOS                 = 28;
    public static final int ANIVERSARIANTES_RELATORIO           = 29;
    public static final int PARAMETROS_NFE                      = 30;
    public static final int PARAMETROS_SPED_FISCAL              = 31;
    public static final int CONFIGURAR_MODELO_PEDIDO            = 32;
    public static final int CONFIGURAR_MODELO_DUPLICATA         = 33;
    public static final int COTACOES                            = 34;
    public static final int CONFIGURAR_MODELO_DEVOLUCAO         = 35;
    public static final int IMAGENS                             = 36;
    public static final int ADMINISTRADORAS_CARTAO              = 37;
    public static final int AREAS                               = 38;
    public static final int PRIORIDADES                         = 39;
    public static final int TIPOS_DE_PROBLEMA                   = 40;
    public static final int PAUTAPRECOS_RELATORIO               = 41;
    public static final int TIPOS_HISTORICO_CONTATO             = 42;
    public static final int OUTROS_MODELOS_IMPRESSAO            = 43;
    public static final int OUTROS_ORDEM_SERVICO                = 44;
    public static final int PARAMETROS_NFSE                     = 45;
    public static final int LOG_SISTEMA_RELATORIO               = 46;
    public static final int MODELO_GRADE                        = 47;
    public static final int CONFIGURAR_MODELO_PEDIDO_COMPRA     = 48;
    public static final int TIPOS_COBRANCA                      = 49;
    public static final int MODELOS_ETIQUETA_VOLUME_NOTA        = 50;
    /**
     * This is declared among the two-digit register ids but valued 50001. That keeps it apart from
     * MODELOS_ETIQUETA_VOLUME_NOTA (50), so an equality test or a case label for one of them does
     * not match the other.
     */
    public static final int MODELOS_ETIQUETA_VOLUME_PEDIDO_FATURAMENTO  = 50001;
    public static final int MOTIVO_DESCONTO                     = 51;
    public static final int MODELOS_ETIQUETA_MALA_DIRETA        = 52;
    /**
     * 149 lies inside the sales hundred, between RELATORIO_CONSIGNACAO (148) and
     * RANKING_VENDAS_LUCRATIVIDADE_GESTAO (150), even though it is declared under Cadastros.
     */
    public static final int MODELOS_ETIQUETA_IDENTIFICACAO_VENDA  = 149;
    public static final int EMISSAO_MALA_DIRETA                 = 53;
    public static final int EMPRESAS                            = 54;
    public static final int GARCOM                              = 55;
    public static final int TIPO_COMISSAO                       = 56;
    public static final int CADASTROS_PRODUCAO                  = 57;
    public static final int TABELA_MVA                          = 58;
    public static final int FERIADOS                            = 59;
    public static final int COMPRADORES                         = 60;
    public static final int PARAMETROS_SPED_PIS_COFINS          = 61;    
    public static final int OUTROS_PDV                          = 62;
    public static final int MEIOS_DE_PAGAMENTO                  = 63;
    /**
     * This is one of the 13xx values. Its neighbours are SUB_MENU_SMS (1361) under Ferramentas and
     * CONFIGURACAO_PROVEDOR_SMS (1363), so 1360 to 1365 are shared by register, tools and sales
     * constants.
     */
    public static final int POS                                 = 1362;
    public static final int MOTIVOS_SANGRIA_SUPRIMENTO          = 64;
    public static final int REGIAO_ENTIDADE						= 65;
    public static final int LOCAL_ESTOQUE						= 66;
    public static final int TIPO_CONTRATO                       = 67;
    public static final int FABRICANTES                         = 68;
    public static final int OUTROS_CADASTROS_CRM                = 69;
    public static final int PONTO_IMPRESSAO                     = 70;
    /**
     * The _WEB variants use ids separate from their counterparts: 70 and 1007 here, 919 and 1008
     * for the print type on the next two lines, and 1315 and 1009 for the print-point group. Code
     * that matches one id of a pair does not match the other.
     */
    public static final int PONTO_IMPRESSAO_WEB                 = 1007;
    /**
     * 919 lies inside the 902 to 930 range that the Contabilidade constants otherwise use, between
     * IMPORTACAO_LOTES (917) and CONTABILIDADE_CADASTROS_CENTRO_CUSTO_MENU (921).
     */
    public static final int TIPO_IMPRESSAO_EVLARIX              = 919;
    public static final int TIPO_IMPRESSAO_EVLARIX_WEB          = 1008;
    public static final int EDI                                 = 71;
    public static final int TABELA_FINANCIAMENTO                = 72;
    public static final int OUTROS_CADASTROS_SPED               = 73;
    public static final int BANCOS                              = 74;
    public static final int PAIS                                = 75;
    public static final int IMAGENS_PDV                         = 76;
    public static final int CONFIGURAR_MODELO_ORCAMENTO         = 77;
    public static final int CANCELAMENTO_OPERACAO_FISCAL        = 78;
    public static final int MOTORISTAS                          = 79;
    public static final int CONFIGURAR_MODELO_DAV_OS            = 80;
    public static final int TABELA_CONVERSAO_CST                = 81;
    public static final int CONFIGURAR_MODELO_PEDIDO_FATURAMENTO= 82;
    public static final int MODELOS_ETIQUETA_CODIGO_BARRA_SCRIPT= 83;
    public static final int MOTIVOS_BAIXA_FINANCEIRO            = 84;
    public static final int CEPS                                = 85;
    public static final int SERIE_CONHECIMENTO                  = 86;
    public static final int PARAMETROS_CTE                      = 87;
    public static final int CADASTROS_EXPEDICAO                 = 88;
    public static final int OUTROS_CTE                          = 89;
    /**
     * 97 to 100 close the two-digit register run. 100 is the last value below MENU_VENDAS at 101.
     */
    public static final int TEXTOS_GENERICOS                    = 97;
    public static final int LANCAMENTO_SPED_POR_EMPRESA         = 98;
    public static final int ALTERAR_SEQUENCIA_NUMERACAO_DOCUMENTOS  = 99;
    public static final int LANCAMENTO_SPED_POR_FILIAL          = 100;
    /**
     * The seven-digit counterpart of this report is EXTRATO_CARTAO_FIDELIDADE_RELATORIO_WW at
     * 1000003. The two ids differ, so code must handle each one itself.
     */
    public static final int EXTRATO_CARTAO_FIDELIDADE_RELATORIO = 1380;
    /**
     * 106, 107, 108 and 110 lie inside the hundred that starts at MENU_VENDAS. 109 in that span is
     * RELATORIO_VENDAS_POR_VENDEDOR and 111 is PEDIDOS, both under Vendas, so the register and
     * sales groups interleave here.
     */
    public static final int TABELA_PRECOS                       = 106;
    public static final int COCKPIT                             = 110;
    public static final int CONFIGURACAO_PAINEL_PRECOS          = 107;
    public static final int PORTADOR                            = 108;
    /**
     * 326 sits in the Estoque hundred, above AJUSTE_ESTOQUE_GNIO at 321. No constant in this class
     * takes 322 to 325.
     */
    public static final int CONFIGURACAO_CARTAO_FIDELIDADE      = 326;
    public static final int CADASTRO_GRADE_PADRAO				= 1323;
    /**
     * From here the register ids mostly climb by one from 1424 to 1453. FAMILIA_PRODUTO (1336),
     * NAVEGACAO_RAPIDA (1381), CONFIGURAR_MODELO_FICHA_PRODUCAO (1835) and MOTIVOS_UTILIZACAO_POS
     * (1514) are declared in between with values outside that run.
     */
    public static final int AJUSTE_APURACAO_ICMS                = 1424;
    public static final int OUTROS_EVLARIX                      = 1425;
    public static final int RESGATE_CARTAO_FIDELIDADE_RELATORIO = 1426;
    public static final int TIPO_PEDIDO                         = 1427;
    public static final int CONFIGURAR_MODELO_ORCAMENTO_FATURAMENTO = 1428;
    public static final int FAMILIA_PRODUTO                     = 1336;
    public static final int NAVEGACAO_RAPIDA                    = 1381;
    public static final int CONFIGURAR_MODELO_RECIBO_PAGAMENTO  = 1429;
    public static final int CONFIGURAR_MODELO_FICHA_PRODUCAO    = 1835;
    public static final int CONFIGURAR_MODELO_CASO_CRM          = 1430;
    public static final int RECEITA_ICMS                        = 1431;
    public static final int ICMS_RECOLHIDO_DIFAL                = 1432;
    public static final int OUTROS_CADASTROS_DESTDA             = 1433;
    public static final int PARAMETROS_DESTDA                   = 1434;
    public static final int FUNDO_COMBATE_POBREZA               = 1435;
    public static final int APURACAO_FUNDO_COMBATE_POBREZA      = 1436;
    public static final int FECHAMENTO_PDV                      = 1437;
    public static final int TIPOS_CLIENTE_OPERACAO_FISCAL       = 1438;
    public static final int RELATORIO_OPERACAO_SPC              = 1439;
    public static final int RELATORIO_SITUACAO_CLIENTE_IRREGULAR = 1440;
    public static final int OUTROS_CADASTROS_SPED_CONTABILIDADE = 1441;
    public static final int RELATORIO_POSICAO_DIARIA            = 1442;
    public static final int CERTIFICADOS                        = 1443;
    public static final int MOTIVOS_CANCELAMENTO_OPERACAO       = 1444;
    public static final int MOTIVOS_UTILIZACAO_POS              = 1514;
    public static final int BLOCOX_REDUCAOZ                     = 1445;
    public static final int BLOCOX_ESTOQUE                      = 1446;
    public static final int OCORRENCIAS_RELATORIO               = 1447;
    public static final int STATUS_PDV                          = 1448;
    public static final int STATUS_NFCE                         = 1449;
    public static final int PENDENCIA_PDV_FILIAL                = 1450;
    public static final int PENDENCIA_NFCE                      = 1451;
    public static final int PENDENCIA_BLOCOX                    = 1452;
    public static final int DOCUMENTOS_DESTINADOS               = 1453;
    
    //**************************************************************************
    //*********************** Cadastros que acessam a WW *************************
    //**************************************************************************
    public static final int PARAMETROS_SEF                      = 1000001;
    public static final int OUTROS_CADASTROS_SEF                = 1000002;
    /**
     * This is the seven-digit counterpart of EXTRATO_CARTAO_FIDELIDADE_RELATORIO (1380). A check
     * for one of the two report ids never matches the other.
     */
    public static final int EXTRATO_CARTAO_FIDELIDADE_RELATORIO_WW= 1000003;
    
    /**
     * The OUTROS_ entries under this heading take 1000004 to 1000012 in order. The ones for
     * produtos, compras, tabela de preços and cockpit take 1000028, 1000070, 1000036 and 1000046
     * instead, even though they are declared beside the others.
     */
    public static final int OUTROS_ESTOQUE      	            = 1000004;
    public static final int OUTROS_NOTAS_FISCAIS                = 1000005;
    public static final int OUTROS_VENDAS                       = 1000006;
    public static final int OUTROS_USUARIOS                     = 1000007;
    public static final int OUTROS_ENDERECOS                    = 1000008;
    public static final int OUTROS_PRODUTOS                     = 1000028;
    public static final int OUTROS_FERRAMENTAS                  = 1000009;
    public static final int OUTROS_EMPRESA_FILIAIS              = 1000010;
    public static final int OUTROS_ENTIDADES                    = 1000011;
    public static final int OUTROS_COMPRAS                      = 1000070;
    public static final int OUTROS_FINANCEIRO                   = 1000012;
    public static final int OUTROS_TABELA_PRECOS                = 1000036;
    public static final int OUTROS_COCKPIT                      = 1000046;
        
    
    /**
     * Numbering resumes at 1000013, right after OUTROS_FINANCEIRO (1000012), and climbs without a
     * gap to OUTROS_NFCE at 1000027. It then jumps to 1000032, because 1000028 to 1000031 are held
     * elsewhere.
     */
    public static final int TRIBUTACAO_ANTERIOR_PRODUTO         = 1000013;
    public static final int NCM                                 = 1000014;
    public static final int NATUREZA_OPERACAO_ESTADO            = 1000015;
    public static final int PARAMETROS_NFCE                     = 1000016;
    public static final int BANDEIRA_CARTAO                     = 1000017;
    public static final int ADMINISTRADORA_BANDEIRA_CARTAO      = 1000018;
    public static final int PARAMETROS_GNRE                     = 1000019;
    public static final int OUTROS_GNRE                         = 1000020;
    public static final int SERIE_MANIFESTO                     = 1000021;
    public static final int PARAMETROS_MDFE                     = 1000022;
    public static final int OUTROS_CTE_MDFE                     = 1000023;
    public static final int OUTROS_MDFE                         = 1000024;
    public static final int MOVIMENTO_ECF                       = 1000025;
    public static final int MOVIMENTO_ECF_ER0112                = 1000026;
    public static final int OUTROS_NFCE                         = 1000027;
    public static final int OPERACAO_NFCE                       = 1000032;
    public static final int OPERACOES_PENDENCIA_PROCESSAMENTO   = 1000033;
    public static final int ALIQUOTA_POR_ESTADO                 = 1000034;
    public static final int OPERACAO_CFE                        = 1000035;
    public static final int CEST                                = 1000037;
    public static final int OPERACAO_ECF                        = 1000038;
    public static final int OUTROS_VENDAS_PARAMETROS            = 1000039;
    public static final int OUTROS_VENDAS_FUNCOES_PDV           = 1000048;
    /**
     * This four-digit value sits inside the seven-digit heading. It continues the 6001 to 6004 run
     * declared with the other 600x constants further down, and 6006 and 6007 follow under
     * Ferramentas.
     */
    public static final int MOTIVOS_DE_REBAIXA                  = 6005;
    public static final int BENEFICIO_FISCAL					= 1000048;
    public static final int PENDENCIA_SISTEMA					= 1000049;
    public static final int PDV_WEB									= 1000050;
    public static final int OUTROS_SPED_CONTRIBUICAO		   = 1000051;
    public static final int OUTROS_SEGURANCA_WEB                     = 1000052;    
    /**
     * No constant in this class is assigned 1000053 to 1000055. Numbering goes from
     * OUTROS_SEGURANCA_WEB (1000052) straight to this entry at 1000056.
     */
    public static final int EXPORTACAO_IMAGENS				   = 1000056;
    public static final int IMPORTACAO_IMAGENS				   = 1000057;
    public static final int PARAMETROS_PAF					   = 1000058;
    public static final int INTEGRACAO_DOTZ						= 1000059;
    public static final int ENVIO_DOTZ							= 1000060;
    public static final int PONTOS_EXTRA_DOTZ					= 1000061;
    public static final int CATEGORIA_CLIENTE                        = 1000062;
    /**
     * 1000063, between CATEGORIA_CLIENTE and this constant, belongs to ECOMMERCE_CATEGORIA at the
     * end of the class.
     */
    public static final int LOCAL_RETIRADA                      = 1000064;
    public static final int ENVIO_COUPON_MERCAFACIL             = 1000065;
    /**
     * This menu id comes from the seven-digit series rather than the hundred-plus-one pattern of
     * the MENU_ constants at the top. OUTROS_SERVICOS and GRUPOS_DE_SERVICO follow at 1000067 and
     * 1000068, while the older SERVICOS register keeps 7.
     */
    public static final int MENU_SERVICO						= 1000066;
    public static final int OUTROS_SERVICOS						= 1000067;
    public static final int GRUPOS_DE_SERVICO					= 1000068;
    public static final int CADASTRO_MARCA						= 1000076;
    public static final int CATEGORIA_CONSULTA_PDV              = 1000077;
    public static final int MODELO_ETIQUETA_DANFE_SIMPLIFICADA   = 1000078;
    public static final int FECHAMENTO_CRESCE_VENDAS             = 1000079;
    public static final int ENVIO_CRESCE_VENDAS                  = 1000080;
    public static final int TRIBUTACAO_NACIONAL_ISS              = 1000081;
    public static final int GRUPO_ENTREGA                        = 1000082;
    public static final int CUPOM_PROMOCIONAL                    = 1000083;
    public static final int CONFIGURACAO_PDV					= 1000084;
    public static final int MONTAGEM_KIT                        = 1000085;
    /**
     * PDV_CONF through LISTAS_ENTIDADES take 1000088 to 1000091, the top of the 1000xxx series in
     * this class.
     */
    public static final int PDV_CONF                            = 1000088;
    public static final int PLANO_CONTAS_OPERACAO               = 1000089;
    public static final int LISTA_PRODUTOS                      = 1000090;
    public static final int LISTAS_ENTIDADES                    = 1000091;
    
    //Custo e Preço
    public static final int CUSTO_PRECO = 1100000;
    public static final int GESTAO_CUSTO_PRECO = 1100001;
    public static final int GESTAO_CUSTO_PRECO_ANALISE = 1100002;
    public static final int GESTAO_CUSTO_PRECO_REAJUSTE = 1100003;
    public static final int GESTAO_CUSTO_PRECO_ALIQUOTAS_CRED_PRESU_PE = 1100004;
    
    /**
     * After the cost block the constants return to the seven-digit series. 1000029 and 1000030
     * fill the gap between OUTROS_PRODUTOS (1000028) and IBPT (1000031).
     */
    public static final int OPCIONAIS							= 1000029;
    public static final int LANCAMENTO_AUTOMATICO				= 1000030;
    public static final int GRUPO_PRODUTO_EVLARIX                = 1000040;
    /**
     * In this hundred, 1301 is MENU_PORTAL_CANAL and 1302 to 1307 are the Lancamentos Fiscais ids.
     * A single hundred here therefore mixes a top-level menu id with register and fiscal ids.
     */
    public static final int OBSERVACOES                         = 1300;
    /**
     * The annotation only makes the compiler flag uses from other classes. The field is still
     * compiled into callers, and 1000041 stays taken between 1000040 and 1000042.
     */
    @Deprecated
    public static final int GRADE_EVLARIX_                      = 1000041;
    public static final int REAJUSTE_DE_PRECOS_EVLARIX           = 1000042;
    public static final int RELATORIO_ENTREGAS_FINALIZADAS		= 1000043;
    /**
     * 542 to 549 sit between the Ferramentas ids USUARIO_PDV_ALOCADO (541) and PATCH (551).
     * Together with RELATORIO_VENDAS_GOURMET (550) and RELATORIO_CONTROLE_SUPERVISOR_GOURMET
     * (553), these register and report ids share the upper 540s and 550s with the tools group.
     */
    public static final int RELATORIO_RANKING_VENDAS_POR_RUA     = 548;
    public static final int RELATORIO_RANKING_CAPTACAO           = 549;
    public static final int RELATORIO_COMBINACOES_EVLARIX        = 542;
    public static final int RELATORIO_ENTREGAS_RETORNADAS        = 545;
    public static final int RELATORIO_COUVERT_ARTISTICO_EVLARIX  = 546;
    public static final int RELATORIO_TAXA_SERVICO_EVLARIX       = 547;
    public static final int RELATORIO_RESERVAS_EVLARIX           = 1390;
    public static final int RELATORIO_REPIQUE                    = 1407;
    public static final int RELATORIO_MOTIVOS_CANCELAMENTO_EVLARIX = 1403;
    public static final int TAXA_ENTREGA_EVLARIX                 = 543;
    /**
     * 1515 follows MOTIVOS_UTILIZACAO_POS (1514) by number, although the two are declared far
     * apart.
     */
    public static final int DISPONIBILIDADE_VENDA                = 1515;
    public static final int CAPTACAO_CLIENTE                     = 544;
    public static final int RELATORIOS_EVLARIX					= 1000044;
    public static final int IMPRESSAO_EVLARIX                     = 1000045;
    public static final int GRUPO_PONTO_IMPRESSAO_EVLARIX          = 1315;
    public static final int GRUPO_PONTO_IMPRESSAO_EVLARIX_WEB      = 1009;
    public static final int COMBINACOES								= 1354;
    public static final int ENTREGADOR								= 1355;
    /**
     * A five-digit id (10009) beside the three- and four-digit Evlarix reports. It sits next to
     * the 10000 to 10008 contador web ids further down but does not collide with them.
     */
    public static final int RELATORIO_ANALISE_MOVIMENTO_PDV_GOURMET = 10009;
    public static final int COMISSIONADO                           = 1382;
    /**
     * 1383, which this sequence skips, is COMISSAO_VENDEDOR_RELATORIO_COMISSIONADO under
     * Financeiro. It therefore sits by number between COMISSIONADO (1382) and this constant.
     */
    public static final int PROSPECT                                = 1384;
    public static final int CAMPOS_OBS_CONTRIBUINTE_CTE             = 1358;
    public static final int NOTAFISCAL_CONTRATO                     = 1359;
    public static final int MOTIVO_ENCERRAMENTO_CONTRATO            = 1360;
    public static final int RELATORIO_VENDAS_GOURMET                = 550;
    public static final int RELATORIO_CONTROLE_SUPERVISOR_GOURMET   = 553;
    public static final int CAMPOS_OBS_CONTRIBUINTE_NOTA            = 1391;
    public static final int CONTADOR                                = 1392;
    public static final int REPOSITORES					       = 1393;
    public static final int SEGURADORA                  		= 1394;
    public static final int ADQUIRENTE                  		= 1395;
    public static final int IBPT                                 = 1000031;
    public static final int ENQUADRAMENTO_IPI					 = 1000047;
    /**
     * 6001 to 6004 continue the top-level menu id 6000 declared at the start of the class, and
     * MOTIVOS_DE_REBAIXA holds 6005.
     */
    public static final int CONFIGURACAO_SCANNTECH             = 6001;
    public static final int PROCESSAMENTO_SCANNTECH            = 6002;
    public static final int ACAO_MANUAL_SCANNTECH              = 6003;
    public static final int RELATORIO_SCANNTECH                = 6004;
    /**
     * The next three constants use 1414, 1419 and 1422 rather than 600x values. Between them, 1415
     * to 1418 are Estoque constants from DESMONTAGEM_PRODUTOS to MONTAGEM_CARGA, and 1420 and 1421
     * are the two EXPEDICAO_ constants.
     */
    public static final int CONFIGURACAO_SCANNTECH_CANAIS_VENDA = 1414;
    public static final int EVENTO_SISTEMA_SCANNTECH            = 1419;
    public static final int LOTE_TOKENIZACAO_CPF                = 1422;
    
    //Vendas
    public static final int PRE_VENDAS                         	= 102;
    public static final int ORCAMENTOS                         	= 103;
    public static final int DEVOLUCAO                          	= 104;
    public static final int DAVOS                              	= 105;
    public static final int RELATORIO_VENDAS_POR_VENDEDOR      	= 109;
    public static final int PEDIDOS                            	= 111;
    public static final int RELATORIO_COMISSOES_POR_VENDEDOR   	= 112;
    public static final int RANKING_VENDAS_LUCRATIVIDADE       	= 113;
    /**
     * 150 to 153 come after the 149 label-model id declared under Cadastros and are the highest
     * sales ids in this hundred. Sales ids declared after them jump to 128 and then 114 before
     * moving on to 13xx and 14xx values.
     */
    public static final int RANKING_VENDAS_LUCRATIVIDADE_GESTAO = 150;
    public static final int COMPRA_VENDA_SETOR_GESTAO           = 151;
    public static final int PROGRESSAO_VENDAS_DIARIA_GESTAO     = 152;
    public static final int ANALISE_COMPORTAMENTO_GESTAO        = 153;
    public static final int ANALISE_VENDAS          		        = 128;
    public static final int RELATORIO_PRODUTOS_SEM_VENDA       	= 114;
    public static final int RELATORIO_VENDAS_PRODUTO_PERIODO   	= 115;
    public static final int RELATORIO_VENDAS_POR_ECF			= 116;
    public static final int RELATORIO_VENDAS_POR_ADM_CARTAO	   	= 117;
    public static final int RELATORIO_VENDAS_POR_CONDICAO_PAGAMENTO	= 118;
    public static final int RELATORIO_VENDAS_VISTA_PRAZO       = 119;
    public static final int RELATORIO_VENDAS_POR_NOTA_FISCAL   = 120;
    public static final int RELATORIO_VENDAS_DE_KIT     	   = 121;
    public static final int RELATORIO_VENDAS_POR_CLIENTE 	   = 122;
    public static final int RELATORIO_CARTEIRA_DE_PEDIDOS      = 123;
    public static final int RELATORIO_CLIENTES_SEM_VENDA       = 124;
    public static final int RELATORIO_VENDAS_PDV_POR_TRIBUTACAO	= 125;
    public static final int PEDIDOS_FATURAMENTO                = 126;
    public static final int RELATORIO_VENDAS_PDV_POR_HORA      = 127;
    public static final int CONTRATOS                          = 130;
    public static final int RELATORIO_VENDAS_PDV_CANCELADAS    = 131;
    public static final int RELATORIO_VENDAS_POR_CLIENTE_PRODUTO = 132;
    public static final int RELATORIO_VENDAS_POR_TURNO         = 133;
    public static final int RELATORIO_COMISSOES_POR_GARCOM     = 135;
    public static final int HISTORICO_ENTREGA                  = 136;
    public static final int MEIOS_TRANSPORTE                   = 137;
    public static final int CONSIGNACAO                        = 140;
    public static final int RELATORIO_CONSIGNACAO			   = 148;
    public static final int RELATORIO_VENDA_SERVICOS_PERIODO   = 141;
    public static final int CONFIGURACAO_IMPRESSORA            = 142;
    public static final int RELATORIO_VENDA_POR_FILIAL         = 143;
    public static final int CONFIGURADOR_SISTEMA               = 144;
    public static final int RELATORIO_CONTRLE_SUPERVISOR_PDV   = 145;
    public static final int ORCAMENTOS_FATURAMENTO             = 146;
    public static final int RELATORIO_REAJUSTE_CONTRATOS       = 147;
    /**
     * From here the sales ids use 13xx and 14xx numbers interleaved with other groups. For
     * example, ROTAS takes 1341, while 1342 is ANALISE_COMPRA_REPOSICAO under Compras and 1343 and
     * 1344 are Estoque constants.
     */
    public static final int RELATORIO_VENDA_PRODUTOS_VARIACAO  = 1330;
    public static final int AGENDAMENTO_RESUMO_VENDAS          = 1340;
    /**
     * This constant is declared under Vendas, while CALCULO_CUSTO_MEDIO_DIARIO (1321),
     * CALCULO_CUSTO_PRODUTOS (1322) and CALCULO_CUSTO_MEDIO_MENSAL (1325) are declared under
     * Estoque. The group a constant sits in says nothing about the numbers near it.
     */
    public static final int CALCULO_DE_CUSTO_MEDIO            = 1389;
    public static final int ROTAS                              = 1341;
    public static final int CLASSIFICACAO_DA_ROTA              = 1489;
    public static final int VENDAS_LOTE					       = 1345;
    public static final int TICKET_MEDIO 					   = 1346;
    public static final int RELATORIO_VENDA_POR_INTERVALO      = 1364;
    public static final int RELATORIO_EVOLUCAO_VENDAS          = 1365;
    public static final int HORARIO_ATENDIMENTO                = 1378;
    /**
     * 1460 and 1462 to 1471 form a run. No constant in this class is assigned 1461.
     */
    public static final int VENDAS_NFCE                        = 1460;
    public static final int CONFIGURACAO_DANFE_NFCE            = 1462;
    public static final int DOCUMENTO_FISCAL_FORNECEDOR        = 1463;
    public static final int VENDAS_CABECALHO                   = 1464;
    public static final int CONFIGURACAO_API_WEB               = 1465;
    public static final int CONTROLE_PROCESSAMENTO_WEB         = 1466;
    public static final int CAMPOS_EXTRAS_WEB                  = 1467;
    public static final int CONFIGURADOR_PROMPT_PRODUTO        = 1468;
    public static final int USUARIOS_BLOQUEADOS_WEB            = 1469;
    public static final int PAUTAS_PRECO                       = 1470;
    public static final int CONFIGURACAO_IMPRESSORA_EWOK_WEB   = 1471;
    public static final int RELATORIO_FLEX_NO_PERIODO   	   = 1477;
    public static final int PAGAMENTO_ELETRONICO_NAO_INFORMADO_RELATORIO = 1485;

    //Nota Fiscal
    public static final int NOTAFISCAL_SAIDA                   = 202;
    public static final int NOTAFISCAL_ENTRADA                 = 203;
    public static final int APURACAO_ICMS_ISS                  = 204;
    public static final int NOTAS_FISCAIS_PERIODO              = 205;
    public static final int CURVA_ABC_CLIENTE_FORNECEDOR       = 207;
    public static final int NOTAFISCAL_DE_TRANSFERENCIA        = 208;
    public static final int APURACAO_PIS_COFINS_ECF            = 210;
    public static final int ESPELHO_NOTA_FISCAL_RELATORIO      = 211;
    public static final int CURVA_ABC_PRODUTOS                 = 212;
    public static final int CONHECIMENTO_TRANSPORTE            = 213;
    public static final int REDUCAO_Z                          = 214;
    public static final int NOTAFISCAL_DE_PEDIDOS_FATURAMENTO  = 215;
    public static final int CONHECIMENTO_TRANSPORTE_SAIDA      = 216;
    public static final int NOTA_FISCAL_PREPARACAO             = 217;
    public static final int NOTAS_COMPRA_PRODUTO_FORNECEDOR    = 218;
    public static final int REQUISICAO_TRANSFERENCIA           = 219;
    public static final int REQUISICAO_TRANSFERENCIA_ATENDIMENTO = 220;
    public static final int COMPLEMENTOS_VIAGEM_CONHECIMENTO   = 221;
    public static final int DECLARACAO_INGRESSO_AMAZONAS       = 222;
    public static final int CURVA_ABC_SERVICOS                 = 223;
    public static final int MANIFESTO_DOCUMENTO                = 224;
    public static final int INCENTIVO_FISCAL                   = 225;
    public static final int OPERACAO_FISCAL                    = 226;
    /**
     * These two ids come from the seven-digit series, not from the 2xx block around them. They
     * fill 1000086 and 1000087, between MONTAGEM_KIT (1000085) and PDV_CONF (1000088).
     */
    public static final int REGRA_FISCAL                       = 1000086;
    public static final int TIPO_REGRA_FISCAL                  = 1000087;
    public static final int NOTAFISCAL_PIN                     = 227;
    public static final int CONHECIMENTOS_POR_NOTA_FISCAL      = 228;
    public static final int IMPORTACAO_NFE_FORNECEDOR          = 230;
    public static final int DIFAL_RELATORIO                    = 1352;
    public static final int CURVA_ABC_COMPRAS                  = 1368;
    public static final int APURACAO_SIMPLES_NACIONAL_RELATORIO = 1370;
    public static final int RELATORIO_CTES                     = 1371;
    public static final int NOTAS_FISCAIS_PRODUTOR_RURAL_PERIODO_RELATORIO = 1372;
    public static final int RELATORIO_RAPIDO_NFCE_CONTADOR     = 1379;
    public static final int GRUPO_PRECIFICACAO                 = 1480;
    public static final int INTERMEDIADOR_MARKETPLACE          = 1475;
    /**
     * 1834 to 1837 form a small run shared by four constants: REGISTRO_CONTROLE_ESTOQUE_PEPS
     * (1834), CONFIGURAR_MODELO_FICHA_PRODUCAO (1835), this report (1836) and
     * PEDIDO_COMPRA_RELATORIO (1837). No constant here uses 1521 to 1833.
     */
    public static final int BONIFICACAO_PERIODO                = 1836;
    /**
     * 1516 to 1518 continue the 151x numbers. 1510 to 1515 are assigned in other groups, and 1519
     * and 1520 are declared near the end of the class.
     */
    public static final int CLASSIFICACAO_TRIBUTARIA_IBS_CBS   = 1516;
    public static final int CST_IBS_CBS_DETALHADA              = 1517;
    public static final int CREDITO_PRESUMIDO_IBS_CBS          = 1518;

    //Ferramentas
    public static final int BACKUP_DOS_DADOS                   	= 503;
    public static final int ATUALIZAR_PELA_INTERNET            	= 504;
    public static final int EXPORTARBALANCA                    	= 506;
    public static final int ALTERAR_SENHA                      	= 507;
    public static final int GERENCIADOR_LICENCA                	= 508;
    public static final int RESTAURAR_BASE                     	= 509;
    public static final int RELATORIOS_POR_SMS                 	= 510;
    public static final int ENVIAR_LOG_POR_EMAIL               	= 511;
    public static final int EDITOR_SQL                         	= 512;
    public static final int IMPORTACAO_DADOS                   	= 513;
    public static final int ALTERAR_LOCAL_TRABALHO             	= 514;
    public static final int GERADOR_RELATORIO                  	= 515;
    public static final int EVENTO_SISTEMA                     	= 516;
    public static final int CAIXA_EMAIL                        	= 517;
    public static final int DISPOSITIVO_EXTERNO                	= 518;  
    public static final int PREFERENCIA_DISPOSITIVO_EXTERNO    	= 519;
    public static final int EXPORTAR_DISPOSITIVO_EXTERNO       	= 520;
    public static final int IMPORTAR_DISPOSITIVO_EXTERNO       	= 521;
    public static final int CONFIGURACAO_BALANCA               	= 522;
    public static final int ATUALIZACAO_SEQUENCIAS_TABELAS	   	= 525;
    public static final int CONFIGURAR_CONEXAO			       	= 527;
    public static final int CONFIGURAR_FONTES_SISTEMA	       	= 528;
    public static final int UNIFICADOR_BASES                   	= 530;
    public static final int VALIDAR_BASE                  	   	= 531;
    public static final int IMPORTACAO_ATO_COTEPE			   	= 532;
    public static final int PATCH                              	= 551;
    public static final int CONFIGURACAO_WHATSAPP              = 552;
    public static final int IMPORTACAO_ATO_COTEPE_OPERACOES    = 533;
    /**
     * This is declared inside the 533 to 535 import run but numbered 1456. That places it between
     * VALOR_NUTRICIONAL (1455) and BD_TUNING (1457).
     */
    public static final int IMPORTACAO_NFCE_POR_XML            = 1456;
    public static final int IMPORTACAO_ATO_COTEPE_REDUCOES    	= 534;
    public static final int IMPORTACAO_ATO_COTEPE_ANALISE    	= 535;
    public static final int GNRE                            	= 536;
    public static final int GERAR_CODIGO_CARTAO_FIDELIDADE      = 537;
    public static final int IMPORTACAO_PRODUTOS_FRANQUIA        = 538;
    public static final int SESSOES_UNIMOBILE                   = 539;
    public static final int LOG_EMAIL                           = 540;
    public static final int USUARIO_PDV_ALOCADO                 = 541;
    /**
     * From here the tools ids use 13xx, 14xx and 15xx numbers. Submenu ids such as SUBMENU_FISCAL
     * and SUB_MENU_INTEGRACAO are numbered the same way as screens, so nothing in a value marks it
     * as a submenu.
     */
    public static final int AGENDAR_TAREFAS                     = 1316;
    public static final int SUBMENU_FISCAL                      = 1329;
    public static final int SUB_MENU_INTEGRACAO                 = 1331;
    public static final int INTEGRACAO_BOA_VISTA				= 1332;
    public static final int INTEGRACAO_MERCAFACIL			    = 1333;
    public static final int AGENDAMENTO_MERCAFACIL			    = 1334;
    public static final int SUB_MENU_AGENDAMENTO				= 1335;
    public static final int SUB_MENU_SMS                        = 1361;
    public static final int SUB_MENU_ALERTA_FISCAL              = 1349;
    public static final int CONFIGURACAO_ALERTA_FISCAL			= 1350;
    public static final int ALERTA_FISCAL						= 1351;
    public static final int CONFIGURACAO_PROVEDOR_SMS           = 1363;
    public static final int EXPORTACAO_XML                      = 1373;
    public static final int SUB_MENU_SYSTAX                     = 1374;
    public static final int PRODUTO_SYSTAX                      = 1375;
    public static final int CONFIGURACAO_SYSTAX                 = 1376;
    public static final int REPROCESSA_VENDA_CARTAO_CREDITO_DEBITO = 1377;
    public static final int INTEGRACAO_ACCERA                   = 1386;
    public static final int AGENDAMENTO_ACCERA                  = 1385;
    public static final int CONTROLE_PROCESSAMENTO              = 1501;
    public static final int FERRAMENTAS_ECOMMERCE               = 1406;
    public static final int ECOMMERCE_CONTROLE                  = 1405;
    public static final int SUB_MENU_INTEGRACAO_FISCAL          = 1409;
    public static final int INTEGRACAO_FISCAL                   = 1411;
    /**
     * 6006 and 6007 continue the 600x run, whose 6001 to 6005 are declared under Cadastros. 6008
     * is NOVIDADE_CADASTRO under Ajuda.
     */
    public static final int STATUS_SERVICO_PDV_YODA				= 6006;
    public static final int AGENDAMENTO_INTEGRACAO_GESTOR		= 6007;
    /**
     * CONTROLE_PROCESSAMENTO (1501) and 1502 to 1510 form a contiguous run in this group. 1511 to
     * 1513 are declared alone near the end of the class.
     */
    public static final int ATUALIZADOR_VERSAO_WEB              = 1502;
    public static final int GERENCIADOR_BACKUP_WEB              = 1503;
    public static final int POLITICA_SEGURANCA_WEB              = 1504;
    public static final int LOGS_ACESSO                         = 1505;
    public static final int WHITE_LIST                          = 1506;
    public static final int BLACK_LIST                          = 1507;
    public static final int EXPORTACAO_XML_2                    = 1508;
    public static final int AGENDAR_EXPORTACAO_XML_2            = 1509;
    public static final int GERENCIADOR_TAREFAS_YODA            = 1510;
    
    //Ordem de Servicos
    public static final int ORDEM_SERVICO                      	= 602;
    public static final int CONFIGURAR_MODELO_ORDEM_SERVICO    	= 603;
    public static final int RELATORIO_ORDEM_SERVICO           	= 604;
    public static final int RELATORIO_ORDEM_SERVICO_ATENDENTE 	= 605;
    public static final int CONFIGURAR_MODELO_RECIBO_ENTREGA_EQUIPAMENTO= 606;
    public static final int OBJETOS                            	= 607;
    public static final int RELATORIO_ORDEM_SERVICO_ITEM	   	= 608;
    public static final int CONFIGURACAO_ORDEM_SERVICO		   	= 609;
    public static final int TIPO_EVENTO_ORDEM_SERVICO	       	= 610;
    public static final int CONFIGURAR_MODELO_LAUDO_TECNICO		= 611;
    public static final int ORDEM_SERVICO_EVENTO = 612;

    // Compras
    public static final int PEDIDO_COMPRA               = 702;
    public static final int REQUISICAO_COMPRA			= 703;
    public static final int COTACAO_COMPRA				= 704;
    public static final int RELATORIO_COTACOES_COMPRA	= 705;
    public static final int COTACAO_COMPRA_DIRETA		= 1314;
    public static final int ANALISE_COMPRA_REPOSICAO    = 1342;
    public static final int GESTAO_COMPRAS              = 1479;
    public static final int PEDIDO_COMPRA_RELATORIO     = 1837;
   
    
    //Produção
    public static final int FICHA_TECNICA                              = 802;
    public static final int REGISTRO_PRODUCAO							= 804;
    public static final int OPERACAO_ORDEM_PRODUCAO						= 805;
    public static final int REQUISICAO_ALMOXARIFADO                     = 808;
    public static final int PRODUTO_OPERACOES                           = 810;
    public static final int RELATORIO_FICHA_TECNICA						= 812;
    public static final int RELATORIO_REGISTRO_PRODUCAO					= 813;
    public static final int RELATORIO_QUANTIDADE_POSSIVEL_PRODUCAO		= 814;
    public static final int RELATORIO_SEPARACAO_INSUMOS					= 815;
    public static final int REQUISICAO_ALMOXARIFADO_ADMINISTRACAO		= 816;	
    public static final int FICHA_TECNICA_DESAGREGACAO  = 817;
    public static final int RELATORIO_LISTAGEM_PRODUCAO = 818;
    public static final int RELATORIO_REGISTRO_PRODUCAO_OPERACAO = 819;
    public static final int PRODUCAO_FUNCAO = 820;
    public static final int PRODUCAO_LINHA = 821;
    public static final int PRODUCAO_TIPO_MAQUINA = 822;
    public static final int PRODUCAO_MAQUINA= 823;
    public static final int PRODUCAO_OPERADOR = 824;
    public static final int PRODUCAO_OPERACAO = 825;
    public static final int PRODUCAO_MOTIVO_PARADA = 826;
    public static final int PRODUCAO_MOTIVO_PERDA = 827;
    public static final int PRODUCAO_INDICADOR = 829;
    public static final int PRODUCAO_ORDEM = 830;
    public static final int PRODUCAO_MASCARA = 831;
    public static final int PRODUCAO_ORDEM_OUTROS = 832;
    public static final int CONFIGURAR_MODELO_ORDEM_PRODUCAO = 833;
    public static final int CONFIGURAR_MODELO_FICHA_TECNICA_PRODUCAO = 834;
    public static final int PRODUCAO_APONTAMENTO_CODIGO_BARRAS = 835;
    public static final int RELATORIO_ACOMPANHAMENTO_PRODUCAO = 836;
    public static final int RELATORIO_APONTAMENTO_PRODUCAO = 837;
    
    //Ativo Imobilizado
    public static final int MENU_ATIVO_IMOBILIZADO			= 4000;
    public static final int GRUPOS_DE_ATIVOS				= 4001;
    public static final int ESPECIES_DE_ATIVOS				= 4002;
    public static final int BENS_ATIVO					    = 4003;
    public static final int LOCALIZACAO_DE_ATIVOS			= 4004;
    public static final int CALCULO_ATIVO_IMOBILIZADO		= 4005;
    public static final int COMPONENTES_ATIVO				= 4006;
    public static final int OUTROS_CADASTROS_ATIVO			= 4007;
    public static final int PARAMETROS_ATIVO				= 4008;

    //Contabilidade    
    public static final int HISTORICO_CONTABIL                             = 902;
    public static final int EXERCICIO_CONTABIL                             = 903;
    public static final int CONFIGURACAO_CONTABILIDADE                     = 904;
    public static final int PLANO_CONTAS_CONTABIL                          = 905;
    public static final int LOTE_MANUAL                                    = 906;
    public static final int LOTE_CONTABILIZADO                             = 907;
    public static final int CONTABILIDADE_CADASTROS_MENU     		         = 909;
    public static final int CONTABILIDADE_PLANO_CONTAS_MENU     		     = 910;  
    public static final int CODIGO_REDUZIDO_CONTA_CONTABIL                 = 911;
    public static final int BALANCETE                                      = 912;
    public static final int RELATORIO_DIARIO_RAZAO                         = 913;
    public static final int SPED_CONTABIL                                  = 914;
    public static final int ENCERRAMENTO_EXERCICIO                         = 915; 
    public static final int PLANO_CONTAS_CONTABIL_REFERENCIAL              = 916; 
    public static final int IMPORTACAO_LOTES                               = 917;
    public static final int CONTABILIDADE_CADASTROS_CENTRO_CUSTO_MENU      = 921;
    public static final int CONTABILIDADE_CADASTROS_ATIVO                  = 922;
    public static final int INTEGRACAO_CONTABILIDADE_CONFIGURACAO          = 923;
    public static final int CONTABILIDADE_EXPORTACAO                       = 924;
    public static final int CONTABILIDADE_INTEGRACAO_MENU                  = 925;
    public static final int OUTROS_INTEGRACAO                              = 926;
    public static final int PLANO_CONTAS_CONTABIL_INTEGRACAO               = 927;
    public static final int CONFIGURACAO_CONTABILIDADE_INTEGRACAO          = 928;
    public static final int CODIGO_REDUZIDO_CONTA_CONTABIL_INTEGRACAO      = 929;
    public static final int POS_INTEGRADO                                  = 930;
    public static final int PERIODO_CONTABIL                               = 1318;

    //Ajuda
    public static final int SOBRE				    = 5002;
    public static final int OQUEHADENOVO			= 5003;
    public static final int NOVIDADES               = 5007;
    public static final int NOVIDADE_CADASTRO        = 6008;
    public static final int AJUDA				    = 5004;
    public static final int DASHBOARD				= 5005;
    public static final int ARTIGO_WIKI				= 5006;
			
    //Fiscal
    public static final int APURACAO_IMPOSTOS					    = 1102;
    public static final int SINTEGRA                                = 1103;
    public static final int GERACAO_ARQUIVO_SPED_FISCAL             = 1104;
    public static final int SPED_PIS_COFINS						    = 1105;
    public static final int AJUSTE_APURACAO_IMPOSTOS			    = 1106;
    public static final int APURACAO_IMPOSTOS_MENU				    = 1107;
    public static final int ANALISADOR_BASE_SPED_PIS_COFINS	        = 1108;
    public static final int AJUSTE_TABELAS_PIS_COFINS               = 1109;
    public static final int GERACAO_ARQUIVO_SEF                     = 1110;
    public static final int AJUSTE_DOCUMENTO_FISCAL                 = 1111;
    public static final int CREDITO_ESTIMULO                        = 1112;
    public static final int SUB_APURACAO_ICMS                       = 1113;
    public static final int DESTDA                                  = 1115;
    public static final int INVENTARIO_SPED                  	     = 1114;
    public static final int EXPORTACAO_SPED_FISCAL_CONTABILIDADE = 1116;
    public static final int INVENTARIO_SINTEGRA                      = 1117;
    public static final int APURACAO_IMPOSTOS_SEF                   = 1118;
    public static final int TIPO_INFORMACAO_ADICIONAL_APURACAO      = 1119;
    public static final int INFORMACAO_ADICIONAL_APURACAO           = 1120;
    public static final int GERACAO_SPED_FISCAL_BLOCO_K             = 1121;
    public static final int GERACAO_DRCST				            = 1122;
    public static final int PARAMETROS_INTEGRACAO_FISCAL            = 1123;
    public static final int PARAMETROS_INTEGRACAO_IFOOD             = 1124;
    public static final int CONFIGURACAO_INTEGRACAO_CONCILIACAO     = 1130;
    public static final int INTEGRACAO_CONCILIACAO                  = 1131;
    /**
     * 1481 to 1484 are the four PARAMETROS_INTEGRACAO_ ids, with GRUPO_GOURMET_SELF_CHECKOUT
     * (1487) declared among them. 1485 and 1486 between them are a Vendas report and a Financeiro
     * query.
     */
    public static final int PARAMETROS_INTEGRACAO_GOOMER            = 1481;
    public static final int PARAMETROS_INTEGRACAO_ANOTAAI           = 1482;
    public static final int PARAMETROS_INTEGRACAO_ABRAHAO           = 1483;
    public static final int GRUPO_GOURMET_SELF_CHECKOUT             = 1487;
    public static final int PARAMETROS_INTEGRACAO_PINBANK           = 1484;
    
    /**
     * 1125 to 1129 fill the gap between 1124 and the conciliation ids at 1130 and 1131.
     */
    public static final int ACAO_JUDICIAL                         = 1125;
	public static final int PROCESSO_REFERENCIADO                 = 1126;
	public static final int DECLARACAO_EXPORTACAO                 = 1127;
	public static final int REGIME_ESPECIAL                       = 1128;
    public static final int CONCILIACAO_FINANCEIRA                = 1129;
    public static final int CONCILIACAO_RECEBIMENTO               = 1131;
    
    /**
     * 1473 sits between RELATORIO_RECEITAS_MEI (1472) and RELATORIO_DRE_NOVO (1474), both of which
     * are declared in other groups.
     */
    public static final int PARAMETROS_INTEGRACAO_CATRACA         = 1473;
    
    //CRM
    public static final int CASO							 = 1202;
    public static final int CATEGORIA						 = 1203;
    public static final int PRIORIDADE_CASO				 	 = 1204;
    public static final int TIPO_OCORRENCIA				 	 = 1205;
    public static final int SETOR					 		 = 1206;
    public static final int SEVERIDADE_CASO				 	 = 1207;
    public static final int CAUSA_RAIZ					 	 = 1208;
    public static final int TIPO_CONTATO					 = 1209;
    public static final int GRUPO_FORNECEDOR                 = 1212;
    public static final int TIPO_STATUS						 = 1210;
    public static final int CONTROLE_SERIE_ATUALIZACAO		 = 1211;
    
    //Lancamentos Fiscais
    public static final int BASE_CALCULO_CREDITO 			= 1302;
    public static final int CONTRIBUICAO_SOCIAL_APURADA 	= 1303;
    public static final int RECEITA_SEM_CONTRIBUICAO 		= 1304;
    public static final int TIPO_CREDITO					= 1305;
    public static final int CONTRIBUICAO_PREVIDENCIARIA 	= 1306;
    public static final int OPERACAO_GERADORA_CREDITO 		= 1307;
    public static final int LANCAMENTOS_GERAIS              = 1317;
    
    
    //Preço Minimo
    public static final int RELATORIO_VENDAS_ABAIXO_PRECO_MINIMO = 1308; 
    
    //Lançamento Fiscal
    public static final int OBSERVACAO_LANCAMENTO_FISCAL = 1310; 
    
    
    //Tipo de Registro
    public static final int TIPO_REGISTRO				 = 1313; 
    
    //Mensagem Mobile
    public static final int MENSAGEM_MOBILE							  = 1356;
    /**
     * This follows MENSAGEM_MOBILE (1356) directly. The 1354 and 1355 just before them are
     * COMBINACOES and ENTREGADOR under Cadastros.
     */
    public static final int MENSAGEM_USUARIO						   = 1357;
    
    //Meta de Vendas
    public static final int META_VENDAS = 1366;
    /**
     * META_VENDAS (1366), this report (1367), CURVA_ABC_COMPRAS (1368) and
     * RELATORIO_COMISSAO_META_VENDAS (1369) run in sequence across three headings.
     */
    public static final int RELATORIO_META_VENDAS_ACOMPANHAMENTO = 1367;
    
    //Comissão Vendas x Meta de Vendas
    public static final int RELATORIO_COMISSAO_META_VENDAS = 1369;
    
    public static final int RELATORIO_RECEITAS_MEI		 = 1472;
    
    //Importacao Sistemas
    public static final int IMPORTACAO_SISTEMAS = 1387;
    
    //Portal Canal
    public static final int OUTROS_PORTAL_CANAL               = 1388;
    
    public static final int VALOR_NUTRICIONAL                 = 1455;
    
    /**
     * This is declared after 1455 but numbered 1454. From here on, 1457 to 1459, 1478, 1510 to
     * 1513, 1519 and 1520 are each declared alone under no group heading.
     */
    public static final int DEPARTAMENTO                      = 1454;
    
    public static final int BD_TUNING                         = 1457;
    
    public static final int ARQUIVOS_RECURSOS_EXTERNOS        = 1458;
    
    public static final int IMPORTAR_PLANO_CONTA_CONTABILIDADE= 1459;
    
    public static final int GERAR_CADEIA_CERTIFICADOS         = 1478;
    
    public static final int GERENCIADOR_LOG                   = 1510;
    
    public static final int REGISTRO_PRODUCAO_GOURMET_WEB     = 1511;
    
    public static final int NOTIFICACAO_POSVENDA_WEB          = 1512;
    
    public static final int TARA                              = 1513;
    
    /**
     * 1519 and 1520 are the highest values in the 15xx range in this class, so 1521 is not used by
     * any constant here.
     */
    public static final int MAQUININHA_PAGAMENTO              = 1519;
    
    public static final int EMISSAO_CERTIFICADO               = 1520;
    
    /**
     * This starts a separate series at 9000001. 9000006 is skipped, and the entries reach 9000033
     * in this block and 9000037 below.
     */
    public static final int IMPORTAR_PEDIDO                             = 9000001;
    public static final int DOCUMENTACAO                       		    = 9000002;
    public static final int RELATORIO_LICENCA_NAO_AUTORIZADA            = 9000003;
    public static final int RELEASE_NOTES                               = 9000004;
    public static final int ECFS_AUTORIZADAS                    		 = 9000005;
    public static final int IMPORTA_MANTIS                      		 = 9000007;
    public static final int VERSOES_PAF_POR_ESTADO                      = 9000008;
    public static final int GERAR_ASSINATURA_ASSOCIACAO                 = 9000009;
    public static final int RELATORIO_DIVERGENCIA_LICENCAS              = 9000010;
    public static final int IMPORTAR_CONTRATO                           = 9000011;
    public static final int RELATORIO_ITENS_CONTRATO                    = 9000012;
    public static final int RELATORIO_ANALISE_WEB_SERVICE               = 9000013;
    public static final int RELATORIO_LICENCAS                          = 9000014;
    public static final int RELATORIO_LICENCA_ATIVA                     = 9000015;
    public static final int RELATORIO_SOLICITACAO_USUARIO_TEMP          = 9000016;
    public static final int INFORMATIVO                                 = 9000017;
    public static final int CLASSIFICACAO_CLIENTE                       = 9000018;
    public static final int PACOTE_LICENCA                              = 9000019;
    public static final int AJUSTE_LICENCA                              = 9000020;
    public static final int MOVIMENTOS_LICENCA                          = 9000021;
    public static final int RELATORIO_LICENCAS_POR_DIA                  = 9000022;
    public static final int IMPORTACAO_LICENCA_LOG                      = 9000023;
    public static final int MATERIAL                                    = 9000024;
    public static final int PLANILHAS_COMERCIAL                         = 9000025;
    public static final int LICENCAS_POR_REVENDA                        = 9000026;
    public static final int CRITERIO_AVALIACAO                          = 9000028;
    public static final int IMAGENS_CDN                                 = 9000029;
    public static final int RECURSOS_EXTERNOS                           = 9000030;
    public static final int LIBERACAO_MANUAL_CNPJ_MEI                   = 9000031;
    public static final int VINCULACAO_PAF                              = 9000032;
    /**
     * This is declared in the 9000xxx block but numbered 444. That places it inside the Financeiro
     * hundred, between FITA_CAIXA_RELATORIO (443) and GRUPOS_DRE (445), while the variant ending
     * in 2 takes 9000033.
     */
    public static final int RELATORIO_FECHAMENTO_FATURAMENTO            = 444;
    public static final int RELATORIO_FECHAMENTO_FATURAMENTO2           = 9000033;

    public static final int MENU_RELATORIO_CONFIGURADO                 = 900027;
    
    public static final int RELATORIO_RED_BENEF_FISC_PIS_COFINS_224_2025 = 9000037;
    
    
    //###############################################
    //Estoque
    public static final int REAJUSTE_DE_PRECOS          = 302;
    public static final int POSICAO_ESTOQUE             = 303;
    public static final int MOVIMENTACAO_ESTOQUE        = 304;
    public static final int CURVAABC_ESTOQUE 		    = 305;
    public static final int AJUSTE_ESTOQUE              = 307;
    /**
     * 1488 and CLASSIFICACAO_DA_ROTA (1489) under Vendas are the highest 148x values. No constant
     * in this class uses 1490 to 1500.
     */
    public static final int CONTAGEM_ESTOQUE            = 1488;
    public static final int ITENS_FORA_LIMITE           = 308;
    public static final int RELATORIO_GIRO_ESTOQUE      = 319;
    public static final int SUGESTAO_COMPRAS            = 309;
    public static final int EMISSAO_ETIQUETA_PRODUTO    = 310;
    public static final int INVENTARIO_ESTOQUE_RELATORIO= 311;
    public static final int PROGRAMACAO_ALTERACAO_PRECO = 312;
    public static final int RELATORIO_PROGRAMACAO_ALTERACAO_PRECO = 313;
    public static final int MENU_EXPEDICAO              = 314;
    public static final int RELATORIO_ESTOQUE_PARA_COMPRAS = 315;
    public static final int CARGA_ITENS_PEDIDO          = 317;
    public static final int NOTA_TRANSFERENCIA_CUPOM    = 318;
    public static final int RELATORIO_CUSTO_MEDIO_DIARIO= 1319;
    /**
     * The CALCULO_ constants declared after this submenu id take 1321, 1322 and 1325, and the cost
     * reports take 1319 and 1326. The submenu therefore has no number range of its own.
     */
    public static final int MENU_CALCULO                = 1320;
    public static final int CALCULO_CUSTO_MEDIO_DIARIO  = 1321;
    public static final int CALCULO_CUSTO_PRODUTOS      = 1322;
    public static final int CALCULO_CUSTO_MEDIO_MENSAL	= 1325;
    public static final int RELATORIO_CUSTO_MEDIO_MENSAL = 1326;
    public static final int RETIRADA					= 1343;
    public static final int POSICAO_LOTE				= 1344;
    public static final int ESTOQUE_TERCEIROS           = 1353;
    public static final int CRITICA_PRECO               = 1400;
    public static final int PRECIFICAO                  = 1401;
    public static final int PRECOS_ALTERADOS_SISTEMA	= 1402;
    public static final int LISTAGEM_CODIGO_BARRAS_PRODUTOS = 1408;
    public static final int FECHAMENTO_ESTOQUE             	= 1412;
    public static final int EXPEDICAO_RETIRADA_RELATORIO	= 1413;
    public static final int REGISTRO_CONTROLE_ESTOQUE_PEPS = 1834;
    public static final int DESMONTAGEM_PRODUTOS         	= 1415;  
    public static final int VASILHAME                     	= 1416;
    public static final int MANIFESTO_CARGA 				= 1417;
    public static final int MONTAGEM_CARGA					= 1418;
    public static final int EXPEDICAO_REQUISICAO_TRANSFERENCIA_RELATORIO = 1420;
    public static final int EXPEDICAO_API_CORREIO           = 1421;    
    /**
     * As with the deprecated grade constant, the annotation only makes the compiler flag uses from
     * other classes. 321 is still compiled into callers and stays taken in the Estoque hundred.
     */
    @Deprecated
    public static final int AJUSTE_ESTOQUE_GNIO                 = 321;    
	

    //Financeiro
    public static final int CONTAS_A_RECEBER                    = 402;
    public static final int CONTAS_A_PAGAR                      = 403;
    public static final int CAIXA_E_BANCOS                      = 404;
    public static final int CONTA_CORRENTE                      = 405;
    public static final int PREVISAO_RECEBIMENTOS               = 406;
    public static final int DEMONSTRATIVO_INADIMPLENCIA_RECEBER = 407;
    public static final int PREVISAO_PAGAMENTOS                 = 408;
    public static final int RELATORIO_RAPIDO_RECEBER     		 = 410;
    public static final int RELATORIO_RAPIDO_PAGAR     			 = 411;
    public static final int FLUXO_DE_CAIXA                      = 412;
    public static final int POSICAO_DOCUMENTOS_FINANCEIRO_RECEBER = 413;
    public static final int POSICAO_DOCUMENTOS_FINANCEIRO_PAGAR = 414;
    public static final int MOVIMENTO_CAIXA_FINANCEIRO			= 415;
    public static final int RELATORIO_FECHAMENTO_PDV            = 417;	
    public static final int BALANCETE_GERENCIAL                 = 418;
    public static final int FINANCEIRO_COBRANCA                 = 419;    
    public static final int GERAR_REMESSA_BANCARIA              = 420;
    public static final int PROCESSAR_ARQUIVO_RETORNO           = 421;
    public static final int CONSULTA_REMESSA_BANCARIA           = 422;
    public static final int CONSULTA_RETORNO_BANCARIO           = 423;
    public static final int CAIXA_CONTA_CORRENTE_RELATORIO      = 424;
    public static final int PLANO_CONTAS_RELATORIO              = 425;    
    public static final int FINANCEIRO_COMISSAO                 = 426;
    public static final int COMISSAO_VENDEDOR_MANUTENCAO        = 427;
    public static final int COMISSAO_VENDEDOR_RECALCULO         = 428;
    public static final int COMISSAO_VENDEDOR_RELATORIO         = 429;  
    public static final int COMISSAO_VENDEDOR_RELATORIO_COMISSIONADO = 1383;
    public static final int DOCUMENTOS_ENDOSSADOS               = 430;
    public static final int RESULTADO_OPERACIONAL               = 431;    
    public static final int POSICAO_DOCUMENTOS_FINANCEIRO_CHEQUES = 432;
    public static final int CONTA_CORRENTE_CAIXA                = 433;
    public static final int CONTA_CORRENTE_BANCOS               = 434;
    public static final int RECEBIMENTOS_POR_PERIODO            = 435;    
    public static final int CONSULTA_DDA                        = 436;
    public static final int NEGOCIACOES                         = 437;  
    public static final int EXTRADO_PRE_PAGO					= 438;
    public static final int CENTRO_CUSTO_RELATORIO              = 439;
    public static final int EXCECAO_PROCESSAMENTO_RETORNO       = 440;
    public static final int RELATORIO_DRE						= 441;
    public static final int FINANCEIRO_CENTRO_CUSTO     		= 446;
    /**
     * This has 1474, separate from RELATORIO_DRE (441), so a check for one DRE report id does not
     * match the other.
     */
    public static final int RELATORIO_DRE_NOVO 					= 1474;
    public static final int PAGAMENTOS_POR_PERIODO              = 442;  
    public static final int MOVIMENTO_PLANO_CONTA				= 1324;
    public static final int DESCONTO_DOCUMENTO_FINANCEIRO       = 1327;
    public static final int CONFIGURACAO_CENTRO_CUSTO           = 1337;
    public static final int CODIGO_REDUZIDO_CENTRO_CUSTO        = 1338;
    public static final int CENTRO_CUSTO                        = 1339;
    public static final int FITA_CAIXA_RELATORIO		        = 443;
    public static final int GRUPOS_DRE							= 445;
    public static final int CONSULTA_OPERACAO_FECHAMENTO_PDV    = 1486;
	

    //Arquivo
    public static final int PREFERENCIA                         = 502;
    /**
     * These three form their own small series, 0, 1 and 2. They share numbers with MENU_CADASTROS
     * (1) and CLIENTES (2), so the caller's context must say which series an int belongs to.
     */
    public static final int GRUPO_GERAL                         = 0;
    public static final int GRUPO_DAV                           = 1;
    public static final int GRUPO_DAF                           = 2;
        
    /**
     * The entries after the menu id at 9001 climb from 9002 to 9021 in declaration order, with a
     * blank line between 9005 and 9006.
     */
    public static final int UNIPLUS_SHOP_CONFIGURACAO			= 9002;
    public static final int UNIPLUS_SHOP_OUTROS				= 9003;
    public static final int UNIPLUS_SHOP_TAG					= 9004;
    public static final int UNIPLUS_SHOP_FALE_CONOSCO				= 9005;
    
    public static final int UNIPLUS_SHOP_BANNERS					= 9006;
    public static final int UNIPLUS_SHOP_SLIDES					= 9007;
    public static final int UNIPLUS_SHOP_NEWSLETTER				= 9008;
    public static final int UNIPLUS_SHOP_ATRIBUTOS				= 9009;
    public static final int UNIPLUS_SHOP_PAGINA					= 9010;
    public static final int UNIPLUS_SHOP_ACESSOS					= 9011;
    public static final int UNIPLUS_SHOP_SINCRONIZACAO			= 9012;
    public static final int UNIPLUS_SHOP_EMBALAGEM				= 9013;
    public static final int UNIPLUS_SHOP_SELOS					= 9014;
    public static final int UNIPLUS_SHOP_CUPONS					= 9015;
    public static final int UNIPLUS_SHOP_IMAGENS_PRODUTO			= 9016;
    public static final int UNIPLUS_SHOP_RELATORIO_PRODUTO_SEM_IMAGEM	= 9016;
    public static final int UNIPLUS_SHOP_GRUPO                    = 9017;
    public static final int UNIPLUS_SHOP_SIMULADOR_FRETE          = 9018;
    public static final int UNIPLUS_SHOP_CADASTRO_LOCAL_RETIRADA  = 9019;
    public static final int UNIPLUS_SHOP_SCRiPT                   = 9020;
    /**
     * This takes 9021, the next number in the run, even though its name lacks the prefix shared by
     * the constants above it.
     */
    public static final int ASSISTENTE_VIRTUAL                    = 9021;
    
    /**
     * This parent at 10000 is followed by submenus at 10001 to 10005 and three entries at 10006 to
     * 10008. These five-digit ids lie between the 9xxx series above and MENU_ECOMMERCE at 11001.
     */
    public static final int MENU_PAINEL_CONTADOR_WEB                    = 10000;
    public static final int SUBMENU_PAINEL_CONTADOR_GERAL_WEB           = 10001;
    public static final int SUBMENU_PAINEL_CONTADOR_RELATORIOS_WEB      = 10002;
    public static final int SUBMENU_PAINEL_CONTADOR_LANCAMENTOS_WEB     = 10003;
    public static final int SUBMENU_PAINEL_CONTADOR_PARAMETRIZACAO_WEB  = 10004;
    public static final int SUBMENU_PAINEL_CONTADOR_PARAMETRIZACAO_GERAL_WEB  = 10005;
    public static final int PLANO_CONTAS_CONTABIL_ATIVO_IMOBILIZADO_WEB       = 10006;
    public static final int CONFIGURACAO_CONTABILIDADE_ATIVO_IMOBILIZADO_WEB  = 10007;
    public static final int CODIGO_REDUZIDO_CONTA_CONTABIL_ATIVO_IMOBILIZADO_WEB    = 10008;
    
    public static final int ECOMMERCE_CONFIGURACAO                              = 1404;
    public static final int ECOMMERCE_PERGUNTAS_RESPOSTAS                       = 11002;
    public static final int ECOMMERCE_CATEGORIA                                 = 1000063;
    /**
     * ECOMMERCE_SINCRONIZAR_PRODUTOS through ECOMMERCE_API_CORREIO use 11003 to 11005 and 11007.
     * 11005 is declared after 11007, and 11006 is held by the last constant of the class.
     */
    public static final int ECOMMERCE_SINCRONIZAR_PRODUTOS                      = 11003;
    public static final int ECOMMERCE_SINCRONIZAR_PEDIDOS                       = 11004;
    public static final int ECOMMERCE_API_CORREIO                               = 11007;
    public static final int ECOMMERCE_SINCRONIZAR_WEB                           = 11005;
    /**
     * This is numbered inside the 1100x run even though its name carries no ECOMMERCE prefix. It
     * fills 11006, between ECOMMERCE_SINCRONIZAR_WEB (11005) and ECOMMERCE_API_CORREIO (11007).
     */
    public static final int MOTIVO_BLOQUEIO_CLIENTE                             = 11006;
}
