/*
 * Keeps a per-branch cache of configuration values keyed by integer property ids, built from the
 * module and functionality preference definitions plus the stored Configuracao rows, and writes
 * changes back through ConfiguracaoCommonRN with user auditing. One shared instance, reached
 * through getInstance, holds three maps: values per branch, the definitions seen on the last load,
 * and the combo definitions used to turn stored ids into enum constants. Reads go through
 * getPropriedade, which serves desktop lookups from the cache, loading a branch the first time it
 * is asked for, and web lookups from Contexto; the typed getters then convert the raw value.
 * Writes go through setPropriedade, which saves the row for one branch or for every branch and
 * then updates the cached map of the session's branch, while the bulk save paths also reload the
 * cache and stamp Controle with the change time. Ids 213, 40 and 198 are encrypted on write and
 * decrypted on load.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.PropriedadeTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.regranegocio.AcessoMenuUsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ReplicadorLogCommonRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Only getInstance and the two carregaValores overloads are synchronized; the getters, the setters
 * and the save paths read and change the three HashMaps below without taking any lock.
 */
public class PropriedadeRN {

   /**
    * Created lazily by getInstance and never replaced afterwards, so every caller in the process
    * shares the same three maps.
    */
   private static PropriedadeRN instancia;
   /**
    * Branch id mapped to a map of property id to value. A null branch id is a usable key here,
    * because carregaValores stores under whatever id the session gives, including null when there
    * is no session. Values read from Configuracao rows are strings, but defaults seeded by
    * carregaValores keep whatever object type the definition holds, which is why the typed getters
    * convert.
    */
   private final Map<Long, Map<Integer, Object>> mapPorFilial = new HashMap();
   /**
    * Definitions seen by the most recent carregaValores. It is cleared at the start of every load,
    * so its contents reflect the licences of the session used for that load; setPropriedade reads
    * descriptions from it and getPropriedadeMobile returns entries from it.
    */
   private final Map<Integer, Propriedade> mapProp = new HashMap();
   /**
    * Combo definitions consulted by getPropriedadeEnum. Nothing clears it and it is only filled
    * with putIfAbsent, so the first definition registered for an id, by carregaValores or by
    * carregarEnuns, is the one that stays for the life of the instance.
    */
   private final Map<Integer, Propriedade> mapPropEnum = new HashMap();
   /**
    * Property ids. They serve only as keys into the Configuracao table and into the caches;
    * several methods below use some of them as bare numbers (for example 50, 94, 97, 100, 101,
    * 213, 445, 1087) instead of these names, so a renumbering has to be matched there as well.
    */
   public static final int DICADODIA = 1;
   public static final int INDEX_DICADODIA = 2;
   public static final int MULTIFILIAL = 5;
   public static final int PAUTAPRECO1ATIVA = 6;
   public static final int PAUTAPRECO1NOME = 7;
   public static final int PAUTAPRECO1COMISSAO = 8;
   public static final int PAUTAPRECO2ATIVA = 9;
   public static final int PAUTAPRECO2NOME = 10;
   public static final int PAUTAPRECO2COMISSAO = 11;
   public static final int PAUTAPRECO3ATIVA = 12;
   public static final int PAUTAPRECO3NOME = 13;
   public static final int PAUTAPRECO3COMISSAO = 14;
   public static final int PAUTAPRECO4ATIVA = 15;
   public static final int PAUTAPRECO4NOME = 16;
   public static final int PAUTAPRECO4COMISSAO = 17;
   public static final int BALANCA = 19;
   public static final int DIRETORIOBALANCA = 20;
   public static final int EXPORTAR_PELO_CODIGO_BARRAS_BALANCA = 812;
   public static final int EXPORTAR_NOME_ECF_BALANCA = 813;
   public static final int UTILIZAR_PRECO_PROMOCIONAL_BALANCA = 814;
   public static final int EXPORTAR_INFORMACAO_NUTRICIONAL_RDC_429 = 815;
   public static final int QUANTIDADE_DIAS_SENHA = 21;
   public static final int IMPRESSORA_PADRAO = 22;
   public static final int ENCARGO_FINANCEIRO_PERCENTUAL_JUROS = 23;
   public static final int ENCARGO_FINANCEIRO_PERCENTUAL_MULTA = 24;
   public static final int ENCARGO_FINANCEIRO_PERCENTUAL_DESCONTO_ANTECIPACAO = 25;
   public static final int ENCARGO_FINANCEIRO_DESCONSIDERA_SABADO = 26;
   public static final int ENCARGO_FINANCEIRO_DESCONSIDERA_DOMINGO = 27;
   public static final int ENCARGO_FINANCEIRO_DIAS_DESCONSIDERAR_JUROS = 28;
   public static final int ENCARGO_FINANCEIRO_DIAS_DESCONSIDERAR_MULTA = 29;
   public static final int ENCARGO_FINANCEIRO_DIAS_DESCONSIDERAR_DESCONTO_ANTECIPADO = 30;
   public static final int ENCARGO_FINANCEIRO_PERCENTUAL_DESCONTO_PAGAMENTO_ATE_VENCIMENTO = 592;
   public static final int PERMITE_ALTERAR_PRECOVENDA_DAV = 31;
   public static final int FINANCEIRO_USAR_COBREBEMX = 32;
   /**
    * Deprecated ids remain ordinary int keys; nothing in this class skips them, so their stored
    * rows still load whenever an active licensed definition carries the id.
    */
   @Deprecated
   public static final int PERMANECER_CAMPO_OBRIGATORIO = 33;
   @Deprecated
   public static final int HABILITAR_SERVICOS = 34;
   public static final int COMPORTAMENTO_LIMITE_CREDITO_CLIENTE = 35;
   public static final int ALIQUOTA_FUNRURAL = 36;
   public static final int VISUALIZAR_INFORMACAOADICIONALPRODUTO_NOTAFISCAL = 37;
   public static final int PRIMEIRO_ANO_SECULO_20 = 38;
   @Deprecated
   public static final int SERVIDOR_SMTP = 39;
   /**
    * SENHA_SERVIDOR_SMTP (40) is deprecated but is still one of the three ids that
    * gravarPropriedade encrypts on write and carregaValores decrypts on load.
    */
   @Deprecated
   public static final int SENHA_SERVIDOR_SMTP = 40;
   @Deprecated
   public static final int EMAIL_PADRAO = 41;
   public static final int CAIXA_EMAIL_PADRAO = 45;
   @Deprecated
   public static final int USUARIO_SERVIDOR_SMTP = 602;
   public static final int PERMITE_CNPJ_CPF_DUPLICADO = 42;
   public static final int PERMITE_INCRICAO_ESTADUAL_DUPLICADO = 593;
   public static final int PERMITE_IMPORTAR_XML_COM_CNPJ_NAO_EMITIDO_PARA_FILIAL = 613;
   @Deprecated
   public static final int PORTA_SERVIDOR_SMTP = 43;
   @Deprecated
   public static final int SERVIDOR_SMTP_USA_SSL = 44;
   public static final int CAMINHO_LOGO_SISTEMA = 48;
   public static final int PERGUNTAR_COMPOR_PRECO_NOTAFISCAL_ENTRADA = 49;
   /**
    * Id 50 is checked against the file system on desktop: getPropriedadeString returns an empty
    * string for a path that no longer exists, and carregaValores can clear the stored row,
    * depending on whether the branches involved carry a logo of their own.
    */
   public static final int LOGO_EMPRESA_RELATORIOS_MODELOS_IMPRESSAO = 50;
   public static final int USA_PROXY = 51;
   public static final int PROXY_HOST = 52;
   public static final int PROXY_PORTA = 53;
   public static final int PROXY_DOMINIO = 54;
   public static final int PROXY_USER = 55;
   public static final int PROXY_SENHA = 56;
   public static final int AVISAR_QUE_EXISTE_ATUALIZACAO_AO_ABRIR_SISTEMA = 57;
   public static final int PAUTAPRECO1COMISSAOAVISTA = 59;
   public static final int PAUTAPRECO1COMISSAOAPRAZO = 60;
   public static final int PAUTAPRECO2COMISSAOAVISTA = 61;
   public static final int PAUTAPRECO2COMISSAOAPRAZO = 62;
   public static final int PAUTAPRECO3COMISSAOAVISTA = 63;
   public static final int PAUTAPRECO3COMISSAOAPRAZO = 64;
   public static final int PAUTAPRECO4COMISSAOAVISTA = 65;
   public static final int PAUTAPRECO4COMISSAOAPRAZO = 66;
   public static final int IMPRESSORA_NOTAFISCAL = 67;
   public static final int IMPRESSORA_ORDEMSERVICO = 68;
   public static final int IMPRESSORA_PEDIDO = 69;
   public static final int R2D2_DIRETORIO_IMPORTACAO = 70;
   public static final int R2D2_DIRETORIO_EXPORTACAO = 71;
   public static final int R2D2_DIRETORIO_BACKUP = 72;
   public static final int R2D2_DIRETORIO_LOG = 73;
   public static final int PRIMEIRA_ATUALIZACAO_2010 = 74;
   public static final int COMPORTAMENTO_ESTOQUE_NEGATIVO = 75;
   public static final int COMPORTAMENTO_ESTOQUE_NEGATIVO_OS_PEDIDOS = 1006;
   public static final int COMPORTAMENTO_ESTOQUE_NEGATIVO_AJUSTE_ESTOQUE = 1007;
   public static final int IMPRESSORA_DUPLICATA = 76;
   @Deprecated
   public static final int ESTORNAR_DEPENDENTES_NOTAFISCAL = 77;
   public static final int MOEDA1 = 78;
   public static final int MOEDA2 = 79;
   public static final int MOEDA3 = 80;
   public static final int MOEDA4 = 81;
   public static final int MOEDA5 = 82;
   public static final int IMPRESSORA_DEVOLUCAO = 83;
   public static final int IMPRIMIR_OS_APOS_INCLUIR = 84;
   @Deprecated
   public static final int ATACAREJO = 295;
   @Deprecated
   public static final int FINANCEIRO_LOCAL_PAGAMENTO_CARNE = 85;
   public static final int CODIGO_MODELO_ETIQUETA_BARRA_PADRAO = 87;
   public static final int AVISAR_CLIENTE_FINALIZAR_OS = 88;
   public static final int VALIDAR_COGIDO_BARRAS_EAN = 89;
   public static final int PERMITE_ITEM_DUPLICADO_VENDA = 90;
   public static final int PERMITE_VENDA_PRODUTO_SERVICO_INATIVO = 91;
   public static final int IMPRIMIR_ETIQUETA_PRECIFICACAO_RAPIDA = 664;
   @Deprecated
   public static final int PERMITE_BAIXAR_DOCUMENTOS_PAGAR_FORNECEDORES_DIFERENTES = 92;
   @Deprecated
   public static final int PERMITE_BAIXAR_DOCUMENTOS_RECEBER_CLIENTES_DIFERENTES = 502;
   public static final int MOSTRAR_SALDO_ESTOQUE_PRODUTOS_NA_CONSULTA = 93;
   /**
    * When id 94 reads false right after setPropriedadesEdicao or setPropriedadesEdicaoWeb has
    * saved, the replicator log table is truncated through ReplicadorLogCommonRN.
    */
   public static final int SINCRONIZAR_COM_PAF_ECF = 94;
   public static final int CAMINHO_IMAGEM_FUNDO_CONSULTA_PRODUTOS = 95;
   public static final int UTILIZAR_VENDEDOR_PREFERENCIAL_DO_CLIENTE = 96;
   /**
    * Saving id 97 also switches devolution control in OperacaoCommonRN, and carregaValores
    * overwrites the cached value of this id after every load, so the cache never holds the stored
    * row for it directly.
    */
   public static final int USAR_CONTROLE_DEVOLUCOES_PDV = 97;
   public static final int PRAZO_TROCA_DIAS = 985;
   public static final int LANCAR_NF_TRANSFERENCIA_ENTRADA_AUTOMATICA = 98;
   public static final int SERVIDOR_SMTP_USA_TLS = 99;
   /**
    * Ids 100 and 101 are read as integers and pushed into UViewer after every carregaValores,
    * after setPropriedadesEdicao, and after gravarPropriedade changes one of them.
    */
   public static final int ALTURA_LOGO_TIPO_RELATORIOS = 100;
   public static final int LARGURA_LOGO_TIPO_RELATORIOS = 101;
   public static final int BLOQUEAR_REFERENCIA_PRODUTO_DUPLICADA = 102;
   public static final int PERMITE_EXCLUIR_DOCUMENTOS_ORIGEM_NAO_MANUAL = 103;
   public static final int VERSAO_TLS = 105;
   public static final int GERA_INFORMACAO_COMPLEMENTAR_AVISTA_POS_NOTA_FISCAL = 110;
   public static final int IMPRIME_ETIQUETAS_CASO_ALTERAR_PRECO_VENDA_NOTA_ENTRADA = 111;
   public static final int DIGITO_IDENTIFICACAO_ETIQUETA_CODIGO_BARRA_VARIACAO = 112;
   public static final int UTILIZAR_LEITOR_CODIGO_BARRA_VENDA = 113;
   public static final int VALIDAR_SALDO_LOTE = 718;
   public static final int RECEBER_SOMENTE_DOCUMENTOS_DA_PROPRIA_FILIAL = 753;
   public static final int PERMITIR_CODIGOBARRAS_NO_CODIGO_PRODUTO = 126;
   public static final int CALCULO_VALOR_TOTAL_COMBINADOS = 1000054;
   public static final int USAR_ENDERECO_COBRANCA_GERACAO_BOLETO = 130;
   public static final int NAO_PERMITE_ALTERAR_DADOS_CLIENTE_NOTA_FISCAL = 131;
   public static final int ENCARGO_FINANCEIRO_FORMA_CALCULO_JUROS = 132;
   public static final int DIAS_SEMANA_COPIASEGURANCA = 133;
   public static final int HORA_COPIASEGURANCA = 134;
   public static final int DIGITO_CODIGO_BARRA_GERADO_AUTOMATICAMENTE = 136;
   public static final int PERMITIR_INCLUIR_NUMEROSERIE_INEXSITENTE_OU_BAIXADO = 137;
   public static final int ULTIMO_MODO_CALCULO_FORMACAO_PRECO = 140;
   public static final int ULTIMO_MODO_ARREDONDAMENTO_PRECO = 657;
   public static final int ULTIMO_MODO_TIPO_ARREDONDAMENTO_PRECO = 663;
   public static final int GERAR_CODIGO_PRODUTO_MAIOR_1000 = 141;
   public static final int GERA_MSG_IMPORTACAO_PARA_NOTA_FISCAL = 144;
   public static final int USAR_DEMAIS_GRIDS_PAGINADAS = 145;
   public static final int SAIDA_IMPRESSAO_DAV = 146;
   public static final int MASCARA_CODIGO_BARRAS = 147;
   public static final int CARREGAR_OBSERVACOES_PEDIDO_PARA_NOTA = 148;
   public static final int CONSIDERA_DATA_PEDIDO_PARA_CALCULO_PARCELAS_FATURAMENTO = 149;
   @Deprecated
   public static final int HABILITAR_LOCAL_ESTOQUE = 150;
   public static final int CONSIDERAR_SALDO_ESTOQUE_TODAS_FILIAIS = 151;
   public static final int TRABALHAR_COM_VENDA_ENTREGA_FUTURA = 153;
   public static final int GERAR_REQUISICAO_COMPRA_ENTREGA_FUTURA = 154;
   public static final int PERMITE_VENDER_TODOS_TIPOS_PRODUTOS = 157;
   @Deprecated
   public static final int PDV_INTEGRACAO_GERENCIADOR_TEF_PETROCARD = 160;
   public static final int CARREGAR_DADOS_FILTRO_PEDIDO = 161;
   public static final int COLETOR_DADOS = 162;
   public static final int GERAR_OBS_PEDIDO = 1061;
   @Deprecated
   public static final int PRECO_POR_FILIAL = 164;
   public static final int HABILITAR_SPED_PIS_COFINS = 166;
   public static final int HABILITAR_CONTRIBUICAO_SOCIAL_APURADA = 504;
   public static final int IMPRIMIR_PEDIDO_AO_GRAVAR = 167;
   public static final int OTIMIZAR_DESEMPENHO_TELAS_VENDAS = 169;
   public static final int HABILITAR_PIS_COFINS_FORMACAO_PRECO = 170;
   public static final int PERMITIR_VENDA_CLIENTE_INATIVO = 171;
   public static final int PERMITIR_MESCLAR_DOCUMENTOS_CLIENTES_DIFERENTES = 1060;
   public static final int BLOQUEAR_FATURAMENTO_DOCUMENTOS_VENDEDORES_DIFERENTES = 1088;
   public static final int IMPRIMIR_EAN_NO_CODIGOPRODUTO_DANFE = 172;
   public static final int IMPRIMIR_VALORES_ICMS_DIFERIDO_TOTAL = 1063;
   public static final int TRANSMITIR_NFE_EAN_VARIACAO = 1047;
   public static final int VISUALIZAR_CAMPO_PEDIDOCOMRA_NOTAFISCAL_PEDIDO_FATURAMENTO = 173;
   public static final int IMPRESSORA_ORCAMENTO = 174;
   public static final int IMPRIMIR_COMPONENTES_FICHA_TECNICA_DANFE = 175;
   public static final int IMPRIMIR_FCPST_JUNTO_COM_ICMSST = 786;
   public static final int HABILITAR_ICMS_ENTRADA_FORMACAO_PRECO = 177;
   public static final int ENVIAR_NFE_POR_EMAIL_DEPOIS_TRANSMITIR = 179;
   public static final int ENVIAR_NFSE_POR_EMAIL_DEPOIS_TRANSMITIR = 953;
   public static final int MARCA_VEICULO_OBRIGATORIA = 801;
   public static final int TRANSMITIR_NFE_COM_NT_2020_006 = 802;
   public static final int TRANSMITIR_NFE_COM_NT_2023_004 = 991;
   public static final int TRANSMITIR_NFE_COM_IT_2024_002_MEIO_PAGAMENTO = 1014;
   public static final int TRANSMITIR_NFE_NT_2024_001 = 1030;
   public static final int TRANSMITIR_NFE_NT_2025_001 = 1073;
   public static final int TRANSMITIR_NFE_NT_2024_003 = 1075;
   public static final int TRANSMITIR_DFE_RTC_2025 = 1076;
   public static final int TRANSMITIR_NFSE_RTC = 1082;
   public static final int IMPRIMIR_DESC_EMBALAGEM_DANFE = 1078;
   public static final int DRE_MODO_CALCULO_CMV = 804;
   public static final int DRE_TIPO_CALCULO_CUSTO = 805;
   public static final int DRE_CONSIDERA_PRODUTOS_INATIVOS = 807;
   public static final int CONSIDERA_ABATIMENTO_ICMS_PIS_COFINS = 877;
   public static final int CONSULTAR_SEFAZ_AO_ABRIR_DOCUMENTOS_DESTINADOS = 899;
   public static final int EXCLUIR_NF_TRANSMISSAO_PDV = 1000;
   public static final int GESTAO_NFE_DOCUMENTO_POR_FILIAL = 1015;
   public static final int GERACAO_CODIGO_BARRA_PARA_BALANCA_PRODUTO = 1016;
   public static final int IMPRIMIR_ORCAMENTO_OU_PEDIDO_APOS_INCLUIR = 178;
   public static final int DEDUZIR_OUTROS_VALORES_CALCULO_COMISSAO = 180;
   public static final int USAR_GRID_PAGINADA_PRODUTO = 181;
   public static final int USAR_GRID_PAGINADA_ENTIDADES = 182;
   public static final int USAR_GRID_PAGINADA_VENDAS = 183;
   public static final int USAR_GRID_PAGINADA_FINANCEIRO = 184;
   public static final int QUANTIDADE_IMPRESSAO_RECIBO_FINANCEIRO = 193;
   public static final int PERMITIR_DESCONTO_SOBRE_DESCONTO_VENDAS = 194;
   public static final int DIMINUIR_FONTE_TELAS_VENDAS = 195;
   public static final int SAIDA_IMPRESSAO_PEDIDO = 202;
   public static final int MODO_CALCULO_PRECO_VENDAS = 203;
   public static final int CALCULAR_VALOR_FINANCEIRO_NOTAFISCAL_PRO_CFOP_ITEM = 204;
   public static final int CALCULAR_PRECO_AO_VENDER_KIT = 205;
   public static final int ULTIMA_SERIE_CONHECIMENTO = 206;
   public static final int ULTIMA_CFOP_CONHECIMENTO = 207;
   public static final int ULTIMA_CFOP_CONHECIMENTO_FORA_ESTADO = 227;
   public static final int ENVIAR_EMAIL_CTE_AUTOMATICO = 473;
   public static final int GERAR_INFORMACAO_COMPLEMENTAR_PAGAMENTO = 616;
   public static final int ULTIMA_CONDICAO_PGTO_CONHECIMENTO = 208;
   public static final int NAO_GRAVAR_ICMS_10_E_70 = 209;
   public static final int HABILITAR_TELA_ESCOLHA_ITENS_PEDIDO_FATURAMENTO = 211;
   /**
    * Id 213 is stored encrypted; on load it is decrypted unless the stored text matches a fixed
    * string from XorStringDecoderB, compared ignoring case, in which case it is kept as stored.
    */
   public static final int SENHA_USUARIO_BANCO = 213;
   public static final int OBRIGA_INFORMACAO_NF_PRODUTOR_EM_ENTRADA_COM_FUNRURAL = 214;
   public static final int MONITOR_USUARIOS_ATIVO = 215;
   public static final int MONITOR_USUARIOS_PORTA = 216;
   public static final int OBRIGA_INFORMAR_CHAVE_NFE_ENTRADA = 217;
   @Deprecated
   public static final int HABILITA_PAUTA_PRECO_ITEM_VENDA = 218;
   public static final int CARREGA_VENDEDOR_PEDIDO_OBS_NOTA_FISCAL = 219;
   @Deprecated
   public static final int ID_TIPO_DOCUMENTO_FINANCEIRO_A_RECEBER_CONHECIMENTO = 220;
   public static final int MANTER_CERTIFICADO_MEMORIA = 221;
   public static final int DIRETORIO_APOGEUS_EXPORTAR_ARQUIVOS = 229;
   @Deprecated
   public static final int VALIDAR_SALDO_ESTOQUE_ITENS_PEDIDO = 230;
   @Deprecated
   public static final int TIPO_OS = 232;
   @Deprecated
   public static final int CAIXA_BANCO_FILTRA_FILIAL_CORRENTE = 236;
   public static final int PERMITE_DIGITACAO_SERVICO_PREVENDA = 237;
   public static final int TIMEZONE_PREFERENCIAL = 239;
   public static final int BUSCAR_CEP_ONLINE = 242;
   public static final int ALTERAR_PRECO_KITPAI_AO_ALTERAR_COMPONENTE = 243;
   public static final int ALTERAR_CUSTO_KITPAI_AO_ALTERAR_COMPONENTE = 244;
   /**
    * Ids 246 to 250 are read through the isHabilita helpers near the end of the class; 250 only
    * counts when 249 is also true.
    */
   public static final int HABILITA_PRE_VENDA = 246;
   public static final int HABILITA_ORCAMENTO = 247;
   public static final int HABILITA_PEDIDO = 248;
   public static final int HABILITA_DAV_OS = 249;
   public static final int HABILITA_DAV_OS_CONTA_CLIENTE = 250;
   @Deprecated
   public static final int PROCESSAR_RETORNO_COBRANCA_PELO_NUMERO_DOCUMENTO = 255;
   public static final int HABILITAR_CONTRIBUICAO_SOCIAL_DIFERENTE_PIS_COFINS = 253;
   public static final int UTILIZAR_LEITOR_CODIGOBARRAS_CONSIGNACAO = 256;
   public static final int ATUALIZAR_FORNECEDOR_PRODUTO_NOTA_ENTRADA = 257;
   @Deprecated
   public static final int UTILIZAR_9_DIGITO_TELEFONE_CADASTRO_ENTIDADE = 258;
   public static final int CALCULAR_CUSTO_MAS_NAO_ATUALIZAR_PRODUTO = 259;
   public static final int MANTER_VENCIMENTO_MESMO_MES_QUANDO_DATA_NAO_ULTRAPASSE_LIMITE = 260;
   public static final int CNPJ_CPF_OBRIGATORIO = 262;
   public static final int HABILITA_TRIBUTACAO_ESPECIAL_COMBO_CFOP = 264;
   public static final int IMPRIMIR_CODIGO_CLIENTE_DANFE = 265;
   @Deprecated
   public static final int BLOQUEIA_EDICAO_CAMPO_PRECO = 266;
   public static final int QUANT_DIAS_VENCIMENTO_CONTRATO = 268;
   public static final int HABILITA_CADASTRO_PRODUTO_NOPDV = 270;
   public static final int HABILITA_CADASTRO_SERVICO_NOPDV = 271;
   public static final int HABILITA_CADASTRO_CLIENTE_NOPDV = 272;
   public static final int PERMITE_IMPORTAR_REFERENCIA_XML = 276;
   public static final int SET_ULTIMA_REFERENCIA_FORNECEDOR_NO_PRODUTO = 277;
   public static final int BAIXA_FINANCEIRO_DO_MAIS_ANTIGO_PARA_MAIS_NOVO = 278;
   public static final int FILTRA_CONTAS_PAGAR_DATA_ATUAL = 279;
   public static final int FILTRA_CONTAS_RECEBER_DATA_ATUAL = 591;
   public static final int FILTRA_CONTAS_PAGAR_FILIAL_CORRENTE = 932;
   public static final int FILTRA_CONTAS_RECEBER_FILIAL_CORRENTE = 933;
   public static final int USAR_OPERACOES_FISCAIS = 372;
   public static final int USAR_OPERACOES_FISCAIS_ENTRADA = 747;
   public static final int IMPRIMIR_EMBALAGEM_INF_ADICIONAL_ITEM = 598;
   public static final int IMPRIMIR_NF_DEVOLUCAO_INF_ADICIONAL_ITEM = 964;
   public static final int IMPRIMIR_BC_ST_UNITARIA_ITEM = 737;
   public static final int IMPRIMIR_OBSERVACAO_DIFAL = 739;
   public static final int IMPRIMIR_BENEFICIO_FISCAL_ITEM = 826;
   public static final int MARGEM_LIMITE_CREDITO_RENDA = 599;
   public static final int HORARIO_ENVIO_PENDENCIA_NFCE_EMAIL = 740;
   public static final int ENDERECO_ENVIO_PENDENCIA_NFCE_EMAIL = 741;
   public static final int PROCESSAMENTO_RETORNO_DATA_PAGAMENTO_DATA_CREDITO = 757;
   @Deprecated
   public static final int TRABALHAR_COM_ADIANTAMENTO_CLIENTES = 152;
   @Deprecated
   public static final int DOCUMENTO_FINANCEIRO_ADIANTAMENTO = 280;
   public static final int DIAS_PARA_VENCIMENTO_DO_ADIANTAMENTO = 281;
   @Deprecated
   public static final int NAO_CALCULAR_CUSTO_MEDIO_SE_SALDO_NEGATIVO = 261;
   @Deprecated
   public static final int DATA_INICIO_CALCULO_CUSTO_MEDIO_DIARIO = 267;
   public static final int HORARIO_INICIO_CALCULO_CUSTO_MEDIO_DIARIO = 702;
   @Deprecated
   public static final int RECALCULAR_CUSTO_MEDIO_QUANDO_ALTERA_NOTA_FISCAL = 269;
   public static final int UTILIZA_TIPO_PRODUTO_MERCADORIA_PARA_REVENDA_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 282;
   public static final int UTILIZA_TIPO_PRODUTO_MATERIA_PRIMA_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 283;
   public static final int UTILIZA_TIPO_PRODUTO_EMBALAGEM_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 284;
   public static final int UTILIZA_TIPO_PRODUTO_PRODUTO_EM_PROCESSO_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 285;
   public static final int UTILIZA_TIPO_PRODUTO_PRODUTO_ACABADO_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 286;
   public static final int UTILIZA_TIPO_PRODUTO_SUBPRODUTOS_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 287;
   public static final int UTILIZA_TIPO_PRODUTO_PRODUTO_INTERMEDIARIO_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 288;
   public static final int UTILIZA_TIPO_PRODUTO_MATERIAL_USO_CONSUMO_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 289;
   public static final int UTILIZA_TIPO_PRODUTO_ATIVO_IMOBILIZADO_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 290;
   public static final int UTILIZA_TIPO_PRODUTO_SERVICOS_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 291;
   public static final int UTILIZA_TIPO_PRODUTO_OUTROS_INSUMOS_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 292;
   public static final int UTILIZA_TIPO_PRODUTO_OUTROS_PARA_POSICAOESTOQUE_INVENTARIO_SPED = 293;
   @Deprecated
   public static final int UTILIZAR_GRADE_PADRAO = 362;
   @Deprecated
   public static final int CALCULAR_CUSTO_MEDIO_MENSAL = 340;
   public static final int DATA_INICIO_CALCULO_CUSTO_MEDIO_MENSAL = 367;
   public static final int BUSCAR_SALDO_INICIAL_CUSTO_MEDIO_MENSAL_MOVIMENTO = 368;
   public static final int CRM_EMAIL_PADRAO = 196;
   public static final int CRM_SERVIDOR_SMTP = 197;
   public static final int CRM_USUARIO_SERVIDOR_SMTP = 603;
   /**
    * Id 198 is encrypted like 40; on load it is decrypted only when a trial decryption succeeds,
    * so a value that was stored as plain text is kept unchanged.
    */
   public static final int CRM_SENHA_SERVIDOR_SMTP = 198;
   public static final int CRM_PORTA_SERVIDOR_SMTP = 199;
   public static final int CRM_SERVIDOR_SMTP_USA_SSL = 200;
   public static final int CRM_SERVIDOR_SMTP_USA_TLS = 201;
   public static final int CRM_CAIXA_EMAIL_PADRAO = 231;
   @Deprecated
   public static final int PRODUTO_PERMITE_PRECO_ZERADO = 300;
   public static final int PERMITE_PRODUTO_PRECO_ZERADO = 1027;
   public static final int CLIENTE_BLOQUEIA_POR_ATRASO_PDV = 301;
   public static final int DIAS_PARA_BLOQUEIO_CLIENTE_ATRASO_PDV = 165;
   public static final int DIAS_PARA_BLOQUEIO_CLIENTE_ATRASO = 880;
   @Deprecated
   public static final int VERIFICA_PERMITIR_NAOPERMITIR_VENDAS_CLIENTES_ATRASO = 577;
   public static final int COMPORTAMENTO_AO_INFORMAR_CLIENTE_DOCUMENTOS_EM_ATRASO = 817;
   public static final int PERMITIR_EDITAR_ICMS_SAIDA_COMPOR_PRODUTO = 302;
   public static final int MOSTRAR_ENDERECO_PRODUTO_PEDIDO_VENDA_MODELO_IMPRESSAO = 454;
   public static final int CONFIGURACAO_PRODUTO_DUPLICADO_PEDIDO_COMPRA = 466;
   public static final int VERIFICAR_PRODUTO_INCLUSO_DOCUMENTO_COMPRA_ABERTO = 730;
   public static final int TIPO_PRECO_PEDIDO_COMPRAS = 927;
   public static final int COTACAO_COMPRA_PRAZO_VALIDADE_PADRAO = 955;
   public static final int ENVIAR_COTACAO_SERVIDOR_AO_GRAVAR = 1050;
   public static final int MANTER_VENDEDOR_TELAS_VENDAS_CLIENTES_SEM_VENDEDOR = 1051;
   public static final int COTACAO_COMPRA_PREENCHER_PERCENTUAL_ICMS_TOMADA_PRECO = 956;
   public static final int COTACAO_COMPRA_PREENCHER_ICMS_ST_TOMADA_PRECO = 957;
   public static final int COTACAO_COMPRA_PREENCHER_PERCENTUAL_IPI_TOMADA_PRECO = 958;
   public static final int COTACAO_COMPRA_PERCENTUAL_FLUTUACAO_RELACAO_ULTIMA_COMPRA = 959;
   public static final int COTACAO_COMPRA_DIAS_BUSCA_FORNECEDOR_COTACAO = 960;
   public static final int TIPO_ORDENACAO_IMPRESSAO_BOLETO = 928;
   public static final int MENSAGEM_CLIENTE_ATRASO_NO_PDV = 307;
   public static final int MENSAGEM_CLIENTE_LIMITE_CREDITO_EXTRAPOLADO_NO_PDV = 839;
   public static final int DIRETORIO_ARQUIVO_REMESSA_COBRANCA_ESCRITURAL = 308;
   @Deprecated
   public static final int PERMITIR_SELECIONAR_VENDEDORES_INATIVOS = 309;
   /**
    * Read by isFiltrarVendedorPorFilial, where true turns branch filtering of sellers off even
    * under an enterprise licence.
    */
   public static final int NAO_FILTAR_VENDEDOR_POR_FILIAL = 310;
   public static final int CONSIDERAR_IPI_NA_BASE_DE_CALCULO_PIS_COFINS = 312;
   public static final int CONSIDERAR_ICMSST_NA_BASE_DE_CALCULO_PIS_COFINS = 313;
   public static final int ALTERAR_DADOS_ENTIDADE_GRAVAR_NOTA_SAIDA = 314;
   public static final int QUANTIDADE_MAXIMA_ANOS_VENCIMENTO = 315;
   public static final int FILTRAR_PEDIDO_E_DAVS_POR_VENDEDOR = 317;
   public static final int VISUALIZAR_INFO_DIMENSOES_REL_TELA_VENDAS = 318;
   @Deprecated
   public static final int AVISAR_QUANDO_ESTOQUE_ESTIVER_ZERADO_OU_NEGATIVO = 319;
   @Deprecated
   public static final int BLOQUEAR_ALTERACAO_DE_NOTAS_DE_DEVOLUCAO = 320;
   public static final int DATA_PARA_VALIDAR_NFE_NAO_AUTORIZADAS = 321;
   public static final int ID_TIPO_DOCUMENTO_FINANCEIRO_A_PAGAR_CONHECIMENTO = 322;
   public static final int IMPRIMIR_RECIBO_EQUIPAMENTO_APOS_INCLUIR = 323;
   @Deprecated
   public static final int PERMITIR_CARACTER_ESPECIAL_CODIGO_PRODUTO = 324;
   public static final int BLOQUEAR_ALTERACAO_DE_NOTAS_DE_CUPOM_FISCAL = 325;
   @Deprecated
   public static final int DEVOLUCAO_DE_VENDA_IDENTIFICADA = 326;
   public static final int PERMITIR_DEVOLUCAO_NAO_IDENTIFICADA = 327;
   @Deprecated
   public static final int CONTROLAR_SALDO_DEVOLUCAO_CONTAS_A_PAGAR = 363;
   public static final int PERMITIR_ALTERAR_DADOS_DEVOLUCAO = 380;
   public static final int MOVIMENTAR_ESTOQUE_AO_GRAVAR_DEVOLUCAO = 381;
   @Deprecated
   public static final int HABILITAR_PERIODO_CONTABIL = 328;
   public static final int NAO_EXIBIR_LOTE_SEM_SALDO = 329;
   public static final int CARREGAR_REFERENCIA_PRODUTO_CLIENTE_NOTA_FISCAL_INFORMACOES_ADICIONAIS = 330;
   public static final int TIPO_ETIQUETA_BALANCA = 331;
   public static final int DIGITO_IDENTIFICADOR_ETIQUETA_BALANCA = 332;
   public static final int NUMERO_DIGITO_PRODUTO_ETIQUETA_BALANCA = 333;
   public static final int NUMERO_DIGITO_VALOR_ETIQUETA_BALANCA = 334;
   public static final int DESCONSIDERAR_ZERO_ESQUERDA = 335;
   public static final int TEMPO_PARA_LOGAR_QUERY_LENTA = 341;
   public static final int QUANTIDADE_DIAS_VALIDADE_NEGOCIACAO = 371;
   public static final int NEGOCIACOES_CONFIRMACAO_PDV = 373;
   public static final int DIRETORIO_ARQUIVO_BOLETO = 369;
   public static final int R2D2_REST_SERVIDOR_IP = 364;
   public static final int R2D2_REST_SERVIDOR_PORTA = 365;
   public static final int R2D2_USUARIO_BASE = 436;
   public static final int R2D2_SOBRESCREVER_PRODUTOS = 437;
   public static final int PLANO_CONTAS_MULTA_RECEBER = 438;
   public static final int PLANO_CONTAS_JUROS_RECEBER = 439;
   public static final int PLANO_CONTAS_DESCONTO_RECEBER = 440;
   public static final int PLANO_CONTAS_JUROS_BANCARIOS_DESCONTO_TITULOS = 756;
   public static final int PLANO_CONTAS_MULTA_PAGAR = 467;
   public static final int PLANO_CONTAS_JUROS_PAGAR = 468;
   public static final int PLANO_CONTAS_DESCONTO_PAGAR = 469;
   public static final int PLANO_CONTAS_ACRESCIMO_RECEBER = 474;
   public static final int PLANO_CONTAS_ACRESCIMO_PAGAR = 475;
   public static final int PLANO_CONTAS_DESCONTO_TAXA_CARTAO = 503;
   public static final int NAO_GERAR_LANCAMENTOS_CAIXA_POR_PLANO_CONTAS_BAIXA_FINANCEIRO = 476;
   public static final int CONSIDERAR_PEDIDOS_LIMITE_CREDITO = 479;
   public static final int CONSIDERAR_ORCAMENTOS_LIMITE_CREDITO = 501;
   public static final int CONSIDERAR_VENDAS_AVISTA_LIMITE_CREDITO = 711;
   public static final int CONSIDERAR_ORDEM_SERVICO_LIMITE_CREDITO = 776;
   public static final int CENTRO_CUSTO_JUROS_MULTA_DESCONTO_ACRESCIMO = 446;
   public static final int MESES_RESUMO_VENDAS = 447;
   public static final int QTD_DIAS_MOVIMENTO_RESUMO_REPOSICAO = 448;
   public static final int QTD_DIAS_CALCULO_QTD_SUGERIDA = 449;
   @Deprecated
   public static final int CONFIGURACAO_GERACAO_PEDIDO_ANALISE = 470;
   public static final int CAIXA_BANCO_COMPORTAMENTO_FILTRO_FILIAL = 472;
   public static final int QUANTIDADE_DIAS_DATA_ENTRADA_BAIXA_PODE_RETROCEDER = 450;
   public static final int UNIMOBILE_LARGURA_IMAGEM = 506;
   public static final int UNIMOBILE_ALTURA_IMAGEM = 507;
   public static final int EMAIL_ENCAMINHAMENTO_COPIA = 508;
   public static final int IMPORTAR_IMAGENS_AUTOMATICO = 570;
   public static final int UNIMOBILE_EMAIL_AUTOMATICO = 571;
   public static final int CARREGAR_PRECO_COPIAR_VENDA = 572;
   public static final int UNIMOBILE_IMPORTAR_KIT = 706;
   public static final int UNIMOBILE_BLOQUEIA_ROTEIRO_ATUAL = 707;
   public static final int UNIMOBILE_CHECKIN_OBRIGATORIO = 714;
   public static final int UNIMOBILE_BLOQUEIA_PAUTA_CLIENTE = 716;
   public static final int UNIMOBILE_MAX_ITENS_VENDA = 720;
   public static final int UNIMOBILE_BLOQUEAR_PRODUTO_POR_EMPRESA = 778;
   public static final int UNIMOBILE_BLOQUEIA_CONDICAO_CLIENTE = 800;
   public static final int UNIMOBILE_FILTRA_PRODUTO_POR_PAUTA_PRECO = 954;
   @Deprecated
   public static final int UNIMOBILE_COMPARTILHAR_PEDIDO = 852;
   public static final int CONCILIACAO_BANCARIA_APENAS_PELO_LOCALIZADOR = 721;
   public static final int ECOMMERCE_TOKEN = 388;
   public static final int ECOMMERCE_ID_LOJA = 389;
   public static final int ECOMMERCE_ENDERECO = 390;
   public static final int ECOMMERCE_PAUTA = 464;
   public static final int ECOMMERCE_PEDIDO_DATA_SYNC = 465;
   public static final int GERA_TAXA_ADM_CARTAO_COMO_DESCONTO = 453;
   public static final int DESCONTAR_TAXA_VENDA_CARTAO_CREDITO_CALCULO_COMISSAO = 346;
   public static final int VALOR_ITEM_PARA_BASE_CALCULO_COMISSAO = 347;
   public static final int TIPO_CALCULO_COMISSAO = 614;
   /**
    * Id 348 only takes effect through isProgramacaoReajustePreco when the PROGRAMAR_PRECO
    * functionality is also active.
    */
   public static final int HABILITAR_PROGRAMACAO_ALTERACAO_PRECO = 348;
   public static final int HABILITAR_ALTERACAO_AUTOMATICA_PRECO_PROGRAMADO = 349;
   public static final int HORARIO_EXECUCAO_PRECO_PROGRAMADO = 865;
   public static final int ALTERAR_CUSTOS_COMPOR_PRECO_FAMILIA = 350;
   public static final int CALCULA_CUSTO_BRUTO_DAV_DAF_CUSTO_ATUAL = 1017;
   public static final int DIAS_CALCULO_RESUMO_VENDAS = 1019;
   public static final int PERGUNTAR_INCLUIR_TODA_FAMILIA_PROMOCAO = 997;
   public static final int AGRUPAR_ETIQUETAS_POR_FAMILIA = 995;
   public static final int ULTIMA_OPERACAO_FISCAL_CONTRATO = 351;
   public static final int OPERACAO_FISCAL_TRANSFERENCIA_RESERVA = 352;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_CUPOM = 353;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_ORDEM_SERVICO = 354;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_NOTA_FISCAL_ENTRADA = 355;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_NOTA_FISCAL_SAIDA = 356;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_TRANSFERENCIA = 357;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_ORCAMENTO = 358;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_PEDIDO = 359;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_CONHECIMENTO_COMPLEMENTO_VIAGEM = 360;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_REQUISICAO_TRANSFERENCIA_ATENDIMENTO = 361;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_REQUISICAO_TRANSFERENCIA_ATENDIMENTO_ENTRADA = 889;
   public static final int ULTIMA_OPERACAO_FISCAL_CONSIGNACAO_ENTRADA = 419;
   public static final int ULTIMA_OPERACAO_FISCAL_CONSIGNACAO_SAIDA = 420;
   public static final int APLICACAO_AUTOMATICA_TAXA_ADM_CARTAO = 366;
   public static final int PAUTAPRECO1COMISSAOQUITACAO = 374;
   public static final int PAUTAPRECO2COMISSAOQUITACAO = 375;
   public static final int PAUTAPRECO3COMISSAOQUITACAO = 376;
   public static final int PAUTAPRECO4COMISSAOQUITACAO = 377;
   public static final int ULTIMA_OPERACAO_FISCAL_IMPORTACAO_DEVOLUCAO = 378;
   public static final int ABATER_DESCONTO_BAIXA_FINANCEIRO_CALCULO_COMISSAO = 370;
   public static final int ID_CFOP_NOTA_FISCAL_RECLASSIFICACAO_ITENS_MESTRE = 382;
   public static final int ID_CFOP_NOTA_FISCAL_RECLASSIFICACAO_ITENS_RECLASSIFICADOS = 383;
   public static final int ID_CFOP_NOTA_FISCAL_RECLASSIFICACAO_ITENS_PERDA = 384;
   public static final int ID_OPERACA0_FISCAL_NOTA_RECLASSIFICACAO_ITENS_MESTRE = 961;
   public static final int ID_OPERACA0_FISCAL_NOTA_RECLASSIFICACAO_ITENS_RECLASSIFICADOS = 962;
   public static final int ID_OPERACA0_FISCAL_NOTA_RECLASSIFICACAO_ITENS_PERDA = 963;
   public static final int DESMONTAGEM_FORMA_GERACAO = 966;
   public static final int DESMONTAGEM_MOVIMENTA_ESTOQUE_PERDA = 968;
   public static final int LANCAR_NOTA_FISCAL_RECLASSIFICACAO_ITENS_PERDA = 385;
   public static final int LANCAR_NOTA_FISCAL_RECLASSIFICACAO_ITENS_RECLASSIFICADOS = 998;
   public static final int LANCAR_NOTA_FISCAL_RECLASSIFICACAO_ITENS_MESTRE = 999;
   public static final int DESMONTAGEM_CALCULAR_CUSTO = 1001;
   public static final int DESMONTAGEM_PRE_VISUALIZAR = 1005;
   public static final int ID_TIPO_DOCUMENTO_FINANCEIRO_DESCONTO = 386;
   public static final int IMPRIMIR_KIT_PAI_MODELO_IMPRESSAO = 387;
   public static final int PERMITE_VALOR_INVALIDO_DE_ICMS_ST_NA_NOTA_ENTRADA = 393;
   public static final int FILTRAR_POR_GRUPO_PRODUTOWW = 394;
   public static final int BLOQUEAR_CAMPOS_ALTERACAO_FINANCEIRO_QUANDO_TEM_ORIGEM = 395;
   public static final int EXIGIR_DADOS_CHEQUE = 396;
   public static final int POSSIBILITAR_LANCAR_OUTRO_DOCUMENTO_QUANDO_PAGO_A_MAIS = 397;
   public static final int POSSIBILITAR_DESCONTO_PROMOCAO = 398;
   public static final int CARREGAR_ULTIMO_DOCUMENTO_FINANCEIRO_CONDICAO_PAGAMENTO = 399;
   public static final int NAO_PERMITIR_FATURAR_DEVOLUCAO_PDV = 400;
   public static final int PERMITIR_SELECIONAR_FORNECEDOR_INATIVO = 407;
   public static final int CASAS_DECIMAIS_DIMENSAO = 408;
   public static final int TAMANHO_MAXIMO_IMAGEM = 409;
   public static final int FILTRA_NOTAS_DATA_ATUAL = 410;
   public static final int VERIFICA_COMPOR_PRECO_IMPORTACAO_XML = 413;
   public static final int OUTROS_IMPOSTOS_CUSTO_FORMACAO_PRECO = 411;
   public static final int OUTROS_VALORES_CUSTO_FORMACAO_PRECO = 412;
   public static final int USAR_COMBOBOX_HIERARQUIA = 414;
   public static final int EXIBIR_SALDOPREVISTO_CONSULTA_SALDO_LOCALESTOQUE = 569;
   public static final int FORMACAO_PRECO_APENAS_POR_FAMILIA = 627;
   public static final int VENDEDOR_NOTA_FISCAL_OBRIGATORIO = 628;
   @Deprecated
   public static final int PRODUTO_EMPRESA = 415;
   public static final int UNIMOBILE_ENVIAR_ESTOQUE_ZERO = 401;
   public static final int UNIMOBILE_ENVIAR_CLIENTES_PREFERENCIAIS = 402;
   public static final int PAUTAPRECO1_ENVIA_MOBILE_VENDAS = 403;
   public static final int PAUTAPRECO2_ENVIA_MOBILE_VENDAS = 404;
   public static final int PAUTAPRECO3_ENVIA_MOBILE_VENDAS = 405;
   public static final int PAUTAPRECO4_ENVIA_MOBILE_VENDAS = 406;
   public static final int PAUTAPRECO0_ENVIA_MOBILE_VENDAS = 429;
   public static final int QT_ULTIMAS_VENDAS = 480;
   public static final int QT_DIAS_ATUALIZACAO = 500;
   public static final int STATUS_PEDIDO_EXPORTACAO = 629;
   public static final int STATUS_PEDIDO_EXPORTACAO_PDV = 630;
   public static final int UNIMOBILE_FLEX_NEGATIVO = 690;
   public static final int UNIMOBILE_ENVIAR_ULTIMAS_VENDAS_VENDEDOR = 759;
   public static final int UNIMOBILE_PDV_VENDA = 605;
   public static final int UNIMOBILE_PDV_PREVENDA = 606;
   public static final int UNIMOBILE_PDV_OPERACAO = 607;
   public static final int UNIMOBILE_CONDICOES_POR_ENTIDADE = 722;
   public static final int ID_FORMA_PAGAMENTO_PROCESSAMENTO_ARQUIVO_RETORNO = 608;
   @Deprecated
   public static final int UTILIZAR_APENAS_EAN_IMPORTACAO = 418;
   @Deprecated
   public static final int UTILIZAR_PRECO_CHAVE_IMPORTACAO = 421;
   public static final int ULTIMA_CFOP_PEDIDO_COMPRA_DENTRO_ESTADO = 422;
   public static final int ULTIMA_CFOP_PEDIDO_COMPRA_FORA_ESTADO = 423;
   public static final int ULTIMA_CFOP_PEDIDO_COMPRA_IMPORTACAO = 424;
   public static final int TIPO_ARMAZENAMENTO_ARQUIVOS = 426;
   public static final int LOCAL_ARMAZENAMENTO_ARQUIVOS = 427;
   public static final int FORMA_AVISO_CLIENTE_APOS_FINALIZAR_OS = 428;
   public static final int UTILIZAR_SOMENTE_VENDEDOR_USUARIO_LOGADO = 425;
   public static final int ULTIMO_TIPO_DOCUMENTO_BAIXA_PAGAR = 430;
   public static final int ULTIMO_TIPO_DOCUMENTO_BAIXA_RECEBER = 431;
   public static final int ULTIMO_DESTINO_BAIXA_PAGAR = 573;
   public static final int ULTIMO_DESTINO_BAIXA_RECEBER = 574;
   public static final int ULTIMA_CFOP_PEDIDO_ORCAMENTO_FATURAMENTO_DENTRO_ESTADO = 432;
   public static final int ULTIMA_CFOP_PEDIDO_ORCAMENTO_FATURAMENTO_FORA_ESTADO = 433;
   public static final int IMPRIMIR_PEDIDO_COMPRA_AO_GRAVAR = 441;
   public static final int IMPRIMIR_FATURAMENTO_AO_GRAVAR = 442;
   public static final int EXCLUSAO_ITENS_CONTRATO_APENAS_MARCAR_COMO_EXCLUIDO = 575;
   public static final int VALIDAR_FORNECEDOR_XML_PEDIDO_COMPRA_IMPORTACAO = 576;
   public static final int PERMITE_VENDER_PRODUTO_ABAIXO_CUSTO = 584;
   public static final int ALTERAR_PRECO_PROGRAMADO_MESMO_DIA = 590;
   public static final int ULTIMO_PLANOCONTAS_PAGAR = 595;
   public static final int ULTIMO_PLANOCONTAS_RECEBER = 596;
   public static final int UTILIZAR_ULTIMO_PLANOCONTAS_USADO = 597;
   public static final int ETIQUETA_FILTRO_NAO_AGRUPAR_USADO = 698;
   public static final int ETIQUETA_FILTRO_VARIACAO_USADO = 699;
   public static final int URL_CONSULTA_MERCAFACIL = 434;
   public static final int DIRETORIO_EXPORTACAO_MERCAFACIL = 435;
   public static final int URL_ENVIO_MERCAFACIL = 709;
   public static final int IMPRIMIR_APENAS_UMA_ETIQUETA = 443;
   public static final int DIRETORIO_EXPORTACAO_COLETOR = 444;
   /**
    * When id 445 reads false right after a settings save, the menu access ranking of all users is
    * reset through AcessoMenuUsuarioCommonRN.
    */
   public static final int UTILIZAR_MENU_INTELIGENTE = 445;
   public static final int UTILIZAR_PLANILHA_DISTRIBUICAO_GRADE = 461;
   public static final int FILTRAR_GRID_OS_POR_TECNICO_LOGADO = 462;
   public static final int FILTRAR_GRID_OS_POR_ULTIMOS_90_DIAS = 715;
   public static final int ID_TIPO_COBRANCA_DESCONTO = 471;
   public static final int UTILIZAR_AUDITORIA_SQL = 481;
   public static final int DIRETORIO_EXPORTACAO_ALERTA_FISCAL = 488;
   public static final int ID_ALERTA_FISCAL = 489;
   public static final int TOKEN_ALERTA_FISCAL = 490;
   public static final int BLOQUEAR_DESCONTO_NOTA_FISCAL_PEDIDO = 491;
   public static final int VALIDAR_PRODUTO_ALERTA_FISCAL = 492;
   public static final int ULTIMA_COLUNA_RELATORIO_COTACAO = 493;
   public static final int DIAS_PARA_CANCELAR_ITENS_CONTRATO_SEM_FATURAR = 494;
   public static final int AGRUPAR_NOTA_FISCAL_ITEM_AO_USAR_LEITOR = 495;
   public static final int TIPO_DESCONTO_ITEM_VENDA = 496;
   public static final int UTILIZA_CONTABILIDADE_EXTERNA = 497;
   public static final int ID_PLANO_CONTAS_ENTREGA_FUTURA = 498;
   public static final int ID_CENTRO_CUSTO_ENTREGA_FUTURA = 499;
   /**
    * Id 588 holds the id of a TipoReplicacaoPrecoCusto constant and is read as an int by
    * isReplicarPrecoVendaFiliais.
    */
   public static final int REPLICAR_CUSTO_PRECO = 588;
   public static final int ALTERAR_CUSTO_SOMENTE_NOTA_FISCAL = 589;
   public static final int HABILITAR_TOTALIZADORES_GRID_VENDAS = 594;
   public static final int FATURAR_CONTRATOS_PARCIALMENTE = 604;
   public static final int CONSIDERAR_SEGUNDO_COMISSIONADO_RANKING_VENDAS = 751;
   @Deprecated
   public static final int TRANSMITIR_BLOCO_X = 631;
   public static final int CERTIFICADO_BLOCO_X = 632;
   public static final int DESABILITAR_BLOCO_X = 894;
   @Deprecated
   public static final int CHAVE_INATIVACAO_BLOCO_X = 633;
   public static final int VALIDAR_PRODUTOS_BLOCO_X = 746;
   public static final int VALIDAR_XML_BLOCO_X = 752;
   public static final int HOMOLOGACAO_BLOCO_X = 755;
   public static final int ATACAREJO_POR_CLIENTE = 634;
   public static final int VALIDA_QTD_PROGRESSIVA_ATACAREJO = 977;
   public static final int CONTABILIDADE_UTILIZA_CONFIGURACAO_CODIGO_REDUZIDO = 635;
   public static final int IMPORTAR_OBS_CUPOM_PARA_NOTA = 644;
   public static final int ULTIMO_DIRETORIO_IMPORTADO_XML = 645;
   public static final int PERMITIR_VENCIMENTO_CAIR_SABADO_DOMINGO = 646;
   public static final int FATURAR_CONTRATOS_BLOQUEADOS = 647;
   public static final int UTILIZAR_VENCIMENTO_FATURAMENTO_CONTRATO_CADASTRO_CLIENTE = 749;
   public static final int TRANSMITIR_NFE_COM_NT_2016_02_V150 = 654;
   public static final int TIPO_FILTRO_PRODUTO_CURVAABC_PRODUTOS = 655;
   public static final int EXIBIR_INFORMACAO_SOBRE_ALTERACAO_CONDICAO_PAGAMENTO = 659;
   public static final int ENVIAR_IE_NAO_CONTRIBUINTE_AO_TRANSMITIR = 691;
   public static final int IMPRIMIR_IPI_DEVOLVIDO_DANFE = 717;
   public static final int ULTIMO_TIPO_RETIRADA_ENTREGA_ITEM_VENDA = 724;
   public static final int CARREGA_GRID_SEM_DADOS_FINANCEIRO = 725;
   public static final int DATA_OBRIGACAO_BLOCOX = 653;
   public static final int GRAVAR_GRUPO_UNI_CHEF_TODAS_FILIAIS = 1000001;
   public static final int GRAVAR_GRUPO_CAMPO_DATAS_TODAS_FILIAIS = 1000002;
   public static final int GRAVAR_GRUPO_COMISSAO_TODAS_FILIAIS = 1000003;
   public static final int GRAVAR_GRUPO_CONSULTAPRODUTOS_TODAS_FILIAIS = 1000004;
   public static final int GRAVAR_GRUPO_DICADODIA_TODAS_FILIAIS = 1000005;
   public static final int GRAVAR_GRUPO_EMAIL_TODAS_FILIAIS = 1000006;
   public static final int GRAVAR_GRUPO_ENCARGOSFIN_TODAS_FILIAIS = 1000007;
   public static final int GRAVAR_GRUPO_ESTOQUE_TODAS_FILIAIS = 1000008;
   public static final int GRAVAR_GRUPO_ETIQUETASCODBARRA_TODAS_FILIAIS = 1000009;
   public static final int GRAVAR_GRUPO_FINANCEIRO_TODAS_FILIAIS = 1000010;
   public static final int GRAVAR_GRUPO_IMPRESSORAS_TODAS_FILIAIS = 1000011;
   public static final int GRAVAR_GRUPO_LIMITECREDITO_TODAS_FILIAIS = 1000012;
   public static final int GRAVAR_GRUPO_MOEDAS_TODAS_FILIAIS = 1000013;
   public static final int GRAVAR_GRUPO_NOTAFISCAL_TODAS_FILIAIS = 1000014;
   public static final int GRAVAR_GRUPO_ORDEMSERVICO_TODAS_FILIAIS = 1000015;
   public static final int GRAVAR_GRUPO_PAUTAPRECO_TODAS_FILIAIS = 1000016;
   public static final int GRAVAR_GRUPO_PDV_TODAS_FILIAIS = 1000017;
   public static final int GRAVAR_GRUPO_PRODUTO_TODAS_FILIAIS = 1000018;
   public static final int GRAVAR_GRUPO_PROXY_TODAS_FILIAIS = 1000019;
   @Deprecated
   public static final int GRAVAR_GRUPO_SERVICO_TODAS_FILIAIS = 1000020;
   public static final int GRAVAR_GRUPO_SISTEMA_TODAS_FILIAIS = 1000021;
   public static final int GRAVAR_GRUPO_VALIDACAOCAMPOS_TODAS_FILIAIS = 1000022;
   public static final int GRAVAR_GRUPO_VENDAS_TODAS_FILIAIS = 1000023;
   public static final int GRAVAR_GRUPO_EMAIL_CRM_TODAS_FILIAIS = 1000024;
   public static final int GRAVAR_GRUPO_MONITOR_USUARIOS_TODAS_FILIAIS = 1000025;
   public static final int GRAVAR_GRUPO_SISTEMA_SUVINIL_TODAS_FILIAIS = 1000026;
   public static final int GRAVAR_GRUPO_SPED_TODAS_FILIAIS = 1000027;
   public static final int GRAVAR_GRUPO_CONTRATOS_TODAS_FILIAIS = 1000028;
   public static final int GRAVAR_GRUPO_VENDEDORES_TODAS_FILIAIS = 1000029;
   public static final int VALOR_PARA_OBRIGATORIEDADE_CLIENTE_PEDIDO = 1000030;
   public static final int GRAVAR_GRUPO_DEVOLUCAO_TODAS_FILIAIS = 1000031;
   public static final int GRAVAR_GRUPO_BALANCA_TODAS_FILIAIS = 1000061;
   public static final int GRAVAR_GRUPO_CARTAO_FIDELIDADE_TODAS_FILIAIS = 1000062;
   public static final int GRAVAR_GRUPO_SINCRONIZADOR_TODAS_FILIAIS = 1000063;
   public static final int GRAVAR_GRUPO_EVLARIX_TODAS_FILIAIS = 1000056;
   public static final int GRAVAR_GRUPO_SMS_TODAS_FILIAIS = 1000064;
   public static final int GRAVAR_GRUPO_R2D2REST = 1000057;
   public static final int GRAVAR_GRUPO_UNIMOBILE = 1000058;
   public static final int GRAVAR_GRUPO_ECOMMERCE = 1000059;
   public static final int GRAVAR_GRUPO_R2D2 = 1000060;
   public static final int GRAVAR_GRUPO_ADIANTAMENTO_TODAS_FILIAIS = 1000065;
   public static final int GRAVAR_GRUPO_COMPRAS = 2000039;
   public static final int GRAVAR_GRUPO_SPOOLER_TODAS_FILIAIS = 1000066;
   public static final int GRAVAR_GRUPO_CTE_TODAS_FILIAS = 1000067;
   public static final int GRAVAR_GRUPO_REPLICACAO_TODAS_FILIAS = 1000068;
   public static final int GRAVAR_GRUPO_BIOMETRIA_TODAS_FILIAS = 1000072;
   public static final int GRAVAR_GRUPO_C3PO_TODAS_FILIAS = 1000073;
   public static final int GRAVAR_GRUPO_GESTOR_TODAS_FILIAIS = 1000074;
   public static final int GRAVAR_GRUPO_CENTRAL_PENDENCIA = 1000075;
   public static final int GRAVAR_GRUPO_CRESCE_VENDAS_PDV = 1000076;
   public static final int GRAVAR_GRUPO_CRESCE_VENDAS_RETAGUARDA = 1000077;
   public static final int GRAVAR_GRUPO_MERCA_FACIL = 1000078;
   public static final int TERMINAL_EVLARIX_MARCA_BALANCA = 186;
   public static final int TERMINAL_EVLARIX_MODELO_BALANCA = 187;
   public static final int TERMINAL_EVLARIX_BALANCA_DIVIDIR_POR = 188;
   public static final int TERMINAL_EVLARIX_BALANCA_MULTIPLICAR_POR = 189;
   @Deprecated
   public static final int TERMINAL_EVLARIX_BALANCA_POS_INI = 190;
   @Deprecated
   public static final int TERMINAL_EVLARIX_BALANCA_POS_FIM = 191;
   public static final int TERMINAL_EVLARIX_BALANCA_PORTA_SERIAL = 192;
   public static final int TERMINAL_EVLARIX_PONTO_IMPRESSAO = 1037;
   public static final int TERMINAL_EVLARIX_LAYOUT_IMPRESSAO = 1038;
   public static final int EVLARIX_MICRO_TERMINAL = 135;
   public static final int EVLARIX_INFORMAR_CLIENTE = 158;
   public static final int EVLARIX_CORTAR_PAPEL_IMPRESSAO_PEDIDO = 233;
   @Deprecated
   public static final int EVLARIX_AGRUPAR_ITENS_ = 238;
   @Deprecated
   public static final int EVLARIX_INICIO_IMPRESSAO_PEDIDO = 240;
   @Deprecated
   public static final int EVLARIX_FIM_IMPRESSAO_PEDIDO = 241;
   public static final int EVLARIX_SENHA_SUPERVISOR_ALTERAR_ITEM = 274;
   public static final int EVLARIX_SENHA_SUPERVISOR_CANCELAR_ITEM = 275;
   public static final int EVLARIX_MARCA_IMPRESSORA_BAR = 303;
   public static final int EVLARIX_MARCA_IMPRESSORA_COZINHA = 304;
   public static final int EVLARIX_MARCA_IMPRESSORA_DELIVERY = 1000070;
   public static final int EVLARIX_ACIONA_GUILHOTINA_IMPRESSORA_BAR = 305;
   public static final int EVLARIX_ACIONA_GUILHOTINA_IMPRESSORA_COZINHA = 306;
   public static final int EVLARIX_MODELO_IMPRESSORA_NAO_FISCAL_BAR = 336;
   public static final int EVLARIX_IMPRESSORA_NAO_FISCAL_BAR = 337;
   public static final int EVLARIX_MODELO_IMPRESSORA_NAO_FISCAL_COZINHA = 338;
   public static final int EVLARIX_IMPRESSORA_NAO_FISCAL_COZINHA = 339;
   public static final int EVLARIX_MODELO_IMPRESSORA_NAO_FISCAL_DELIVERY = 342;
   public static final int EVLARIX_IMPRESSORA_NAO_FISCAL_DELIVERY = 343;
   public static final int EVLARIX_CONTROLE_POR_CONTA = 129;
   public static final int EVLARIX_ACAO_ALTERAR_ITEM = 1000055;
   public static final int EVLARIX_ACAO_REMOVER_TAXA_SERVICO = 567;
   public static final int EVLARIX_INFORMAR_GARCOM_ITEM = 125;
   public static final int EVLARIX_NUMERO_MESAS = 115;
   public static final int EVLARIX_INICIO_COMANDAS = 1002;
   public static final int EVLARIX_FIM_COMANDAS = 1003;
   public static final int EVLARIX_USAR_ICONES_PEQUENOS_LISTAGEM_CONTAS = 568;
   public static final int EVLARIX_TEMPO_AVISO_MESA_SEM_COMSUMO = 117;
   public static final int EVLARIX_INFORMAR_GARCOM = 119;
   public static final int EVLARIX_IMPRESSORA_BAR = 120;
   public static final int EVLARIX_IMPRESSORA_COZINHA = 121;
   public static final int EVLARIX_IMPRESSORA_DELIVERY = 10000356;
   public static final int EVLARIX_IMPRIMIR_PEDIDO_BAR = 122;
   public static final int EVLARIX_IMPRIMIR_PEDIDO_COZINHA = 123;
   public static final int EVLARIX_IMPRIMIR_PEDIDO_DELIVERY = 10000355;
   public static final int EVLARIX_ULTIMA_ACAO_DELIVERY = 1000071;
   public static final int EVLARIX_INFORMAR_NUMERO_PESSOAS = 118;
   public static final int EVLARIX_INFORMAR_NUMERO_MESA = 159;
   public static final int EVLARIX_TAXA_ADMINISTRATIVA = 455;
   public static final int EVLARIX_MONTAR_OPCIONAIS_SEM_NA_FICHA_TECNICA = 451;
   public static final int EVLARIX_PRODUTO_COUVERT_ARTISTICO = 452;
   public static final int EVLARIX_MICRO_TERMINAL_TIMEOUT_CONTA = 976;
   public static final int EVLARIX_DELTA_COMANDA = 580;
   public static final int EVLARIX_DELTA_DELIVERY = 581;
   public static final int EVLARIX_DELTA_BALCAO = 582;
   public static final int EVLARIX_DESATIVAR_DELTA_AUTOMATICO = 583;
   public static final int PRODUCAO_PERCENTUAL_FICHA_TECNICA = 1000053;
   public static final int GRAVAR_FECHAMENTO_CAIXA_TODAS_FILIAIS = 1000069;
   public static final int GRAVAR_PRECIFICACAO_TODAS_FILIAIS = 1000081;
   public static final int PERMITIR_ALTERAR_GRAVAR_MINIMO_MAXIMO_COMPOR_PRECO = 798;
   public static final int SMS_PROVEDOR = 600;
   public static final int SMS_LOGAR_REQUISICOES = 601;
   public static final int SMS_CABECALHO_MENSAGEM_ENTIDADE = 615;
   public static final int SMS_CABECALHO_MENSAGEM_FINANCEIRO = 618;
   public static final int REGEX_VALIDACAO_CODIGO_PRODUTO = 485;
   public static final int REGEX_VALIDACAO_REFERENCIA_PRODUTO = 486;
   public static final int REGEX_VALIDACAO_CODBARRAS_PRODUTO = 487;
   public static final int SPOOLER_PORTA = 560;
   public static final int SPOOLER_IP = 561;
   public static final int SPOOLER_ATIVADO = 562;
   public static final int GRAVAR_GRUPO_COCKPIT_FILIAS = 566;
   public static final int COCKPIT_FEED_URL = 563;
   public static final int COCKPIT_SERVER_URL = 564;
   public static final int COCKPIT_TOKEN = 565;
   public static final int PAUTAPRECO1_IS_FLEX = 578;
   public static final int PAUTAPRECO2_IS_FLEX = 579;
   public static final int PAUTAPRECO3_IS_FLEX = 585;
   public static final int PAUTAPRECO4_IS_FLEX = 586;
   public static final int PAUTAPRECO0_IS_FLEX = 587;
   public static final int INTERVALO_DIAS_RELATORIO = 609;
   public static final int UNIMOBILE_BLOQUEAR_EXCLUSAO_VENDA = 610;
   public static final int COMANDA_GARCOM_LOGADO_ITEM = 617;
   public static final int COMANDA_NOTIFICACAO_OP = 666;
   public static final int ORDENAR_COMANDAS = 667;
   public static final int PAUTAPRECO1_ENVIA_MOBILE_PDV = 620;
   public static final int PAUTAPRECO2_ENVIA_MOBILE_PDV = 621;
   public static final int PAUTAPRECO3_ENVIA_MOBILE_PDV = 622;
   public static final int PAUTAPRECO4_ENVIA_MOBILE_PDV = 623;
   public static final int PAUTAPRECO0_ENVIA_MOBILE_PDV = 624;
   public static final int PAUTAPRECO1_ATIVAR_NO_PDV = 648;
   public static final int PAUTAPRECO2_ATIVAR_NO_PDV = 649;
   public static final int PAUTAPRECO3_ATIVAR_NO_PDV = 650;
   public static final int PAUTAPRECO4_ATIVAR_NO_PDV = 651;
   public static final int CONFIGURACAO_BOTAO_APLICAR_FAMILIA = 660;
   public static final int CONFIGURACAO_BOTAO_APLICAR_GRUPO = 661;
   public static final int CONFIGURACAO_BOTAO_APLICAR_FORNECEDOR = 662;
   public static final int DASHBOARD_LISTAR_PRODUTO_SERVICO_AMBOS = 611;
   public static final int DASHBOARD_DIAS_CONTAS_RECEBER_VENCIDOS = 612;
   public static final int C3PO_OTIMIZAR_DB_DIARIAMENTE = 626;
   public static final int C3PO_OTIMIZAR_DB_DIARIAMENTE_HORA = 625;
   public static final int C3PO_ECOMMERCE_INTERVALO = 700;
   public static final int CAIXA_LANCAMENTO_FECHAMENTO = 637;
   @Deprecated
   public static final int GERAR_FINANCEIRO_SOBRA = 638;
   @Deprecated
   public static final int GERAR_FINANCEIRO_FALTA = 639;
   public static final int TIPO_DOCUMENTO_FINANCEIRO_SOBRA = 640;
   public static final int TIPO_DOCUMENTO_FINANCEIRO_FALTA = 641;
   public static final int BLOQUEAR_SUPRIMENTO_MANUAL_PDV = 643;
   public static final int PERMITIR_PRECO_VENDA_CUSTO_ZERADO = 665;
   public static final int SEMPRE_BUSCAR_DADOS_CADASTRO_PRODUTO_CALCULO_PRECO = 668;
   public static final int MANTER_PRECO_VENDA_COMPOR_PRECO_E_RECALCULAR_MARGEM = 816;
   public static final int DIRETORIO_EXPORTACAO_ACCERA_MANUAL = 658;
   public static final int DIRETORIO_EXPORTACAO_ACCERA_JOB = 677;
   public static final int DIRETORIOCOPIASEGURANCA = 18;
   public static final int DIRETORIOCOPIASEGURANCA2 = 669;
   public static final int INCLUIR_DATAHORA_BACKUP1 = 670;
   public static final int INCLUIR_DATAHORA_BACKUP2 = 671;
   public static final int INCLUIR_RAZAOSOCIAL_BACKUP1 = 672;
   public static final int INCLUIR_RAZAOSOCIAL_BACKUP2 = 673;
   public static final int DIAS_MANTER_BACKUP1 = 674;
   public static final int DIAS_MANTER_BACKUP2 = 686;
   public static final int EXCLUIR_AUDITORIA_BACKUP1 = 675;
   public static final int EXCLUIR_AUDITORIA_BACKUP2 = 687;
   public static final int CONSIDERAR_TAMANHO_MENOR_ERRO_BACKUP1 = 692;
   public static final int CONSIDERAR_TAMANHO_MENOR_ERRO_BACKUP2 = 693;
   public static final int IGNORA_ULTIMO_TAMANHO_BACKUP1 = 742;
   public static final int IGNORA_ULTIMO_TAMANHO_BACKUP2 = 743;
   public static final int UTILIZAR_DESCONTO_PRECIFICACAO_EMBALAGEM = 689;
   public static final int CFOP_PADRAO_VENDAS_DENTRO_ESTADO = 678;
   public static final int CFOP_PADRAO_VENDAS_FORA_ESTADO = 679;
   public static final int CFOP_VENDAS_NAO_CONTRIBUINTE_FORA_ESTADO = 680;
   public static final int CFOP_ICMS_ST_VENDAS_DENTRO_ESTADO = 1095;
   public static final int CFOP_ICMS_ST_VENDAS_FORA_ESTADO = 1096;
   public static final int FORMATAR_DESCRICAO_PRODUTOENTIDADE = 676;
   public static final int LEITOR_BIOMETRICO = 683;
   public static final int UTILIZAR_BIOMETRIA_PDV = 685;
   public static final int TIPO_PESQUISA_BIOMETRIA = 688;
   /**
    * Ids 696 and 713 are joined by getEnderecoServidorYoda into one address string, host value
    * first and port value second.
    */
   public static final int IP_SERVIDOR_YODA = 696;
   public static final int PORTA_SERVIDOR_YODA = 713;
   public static final int PORTA_PAINEL_CONTROLE_YODA = 697;
   public static final int UTILIZAR_YODA_DOCUMENTOS_FISCAIS = 701;
   public static final int UTILIZAR_SERVIDOR_YODA = 712;
   public static final int LOGAR_REQUISICOES_YODA = 738;
   public static final int SERIE_RPS = 703;
   public static final int CFOP_RPS_DENTRO_ESTADO = 704;
   public static final int CFOP_RPS_FORA_ESTADO = 705;
   public static final int AGENDAMENTO_EXPORTACAO_XML = 719;
   public static final int CNPJ_FABRICA_INTEGRACAO_GESTOR = 727;
   public static final int CNPJ_LOJA_INTEGRACAO_GESTOR = 728;
   public static final int CODIGO_SOFTWARE_INTEGRACAO_GESTOR = 729;
   public static final int TIPO_CODIGO_BARRAS_GERADOR_PRODUTO = 731;
   public static final int RETIRAR_QUEBRA_LINHA_OBS_NOTA_FISCAL = 732;
   public static final int PREFIXO_NUMERO_DOCUMENTO_PAGAR = 733;
   public static final int PREFIXO_NUMERO_DOCUMENTO_RECEBER = 734;
   public static final int NUMERO_DOCUMENTO_PAGAR = 735;
   public static final int NUMERO_DOCUMENTO_RECEBER = 736;
   public static final int ANIVERSARIANTES_DO_DIA = 754;
   public static final int BLOQUEAR_PESQUISA_PRODUTO_TELAS_VENDA = 758;
   public static final int ATUALIZAR_RECURSOS_EXTERNOS_AUTOMATICAMENTE = 760;
   public static final int NIVEL_SEGURANCA_LOGIN_BIOMETRIA = 761;
   public static final int NIVEL_SEGURANCA_LIBERACAO_SUPERVISOR_BIOMETRIA = 762;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_CEST = 763;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_CNPJ_FABRICANTE = 764;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_EAN = 765;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_EAN_TRIBUTAVEL = 766;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_ESCALA = 767;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_NCM = 768;
   public static final int IMPORTACAO_XML_VERIFICAR_DIFERENCA_ORIGEM = 769;
   public static final int IMPORTACAO_XML_VERIFICAR_PRODUTO_INATIVO = 770;
   public static final int IMPORTACAO_XML_CONFIGURACAO_EAN_EMBALAGEM = 777;
   public static final int IMPORTACAO_XML_VINCULAR_VARIACAO_EAN = 792;
   public static final int IMPORTACAO_XML_BUSCAR_PRODUTO_APENAS_POR_EAN = 808;
   public static final int IMPORTACAO_XML_BUSCAR_CFOP_ULTIMA_NF_PRODUTO_FORNECEDOR = 809;
   public static final int IMPORTACAO_XML_PERMITIR_CADASTRO_UNIDADE_MEDIDA = 893;
   public static final int CONSIDERA_PEDIDO_COMPRA_NO_SALDO_PREVISTO_EM_ESTOQUE = 773;
   public static final int VALOR_DEFAULT_MODELO_IMPORTACAO_DEVOLUCAO = 774;
   public static final int GRAVAR_GRUPO_PRODUCAO_TODAS_FILIAIS = 779;
   public static final int REGISTRO_PRODUCAO_PRODUZIR_AUTOMATICAMENTE_SEM_AGENDAMENTO = 780;
   public static final int TIPO_CUSTO_CALCULO_CUSTO_PRODUCAO = 975;
   public static final int REPLICAR_CUSTO_PRECO_FILIAIS_TODAS_EMPRESAS = 781;
   public static final int HABILITAR_ORDEM_PRODUCAO = 1100;
   public static final int VISUALIZAR_FICHA_REGISTROS_PRODUCAO = 1101;
   public static final int ID_TIPO_DOCUMENTO_CONTASPAGAR_RECEBIMENTO_OFFLINE = 782;
   public static final int VENDA_OFF_LINE_PDV = 783;
   public static final int LIMITE_CREDITO_VENDA_OFF_LINE_PDV = 784;
   public static final int RECEBIMENTO_OFF_LINE_PDV = 785;
   public static final int MANIFESTAR_CONFIRMACAO_AO_DAR_ENTRADA = 789;
   public static final int USAR_IMPORTACAO_XML_NOVA = 790;
   public static final int AMBIENTE_HOMOLOGACAO_INTEGRACAO_SHIPAY = 793;
   public static final int ARREDONDA_QUANTIDADE_PRODUCAO_QUEBRADA = 794;
   public static final int PRODUCAO_EXIBIR_SALDO_ESTOQUE_FICHA_TECNICA = 795;
   public static final int VALIDA_ESTOQUE_MANUFATURADO_CONTRIBUINTE_DAV_DAF = 989;
   public static final int PROMOCAO_CLIENTE_FIDELIDADE = 791;
   public static final int BLOQUEAR_ORDEM_ROTEIRO = 799;
   public static final int IMPRIMIR_SALDO_RECIBO = 979;
   public static final int IMPRIMIR_SOMENTE_VALORES_RECIBOS = 980;
   public static final int IMPRIMIR_ORIGEM_BOLETO = 981;
   public static final int VALIDAR_CONTA_CORRENTE_PROCESSA_RETORNO = 982;
   public static final int MODO_NOTIFICAO_PENDENCIA = 797;
   public static final int EXIBIR_PENDENCIA_PEDIDOS_30_DIAS = 881;
   public static final int EXIBIR_PENDENCIA_CNH_MOTORISTA = 901;
   public static final int EXIBIR_APENAS_EMBALAGENS = 810;
   public static final int COMANDA_NOTIFICACAO_OP_ITEM = 806;
   public static final int UNIMOBILE_VALIDAR_ENDERECO_ENTREGA = 811;
   public static final int PRODUCAO_ULTIMO_LOCAL_ESTOQUE_INSUMO = 818;
   public static final int DOTZ_OFFER_CODE = 830;
   public static final int DOTZ_STORE_CODE = 831;
   public static final int DOTZ_FATOR_CONVERSAO = 832;
   public static final int DOTZ_CLIENT_ID = 833;
   public static final int DOTZ_CLIENT_SECRET = 834;
   public static final int DOTZ_NUMERO_CONTRATO = 835;
   public static final int DOTZ_TAG = 836;
   public static final int DOTZ_PARTNER_ID = 837;
   public static final int DOTZ_SFTP_USUARIO = 842;
   public static final int DOTZ_SFTP_SENHA = 843;
   public static final int ENDERECO_SERVIRDOR_PDV = 838;
   public static final int CONSIDERAR_CIDADE_CLIENTE_NO_LOCAL_PRESTACAO_SERVICO = 845;
   public static final int IMPRIMIR_FINANCEIRO_DANFSE_NACIONAL = 971;
   public static final int DOTZ_AMBIENTE_HOMOLOGACAO = 850;
   public static final int GRAVAR_EXTRAS_CONF_ORDEMSERVICO_POR_FILIAL = 853;
   public static final int ENDERECO_EMAIL_COPIA_CTE = 854;
   public static final int GESTAO_PRECO_POR_FILIAL = 829;
   public static final int GESTAO_CUSTOS_ADICIONAIS = 846;
   @Deprecated
   public static final int GESTAO_REPLICAR_FAMILIA = 847;
   public static final int GESTAO_REPLICAR_FAMILIA_COMBO = 891;
   public static final int GESTAO_MODO_CALCULO = 848;
   public static final int GESTAO_APLICAR_MARGEM_MARKUP_AO_PRECIFICAR = 862;
   public static final int GESTAO_DATA_HORA_CUSTO_MEDIO_INICIAL = 866;
   public static final int GESTAO_EXECUTOU_PATCH = 867;
   public static final int GESTAO_TIPO_PRECO = 868;
   public static final int GESTAO_PRECIFICAR_POR_TIPO_CUSTO = 876;
   public static final int GESTAO_QTD_DIAS_PROGRAMACAO = 878;
   public static final int GESTAO_LIBERACAO_POR_FILIAL = 884;
   public static final int GESTAO_PRODUCAO_POR_TIPO_CUSTO = 890;
   public static final int GESTAO_PAUTA_AUTOMATICA = 892;
   public static final int GESTAO_SISTEMATICA_ESPECIAL_PE = 914;
   public static final int GESTAO_MESES_ALIQUOTA_SISTEMATICA_ESPECIAL_PE = 965;
   public static final int GESTAO_REPLICAR_FAMILIA_EMBALAGEM = 923;
   public static final int GESTAO_REPLICAR_FAMILIA_PAUTA = 924;
   public static final int GESTAO_TIPO_PRECIFICACAO = 946;
   public static final int GESTAO_LIBERACAO_AUTOMATICA_PRECO = 947;
   public static final int GESTAO_ABATER_ICMS_BASE_PIS_COFINS = 949;
   public static final int GESTAO_DESMONTAGEM_POR_TIPO_CUSTO = 967;
   public static final int GESTAO_VISUZALIZAR_PRECO_ANTERIOR = 973;
   public static final int GESTAO_EDITAR_CUSTO_AO_PRECIFICAR = 974;
   public static final int GESTAO_IMPRIMIR_ETIQUETA_SEM_PROMOCAO_VIGENTE = 987;
   public static final int GESTAO_LUCRO_BRUTO_CUSTO_AQUISICAO = 1036;
   public static final int GESTAO_ALTERAR_CUSTO_MEDIO = 1068;
   public static final int TIPO_DOCUMENTO_FINANCEIRO_NOVO_DOCUMENTO = 988;
   public static final int ULTIMA_CONTA_BANCARIA_BOLETOS = 990;
   public static final int CONTROLAR_NUMERACAO_NFSE_E_NOTA_FISCAL = 861;
   public static final int MODELO_CONSULTA_PRECO = 855;
   public static final int CONSIDERA_VENDA_CARTAO_CREDITO_1_PARCELA_AVISTA = 858;
   public static final int DIRETORIO_EXPORTACAO_DOCUMENTO_XML = 863;
   public static final int MERCAFACIL_TOKEN = 870;
   public static final int MERCAFACIL_AMBIENTE_HOMOLOGACAO = 872;
   public static final int DRE_ABATER_DEVOLUCOES_CALCULO_CMV_APURACAO_VENDAS = 873;
   public static final int DRE_CONSIDERAR_NOTAS_SAIDA_NAO_VENDAS = 874;
   public static final int DRE_APURAR_IMPOSTOS_PELO_FINANCEIRO = 875;
   public static final int TIPO_DOCUMENTO_FINANCEIRO_GERA_CONTRA_VALE = 882;
   public static final int PLANO_CONTAS_CONTRA_VALE = 885;
   public static final int VALIDAR_BENEFICIO_FISCAL_AO_GRAVAR_PRODUTO = 887;
   public static final int FAZER_CARGA_DA_BASE_PRODUTOS_INATIVOS = 900;
   public static final int MEIO_PAGAMENTO_PIX_CATEIRA_DIGITAL_SAT = 902;
   public static final int DOTZ_URL_PRODUCAO = 903;
   public static final int DOTZ_URL_HOMOLOGACAO = 904;
   public static final int VALIDA_NUMERO_NFSE_NA_TRANSMISSAO = 905;
   public static final int CONFERENCIA_NF_E = 906;
   public static final int CONFERENCIA_NF_ENTRADA_TRANSF = 1033;
   public static final int CONFERENCIA_NF_S = 907;
   public static final int CONFERENCIA_PEDIDO_FATURAMENTO = 908;
   public static final int CONFERENCIA_PEDIDO_VENDA = 917;
   public static final int CONFERENCIA_PRE_VENDA = 918;
   public static final int CONFERENCIA_LEITOR = 919;
   public static final int CONFERENCIA_SOBRESCREVER_ITENS_MOBILE = 952;
   public static final int GRAVAR_GRUPO_CONFERENCIA_TODAS_FILIAIS = 913;
   public static final int VALOR_MINIMO_DAV_DAF = 916;
   public static final int TIPO_DOCUMENTO_FINANCEIRO_VALE_PRESENTE = 921;
   public static final int PLANO_CONTAS_VALE_PRESENTE = 922;
   public static final int CLIENTE_PADRAO_VALE_PRESENTE = 926;
   public static final int MODELO_ETIQUETA_DANFE_SIMPLIFICADA = 929;
   public static final int IMPRESSORA_ETIQUETA_DANFE_SIMPLIFICADA = 930;
   public static final int CRESCE_VENDAS_PDV_EMAIL = 934;
   public static final int CRESCE_VENDAS_PDV_TOKEN = 935;
   public static final int CRESCE_VENDAS_PDV_AMBIENTE_HOMOLOGACAO = 936;
   public static final int CRESCE_VENDAS_PDV_URL_HOMOLOGACAO = 937;
   public static final int CRESCE_VENDAS_PDV_URL_PRODUCAO = 938;
   public static final int TIPO_DATA_CUSTO_MARGEM_BRUTA_VENDA = 939;
   public static final int MAXIMO_DIAS_ENVIO_SCANNTECH = 940;
   public static final int TIPO_DOCUMENTO_DEFAULT_IMPORTACAO = 941;
   public static final int APROVAR_VENDA_CREDIARIO_PDV_COM_BIOMETRIA = 942;
   public static final int WEB_PESQUISAR_AUTOMATICAMENTE_AO_DIGITAR = 943;
   public static final int IMPRIMIR_EAN_NO_CODIGOPRODUTO_PDV = 944;
   @Deprecated
   public static final int VENDEDOR_OBRIGATORIO_DAV_DAF = 948;
   public static final int DASHBOARD_FILTRAR_FILIAIS_INATIVAS = 2000000;
   public static final int DASHBOARD_DATA_ULTIMA_EXECUCAO_TAREFA = 2000001;
   public static final int PALETA_CORES = 951;
   public static final int TIPO_PROMOCAO_KIT = 969;
   public static final int TIPO_PROMOCAO_ITEM_KIT = 970;
   public static final int VALIDAR_MDFE_VINVULADA = 972;
   public static final int NOTIFICACAO_POSVENDA_CLIENTE_DIAS_SEM_COMPRA = 978;
   public static final int DRE_COMPARATIVO_MENSAL = 983;
   public static final int MOSTRAR_IMAGEM_PROMPT_PRODUTO = 984;
   public static final int REGRA_FISCAL_VALIDAR_CST_TRIBUTADA = 992;
   public static final int REGRA_FISCAL_VALIDAR_CST_REDUCAO = 993;
   public static final int REGRA_FISCAL_VALIDAR_ALIQUOTA_PIS_COFINS = 994;
   public static final int IMPRIMIR_LOTE_VENDAS = 1010;
   public static final int OBRIGA_CPF_CNPJ_RPS = 1011;
   public static final int VISUALIZAR_PRODUTO_EMPRESA_LOGADA = 1012;
   public static final int PRIORIZAR_REFERENCIA_PROMPT_PRODUTO = 1013;
   public static final int ECOMMERCE_ETIQUETA_SERVICO = 1020;
   public static final int ECOMMERCE_ETIQUETA_TIPO_EMBALAGEM = 1021;
   public static final int ECOMMERCE_ETIQUETA_TIPO_ROTULO = 1022;
   public static final int ECOMMERCE_ETIQUETA_IMP_REMETENTE = 1023;
   public static final int VALIDAR_PRECO_VENDA_FILIAL = 1025;
   public static final int IMPRIMIR_ISS_RETIDO_OBS_NOTA_FISCAL = 1026;
   public static final int TIPO_SALDO_COMPONENTE = 1035;
   public static final int TIPO_SALDO_COMPONENTE_OS_PEDIDOS = 1039;
   public static final int TIPO_VALIDACAO_SALDO = 1040;
   public static final int TIPO_VALIDACAO_SALDO_OS_PEDIDOS = 1041;
   public static final int PERMITIR_FATURAR_PEDIDOS_NAO_PRODUZIDOS = 1032;
   public static final int CHAVE_API_GOOGLE_MAPS = 1034;
   public static final int CODIGOS_REJEICAO_NFCE_GERA_CONTINGENCIA = 1048;
   public static final int LOGAR_PRODUCAO_PDV = 1049;
   public static final int EXPEDICAO_FILTRAR_NOTAS_PEDIDOS_CONFERIDOS = 1052;
   public static final int DIAS_FILTRO_DAV_DAF = 1053;
   public static final int ENCERRAR_TODAS_SESSOES_WEB = 1054;
   public static final int ULTIMO_TIPO_INCLUSAO_ITEM_CONFERENCIA = 1064;
   public static final int MODO_FECHAMENTO_OFF_LINE = 1065;
   public static final int REINICIAR_TAREFAS_RECORRENTES = 1066;
   public static final int VALIDAR_PRECO_MINIMO_PAUTA = 1067;
   public static final int CARREGAR_TODAS_AS_FILIAIS_FILTRO_PRECIFICACAO = 1069;
   public static final int INCLUIR_ICMS_ST_PRIMEIRA_PARCELA_FINANCEIRO = 1070;
   public static final int EXIBIR_PAINEL_PAUTAS_PRECO_PROMPT_PRODUTO = 1071;
   public static final int PERMITIR_INSUMOS_DUPLICADOS_FICHA_TECNICA = 1077;
   public static final int CUSTO_BASE_CALCULO_PRECO = 1072;
   public static final int EXIBIR_PAINEL_PRODUTO_SIMILAR_PROMPT_PRODUTO = 1080;
   public static final int BLOQUEAR_QUANTIDADE_ATENDIDA_COTACAO_ONLINE = 1084;
   public static final int ENVIAR_NOTIFICACAO_AUTOMATICA_APROVACAO_COMPRAS = 1085;
   public static final int IDENTIFICAR_CLIENTE_PROMOCAO_QUOTA = 1086;
   /**
    * Id 1087 is clamped by gravarPropriedade: any value of zero or less, or above the size of the
    * NOME_PRODUTO domain, is saved as that size instead.
    */
   public static final int QTD_CARACTERES_NOME_PRODUTO_BALANCA = 1087;
   public static final int CRESCE_VENDAS_RETAGUARDA_EMAIL = 1089;
   public static final int CRESCE_VENDAS_RETAGUARDA_TOKEN = 1090;
   public static final int CRESCE_VENDAS_RETAGUARDA_AMBIENTE_HOMOLOGACAO = 1091;
   public static final int CRESCE_VENDAS_RETAGUARDA_URL_HOMOLOGACAO = 1092;
   public static final int CRESCE_VENDAS_RETAGUARDA_URL_PRODUCAO = 1093;
   public static final int PREENCHER_QUANTIDADE_ZERO_COTACAO_ONLINE = 1098;

