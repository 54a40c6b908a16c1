/*
 * Turns numeric return codes from the SCOPE TEF client and from the PIN-pad into Portuguese
 * messages, wrapped in UniTefException. Two static integer-keyed tables are filled once when the
 * class initializes. The public factories excecao and pinpad each look up a code in their own
 * table, falling back to "Erro genérico" when the code is absent. Both pass the text to a private
 * helper that puts the caller's complement in front, logs the result at error level and returns a
 * new exception. Callers receive the exception and must throw it themselves.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private and holding only static state, so only classes in the same package can reach the
 * factories, and no instance is ever needed.
 */
class ScopeErro {

   /**
    * Shared by both factories through the private helper, which writes one error-level line for
    * every exception it builds, whether or not the caller goes on to throw it.
    */
   private static final Logger log = LoggerFactory.getLogger(ScopeErro.class);
   /**
    * Keys are the codes handed to excecao, and values are the message text. Lookups box the int
    * argument to Integer, so a code must match a key exactly: 0xFF05 and 0x05 are unrelated
    * entries, and 0x05 is absent, so it falls back to "Erro genérico".
    */
   private static final Map<Integer, String> erros= new HashMap<>();
   /**
    * Kept apart from erros because the two code spaces reuse the same numbers with different
    * meanings. 0x0C means time-out here but "Transação inválida" in erros, so calling the wrong
    * factory gives a wrong message with no error raised.
    */
   private static final Map<Integer, String> errosPinpad= new HashMap<>();

   static {
      // This block runs after the two map initializers above because static initializers execute
      // in textual order. Moved above the declarations, it would still compile, since the maps are
      // reached through methods, but the maps would be null. The first put would then throw, and
      // class initialization would fail with ExceptionInInitializerError. After this block, the
      // shown code never writes to either map again, so every later lookup only reads.
      addErros();
      addErroPinpad();
   }

