/*
 * Returns an access token; unlike ClientTokenGoomer it takes no parameters.
 */
package Sistema.Remoto;

public interface ClientTokenIfood {

	String getAccessToken();

}