   /**
    * Creates the instance on first call; synchronizing on the class keeps two simultaneous first
    * callers from building two instances with separate caches.
    */
   public static synchronized PropriedadeRN getInstance() {
      if (instancia == null) {
         instancia = new PropriedadeRN();
      }

      return instancia;
   }

   /**
    * Static shortcut for callers that do not hold the instance; it reaches the four-argument
    * setPropriedade with ativadoGrupo false, so only the session's branch is written, with an
    * audit record.
    */
   public static void setPropriedadeExterna(Sessao sessao, int idPropriedade, String valor) throws UnicoMensagemUsuarioException {
      getInstance().setPropriedade(sessao, idPropriedade, valor);
   }

   /**
    * On login the module preferences in ModuloManager are reloaded first, so the definitions this
    * load reads reflect the new session; without login it behaves exactly like
    * carregaValores(Sessao).
    */
   public synchronized void carregaValores(Sessao sessao, boolean isLogin) throws UnicoMensagemUsuarioException {
      if (isLogin) {
         ModuloManager.getInstance().recarregarPreferencias(sessao);
      }

      this.carregaValores(sessao);
   }

   /**
    * Rebuilds the cached values of the session's branch in a fixed order: defaults for active
    * licensed definitions, then stored rows for those ids, then defaults for the remaining
    * definitions, then the forced value of id 97. The order matters because every default step
    * uses putIfAbsent and the stored-row step only fills keys that already exist. The finished map
    * replaces the branch's entry in mapPorFilial in a single put, after which the logo check and
    * the UViewer sizes use the new values.
    */
   public synchronized void carregaValores(Sessao sessao) throws UnicoMensagemUsuarioException {
      // A null session yields a null branch id; the stored rows are then looked up for null and
      // the result is cached under the null key.
      Long idFilial = sessao != null ? sessao.getIdFilial() : null;
      Filial filialCorrente = sessao != null ? sessao.getFilial() : null;
      // Filled on the side and published only at the end, so lookups for this branch made while
      // the load runs keep returning the previous map rather than a partly filled one.
      Map<Integer, Object> mapPorFilialAux = new HashMap();
      // Emptied up front and refilled near the end from the full visible and invisible lists of
      // this load.
      this.mapProp.clear();
      // Shared by both passes. It skips definitions whose licences are not granted to the session,
      // seeds at most one value per id, and never replaces a value already present, so whatever
      // reaches the map first for an id wins.
      Consumer<Propriedade> forEach = (propriedades) -> {
         if (LicencaManager.getInstance().liberarMenu(sessao, propriedades.getLicencas())) {
            if (propriedades.getPropriedadeTipo() != null) {
               // Types flagged not to load their default still get a null entry; the key matters
               // because the stored-row loop below only applies rows whose key already exists in
               // the map.
               if (propriedades.getPropriedadeTipo().isCarregarValorDefault()) {
                  mapPorFilialAux.putIfAbsent(propriedades.getId(), propriedades.getValorDefault());
               } else {
                  mapPorFilialAux.putIfAbsent(propriedades.getId(), (Object)null);
               }
            } else {
               mapPorFilialAux.putIfAbsent(propriedades.getId(), propriedades.getValorDefault());
            }

            // Combo definitions are registered for getPropriedadeEnum with putIfAbsent, so an id
            // registered by an earlier load keeps its first definition.
            if (PropriedadeTipo.COMBO.equals(propriedades.getPropriedadeTipo())) {
               this.mapPropEnum.putIfAbsent(propriedades.getId(), propriedades);
            }
         }

      };
      // Fetched once and handed to both definition lookups, so the visible and invisible lists are
      // filtered against the same module and functionality state.
      Map<Integer, Boolean> mapModulos = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos();
      Map<Integer, Boolean> mapFuncionalidades = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarMapFuncionalidades();
      Propriedades preferenciasVisiveis = this.getPropriedadesVisiveis(sessao, mapModulos, mapFuncionalidades);
      // First pass over the active definitions only; these are the only ids whose stored rows will
      // be applied below.
      preferenciasVisiveis.getListAtivo().forEach(forEach);
      Propriedades preferenciasInvisiveis = this.getPropriedadesInvisiveis(sessao, mapModulos, mapFuncionalidades);
      preferenciasInvisiveis.getListAtivo().forEach(forEach);
      List<Configuracao> listaValores;
      // Stored rows of the branch; a null list skips the stored values and leaves the map with
      // defaults only.
      if ((listaValores = ConfiguracaoCommonRN.getInstance().buscarListaPorIdFilial(idFilial)) != null) {
         Iterator iterator = listaValores.iterator();

         while(iterator.hasNext()) {
            Configuracao configuracao = (Configuracao)iterator.next();
            Object valor;
            // Rows whose key has no active licensed definition are ignored at this point, even if
            // the second pass later adds that key with its default value.
            if (mapPorFilialAux.containsKey(configuracao.getChave())) {
               valor = configuracao.getValor();
               // senhas gravadas criptografadas
               if (configuracao.getChave() == 213 || configuracao.getChave() == 40 || configuracao.getChave() == 198) {
                  // Id 213 is decrypted unless it matches the fixed string from XorStringDecoderB
                  // ignoring case; the cast expects the stored value to be a String, and a null
                  // stored value would make the comparison throw.
                  if (configuracao.getChave() == 213 && !((String)valor).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                     valor = UnicoCrypt.decript((String)valor);
                  } else if ((configuracao.getChave() == 40 || configuracao.getChave() == 198) && UnicoCrypt.decriptIfErroReturnNull((String)valor) != null) {
                     valor = UnicoCrypt.decript((String)valor);
                  }
               }

               // A stored row overrides the default seeded in the first pass, including a null
               // seeded for a type that does not load its default.
               mapPorFilialAux.put(configuracao.getChave(), valor);
            }
         }
      }

      // Second pass over the full lists adds defaults for ids missing so far and leaves every
      // value set above untouched. For example, an id in getList but not in getListAtivo, with
      // default "10" and a stored row "20", ends with "10", because its row was skipped while the
      // key did not yet exist.
      preferenciasVisiveis.getList().forEach(forEach);
      preferenciasInvisiveis.getList().forEach(forEach);
      // mapProp receives every definition of both lists; when an id appears in both, the invisible
      // definition is put last and is the one kept.
      preferenciasVisiveis.getList().forEach((p) -> {
         this.mapProp.put(p.getId(), p);
      });
      preferenciasInvisiveis.getList().forEach((p) -> {
         this.mapProp.put(p.getId(), p);
      });
      // Id 97 is replaced after all loading, whatever its stored row held, with a fixed string
      // from XorStringDecoderB chosen in a branch on
      // OperacaoCommonRN.isControleDevolucaoHabilitado.
      if (OperacaoCommonRN.getInstance().isControleDevolucaoHabilitado()) {
         mapPorFilialAux.put(97, XorStringDecoderB.decryptWithFixedKey(""));
      } else {
         mapPorFilialAux.put(97, XorStringDecoderB.decryptWithFixedKey(""));
      }

      // Publishes the rebuilt map for the branch, replacing any earlier map, including the empty
      // placeholder that getPropriedade puts before a first load.
      this.mapPorFilial.put(idFilial, mapPorFilialAux);
      // getPropriedadeString already returns an empty string for a missing logo file unless the
      // Contexto branch has a logo, so this clearing only runs on desktop when the Contexto branch
      // has a logo, the file at the path is gone and the session's branch has none. setPropriedade
      // then writes an empty value to storage, audits it and updates this branch's cached map.
      if (sessao != null && !Util.stringNullOrEmpty(this.getPropriedadeString(sessao.getFilial(), 50)) && !UnicoSistema.isWeb() && !(new File(this.getPropriedadeString(sessao.getFilial(), 50))).exists() && sessao.getFilial().getLogoFilial() == null) {
         this.setPropriedade(sessao, 50, "");
      }

      // Uses filialCorrente, captured before loading; with a null session the lookup goes through
      // getPropriedade's null-branch path, which takes whichever key the HashMap lists first.
      UViewer.setAlturaLogo(getInstance().getPropriedadeInt(filialCorrente, 100));
      UViewer.setLarguraLogo(getInstance().getPropriedadeInt(filialCorrente, 101));
   }

