/*
 * Maps Auttar numeric codes, kept as strings, to AuttarErro descriptions and turns them into
 * UniTefException messages. A static initializer fills three lookup tables (status, function and
 * flow codes) once, when the class is initialized, and no code writes to them afterwards. Callers
 * use the two public factories: getExceptionFuncao puts the caller's text above one function-code
 * description, while getExceptionFluxo resolves a status code and a flow code together, falling
 * back to whichever is known, then to the caller's text. Lookups are exact string matches, so
 * leading zeros are part of each key.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and has a private constructor; being package-private, it is reachable
 * only from classes in the same package.
 */
class AuttarErroUtil {

    /**
     * Flow codes are four-character strings such as "5317" or "0001", and both groups filled by
     * addErroFluxo share this map. An initial capacity of 400 with HashMap's default 0.75 load
     * factor allows 300 entries before a resize, above the 181 entries added here.
     */
    private static final Map<String, AuttarErro> ERROS_FLUXO = new HashMap<>(400);
    /**
     * Function codes are two-digit strings from "02" to "99"; HashMap grows as entries are added,
     * so the initial capacity only sizes the first table.
     */
    private static final Map<String, AuttarErro> ERROS_FUNCAO = new HashMap<>(20);
    /**
     * Status codes are two-digit strings; getErroFluxo reads this map together with ERROS_FLUXO.
     */
    private static final Map<String, AuttarErro> ERRROS_STATUS = new HashMap<>(10);

    static {
        addErroStatus();
        addErroFuncao();
        addErroFluxo();
    }

    /**
     * Private so the class cannot be instantiated; all access goes through the static factories.
     */
    private AuttarErroUtil() {
    }

    /**
     * The first argument is the function code and the second the caller's text, and they are
     * passed swapped because getErroFuncao takes (msg, codigo). Example: getExceptionFuncao("04",
     * "Falha ao iniciar") yields "Falha ao iniciar", a newline, then the toString of the
     * AuttarErro for "04"; with code "4" the lookup misses and the message ends with "Erro
     * desconhecido: 4".
     */
    public static UniTefException getExceptionFuncao(String erro, String msg) {
        return new UniTefException(getErroFuncao(msg, erro));
    }

    /**
     * Keeps the argument order of getErroFluxo, and the returned text becomes the exception
     * message unchanged.
     */
    public static UniTefException getExceptionFluxo(String status, String erro, String msg) {
        return new UniTefException(getErroFluxo(status, erro, msg));
    }

    /**
     * Returns msg, a newline, then the description; for an unmapped code, including a null code
     * (HashMap.get returns null for it), "Erro desconhecido: " and the raw code take the place of
     * the description. A null msg becomes the text "null" in both paths.
     */
    private static String getErroFuncao(String msg, String codigo) {
        // The key must match exactly: "4" or " 04" miss and take the unknown branch below.
        AuttarErro erro = ERROS_FUNCAO.get(codigo);
        if (erro == null) {
            // msg stays on the first line in both branches, so the caller's context is always
            // printed above the code or its description.
            return String.join("\n", msg, "Erro desconhecido: " + codigo);
        }
        return String.join("\n", msg, erro.toString());
    }

