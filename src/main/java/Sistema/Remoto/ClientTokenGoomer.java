/*
 * Returns an access token, given a refresh flag and the token currently held.
 */
package Sistema.Remoto;

public interface ClientTokenGoomer {

	String getAccessToken(boolean refresh, String tokenAtual);

}