   /**
    * Builds the editable settings list for the session's branch: a fresh Propriedades holding the
    * active visible definitions, their licensed groups, and novoValor filled from the current
    * values. The session must be non-null, because its branch id is read directly further down.
    */
   public Propriedades getPropriedadesEdicao(Sessao sessao) throws UnicoMensagemUsuarioException {
      // Reloads first so the values copied into novoValor reflect the current stored rows.
      this.carregaValores(sessao);
      Map mapModulos = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos();
      Map mapFuncionalidades = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarMapFuncionalidades();
      Propriedades propriedades = new Propriedades();
      Propriedades preferenciasVisiveis = this.getPropriedadesVisiveis(sessao, mapModulos, mapFuncionalidades);
      // Each active visible definition goes into both the general list and the active list of the
      // new container; these are the same definition objects, so the setNovoValor calls below act
      // on them.
      Iterator iterator = preferenciasVisiveis.getListAtivo().iterator();

      while(iterator.hasNext()) {
         Propriedade p = (Propriedade)iterator.next();
         propriedades.add(p);
         propriedades.getListAtivo().add(p);
      }

      // Groups are copied and then dropped when their licences are not granted to the session.
      propriedades.getGrupos().putAll(preferenciasVisiveis.getGrupos());
      propriedades.getGrupos().entrySet().removeIf((grupo) -> {
         return !LicencaManager.getInstance().liberarMenu(sessao, grupo.getValue().getLicencas());
      });
      // Removes entries only from the active list: those whose licence is not granted and, on web,
      // those not marked for web; the general list keeps them, so save paths iterating getList
      // still see them.
      propriedades.getListAtivo().removeIf((prop) -> {
         return !LicencaManager.getInstance().liberarMenu(sessao, prop.getLicencas()) || UnicoSistema.isWeb() && !prop.isWeb();
      });
      // On desktop the values come from the cache just rebuilt; on web the map held by Contexto
      // for the branch replaces them.
      Map<Integer, Object> valores = (Map)this.mapPorFilial.get(sessao.getIdFilial());
      if (UnicoSistema.isWeb()) {
         valores = Contexto.getInstance().getPropriedadeValor(sessao.getIdFilial());
      }

      Iterator iteratorAtivos = propriedades.getListAtivo().iterator();

      while(iteratorAtivos.hasNext()) {
         Propriedade p = (Propriedade)iteratorAtivos.next();
         // Only ids present in the value map receive a new value; any other definition keeps
         // whatever novoValor it already carried.
         if (((Map)valores).containsKey(p.getId())) {
            p.setNovoValor(((Map)valores).get(p.getId()));
         }
      }

      return propriedades;
   }

