/*
 * Calls the Gfsis REST service through Jersey on behalf of one EmissaoCertificado record. That
 * record's token goes into the header of every call except login. logar sends LOGIN, stores the
 * returned token on certificadora and saves it with EmissaoCertificadoRN, so it must have run, or
 * a token must already be stored, before the other calls. consultarCliente looks up the filial by
 * CNPJ and registers it when the lookup returns 404 or 500, and obterLink sends a checkout request
 * and returns one field of the reply. Every request passes through conectar, and failures reach
 * the caller as UnicoMensagemUsuarioException carrying the server's joined error messages.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EmissaoCertificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.EmissaoCertificadoRN;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import unnamed.XorStringDecoderB;

public class IntegradorGfsis {
    public static final String LINK = "";
    /**
     * For any service other than LOGIN, getValueHeader reads the token from here inside conectar's
     * try block. A null here therefore surfaces as conectar's generic exception.
     */
    public EmissaoCertificado certificadora;

    public IntegradorGfsis(EmissaoCertificado certificadora) {
        this.certificadora = certificadora;
    }

    /**
     * A 400 is an error carrying the server's message, and a 404 or 500 leads to registration. Any
     * other status, 200 included, returns with no further action.
     */
    public void consultarCliente(Filial filial) throws UnicoMensagemUsuarioException {
        ClientResponse response = conectar(ServicoGfsis.CONSULTAR_CLIENTE_CNPJ,
                filial.getCnpj(), null);
        if (response.getStatus() == 400) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), getError(response));
        }
        if (response.getStatus() == 404 || response.getStatus() == 500) {
            cadatrarCliente(filial);
        }
    }

    /**
     * Maps the filial to a ClienteGfsis and sends it, and only 200 or 201 count as success. The
     * responsible person's birth date must be non-null and at least ten characters long because of
     * substring(0, 10); for example, a nineteen-character timestamp keeps just its first ten
     * characters.
     */
    private void cadatrarCliente(Filial filial) throws UnicoMensagemUsuarioException {
        ClienteGfsis clienteGfsis = new ClienteGfsis();
        clienteGfsis.setNome(filial.getNome());
        clienteGfsis.setCnpj(filial.getCnpj());
        clienteGfsis.setEmail(filial.getEmail());
        clienteGfsis.setTelefone(Util.apenasNumeros(filial.getTelefone()));
        clienteGfsis.setLogradouro(filial.getEndereco());
        clienteGfsis.setNumero(filial.getNumero());
        clienteGfsis.setComplemento(filial.getComplemento());
        clienteGfsis.setBairro(filial.getBairro());
        clienteGfsis.setUf(filial.getEstado());
        clienteGfsis.setMunicipio(filial.getCidade());
        clienteGfsis.setCep(filial.getCep());
        clienteGfsis.setNaoReceberNotificacaoCertificadoExpirando(false);
        clienteGfsis.setNaoReceberNotificacaoEmailWhatsapp(false);
        clienteGfsis.setIe(filial.getInscricaoEstadual());
        clienteGfsis.setEmailNF(filial.getEmail());
        clienteGfsis.setCpfCnpjContabilidade(filial.getContador().getCnpj());
        clienteGfsis.setCnae(filial.getCnae());
        // Starts with one fixed indicator and switches to the other when the IE has nothing left
        // after Util.apenasNumeros and trim. For example, an IE made only of dots and spaces
        // counts as empty.
        String indicadorie = XorStringDecoderB.decode("");
        if (Util.apenasNumeros(filial.getInscricaoEstadual()).trim().isEmpty()) {
            indicadorie = XorStringDecoderB.decode("");
        }
        clienteGfsis.setIndicadorIe(indicadorie);
        ContatoClienteGfsis contatoClienteGfsis = new ContatoClienteGfsis();
        contatoClienteGfsis.setNome(filial.getResponsavel());
        contatoClienteGfsis.setCpf(filial.getCpfResponsavel());
        contatoClienteGfsis.setEmail(filial.getEmailResponsavel());
        contatoClienteGfsis.setDataNascimento(filial.getDataNascimentoResponsavel().substring(0, 10));
        contatoClienteGfsis.setTelefone(Util.apenasNumeros(filial.getTelefoneResponsavel()));
        clienteGfsis.setContato(contatoClienteGfsis);
        String json = JSONUtil.objectToJson(clienteGfsis);
        // No path value is passed, so getUrl uses the service scope unchanged.
        ClientResponse response = conectar(ServicoGfsis.CADASTRAR_CLIENTE, null, json);
        if (response.getStatus() != 200 && response.getStatus() != 201) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), getError(response));
        }

    }

    /**
     * Builds a four-entry map, with two fixed numbers, the digits of the given document and one
     * fixed text, and sends it as the JSON body. Only status 201 is success, and the result is one
     * key of the JSON reply, converted with toString.
     */
    public String obterLink(String cpfOuCnpj) throws UnicoMensagemUsuarioException {
        Map<String, Object> params = new HashMap<>();
        params.put(XorStringDecoderB.decode(""), 67);
        params.put(XorStringDecoderB.decode(""), Util.apenasNumeros(cpfOuCnpj));
        params.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        params.put(XorStringDecoderB.decode(""), 101);
        // Reuses the parameter for the JSON body, so from here on it no longer holds the document
        // number.
        cpfOuCnpj = JSONUtil.objectToJson(params);
        ClientResponse response = conectar(ServicoGfsis.CHECKOUT, "", cpfOuCnpj);
        if (response.getStatus() == 201) {
            return JSONUtil.getObject(response.getEntity(String.class), Map.class).get(XorStringDecoderB.decode("")).toString();
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), getError(response));
        }
    }

    /**
     * The login request is sent and its reply parsed before certificadora is checked for null. The
     * token read from the reply replaces the stored one and is saved through
     * EmissaoCertificadoRN.alterar with the given session.
     */
    public void logar(Sessao sessao) throws UnicoMensagemUsuarioException {
        ClientResponse response = conectar(ServicoGfsis.LOGIN, "", null);
        Map<String, Object> map = JSONUtil.getObject(response.getEntity(String.class), Map.class);

        if (certificadora == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        certificadora.setToken(map.get(XorStringDecoderB.decode("")).toString());
        EmissaoCertificadoRN.getInstance().alterar(certificadora, sessao);
    }

    /**
     * Builds a new WrapperComunicationService for each call, sets the JSON content type and one
     * header from getValueHeader, and uses the HTTP method named by the service. Any Throwable,
     * including one thrown by getUrl or getValueHeader, is wrapped. A non-2xx status is returned
     * for the caller to judge, not thrown.
     */
    private ClientResponse conectar(ServicoGfsis servicoGfsis, String propriedade,
                                    String json) throws UnicoMensagemUsuarioException {
        try {
            WrapperComunicationService serviceRest = new WrapperComunicationService();
            WebResource.Builder service = (WebResource.Builder) serviceRest.create(getUrl(servicoGfsis, propriedade))
                    .type(MediaType.APPLICATION_JSON_TYPE)
                    .header("",
                            getValueHeader(servicoGfsis));
            return service.method(servicoGfsis.getMethod().toString(), ClientResponse.class, json);
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * LOGIN, CADASTRAR_CLIENTE and CHECKOUT use the scope as it is. The two lookups replace a
     * fixed marker in the scope with propriedade, so a CNPJ lookup puts filial.getCnpj() into the
     * path. Any other service gets null.
     */
    private String getUrl(ServicoGfsis servicoGfsis,
                          String propriedade) {
        switch (servicoGfsis) {
            case LOGIN:
            case CADASTRAR_CLIENTE:
            case CHECKOUT:
                return LINK + servicoGfsis.getScopo();
            case CONSULTAR_CLIENTE_CPF:
                return LINK + servicoGfsis.getScopo().replace(XorStringDecoderB.decode(""),
                        propriedade);
            case CONSULTAR_CLIENTE_CNPJ:
                return LINK + servicoGfsis.getScopo().replace(XorStringDecoderB.decode(""),
                        propriedade);
        }
        return null;
    }

    /**
     * LOGIN gets a fixed prefix followed by the Base64 of a fixed UTF-8 text. Every other service
     * gets a fixed prefix followed by the stored token, so a token that was never set is appended
     * as the text null.
     */
    private String getValueHeader(ServicoGfsis servicoGfsis) {
        if (servicoGfsis == ServicoGfsis.LOGIN) {
            String byMetodo = Base64.getEncoder().encodeToString(XorStringDecoderB.decode("").getBytes(StandardCharsets.UTF_8));
            return XorStringDecoderB.decode("").concat(byMetodo);
        } else {
            return XorStringDecoderB.decode("") + certificadora.getToken();
        }
    }

    /**
     * Parses the reply body as ResponseErrorGfsis and joins each erro's mensagem with no
     * separator, so "A" and "B" give "AB". A null or empty erros list gives an empty string.
     */
    private String getError(ClientResponse response) {
        ResponseErrorGfsis errors = JSONUtil.getObject(response.getEntity(String.class), ResponseErrorGfsis.class);
        if (Util.listNullOrEmpty(errors.getErros())) {
            return "";
        }
        return errors.getErros().stream().map(ResponseErrorGfsis.Erro::getMensagem).collect(Collectors.joining());
    }
}