   /**
    * Fills erros with one put per code. HashMap.put replaces the value of an existing key, so
    * adding a line with a key that is already present would silently overwrite the earlier text
    * rather than fail. Keys run from small values, through a 0x100 group and groups starting at
    * 0xEE, 0xFA, 0xFB and 0xFE, to the 0xFF block that ends at 0xFFFF.
    */
   private static void addErros() {
      // Worked example: excecao(0x03, "") finds this entry and returns an exception whose message
      // is exactly "Estabelecimento comercial inválido".
      erros.put(0x03, "Estabelecimento comercial inválido");
      erros.put(0x06, "Erro");
      erros.put(0x09, "Transação em andamento");
      erros.put(0x0C, "Transação inválida");
      erros.put(0x0D, "Valor da transação inválido");
      erros.put(0x0E, "Cartão inválido");
      erros.put(0x0F, "Instituição não cadastrada");
      erros.put(0x13, "Refaça transação");
      erros.put(0x1E, "Erro de formato");
      erros.put(0x1F, "Instituição não pertence à rede");
      erros.put(0x26, "Excedido o número de tentativas do PIN");
      erros.put(0x29, "Cartão extraviado");
      erros.put(0x2B, "Cartão roubado");
      erros.put(0x33, "Saldo insuficiente");
      erros.put(0x34, "Conta corrente não cadastrada");
      erros.put(0x36, "Cartão vencido");
      erros.put(0x37, "Senha incorreta");
      erros.put(0x38, "Cartão sem registro");
      erros.put(0x39, "Transação não permitida a esse cliente");
      erros.put(0x3C, "Entrar em contato com a instituição");
      erros.put(0x3D, "Excedido o limite de saque");
      erros.put(0x41, "Excedida a frequência de saque");
      erros.put(0x4C, "Cartão bloqueado");
      erros.put(0x4D, "Pendente de confirmação");
      erros.put(0x4E, "Transação cancelada");
      erros.put(0x4F, "Transação não permitida neste ciclo");
      erros.put(0x50, "Transação inexistente");
      erros.put(0x51, "Transação estornada");
      erros.put(0x52, "Chave de criptografia inválida");
      erros.put(0x53, "Timeout");
      erros.put(0x54, "Logon / Desfazimento");
      erros.put(0x55, "Problema rede local");
      erros.put(0x56, "Transação desfeita");
      erros.put(0x59, "Mensagem enviada pelo Host");
      erros.put(0x5A, "Fechamento contábil");
      erros.put(0x5B, "Instituição temporariamente fora de operação");
      // Keys from here on exceed one byte, which is why codes are carried as int throughout rather
      // than as byte.
      erros.put(0x100, "Retorno genérico para códigos alfanuméricos.");
      erros.put(0x101, "Cliente com restrição na lista negra local");
      erros.put(0x102, "Já consultou sob mesmo banco e agência");
      erros.put(0x103, "Já consultou sob banco e/ou agência diferente(s)");
      erros.put(0x104, "Código GAR não autorizado");
      erros.put(0x105, "Compre Saque REDE aprovado parcial");
      erros.put(0x106, "Voucher REDE aprovado parcial");
      erros.put(0x107, "Informação de transação aprovada com prêmio");
      erros.put(0xEE01, "Timeout Server-NA");
      erros.put(0xEE02, "Transação não autorizada");
      erros.put(0xFA01, "Parâmetro 1 inválido");
      erros.put(0xFA02, "Parâmetro 2 inválido");
      erros.put(0xFA03, "Parâmetro 3 inválido");
      erros.put(0xFA04, "Parâmetro 4 inválido");
      erros.put(0xFA05, "Parâmetro 5 inválido");
      erros.put(0xFB01, "Não foi possível criar a “thread” na coleta de dados");
      erros.put(0xFB02, "Erro na montagem do serviço pela API");
      erros.put(0xFB03, "Erro ao verificar mensagem – mensagem inválida");
      erros.put(0xFB04, "Erro ao montar mensagem");
      erros.put(0xFB05, "Erro no arquivo de controle da TEF");
      erros.put(0xFB06, "Erro no contexto do arquivo de TEF (não mais utilizado)");
      erros.put(0xFB07, "Erro na totalização de TEF");
      erros.put(0xFB08, "Erro no arquivo de controle utilizado finalização no ciclo multi-TEF");
      erros.put(0xFB09, "Estourou o número máximo de TEF numa sessão multi-TEF");
      erros.put(0xFB0A, "Não salvou a mensagem de confirmação para o SAB");
      erros.put(0xFB0B, "Não salvou a mensagem de desfazimento para o SAB");
      erros.put(0xFB0C, "Erro no processo de criptografia entre Client-Server");
      // Not every entry here reads as a failure. This code says the application should wait, and
      // 0xFF50 says the transaction was approved off-line. Passing either to excecao still logs it
      // at error level and yields an exception, so a caller that treats these codes as states must
      // check the code before calling the factory.
      erros.put(0xFE00, "A transação em andamento – a aplicação deve aguardar");
      erros.put(0xFE01, "SCOPE API não foi inicializada corretamente");
      erros.put(0xFE02, "SCOPE API já foi inicializada corretamente");
      erros.put(0xFE03, "Existe transação suspensa");
      erros.put(0xFE04, "Não existe transação suspensa");
      erros.put(0xFE05, "API ainda não fez nenhuma transação após a inicialização");
      erros.put(0xFE06, "Logon duplicado");
      erros.put(0xFE07, "Protocolo não suportado – SCOPE Client com versão de protocolo superior ao SCOPE Server");
      erros.put(0xFE08, "POS não cadastrado");
      erros.put(0xFE09, "Servidor não configurado no arquivo scope.ini");
      erros.put(0xFE0A, "Não há mais PDV’s disponíveis");
      erros.put(0xFE0B, "Protocolo incompatível – SCOPE Client com versão de protocolo extremamente antigo (P00, P01 ou P02).");
      erros.put(0xFE0C, "Não pode mais desfazer uma transação que já iniciou o ciclo de finalização.");
      erros.put(0xFE0D, "Não há arquivo com dados da transação anterior salvo");
      erros.put(0xFF00, "Servidor Scope off-line");
      erros.put(0xFF01, "Instituição off-line");
      erros.put(0xFF02, "Transação cancelada pelo operador.");
      erros.put(0xFF03, "Serviço ou BIN não configurado");
      erros.put(0xFF04, "Transação já foi cancelada");
      erros.put(0xFF05, "Transação não encontrada");
      erros.put(0xFF06, "Transação não permite cancelamento");
      erros.put(0xFF07, "Dados informados não conferem com a transação original");
      erros.put(0xFF08, "Erro no acesso ao banco de dados");
      erros.put(0xFF09, "Time-out no acesso ao banco de dados");
      erros.put(0xFF0A, "Banco de dados off-line");
      erros.put(0xFF0B, "Transação abortada pelo aplicativo");
      erros.put(0xFF0C, "Transação não implementada");
      erros.put(0xFF0D, "Handle inválido (ver Obtendo handle)");
      erros.put(0xFF0E, "Taxa de serviço é inválida");
      erros.put(0xFF0F, "Taxa de serviço excede limite");
      erros.put(0xFF10, "Dado inválido");
      erros.put(0xFF11, "Não existe cupom válido");
      erros.put(0xFF12, "Área reservada para o buffer é insuficiente para o SCOPE Client preencher com os dados solicitados");
      erros.put(0xFF13, "Limite inválido – inferior ao permitido");
      erros.put(0xFF14, "Transação desfeita");
      erros.put(0xFF15, "Digitação não permitida");
      erros.put(0xFF16, "Memória insuficiente");
      erros.put(0xFF17, "“Service Code” inválido");
      erros.put(0xFF18, "Data inválida");
      erros.put(0xFF19, "Cartão vencido");
      erros.put(0xFF1A, "Cartão inválido");
      erros.put(0xFF1B, "Desfazimento não disponível");
      erros.put(0xFF1C, "Erro na impressão do cupom");
      erros.put(0xFF1D, "Sessão em andamento");
      erros.put(0xFF1E, "Transação já efetuada");
      erros.put(0xFF1F, "Inserir chip do cartão");
      erros.put(0xFF20, "Controle obrigatório");
      erros.put(0xFF21, "Pré-autorização obrigatória");
      erros.put(0xFF22, "Serviço não configurado");
      erros.put(0xFF23, "Serviço não definido");
      erros.put(0xFF24, "Número de parcelas inválidas");
      erros.put(0xFF25, "Valor inválido");
      erros.put(0xFF26, "Serviço ou BIN não configurado para Visanet");
      erros.put(0xFF27, "Estado de coleta não definido");
      erros.put(0xFF28, "Operação não permitida");
      erros.put(0xFF29, "CNPJ/CPF inválido");
      erros.put(0xFF2A, "Primeiro bloco do código de barras está inválido");
      erros.put(0xFF2B, "Segundo bloco do código de barras está inválido");
      erros.put(0xFF2C, "Terceiro bloco do código de barras está inválido");
      erros.put(0xFF2D, "Quarto bloco do código de barras está inválido");
      erros.put(0xFF2E, "Dados adicionais AID do chip do cartão inexistente");
      erros.put(0xFF30, "Autorizador retornou dados inválidos");
      erros.put(0xFF31, "Conta não permitida");
      erros.put(0xFF32, "Conta vencida");
      erros.put(0xFF33, "Não existe resumo");
      erros.put(0xFF34, "Código de barra inválido");
      erros.put(0xFF35, "Erro na consistência do DAC");
      erros.put(0xFF36, "Erro no envio da confirmação ou desfazimento da transação anterior");
      erros.put(0xFF37, "Serviço invertido – a aplicação está tentando fazer uma transação de débito com um cartão de crédito ou vice-versa");
      erros.put(0xFF38, "Cartão não permitido");
      erros.put(0xFF39, "Permitido somente a coleta do CPF – consulta de cheque");
      erros.put(0xFF3A, "Erro interno na execução da coleta");
      erros.put(0xFF3B, "Lista (de produtos, de medicamentos, etc.) não está disponível.");
      erros.put(0xFF3C, "Erro de leitura do cartão");
      erros.put(0xFF3D, "Controle inválido");
      erros.put(0xFF3E, "Erro ao enviar mensagem para o servidor");
      erros.put(0xFF3F, "Interface SAB não inicializada");
      erros.put(0xFF40, "Erro: dados ainda não disponíveis (SAB)");
      erros.put(0xFF41, "Erro: dados indisponíveis (SAB)");
      erros.put(0xFF42, "Servidor SAB off-line");
      erros.put(0xFF43, "Erro de conexão entre SCOPE e SAB");
      erros.put(0xFF44, "Erro no NSU recebido");
      erros.put(0xFF45, "Erro no logon do PDV");
      erros.put(0xFF46, "Erro no processamento do chip");
      erros.put(0xFF47, "Operadora inválida");
      erros.put(0xFF48, "Dados, da recarga de celular, não encontrados.");
      erros.put(0xFF49, "Transação cancelada pelo cliente");
      erros.put(0xFF50, "Transação aprovada off-line");
      erros.put(0xFF51, "Versão do banco de dados incompatível");
      erros.put(0xFF52, "Cancelamento fora do prazo permitido");
      erros.put(0xFF53, "Mensagem inválida");
      erros.put(0xFF54, "PIN-Pad não foi aberto");
      erros.put(0xFF55, "PIN-Pad já foi aberto");
      erros.put(0xFF56, "Estado inválido – a aplicação está tentando obter os serviços disponíveis num estado de coleta inadequado");
      erros.put(0xFF57, "PIN-Pad compartilhado não está configurado, mas a rede exige que seja compartilhado");
      erros.put(0xFF58, "PIN-Pad compartilhado não trabalha com a versão 2000 da VISA");
      erros.put(0xFF59, "Função de uso exclusivo na interface coleta");
      erros.put(0xFF5A, "Área insuficiente para os atributos do serviço");
      // Long texts are split with string concatenation of literals, which the compiler joins into
      // one constant, so the stored message has no line break.
      erros.put(0xFF5B, "O SCOPE está configurado para uso de PIN-Pad compartilhado, mas a aplicação informou que está com o kit " +
              "Visanet para PIN-Pad");
      erros.put(0xFF5C, "O SCOPE não está configurado para uso de PIN-Pad compartilhado, mas a aplicação informou que está com " +
              "PIN-Pad compartilhado");
      erros.put(0xFF5D, "Erro ao inicializar periféricos");
      erros.put(0xFF5E, "Erro ao desmontar a estrutura ISO");
      erros.put(0xFF5F, "Bandeira não está configurada");
      erros.put(0xFF60, "Função indisponível");
      erros.put(0xFF61, "Valor mínimo da parcela é inválido");
      erros.put(0xFF62, "Valor da consulta Vale Gás ainda não está disponível");
      erros.put(0xFF63, "Número de Telefone inválido");
      erros.put(0xFF64, "DDD inválido");
      erros.put(0xFF65, "Erro Rede – Modelo 2");
      erros.put(0xFF66, "Erro Rede – Modelo 3");
      erros.put(0xFF67, "Confirmação Positiva Inconsistente");
      erros.put(0xFF68, "Transação Offline – Permitido apenas reimpressão offline");
      erros.put(0xFF69, "Contrato Suspenso");
      erros.put(0xFF6A, "Transação permite somente digitado");
      erros.put(0xFF6B, "Não Encontrado (para quando não veio menu dinâmico na carga de tabelas).");
      erros.put(0xFF6F, "Erro ao acessar arquivo de contexto da PBM.");
      erros.put(0xFF70, "Ticket Car – Placa Inválida");
      erros.put(0xFF71, "Correspondente Bancário Bradesco – Consulta Não Habilitada – Habilite a Consulta Pagamento no Perfil de Serviços");
      erros.put(0xFF72, "Código da Bandeira maior que 255.");
      erros.put(0xFF73, "Rede em processo de inicialização.");
      erros.put(0xFF74, "PINPad não suporta modo de multi-bandeira extendido");
      erros.put(0xFF75, "Erro na transação de Estatística Automática da rede Rede");
      erros.put(0xFF76, "PINPad com tabelas vazias. Verifique se todas as redes desta filial fizeram inicialização de tabelas com sucesso.");
      erros.put(0xFF77, "Contactless não habilitado na carga de tabelas pela rede em questão para este estabelecimento. No caso da Cielo a " +
              "habilitação é na tabela 1B – TerminalConfiguration.");
      erros.put(0xFF78, "Contactless não permitido. AID em questão não possui dados contactless habilitados na carga de tabelas.");
      erros.put(0xFF79, "Contactless sem produto habilitado pela rede em questão. No caso da Cielo o produto não está habilitado na " +
              "tabela 7C – GrupoRangeFuncao.");
      erros.put(0xFF7A, "Excede limite contactless. No caso da Cielo esse limite está estabelecido na tabela 4ª – RiscoContactless.");
      erros.put(0xFF7B, "Modo Inválido – Insira cartão com chip na leitora.");
      erros.put(0xFF7C, "Fallback não permitido");
      erros.put(0xFF7D, "Moeda inválida");
      erros.put(0xFF7E, "Modo de entrada difere da transação original. Use o mesmo modo de entrada da transação original.");
      erros.put(0xFF7F, "Documento inválido");
      erros.put(0xFF80, "Chamada à Função ScopeObtemTransacaoId não permitida. È permitida somente durante uma operação de crédito ou débito.");
      erros.put(0xFF81, "Valor máximo da parcela inválido.");
      erros.put(0xFF82, "Verificação do Perfil de Pagamento Recorrente negada.");
      erros.put(0xFF83, "Erro de alocação de memória na função ScopeObtemTransacaoId.");
      erros.put(0xFF84, "Token utilizado nas funções de Pagamento Recorrente inválido.");
      erros.put(0xFF85, "Cartão utilizado na função ScopeAlteraPreAutorizacaoCredito não corresponde ao utilizado na função " +
              "ScopePreAutorizacaoCredito.");
      erros.put(0xFF86, "Coleta do Terminal Origem nas funções ScopeAlteraPreAutorizacaoCredito e ScopeCapturaPreAutorizacaoCredito " +
              "obrigatória.");
      erros.put(0xFF87, "Pré-Autorização foi cancelada.");
      erros.put(0xFF88, "Pré-Autorização já foi confirmada.");
      erros.put(0xFF89, "Terminal Origem coletado nas funções ScopeAlteraPreAutorizacaoCredito e ScopeCapturaPreAutorizacaoCredito inválido.");
      erros.put(0xFF8A, "Sem rede disponível para efetuar o débito para pagamento.");
      erros.put(0xFF8B, "Contactless com valor zerado não permitido");
      erros.put(0xFF8C, "Desconto não permitido");
      erros.put(0xFF8D, "Produto não disponível");
      erros.put(0xFF8F, "Erro na consulta dinâmica");
      erros.put(0xFF90, "Chamada válida somente para PINpads ABECS");
      erros.put(0xFF91, "Tamanho inválido, obrigatoriamente deve ser 8 bytes");
      erros.put(0xFF92, "Não foi possível abrir o arquivo");
      erros.put(0xFF93, "Nome do arquivo multimídia deve possuir somente caracteres numéricos e letras, sem espaços ou símbolos. " +
              "Além disso, ele não é case sensitive.");
      erros.put(0xFF94, "Tipo de arquivo inválido. Deve ser um dos seguintes valores: ‘1’ = PNG ‘2’ = JPG ‘3’ = GIF");
      erros.put(0xFF95, "Contrato possui Logon com Working Key Dinâmico e a chave não foi inicializada.");
      erros.put(0xFF96, "É um erro genérico indicando que algum dado importante da rede não está presente no momento da transação.");
      erros.put(0xFF97, "Pinpad não encontrado automaticamente");
      erros.put(0xFF9A, "Erro ao consultar parâmetro online com a rede autorizadora");
      // This text is identical to the fallback used for unknown codes. Because neither the message
      // nor the log line includes the code, an explicit 0xFFFF cannot be told apart from a code
      // missing from the table.
      erros.put(0xFFFF, "Erro genérico");
   }