   /**
    * Saves one edited property, or a whole category when a group switch is turned on, inside one
    * transaction, then reloads the cache, stamps Controle with the current time and refreshes the
    * UViewer logo size when id 100 or 101 was the one edited.
    */
   public void gravarPropriedade(Sessao sessao, Propriedade prop, Propriedades propriedades) throws UnicoMensagemUsuarioException {
      // Every setPropriedade call below writes inside this transaction, which is committed once
      // after all writes.
      ConnectionSql.inicioTransacao();
      // A group switch counts as turned on only when its novoValor text parses as true with
      // Boolean.parseBoolean, which accepts "true" in any letter case and nothing else.
      if (PropriedadeTipo.GRUPO.equals(prop.getPropriedadeTipo()) && Boolean.parseBoolean(Util.all2Atring(prop.getNovoValor()))) {
         // Members are the active properties whose category matches the switch's category ignoring
         // case; the switch itself is among them when it sits in the active list.
         List<Propriedade> aux = (List)propriedades.getListAtivo().stream().filter((p) -> {
            return p.getCategoria().equalsIgnoreCase(prop.getCategoria());
         }).collect(Collectors.toList());
         Iterator iterator = aux.iterator();

         while(iterator.hasNext()) {
            Propriedade propriedade = (Propriedade)iterator.next();
            // A member not marked per-branch is written to every branch; a per-branch member is
            // written only to the session's branch.
            this.setPropriedade(sessao, propriedade.getId(), Util.all2Atring(propriedade.getNovoValor()), !propriedade.isPorFilial());
         }
      } else {
         // Goes to every branch when the property is not per-branch and its category is saved
         // globally or it is itself a group, or when it forces global. Example: porFilial false
         // with a global category gives all branches; porFilial true with forcarGlobal true gives
         // all branches; porFilial true without forcing gives the session's branch only.
         boolean gravarGlobal = propriedades.isGrupoGravarGlobal(prop.getCategoria()) || PropriedadeTipo.GRUPO.equals(prop.getPropriedadeTipo());
         this.setPropriedade(sessao, prop.getId(), Util.all2Atring(prop.getNovoValor()), !prop.isPorFilial() && gravarGlobal || prop.isForcarGlobal());
      }

      // Committed before the reload so carregaValores reads the rows just written.
      ConnectionSql.commit();
      this.carregaValores(sessao);
      // The change timestamp on Controle is set to the current time in milliseconds and saved
      // after the commit above, outside that transaction.
      Controle controle = ControleRN.getInstance().buscar();
      controle.setMillisPropriedadeAlterada(DataHoraFactory.localDateTime2Millis(DataHoraFactory.getDataHora()));
      ControleRN.getInstance().alterar(controle, sessao);
      // Only the edited id is checked here, unlike setPropriedadesEdicao, which refreshes both
      // sizes on every save.
      if (100 == prop.getId()) {
         UViewer.setAlturaLogo(getInstance().getPropriedadeInt(sessao.getFilial(), 100));
      }

      if (101 == prop.getId()) {
         UViewer.setLarguraLogo(getInstance().getPropriedadeInt(sessao.getFilial(), 101));
      }

   }