    /**
     * Builds the flow error text in priority order: status and error together, then the error
     * alone, then the status alone, then msg, and finally a generic "unknown" text with codErro.
     * codStatus may be null (the CPF capture has none). msg must not be null when
     * neither code is mapped, because isEmpty is called on it.
     */
    private static String getErroFluxo(String codStatus, String codErro, String msg) {
        // HashMap.get returns null for a null key, so a null status or error code is treated the
        // same as an unmapped one.
        AuttarErro status = ERRROS_STATUS.get(codStatus);
        AuttarErro erro = ERROS_FLUXO.get(codErro);

        // Status "20" never combines with an error description; calling equals on the literal
        // keeps a null codStatus from throwing here. Example: ("05", "5317") gives the "05" status
        // text, a newline, then the "5317" text, while ("20", "5317") skips this branch and
        // returns only the "5317" text.
        if (!"20".equals(codStatus) && status != null && erro != null) {
            return String.join("\n", status.toString(), erro.toString());
        }
        // A known error code wins over a known status, so with status "20" or with an unmapped
        // status the flow code alone decides the text.
        if (erro != null) {
            return erro.toString();
        }
        // Reached only when the error code is unmapped. Example: ("20", "9999") returns the text
        // for status "20".
        if (status != null) {
            return status.toString();
        }
        // Example: (null, "9999", "") returns "Erro desconhecido: 9999", while msg "Sem resposta"
        // with the same codes is returned as is, without any code attached.
        if (msg.isEmpty()) {
            return "Erro desconhecido: " + codErro;
        }
        return msg;
    }

    /**
     * Thirteen two-digit codes; any other status, such as "03", is unmapped and leaves
     * getErroFluxo to the error code or msg.
     */
    private static void addErroStatus() {
        addStatus("01", "Time out da transação");
        addStatus("02", "Apitef não inicializada");
        addStatus("04", "Erro nos parâmetros/erro de integração");
        addStatus("05", "Transação não autorizada");
        addStatus("10", "Erro de comunicação da Apitef");
        addStatus("11", "Erro no CTF");
        addStatus("12", "Erro na camada de Intertef da Apitef");
        addStatus("13", "Transação confirmada, mas ainda existem outras transações a confirmar");
        addStatus("16", "Erro de criptografia da mensagem");
        addStatus("17", "Erro de formatação da mensagem");
        addStatus("18", "Não há transação para ser confirmada");
        addStatus("20", "Dados de entrada inválidos");
        addStatus("29", "Erro na camada de JNI");
    }