   /**
    * Fills errosPinpad. Keys up to 0x55 are written in hex and the rest as decimal literals 200 to
    * 220. Both are plain int values, so 200 is the same as 0xC8, and the decimal group sits wholly
    * above the hex group, with no key shared between them.
    */
   private static void addErroPinpad() {
      // Like some entries in erros, several codes in this table describe progress or key presses
      // rather than faults, yet pinpad still turns any of them into a logged exception.
      errosPinpad.put(0x01, "Operação em processamento");
      errosPinpad.put(0x02, "Notificar o operador com a mensagem recebida do PIN-Pad");
      errosPinpad.put(0x04, "Pressionada a tecla de função #1");
      errosPinpad.put(0x05, "Pressionada a tecla de função #2");
      errosPinpad.put(0x06, "Pressionada a tecla de função #3");
      errosPinpad.put(0x07, "Pressionada a tecla de função #4");
      errosPinpad.put(0x08, "Pressionada a tecla “Limpar/Clear”");
      errosPinpad.put(0x0A, "Necessária operação previa");
      errosPinpad.put(0x0B, "Parâmetro inválido");
      errosPinpad.put(0x0C, "Time-out – esgotado o tempo de resposta");
      errosPinpad.put(0x0D, "Operação cancelada");
      errosPinpad.put(0x0E, "PIN-Pad já foi aberto");
      errosPinpad.put(0x0F, "PIN-Pad não foi aberto");
      errosPinpad.put(0x10, "Erro interno de execução");
      errosPinpad.put(0x11, "Função não suportada");
      errosPinpad.put(0x12, "Função não disponível");
      errosPinpad.put(0x13, "Ausência de dado mandatório para o processamento.");
      errosPinpad.put(0x14, "Tabelas expiradas");
      errosPinpad.put(0x15, "Erro ao tentar gravar tabelas (falta de espaço, por exemplo)");
      errosPinpad.put(0x16, "Aplicação da rede adquirente não existe no PIN-Pad.");
      errosPinpad.put(0x1E, "Erro de comunicação: porta serial do PIN-Pad provavelmente ocupada.");
      errosPinpad.put(0x1F, "Erro de comunicação: PIN-Pad provavelmente desconectado ou problemas com a interface serial.");
      errosPinpad.put(0x20, "Status informado pelo PIN-Pad não é conhecido.");
      errosPinpad.put(0x21, "Mensagem recebida do PIN-Pad possui formato inválido.");
      errosPinpad.put(0x22, "Tempo esgotado ao esperar pela resposta do PIN-Pad (no caso de comandos não-blocantes).");
      errosPinpad.put(0x28, "Erro interno do PIN-Pad.");
      errosPinpad.put(0x29, "Erro de leitura do cartão magnético.");
      errosPinpad.put(0x2A, "Erro na captura do PIN (senha) - Master Key pode não estar presente.");
      errosPinpad.put(0x2B, "Não há cartão inteligente presente no acoplador. Cartão removido.");
      errosPinpad.put(0x2C, "PIN-Pad não pode processar a captura de PIN temporariamente devido a questões de segurança.");
      errosPinpad.put(0x32, "Erro genérico no módulo SAM.");
      errosPinpad.put(0x33, "SAM ausente, “mudo”, ou com erro de comunicação.");
      errosPinpad.put(0x34, "SAM inválido, desconhecido ou com problemas.");
      errosPinpad.put(0x3C, "Cartão não responde (“mudo”) ou chip não presente.");
      errosPinpad.put(0x3D, "Erro de comunicação do PIN-Pad com o cartão inteligente.");
      errosPinpad.put(0x3E, "Cartão do tipo inválido ou desconhecido, não pode ser tratado (não é EMV nem TIBC v1).");
      errosPinpad.put(0x3F, "Cartão bloqueado por número excessivo de senhas incorretas (somente para Easy-Entry TIBC v1).");
      errosPinpad.put(0x40, "Cartão TIBC v1 não autenticado pelo módulo SAM (somente para Easy-Entry TIBC v1).");
      errosPinpad.put(0x41, "Cartão TIBC v1 expirado (somente para Easy-Entry TIBC v1).");
      errosPinpad.put(0x42, "Cartão com erro de estrutura - arquivos estão faltando.");
      errosPinpad.put(0x43, "Cartão foi invalidado");
      errosPinpad.put(0x44, "Cartão com problemas..");
      errosPinpad.put(0x45, "O cartão, seja TIBC v1 ou EMV, comporta-se corretamente, porém possui dados inválidos ou inconsistentes.");
      errosPinpad.put(0x46, "Cartão sem nenhuma aplicação disponível para as condições pedidas.");
      errosPinpad.put(0x47, "Somente para cartão EMV. A aplicação selecionada não pode ser utilizada neste terminal.");
      errosPinpad.put(0x48, "Somente para aplicação de moedeiro. O saldo do moedeiro é insuficiente para a operação.");
      errosPinpad.put(0x49, "Somente para aplicação de moedeiro. O limite máximo para a operação foi excedido.");
      errosPinpad.put(0x4A, "Cartão ainda não efetivo (data de ativação posterior à atual)");
      errosPinpad.put(0x4B, "Moeda inválida (cartão moedeiro)");
      errosPinpad.put(0x4C, "Erro de alto nível no cartão EMV que é passível de “fallback” para tarja magnética.");
      errosPinpad.put(0x50, "Mais de um cartão sem contato foi apresentado ao leitor.");
      errosPinpad.put(0x51, "Erro de comunicação entre o terminal (antena) e o cartão com chip sem contato.");
      errosPinpad.put(0x52, "Cartão foi invalidado.");
      errosPinpad.put(0x53, "Cartão com problemas.");
      errosPinpad.put(0x54, "Cartão sem nenhuma aplicação disponível para as condições pedidas.");
      errosPinpad.put(0x55, "A aplicação selecionada não pode ser utilizada.");
      // Codes 200 and 201 carry the same text, so the resulting message alone does not show which
      // of the two the PIN-pad returned.
      errosPinpad.put(200, "Transação negada na função PP_GoOnChip()");
      errosPinpad.put(201, "Transação negada na função PP_GoOnChip()");
      errosPinpad.put(202, "Memória não alocada para a estrutura do PIN-Pad compartilhado");
      errosPinpad.put(203, "Erro alocando memória");
      errosPinpad.put(204, "Memória insuficiente para receber os dados");
      errosPinpad.put(205, "PIN-Pad já aberto via SCOPE");
      errosPinpad.put(206, "Não foi possível definir a Master Key a ser utilizada");
      errosPinpad.put(207, "Não foi possível definir o Estado de coleta no PIN-Pad");
      errosPinpad.put(208, "Erro no parâmetro da função GetPIN");
      errosPinpad.put(209, "PIN-Pad não configurado");
      errosPinpad.put(210, "Display não permitido neste momento ou situação");
      errosPinpad.put(211, "PIN-Pad não foi aberto pela aplicação");
      errosPinpad.put(212, "Time-out do cliente / usuário");
      errosPinpad.put(213, "Dado no chip não encontrado");
      errosPinpad.put(214, "Comanda Vazia");
      errosPinpad.put(215, "Comanda Inválida");
      errosPinpad.put(216, "As tabelas do PINPad estão vazias");
      errosPinpad.put(217, "Problema na carga de tabelas do PINPad");
      errosPinpad.put(218, "A operação não é permitida no modo, pois não está disponível");
      errosPinpad.put(219, "Tecla seta para cima");
      errosPinpad.put(220, "Tecla seta para baixo");
   }

