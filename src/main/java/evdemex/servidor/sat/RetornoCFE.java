/*
 * Parses the pipe-separated text reply of a SAT device into typed fields and classifies it by the
 * numeric EEEEE code. getRetornoVenda reads the sale and cancellation layout, which has the extra
 * CCCC field, and drops to the shorter layout when the code's function is neither.
 * getRetornoConsulta always uses the shorter layout. Both keep the raw split fields for getCampo,
 * getCampos and toString, while the is* checks read only codigoEEEEE.
 */
package evdemex.servidor.sat;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.regex.Pattern;

// Retorno do equipamento SAT a um envio ou cancelamento de CF-e
public class RetornoCFE {

    // código EEEEE: função (dois primeiros dígitos) e resultado; resultado 000 é sucesso em toda função
    private static final int VENDA = 6;
    /**
     * Function is the thousands part of the code: "07000" parses to 7000, and 7000 / 1000 = 7 is
     * cancellation.
     */
    private static final int CANCELAMENTO = 7;
    private static final int CONSULTA_SESSAO = 11;
    private static final int SESSAO_INEXISTENTE = 3;
    /**
     * Results 098 and 099 are kept out of rejections and reported by isEmProcessamento instead.
     */
    private static final int EM_PROCESSAMENTO = 98;
    private static final int ERRO_DESCONHECIDO = 99;
    /**
     * The pipe is quoted because split takes a regex, where a bare | would match the empty string
     * everywhere.
     */
    private static final Pattern SEPARADOR = Pattern.compile(Pattern.quote(String.valueOf('|')));

    private String numeroSessao;
    private String codigoEEEEE;
    private String codigoCCCC;
    private String mensagem;
    private String codigoSEFAZ;
    private String mensagemSEFAZ;
    private String xml;
    private LocalDateTime dataHoraEnvio;
    private String chaveConsulta;
    private String valorTotal;
    private String cpfCnpj;
    private String assinaturaQrCode;
    /**
     * Unpadded raw fields; starting empty lets getCampo and toString work before any parse.
     */
    private String[] campos = new String[0];

    // resposta de EnviarDadosVenda, CancelarUltimaVenda e ConsultarNumeroSessao:
    // numeroSessao|EEEEE|CCCC|mensagem|cod|mensagemSEFAZ|arquivoCFeBase64|timeStamp|chaveConsulta|valorTotalCFe|CPFCNPJValue|assinaturaQRCODE
    public static RetornoCFE getRetornoVenda(String resposta) {
        RetornoCFE retorno = new RetornoCFE();
        String[] c = retorno.separar(resposta);
        retorno.numeroSessao = c[0];
        retorno.codigoEEEEE = c[1];
        // An unparsable or missing code gives 0, function 0, so the reply is read with the shorter
        // layout.
        int funcao = retorno.getCodigo() / 1000;
        if (funcao != VENDA && funcao != CANCELAMENTO) {
            // sessão consultada de outra função, ou erro da própria consulta: sem o campo CCCC
            retorno.preencherConsulta(c);
            return retorno;
        }
        retorno.codigoCCCC = c[2];
        retorno.mensagem = c[3];
        retorno.codigoSEFAZ = c[4];
        retorno.mensagemSEFAZ = c[5];
        // The CF-e XML arrives in Base64; the MIME decoder skips line breaks inside it.
        if (c[6] != null && !c[6].isEmpty()) {
            retorno.xml = new String(Base64.getMimeDecoder().decode(c[6]), StandardCharsets.UTF_8);
        }
        // A missing or malformed timestamp leaves the send time null instead of failing the parse.
        retorno.dataHoraEnvio = getDataHora(c[7]);
        retorno.chaveConsulta = c[8];
        retorno.valorTotal = c[9];
        retorno.cpfCnpj = c[10];
        retorno.assinaturaQrCode = c[11];
        return retorno;
    }

    // resposta das demais funções: numeroSessao|EEEEE|mensagem|cod|mensagemSEFAZ|campos da função...
    public static RetornoCFE getRetornoConsulta(String resposta) {
        RetornoCFE retorno = new RetornoCFE();
        String[] c = retorno.separar(resposta);
        retorno.numeroSessao = c[0];
        retorno.codigoEEEEE = c[1];
        retorno.preencherConsulta(c);
        return retorno;
    }

    private void preencherConsulta(String[] c) {
        mensagem = c[2];
        codigoSEFAZ = c[3];
        mensagemSEFAZ = c[4];
    }