    /**
     * Codes run from "02" to "99" with gaps, for example "06" and "28", and getErroFuncao reports
     * codes in those gaps as unknown.
     */
    private static void addErroFuncao() {
        addFuncao("02", "Erro ao receber a resposta do comando “09” na função continuaTransacaoCTF");
        addFuncao("03", "Parâmetro tam_sc inválido do comando “09” da função continuaTransacaoCTF");
        addFuncao("04", "Erro nos parâmetros da função iniciaTransacaoCTF");
        addFuncao("05", "Erro no parâmetro num_sc da função continuaTransacaoCTF");
        addFuncao("07", "Erro no parâmetro tam_sc da função continuaTransacaoCTF");
        addFuncao("08", "Erro no parâmetro aux da função continuaTransacaoCTF");
        addFuncao("09", "Parâmetro comando da função continuaTransacaoCTF não numérico");
        addFuncao("10", "Parâmetro comando inválido da função continuaTransacaoCTF: deveria ser '00'");
        addFuncao("11", "Parâmetro tam_sc inválido do comando “04” da função continuaTransacaoCTF");
        addFuncao("12", "Parâmetro tam_sc inválido do comando “05” da função continuaTransacaoCTF");
        addFuncao("13", "Parâmetro tam_sc inválido do comando “07” da função continuaTransacaoCTF");
        addFuncao("14", "Parâmetro comando inválido da função continuaTransacaoCTF");
        addFuncao("15", "Parâmetro comando da função continuaTransacaoCTF inválido: deveria ser '00' na primeira chamada");
        addFuncao("16", "Resposta do CTFClient invalida na função continuaTransacaoCTF");
        addFuncao("17", "Erro no parâmetro confirmar da função finalizaTransacaoCTF");
        addFuncao("18", "Erro no parâmetro num_trans da função finalizaTransacaoCTF");
        addFuncao("19", "Erro no parâmetro data_cli da função finalizaTransacaoCTF");
        addFuncao("20", "Parâmetro confirmar inválido da função finalizaTransacaoCTF: deveria ser '0' ou '1'");
        addFuncao("21", "Parâmetro num_trans inválido da função finalizaTransacaoCTF: deveria ser numérico");
        addFuncao("22", "Parâmetro data_cli inválido da função finalizaTransacaoCTF: deveria ser numérico");
        addFuncao("23", "Algum parâmetro da iniciaClientCTF está com formato inválido.");
        addFuncao("24", "Parâmetro criptografia inválido da função iniciaClientCTF: deveria ser '0' ou '1'");
        addFuncao("25", "Parâmetro log inválido da função iniciaClientCTF: deveria ser '0' ou '1'");
        addFuncao("26", "Parâmetro interativo inválido da função iniciaClientCTF: deveria ser '0' ou '1'");
        addFuncao("27", "Parâmetro lista_ips inválido da iniciaClientCTF");
        addFuncao("30", "Parâmetro operacao inválido da função iniciaTransacaoCTF");
        addFuncao("31", "Parâmetro valor inválido da função iniciaTransacaoCTF");
        addFuncao("32", "Parâmetro num_doc inválido da função iniciaTransacaoCTF");
        addFuncao("33", "Parâmetro data_cli inválido da função iniciaTransacaoCTF");
        addFuncao("34", "Parâmetro num_trans inválido da função iniciaTransacaoCTF");
        addFuncao("35", "Parâmetro dados inválido da função iniciaTransacaoCTF");
        addFuncao("36", "Parâmetro operacao não numérico da função iniciaTransacaoCTF");
        addFuncao("37", "Parâmetro valor não numérico da função iniciaTransacaoCTF");
        addFuncao("38", "Parâmetro data_cli não numérico da função iniciaTransacaoCTF");
        addFuncao("39", "Parâmetro num_trans não numérico da função iniciaTransacaoCTF");
        addFuncao("50", "Biblioteca não foi inicializada da função continuaTransacaoCTF");
        addFuncao("51", "Erro interno na função finalizaTransacaoCTF");
        addFuncao("52", "Erro ao carregar a biblioteca auttar_ctf na função iniciaClientCTF");
        addFuncao("53", "Erro ao carregar as bibliotecas de criptografia na função iniciaClientCTF");
        addFuncao("54", "Erro ao estabelecer conexão na iniciaClientCTF");
        addFuncao("55", "Erro ao enviar o comando “01” na função continuaTransacaoCTF");
        addFuncao("56", "Erro ao receber resposta na função finalizaTransacaoCTF");
        addFuncao("57", "Erro ao receber a resposta do comando “01” na função continuaTransacaoCTF");
        addFuncao("59", "Variável de ambiente CTFCLIENT_HOME não configurada");
        addFuncao("60", "Porta de conexão com o CTFClient não definida");
        addFuncao("61", "Erro na função iniciaClientCTF");
        addFuncao("62", "Erro ao receber a resposta do comando “02” na função continuaTransacaoCTF");
        addFuncao("63", "Erro ao receber a resposta do comando “03” na função continuaTransacaoCTF");
        addFuncao("64", "Erro ao receber a resposta do comando “04” na função continuaTransacaoCTF");
        addFuncao("65", "Erro ao receber a resposta do comando “05” na função continuaTransacaoCTF");
        addFuncao("66", "Erro ao receber a resposta do comando “06” na função continuaTransacaoCTF");
        addFuncao("67", "Erro ao receber a resposta do comando “07” na função continuaTransacaoCTF");
        addFuncao("68", "Erro ao receber a resposta do comando “08” na função continuaTransacaoCTF");
        addFuncao("69", "Erro ao receber um comando inválido na função continuaTransacaoCTF");
        addFuncao("70", "Erro ao receber os dados finais da transação na função continuaTransacaoCTF");
        addFuncao("71", "Erro ao receber dados inválidos do CTFClient na função continuaTransacaoCTF");
        addFuncao("72", "Erro ao receber dados inválidos do CTFClient na função finalizaTransacaoCTF");
        addFuncao("73", "Erro ao receber os dados finais do CTFClient na função finalizaTransacaoCTF");
        addFuncao("74", "Erro ao enviar o comando “02” na função continuaTransacaoCTF");
        addFuncao("75", "Erro ao enviar o comando “03” na função continuaTransacaoCTF");
        addFuncao("76", "Erro ao enviar o comando “04” na função continuaTransacaoCTF");
        addFuncao("77", "Erro ao enviar o comando “05” na função continuaTransacaoCTF");
        addFuncao("78", "Erro ao enviar o comando “06” na função continuaTransacaoCTF");
        addFuncao("79", "Erro ao enviar o comando “07” na função continuaTransacaoCTF");
        addFuncao("80", "Erro ao enviar o comando “08” na função continuaTransacaoCTF");
        addFuncao("81", "Erro ao enviar o comando “00” na função continuaTransacaoCTF");
        addFuncao("82", "Erro ao enviar os dados na função finalizaTransacaoCTF");
        addFuncao("83", "Erro ao enviar os dados na função iniciaTransacaoCTF");
        addFuncao("84", "Biblioteca não inicializada ao executar a função finalizaTransacaoCTF");
        addFuncao("85", "Biblioteca não inicializada ao executar a função iniciaTransacaoCTF");
        addFuncao("87", "Erro interno na função iniciaTransacaoCTF");
        addFuncao("88", "Erro ao estabelecer conexão na função iniciaTransacaoCTF");
        addFuncao("90", "Estado da biblioteca incorreto na função continuaTransacaoCTF");
        addFuncao("92", "Não existe uma conexão estabelecida na função continuaTransacaoCTF");
        addFuncao("95", "Não foi possível iniciar a biblioteca CTFClientC");
        addFuncao("97", "Erro ao enviar o comando “09” na função continuaTransacaoCTF");
        addFuncao("98", "Erro interno da biblioteca");
        addFuncao("99", "O comando devolvido pela função continuaTransacaoCTF deve ser executado pela AC");
    }