   /**
    * Desktop save of the settings screen: writes changed properties, fills empty invisible ones
    * with defaults, applies the side effects of ids 94 and 445, commits, and only when something
    * was written reloads the cache and stamps Controle.
    */
   public void setPropriedadesEdicao(Sessao sessao, Propriedades propriedades) throws UnicoMensagemUsuarioException {
      ConnectionSql.inicioTransacao();
      // True when at least one property was written.
      boolean gravar = this.gravarPropriedades(sessao, propriedades);
      // Runs on every save, whether or not anything changed, and fills any empty invisible value
      // with its default.
      this.gravarPropriedadesInvisiveis(sessao);
      // setPropriedade has already updated the cached map of the session's branch, so this check
      // sees the value just saved rather than the value from the last load.
      if (!getInstance().getPropriedadeBoolean(sessao.getFilial(), 94)) {
         ReplicadorLogCommonRN.getInstance().truncarTabela();
      }

      // Same ordering as the check above: the value of 445 just saved decides whether rankings are
      // reset.
      if (!getInstance().getPropriedadeBoolean(sessao.getFilial(), 445)) {
         AcessoMenuUsuarioCommonRN.getInstance().resetarRankingTodosUsuarios();
      }

      // The truncation and ranking reset run before this commit, inside the same transaction as
      // the property writes.
      ConnectionSql.commit();
      // Reload and timestamp happen only when something was written; the invisible defaults alone
      // do not trigger them.
      if (gravar) {
         this.carregaValores(sessao);
         Controle controle = ControleRN.getInstance().buscar();
         controle.setMillisPropriedadeAlterada(DataHoraFactory.localDateTime2Millis(DataHoraFactory.getDataHora()));
         ControleRN.getInstance().alterar(controle, sessao);
      }

      // Logo sizes are pushed to UViewer on every save, changed or not.
      UViewer.setAlturaLogo(getInstance().getPropriedadeInt(sessao.getFilial(), 100));
      UViewer.setLarguraLogo(getInstance().getPropriedadeInt(sessao.getFilial(), 101));
   }

