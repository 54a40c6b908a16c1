package com.dordero.scope;

/**
 * Classe que armazena os dados do cartão para pagamentos recorrentes
 *
 */
public class PRCartao {

    /**
     * Campo com o modo de operação do cartão.
     */
    private int modoOperacao = 0;

    /**
     * Campo que pode armazena o Token ou o customerProfileId cadastrado no gateway. 
     */
    private String token = "";

    /**
     * Campo que pode armazena o paymentProfileId cadastrado no gateway.
     */
    private String paymentProfileId = "";

    /**
     * Campo para setar o CPF/CNPJ do portador ou vazio.
     */
    private String cpfCnpjPortador = "";

    /**
     * Campo para setar o nome da bandeira do cartão para ser utilizado na transação recorrente. 
     */
    private String nomeBandeira = "";
    
    /**
     * Campo para setar o codigo do grupo de serviço . 
     */
    private String grupoServico = "";
    

    /**
     * Função para captura o valor do modo de operação do cartão.
     * @return modo de operação do cartão 
     */
    public int getModoOperacao() {
        // Defaults to 0 until it is set.
        return modoOperacao;
    }

    /**
     * Função para definir o modo de operação do cartão.
     * 
     * @param modoOperacao Número do modo da operação do cartão.
     */
    public void setModoOperacao(int modoOperacao) {
        // Any int is accepted. No list of valid modes is enforced here.
        this.modoOperacao = modoOperacao;
    }

    /**
     * Função para captura do valor do token.
     * @return Valor do token
     */
    public String getToken() {
        // Starts as an empty string, not null. It holds either a token or a customerProfileId,
        // depending on the gateway.
        return token;
    }

    /**
     * Função para setar o valor do token.
     * @param token Valor do token
     */
    public void setToken(String token) {
        // Null is accepted and then replaces the empty default, so getters may return null after
        // this call.
        this.token = token;
    }

    /**
     * Função para captura o id do perfil do cartão de credito/debito.
     * @return Valor do id do perfil do cartão de crédito/débito 
     */
     public String getPaymentProfileId() {
        return paymentProfileId;
    }

    /**
     * Função para definir o paymentProfileId do cartão de credito/debito cadastrado em um Gateway.
     * @param paymentProfileId o paymentProfileId cadastrado
     */
    public void setPaymentProfileId(String paymentProfileId) {
        this.paymentProfileId = paymentProfileId;
    }

    /**
     * Função para captura o cpfCnpj do portador do cartão.
     * @return CPF/CNPJ do portador ou vazio.
     */
    public String getCpfCnpjPortador() {
        // An empty string, the default, means no document was given.
        return cpfCnpjPortador;
    }

    /**
     * Função para definir o cpfCnpj do portador do cartão.
     * @param cpfCnpjPortador CPF/CNPJ, string vazio quando não houver.
     */
    public void setCpfCnpjPortador(String cpfCnpjPortador) {
        this.cpfCnpjPortador = cpfCnpjPortador;
    }   

    /**
     * @return the nomeBandeira
     */
    public String getNomeBandeira() {
        // A free-text name used by the recurring transaction. It is not tied to the Bandeira enum
        // codes.
        return nomeBandeira;
    }

    /**
     * @param nomeBandeira the nomeBandeira to set
     */
    public void setNomeBandeira(String nomeBandeira) {
        this.nomeBandeira = nomeBandeira;
    }

    /** 
     * @return the grupoServico
     */
    public String getGrupoServico() {
        // Defaults to an empty string. The code is stored as text.
        return grupoServico;
    }

    /**
     * @param grupoServico the grupoServico to set
     */
    public void setGrupoServico(String grupoServico) {
        this.grupoServico = grupoServico;
    }
}