    /**
     * Two groups feed the same map: codes 4999 to 5438 first, then the lower codes 0001 to 2061.
     * Order of insertion does not affect lookups, as with "2040" added after "2043". Because put
     * replaces an existing value, a code repeated later in this method would override its first
     * description.
     */
    private static void addErroFluxo() {
        add("4999", "Arquivo POSENTRA não existe");
        add("5000", "Código do terminal do POSENTRA difere do terminal do CTFClient");
        add("5001", "Erro de abertura do arquivo POSENTRA");
        add("5002", "Erro de leitura da primeira linha do POSENTRA");
        // The '\n' in this literal is a real line-feed character, so the stored description itself
        // breaks across two lines when shown; the same holds for 5006 and 5009.
        add("5003", "Primeira linha do POSENTRA não possui avanço de linha ('\n').");
        add("5004", "Tamanho inválido da primeira linha");
        add("5005", "Erro de leitura da segunda linha do POSENTRA");
        add("5006", "Segunda linha do POSENTRA não possui avanço de linha ('\n').");
        add("5007", "Tamanho inválido da segunda linha do POSENTRA");
        add("5008", "Erro de leitura da terceira linha do POSENTRA");
        add("5009", "Terceira linha do POSENTRA não possui avanço de linha ('\n').");
        add("5010", "Tamanho inválido da terceira linha do POSENTRA");
        add("5011", "POSENTRA contém número do cartão – criptografar POSENTRA");
        add("5012", "POSENTRA contém vencimento do cartão – criptografar POSENTRA");
        add("5013", "POSENTRA contém código de segurança – criptografar POSENTRA");
        add("5014", "POSENTRA contém DDD – criptografar POSENTRA");
        add("5015", "POSENTRA contém telefone – criptografar POSENTRA");
        add("5100", "Arquivo de configuração do CTFClient (confClientCTF.xml) não foi encontrado");
        add("5101", "Erro na abertura do arquivo de configuração do CTFClient (confClientCTF.xml)");
        add("5102", "Erro lendo arquivo de configuração do CTFClient (confClientCTF.xml)");
        add("5103", "Campo 'portClient' não encontrado na configuração do CTFClient (confClientCTF.xml)");
        add("5104", "Erro conectando-se com CTFClient");
        add("5105", "Erro comunicando-se com o CTFClient");
        add("5106", "Erro no conteúdo do arquivo de configuração CONFIG.INI do CLIENTCTF.EXE");
        add("5107", "Diretórios indicados no arquivo de configuração config.ini não encontrados");
        add("5108", "Executável do client Windows não encontrado.");
        add("5109", "Erro na conversão de formatos entre as versões antiga e nova do POSENTRA e o POSSAIDA");
        add("5110", "Erro para obter o código da operação no arquivo POSENTRA");
        add("5120", "Erro para obter o delay de resposta da rede");
        add("5121", "Erro para obter o time out padrão de resposta da transação");
        add("5122", "Erro para obter o número de vias de comprovantes");
        add("5123", "Erro para obter o tipo do pinpad");
        add("5126", "Erro para obter a lista de endereços Ips");
        add("5127", "Erro para obter o nome do teclado");
        add("5128", "Erro para obter o flag de transações digitadas");
        add("5129", "Erro para obter os valores das teclas especiais");
        add("5130", "Erro para obter o nome do display");
        add("5131", "Leitura de cartão desabilitada");
        add("5132", "Erro no parâmetro flag stand alone");
        add("5133", "Erro no parâmetro flag criptografia do POSENTRA");
        add("5200", "Erro de timeout. Erro de conexão socket com a AC.");
        add("5220", "Erro não tratado pela camada de integração com o CTFClient");
        add("5300", "Valor não informado");
        add("5301", "Cartão inválido");
        add("5302", "Cartão vencido");
        add("5303", "Data de vencimento inválida");
        add("5304", "Código de segurança inválido");
        add("5305", "Taxa de serviço excede limite");
        add("5306", "Operação não permitida");
        add("5307", "Dados inválidos");
        add("5308", "Valor mínimo da parcela");
        add("5309", "Número de parcelas inválido");
        add("5310", "Número de parcelas excede limite");
        add("5311", "Valor da entrada maior ou igual ao valor da transação");
        add("5312", "Valor da parcela inválido");
        add("5313", "Data inválida");
        add("5314", "Prazo excede limite");
        add("5315", "Transação inválida para o tipo de garantia");
        add("5316", "NSU inválido");
        add("5317", "Operação cancelada pelo usuário");
        add("5318", "Documento inválido (CPF ou CNPJ)");
        add("5319", "Valor do documento inválido");
        add("5320", "Número do plano inválido");
        add("5321", "Número do ciclo inválido");
        add("5322", "Número do item inválido");
        add("5323", "Número da transação inválido");
        add("5324", "Data AC não informada");
        add("5325", "Versão AC não informada");
        add("5326", "Versão AC difere da versão configurada");
        add("5327", "Pinpad desconectado");
        add("5328", "Erro na captura de dados do Pinpad");
        add("5329", "Erro na captura de dados do CHIP");
        add("5330", "Fluxo não encontrado");
        add("5331", "Erro de processamento do CTFClient");
        add("5332", "Captura do valor da entrada não habilitada");
        add("5333", "Captura do valor da parcela não habilitada");
        add("5334", "Data menor que o mínimo");
        add("5335", "Captura da data da 1ª parcela não habilitada");
        add("5336", "Captura do valor do saque não habilitada");
        add("5337", "Byte do POSENTRA não tratado na integração");
        add("5338", "Erro na leitura do código da operação da terceira linha");
        add("5339", "Erro na leitura do número do documento da terceira linha");
        add("5340", "Erro na leitura do valor da transação");
        add("5341", "Erro na leitura do número do cartão");
        add("5342", "Erro na leitura do campo info");
        add("5343", "Erro na leitura timestamp");
        add("5344", "Erro na leitura da senha");
        add("5345", "Erro na leitura do número do parcelas");
        add("5346", "Erro na leitura do vencimento do cartão");
        add("5347", "Erro na leitura da data de referência");
        add("5348", "Erro na leitura do valor de entrada");
        add("5349", "Erro na leitura NSU CTF");
        add("5350", "Erro na leitura do valor de parcela");
        add("5351", "Erro na leitura do bit 62");
        add("5352", "Erro na leitura do código de segurança");
        add("5353", "Erro na leitura do valor de saque");
        add("5354", "Erro na leitura da garantia do pré- datado");
        add("5355", "Erro na leitura do nome da AC");
        add("5356", "Erro na leitura do valor do desconto");
        add("5357", "Erro na leitura do valor do acréscimo");
        add("5358", "Pinpad sem api compartilhada");
        add("5359", "Erro na leitura da forma de pagamento do pagamento de contas");
        add("5360", "Erro na leitura da forma de entrada do código de barras do pagamento de contas");
        add("5361", "Erro na leitura no tipo do documento");
        add("5362", "Captura do número de ciclos não habilitada");
        add("5363", "Captura do código de pré-autorização não habilitada");
        add("5364", "Data de emissão do cartão inválida");
        add("5365", "Timestamp do POSENTRA não coincide com o timestamp do CTFClient");
        add("5366", "O tipo de financiamento informado não é coerente com o número de parcelas");
        add("5367", "NSU Inválido");
        add("5368", "Não existe terminal disponível");
        add("5369", "Código identificador da multitransação inválido");
        add("5370", "Operadora de telefonia inválida");
        add("5371", "DDD ou Telefone inválido");
        add("5372", "A transação não está no log");
        add("5373", "Valor de cancelamento inválido");
        add("5374", "Valor de cancelamento inválido");
        add("5375", "Valor de cancelamento inválido");
        add("5376", "Valor de cancelamento inválido");
        add("5377", "Pagamento com saldo do voucher não autorizado");
        add("5378", "Número da transação inválido");
        add("5379", "Nenhuma modalidade de pagamento habilitada");
        add("5380", "Dado capturado no pinpad não foi confirmado pelo usuário");
        add("5410", "Erro ao obter número da transação corrente");
        add("5417", "Dados inválidos da integração. A biblioteca ctfclient.dll utilizada junto ao programa da Automação Comercial (AC) está desatualizada e é anterior a 1.37.0-0.");
        add("5418", "Dados inválidos da integração. A biblioteca ctfclient.dll utilizada junto ao programa da Automação Comercial (AC) está desatualizada");
        add("5419", "A versão do IntegradorTEF-IP.exe está desatualizada e é inferior a 1.28.0.0.");
        add("5420", "A versão do IntegradorTEF-IP.exe está desatualizada.");
        add("5423", "Nome do parâmetro de periférico");
        add("5424", "Porta ou host do CTFClient informados inválidos");
        add("5425", "Dados dos IPs do CTF inválidos");
        add("5426", "Dados da identificação do terminal inválidos");
        add("5427", "Tipo inválido para o periférico de nome 'display-operador'");
        add("5428", "Parâmetros inválidos para o periférico de nome 'display- operador'");
        add("5429", "Tipo inválido para o periférico de nome 'display-cliente'");
        add("5430", "Parâmetro 'params' inválidos para o periférico de nome 'display- cliente'");
        add("5431", "Parâmetro 'params' inválido para o periférico de nome 'leitor-cartão'");
        add("5432", "Parâmetro 'params' inválido para o periférico de nome 'leitor-documento'");
        add("5433", "Parâmetro 'tipo' inválido para o periférico de nome 'leitor-documento'");
        add("5434", "Parâmetro 'params' inválidos para o periférico de nome 'pinpad'");
        add("5435", "Parâmetro 'params' inválido para o periférico de nome 'scanner'");
        add("5436", "Parâmetro 'tipo' inválido para o periférico de nome 'scanner'");
        add("5437", "Parâmetro 'params' inválido para o periférico de nome 'teclado'");
        add("5438", "Parâmetro 'tipo' inválido para o periférico de nome 'teclado'");

        // These codes keep their leading zeros, so a caller must pass the four-character form, for
        // example "0200" and not "200".
        add("2001", "Erro de abertura do arquivo de cupom.");
        add("2011", "Erro de abertura do arquivo C_M_O_S.TEF.");
        add("2012", "Erro de leitura do arquivo C_M_O_S.TEF.");
        add("2021", "Erro de abertura do arquivo TRANSAC.TEF.");
        add("2022", "Erro de busca do arquivo TRANSAC.TEF.");
        add("2023", "Erro de leitura do arquivo TRANSAC.TEF.");
        add("2031", "Erro de abertura do arquivo C_M_O_S.TEF.");
        add("2032", "Erro de abertura do arquivo C_M_O_S.TEF.");
        add("2041", "Erro de abertura do arquivo TRANSAC.TEF.");
        add("2042", "Erro de busca do arquivo TRANSAC.TEF.");
        add("2043", "Erro de gravação do arquivo TRANSAC.TEF.");
        add("2040", "Tamanho do buffer recebido do CTF maior que o esperado.");
        add("1004", "Erro na inicialização da Camada de comunicação.");
        add("1005", "Camada de rede não inicializada, ao enviar a mensagem para o CTF.");
        add("1006", "Camada de rede não inicializada, ao tratar a mensagem de resposta do CTF.");
        add("1007", "Camada de rede não inicializada, ao enviar a confirmação ao CTF.");
        add("1002", "Erro de acesso ao arquivo INTERNET.TEF");
        add("1003", "Erro de acesso ao arquivo INTERNET.TEF");
        add("0200", "Parâmetros inválidos.");
        add("0201", "Não conseguiu abrir o canal de comunicação.");
        add("0202", "Não conseguiu resolver o endereço do CTF.");
        add("0203", "Erro no envio da mensagem.");
        add("0204", "Mensagem enviada de tamanho diferente do esperado.");
        add("0205", "Endereço IP já está em uso.");
        add("0206", "Erro ao receber a mensagem.");
        // "0001" is a separate key from status "01", because status and flow codes are looked up
        // in different maps.
        add("0001", "Timeout.");
        add("0208", "Erro receber a mensagem.");
        add("0209", "Erro receber a mensagem.");
        add("0241", "HTTP 401 não autorizado");
        add("0243", "O status HTTP 403 \"Proibido\" indica que o servidor entendeu a solicitação do cliente, mas se recusa a autorizá-la.");
        add("0244", "O status HTTP 404 \"Não encontrado\" é retornado quando o servidor não encontra o recurso solicitado.");
        add("0251", "Falha ao estabelecer comunicação SSL.");
        add("0252", "Falha validação da lista de cifras SSL.");
        add("0253", "Falha na verificação do certificado SSL/TLS.");
        add("0254", "Erro CURLE_SSL_PINNEDPUBKEYNOTMATCH.");
        add("0257", "Erro CURLE_SSL_CERTPROBLEM");
        add("2061", "Erro interno JNI");
    }

    /**
     * Wraps each description in an AuttarErro whose other two constructor arguments are empty
     * strings; the lookup methods use only that object's toString.
     */
    private static void addFuncao(String codigo, String descricao) {
        ERROS_FUNCAO.put(codigo, new AuttarErro(descricao, "", ""));
    }

    /**
     * Fills the status map read by getErroFluxo, with the same empty-string extra arguments as
     * addFuncao.
     */
    private static void addStatus(String codigo, String descricao) {
        ERRROS_STATUS.put(codigo, new AuttarErro(descricao, "", ""));
    }

    /**
     * The only writer of ERROS_FLUXO, called solely from addErroFluxo during class initialization.
     */
    private static void add(String codigo, String descricao) {
        ERROS_FLUXO.put(codigo, new AuttarErro(descricao, "", ""));
    }
}