   /**
    * Web counterpart of setPropriedadesEdicao: the same writes and side effects, but it opens and
    * commits no transaction here, does not reload the desktop cache and leaves UViewer alone; web
    * values reach Contexto through setPropriedade itself.
    */
   public void setPropriedadesEdicaoWeb(Sessao sessao, Propriedades propriedades) throws UnicoMensagemUsuarioException {
      boolean gravar = this.gravarPropriedades(sessao, propriedades);
      this.gravarPropriedadesInvisiveis(sessao);
      if (!getInstance().getPropriedadeBoolean(sessao.getFilial(), 94)) {
         ReplicadorLogCommonRN.getInstance().truncarTabela();
      }

      if (!getInstance().getPropriedadeBoolean(sessao.getFilial(), 445)) {
         AcessoMenuUsuarioCommonRN.getInstance().resetarRankingTodosUsuarios();
      }

      if (gravar) {
         Controle controle = ControleRN.getInstance().buscar();
         controle.setMillisPropriedadeAlterada(DataHoraFactory.localDateTime2Millis(DataHoraFactory.getDataHora()));
         ControleRN.getInstance().alterar(controle, sessao);
      }

   }

   /**
    * Writes each listed property whose new value is non-null and differs from the cached one, plus
    * every later property of a category whose group switch changed. Returns whether anything was
    * written, which decides if callers reload and stamp Controle.
    */
   private boolean gravarPropriedades(Sessao sessao, Propriedades propriedades) throws UnicoMensagemUsuarioException {
      boolean gravar = false;
      Filial filialCorrente = sessao.getFilial();
      // Categories whose group switch changed during this pass; it only grows, so it affects
      // properties that come after the switch in list order.
      List<String> categoriasEncontradas = new ArrayList();
      Iterator iterator = propriedades.getList().iterator();

      while(iterator.hasNext()) {
         Propriedade prop = (Propriedade)iterator.next();
         // Current cached value for the session's branch, compared with equals against the new
         // value.
         Object valor = this.getPropriedade(filialCorrente, prop.getId());
         // A null new value never starts a write on its own; it can only be written because its
         // category's switch changed earlier.
         if (prop.getNovoValor() != null && (prop.getNovoValor() == null || !prop.getNovoValor().equals(valor))) {
            // A changed group switch records its category for the members that follow and stores
            // itself under that category in getGrupos.
            if (prop.getPropriedadeTipo().equals(PropriedadeTipo.GRUPO)) {
               categoriasEncontradas.add(prop.getCategoria());
               propriedades.getGrupos().put(prop.getCategoria(), prop);
            }
         } else if (!categoriasEncontradas.contains(prop.getCategoria())) {
            continue;
         }

         boolean gravarGlobal = propriedades.isGrupoGravarGlobal(prop.getCategoria());
         // Goes to every branch only when the property is not per-branch and its category is saved
         // globally; otherwise only the session's branch.
         this.setPropriedade(sessao, prop.getId(), Util.all2Atring(prop.getNovoValor()), !prop.isPorFilial() && gravarGlobal);
         gravar = true;
      }

      return gravar;
   }

