/*
 * AutenticadorGoomer reads only accessToken; renewal follows a rejection, not expiresIn.
 */
package evlarix.integracao.goomer.json;

// Token de acesso concedido pela plataforma à loja
public class Token {

    public String accessToken;
    public String tokenType;
    public Long expiresIn;
}