   /**
    * Private constructor, so the class is used only through its static factories and is never
    * instantiated.
    */
   private ScopeErro() {
   }

   /**
    * Looks codigo up in erros, substituting "Erro genérico" when absent, and hands the text to the
    * private helper. complemento is prepended as given and must not be null. Examples:
    * excecao(0x33, "Venda: ") yields "Venda: Saldo insuficiente", and excecao(0x1234, "") yields
    * "Erro genérico" because 0x1234 has no entry.
    */
   public static UniTefException excecao(int codigo, String complemento) {
      // This call resolves to the private overload because its first argument is a String. The
      // public overload takes the int first, so the argument order alone selects which method
      // runs.
      return excecao(complemento, erros.getOrDefault(codigo, "Erro genérico"));
   }

   /**
    * Same flow as excecao, but reads errosPinpad, so equal numbers give different text.
    * pinpad(0x33, "") yields "SAM ausente, “mudo”, ou com erro de comunicação.", while
    * excecao(0x33, "") yields "Saldo insuficiente". An unknown PIN-pad code also falls back to
    * "Erro genérico".
    */
   public static UniTefException pinpad(int codigo, String complemento) {
      return excecao(complemento, errosPinpad.getOrDefault(codigo, "Erro genérico"));
   }

   /**
    * Common tail of both factories. It takes the complement first and the table text second, the
    * reverse of the public methods' parameter order, then builds the message, logs it and wraps
    * it.
    */
   private static UniTefException excecao(String complemento, String erro) {
      String msg;
      // An empty complement leaves the message as the table text alone. A null complement throws
      // NullPointerException here, before anything is logged or built. A string of spaces is not
      // empty, so it is kept as a prefix.
      if (complemento.isEmpty()) {
         msg = erro;
      } else {
         // Plain concatenation adds no space or punctuation: complement "Falha" with "Cartão
         // vencido" gives "FalhaCartão vencido". The caller has to include its own separator at
         // the end of the complement.
         msg = complemento + erro;
      }
      // Logging happens inside the factory, before the exception exists. Each call to excecao or
      // pinpad therefore writes one error line even if the returned exception is discarded, and a
      // caller that also logs on catch will record the message twice.
      log.error(msg);
      // The exception is returned, not thrown. Code that calls a factory without throw would go on
      // as if no error had happened.
      return new UniTefException(msg);
   }

}