   /**
    * Gives every invisible definition a value: when the cached value for the session's branch is
    * null or an empty string, the definition's default is written through setPropriedade, with
    * auditing.
    */
   private void gravarPropriedadesInvisiveis(Sessao sessao) throws UnicoMensagemUsuarioException {
      Map<Integer, Boolean> mapModulos = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos();
      Map<Integer, Boolean> mapFuncionalidades = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarMapFuncionalidades();
      Propriedades preferenciasInvisiveis = this.getPropriedadesInvisiveis(sessao, mapModulos, mapFuncionalidades);
      Filial filialCorrente = sessao.getFilial();
      Iterator iterator = preferenciasInvisiveis.getList().iterator();

      while(iterator.hasNext()) {
         Propriedade propriedade = (Propriedade)iterator.next();
         // The global flag depends only on the category, not on whether the definition is
         // per-branch, unlike the visible save paths.
         boolean gravarGlobal = preferenciasInvisiveis.isGrupoGravarGlobal(propriedade.getCategoria());
         Object valor;
         // Example: a cached "" or null is replaced with the default converted by Util.all2Atring;
         // a cached "0" counts as set and is kept.
         if ((valor = this.getPropriedade(filialCorrente, propriedade.getId())) == null || Util.stringNullOrEmpty(valor.toString())) {
            this.setPropriedade(sessao, propriedade.getId(), Util.all2Atring(propriedade.getValorDefault()), gravarGlobal);
         }
      }

   }