    private String[] separar(String resposta) {
        // Limit -1 keeps trailing empty fields, so a reply ending in "||" still yields every
        // position.
        campos = resposta == null ? new String[0] : SEPARADOR.split(resposta, -1);
        // Padding to at least 12 slots lets the parsers read c[0] to c[11] on short or null
        // replies, getting null instead of an exception; a null reply gives twelve nulls.
        String[] c = new String[Math.max(campos.length, 12)];
        System.arraycopy(campos, 0, c, 0, campos.length);
        return c;
    }

    // timeStamp AAAAMMDDHHMMSS
    private static LocalDateTime getDataHora(String timeStamp) {
        // Fewer than 14 characters gives null, and characters after the 14th are ignored.
        if (timeStamp == null || timeStamp.length() < 14) {
            return null;
        }
        try {
            return LocalDateTime.of(Integer.parseInt(timeStamp.substring(0, 4)), Integer.parseInt(timeStamp.substring(4, 6)),
                    Integer.parseInt(timeStamp.substring(6, 8)), Integer.parseInt(timeStamp.substring(8, 10)),
                    Integer.parseInt(timeStamp.substring(10, 12)), Integer.parseInt(timeStamp.substring(12, 14)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getCodigo() {
        try {
            // Surrounding spaces and leading zeros are accepted: " 06000" gives 6000, while null
            // or non-numeric text gives 0.
            return codigoEEEEE == null ? 0 : Integer.parseInt(codigoEEEEE.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isSucesso() {
        // Result 000 of any function succeeds: 6000 and 11000 do, code 0 does not.
        return getCodigo() > 0 && getCodigo() % 1000 == 0;
    }

    // CF-e recusado pelo equipamento (erro de conteúdo ou de situação), sem ser falha de comunicação
    public boolean isRejeicao() {
        int funcao = getCodigo() / 1000;
        int resultado = getCodigo() % 1000;
        // Only sale or cancellation codes with a result from 1 to 97 count: 06001 is a rejection,
        // 06098 and 11003 are not.
        return (funcao == VENDA || funcao == CANCELAMENTO) && resultado > 0 && resultado < EM_PROCESSAMENTO;
    }

    public boolean isSessaoInexistente() {
        // Exactly 11003: function 11 with result 3.
        return getCodigo() == CONSULTA_SESSAO * 1000 + SESSAO_INEXISTENTE;
    }

    public boolean isEmProcessamento() {
        // Any function ending in 098 or 099 counts, e.g. 07099, including an unparsed code's 0?
        // No: 0 % 1000 is 0, so it does not.
        int resultado = getCodigo() % 1000;
        return resultado == EM_PROCESSAMENTO || resultado == ERRO_DESCONHECIDO;
    }

    public String getCampo(int indice) {
        // Reads the unpadded raw fields, so a position past the end of the reply gives null rather
        // than an exception.
        return indice >= 0 && indice < campos.length ? campos[indice] : null;
    }

    public String[] getCampos() {
        return campos;
    }

    public String getNumeroSessao() {
        return numeroSessao;
    }

    public void setNumeroSessao(String numeroSessao) {
        this.numeroSessao = numeroSessao;
    }

    public String getCodigoEEEEE() {
        return codigoEEEEE;
    }

    public void setCodigoEEEEE(String codigoEEEEE) {
        this.codigoEEEEE = codigoEEEEE;
    }

    public String getCodigoCCCC() {
        return codigoCCCC;
    }

    public void setCodigoCCCC(String codigoCCCC) {
        this.codigoCCCC = codigoCCCC;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getCodigoSEFAZ() {
        return codigoSEFAZ;
    }

    public void setCodigoSEFAZ(String codigoSEFAZ) {
        this.codigoSEFAZ = codigoSEFAZ;
    }

    public String getMensagemSEFAZ() {
        return mensagemSEFAZ;
    }

    public void setMensagemSEFAZ(String mensagemSEFAZ) {
        this.mensagemSEFAZ = mensagemSEFAZ;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public LocalDateTime getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(LocalDateTime dataHoraEnvio) {
        this.dataHoraEnvio = dataHoraEnvio;
    }

    public String getChaveConsulta() {
        return chaveConsulta;
    }

    public void setChaveConsulta(String chaveConsulta) {
        this.chaveConsulta = chaveConsulta;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getAssinaturaQrCode() {
        return assinaturaQrCode;
    }

    public void setAssinaturaQrCode(String assinaturaQrCode) {
        this.assinaturaQrCode = assinaturaQrCode;
    }

    @Override
    public String toString() {
        // Rejoins the raw fields with pipes, giving the reply as split; empty before any parse or
        // for a null reply.
        return String.join(String.valueOf('|'), campos);
    }
}
