/*
 * Holds the user code, the verifier and the verification links that the platform returns for
 * authorizing the app, with their lifetime.
 */
package evlarix.integracao.ifood.jsonv2;

// Código de usuário para a autorização do aplicativo no portal da plataforma
public class UserCode {

    public String userCode;
    public String authorizationCodeVerifier;
    public String verificationUrl;
    public String verificationUrlComplete;
    public Long expiresIn;
}