   /**
    * Converts with Util.all2Atring and writes to the session's branch only.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Boolean valor) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), false);
   }

   /**
    * Same effect as the Boolean setPropriedade overload above under a separate name; the session's
    * branch only.
    */
   public void setPropriedadeBoolean(Sessao sessao, int idPropriedade, Boolean valor) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), false);
   }

   /**
    * With ativadoGrupo true the converted value is written to every branch.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Boolean valor, boolean ativadoGrupo) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), ativadoGrupo);
   }

   /**
    * Converts with Util.all2Atring and writes to the session's branch only.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Long valor) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), false);
   }

   /**
    * With ativadoGrupo true the converted value is written to every branch.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Long valor, boolean ativadoGrupo) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), ativadoGrupo);
   }

   /**
    * Converts with Util.all2Atring and writes to the session's branch only.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Integer valor) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), false);
   }

   /**
    * With ativadoGrupo true the converted value is written to every branch.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, Integer valor, boolean ativadoGrupo) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, Util.all2Atring(valor), ativadoGrupo);
   }

   /**
    * Writes the text as given to the session's branch only.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, String valor) throws UnicoMensagemUsuarioException {
      this.setPropriedade(sessao, idPropriedade, valor, false);
   }

   /**
    * Saves one value and updates the caches. Each branch row is written by gravarPropriedade with
    * auditing; on web or Yoda each branch's Contexto map is updated too when it exists. After the
    * loop only the session's branch map in mapPorFilial is updated, so with ativadoGrupo true the
    * cached maps of other branches keep their old values until carregaValores runs for them.
    */
   public void setPropriedade(Sessao sessao, int idPropriedade, String valor, boolean ativadoGrupo) throws UnicoMensagemUsuarioException {
      List<Filial> listaFiliais = new ArrayList();
      // true takes every branch from FilialCommonRN.buscarLista; false uses only the session's
      // branch, so the session must be non-null either way.
      if (ativadoGrupo) {
         listaFiliais = FilialCommonRN.getInstance().buscarLista();
      } else {
         ((List)listaFiliais).add(sessao.getFilial());
      }

      Iterator iterator = ((List)listaFiliais).iterator();

      // On desktop the do-while writes one branch after another; on web or Yoda each write drops
      // out of it so the Contexto update below runs before the next branch.
      while(true) {
         Filial filialCorrente;
         do {
            if (!iterator.hasNext()) {
               // Creates the session branch's map when missing or null so the put below cannot
               // fail on a branch that was never loaded.
               if (!this.mapPorFilial.containsKey(sessao.getIdFilial()) || this.mapPorFilial.get(sessao.getIdFilial()) == null) {
                  this.mapPorFilial.put(sessao.getIdFilial(), new HashMap());
               }

               ((Map)this.mapPorFilial.get(sessao.getIdFilial())).put(idPropriedade, valor);
               return;
            }

            filialCorrente = (Filial)iterator.next();
            // Description comes from the last load's definitions, falling back to a Propriedade
            // built from the bare id when this id was not loaded.
            String descricao = ((Propriedade)this.mapProp.getOrDefault(idPropriedade, new Propriedade(idPropriedade))).getDescricao();
            this.gravarPropriedade(sessao, idPropriedade, descricao, valor, filialCorrente, true);
         } while(!UnicoSistema.isWebOrYoda());

         Map<Integer, Object> propriedades;
         // Only a branch whose value map already exists in Contexto is updated; a missing map is
         // left for whatever loads it later.
         if ((propriedades = Contexto.getInstance().getPropriedadeValor(filialCorrente.getId())) != null) {
            propriedades.put(idPropriedade, valor);
         }
      }
   }

   /**
    * Inserts or updates the Configuracao row of one id for one branch and optionally records an
    * audit entry. Before saving it encrypts the password ids, switches devolution control for id
    * 97 and clamps id 1087.
    */
   private void gravarPropriedade(Sessao sessao, int idPropriedade, String descricao, String valor, Filial filialCorrente, boolean isAuditar) throws UnicoMensagemUsuarioException {
      // 1 for an existing row, 0 for a new one; the same code goes to both gravar and the audit
      // record.
      int tipoAcao = 1;
      Configuracao vlr = ConfiguracaoCommonRN.getInstance().buscarPorChave(idPropriedade, filialCorrente.getId());
      Configuracao vlrCorrente = null;
      if (vlr == null) {
         vlr = new Configuracao();
         vlr.setIdFilial(filialCorrente.getId());
         vlr.setChave(idPropriedade);
         vlr.setDescricao(descricao);
         tipoAcao = 0;
      } else {
         vlr.setDescricao(descricao);
         // A clone taken before any change serves as the before-image of the audit record; a new
         // row has no before-image and passes null.
         vlrCorrente = (Configuracao)vlr.clonar();
      }

      // Ids 213, 40 and 198 are stored through UnicoCrypt.cript; carregaValores reverses this on
      // load.
      if (idPropriedade != 213 && idPropriedade != 40 && idPropriedade != 198) {
         vlr.setValor(valor);
      } else {
         vlr.setValor(UnicoCrypt.cript(valor));
      }

      // Devolution control is enabled only when the value equals a fixed string from
      // XorStringDecoderB exactly and disabled otherwise; the equals call needs a non-null value.
      if (idPropriedade == 97) {
         if (valor.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            OperacaoCommonRN.getInstance().habilitarControleDevolucao(true, sessao);
         } else {
            OperacaoCommonRN.getInstance().habilitarControleDevolucao(false, sessao);
         }
      }

      // Runs after the plain value has been set and replaces it when out of range. Were the domain
      // size 100, "0" or "150" would be saved as "100", while "40" stays as "40".
      if (idPropriedade == 1087) {
         int tamanhoMax = Util.string2int(valor);
         if (tamanhoMax <= 0 || tamanhoMax > Dominio.NOME_PRODUTO.getTamanho()) {
            vlr.setValor(String.valueOf(Dominio.NOME_PRODUTO.getTamanho()));
         }
      }

      // The write itself; callers decide whether it joins an open transaction.
      ConfiguracaoCommonRN.getInstance().gravar(tipoAcao, vlr, sessao);
      // The default-filling bulk writer passes false, so rows it creates or resets leave no audit
      // entry.
      if (isAuditar) {
         GravarAuditoriaUsuario.getInstance().gravar(sessao, ConfiguracaoCommonRN.getInstance().getTabela(), tipoAcao, vlrCorrente, vlr);
      }

   }

   /**
    * Boolean.parseBoolean is true only for "true" in any letter case, so a missing id, a null from
    * a failed lookup or any other text reads as false; a cached value must be a String or null for
    * the cast.
    */
   public boolean getPropriedadeBoolean(Filial filial, int idPropriedade) {
      return Boolean.parseBoolean((String)this.getPropriedade(filial, idPropriedade));
   }

   /**
    * Same rule as the Filial overload, looked up by branch id directly.
    */
   public boolean getPropriedadeBoolean(Long idFilial, int idPropriedade) {
      return Boolean.parseBoolean((String)this.getPropriedade(idFilial, idPropriedade));
   }

   /**
    * True only under an enterprise licence and while id 310 reads false; any other combination
    * disables seller filtering by branch.
    */
   public boolean isFiltrarVendedorPorFilial(Filial filialCorrente) {
      return LicencaManager.getInstance().isEnterprise() && !this.getPropriedadeBoolean(filialCorrente, 310);
   }

   /**
    * Returns the raw cached text, except that a logo path under id 50 is turned into an empty
    * string in the case below.
    */
   public String getPropriedadeString(Filial filial, int idPropriedade) {
      String propriedade = (String)this.getPropriedade(filial, idPropriedade);
      // On desktop a path that no longer exists reads as empty unless the Contexto branch has a
      // logo of its own; carregaValores relies on this when deciding whether to clear the stored
      // path.
      if (idPropriedade == 50 && !UnicoSistema.isWeb() && !Util.stringNullOrEmpty(propriedade) && !(new File(propriedade)).exists() && (Contexto.getInstance().getFilial() == null || Contexto.getInstance().getFilial().getLogoFilial() == null)) {
         propriedade = "";
      }

      if (idPropriedade == 35 && UnicoSistema.isWeb() && propriedade != null) {
         propriedade = propriedade.equalsIgnoreCase("") ? "" : propriedade;
      }

      return propriedade;
   }

   /**
    * Passes through Util.all2Atring first, so a non-String cached value such as a numeric default
    * is converted before parsing instead of failing a cast.
    */
   public int getPropriedadeInt(Filial filial, int idPropriedade) {
      return Util.string2int(Util.all2Atring(this.getPropriedade(filial, idPropriedade)));
   }

   /**
    * Unlike getPropriedadeInt, the cached value is cast straight to String, so it has to be text
    * or null.
    */
   public long getPropriedadeLong(Filial filial, int idPropriedade) {
      return Util.string2Long((String)this.getPropriedade(filial, idPropriedade));
   }

   /**
    * Same as the Filial overload, looked up by branch id directly.
    */
   public long getPropriedadeLong(Long idFilial, int idPropriedade) {
      return Util.string2Long((String)this.getPropriedade(idFilial, idPropriedade));
   }

   /**
    * Values that contain a fixed string from XorStringDecoderB go through Util.string2BigDecimal;
    * anything else is parsed with the BigDecimal constructor.
    */
   public BigDecimal getPropriedadeBigDecimal(Filial filial, int idPropriedade) {
      String val;
      if ((val = (String)this.getPropriedade(filial, idPropriedade)) != null && val.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
         return Util.string2BigDecimal(val);
      } else {
         try {
            return new BigDecimal(val);
         } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
         }
      }
   }

   /**
    * Desktop values are parsed as day/month/year; on web, text containing a fixed string from
    * XorStringDecoderB is cut at its first occurrence and parsed as year-month-day instead.
    */
   public LocalDate getPropriedadeDate(Filial filial, int idPropriedade) {
      String formato = "dd/MM/yyyy";
      String data = (String)this.getPropriedade(filial, idPropriedade);
      if (UnicoSistema.isWeb() && data != null && data.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
         formato = "yyyy-MM-dd";
         // Only the part before the first occurrence is kept, which is then expected to match the
         // year-month-day pattern.
         data = data.substring(0, data.indexOf(XorStringDecoderB.decryptWithFixedKey("")));
      }

      return DataHoraFactory.string2LocalDate(data, formato);
   }

   /**
    * Always parsed as day/month/year with hours and minutes; there is no web-specific handling as
    * in getPropriedadeDate.
    */
   public LocalDateTime getPropriedadeDateTime(Filial filial, int idPropriedade) {
      String formato = "dd/MM/yyyy HH:mm";
      String data = (String)this.getPropriedade(filial, idPropriedade);
      return DataHoraFactory.string2LocalDateTime(data, formato);
   }

   /**
    * A null branch passes a null id through to the id overload.
    */
   public <E> E getPropriedadeEnum(Filial filial, int idPropriedade) {
      return this.getPropriedadeEnum(filial != null ? filial.getId() : null, idPropriedade);
   }

   /**
    * Turns a stored id into an enum constant for combo definitions whose default value is the enum
    * Class; for any other id the raw cached value is returned unchanged.
    */
   public <E> E getPropriedadeEnum(Long idFilial, int idPropriedade) {
      try {
         Object valor = this.getPropriedade(idFilial, idPropriedade);
         Propriedade prop;
         // Needs a definition registered in mapPropEnum by carregaValores or carregarEnuns;
         // without one no conversion happens.
         if ((prop = (Propriedade)this.mapPropEnum.get(idPropriedade)) != null && prop.getValorDefault() instanceof Class) {
            // When the definition's type accepts Integer, the raw value, usually text, is
            // converted first so EnumUtils.getPorId receives a number; for example "3" becomes 3.
            if (prop.getTipo().isAssignableFrom(Integer.class)) {
               valor = Util.string2Integer(Util.all2Atring(valor));
            }

            valor = EnumUtils.getPorId((Class)prop.getValorDefault(), valor);
         }

         // The cast to E is unchecked; a caller expecting a different type only fails where it
         // uses the result.
         return (E) valor;
      } catch (NullPointerException e) {
         return null;
      }
   }

   /**
    * A null branch passes a null id through to the id overload.
    */
   public <E> E getPropriedade(Filial filial, int idPropriedade) {
      return this.getPropriedade(filial != null ? filial.getId() : null, idPropriedade);
   }

   /**
    * Raw value lookup used by every typed getter. Web reads Contexto's map for the branch; desktop
    * reads the cache, choosing a branch for a null id and loading a branch the first time it is
    * asked for. Failures are logged and yield null.
    */
   public <E> E getPropriedade(Long idFilial, int idPropriedade) {
      try {
         if (UnicoSistema.isWeb()) {
            // Contexto returning no map for the branch throws NullPointerException, which the
            // catch below turns into null.
            return (E) Contexto.getInstance().getPropriedadeValor(idFilial).get(idPropriedade);
         } else {
            // A null id takes the first key of mapPorFilial's key set, whose order HashMap does
            // not define and which may be the null key itself; with an empty cache the main branch
            // from FilialCommonRN.buscaMatriz is used.
            if (idFilial == null) {
               if (!this.mapPorFilial.isEmpty()) {
                  idFilial = (Long)this.mapPorFilial.keySet().toArray()[0];
               } else {
                  Filial matriz = FilialCommonRN.getInstance().buscaMatriz();
                  idFilial = matriz.getId();
               }
            }

            // The empty placeholder is put before loading so that a nested lookup for the same
            // branch during the load finds the key and does not start another load; carregaValores
            // then replaces it with the full map.
            if (!this.mapPorFilial.containsKey(idFilial)) {
               this.mapPorFilial.put(idFilial, new HashMap());
               this.carregaValores(Sessao.createSessao(idFilial));
            }

            Map<Integer, Object> mapPropAux = (Map)this.mapPorFilial.get(idFilial);
            return (E) mapPropAux.get(idPropriedade);
         }
      } catch (NullPointerException | ClassCastException | UnicoMensagemUsuarioException e) {
         LogSistema.escreveErroFatal(e);
         return null;
      }
   }

   /**
    * Seeds rows for the given definitions in every listed branch without auditing. When
    * selecionado is true and a row exists, only its description is refreshed; otherwise the row is
    * created, or overwritten, with the definition's default.
    */
   private void gravarPropriedades(Sessao sessao, List<Filial> filiais, Propriedades propriedades, boolean selecionado) throws UnicoMensagemUsuarioException {
      Iterator iteratorFiliais = filiais.iterator();

      while(iteratorFiliais.hasNext()) {
         Filial filialCorrente = (Filial)iteratorFiliais.next();
         Iterator iterator = propriedades.getList().iterator();

         while(iterator.hasNext()) {
            Propriedade propriedade = (Propriedade)iterator.next();
            // Licences filter definitions only on web; there, definitions without licences are
            // always included. On desktop every definition is written.
            if (!UnicoSistema.isWeb() || Util.listNullOrEmpty(propriedade.getLicencas()) || LicencaManager.getInstance().liberarMenu(sessao, propriedade.getLicencas())) {
               Configuracao vlr;
               // For an active module or functionality an existing row keeps its value and only
               // its description is updated, saved as an update (1).
               if ((vlr = ConfiguracaoCommonRN.getInstance().buscarPorChave(propriedade.getId(), filialCorrente.getId())) != null && selecionado) {
                  vlr.setDescricao(propriedade.getDescricao());
                  ConfiguracaoCommonRN.getInstance().gravar(1, vlr, sessao);
                  continue;
               }

               // Only String, Number and Boolean defaults are written as text; any other default,
               // such as an enum Class, is stored as an empty string.
               String valor = "";
               if (propriedade.getValorDefault() != null && (propriedade.getValorDefault() instanceof String || propriedade.getValorDefault() instanceof Number || propriedade.getValorDefault() instanceof Boolean)) {
                  valor = Util.all2Atring(propriedade.getValorDefault());
               }

               // Also reached for an existing row when selecionado is false, so the row of an
               // inactive module is reset to its default.
               this.gravarPropriedade(sessao, propriedade.getId(), propriedade.getDescricao(), valor, filialCorrente, false);
            }
         }
      }

   }

   /**
    * Seeds the configuration rows of every branch for every module and every functionality it
    * declares, using each one's active flag to decide whether existing rows keep their values.
    */
   public void gravarTodasPropriedades(Sessao sessao) throws UnicoMensagemUsuarioException {
      List<Filial> filiais = FilialCommonRN.getInstance().getFiliais();
      // Every Modulo enum constant is visited, active or not.
      Modulo[] modulos = Modulo.class.getEnumConstants();
      int quantidadeModulos = modulos.length;

      for(int indice = 0; indice < quantidadeModulos; ++indice) {
         Modulo modulo = modulos[indice];
         Propriedades lista = new Propriedades();
         // Visible and invisible preferences are gathered into one list and written together.
         modulo.getInterfaceModulo().carregarPreferencias(lista);
         modulo.getInterfaceModulo().carregarPreferenciasInvisiveis(lista);
         // The module's active flag becomes selecionado, so rows of an active module keep their
         // values while rows of an inactive one are reset to defaults.
         this.gravarPropriedades(sessao, filiais, lista, modulo.getInterfaceModulo().isAtivado());
         List<Funcionalidade> funcionalidades;
         // Functionalities of the module are handled the same way with their own active flags; a
         // null or empty list skips this step.
         if (!Util.listNullOrEmpty(funcionalidades = modulo.getInterfaceModulo().getFuncionalidades())) {
            Iterator iterator = funcionalidades.iterator();

            while(iterator.hasNext()) {
               Funcionalidade funcionalidade = (Funcionalidade)iterator.next();
               Propriedades propriedades = new Propriedades();
               funcionalidade.getInterfaceFuncionalidade().carregarPreferencias(propriedades);
               funcionalidade.getInterfaceFuncionalidade().carregarPreferenciasInvisiveis(propriedades);
               this.gravarPropriedades(sessao, filiais, propriedades, funcionalidade.getInterfaceFuncionalidade().isAtivado());
            }
         }
      }

   }

   /**
    * Registers every combo definition for getPropriedadeEnum regardless of licence, by lifting the
    * licence check while ModuloManager loads all preferences.
    */
   public void carregarEnuns() throws UnicoMensagemUsuarioException {
      // Turned on only for the duration of the load; later licence checks depend on it being
      // turned off again at the end.
      LicencaManager.getInstance().setLiberarTodosAsLicencas(true);
      Propriedades propriedades = ModuloManager.getInstance().carregarTodasPreferencias();
      Iterator iterator = propriedades.getList().iterator();

      while(iterator.hasNext()) {
         Propriedade prop = (Propriedade)iterator.next();
         if (PropriedadeTipo.COMBO.equals(prop.getPropriedadeTipo())) {
            // putIfAbsent keeps any definition already registered for the id, for example by an
            // earlier carregaValores.
            this.mapPropEnum.putIfAbsent(prop.getId(), prop);
         }
      }

      // Restores normal licence checks for every other caller of LicencaManager.
      LicencaManager.getInstance().setLiberarTodosAsLicencas(false);
   }

   /**
    * Reads id 246 with the boolean rule of getPropriedadeBoolean.
    */
   public boolean isHabilitaPreVenda(Filial filialCorrente) {
      return this.getPropriedadeBoolean(filialCorrente, 246);
   }

   /**
    * Reads id 247 with the boolean rule of getPropriedadeBoolean.
    */
   public boolean isHabilitaOrcamento(Filial filialCorrente) {
      return this.getPropriedadeBoolean(filialCorrente, 247);
   }

   /**
    * Reads id 248 with the boolean rule of getPropriedadeBoolean.
    */
   public boolean isHabilitaPedido(Filial filialCorrente) {
      return this.getPropriedadeBoolean(filialCorrente, 248);
   }

   /**
    * Reads id 249 with the boolean rule of getPropriedadeBoolean.
    */
   public boolean isHabilitaDavOs(Filial filialCorrente) {
      return this.getPropriedadeBoolean(filialCorrente, 249);
   }

   /**
    * Requires both 249 and 250 to read true; 250 on its own has no effect.
    */
   public boolean isHabilitaDavOsContaCliente(Filial filialCorrente) {
      return this.getPropriedadeBoolean(filialCorrente, 249) && this.getPropriedadeBoolean(filialCorrente, 250);
   }

   /**
    * The functionality check comes first, so id 348 is only read while PROGRAMAR_PRECO is active.
    */
   public boolean isProgramacaoReajustePreco(Filial filialCorrente) {
      return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROGRAMAR_PRECO) && this.getPropriedadeBoolean(filialCorrente, 348);
   }

   /**
    * True when id 588 holds the id of REPLICAR_PRECO or of REPLICAR_CUSTO_PRECO; any other stored
    * id gives false, so a caller sees price replication whenever either of those two modes is
    * chosen.
    */
   public boolean isReplicarPrecoVendaFiliais(Filial filialCorrente) {
      int replicarPreco = this.getPropriedadeInt(filialCorrente, 588);
      return replicarPreco == TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId() || replicarPreco == TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId();
   }

   /**
    * Visible definitions as returned by ModuloManager for this session and these module and
    * functionality maps.
    */
   private Propriedades getPropriedadesVisiveis(Sessao sessao, Map<Integer, Boolean> mapModulos, Map<Integer, Boolean> mapFuncionalidades) {
      return ModuloManager.getInstance().carregarPreferencias(sessao, mapModulos, mapFuncionalidades);
   }

   /**
    * Invisible definitions as returned by ModuloManager for this session and these module and
    * functionality maps.
    */
   private Propriedades getPropriedadesInvisiveis(Sessao sessao, Map<Integer, Boolean> mapModulos, Map<Integer, Boolean> mapFuncionalidades) {
      return ModuloManager.getInstance().carregarPreferenciasInvisiveis(sessao, mapModulos, mapFuncionalidades);
   }

   /**
    * Concatenates a fixed string from XorStringDecoderB, the host in id 696, another fixed string
    * and the port in id 713; an unset id contributes "null", because StringBuilder.append writes a
    * null String that way.
    */
   public String getEnderecoServidorYoda(Filial filialCorrente) {
      return (new StringBuilder()).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getPropriedadeString(filialCorrente, 696)).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getPropriedadeString(filialCorrente, 713)).toString();
   }

   /**
    * Returns the definition of one id, not its value. The branch is resolved as in getPropriedade,
    * a session is built for it, and then the desktop cache or Contexto is consulted; failures are
    * logged and yield null.
    */
   public Propriedade getPropriedadeMobile(Filial filial, int idPropriedade) {
      try {
         Long idFilial = null;
         // A null branch takes the first key of mapPorFilial, whose order HashMap does not define,
         // or the main branch when the cache is empty.
         if (filial == null) {
            if (!this.mapPorFilial.isEmpty()) {
               idFilial = (Long)this.mapPorFilial.keySet().toArray()[0];
            } else {
               Filial matriz = FilialCommonRN.getInstance().buscaMatriz();
               idFilial = matriz.getId();
            }
         } else {
            idFilial = filial.getId();
         }

         // A session built from the branch id alone; on desktop it drives the reload below and
         // therefore the licences applied to it.
         Sessao sessao = Sessao.createSessao(idFilial);
         if (!UnicoSistema.isWeb()) {
            // A missing id triggers a full reload, which clears and rebuilds mapProp under this
            // session's licences and replaces this branch's cached values; the id can still be
            // absent afterwards, giving null.
            if (!this.mapProp.containsKey(idPropriedade)) {
               this.carregaValores(sessao);
            }

            return (Propriedade)this.mapProp.get(idPropriedade);
         } else {
            // On web the definition comes from Contexto's definition map for the session rather
            // than from mapProp.
            return (Propriedade)Contexto.getInstance().getPropriedades(sessao).get(idPropriedade);
         }
      } catch (NullPointerException | ClassCastException | UnicoMensagemUsuarioException e) {
         LogSistema.escreveErroFatal(e);
         return null;
      }
   }

   /**
    * Returns the cache field itself, not a copy, so changes made by the caller alter what every
    * getter in this class returns.
    */
   public Map<Long, Map<Integer, Object>> getMapPorFilial() {
      return this.mapPorFilial;
   }

}
