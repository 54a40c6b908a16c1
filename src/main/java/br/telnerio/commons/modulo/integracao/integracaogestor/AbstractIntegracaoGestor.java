/*
 * Reads one resource from the management system's API and marks its records as integrated. A
 * subclass supplies the resource segment and the reply class. The base builds the URL from the
 * fixed base, that segment, the company code and the store code, and puts the token into the
 * Authorization header. importar sends a GET for the pending records; atualizar sends a PUT to the
 * same URL with a record key appended. Each object creates one transmitter, which both calls
 * share.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.integracao.integracaofiscal.IntegracaoFiscalTransmissorUniRest;

import unnamed.XorStringDecoderB;

/**
 * Consulta de um recurso da API do sistema de gestão (empresa, loja e token das propriedades da filial) e a marcação
 * dos registros já integrados.
 */
public abstract class AbstractIntegracaoGestor<R extends UniRestResponse> {

    private static final String URL = "";

    /**
     * Final and set once in the constructor, so an object always targets the same company, store
     * and token.
     */
    private final String codigoEmpresa;
    private final String codigoLoja;
    private final String token;
    private final IntegracaoFiscalTransmissorUniRest transmissor = new IntegracaoFiscalTransmissorUniRest();

    protected AbstractIntegracaoGestor(String codigoEmpresa, String codigoLoja, String token) {
        this.codigoEmpresa = codigoEmpresa;
        this.codigoLoja = codigoLoja;
        this.token = token;
    }

    /** Recurso da API consultado por esta integração. */
    protected abstract String getRecurso();

    /**
     * Gives UniRest the class that the reply is bound to, which matches the type parameter R.
     */
    protected abstract Class<R> getClasseRetorno();

    /**
     * Calls getRecurso on every request, so the subclass value is read each time and never cached.
     */
    private String getUrlRecurso() {
        return URL + getRecurso() + XorStringDecoderB.decode("") + codigoEmpresa + XorStringDecoderB.decode("") + codigoLoja;
    }

    /** Registros ainda não integrados do recurso. */
    public R importar() throws UnicoMensagemUsuarioException {
        UniRest<R> rest = new UniRest<>(getClasseRetorno(), getUrlRecurso(), transmissor);
        rest.setAuthorization(XorStringDecoderB.decode("") + token);
        // Returns whatever UniRest binds into R. Failures surface as
        // UnicoMensagemUsuarioException, declared on this method.
        return rest.get();
    }

    /** Marca o registro da chave informada como integrado, para não voltar nas próximas consultas. */
    public void atualizar(String chave) throws UnicoMensagemUsuarioException {
        // The key is appended after the company and store segments, so it addresses one record
        // inside the same resource that importar reads.
        UniRest<R> rest = new UniRest<>(getClasseRetorno(), getUrlRecurso() + XorStringDecoderB.decode("") + chave, transmissor);
        rest.setAuthorization(XorStringDecoderB.decode("") + token);
        // Sent with a null body: the URL alone identifies the record.
        rest.put(null);
    }
}
