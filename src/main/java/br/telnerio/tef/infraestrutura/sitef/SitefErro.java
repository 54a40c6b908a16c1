/*
 * Turns numeric return codes from the Sitef library into logged UniTefException objects with
 * readable messages. Two static tables are filled once at class load: configuration codes, which
 * are positive, and flow codes, which are negative. The public factories choose a lookup for the
 * code and return the exception without throwing it, so callers write "throw SitefErro...".
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SitefErro {
    private static final Logger log = LoggerFactory.getLogger(SitefErro.class);
    /**
     * Keys are the positive codes from the configuration step; any code not listed reads as "Erro
     * desconhecido".
     */
    private static final Map<Integer, String> erroConfig = new HashMap<>();
    /**
     * Keys are the negative codes from the interactive flow; lookups fall back to "Erro
     * desconhecido".
     */
    private static final Map<Integer, String> erroFluxo = new HashMap<>();

    static {
        addErroFluxo();
        addErroConfig();
    }

    private static void addErroConfig() {
        erroConfig.put(1, "Endereço IP inválido ou não resolvido");
        erroConfig.put(2, "Código da loja inválido");
        erroConfig.put(3, "Código de terminal inválido");
        erroConfig.put(6, "Erro na inicialização do TCP/IP");
        erroConfig.put(7, "Falta de memória");
        erroConfig.put(8, "Não encontrou a CliSiTef ou ela está com problemas");
        erroConfig.put(9, "Configuração de servidores SiTef foi excedida");
        erroConfig.put(10, "O PinPad não está devidamente configurado no arquivo CliSiTef.ini");
        erroConfig.put(11, "Dados inválidos passados pela automação");
        erroConfig.put(12, "Modo seguro não ativo (possível falta de configuração no servidor SiTef do arquivo .cha)");
        erroConfig.put(13, "Caminho DLL inválido (o caminho completo das bibliotecas está muito grande)");
    }

    private static void addErroFluxo() {
        erroFluxo.put(-1, "Módulo não inicializado");
        erroFluxo.put(-2, "Operação cancelada pelo operador");
        erroFluxo.put(-3, "Serviço não disponível");
        erroFluxo.put(-4, "Falta de memória para rodar a função");
        erroFluxo.put(-5, "Sem comunicação com o SiTef");
        erroFluxo.put(-6, "Operação cancelada pelo usuário");
        erroFluxo.put(-40, "Transação negada pelo servidor do Sitef");
        erroFluxo.put(-41, "Dados inválidos");
        erroFluxo.put(-41, "Dados inválidos");
        erroFluxo.put(-43, "Sem comunicação com o Pinpad");
        erroFluxo.put(-50, "Transação não segura");
        erroFluxo.put(-100, "Erro interno no módulo");
    }

    /**
     * Example: continuaFuncao(-5, "") yields "Sem comunicação com o SiTef".
     */
    public static UniTefException continuaFuncao(int codigo, String complemento) {
        return execao(codigo, complemento, SitefErro::getErroContinuaFuncao);
    }

    /**
     * Example: configuracao(2, "Erro ao iniciar ...: ") yields the prefix followed by "Código da
     * loja inválido".
     */
    public static UniTefException configuracao(int codigo, String complemento) {
        return execao(codigo, complemento, SitefErro::getErroConfiguracao);
    }


    private static UniTefException execao(int codigo, String complemento, Function<Integer, String> funcao) {
        String erro;
        // complemento must not be null, since isEmpty is called on it; an empty prefix leaves the
        // message exactly as looked up.
        if (complemento.isEmpty()) {
            erro = funcao.apply(codigo);
        } else {
            erro = complemento + funcao.apply(codigo);
        }
        log.error(erro);
        return new UniTefException(erro);
    }

    private static String getErroContinuaFuncao(int ret) {
        // Any positive code is reported as a denial by the authorizer without consulting the
        // table; zero is not in the table and so reads as unknown.
        if (ret > 0) {
            return "Transação negada pelo autorizador";
        }
        return erroFluxo.getOrDefault(ret, "Erro desconhecido");
    }

    private static String getErroConfiguracao(int ret) {
        return erroConfig.getOrDefault(ret, "Erro desconhecido");
    }
}
