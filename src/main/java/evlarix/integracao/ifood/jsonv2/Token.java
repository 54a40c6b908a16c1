/*
 * AutenticadorIfood treats a null expiresIn as 0, and keeps the old refreshToken when a renewal
 * leaves it out.
 */
package evlarix.integracao.ifood.jsonv2;

// Token de acesso concedido pela plataforma
public class Token {

    public String accessToken;
    public String refreshToken;
    public String type;
    public Long expiresIn;
}
